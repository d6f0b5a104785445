/*
 * Shows a list of download task records in a RecyclerView and reports which record the user
 * tapped. restoreData replaces the held list and addDatas appends a further page to it.
 * onBindViewHolder fills each row through DownloadTaskVH.setData and stores the row position as
 * the item view's tag. onClick reads that tag back and passes the matching record to the listener
 * set with setOnItemClickDownloadTaskListen. restoreData must be called before addDatas, because
 * appending reads the size of the held list.
 */
package com.ralsatro.xiaocai.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.net.DownloadTaskDataListRes;
import com.ralsatro.xiaocai.interfaces.OnItemDownloadTaskListen;
import com.ralsatro.xiaocai.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class DownloadTaskAdaper extends RecyclerView.Adapter<DownloadTaskAdaper.DownloadTaskVH> implements View.OnClickListener {
    /**
     * Held by reference, not copied, and addDatas grows this same list in place, so the caller's
     * list changes too and must support addAll.
     */
    private List<DownloadTaskDataListRes.BusinessRes.Data> mDatas;
    private OnItemDownloadTaskListen mOnItemDownloadTaskListen;

    public void restoreData(List<DownloadTaskDataListRes.BusinessRes.Data> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<DownloadTaskDataListRes.BusinessRes.Data> datas) {
        if (datas == null || datas.isEmpty()) return;
        // Appending at the end leaves existing positions unchanged, so only the new range is
        // announced and tags already set on bound rows stay correct. For example, 20 held rows
        // plus 10 new ones announce an insert at 20 with a count of 10.
        int bfCount = mDatas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(bfCount, datas.size());
    }

    public void setOnItemClickDownloadTaskListen(OnItemDownloadTaskListen l) {
        mOnItemDownloadTaskListen = l;
    }

    @NonNull
    @Override
    public DownloadTaskVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_task, parent, false);
        return new DownloadTaskVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadTaskVH holder, int position) {
        DownloadTaskDataListRes.BusinessRes.Data data = mDatas.get(position);
        // onClick reads this tag back as an index into mDatas, so any change to the list needs a
        // notify call that rebinds the rows and refreshes their tags.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.setData(data);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (mOnItemDownloadTaskListen != null) {
            mOnItemDownloadTaskListen.onItemClick(mDatas.get(position));
        }
    }

    protected class DownloadTaskVH extends RecyclerView.ViewHolder {
        private TextView mNameTv;
        private TextView mTimeTv;
        private TextView mRemarkTipTv;
        private TextView mRemarkTv;
        private View mLineIv;
        private TextView mLightCountTv;
        private TextView mReceiveLightTv;

        public DownloadTaskVH(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.name_tv);
            mTimeTv = itemView.findViewById(R.id.time_tv);
            mRemarkTipTv = itemView.findViewById(R.id.remark_tip_tv);
            mRemarkTv = itemView.findViewById(R.id.remark_tv);
            mLineIv = itemView.findViewById(R.id.line_iv);
            mLightCountTv = itemView.findViewById(R.id.light_count_tv);
            mReceiveLightTv = itemView.findViewById(R.id.receive_light_tv);
        }

        void setData(DownloadTaskDataListRes.BusinessRes.Data data) {
            mNameTv.setText(data.name);
            Date endDate = DateUtil.strToDate(data.endTime);
            // The range is shown only when both strings are non-empty and endTime parses to a
            // date; the parsed date is used for nothing else here.
            if (!TextUtils.isEmpty(data.startTime) && !TextUtils.isEmpty(data.endTime) && endDate != null) {
                mTimeTv.setText(data.startTime + " - " + data.endTime);
            } else {
                mTimeTv.setText("未知");
            }
            // Both branches set visibility because holders are reused, so a row without a remark
            // must hide views that an earlier row made visible.
            if (TextUtils.isEmpty(data.remark)) {
                mRemarkTipTv.setVisibility(View.GONE);
                mRemarkTv.setVisibility(View.GONE);
            } else {
                mRemarkTipTv.setVisibility(View.VISIBLE);
                mRemarkTv.setVisibility(View.VISIBLE);
                mRemarkTv.setText(data.remark);
            }
            String typeStr;
            // TextUtils.equals accepts null, so a missing taskType falls through to the empty
            // prefix. For example, "taskType_4" with towerCount 12 shows the second label followed
            // by "数量 : 12", while an unknown type shows only "数量 : 12".
            if (TextUtils.equals("taskType_1", data.taskType) || TextUtils.equals("taskType_2", data.taskType)) {
                typeStr = "杆塔";
            } else if (TextUtils.equals("taskType_3", data.taskType) || TextUtils.equals("taskType_4", data.taskType) || TextUtils.equals("taskType_5", data.taskType)) {
                typeStr = "区段";
            } else {
                typeStr = "";
            }
            mLightCountTv.setText(typeStr + "数量 : " + data.towerCount);
        }
    }
}
