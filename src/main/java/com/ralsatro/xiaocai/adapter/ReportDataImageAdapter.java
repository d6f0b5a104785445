/*
 * Shows ReportData entries as thumbnail cards with a name, an image name and a creation time, and
 * opens PreviewImageActivity when one is tapped. The click passes on the tapped position and the
 * whole list by writing PreviewImageActivity's static fields before starting it. The new activity
 * therefore reads the same list object this adapter displays.
 */
package com.ralsatro.xiaocai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.ReportData;
import com.ralsatro.xiaocai.ui.activity.PreviewImageActivity;

import java.util.ArrayList;

public class ReportDataImageAdapter extends RecyclerView.Adapter<ReportDataImageAdapter.ReportDataImageVH> implements View.OnClickListener {
    private ArrayList<ReportData> list;

    public ReportDataImageAdapter(ArrayList<ReportData> list) {
        this.list = list;
    }

    @Override
    public ReportDataImageVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_image_data, parent, false);
        return new ReportDataImageVH(view);
    }

    @Override
    public void onBindViewHolder(ReportDataImageVH holder, int position) {
        ReportData data = list.get(position);
        holder.setData(data);
        // The bound position is stored as the row's tag so the single shared onClick can find
        // which entry was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        // The row's context is cast to Activity, so this adapter must be used in a view hierarchy
        // whose context is an Activity. Otherwise the cast throws ClassCastException.
        Activity activity = (Activity) view.getContext();
        // The static fields are set before startActivity so they are in place when the new
        // activity starts. The Intent itself carries no extras.
        PreviewImageActivity.selectPosition = position;
        PreviewImageActivity.dataArrayList = list;
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        activity.startActivity(intent);
    }

    protected class ReportDataImageVH extends RecyclerView.ViewHolder {
        private ImageView iconThumbIv;
        private TextView nameTv;
        private TextView imgaeNameTv;
        private TextView imgaeTimeTv;

        public ReportDataImageVH(View itemView) {
            super(itemView);
            iconThumbIv = (ImageView) itemView.findViewById(R.id.icon_thumb_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            imgaeNameTv = (TextView) itemView.findViewById(R.id.imgae_name_tv);
            imgaeTimeTv = (TextView) itemView.findViewById(R.id.imgae_time_tv);
        }

        public void setData(ReportData data) {
            // Glide loads the image path into the thumbnail with a placeholder. The custom target
            // writes only non-null drawables to the view.
            Glide.with(itemView).load(data.imagePath).placeholder(R.mipmap.placeholder).into(new ImageViewTarget<Drawable>(iconThumbIv) {
                @Override
                protected void setResource(Drawable resource) {
                    if (resource != null) {
                        iconThumbIv.setImageDrawable(resource);
                    }
                }
            });
            nameTv.setText(data.name);
            imgaeNameTv.setText(data.imageName);
            imgaeTimeTv.setText(data.createTime);
        }
    }
}
