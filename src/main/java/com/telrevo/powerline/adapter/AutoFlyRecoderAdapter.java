/*
 * Lists flight records with a name line and a detail line made of time plus progress count. A tap
 * on any row goes to the OnItemClickListener with the position stored in the row's tag. The
 * adapter holds the caller's list by reference. Changes to that list only show once the caller
 * notifies the adapter.
 */
package com.telrevo.powerline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.AutoFlyRecoderData;

import java.util.ArrayList;

public class AutoFlyRecoderAdapter extends RecyclerView.Adapter<AutoFlyRecoderAdapter.AutoFlyRecoderVH> implements View.OnClickListener {

    private ArrayList<AutoFlyRecoderData> dataArrayList;

    public AutoFlyRecoderAdapter(ArrayList<AutoFlyRecoderData> list) {
        this.dataArrayList = list;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public AutoFlyRecoderVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_auto_fly_recoder, viewGroup, false);
        return new AutoFlyRecoderVH(root);
    }

    @Override
    public void onBindViewHolder(AutoFlyRecoderVH autoFlyRecoderVH, int i) {
        AutoFlyRecoderData recoderData = dataArrayList.get(i);
        autoFlyRecoderVH.nameTv.setText(recoderData.name);
        // The detail line joins time and progress. For example, count 3 and total 8 give the time
        // followed by " (3/8)".
        autoFlyRecoderVH.desTv.setText(recoderData.time + " (" + recoderData.count + "/" + recoderData.total + ")");

        // The tag is reset on every bind, because recycled views would otherwise report the index
        // of the row they showed before.
        autoFlyRecoderVH.itemView.setTag(i);
        autoFlyRecoderVH.itemView.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound against it.
        return dataArrayList == null ? 0 : dataArrayList.size();
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag written in onBindViewHolder. Without a listener the tap
        // is ignored.
        int position = (int) v.getTag();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, position);
        }
    }

    protected class AutoFlyRecoderVH extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private TextView desTv;

        public AutoFlyRecoderVH(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            desTv = itemView.findViewById(R.id.des_tv);
        }
    }
}
