/*
 * Shows each powerlineNc entry as a RecyclerView row with its file name and a count badge fixed to
 * the row container. A long press on the name vibrates briefly, and a tap forwards the row's
 * current layout position to the registered OnItemClickListener.
 */
package com.telrevo.powerline.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.yanzhenjie.permission.bean.powerlineNc;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class ListDragadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static String TAG = ListDragadapter.class.getSimpleName();
    private Context mContext;
    private List<powerlineNc> list;
    /**
     * Must be set before any row is tapped, since the click handler calls it without a null check.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public ListDragadapter(Context mContext, List<powerlineNc> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listdrag, parent, false);
        return new MyDragViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyDragViewHolder viewHolder = (MyDragViewHolder) holder;
        viewHolder.tvTag.setText(list.get(position).get_file_name());
        // The badge is rebound on every bind, so a recycled holder shows the new row's count.
        viewHolder.badge.setBadgeNumber(list.get(position).getCount());
        viewHolder.tvTag.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(150);  //震动150ms
                // Returning false leaves the long press unconsumed, so it is still passed on after
                // the vibration.
                return false;
            }
        });

        viewHolder.tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout position is read at tap time rather than taken from the bound
                // position, so a row that moved after binding reports where it is now.
                int layoutPosition = holder.getLayoutPosition();
                mOnItemClickListener.onItemClick(holder.itemView, layoutPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyDragViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTag;
        Badge badge;

        public MyDragViewHolder(View view) {
            super(view);
            tvTag = view.findViewById(R.id.textView);
            // The badge attaches to ll_item rather than the text view and sits at the top-end
            // corner; each new holder creates its own QBadgeView.
            badge = new QBadgeView(mContext).bindTarget(view.findViewById(R.id.ll_item));
            badge.setBadgeGravity(Gravity.END | Gravity.TOP);
            badge.setBadgeTextSize(10, true);
            badge.setBadgePadding(1, true);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
