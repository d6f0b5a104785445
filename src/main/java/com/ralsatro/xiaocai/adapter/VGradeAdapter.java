/*
 * Lists voltage grades by their voltageName and passes the tapped grade to the listener. The
 * adapter keeps no selection state of its own. restoreData swaps in a new list and redraws every
 * row, and a null list shows as empty through getItemCount.
 */
package com.ralsatro.xiaocai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.net.VGradeRes;
import com.ralsatro.xiaocai.interfaces.OnItemVGradeListen;

import java.util.List;

public class VGradeAdapter extends RecyclerView.Adapter<VGradeAdapter.VGradeVH>
        implements View.OnClickListener {
    private OnItemVGradeListen mOnItemVGradeListen;
    private List<VGradeRes.BusinessRes.Data> mDatas;

    public void setOnItemVGradeListen(OnItemVGradeListen onItemVGradeListen) {
        this.mOnItemVGradeListen = onItemVGradeListen;
    }

    public void restoreData(List<VGradeRes.BusinessRes.Data> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public VGradeAdapter.VGradeVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_v_grade, parent, false);
        VGradeAdapter.VGradeVH vGradeVH = new VGradeAdapter.VGradeVH(view);
        return vGradeVH;
    }

    @Override
    public void onBindViewHolder(@NonNull VGradeAdapter.VGradeVH holder, int position) {
        VGradeRes.BusinessRes.Data data = mDatas.get(position);
        holder.setData(data);
        // The whole row is the click target. Its position tag is reset on every bind because
        // holders are reused, and onClick uses it to map the tap back to the list entry.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // The grade is looked up from the current list by the tag position. A tap made while no
        // listener is set is dropped.
        int position = (int) v.getTag();
        VGradeRes.BusinessRes.Data data = mDatas.get(position);
        if (mOnItemVGradeListen != null) {
            mOnItemVGradeListen.onItemVGrade(data);
        }
    }

    protected class VGradeVH extends RecyclerView.ViewHolder {
        private TextView mNameTv;

        public VGradeVH(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.name_tv);
        }

        void setData(VGradeRes.BusinessRes.Data data) {
            mNameTv.setText(data.voltageName);
        }
    }
}
