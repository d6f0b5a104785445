/*
 * Shows a table of task targets with their inspection and analysis status, the users who received
 * each stage and the reception times, in alternating row colours. restoreData replaces the list
 * and refreshes everything. Each bind maps the row's state code to the two status labels and
 * formats both time strings through DateUtil with the same pattern.
 */
package com.ralsatro.xiaocai.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.net.TaskStateListRes;
import com.ralsatro.xiaocai.utils.DateUtil;

import java.util.List;

public class TaskStateAdapter extends RecyclerView.Adapter<TaskStateAdapter.TaskStateVH> {
    private List<TaskStateListRes.BusinessRes.Data> mDatas;

    public void restoreData(List<TaskStateListRes.BusinessRes.Data> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public TaskStateVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_state, parent, false);
        return new TaskStateVH(view);
    }

    @Override
    public void onBindViewHolder(TaskStateVH holder, int position) {
        holder.setData(mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    protected class TaskStateVH extends RecyclerView.ViewHolder {
        private TextView mLightHouseNameTv;
        private TextView mInspectStateTv;
        private TextView mTownerUserNameTv;
        private TextView mScreenTimeTv;
        private TextView mAnalysisStateTv;
        private TextView mAnalysisPersonTv;
        private TextView mAnalysisTimeTv;

        public TaskStateVH(View itemView) {
            super(itemView);
            mLightHouseNameTv = itemView.findViewById(R.id.light_house_name_tv);
            mInspectStateTv = itemView.findViewById(R.id.inspect_state_tv);
            mTownerUserNameTv = itemView.findViewById(R.id.towner_user_name_tv);
            mScreenTimeTv = itemView.findViewById(R.id.screen_time_tv);
            mAnalysisStateTv = itemView.findViewById(R.id.analysis_state_tv);
            mAnalysisPersonTv = itemView.findViewById(R.id.analysis_person_tv);
            mAnalysisTimeTv = itemView.findViewById(R.id.analysis_time_tv);
        }

        void setData(TaskStateListRes.BusinessRes.Data data, int position) {
            // Rows at odd indexes (the second, fourth and so on) get the tinted background; for
            // example, position 1 gives (1+1)%2 == 0. Both branches set a colour so a recycled row
            // never keeps another row's background.
            if ((position + 1) % 2 == 0) {
                itemView.setBackgroundColor(Color.parseColor("#F1F5F8"));
            } else {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
            mLightHouseNameTv.setText(data.targetName);
            // The analysis label is cleared first because only states "50", "60" and "70" set it.
            // Without this, a recycled row in an earlier state would show a stale analysis status.
            mAnalysisStateTv.setText(null);
            // State codes run from "10" to "70" in steps of ten. "50" and "60" share one
            // inspection label and differ only in the analysis label, and "70" sets the same label
            // on both. Any unmatched code, including null, gets a fallback label.
            if (TextUtils.equals(data.state, "10")) {
                mInspectStateTv.setText("待领取");
            } else if (TextUtils.equals(data.state, "20")) {
                mInspectStateTv.setText("待执行");
            } else if (TextUtils.equals(data.state, "30")) {
                mInspectStateTv.setText("已筛查");
            } else if (TextUtils.equals(data.state, "40")) {
                mInspectStateTv.setText("已巡检");
            } else if (TextUtils.equals(data.state, "50")) {
                mInspectStateTv.setText("已上报");
                mAnalysisStateTv.setText("待领取");
            } else if (TextUtils.equals(data.state, "60")) {
                mInspectStateTv.setText("已上报");
                mAnalysisStateTv.setText("已筛查");
            } else if (TextUtils.equals(data.state, "70")) {
                mInspectStateTv.setText("手动完结");
                mAnalysisStateTv.setText("手动完结");
            } else {
                mInspectStateTv.setText("未知");
            }
            // Both times go through DateUtil.strChangeDateStr with the pattern "yyyy-MM-dd
            // HH:mm:ss", and the result is shown as returned.
            String formattedTime = DateUtil.strChangeDateStr(data.receiveTowerTime, "yyyy-MM-dd HH:mm:ss");
            mScreenTimeTv.setText(formattedTime);
            mTownerUserNameTv.setText(data.receiveTowerUser);
            mAnalysisPersonTv.setText(data.receiveUser);
            formattedTime = DateUtil.strChangeDateStr(data.receiveTime, "yyyy-MM-dd HH:mm:ss");
            mAnalysisTimeTv.setText(formattedTime);
        }
    }
}
