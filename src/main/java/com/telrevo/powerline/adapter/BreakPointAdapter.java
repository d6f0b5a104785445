/*
 * Lists breakpoint entries, each shown as its name followed by a done/total count. It uses the
 * shared item_waite_excute_tip row layout. A tap on a row sends its bound position to the
 * OnItemClickListener, and nothing happens if no listener is set.
 */
package com.telrevo.powerline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.BreakPointData;

import java.util.ArrayList;

public class BreakPointAdapter extends RecyclerView.Adapter<BreakPointAdapter.BreakPointVH> implements View.OnClickListener {

    private ArrayList<BreakPointData> arrayList;

    public BreakPointAdapter(ArrayList<BreakPointData> arrayList) {
        this.arrayList = arrayList;
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public BreakPointVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_waite_excute_tip, viewGroup, false);
        return new BreakPointVH(root);
    }

    @Override
    public void onBindViewHolder(BreakPointVH breakPointVH, int i) {
        BreakPointData data = arrayList.get(i);
        // The label is the name with progress appended and no space before it. For example, name
        // "A" with count 2 and total 5 shows "A(2/5)".
        breakPointVH.mNameTv.setText(data.name + "(" + data.count + "/" + data.total + ")");
        // The position is kept in the row's tag so that the single shared onClick can recover
        // which entry was tapped.
        breakPointVH.itemView.setTag(i);
        breakPointVH.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public void onClick(View v) {
        // This reads the Integer tag from bind time. The listener gets the row view together with
        // that index.
        int position = (int) v.getTag();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, position);
        }
    }

    protected class BreakPointVH extends RecyclerView.ViewHolder {

        TextView mNameTv;

        public BreakPointVH(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.name_tv);
        }
    }
}
