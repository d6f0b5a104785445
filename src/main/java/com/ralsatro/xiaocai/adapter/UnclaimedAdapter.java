/*
 * Shows a list of towers, each with a status label and a checkbox, and keeps a running list of
 * selected rows that is reported to the listener after every change. Callers replace the rows
 * through one of three entry points: allRestoreData drops the selection, restoreData keeps it, and
 * selectAllrestoreData replaces it with a given list. A tap on a row's check area toggles the
 * row's isSelect flag and its place in the selection, but only for rows whose status is "10". The
 * holder disables the checkbox for every other status, so the display matches that rule.
 */
package com.ralsatro.xiaocai.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.net.DownloadTaskInfoListRes;
import com.ralsatro.xiaocai.interfaces.OnItemUnclaimedListen;

import java.util.ArrayList;
import java.util.List;

public class UnclaimedAdapter extends RecyclerView.Adapter<UnclaimedAdapter.UnclaimedVH>
        implements View.OnClickListener {
    private OnItemUnclaimedListen mOnItemUnclaimedListen;
    private List<DownloadTaskInfoListRes.BusinessRes.Data> mDatas;
    /**
     * Selected rows in tap order. The same list instance is always the one handed to the listener,
     * so a listener that keeps the reference sees later changes unless it copies the list.
     */
    private List<DownloadTaskInfoListRes.BusinessRes.Data> mSelectDatas = new ArrayList<>();

    public void setOnUnclaimedItemListen(OnItemUnclaimedListen onItemUnclaimedListen) {
        this.mOnItemUnclaimedListen = onItemUnclaimedListen;
    }

    /**
     * The selection is cleared before the listener is told, so the listener receives an empty
     * list. The isSelect flags on the new rows are left as given, and the checkboxes are drawn
     * from those flags.
     */
    public void allRestoreData(List<DownloadTaskInfoListRes.BusinessRes.Data> datas) {
        mSelectDatas.clear();
        this.mDatas = datas;
        notifyDataSetChanged();
        if (mOnItemUnclaimedListen != null) {
            mOnItemUnclaimedListen.onUnclaimedItemSelect(mSelectDatas);
        }
    }

    /**
     * Keeps the current selection and does not notify the listener, so rows selected earlier stay
     * in the selection even if the new list no longer holds them.
     */
    public void restoreData(List<DownloadTaskInfoListRes.BusinessRes.Data> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Copies selectAllDatas into the selection instead of keeping that list, so later changes to
     * the caller's list do not reach it. The rows' isSelect flags are not set here, and the
     * checkboxes only show them as checked if those flags are already true.
     */
    public void selectAllrestoreData(List<DownloadTaskInfoListRes.BusinessRes.Data> datas,
                                     List<DownloadTaskInfoListRes.BusinessRes.Data> selectAllDatas) {
        this.mDatas = datas;
        mSelectDatas.clear();
        mSelectDatas.addAll(selectAllDatas);
        notifyDataSetChanged();
        if (mOnItemUnclaimedListen != null) {
            mOnItemUnclaimedListen.onUnclaimedItemSelect(mSelectDatas);
        }
    }

    @Override
    public UnclaimedAdapter.UnclaimedVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unclaimed, parent, false);
        UnclaimedAdapter.UnclaimedVH unclaimedVH = new UnclaimedAdapter.UnclaimedVH(view);
        return unclaimedVH;
    }

    @Override
    public void onBindViewHolder(@NonNull UnclaimedAdapter.UnclaimedVH holder, int position) {
        DownloadTaskInfoListRes.BusinessRes.Data data = mDatas.get(position);
        holder.setData(data);
        // onClick reads this position tag back to find the row. It is reset on every bind because
        // holders are reused for other positions.
        holder.checkLy.setTag(position);
        holder.checkLy.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        DownloadTaskInfoListRes.BusinessRes.Data responsData = mDatas.get(position);

        String currentStatus = responsData.status;

        // Rows with any status other than "10" are ignored, so taps can only add or remove such
        // rows.
        if (!TextUtils.equals(currentStatus, "10")) {
            return;
        }
        // Example: the first tap on an unselected status "10" row sets isSelect true and appends
        // the row. A second tap clears the flag and removes the row by equals(). Each time only
        // that row is rebound.
        responsData.isSelect = !responsData.isSelect;
        if (responsData.isSelect) {
            mSelectDatas.add(responsData);
        } else {
            mSelectDatas.remove(responsData);
        }

        notifyItemChanged(position);
        if (mOnItemUnclaimedListen != null) {
            mOnItemUnclaimedListen.onUnclaimedItemSelect(mSelectDatas);
        }
    }

    protected class UnclaimedVH extends RecyclerView.ViewHolder {
        private FrameLayout checkLy;
        private ToggleButton mCheck;
        private TextView mNameTv;
        private TextView mValueTv;

        public UnclaimedVH(View itemView) {
            super(itemView);
            checkLy = itemView.findViewById(R.id.check_ly);
            mCheck = itemView.findViewById(R.id.check);
            mNameTv = itemView.findViewById(R.id.name_tv);
            mValueTv = itemView.findViewById(R.id.value_tv);
        }

        void setData(DownloadTaskInfoListRes.BusinessRes.Data data) {
            // "10" is the only status that enables the checkbox, which matches the check in
            // onClick. Any status not listed below clears the label, so a reused holder does not
            // keep an old label.
            mCheck.setEnabled(TextUtils.equals(data.status, "10"));
            mCheck.setChecked(data.isSelect);
            mNameTv.setText(data.towerName);

            if (TextUtils.equals("10", data.status)) {
                mValueTv.setText("未领取");
            } else if (TextUtils.equals("20", data.status)) {
                mValueTv.setText("已领取");
            } else if (TextUtils.equals("30", data.status)) {
                mValueTv.setText("执行中");
            } else if (TextUtils.equals("40", data.status)) {
                mValueTv.setText("已巡检");
            } else if (TextUtils.equals("50", data.status)) {
                mValueTv.setText("已上报");
            } else if (TextUtils.equals("60", data.status)) {
                mValueTv.setText("缺陷已领取");
            } else if (TextUtils.equals("70", data.status)) {
                mValueTv.setText("缺陷已筛查");
            } else {
                mValueTv.setText(null);
            }
        }
    }

    /**
     * Returns the adapter's live list, not a copy.
     */
    public List<DownloadTaskInfoListRes.BusinessRes.Data> getmDatas() {
        return mDatas;
    }
}
