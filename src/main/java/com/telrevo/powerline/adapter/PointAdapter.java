/*
 * Lists Tower points with name, alt and targetH columns and a swipe delete button, backed by the
 * caller's ArrayList, which it edits in place. A row tap and a delete both go through the single
 * OnItemClickListener with the layout position, and the listener can tell them apart only by the
 * view passed in: the delete button or the content layout. On delete, the listener runs after the
 * Tower is already gone, so its index now names the next item or nothing.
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

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.yanzhenjie.permission.bean.Tower;

import java.util.ArrayList;

public class PointAdapter extends RecyclerView.Adapter<PointAdapter.PointCloudVH> {

    private ArrayList<Tower> towers;
    private OnItemClickListener onItemClickListener;

    public PointAdapter(ArrayList<Tower> towers) {
        this.towers = towers;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public PointAdapter.PointCloudVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point,
                parent, false);
        PointCloudVH holder = new PointCloudVH(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PointAdapter.PointCloudVH holder, int position) {

        Tower tower = towers.get(position);

        holder.nameTv.setText(tower.name);
        // Both numbers are shown with two decimals and no label, so 12.3 appears as 12.30.
        holder.alTv.setText(String.format("%.2f", tower.alt));
        holder.addTv.setText(String.format("%.2f", tower.targetH));

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the swipe menu relies on the delete button sitting directly inside a
                // SwipeMenuLayout.
                SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) view.getParent();
                swipeMenuLayout.quickClose();
                int index = holder.getLayoutPosition();
                // Removal is by index, read when the click happens, so it matches the tapped row
                // even after earlier deletions have shifted positions.
                towers.remove(index);
                notifyItemRemoved(index);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view,index);
                }
            }
        });
        holder.contentLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here view is contentLy, which is what separates this call from the delete
                // callback above.
                int index = holder.getLayoutPosition();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty instead of failing.
        return towers == null ? 0 : towers.size();
    }

    protected class PointCloudVH extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private TextView alTv;
        private TextView addTv;
        private Button deleteBtn;
        private LinearLayout contentLy;

        public PointCloudVH(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            alTv = itemView.findViewById(R.id.al_tv);
            addTv = itemView.findViewById(R.id.add_tv);
            deleteBtn = itemView.findViewById(R.id.btnDelete);
            contentLy = itemView.findViewById(R.id.content_ly);
        }
    }

}
