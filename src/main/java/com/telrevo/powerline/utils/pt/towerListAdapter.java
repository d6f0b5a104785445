/*
 * Backs the tower dialog, showing each tower's name, owner and a radio mark; selection is kept on
 * the towerinf objects, and the popup's confirm button reads them through the public mlist.
 */
package com.telrevo.powerline.utils.pt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.pt.towerinf;

import java.util.ArrayList;
import java.util.List;

/*
    杆塔选择列表适配器
 */
public class towerListAdapter extends BaseAdapter {

    private Context mContext;
    public List<towerinf> mlist;
    private TextView towerName;
    private TextView towerOwner;
    private RadioButton towerSelect;

    towerListAdapter(Context context, List<towerinf> list) {
        mContext = context;
        this.mlist = new ArrayList<>();
        mlist = list;
    }

    /**
     * Toggles a row, but only an unselected tower with no userName can become selected; a tower
     * claimed by a user stays unselected, and any selected tower is cleared. The redraw then
     * updates every radio.
     */
    public void select(int i) {

        //判断操作是否合法
        if (!mlist.get(i).isSelected() && mlist.get(i).userName == null) {
            mlist.get(i).setSelected(true);
        } else {
            mlist.get(i).setSelected(false);
        }
        towerListAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // The recycled row is reused when given, so every view below must be set again for each
        // position.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.towerlist_item, null);
        }

        towerName = view.findViewById(R.id.tower_name);
        towerOwner = view.findViewById(R.id.tower_owner);
        towerSelect = view.findViewById(R.id.towerselect_button);
        // The radio only displays state; taps go to the list's item click, which calls select.
        towerSelect.setClickable(false);
        towerSelect.setChecked(mlist.get(position).isSelected());

        towerName.setText(mlist.get(position).towerName);
        if (mlist.get(position).userName == null) {
            towerOwner.setText("未领取");
        } else {
            towerOwner.setText("作业人员：" + mlist.get(position).userName);
        }
        return view;
    }
}
