/*
 * Shows tower entries, each with a check icon, and keeps a running list of the checked ones.
 * Tapping the icon flips the entry's isSelected flag, updates the icon, adds the entry to
 * mSelectDatas or removes it, and passes that list to the listener. restoreData starts a new
 * selection. searchDatas swaps the shown list but keeps the selection, so entries checked before a
 * search are still in it afterwards.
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
import com.ralsatro.xiaocai.bean.net.LightHouseRes;
import com.ralsatro.xiaocai.interfaces.OnItemLightHouseListen;

import java.util.ArrayList;
import java.util.List;

public class LightHouseAdpter extends RecyclerView.Adapter<LightHouseAdpter.LightHouseVH> implements View.OnClickListener {
    private List<LightHouseRes.BusinessRes.Data> mDatas;
    /**
     * This is a live list, returned as-is by getSelectDatas and passed to the listener on each
     * toggle, so callers see later changes.
     */
    private List<LightHouseRes.BusinessRes.Data> mSelectDatas = new ArrayList<>();
    private OnItemLightHouseListen mOnItemLightHouseListen;

    public void setOnItemLightHouseListen(OnItemLightHouseListen l) {
        mOnItemLightHouseListen = l;
    }

    public void restoreData(List<LightHouseRes.BusinessRes.Data> datas) {
        mSelectDatas.clear();
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void searchDatas(List<LightHouseRes.BusinessRes.Data> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public List<LightHouseRes.BusinessRes.Data> getSelectDatas() {
        return mSelectDatas;
    }

    @NonNull
    @Override
    public LightHouseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_house, parent, false);
        return new LightHouseVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LightHouseVH holder, int position) {
        holder.setData(mDatas.get(position));
        holder.mCheckIv.setTag(position);
        holder.mCheckIv.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        LightHouseRes.BusinessRes.Data data = mDatas.get(position);
        // The flag on the data object drives both the icon here and setData on rebind, so a
        // recycled row shows the correct checked state.
        data.isSelected = !data.isSelected;
        v.setSelected(data.isSelected);
        if (data.isSelected) {
            mSelectDatas.add(data);
        } else {
            // Removes the entry found by equals, which is the one added when the entry was
            // checked.
            mSelectDatas.remove(data);
        }
        if (mOnItemLightHouseListen != null) {
            mOnItemLightHouseListen.onItemLightHouse(mSelectDatas);
        }
    }

    protected class LightHouseVH extends RecyclerView.ViewHolder {
        private TextView mNameTv;
        private ImageView mCheckIv;

        public LightHouseVH(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.name_tv);
            mCheckIv = itemView.findViewById(R.id.check_iv);
        }

        void setData(LightHouseRes.BusinessRes.Data data) {
            mNameTv.setText(data.towerName);
            mCheckIv.setSelected(data.isSelected);
        }
    }
}
