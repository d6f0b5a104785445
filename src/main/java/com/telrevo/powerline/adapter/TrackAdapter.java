/*
 * Shows a list of text lines, one per entry, each in a plain item row. The list is kept by
 * reference, so the caller must notify the adapter after changing it.
 */
package com.telrevo.powerline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.R;

import java.util.ArrayList;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackVH> {
    private ArrayList<CharSequence> deses;

    public TrackAdapter(ArrayList<CharSequence> deses) {
        this.deses = deses;
    }
    @Override
    public TrackVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track, parent, false);
        TrackVH vh = new TrackVH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(TrackVH holder, int position) {
        CharSequence desc = deses.get(position);
        holder.nameTv.setText(desc);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return this.deses == null ? 0 : this.deses.size();
    }

    protected class TrackVH extends RecyclerView.ViewHolder {
        private TextView nameTv;

        public TrackVH(View itemView) {
            super(itemView);
            // The whole item view is cast to TextView, so the root of item_track must itself be a
            // TextView or creating the holder fails.
            nameTv = (TextView) itemView;

        }
    }

}
