/*
 * Shows report images as zoomable pages and reports taps on them. onBindViewHolder loads each
 * image path with Glide into the row's PhotoView and shows a placeholder until the image arrives.
 * It tags both the row and the PhotoView with the position so that onClick can pass the matching
 * ReportData to the listener. getItemData gives direct access to an entry by position.
 */
package com.ralsatro.xiaocai.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.ReportData;
import com.ralsatro.xiaocai.interfaces.OnItemPreviewImageListen;

import java.util.ArrayList;

public class PreviewImageAdapter extends RecyclerView.Adapter<PreviewImageAdapter.PreviewImageVH> implements View.OnClickListener {
    private ArrayList<ReportData> mImageList;
    private OnItemPreviewImageListen mOnItemPreviewImageListen;

    public void setOnItemPreviewImageListen(OnItemPreviewImageListen l) {
        mOnItemPreviewImageListen = l;
    }

    public PreviewImageAdapter(ArrayList<ReportData> imageList) {
        mImageList = imageList;
    }

    public ReportData getItemData(int position) {
        // Returns null for a null or empty list; any other position must be in range, or get
        // throws.
        if (mImageList == null || mImageList.isEmpty()) return null;
        return mImageList.get(position);
    }

    @NonNull
    @Override
    public PreviewImageVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_preview, parent, false);
        return new PreviewImageVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final PreviewImageVH holder, int position) {
        ReportData data = mImageList.get(position);
        // Zooming is enabled only once the real image has loaded
        holder.mPhotoIv.setZoomable(false);
        Glide.with(holder.itemView).load(data.imagePath)
                .placeholder(R.mipmap.placeholder)
                .into(new ImageViewTarget<Drawable>(holder.mPhotoIv) {
                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        if (resource != null) {
                            holder.mPhotoIv.setImageDrawable(resource);
                            holder.mPhotoIv.setZoomable(true);
                        }
                    }
                });
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        // The PhotoView gets its own tag and listener as well, so a tap on the image or on the
        // rest of the row reports the same entry.
        holder.mPhotoIv.setTag(position);
        holder.mPhotoIv.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mImageList == null ? 0 : mImageList.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (mOnItemPreviewImageListen != null) {
            mOnItemPreviewImageListen.onItemPreviewImageData(mImageList.get(position));
        }
    }

    protected class PreviewImageVH extends RecyclerView.ViewHolder {
        public PhotoView mPhotoIv;

        public PreviewImageVH(View itemView) {
            super(itemView);
            mPhotoIv = itemView.findViewById(R.id.photo_iv);
        }
    }
}
