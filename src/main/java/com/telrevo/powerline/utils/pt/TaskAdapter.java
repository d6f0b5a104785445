/*
 * Shows each task as one row with its name, date range and tower count, reading the list that the
 * popup's task response passes in.
 */
package com.telrevo.powerline.utils.pt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.pt.Task;

import java.util.ArrayList;
import java.util.List;

/*
    任务列表适配器
 */
class TaskAdapter extends BaseAdapter {

    private Context mContext;
    private List<Task> mlist;
    private TextView taskName;
    private TextView taskDate;
    private TextView totalNum;

    /**
     * The empty ArrayList is replaced at once, so the adapter reads the caller's list itself, and
     * that list must not be null.
     */
    TaskAdapter(Context context, List<Task> list) {
        mContext = context;
        this.mlist = new ArrayList<>();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored; the row fields
        // below serve only as temporaries for this call.
        View myView = LayoutInflater.from(mContext).inflate(R.layout.tasklist_item, null);

        taskName = (TextView) myView.findViewById(R.id.task_name);
        taskName.setText(mlist.get(position).name);

        taskDate = (TextView) myView.findViewById(R.id.task_date);
        taskDate.setText("日期：" + mlist.get(position).startTime + "至" + mlist.get(position).endTime);

        totalNum = (TextView) myView.findViewById(R.id.total);
        totalNum.setText("杆塔总数：" + mlist.get(position).towerCount);
        return myView;
    }
}
