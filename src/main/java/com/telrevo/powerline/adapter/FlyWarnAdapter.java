/*
 * Displays the reason text of each flight diagnostic from the drone SDK, one row per entry, with
 * no click handling. The list is used as given. The caller must notify the adapter after it
 * changes the list.
 */
package com.telrevo.powerline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.R;

import dji.sdk.base.DJIDiagnostics;

import java.util.List;

public class FlyWarnAdapter extends RecyclerView.Adapter<FlyWarnAdapter.FlyWarnVH> {

    List<DJIDiagnostics> list;

    public FlyWarnAdapter(List<DJIDiagnostics> list) {
        this.list = list;
    }

    @Override
    public FlyWarnVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fly_warn, viewGroup, false);
        return new FlyWarnVH(root);
    }

    @Override
    public void onBindViewHolder(FlyWarnVH flyWarnVH, int i) {
        // Binding is handed to the holder, which copies only the reason string into its text view.
        flyWarnVH.setData(list.get(i));
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return list == null ? 0 : list.size();
    }

    protected class FlyWarnVH extends RecyclerView.ViewHolder {

        TextView mReasonTv;

        public FlyWarnVH(View itemView) {
            super(itemView);
            mReasonTv = itemView.findViewById(R.id.reason_tv);
        }

        void setData(DJIDiagnostics data) {
            mReasonTv.setText(data.getReason());
        }
    }
}
