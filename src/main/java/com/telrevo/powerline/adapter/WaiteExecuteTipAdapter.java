/*
 * Lists pole entries as "voltage name + pole name" rows. The adapter itself is the click listener
 * for every row: the row's position is stored as the view's tag when bound, then read back in
 * onClick and passed to the optional item-click listener.
 */
package com.telrevo.powerline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;

import java.util.List;

public class WaiteExecuteTipAdapter extends RecyclerView.Adapter<WaiteExecuteTipAdapter.WaiteExecuteTipVH> implements View.OnClickListener{
    List<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles> list;
    OnItemClickListener onItemClickListener;

    public WaiteExecuteTipAdapter(List<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public WaiteExecuteTipVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_waite_excute_tip, parent, false);
        WaiteExecuteTipVH vh = new WaiteExecuteTipVH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(WaiteExecuteTipVH holder, int position) {
        WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = list.get(position);
        holder.setData(poles);
        // The tag holds the position from the latest bind. onClick depends on it, because one
        // shared listener cannot otherwise tell rows apart.
        holder.itemView.setTag(position);
        // The same listener object is reused for every row, so no new listener is created on each
        // bind.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return this.list==null ? 0 : this.list.size();
    }

    public WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles getItemData(int position){
        // Unlike getItemCount, there is no null check here. A null list or an out-of-range
        // position throws.
        return list.get(position);
    }

    @Override
    public void onClick(View v) {
        // The cast unboxes the Integer tag set during binding. This works only on views bound by
        // this adapter.
        int position = (int) v.getTag();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, position);
        }
    }

    protected class WaiteExecuteTipVH extends RecyclerView.ViewHolder {
        TextView mNameTv;

        public WaiteExecuteTipVH(View itemView) {
            super(itemView);
            mNameTv = (TextView) itemView.findViewById(R.id.name_tv);
        }

        void setData(WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles){
            // The two names are joined with no separator. A null field shows up as the text
            // "null".
            mNameTv.setText(poles.voltName + poles.poleName);
        }
    }
}
