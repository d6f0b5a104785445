/*
 * Shows a list of powerlineNc entries as rows with a file name and a count badge, and highlights
 * one selected row. setDefSelect stores the highlighted position in defItem and rebinds every row
 * so the highlight moves. A tap on a row's text is forwarded to the OnItemClickListener with the
 * row's current layout position. Each holder owns its own QBadgeView bound to the row container.
 */
package com.telrevo.powerline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.yanzhenjie.permission.bean.powerlineNc;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class Listadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<powerlineNc> list;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted before any
     * selection is made, and -1 makes binding leave row backgrounds as they are.
     */
    private int defItem = 0;

    public int getDefItem() {
        return this.defItem;
    }

    public Listadapter(Context context, List<powerlineNc> list) {
        this.mContext = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_view, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.tvTag.setText(list.get(position).get_file_name());
        myViewHolder.tvTag.setSelected(true);
        myViewHolder.badge.setBadgeNumber(list.get(position).getCount());
        myViewHolder.tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than taken from the bind argument, so
                // it stays right after rows move without being rebound.
                int position = holder.getLayoutPosition();
                mOnItemClickListener.onItemClick(holder.itemView, position);
            }
        });
        // Example: after setDefSelect(2), row 2 gets a half-transparent black background and every
        // other row gets a fully transparent one.
        if (defItem != -1) {
            if (defItem == position) {
                myViewHolder.llitem.setBackgroundColor(Color.parseColor("#80000000"));
            } else {
                myViewHolder.llitem.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * A full rebind is needed because both the previously highlighted row and the newly
     * highlighted row must be redrawn.
     */
    public void setDefSelect(int position) {
        this.defItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTag;
        private LinearLayout llItem;

        Badge badge;
        private LinearLayout llitem;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.textView);
            llitem = itemView.findViewById(R.id.ccc);
            // The badge is bound to the row container, the same view that receives the highlight
            // color, and the next line places it at that container's top end corner.
            badge = new QBadgeView(mContext).bindTarget(itemView.findViewById(R.id.ccc));
            badge.setBadgeGravity(Gravity.END | Gravity.TOP);
            badge.setBadgeTextSize(10, true);
            badge.setBadgePadding(1, true);
        }
    }

}
