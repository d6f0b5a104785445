/*
 * Lists PointCloudData entries with name, time and the number of entries in datas, and turns row
 * taps and delete-button taps into OnPointCloudListListener calls. The adapter itself is the click
 * handler for every row. onBindViewHolder stores the row position as each view's tag, and onClick
 * reads it back and picks the callback by view id. The index the listener receives can be passed
 * to getData or deleteData.
 */
package com.telrevo.powerline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.Listener.OnPointCloudListListener;
import com.telrevo.powerline.R;
import com.ralsatro.xiaocai.bean.PointCloudData;

import java.util.List;

public class PointCloudListAdapter extends RecyclerView.Adapter<PointCloudListAdapter.PointCloudListVH>
        implements View.OnClickListener {

    List<PointCloudData> dataList;
    OnPointCloudListListener onPointCloudListListener;

    public PointCloudListAdapter(List<PointCloudData> dataList) {
        this.dataList = dataList;
    }

    public void setOnPointCloudListListener(OnPointCloudListListener onPointCloudListListener) {
        this.onPointCloudListListener = onPointCloudListListener;
    }

    @NonNull
    @Override
    public PointCloudListVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_cloud_list,
                parent, false);
        PointCloudListVH vh = new PointCloudListVH(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull PointCloudListVH holder, int position) {

        PointCloudData pointCloudData = dataList.get(position);
        holder.nameTv.setText(pointCloudData.name);
        holder.timeTv.setText(pointCloudData.time);
        // The count is the size of datas with a fixed text suffix appended.
        holder.numTv.setText(pointCloudData.datas.size() + "定点");

        // The tag is the position at bind time. It stays correct because removals go through
        // deleteData, which rebinds all rows.
        holder.contentLy.setTag(position);
        holder.contentLy.setOnClickListener(this);
        holder.deleteBtn.setTag(position);
        holder.deleteBtn.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View view) {
        // Every bound view carries an Integer tag, so this cast holds. Any view id other than the
        // two below is ignored.
        int index = (int) view.getTag();
        if (view.getId() == R.id.content_ly) {
            if (onPointCloudListListener != null) {
                onPointCloudListListener.onItemClick(index);
            }
        } else if (view.getId() == R.id.delete_btn) {
            if (onPointCloudListListener != null) {
                onPointCloudListListener.onItemDeleteClick(index);
            }
        }
    }

    public PointCloudData getData(int index) {
        return dataList.get(index);
    }

    public void deleteData(int index) {
        dataList.remove(index);
        // This is a full rebind rather than notifyItemRemoved, so every later row gets its tag
        // renumbered. For example, deleting index 1 of 4 makes the old row 2 rebind with tag 1.
        notifyDataSetChanged();
    }

    protected class PointCloudListVH extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private TextView timeTv;
        private TextView numTv;
        private Button deleteBtn;
        private LinearLayout contentLy;

        public PointCloudListVH(View itemView) {
            super(itemView);
            contentLy = itemView.findViewById(R.id.content_ly);
            nameTv = itemView.findViewById(R.id.name_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            numTv = itemView.findViewById(R.id.num_tv);
            deleteBtn = itemView.findViewById(R.id.delete_btn);
        }
    }
}
