/*
 * Shows task progress cards with a type name, a description joined from task number, voltage and
 * line, a status label, two ring progress bars, the ranges and a start-to-end time span.
 * restoreData replaces the list and refreshes everything. addDatas appends a page to the existing
 * list and announces only the inserted range. Taps deliver the tapped data object to an
 * OnItemTaskProgressListen.
 */
package com.ralsatro.xiaocai.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.net.TaskProgressDataListRes;
import com.ralsatro.xiaocai.interfaces.OnItemTaskProgressListen;
import com.ralsatro.xiaocai.weight.RingProgressBar;

import java.util.List;

public class TaskProgressAdapter extends RecyclerView.Adapter<TaskProgressAdapter.TaskProgressVH> implements View.OnClickListener {
    private List<TaskProgressDataListRes.BusinessRes.Data> mDatas;
    private OnItemTaskProgressListen mTaskProgressListen;

    public void setTaskProgressListen(OnItemTaskProgressListen taskProgressListen) {
        mTaskProgressListen = taskProgressListen;
    }

    public void restoreData(List<TaskProgressDataListRes.BusinessRes.Data> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<TaskProgressDataListRes.BusinessRes.Data> datas) {
        // A null or empty page changes nothing. Otherwise the old size marks where the new rows
        // begin: with 20 rows and 10 appended, notifyItemRangeInserted(20, 10) covers positions 20
        // to 29. The list given to restoreData is mutated here, so it must support addAll.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        int old = mDatas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(old, datas.size());
    }

    @Override
    public TaskProgressVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_progress, parent, false);
        return new TaskProgressVH(view);
    }

    @Override
    public void onBindViewHolder(TaskProgressVH holder, int position) {
        holder.setData(mDatas.get(position));
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        if (mTaskProgressListen != null) {
            mTaskProgressListen.onItemTaskProgress(mDatas.get(position));
        }
    }

    protected class TaskProgressVH extends RecyclerView.ViewHolder {
        private TextView mNameTv;
        private TextView mDesTv;
        private TextView mStateTv;
        private RingProgressBar mOutProgress;
        private RingProgressBar mInnerProgress;
        private View mLineIv;
        private TextView mRangeNameTv;
        private TextView mTimeTv;

        public TaskProgressVH(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.name_tv);
            mDesTv = itemView.findViewById(R.id.des_tv);
            mStateTv = itemView.findViewById(R.id.state_tv);
            mOutProgress = itemView.findViewById(R.id.out_progress);
            mInnerProgress = itemView.findViewById(R.id.inner_progress);
            mLineIv = itemView.findViewById(R.id.line_iv);
            mRangeNameTv = itemView.findViewById(R.id.range_name_tv);
            mTimeTv = itemView.findViewById(R.id.time_tv);
        }

        void setData(TaskProgressDataListRes.BusinessRes.Data data) {
            mNameTv.setText(data.taskTypeName);
            mDesTv.setText(data.taskNo + " " + data.voltage + " " + data.line);
            // Status codes "0" and "1" share one label, and "2" and "3" each have their own. Any
            // other value clears the text so a recycled row keeps no old label.
            if (TextUtils.equals("0", data.status) || TextUtils.equals("1", data.status)) {
                mStateTv.setText("执行中");
            } else if (TextUtils.equals("2", data.status)) {
                mStateTv.setText("超期");
            } else if (TextUtils.equals("3", data.status)) {
                mStateTv.setText("完成");
            } else {
                mStateTv.setText(null);
            }
            // A total of zero sets both rings to 0 instead of dividing by zero.
            if (data.total == 0) {
                mOutProgress.setProgress(0);
                mInnerProgress.setProgress(0);
            } else {
                // Multiplying by 1.f makes the division floating point, and the int cast truncates
                // the result. For example, outerProgress 1 of total 3 gives 0.333 × 100 = 33.3,
                // shown as 33, and 3 of 4 gives 75.
                mOutProgress.setProgress((int) ((data.outerProgress * 1.f) / data.total * 100));
                mInnerProgress.setProgress((int) ((data.innerProgress * 1.f) / data.total * 100));
            }
            mRangeNameTv.setText(data.ranges);
            mTimeTv.setText(data.startTime + " 至 " + data.endTime);
        }
    }
}
