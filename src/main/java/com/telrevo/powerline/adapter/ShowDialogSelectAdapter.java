/*
 * Rows of the settings menu dialog: each ShowDialogBean's name, with a check mark where its
 * true_false flag is set.
 */
package com.telrevo.powerline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.telrevo.powerline.bean.ShowDialogBean;

import java.util.List;

public class ShowDialogSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShowDialogBean> mList;

    public ShowDialogSelectAdapter(Context context, List<ShowDialogBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_checked, parent, false);
        }
        CheckedTextView textView = (CheckedTextView) convertView;
        ShowDialogBean bean = mList.get(position);
        textView.setText(bean.getName());
        textView.setChecked(bean.isTrue_false());
        return convertView;
    }
}
