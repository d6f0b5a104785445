/*
 * Supplies rows to an AdapterView from a list of powerlinePart. Each row is inflated from
 * powerline_listitem, with the part name shown in tv_name. The caller's list is used directly, so
 * later changes to it show up after the view refreshes.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.yanzhenjie.permission.bean.powerlinePart;

import java.util.ArrayList;
import java.util.List;

class MyAdapter extends BaseAdapter {
    private Context mContext;
    private List<powerlinePart> mlist ;

    MyAdapter(Context context, List<powerlinePart> list) {
        mContext = context;
        mlist=new ArrayList<>();
        mlist = list;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, so convertView is never reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.powerline_listitem, null);
        TextView textView = convertView.findViewById(R.id.tv_name);
        textView.setText(mlist.get(position).getPartName());
        return convertView;
    }
}
