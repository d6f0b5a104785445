/*
 * Shows route names as a single-choice list. The chosen row is painted with a highlight colour and
 * every other row is transparent. lastIndex holds the selected position and is -1 when nothing has
 * been chosen. selectData moves the highlight by rebinding only the old and new rows.
 */
package com.telrevo.powerline.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.AutoRouteData;

import java.util.ArrayList;

public class AutoRouteAdapter extends RecyclerView.Adapter<AutoRouteAdapter.AutoRouteVH> {

    /**
     * -1 means no row is highlighted yet.
     */
    int lastIndex = -1;
    ArrayList<AutoRouteData> autoRouteData;

    public AutoRouteAdapter(ArrayList<AutoRouteData> autoRouteData) {
        this.autoRouteData = autoRouteData;
    }

    public ArrayList<AutoRouteData> getAutoRouteData() {
        return autoRouteData;
    }

    public void selectData(int position) {
        // Choosing the row that is already selected does nothing, so no needless rebind happens.
        if (lastIndex == position) {
            return;
        }
        // The old index is saved before lastIndex changes, so its row can be repainted. For
        // example, moving from 2 to 5 rebinds row 2 as transparent and row 5 as highlighted.
        int last = lastIndex;
        lastIndex = position;
        // On the first selection there is no earlier row to clear.
        if (last != -1) {
            notifyItemChanged(last);
        }
        notifyItemChanged(position);
    }

    @Override
    public AutoRouteVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_auto_route, viewGroup, false);
        return new AutoRouteVH(root);
    }

    @Override
    public void onBindViewHolder(AutoRouteVH autoRouteVH, int i) {
        AutoRouteData autoRouteData = this.autoRouteData.get(i);
        autoRouteVH.nameTv.setText(autoRouteData.name);
        // The background is set in both cases so that recycled holders never keep a stale
        // highlight.
        autoRouteVH.itemView.setBackgroundColor(i == lastIndex ? Color.parseColor("#7700BFFF") : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return autoRouteData == null ? 0 : autoRouteData.size();
    }

    protected class AutoRouteVH extends RecyclerView.ViewHolder {


        private TextView nameTv;

        public AutoRouteVH(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
        }
    }
}
