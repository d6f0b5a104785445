/*
 * Shows each string of the given list as one row. getCount and getItem read the stored list, item
 * ids are the row positions, and getView builds a new row with the string in its name field.
 */
package com.telrevo.powerline.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrevo.powerline.R;

import java.util.ArrayList;
import java.util.List;

class MyAdapter extends BaseAdapter
{
    private Context mContext;
    private List<String> mlist;

    MyAdapter(Context context, List<String> list)
    {
        mContext = context;

        mlist = new ArrayList<>();


        // Keeps a reference to the caller's list rather than a copy, so the rows show whatever
        // that list holds when the ListView asks.
        mlist = list;

    }
    @Override
    public int getCount()
    {
        return mlist.size();
    }

    @Override
    public Object getItem(int i)
    {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.powerline_listitem,null);

        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);


        tv_name.setText(mlist.get(i));

        return itemView;
    }


}
