/*
 * Shows report entries in a RecyclerView, grouped by task, with each row displaying the name and
 * pole type of the entry's reportData and offering three image buttons. onBindViewHolder stores
 * the row position in each button's tag and sends every click to the adapter's own onClick.
 * onClick maps the view id to one listener callback that carries only that position, so the
 * listener looks the entry up again through getItemData. The getGroupName and isGroupHeader
 * overrides build their grouping from the same list.
 */
package com.ralsatro.xiaocai.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.base.StarAdapter;
import com.ralsatro.xiaocai.bean.AllReportData;
import com.ralsatro.xiaocai.interfaces.OnItemClickAllReportListen;
import com.yanzhenjie.permission.bean.AlreadyReportData;

import java.util.ArrayList;

public class AllReportAdapter extends StarAdapter<AllReportAdapter.AllReportVH> implements View.OnClickListener {
    /**
     * Kept by reference, not copied; a null list makes getItemCount report zero rows.
     */
    private ArrayList<AllReportData> datas;
    private OnItemClickAllReportListen onItemClickAllReportListen;

    public AllReportAdapter(ArrayList<AllReportData> datas) {
        this.datas = datas;
    }

    public void setOnItemClickAllReportListen(OnItemClickAllReportListen onItemClickAllReportListen) {
        this.onItemClickAllReportListen = onItemClickAllReportListen;
    }

    @Override
    public String getGroupName(int position) {
        // The label joins createTime, voltName and lineName with hyphens, so T, V and L give
        // "T-V-L"; a null field appears as the text null.
        AllReportData allReportData = datas.get(position);
        return allReportData.createTime + "-" + allReportData.voltName + "-" + allReportData.lineName;
    }

    public AllReportData getItemData(int position) {
        return datas.get(position);
    }

    @Override
    public boolean isGroupHeader(int position) {
        // The first row always opens a group. A later row opens one only when its taskId differs
        // from the row above, so entries of one task must sit next to each other. For taskIds a,
        // a, b the headers fall at positions 0 and 2, and TextUtils.equals treats two null ids as
        // equal.
        if (position == 0) {
            return true;
        }
        String curTaskId = datas.get(position).taskId;
        String forwardTaskId = datas.get(position - 1).taskId;
        return !TextUtils.equals(curTaskId, forwardTaskId);
    }

    @NonNull
    @Override
    public AllReportVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_report, parent, false);
        return new AllReportVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllReportVH holder, int position) {

        holder.setData(datas.get(position).reportData);
        // onClick later casts this tag back to Integer. Every button is tagged again on each bind
        // so that a recycled holder reports its current position.
        holder.mMakeImageIv.setTag(position);
        holder.mMakeImageIv.setOnClickListener(this);
        holder.mReportImageDataIv.setTag(position);
        holder.mReportImageDataIv.setOnClickListener(this);
        holder.reReportImageIv.setTag(position);
        holder.reReportImageIv.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onClick(View v) {
        // Only the three tagged buttons reach here, and a click is dropped silently when no
        // listener is set.
        if (v.getId() == R.id.make_imgae_iv) {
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


    protected class AllReportVH extends RecyclerView.ViewHolder {
        private TextView mNameTv;//水泥杆7661415-白坨线-4710-I
        private TextView mPoloTypeTv;
        private ImageView mMakeImageIv;
        private ImageView mReportImageDataIv;
        private ImageView reReportImageIv;

        public AllReportVH(@NonNull View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.name_tv);
            mPoloTypeTv = itemView.findViewById(R.id.polo_type_tv);
            mMakeImageIv = itemView.findViewById(R.id.make_imgae_iv);
            mReportImageDataIv = itemView.findViewById(R.id.report_image_data_iv);
            reReportImageIv = itemView.findViewById(R.id.re_report_iv);
        }

        void setData(AlreadyReportData item) {
            mNameTv.setText(item.getTitleName());
            mPoloTypeTv.setText(item.getPoleTypeName());

        }
    }
}
