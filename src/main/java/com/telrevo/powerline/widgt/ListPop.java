/*
 * Shows a popup list of SubData names in a RecyclerView, colors the selected entry and reports
 * taps by position. A caller builds it, calls setDatas to bind a list (which also creates the
 * adapter), may call selectData to mark one entry by name, and registers a listener. A tap
 * dismisses the popup and then calls the listener with the tapped position, which getItemData maps
 * back to the item. The list is held by reference, so the popup and the caller share it.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.SubData;

import java.util.ArrayList;

public class ListPop extends PopupWindow {
    private RecyclerView rv;
    private ArrayList<SubData> datas;
    private ListAdapter adapter;
    private OnItemClickListener itemClickListener;
    private Context context;

    public ListPop(Context context) {
        this.context = context;
        // The root of pop_list is cast straight to RecyclerView, so that layout must have a
        // RecyclerView as its root view.
        rv = (RecyclerView) View.inflate(context, R.layout.pop_list, null);
        rv.setLayoutManager(new LinearLayoutManager(context));
        CustomItemDecoration itemDecoration = new CustomItemDecoration(context, CustomItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_custom));
        rv.addItemDecoration(itemDecoration);
        setContentView(rv);
        setFocusable(true);
        setOutsideTouchable(true);
        // Only the height is set here; the width stays whatever the caller sets on the window.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景色为透明
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Call this before selectData or any tap. It creates the adapter, and selectData uses both the
     * list and the adapter without null checks.
     */
    public void setDatas(ArrayList<SubData> datas) {
        this.datas = datas;
        adapter = new ListAdapter();
        rv.setAdapter(adapter);
    }

    /**
     * Marks as selected exactly the entries whose name equals text and clears all the others.
     * TextUtils.equals treats two nulls as equal, so a null text selects entries with a null name.
     * Every row is then redrawn.
     */
    public void selectData(String text) {
        for (SubData data : datas) {
            data.isSelect = TextUtils.equals(text, data.name);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds each SubData to a single TextView row and serves as the one shared click handler for
     * every row.
     */
    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListVH> implements View.OnClickListener {
        @Override
        public ListVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_sub, parent, false);
            return new ListVH(inflate);
        }

        @Override
        public void onBindViewHolder(ListVH holder, int position) {
            SubData data = datas.get(position);
            holder.tv.setText(data.name);
            // The position is kept in the tag so that the shared onClick can tell which row was
            // tapped.
            holder.tv.setTag(position);
            holder.tv.setOnClickListener(this);
            // Unselected rows are white and the selected row is light blue.
            holder.tv.setTextColor(ContextCompat.getColor(context, !data.isSelect ? R.color.white : R.color.blue_light));
        }

        @Override
        public int getItemCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public void onClick(View v) {
            // The popup is dismissed before the listener runs, so the listener always sees it
            // already closed.
            int position = (int) v.getTag();
            dismiss();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        }

        protected class ListVH extends RecyclerView.ViewHolder {
            TextView tv;

            public ListVH(View itemView) {
                super(itemView);
                // The whole item view is cast, so the root of item_list_sub must itself be a
                // TextView.
                tv = (TextView) itemView;
            }
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns null when no list was set. An index out of range still throws from ArrayList.get.
     */
    public SubData getItemData(int position) {
        return datas == null ? null : datas.get(position);
    }
}
