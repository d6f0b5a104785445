/*
 * Shows a single-choice dialog listing towers. The constructor inflates the list into this widget
 * and builds one AlertDialog around it, which is reused. selectTower fills the list, shows the
 * dialog, and on a tap rebuilds the tower identifier, sends it to the listener and dismisses.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.telrevo.powerline.R;
import com.yanzhenjie.permission.bean.Tower;

import java.util.ArrayList;
import java.util.List;

public class TowerSelectorWidget extends LinearLayout {
    private View view;
    private Context mContext;

    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    private ListView myListView;
    private MyAdapter1 adapter;

    private OnTowerSelectedListener onTowerSelectedListener;

    public TowerSelectorWidget(Context context) {
        super(context);
        mContext = context;
        // Because attachToRoot is true, view is this widget itself, so the whole widget becomes
        // the dialog content.
        view = LayoutInflater.from(context).inflate(R.layout.powerline_list, this, true);
        myListView = findViewById(R.id.formcustomspinner_list);

        builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        alertDialog = builder.create();
    }


    public void setOnTowerSelectedListener(OnTowerSelectedListener onTowerSelectedListener) {
        this.onTowerSelectedListener = onTowerSelectedListener;
    }

    /**
     * Each call replaces the adapter and click handler, and list positions follow towerList order.
     * Only the part of each name before the first '#' is displayed.
     */
    public void selectTower(ArrayList<Tower> towerList) {
        List<String> myList = new ArrayList<>();
        for (Tower tower : towerList) {
            myList.add(tower.name.split("#")[0]);
        }
        adapter = new MyAdapter1(mContext, myList);
        if (myListView != null) {
            myListView.setAdapter(adapter);
        }
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String towerName = towerList.get(position).name;
                String[] name = towerName.split("#");
                String vGroup = towerList.get(position).vlevel;
                // This prefixes vlevel and keeps the first two '#' parts. For example, vlevel "L"
                // with name "12#3" reports "L12#3". The name must contain '#' for name[1] to
                // exist.
                towerName = vGroup + name[0] + "#" + name[1];
                if (onTowerSelectedListener != null) {
                    onTowerSelectedListener.onTowerSelected(towerName);
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public interface OnTowerSelectedListener {
        void onTowerSelected(String towerNum);
    }
}
