/*
 * Lists inspection records waiting to be uploaded, grouped by task, and keeps a multi-selection of
 * them in selectData alongside each item's isSelect flag. onBindViewHolder tags the whole row and
 * four controls with the position. onClick treats the select icon as a toggle and every other
 * tagged view as an action forwarded with the item's inspectData. Selection allows at most one
 * record per task and tower pair, and callers read the result through getSelectData. The
 * getGroupName and isGroupHeader overrides derive task groups from the same list.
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
import com.ralsatro.xiaocai.base.StarAdapter;
import com.ralsatro.xiaocai.bean.WaiteReportData;
import com.ralsatro.xiaocai.interfaces.OnItemWaiteReportListen;
import com.ralsatro.xiaocai.utils.ToastUtil;

import java.util.ArrayList;

public class AllWaiteReportAdapter extends StarAdapter<AllWaiteReportAdapter.AllWaiteReportVH> implements View.OnClickListener {
    private ArrayList<WaiteReportData> reportDataArrayList;
    private OnItemWaiteReportListen mOnItemWaiteReportListen;

    public void setOnItemWaiteReportListen(OnItemWaiteReportListen mOnItemWaiteReportListen) {
        this.mOnItemWaiteReportListen = mOnItemWaiteReportListen;
    }

    /**
     * onClick changes this list and the matching isSelect flag together; the list holds the chosen
     * records in click order.
     */
    private ArrayList<WaiteReportData> selectData = new ArrayList<>();

    public AllWaiteReportAdapter(ArrayList<WaiteReportData> reportDataArrayList) {
        this.reportDataArrayList = reportDataArrayList;
    }




    @Override
    public String getGroupName(int position) {
        WaiteReportData data = reportDataArrayList.get(position);
        // The label is the record's createTime-voltName-lineName, so T, V and L give T-V-L.
        return data.createTime + "-" + data.voltName + "-" + data.lineName;
    }

    public WaiteReportData getItemData(int position) {
        return reportDataArrayList.get(position);
    }

    @Override
    public boolean isGroupHeader(int position) {
        // Row 0 always begins a group. A later row begins one only when its taskId differs from
        // the row above, so the records of one task must be adjacent; TextUtils.equals counts two
        // null ids as equal.
        if (position == 0) {
            return true;
        }
        String curTaskId = reportDataArrayList.get(position).taskId;
        String forwardTaskId = reportDataArrayList.get(position - 1).taskId;
        return !TextUtils.equals(curTaskId, forwardTaskId);
    }

    @NonNull
    @Override
    public AllWaiteReportVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_waite_report, parent, false);
        return new AllWaiteReportVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllWaiteReportVH holder, final int position) {

        holder.setData(reportDataArrayList.get(position));
        // The whole row is tagged as well, because clicks on it fall to the final else branch of
        // onClick and need a position there.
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

    }

    @Override
    public int getItemCount() {
        return reportDataArrayList == null ? 0 : reportDataArrayList.size();
    }


    @Override
    public void onClick(View view) {
        // Every view wired to this listener carries a position tag, so the cast has a value for
        // each click.
        int position = (Integer) view.getTag();
        if (view.getId() == R.id.report_data_iv) {//点击图标
            WaiteReportData data = reportDataArrayList.get(position);
            // With nothing chosen yet, an unselected record is simply marked and added.
            if (selectData.isEmpty()) {
                if (!data.isSelect) {
                    data.isSelect = true;
                    selectData.add(data);
                    notifyDataSetChanged();
                }

            } else if (selectData.contains(data)) {//已经存在data对象
                // contains relies on WaiteReportData's equals; a chosen record that is clicked
                // again is unmarked and removed.
                if (data.isSelect) {
                    data.isSelect = false;
                    selectData.remove(data);
                    notifyDataSetChanged();
                }

            } else {
                //同一任务的同一杆塔只能选一次
                for (WaiteReportData selected : selectData) {
                    // Example: with a record of task 1, tower 5 already chosen, clicking another
                    // record of task 1, tower 5 shows a toast and returns before the listener is
                    // told. A record of task 1, tower 6 is added.
                    if (TextUtils.equals(selected.taskId, data.taskId) && TextUtils.equals(selected.towerId, data.towerId)) {
                        ToastUtil.showToastText("您已经选过了");
                        return;
                    }
                }
                data.isSelect = true;
                selectData.add(data);
                notifyDataSetChanged();
            }
            // Reached after every branch that did not return, including one where nothing changed,
            // so the listener also receives the position and inspectData for a no-op click.
            if (mOnItemWaiteReportListen != null) {
                mOnItemWaiteReportListen.onItemSelectData(position, reportDataArrayList.get(position).inspectData);
            }

        } else {
            if (view.getId() == R.id.report_tv) {//上报
                if (mOnItemWaiteReportListen != null) {
                    mOnItemWaiteReportListen.onItemReportImage(position, reportDataArrayList.get(position).inspectData);
                }

            } else if (view.getId() == R.id.light_task_clear_iv) {//删除
                if (mOnItemWaiteReportListen != null) {
                    mOnItemWaiteReportListen.onItemDeleteReportData(position, reportDataArrayList.get(position).inspectData);
                }
            } else if (view.getId() == R.id.track_tv) {//导出轨迹
                if (mOnItemWaiteReportListen != null) {
                    mOnItemWaiteReportListen.onItemExportTrackData(position, reportDataArrayList.get(position).inspectData);
                }
            } else {//点击条目
                // Any other tagged view, in practice the row itself, reports a plain row click.
                if (mOnItemWaiteReportListen != null) {

                    mOnItemWaiteReportListen.onItemRepotData(position, reportDataArrayList.get(position).inspectData);
                }
            }
        }
    }

    public ArrayList<WaiteReportData> getSelectData() {
        // Returns the internal list itself, not a copy; removing entries through it leaves their
        // isSelect flags set.
        return selectData;
    }


    protected class AllWaiteReportVH extends RecyclerView.ViewHolder {
        private TextView mNameTv;//水泥杆7661415-白坨线-4710-I
        private TextView mCountTv;//(3/3张)
        private TextView mPoloTypeTv;//翼型1
        private ImageView mLightTaskClearIv;//清空
        private ImageView mTowerMapIv;//杆塔地图
        private ImageView mReportDataIv;
        private TextView mPosTv;
        private TextView mTrackTv;//轨迹
        private TextView mReportTv;//上报数据

        public AllWaiteReportVH(@NonNull View itemView) {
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

        void setData(WaiteReportData item) {
            // The icon is chosen from isSelect on every bind, so notifyDataSetChanged after a
            // toggle redraws it.
            mReportDataIv.setImageResource(item.isSelect ? R.mipmap.choose_select : R.mipmap.choose_normal);
            mNameTv.setText(item.inspectData.paramData.titleName);
            // Count and total come straight from paramData, so 1 and 4 show as (1/4张).
            mCountTv.setText("(" + item.inspectData.paramData.count + "/" + item.inspectData.paramData.total + "张)");

            mPoloTypeTv.setText(item.inspectData.paramData.poleTypeName);
            // INVISIBLE hides the track text but keeps its space in the row, unlike GONE.
            if (item.inspectData.paramData.uavLocationData == null || item.inspectData.paramData.uavLocationData.isEmpty()) {
                //GPS   轨迹信息为空
                mTrackTv.setVisibility(View.INVISIBLE);
                mTrackTv.setClickable(false);
            } else {
                //将数据作为轨迹展示
                mTrackTv.setVisibility(View.VISIBLE);
                mTrackTv.setClickable(true);

            }
        }
    }
}
