/*
 * Lists waiting group tasks by name, using the item_waite_excute_tip row layout that is also used
 * for breakpoint entries. A tap on a row passes its bound position to the OnItemClickListener.
 * Taps are dropped if no listener has been set. The list is held by reference, so the caller must
 * notify the adapter after editing it.
 */
package com.telrevo.powerline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.ralsatro.xiaocai.bean.GroupWaiteExcuteData;

import java.util.ArrayList;

public class GroupWaiteExcuteAdapter extends RecyclerView.Adapter<GroupWaiteExcuteAdapter.GroupWaiteExcuteVH> implements View.OnClickListener {

    private ArrayList<GroupWaiteExcuteData> arrayList;

    public GroupWaiteExcuteAdapter(ArrayList<GroupWaiteExcuteData> arrayList) {
        this.arrayList = arrayList;
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public GroupWaiteExcuteVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_waite_excute_tip, viewGroup, false);
        return new GroupWaiteExcuteVH(root);
    }

    @Override
    public void onBindViewHolder(GroupWaiteExcuteVH groupWaiteExcuteVH, int i) {
        GroupWaiteExcuteData data = arrayList.get(i);
        // Only the name is shown, unlike breakpoint rows, which also show a count.
        groupWaiteExcuteVH.mNameTv.setText(data.name);
        // Each bind refreshes the tag, so recycled views report their current row.
        groupWaiteExcuteVH.itemView.setTag(i);
        groupWaiteExcuteVH.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public void onClick(View v) {
        // The index comes from the tag set in onBindViewHolder, and the listener also receives the
        // tapped view.
        int position = (int) v.getTag();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, position);
        }
    }

    protected class GroupWaiteExcuteVH extends RecyclerView.ViewHolder {

        TextView mNameTv;

        public GroupWaiteExcuteVH(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.name_tv);
        }
    }
}
