/*
 * Lists task files by name, with an optional count, and highlights one selected row. The
 * highlighted position comes from setSelectIndex, and while rows are bound the adapter remembers
 * the matching item in selectData. getSelectIndex then finds that item again in the current list.
 * Single and double taps on a row go through a gesture detector to two separate, optional
 * listeners.
 */
package com.telrevo.powerline.adapter;

import android.graphics.Color;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.Listener.OnItemDobleClickListener;
import com.telrevo.powerline.R;
import com.yanzhenjie.permission.bean.powerlineNc;

import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskListVH> {
    private List<powerlineNc> list;
    private OnItemClickListener onItemClickListener;
    private OnItemDobleClickListener onItemDobleClickListener;
    /**
     * The row to highlight. Changing it does not redraw anything, so the new highlight appears
     * only when rows are bound again.
     */
    private int selectIndex;
    /**
     * Set only when the selected row is bound. It stays null until that happens.
     */
    private powerlineNc selectData;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemDobleClickListener(OnItemDobleClickListener listener) {
        onItemDobleClickListener = listener;
    }

    public TaskListAdapter(List<powerlineNc> list) {
        this.list = list;
    }

    public void restoreAllData(List<powerlineNc> datas) {
        this.list = datas;
        notifyDataSetChanged();
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getSelectIndex() {
        if (selectData == null){
            // Returns 0 before any selected row has been bound. After restoreAllData swaps in a
            // list that lacks the remembered item, indexOf returns -1.
            return 0;
        }
        return list.indexOf(selectData);
    }

    @Override
    public TaskListVH onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_list, parent, false);
        TaskListVH vh = new TaskListVH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final TaskListVH holder, int position) {
        powerlineNc data = this.list.get(position);
        holder.mNameTv.setText(data.get_file_name());
        int count = data.getCount();
        // A count of 0 hides the count view completely. For example, 3 shows "3" and 0 shows
        // nothing.
        if (count == 0){
            holder.mCountTv.setVisibility(View.GONE);
        }else{
            holder.mCountTv.setVisibility(View.VISIBLE);
            holder.mCountTv.setText("" + data.getCount());
        }
        boolean selected = selectIndex==position;
        // The selected row gets a half-transparent black background. Every other row is fully
        // transparent, which clears any highlight left on a recycled view.
        holder.itemView.setBackgroundColor(Color.parseColor(selected?"#80000000":"#00000000"));

        if (selected){
            selectData = data;
        }
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e){
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());

                            }
                            return true;
                        }
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            if (onItemDobleClickListener != null) {
                                onItemDobleClickListener.onItemDoubleClick(holder.itemView, holder.getLayoutPosition());
                            }
                            return true;
                        }
                    });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 将该事件转给 gestureDetector
                gestureDetector.onTouchEvent(event);
                // Every touch is consumed here, so any ordinary click or long-click listener on
                // the row never fires. All taps go through the detector.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.list == null ? 0 : this.list.size();
    }

    public powerlineNc getItemData(int position) {
        if (list == null || list.isEmpty()) {
            // A null or empty list gives null. A position outside a non-empty list still throws.
            return null;
        }
        return list.get(position);
    }

    protected class TaskListVH extends RecyclerView.ViewHolder {
        private TextView mNameTv;
        private TextView mCountTv;

        public TaskListVH(View itemView) {
            super(itemView);
            mNameTv = (TextView) itemView.findViewById(R.id.name_tv);
            mCountTv = (TextView) itemView.findViewById(R.id.count_tv);

        }
    }
}
