/*
 * Same row adapter as the powerlinePart one, but for plain strings: each string becomes the
 * tv_name text of a row inflated from powerline_listitem. The caller's list is kept by reference,
 * and the item id is just the position.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrevo.powerline.R;

import java.util.ArrayList;
import java.util.List;

class MyAdapter1 extends BaseAdapter {
    private Context mContext;
    private List<String> mlist ;

    MyAdapter1(Context context, List<String> list) {
        mContext = context;
        mlist=new ArrayList<>();
        mlist = list;
    }

    @Override
    public int getCount() {
        // A null list given to the constructor makes this throw, because nothing checks it.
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

        // Every call inflates a fresh row and ignores the recycled convertView.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.powerline_listitem, null);
        TextView textView = convertView.findViewById(R.id.tv_name);
        textView.setText(mlist.get(position));
        return convertView;
    }
}
