/*
 * Lists TownerType entries by typeName, with a divider under every row except the last. A tap and
 * a long press both read the row's tag position and pass the entry to the OnItemTwonerTypeListen.
 * The long press also passes the position.
 */
package com.ralsatro.xiaocai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.interfaces.OnItemTwonerTypeListen;
import com.yanzhenjie.permission.bean.TownerType;

import java.util.ArrayList;

public class TownerTypeAdapter extends RecyclerView.Adapter<TownerTypeAdapter.TownerTypeVH> implements View.OnClickListener, View.OnLongClickListener {
    private ArrayList<TownerType> mTownerTypes;
    private OnItemTwonerTypeListen mOnItemTwonerTypeListen;

    public TownerTypeAdapter(ArrayList<TownerType> townerTypes) {
        mTownerTypes = townerTypes;
    }

    public void setOnItemTwonerTypeListen(OnItemTwonerTypeListen onItemTwonerTypeListen) {
        mOnItemTwonerTypeListen = onItemTwonerTypeListen;
    }

    @Override
    public TownerTypeVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_towner_type, parent, false);
        return new TownerTypeVH(view);
    }

    @Override
    public void onBindViewHolder(TownerTypeVH holder, int position) {
        TownerType townerType = mTownerTypes.get(position);
        // The position tag links the shared click handlers back to the entry. It is set on every
        // bind because recycled views are reused at other positions.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        holder.setData(position, townerType);
    }

    @Override
    public int getItemCount() {
        return mTownerTypes == null ? 0 : mTownerTypes.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        TownerType type = mTownerTypes.get(position);
        if (mOnItemTwonerTypeListen != null) {
            mOnItemTwonerTypeListen.onItemClick(type);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = (int) view.getTag();
        TownerType type = mTownerTypes.get(position);
        if (mOnItemTwonerTypeListen != null) {
            mOnItemTwonerTypeListen.onItemLongClick(type, position);
        }
        // Returning true consumes the long press even when no listener is set, so the normal click
        // does not fire after it.
        return true;
    }

    protected class TownerTypeVH extends RecyclerView.ViewHolder {
        private TextView mNameTv;
        private View mLineV;

        public TownerTypeVH(View view) {
            super(view);
            mNameTv = view.findViewById(R.id.name_tv);
            mLineV = view.findViewById(R.id.line_v);
        }

        void setData(int position, TownerType townerType) {
            mNameTv.setText(townerType.typeName);
            // The divider is hidden on the last row only; in a list of 3 it is hidden at position
            // 2. The else branch restores it when a view that was last is recycled into an earlier
            // slot. INVISIBLE keeps the divider's space in the layout.
            if (position == mTownerTypes.size() - 1) {
                mLineV.setVisibility(View.INVISIBLE);
            } else {
                mLineV.setVisibility(View.VISIBLE);
            }
        }
    }
}
