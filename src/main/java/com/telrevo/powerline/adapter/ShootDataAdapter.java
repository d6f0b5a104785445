/*
 * Lists ShootData entries with name and time, and lets the user mark rows for deletion by tapping
 * them. Each tap flips the entry's isDelete flag, adds it to or removes it from deleteDatas, and
 * rebinds the row so its icon shows the mark. deleteDatas() later removes every marked entry from
 * the caller's list in one step and empties the set of marks.
 */
package com.telrevo.powerline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.ShootData;

import java.util.ArrayList;

public class ShootDataAdapter extends RecyclerView.Adapter<ShootDataAdapter.ShootDataVH> implements View.OnClickListener {

    private ArrayList<ShootData> mShootData;
    /**
     * Holds the marked entries in tap order. getDeleteDatas hands out this same list.
     */
    private ArrayList<ShootData> deleteDatas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public ShootDataAdapter(ArrayList<ShootData> shootData){
        mShootData = shootData;
    }

    public ArrayList<ShootData> getDeleteDatas() {
        return deleteDatas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    public void deleteDatas(){
        // removeAll compares entries by equals. It must run before clear, or nothing would be
        // removed.
        mShootData.removeAll(deleteDatas);
        notifyDataSetChanged();
        deleteDatas.clear();
    }

    @Override
    public ShootDataVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shoot_data,
                parent, false);
        ShootDataVH vh = new ShootDataVH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ShootDataVH holder, int position) {
        ShootData shootData = mShootData.get(position);
        holder.mNameTv.setText(shootData.name);
        holder.mTimeTv.setText(shootData.time);
        // The icon follows isDelete, so a row that scrolls away and back keeps its mark.
        holder.mDeleteDataIv.setImageResource(shootData.isDelete?R.mipmap.photo_sure_delete:R.mipmap.photo_normal);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return mShootData == null?0:mShootData.size();
    }

    public ShootData getItemData(int position){
        return mShootData.get(position);
    }

    @Override
    public void onClick(View view) {
        // The tag is the position from the last bind. deleteDatas rebinds all rows, so the tags
        // stay in step after removals.
        int position = (int) view.getTag();
        ShootData shootData = getItemData(position);
        shootData.isDelete = !shootData.isDelete;
        // Example: tapping an unmarked row sets isDelete to true and appends the entry, and
        // tapping it again sets the flag to false and takes the entry back out.
        if(shootData.isDelete){
            deleteDatas.add(shootData);
        }else {
            deleteDatas.remove(shootData);
        }
        notifyItemChanged(position);
    }

    protected static class ShootDataVH extends RecyclerView.ViewHolder{

        private TextView mNameTv;
        private TextView mTimeTv;
        private ImageView mDeleteDataIv;

        public ShootDataVH(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.name_tv);
            mTimeTv = itemView.findViewById(R.id.time_tv);
            mDeleteDataIv = itemView.findViewById(R.id.delete_data_iv);
        }
    }
}
