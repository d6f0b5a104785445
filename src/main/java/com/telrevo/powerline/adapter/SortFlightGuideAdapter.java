/*
 * Shows flight-guide entries as a list of tags, each with a numeric badge in its top-right corner.
 * The adapter keeps the caller's list by reference, so addData, removeData and getList all act on
 * that same list. Each tap reports the row's current position to the registered item-click
 * listener. A long press on a tag vibrates briefly.
 */
package com.telrevo.powerline.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.yanzhenjie.permission.bean.TownerType;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class SortFlightGuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static String TAG = ListDragadapter.class.getSimpleName();
    private Context mContext;
    /**
     * The caller's list, used as-is. Adding or removing entries changes the caller's copy too, and
     * getList hands back this same object.
     */
    private List<TownerType.FlightGuide> list;
    /**
     * Must be set with setOnItemClickListener before any tag is tapped, because the click handler
     * calls it without checking.
     */
    private OnItemClickListener mOnItemClickListener=null;

    public SortFlightGuideAdapter(Context mContext, List<TownerType.FlightGuide> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public List<TownerType.FlightGuide> getList(){
        return list;
    }

    /**
     * 添加数据
     *
     * @param flightGuide 需要添加的数据
     */
    public void addData(TownerType.FlightGuide flightGuide) {
        // notifyDataSetChanged rebinds every visible row, not just the new one.
        list.add(flightGuide);
        notifyDataSetChanged();
    }

    /**
     * 移除数据
     *
     * @param flightGuide 需要移除的数据
     */
    public void removeData(TownerType.FlightGuide flightGuide) {
        // remove(Object) deletes only the first entry that is equal to flightGuide. If no entry matches,
        // the list stays the same but the rows are still refreshed.
        list.remove(flightGuide);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_sort_flight_guide_drag, parent, false);

        return new MyDragViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,  final int position) {
        MyDragViewHolder myHolder = (MyDragViewHolder) holder;
        myHolder.tvTag.setText(list.get(position).name);
        // The badge's number comes from the entry's num field, so each row shows its own count.
        myHolder.badge.setBadgeNumber(list.get(position).num);

        myHolder.tvTag.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(150);
                // Returning false leaves the long press unconsumed, so this touch can still reach
                // other handling after the vibration.
                return false;
            }
        });
        myHolder.tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取position
                int position = holder.getLayoutPosition();
                mOnItemClickListener.onItemClick(holder.itemView,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    private List<TownerType.FlightGuide> getDatas() {
        return list;
    }


    class MyDragViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTag;
        Badge badge;

        public MyDragViewHolder(View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.textView);
            // The badge is attached to the ll_item container rather than the text view, and is
            // pinned to its end-top corner.
            badge = new QBadgeView(mContext).bindTarget(itemView.findViewById(R.id.ll_item));
            badge.setBadgeGravity(Gravity.END | Gravity.TOP);
            badge.setBadgeTextSize(10,true);
            badge.setBadgePadding(1f,true);
        }
    }
    // 自己实现的点击时间监听
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener=onItemClickListener;
    }
}
