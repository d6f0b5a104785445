/*
 * Displays already uploaded report records as a plain RecyclerView list without grouping, one row
 * per AlreadyReportData showing its title and pole type. The data list is supplied through
 * restoreData, which replaces it and redraws every row; until then the adapter shows nothing. Each
 * row tags three image buttons with its position. onClick forwards only that position to an
 * OnItemClickAllReportListen, which can fetch the record with getItemData.
 */
package com.ralsatro.xiaocai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.interfaces.OnItemClickAllReportListen;
import com.yanzhenjie.permission.bean.AlreadyReportData;

import java.util.List;

public class AlreadyReportAdapter extends RecyclerView.Adapter<AlreadyReportAdapter.AlreadyReportVH> implements View.OnClickListener {
    private List<AlreadyReportData> mDatas;
    private OnItemClickAllReportListen onItemClickAllReportListen;

    /**
     * Replaces the list reference rather than copying it, and the full refresh rebinds all
     * position tags for the new contents.
     */
    public void restoreData(List<AlreadyReportData> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnItemClickAllReportListen(OnItemClickAllReportListen onItemClickAllReportListen) {
        this.onItemClickAllReportListen = onItemClickAllReportListen;
    }

    @NonNull
    @Override
    public AlreadyReportVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_already_report, parent, false);
        return new AlreadyReportVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlreadyReportVH holder, int position) {

        holder.setData(mDatas.get(position));
        // Tags are rewritten on each bind so that recycled holders report their current position.
        holder.mMakeImageIv.setTag(position);
        holder.mMakeImageIv.setOnClickListener(this);
        holder.mReportImageIv.setTag(position);
        holder.mReportImageIv.setOnClickListener(this);
        holder.reReportImageIv.setTag(position);
        holder.reReportImageIv.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // mDatas stays null until restoreData is called, and this check turns that into an empty
        // list.
        return mDatas == null ? 0 : mDatas.size();
    }

    public AlreadyReportData getItemData(int position) {
        return mDatas.get(position);
    }

    @Override
    public void onClick(View v) {
        // Matches handle_image_iv, the id the row's first button is found by; a missing listener
        // drops the click silently.
        if (v.getId() == R.id.handle_image_iv) {
            if (onItemClickAllReportListen != null) {
                onItemClickAllReportListen.onItemMakeImageClick((Integer) v.getTag());
            }

        } else if (v.getId() == R.id.report_image_data_iv) {
            if (onItemClickAllReportListen != null) {
                onItemClickAllReportListen.onItemReportImageClick((Integer) v.getTag());
            }

        } else if (v.getId() == R.id.re_report_iv) {
            if (onItemClickAllReportListen != null) {
                onItemClickAllReportListen.onItemReReportData((Integer) v.getTag());
            }
        }
    }


    protected class AlreadyReportVH extends RecyclerView.ViewHolder {
        private TextView mNameTv;//水泥杆7661415-白坨线-4710-I
        private TextView mPoloTypeTv;//翼型1
        private ImageView mMakeImageIv;
        private ImageView mReportImageIv;
        private ImageView reReportImageIv;//重新上报

        public AlreadyReportVH(@NonNull View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.name_tv);
            mPoloTypeTv = itemView.findViewById(R.id.polo_type_tv);
            mMakeImageIv = itemView.findViewById(R.id.handle_image_iv);
            mReportImageIv = itemView.findViewById(R.id.report_image_data_iv);
            reReportImageIv = itemView.findViewById(R.id.re_report_iv);
        }

        /**
         * Only the two text fields change with the data; the button images come from the layout.
         */
        void setData(AlreadyReportData item) {
            mNameTv.setText(item.getTitleName());
            mPoloTypeTv.setText(item.getPoleTypeName());

        }
    }
}
