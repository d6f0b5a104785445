/*
 * Lists patrol standards by name and passes the tapped one to the listener. restoreData replaces
 * the list and redraws everything. Each bound row stores its position as the item view's tag, and
 * onClick uses that tag to look up the entry in mDatas.
 */
package com.ralsatro.xiaocai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.net.PatrolStandardListRes;
import com.ralsatro.xiaocai.interfaces.OnItemPatrolStandardListen;

import java.util.List;

public class PatrolStandardAdapter extends RecyclerView.Adapter<PatrolStandardAdapter.PatrolStandardVH> implements View.OnClickListener {
    private List<PatrolStandardListRes.BusinessRes.Data> mDatas;
    private OnItemPatrolStandardListen mOnItemPatrolStandardListen;

    public void setOnItemPatrolStandardListen(OnItemPatrolStandardListen l) {
        mOnItemPatrolStandardListen = l;
    }

    public void restoreData(List<PatrolStandardListRes.BusinessRes.Data> datas) {
        // Kept by reference; a null list shows no rows because getItemCount then returns 0.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PatrolStandardVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patrol_standard, parent, false);
        return new PatrolStandardVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PatrolStandardVH holder, int position) {
        holder.setData(mDatas.get(position));
        // The adapter itself is the single click handler for all rows, and the position tag is
        // what tells it which row was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // The lookup runs even when no listener is set, so the tag must always be a valid index
        // into the current list.
        int position = (int) v.getTag();
        PatrolStandardListRes.BusinessRes.Data data = mDatas.get(position);
        if (mOnItemPatrolStandardListen != null) {
            mOnItemPatrolStandardListen.onItemPatrolStandard(data);
        }
    }

    protected class PatrolStandardVH extends RecyclerView.ViewHolder {
        private TextView mNameTv;

        public PatrolStandardVH(@NonNull View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.name_tv);
        }

        void setData(PatrolStandardListRes.BusinessRes.Data data) {
            mNameTv.setText(data.name);
        }
    }
}
