/*
 * Lists the Tower points of a map route, each row showing the name, tower height and terrain
 * height, with a swipe-out delete button. Tapping a row reports its current layout position to the
 * OnItemClickListener. Deleting closes the swipe menu, removes that Tower from dataList, animates
 * the removal and then notifies the OnMapRouteStateListener. The list given to the constructor is
 * the one edited, so the caller's list shrinks too.
 */
package com.telrevo.powerline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.widgt.MapRouteWidget;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.yanzhenjie.permission.bean.Tower;

import java.util.List;

public class MapRouteAdapter extends RecyclerView.Adapter<MapRouteAdapter.MapRouteVH> {

    private List<Tower> dataList;
    private OnItemClickListener onItemClickListener;
    private MapRouteWidget.OnMapRouteStateListener onMapRouteStateListener;

    public MapRouteAdapter(List<Tower> dataList) {
        this.dataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnMapRouteStateListener(MapRouteWidget.OnMapRouteStateListener onMapRouteStateListener) {
        this.onMapRouteStateListener = onMapRouteStateListener;
    }

    @NonNull
    @Override
    public MapRouteVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_route,
                parent, false);
        MapRouteVH holder = new MapRouteVH(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MapRouteVH holder, int position) {
        Tower tower = dataList.get(position);
        // A null entry returns early, which leaves the recycled row showing whatever it last
        // displayed.
        if (tower == null) {
            return;
        }
        holder.nameTv.setText(tower.name);
        // The labels read tower height and terrain height, and the values are rounded to two
        // decimals, so 35.456 shows as 35.46.
        holder.towerHTv.setText(String.format("杆塔高度：%.2f", tower.alt));
        holder.altiuTv.setText(String.format("地形高度：%.2f", tower.altitude));

        holder.contentLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = holder.getLayoutPosition();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView,index);
                }
            }
        });
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = holder.getLayoutPosition();
                // The cast requires the delete button to be a direct child of a SwipeMenuLayout in
                // item_map_route. Closing the menu first resets its swiped state before the row is
                // removed.
                SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) view.getParent();
                swipeMenuLayout.quickClose();
                // Removal is by object, so it drops the first equal Tower, while the index from
                // getLayoutPosition only drives the removal animation.
                dataList.remove(tower);
                notifyItemRemoved(index);
                if (onMapRouteStateListener != null) {
                    onMapRouteStateListener.onRemoveData();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    protected class MapRouteVH extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private TextView towerHTv;
        private TextView altiuTv;
        private Button deleteBtn;
        private View contentLy;

        public MapRouteVH(View itemView) {
            super(itemView);
            contentLy = itemView.findViewById(R.id.content_ly);
            nameTv = itemView.findViewById(R.id.name_tv);
            towerHTv = itemView.findViewById(R.id.tower_h_tv);
            altiuTv = itemView.findViewById(R.id.altiu_tv);
            deleteBtn = itemView.findViewById(R.id.delete_btn);
        }
    }

}
