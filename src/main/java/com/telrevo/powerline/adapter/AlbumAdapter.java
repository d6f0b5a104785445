/*
 * Shows drone media files with a thumbnail and a name, and shows the length in seconds for MOV or
 * MP4 videos. Each row's delete icon and the row itself share one click handler. The handler tells
 * them apart by view id and reads the row index from the view tag set at bind time. Ticking an
 * icon flips PhotoData.isDelete and keeps deleteDatas in step with it. Other row taps are
 * forwarded to the OnItemClickListener.
 */
package com.telrevo.powerline.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.PhotoData;

import dji.sdk.media.MediaFile;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumVH> implements View.OnClickListener {

    /**
     * Held by reference, not copied, so callers that change it must notify this adapter
     * themselves.
     */
    private ArrayList<PhotoData> photoDatas;
    private ArrayList<PhotoData> deleteDatas = new ArrayList<>();//选中的待删除项

    private OnItemClickListener mOnItemClickListen;

    public AlbumAdapter(ArrayList<PhotoData> photoDatas) {
        this.photoDatas = photoDatas;
    }

    public void setOnItemClickListen(OnItemClickListener onItemClickListen) {
        this.mOnItemClickListen = onItemClickListen;
    }

    /**
     * Returns the live selection list, ordered by when items were ticked.
     */
    public ArrayList<PhotoData> getDeleteDatas() {
        return deleteDatas;
    }

    /**
     * Empties the selection list and rebinds every row, so each icon redraws from its item's
     * isDelete flag.
     */
    public void refreshData() {
        deleteDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public AlbumVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_album, viewGroup, false);
        return new AlbumVH(root);
    }

    @Override
    public void onBindViewHolder(AlbumVH albumVH, int i) {
        PhotoData photoData = photoDatas.get(i);
        Bitmap bitmap = photoData.mediaFile.getThumbnail();
        // Glide shows the placeholder image until the thumbnail bitmap is set into the view.
        Glide.with(albumVH.itemView)
                .load(bitmap).placeholder(R.mipmap.placeholder)
                .into(albumVH.mIconThumbIv);

        // Both visibility branches are needed because recycled holders keep the state of their
        // last row. For example, a 12-second video shows "12 s".
        if (photoData.mediaFile.getMediaType() == MediaFile.MediaType.MOV || photoData.mediaFile.getMediaType() == MediaFile.MediaType.MP4) {
            albumVH.mVideoTimeTv.setVisibility(View.VISIBLE);
            albumVH.mAlbumVideoIv.setVisibility(View.VISIBLE);
            albumVH.mVideoTimeTv.setText(photoData.mediaFile.getDurationInSeconds() + " s");
        } else {
            // INVISIBLE rather than GONE keeps the row layout the same size for photos and videos.
            albumVH.mVideoTimeTv.setVisibility(View.INVISIBLE);
            albumVH.mAlbumVideoIv.setVisibility(View.INVISIBLE);

        }

        albumVH.mDeleteIv.setImageResource(photoData.isDelete ? R.mipmap.photo_sure_delete : R.mipmap.photo_normal);
        // The tag carries the bound position so that the shared onClick knows which item was
        // tapped.
        albumVH.mDeleteIv.setTag(i);
        albumVH.mDeleteIv.setOnClickListener(this);

        albumVH.mNameTv.setText(photoData.name);
        albumVH.itemView.setTag(i);
        albumVH.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return photoDatas == null ? 0 : photoDatas.size();
    }

    public PhotoData getItemData(int position) {
        return photoDatas.get(position);
    }

    public ArrayList<PhotoData> getPhotoDatas() {
        return photoDatas;
    }

    @Override
    public void onClick(View v) {
        // Both the delete icon and the row store an Integer tag. The id check routes delete_iv
        // taps to selection and all other taps to the listener.
        int position = (int) v.getTag();
        if (v.getId() == R.id.delete_iv) {
            PhotoData photoData = getItemData(position);
            // Tapping once marks the item and appends it to deleteDatas. Tapping again unmarks it
            // and removes the first equal entry.
            photoData.isDelete = !photoData.isDelete;
            if (photoData.isDelete) {
                deleteDatas.add(photoData);
            } else {
                deleteDatas.remove(photoData);
            }
            // Only this row is rebound, which swaps its icon between the selected and normal
            // image.
            notifyItemChanged(position);
        } else {
            if (mOnItemClickListen != null) {
                mOnItemClickListen.onItemClick(v, position);
            }
        }
    }

    protected class AlbumVH extends RecyclerView.ViewHolder {
        private ImageView mIconThumbIv;
        private ImageView mAlbumVideoIv;
        private TextView mVideoTimeTv;
        private TextView mNameTv;
        private ImageView mDeleteIv;

        public AlbumVH(View itemView) {
            super(itemView);
            mIconThumbIv = itemView.findViewById(R.id.icon_thumb_iv);
            mAlbumVideoIv = itemView.findViewById(R.id.album_video_iv);
            mVideoTimeTv = itemView.findViewById(R.id.video_time_tv);
            mNameTv = itemView.findViewById(R.id.name_tv);
            mDeleteIv = itemView.findViewById(R.id.delete_iv);
        }
    }
}
