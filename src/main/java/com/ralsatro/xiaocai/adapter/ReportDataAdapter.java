/*
 * Shows a list of ReportData rows, each with a Glide-loaded image, a name, a creation time and a
 * toggleable delete mark, and keeps a separate list of the rows marked for deletion. Tapping the
 * delete icon flips the row's isDelete flag and adds the row to, or removes it from, that marked
 * list. Tapping anywhere else on the row forwards its position to the registered
 * OnItemReportDataListen. deleteDatas then removes every marked row from the backing list and
 * refreshes the whole view. The backing list is the same list object that was passed to the
 * constructor.
 */
package com.ralsatro.xiaocai.adapter;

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
import com.ralsatro.xiaocai.interfaces.OnItemReportDataListen;

import java.util.ArrayList;

public class ReportDataAdapter extends RecyclerView.Adapter<ReportDataAdapter.ReportDataVH> implements View.OnClickListener {
    private ArrayList<ReportData> mDataArrayList;
    /**
     * Rows currently marked for deletion. onClick keeps this list in step with each row's isDelete
     * flag, and deleteDatas empties it.
     */
    private ArrayList<ReportData> mDelteDatas = new ArrayList<>();
    private OnItemReportDataListen mOnItemReportDataListen;

    public ReportDataAdapter(ArrayList<ReportData> dataArrayList) {
        mDataArrayList = dataArrayList;
    }

    public void setOnItemReportDataListen(OnItemReportDataListen onItemReportDataListen) {
        mOnItemReportDataListen = onItemReportDataListen;
    }

    public ArrayList<ReportData> getDataArrayList() {
        return mDataArrayList;
    }

    public void deleteDatas() {
        if (mDataArrayList == null) {
            return;
        }
        mDataArrayList.removeAll(mDelteDatas);
        // The marked list is cleared after the removal so it holds no rows that are no longer
        // shown. A full refresh is used because the removed rows may be scattered through the
        // list.
        mDelteDatas.clear();
        notifyDataSetChanged();
    }

    public ArrayList<ReportData> getDelteDatas() {
        return mDelteDatas;
    }

    @Override
    public ReportDataVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_data, parent, false);
        return new ReportDataVH(view);
    }

    @Override
    public void onBindViewHolder(ReportDataVH holder, int position) {
        ReportData reportData = mDataArrayList.get(position);
        // Glide loads the image path with a placeholder, and the custom target writes only a
        // non-null drawable to the icon view.
        Glide.with(holder.itemView).load(reportData.imagePath).placeholder(R.mipmap.placeholder).into(new ImageViewTarget<Drawable>(holder.mIconIv) {
            @Override
            protected void setResource(Drawable resource) {
                if (resource != null) {
                    holder.mIconIv.setImageDrawable(resource);
                }
            }
        });
        holder.mNameTv.setText(reportData.name);
        holder.mTimeTv.setText(reportData.createTime);
        holder.mDeleteIv.setImageResource(reportData.isDelete ? R.mipmap.photo_sure_delete : R.mipmap.photo_normal);
        // The delete icon and the whole row both use this adapter as their click listener and
        // carry the bound position as their tag. onClick tells them apart by view id.
        holder.mDeleteIv.setTag(position);
        holder.mDeleteIv.setOnClickListener(this);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mDataArrayList == null ? 0 : mDataArrayList.size();
    }

    public ReportData getItemData(int position) {
        return mDataArrayList.get(position);
    }

    @Override
    public void onClick(View view) {
        final int position = (int) view.getTag();
        final int id = view.getId();
        if (id == R.id.delete_iv) {
            ReportData data = getItemData(position);
            // The flag and the marked list are updated together so they always agree.
            // notifyItemChanged rebinds only this row, so its icon switches between the two
            // images.
            data.isDelete = !data.isDelete;
            if (data.isDelete) {
                mDelteDatas.add(data);
            } else {
                mDelteDatas.remove(data);
            }
            notifyItemChanged(position);
        } else {
            if (mOnItemReportDataListen != null) {
                mOnItemReportDataListen.onItemClickData(position);
            }
        }
    }

    protected class ReportDataVH extends RecyclerView.ViewHolder {
        private ImageView mIconIv;
        private TextView mNameTv;
        private TextView mTimeTv;
        private ImageView mDeleteIv;

        public ReportDataVH(View itemView) {
            super(itemView);
            mIconIv = itemView.findViewById(R.id.icon_iv);
            mNameTv = itemView.findViewById(R.id.name_tv);
            mTimeTv = itemView.findViewById(R.id.time_tv);
            mDeleteIv = itemView.findViewById(R.id.delete_iv);
        }
    }
}
