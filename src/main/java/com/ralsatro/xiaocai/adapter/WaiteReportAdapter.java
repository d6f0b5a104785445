/*
 * Shows finished inspection records waiting to be reported and keeps a multi-select in which at
 * most one record per taskId and towerId pair can be chosen. Taps on the select icon, the report
 * button, the clear icon, the track label and the row itself each go to a different listener
 * callback with the row position and the record. restoreData empties the selection but leaves each
 * record's isSelect flag as supplied. getSelectData hands out the live selection list.
 */
package com.ralsatro.xiaocai.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.FinishInspectData;
import com.ralsatro.xiaocai.interfaces.OnItemWaiteReportListen;
import com.ralsatro.xiaocai.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WaiteReportAdapter extends RecyclerView.Adapter<WaiteReportAdapter.WaiteReportVH> implements View.OnClickListener {
    private List<FinishInspectData> mDatas;
    private OnItemWaiteReportListen mOnItemWaiteReportListen;
    /**
     * Selected records in tap order. onClick adds a record here only while setting its isSelect
     * true, and clears the flag when it removes the record.
     */
    private ArrayList<FinishInspectData> selectData = new ArrayList<>();

    public void restoreData(List<FinishInspectData> datas) {
        // The selection is cleared before the list is swapped, so no selected record from the old
        // list survives a reload.
        selectData.clear();
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemWaiteReportListen(OnItemWaiteReportListen onItemWaiteReportListen) {
        this.mOnItemWaiteReportListen = onItemWaiteReportListen;
    }

    @Override
    public WaiteReportAdapter.WaiteReportVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_waite_report, parent, false);
        WaiteReportAdapter.WaiteReportVH waiteReportVH = new WaiteReportAdapter.WaiteReportVH(view);
        return waiteReportVH;
    }

    @Override
    public void onBindViewHolder(@NonNull WaiteReportAdapter.WaiteReportVH holder, int position) {
        FinishInspectData item = mDatas.get(position);
        // The whole row and four of its children use this adapter as their listener. A tap on the
        // row outside those children reaches the final else in onClick.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);

        holder.mReportDataIv.setTag(position);
        holder.mReportDataIv.setOnClickListener(this);

        holder.mReportTv.setTag(position);
        holder.mReportTv.setOnClickListener(this);

        holder.mLightTaskClearIv.setTag(position);
        holder.mLightTaskClearIv.setOnClickListener(this);

        holder.mTrackTv.setTag(position);
        holder.mTrackTv.setOnClickListener(this);

        // setData runs after the listeners are attached because setOnClickListener makes a view
        // clickable. Calling setData last lets setClickable(false) take effect for records that
        // have no location data.
        holder.setData(item);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Toggle rules: when nothing is selected, the tapped record is added. A record already in
        // the selection is removed. Any other record is added only if no selected record has the
        // same taskId and towerId.
        if (v.getId() == R.id.report_data_iv) {
            FinishInspectData item = mDatas.get(position);
            if (selectData.isEmpty()) {
                if (item.isSelect == false) {
                    item.isSelect = true;
                    selectData.add(item);
                    // Every selection change redraws the whole list, not just the tapped row.
                    notifyDataSetChanged();
                }
            } else {
                if (selectData.contains(item)) {
                    if (item.isSelect == true) {
                        item.isSelect = false;
                        selectData.remove(item);
                        notifyDataSetChanged();
                    }
                } else {
                    // Example: with a record for task T and tower 7 selected, tapping another
                    // record for task T and tower 7 shows the toast and returns before the
                    // listener runs. A record for task T and tower 8 is added.
                    for (FinishInspectData selected : selectData) {
                        if (TextUtils.equals(selected.paramData.taskId, item.paramData.taskId) &&
                                TextUtils.equals(selected.paramData.towerId, item.paramData.towerId)) {
                            ToastUtil.showToastText("您已经选过了");
                            return;
                        }
                    }
                    item.isSelect = true;
                    selectData.add(item);
                    notifyDataSetChanged();
                }
            }
            // Reached after an add or a remove, and also when no branch above changed anything.
            // The duplicate path has already returned.
            if (mOnItemWaiteReportListen != null) {
                mOnItemWaiteReportListen.onItemSelectData(position, mDatas.get(position));
            }
        } else if (v.getId() == R.id.report_tv) {
            if (mOnItemWaiteReportListen != null) {
                mOnItemWaiteReportListen.onItemReportImage(position, mDatas.get(position));
            }
        } else if (v.getId() == R.id.light_task_clear_iv) {
            if (mOnItemWaiteReportListen != null) {
                mOnItemWaiteReportListen.onItemDeleteReportData(position, mDatas.get(position));
            }
        } else if (v.getId() == R.id.track_tv) {
            if (mOnItemWaiteReportListen != null) {
                mOnItemWaiteReportListen.onItemExportTrackData(position, mDatas.get(position));
            }
        } else {
            // Any other tapped view ends up here, which in the shown bindings is the row itself.
            if (mOnItemWaiteReportListen != null) {
                mOnItemWaiteReportListen.onItemRepotData(position, mDatas.get(position));
            }
        }
    }

    protected class WaiteReportVH extends RecyclerView.ViewHolder {
        private TextView mNameTv;
        private TextView mCountTv;
        private TextView mPoloTypeTv;
        private ImageView mLightTaskClearIv;
        private ImageView mTowerMapIv;
        private ImageView mReportDataIv;
        private TextView mPosTv;
        private TextView mTrackTv;
        private TextView mReportTv;

        public WaiteReportVH(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.name_tv);
            mCountTv = itemView.findViewById(R.id.count_tv);
            mPoloTypeTv = itemView.findViewById(R.id.polo_type_tv);

            mLightTaskClearIv = itemView.findViewById(R.id.light_task_clear_iv);
            mTowerMapIv = itemView.findViewById(R.id.tower_map_iv);
            mReportDataIv = itemView.findViewById(R.id.report_data_iv);
            mPosTv = itemView.findViewById(R.id.pos_tv);

            mTrackTv = itemView.findViewById(R.id.track_tv);
            mReportTv = itemView.findViewById(R.id.report_tv);
        }

        void setData(FinishInspectData data) {
            // The select icon follows isSelect, which onClick keeps in step with selectData.
            mReportDataIv.setImageResource(data.isSelect ? R.mipmap.choose_select : R.mipmap.choose_normal);
            mNameTv.setText(data.paramData.titleName);
            mCountTv.setText("(" + data.paramData.count + "/" + data.paramData.total + "张)");
            mPoloTypeTv.setText(data.paramData.poleTypeName);

            // The track label is shown and clickable only when the record has UAV location points.
            // INVISIBLE keeps the label's space, so the row layout does not shift between records.
            if (data.paramData.uavLocationData != null && !data.paramData.uavLocationData.isEmpty()) {
                mTrackTv.setVisibility(View.VISIBLE);
                mTrackTv.setClickable(true);
            } else {
                mTrackTv.setVisibility(View.INVISIBLE);
                mTrackTv.setClickable(false);
            }

        }
    }

    /**
     * Returns the live selection list, not a copy.
     */
    public ArrayList<FinishInspectData> getSelectData() {
        return selectData;
    }

    public void removeData(FinishInspectData item) {

    }

}
