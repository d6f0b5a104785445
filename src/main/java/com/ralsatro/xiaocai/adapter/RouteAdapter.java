/*
 * Lists routes by their lineName and reports the tapped route's data object to an
 * OnItemRouteListen. There is no constructor argument, so the list stays null and the item count
 * stays zero until restoreData supplies a list.
 */
package com.ralsatro.xiaocai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.net.RouteLisRes;
import com.ralsatro.xiaocai.interfaces.OnItemRouteListen;

import java.util.List;

public class RouteAdapter extends RecyclerView.Adapter<RouteAdapter.RouteVH> implements View.OnClickListener {
    private List<RouteLisRes.BusinessRes.Data> mDatas;
    private OnItemRouteListen mOnItemRouteListen;

    public void setOnItemRouteListen(OnItemRouteListen onItemRouteListen) {
        mOnItemRouteListen = onItemRouteListen;
    }

    public void restoreData(List<RouteLisRes.BusinessRes.Data> datas) {
        // The given list is kept by reference, not copied. The whole view is refreshed because the
        // old and new contents are not compared.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RouteVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_list, parent, false);
        return new RouteVH(view);
    }

    @Override
    public void onBindViewHolder(RouteVH holder, int position) {
        holder.setData(mDatas.get(position));
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        // The tag holds the position from the last bind, and that position is used to fetch the
        // route from the current list. If no listener is set, the tap is ignored.
        RouteLisRes.BusinessRes.Data data = mDatas.get(position);
        if (mOnItemRouteListen != null) {
            mOnItemRouteListen.onItemRoute(data);
        }
    }

    protected class RouteVH extends RecyclerView.ViewHolder {
        private TextView mNameTv;

        public RouteVH(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.name_tv);
        }

        void setData(RouteLisRes.BusinessRes.Data data) {
            mNameTv.setText(data.lineName);
        }
    }
}
