/*
 * Shows the user's task list with a time range, an optional remark and progress, and hands a
 * tapped task to the listener. restoreData swaps in a new list and redraws all rows.
 * onBindViewHolder fills each row through MyTaskVH.setData and stores the position as the item
 * view's tag. onClick reads that tag back to find the task.
 */
package com.ralsatro.xiaocai.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.net.SynDataListRes;
import com.ralsatro.xiaocai.interfaces.OnItemMyTaskListen;
import com.ralsatro.xiaocai.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class MyTaskAdapter extends RecyclerView.Adapter<MyTaskAdapter.MyTaskVH> implements View.OnClickListener {
    private List<SynDataListRes.BusinessRes.Data> mDatas;
    private OnItemMyTaskListen mOnItemMyTaskListen;

    public void setOnItemMyTaskListen(OnItemMyTaskListen l) {
        mOnItemMyTaskListen = l;
    }

    public void restoreData(List<SynDataListRes.BusinessRes.Data> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyTaskVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_task, parent, false);
        return new MyTaskVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyTaskVH holder, int position) {
        holder.setData(mDatas.get(position));
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        SynDataListRes.BusinessRes.Data data = mDatas.get(position);
        if (mOnItemMyTaskListen != null) {
            mOnItemMyTaskListen.onItemClick(data);
        }
    }

    protected class MyTaskVH extends RecyclerView.ViewHolder {
        private TextView mNameTv;
        private TextView mTimeTv;
        private TextView mRemarkTipTv;
        private TextView mRemarkTv;
        private View mLineIv;
        private TextView mProgressTv;
        private TextView mHandleTaskTv;

        public MyTaskVH(@NonNull View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.name_tv);
            mTimeTv = itemView.findViewById(R.id.time_tv);
            mRemarkTipTv = itemView.findViewById(R.id.remark_tip_tv);
            mRemarkTv = itemView.findViewById(R.id.remark_tv);
            mLineIv = itemView.findViewById(R.id.line_iv);
            mProgressTv = itemView.findViewById(R.id.progress_tv);
            mHandleTaskTv = itemView.findViewById(R.id.handle_task_tv);
        }

        void setData(SynDataListRes.BusinessRes.Data data) {
            mNameTv.setText(data.name);
            Date endDate = DateUtil.strToDate(data.endTime);
            // The time range is shown only when both strings are set and endTime parses to a date,
            // because the overdue check needs that date.
            if (!TextUtils.isEmpty(data.startTime) && !TextUtils.isEmpty(data.endTime) && endDate != null) {
                String overStr = "";
                // Overdue once more than one day (in milliseconds) has passed since the end time
                if (new Date().getTime() - endDate.getTime() <= 86400L * 1000L) {
                    mTimeTv.setTextColor(ContextCompat.getColor(mTimeTv.getContext(), R.color.text_gray));
                } else {
                    mTimeTv.setTextColor(ContextCompat.getColor(mTimeTv.getContext(), R.color.text_red));
                    overStr = "(已超期)";
                }
                mTimeTv.setText(data.startTime + " - " + data.endTime + overStr);
            } else {
                // The color is set on every path because holders are reused and may still be red
                // from an overdue task.
                mTimeTv.setTextColor(ContextCompat.getColor(mTimeTv.getContext(), R.color.text_gray));
                mTimeTv.setText("未知");
            }
            // Both branches set visibility for the same reason: a reused row must not keep the
            // remark views of a previous task.
            if (TextUtils.isEmpty(data.remark)) {
                mRemarkTipTv.setVisibility(View.GONE);
                mRemarkTv.setVisibility(View.GONE);
            } else {
                mRemarkTipTv.setVisibility(View.VISIBLE);
                mRemarkTv.setVisibility(View.VISIBLE);
                mRemarkTv.setText(data.remark);
            }
            // The label is followed by done over total with no separator. For example, done 3 and
            // total 10 reads "我的进度3/10". No division is done, so a total of 0 is shown as it is.
            mProgressTv.setText("我的进度" + data.done + "/" + data.total);
        }
    }
}
