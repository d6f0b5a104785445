/*
 * Lists pending inspection tasks per pole, grouped by task, and forwards row actions to an
 * OnItemkWaiteExecuteListen. onBindViewHolder fills the row from the item's poles record and tags
 * six controls with the row position. onClick reads that tag back, fetches the same poles record
 * and calls the callback that matches the view id. The list is shared with the caller:
 * refreshAllData swaps it, deleteData removes from it in place, and both rebind every row so
 * stored positions match the new indices. The getGroupName and isGroupHeader overrides derive task
 * groups from the same list.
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
import com.ralsatro.xiaocai.bean.WaiteExcuteData;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.ralsatro.xiaocai.interfaces.OnItemkWaiteExecuteListen;

import java.util.ArrayList;

public class AllWaiteExcuteAdapter extends StarAdapter<AllWaiteExcuteAdapter.AllWaiteExcuteVH> implements View.OnClickListener {

    ArrayList<WaiteExcuteData> dataArrayList;

    /**
     * Returns the list the adapter renders, not a copy, so changes made through it need a notify
     * call before the rows reflect them.
     */
    public ArrayList<WaiteExcuteData> getDataArrayList() {
        return dataArrayList;
    }

    private OnItemkWaiteExecuteListen mOnItemkWaiteExecuteListen;

    public void setOnItemWaiteExecuteListen(OnItemkWaiteExecuteListen mOnItemkWaiteExecuteListen) {
        this.mOnItemkWaiteExecuteListen = mOnItemkWaiteExecuteListen;
    }

    public AllWaiteExcuteAdapter(ArrayList<WaiteExcuteData> dataArrayList) {
        this.dataArrayList = dataArrayList;
    }


    public void refreshAllData(ArrayList<WaiteExcuteData> dataArrayList) {
        this.dataArrayList = dataArrayList;
        // A full refresh is needed because the new list may differ in size and order, and it makes
        // every holder rebind its position tags.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AllWaiteExcuteVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_waite_excute, parent, false);
        return new AllWaiteExcuteVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllWaiteExcuteVH holder, int position) {
    // Only poles is shown in the row; mTaskId and createTime serve the grouping methods.
    holder.setData(dataArrayList.get(position).poles);
    holder.lightTaskBackIv.setTag(position);
    holder.poloTypeTv.setTag(position);
    holder.lightTaskClearIv.setTag(position);
    holder.lightTaskBackIv.setOnClickListener(this);
    holder.poloTypeTv.setOnClickListener(this);
    holder.lightTaskClearIv.setOnClickListener(this);
    holder.handleTaskTv.setTag(position);
    holder.handleTaskTv.setOnClickListener(this);
    holder.trackChartIv.setTag(position);
    holder.trackChartIv.setOnClickListener(this);
    holder.towerMapIv.setTag(position);
    holder.towerMapIv.setOnClickListener(this);

    }


    @Override
    public int getItemCount() {
        return dataArrayList == null ? 0 : dataArrayList.size();
    }

    public WaiteExcuteData getItemData(int position) {
        return dataArrayList.get(position);
    }

    /**
     * Removes from the same list the caller passed in, so the caller's list shrinks too.
     * notifyDataSetChanged rebinds all rows and shifts their tags: after deleting position 1, the
     * former row 2 is tagged 1.
     */
    public void deleteData(int position) {
        dataArrayList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener was tagged in onBindViewHolder, so the cast finds a
        // position. The poles record is passed along so callbacks need not look it up.
        int position = (Integer) v.getTag();
        WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles itemData = dataArrayList.get(position).poles;
        if (v.getId() == R.id.light_task_back_iv) {
            if (mOnItemkWaiteExecuteListen != null) {
                mOnItemkWaiteExecuteListen.clickBackLightTask(position, itemData);
            }

        } else if (v.getId() == R.id.polo_type_tv) {//更换杆型
            if (mOnItemkWaiteExecuteListen != null) {
                mOnItemkWaiteExecuteListen.changeTownerType(position, itemData);
            }

        } else if (v.getId() == R.id.handle_task_tv) {//开始/继续任务
            if (mOnItemkWaiteExecuteListen != null) {
                mOnItemkWaiteExecuteListen.startTask(position, itemData);
            }

        } else if (v.getId() == R.id.light_task_clear_iv) {//清空拍照记录
            if (mOnItemkWaiteExecuteListen != null) {
                mOnItemkWaiteExecuteListen.clearPhotoRecoder(position, itemData);
            }
        } else if (v.getId() == R.id.track_chart_iv) {//飞行轨迹
            if (mOnItemkWaiteExecuteListen != null) {
                mOnItemkWaiteExecuteListen.clickTrack(position, itemData);
            }
        } else if (v.getId() == R.id.tower_map_iv) {//自定义攻略
            if (mOnItemkWaiteExecuteListen != null) {
                mOnItemkWaiteExecuteListen.customGuide(position, itemData);
            }
        }
    }


    @Override
    public String getGroupName(int position) {
        WaiteExcuteData data = dataArrayList.get(position);
        // The label is createTime-voltName-lineName, with both names taken from the item's poles
        // record.
        return data.createTime + "-" + data.poles.voltName + "-" + data.poles.lineName;
    }

    @Override
    public boolean isGroupHeader(int position) {
        // Row 0 always starts a group. A later row starts one when its mTaskId differs from the
        // previous row, so ids a, a, b give headers at 0 and 2, and the rows of one task must be
        // contiguous.
        if (position == 0) {
            return true;
        }
        String curTaskId = dataArrayList.get(position).mTaskId;
        String forwardTaskId = dataArrayList.get(position - 1).mTaskId;
        return !TextUtils.equals(curTaskId, forwardTaskId);
    }


    protected class AllWaiteExcuteVH extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private TextView countTv;

        private TextView poloTypeTv;
        private View lineIv;
        private ImageView lightTaskClearIv;
        private ImageView trackChartIv;
        private ImageView towerMapIv;
        private ImageView lightTaskBackIv;
        private TextView handleTaskTv;

        public AllWaiteExcuteVH(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            countTv = itemView.findViewById(R.id.count_tv);
            poloTypeTv = itemView.findViewById(R.id.polo_type_tv);
            lineIv = itemView.findViewById(R.id.line_iv);
            lightTaskClearIv = itemView.findViewById(R.id.light_task_clear_iv);
            trackChartIv = itemView.findViewById(R.id.track_chart_iv);
            towerMapIv = itemView.findViewById(R.id.tower_map_iv);
            lightTaskBackIv = itemView.findViewById(R.id.light_task_back_iv);
            handleTaskTv = itemView.findViewById(R.id.handle_task_tv);
        }

        private void setData(WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles data) {
            nameTv.setText(data.voltName + "-" + data.lineName + "-" + data.poleName);
            // The photo count appears only when a flight guide exists; tempCount 2 and tempTotal 5
            // show as (2/5张). The else branch clears the text so a recycled row does not keep
            // another pole's count.
            if (!TextUtils.isEmpty(data.flightGuide)){
                countTv.setText("(" + data.tempCount + "/" + data.tempTotal + "" + "张)");
            }
            else {
                countTv.setText("");
            }

            //设置杆型
            poloTypeTv.setText(data.poleType);
            //有机型数据时显示轨迹标识
            if (!TextUtils.isEmpty(data.uavModelData)) {
                // GONE removes the track icon from the layout entirely when no aircraft model data
                // is present.
                trackChartIv.setVisibility(View.VISIBLE);
            } else {
                trackChartIv.setVisibility(View.GONE);
            }

            // isUpdate selects the continue style and label, otherwise the execute style. Both
            // branches set background and text because holders are reused.
            if (data.isUpdate) {
                //继续任务
                handleTaskTv.setBackgroundResource(R.drawable.tv_continue_task);
                handleTaskTv.setText("继续任务");
            } else {
                //执行任务
                handleTaskTv.setBackgroundResource(R.drawable.tv_receive_light_bg);
                handleTaskTv.setText("执行任务");
            }
        }
    }
}
