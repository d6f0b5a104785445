/*
 * Shows PhotoData media previews as rows, each with a zoomable PhotoView and a video marker, and
 * can overlay a live FPVWidget on one row. addFPVData and deleteFPVData each set a one-shot target
 * index and ask for that row to be rebound. onBindViewHolder then inserts or removes the widget
 * and resets the index to -1, so the change happens on exactly one bind. Taps are routed through
 * the adapter's onClick, which reads the position from a view tag.
 */
package com.telrevo.powerline.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.PhotoData;
import com.photoview.PhotoView;

import dji.sdk.media.MediaFile;
import dji.ux.widget.FPVWidget;

import java.util.ArrayList;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewVH> implements View.OnClickListener {

    private ArrayList<PhotoData> photoDatas;
    private OnItemClickListener onItemClickListener;

    /**
     * -1 means no insert is pending. Any other value is the position whose next bind adds an
     * FPVWidget.
     */
    private int addFPVIndex = -1;
    /**
     * Follows the same one-shot rule for removing the widget, and -1 means nothing is pending.
     */
    private int deleteFPVIndex = -1;
    /**
     * The position that currently shows the FPVWidget, and -1 means no row shows it.
     */
    private int fpvIndex = -1;
    public PreviewAdapter(ArrayList<PhotoData> photoDatas){
        this.photoDatas = photoDatas;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public void addFPVData(int index){
        addFPVIndex = index;
        notifyItemChanged(addFPVIndex);
    }

    public void deleteFPVData(int index){
        deleteFPVIndex = index;
        notifyItemChanged(deleteFPVIndex);
    }

    @Override
    public PreviewVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview,
                parent, false);
        PreviewVH holder = new PreviewVH(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewVH holder, int position) {
        MediaFile mediaFile = getItemData(position).mediaFile;
        Bitmap bitmap = mediaFile.getPreview();
        Glide.with(holder.itemView).load(bitmap).placeholder(R.mipmap.placeholder).into(holder.mPhotoIv);

        // Zoom and the video marker are set from the media type only when a usable preview exists.
        // A missing or recycled bitmap gets neither, whatever its type.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (mediaFile.getMediaType() == MediaFile.MediaType.MOV || mediaFile.getMediaType() == MediaFile.MediaType.MP4) {
                holder.mPhotoIv.setZoomable(false);
                holder.mVideoIv.setVisibility(View.VISIBLE);
            }else {
                holder.mPhotoIv.setZoomable(true);
                holder.mVideoIv.setVisibility(View.GONE);
            }
        } else {
            holder.mPhotoIv.setZoomable(false);
            holder.mVideoIv.setVisibility(View.GONE);
        }
        if(addFPVIndex == position){
            addFPVIndex = -1;
            fpvIndex = position;
        }
        // A reused holder drops a widget that belongs to another position.
        if(holder.mFpV != null && fpvIndex != position){
            holder.mItemLy.removeView(holder.mFpV);
            holder.mFpV = null;
        }
        if(fpvIndex == position && holder.mFpV == null){
            // The widget is kept on the holder so that a later deleteFPVData bind can find it and
            // remove it.
            holder.mFpV = new FPVWidget(holder.itemView.getContext());
            holder.mFpV.setSourceCameraSideVisibility(false);
            holder.mFpV.setSourceCameraNameVisibility(false);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Inserting at child index 0 draws the live view beneath the photo and the video
            // marker.
            holder.mItemLy.addView(holder.mFpV,0, lp);
        }
        if(deleteFPVIndex == position){
            deleteFPVIndex = -1;
            if(fpvIndex == position){
                fpvIndex = -1;
            }
            // The null check makes a delete on a row without a widget do nothing.
            if(holder.mFpV != null){
                holder.mItemLy.removeView(holder.mFpV);
                holder.mFpV = null;
            }
        }

        // The tags are keyed by resource id so that the position and the holder can sit side by
        // side on the same view.
        holder.itemView.setTag(R.id.photo_id,position);
        holder.itemView.setTag(R.id.photo_vh,holder);
        holder.itemView.setOnClickListener(this);

        holder.mItemLy.setTag(R.id.photo_id,position);
        holder.mItemLy.setTag(R.id.photo_vh,holder);
        holder.mPhotoIv.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return photoDatas == null?0:photoDatas.size();
    }

    public PhotoData getItemData(int position){
        return photoDatas == null?null:photoDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes whenever items move.
        return position;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.photo_iv) {
            // A photo tap reads the position from its parent item_ly, which requires photo_iv to
            // sit directly inside that RelativeLayout. The listener receives the layout, not the
            // photo.
            RelativeLayout relativeLayout = (RelativeLayout) view.getParent();
            int index = (int) relativeLayout.getTag(R.id.photo_id);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(relativeLayout, index);
            }
        }else {
            int index = (int) view.getTag(R.id.photo_id);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, index);
            }
        }
    }

    public ArrayList<PhotoData> getPhotoDatas() {
        return photoDatas;
    }

    public static class PreviewVH extends RecyclerView.ViewHolder{

        public RelativeLayout mItemLy;
        public PhotoView mPhotoIv;
        public ImageView mVideoIv;
        public FPVWidget mFpV;

        public PreviewVH(View itemView) {
            super(itemView);
            mItemLy = itemView.findViewById(R.id.item_ly);
            mPhotoIv = itemView.findViewById(R.id.photo_iv);
            mVideoIv = itemView.findViewById(R.id.video_iv);
        }
    }
}
