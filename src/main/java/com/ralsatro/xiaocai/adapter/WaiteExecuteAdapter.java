/*
 * Shows the poles waiting to be flown, ordered by their sort field, and sends taps on six controls
 * in each row to matching listener callbacks along with the row position and the pole. restoreData
 * sorts the caller's list in place before redrawing. deleteData removes one pole and sorts again,
 * so the displayed order follows mDatas. Every clickable child carries its position as a tag, and
 * onClick tells the children apart by view id.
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
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.ralsatro.xiaocai.interfaces.OnItemkWaiteExecuteListen;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WaiteExecuteAdapter extends RecyclerView.Adapter<WaiteExecuteAdapter.WaiteExecuteVH>
        implements View.OnClickListener {
    private OnItemkWaiteExecuteListen mOnItemkWaiteExecuteListen;
    /**
     * This is the caller's own list, not a copy, so the sorts below also reorder the list the
     * caller holds.
     */
    private List<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles> mDatas;

    public void setOnItemWaiteExecuteListen(OnItemkWaiteExecuteListen onItemWaiteExecuteListen) {
        this.mOnItemkWaiteExecuteListen = onItemWaiteExecuteListen;
    }

    public void restoreData(List<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles> data) {
        this.mDatas = data;
        // A null or empty list skips the sort, but notifyDataSetChanged still runs so that the
        // view clears.
        if (mDatas != null && mDatas.size() > 0) {
            Collections.sort(mDatas, new Comparator<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles>() {
                @Override
                public int compare(WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles o1,
                                   WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles o2) {
                    // Sorts ascending by sort: poles with sort 3, 1, 2 display as 1, 2, 3.
                    // Collections.sort is stable, so poles with equal sort values keep their
                    // incoming order.
                    return o1.sort - o2.sort;
                }
            });

        }
        notifyDataSetChanged();
    }

    /**
     * Removal matches the pole by equals(), and mDatas must already be set here. The list is
     * sorted again by sort before the full redraw.
     */
    public void deleteData(WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles item) {
        mDatas.remove(item);
        Collections.sort(mDatas, new Comparator<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles>() {
            @Override
            public int compare(WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles o1,
                               WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles o2) {
                return o1.sort - o2.sort;
            }
        });

        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's live list, not a copy, so a caller's changes show up at the next
     * redraw.
     */
    public List<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles> getDatas() {
        return mDatas;
    }

    @Override
    public WaiteExecuteAdapter.WaiteExecuteVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_waite_excute, parent, false);
        WaiteExecuteAdapter.WaiteExecuteVH waiteExecuteVH = new WaiteExecuteAdapter.WaiteExecuteVH(view);
        return waiteExecuteVH;
    }

    @Override
    public void onBindViewHolder(@NonNull WaiteExecuteAdapter.WaiteExecuteVH holder, int position) {
        WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles data = mDatas.get(position);
        holder.setData(data);
        // All clickable children use this adapter as their listener and carry the position tag.
        // onClick uses the tag to find the pole and the view id to choose the callback.
        holder.mLightTaskBackIv.setTag(position);
        holder.mPoloTypeTv.setTag(position);
        holder.mLightTaskClearIv.setTag(position);
        holder.mLightTaskBackIv.setOnClickListener(this);
        holder.mPoloTypeTv.setOnClickListener(this);
        holder.mLightTaskClearIv.setOnClickListener(this);

        holder.mHandleTaskTv.setTag(position);
        holder.mHandleTaskTv.setOnClickListener(this);

        holder.mTrackChartIv.setTag(position);
        holder.mTrackChartIv.setOnClickListener(this);

        holder.mTowerMapIv.setTag(position);
        holder.mTowerMapIv.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // The pole is looked up before the id is checked, so every view bound to this listener
        // must carry a position tag.
        int position = (int) v.getTag();
        WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles data = mDatas.get(position);
        int id = v.getId();
        // Each branch maps one view id to one callback and passes the same position and pole. A
        // click on an id not listed here does nothing.
        if (id == R.id.light_task_back_iv) {
            if (mOnItemkWaiteExecuteListen != null) {
                mOnItemkWaiteExecuteListen.clickBackLightTask(position,data);
            }
        } else if (id == R.id.polo_type_tv) {
            if (mOnItemkWaiteExecuteListen != null) {
                mOnItemkWaiteExecuteListen.changeTownerType(position,data);
            }
        } else if (id == R.id.handle_task_tv) {
            if (mOnItemkWaiteExecuteListen != null) {
                mOnItemkWaiteExecuteListen.startTask(position,data);
            }
        } else if (id == R.id.light_task_clear_iv) {
            if (mOnItemkWaiteExecuteListen != null) {
                mOnItemkWaiteExecuteListen.clearPhotoRecoder(position,data);
            }
        } else if (id == R.id.track_chart_iv) {//轨迹
            if (mOnItemkWaiteExecuteListen != null) {
                mOnItemkWaiteExecuteListen.clickTrack(position,data);
            }
        } else if (id == R.id.tower_map_iv) {//自定义航点
            if (mOnItemkWaiteExecuteListen != null) {
                mOnItemkWaiteExecuteListen.customGuide(position,data);
            }
        }
    }

    protected class WaiteExecuteVH extends RecyclerView.ViewHolder {
        private TextView mNameTv;
        private TextView mCountTv;
        private TextView mPoloTypeTv;
        private View mLineIv;
        private ImageView mLightTaskClearIv;
        private ImageView mTowerMapIv;
        private ImageView mLightTaskBackIv;
        private TextView mHandleTaskTv;
        private ImageView mTrackChartIv;

        public WaiteExecuteVH(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.name_tv);
            mCountTv = itemView.findViewById(R.id.count_tv);
            mPoloTypeTv = itemView.findViewById(R.id.polo_type_tv);
            mLineIv = itemView.findViewById(R.id.line_iv);
            mLightTaskClearIv = itemView.findViewById(R.id.light_task_clear_iv);
            mTowerMapIv = itemView.findViewById(R.id.tower_map_iv);
            mLightTaskBackIv = itemView.findViewById(R.id.light_task_back_iv);
            mHandleTaskTv = itemView.findViewById(R.id.handle_task_tv);
            mTrackChartIv = itemView.findViewById(R.id.track_chart_iv);
        }

        void setData(WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles data) {
            // The title joins the voltage, line and pole names with dashes, for example voltName
            // "A", lineName "B" and poleName "C" give "A-B-C".
            mNameTv.setText(data.voltName + "-" + data.lineName + "-" + data.poleName);
            // The photo count tempCount/tempTotal appears only when the pole has a flightGuide.
            // Otherwise the text is blanked so that a reused holder does not show an old count.
            if (!TextUtils.isEmpty(data.flightGuide)) {
                mCountTv.setText("(" + data.tempCount + "/" + data.tempTotal + "张)");
            } else {
                mCountTv.setText("");
            }
            mPoloTypeTv.setText(data.poleType);

            // When uavModelData is empty the track icon is set to GONE, not INVISIBLE, so it takes
            // no space in the row.
            if (!TextUtils.isEmpty(data.uavModelData)) {
                mTrackChartIv.setVisibility(View.VISIBLE);
            } else {
                mTrackChartIv.setVisibility(View.GONE);
            }

            // isUpdate chooses the button's background and text: "继续任务" (continue task) when true,
            // "执行任务" (execute task) otherwise. Either way, the tap goes to startTask.
            if (data.isUpdate) {
                mHandleTaskTv.setBackgroundResource(R.drawable.tv_continue_task);
                mHandleTaskTv.setText("继续任务");
            } else {
                mHandleTaskTv.setBackgroundResource(R.drawable.tv_receive_light_bg);
                mHandleTaskTv.setText("执行任务");
            }
        }
    }
}
