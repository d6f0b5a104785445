/*
 * Lists ProjectWaypoint records from the default Realm, filtered by the isfinish flag that a
 * spinner chooses. Every query result is detached with copyFromRealm, so the inner ProjectInfo
 * adapter holds plain objects in mlist, and each reload replaces mlist's contents through addALL.
 * Each row is a SwipeLinearLayout. Its delete view removes every Realm record sharing the row's
 * name and then drops the row from mlist. As swipe listener, the adapter calls
 * scrollAuto(DIRECTION_SHRINK) on other rows when a drag direction is judged.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.yanzhenjie.permission.bean.ProjectWaypoint;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class RouteProjectwidget extends LinearLayout {
    private Context mContext;
    public  Spinner project_state;
    private ListView projectInfoList;
    public ProjectInfo ProjectInfoAdapter;
    private View view;

    /**
     * Inflates routeproject into this layout and fills the spinner from R.array.project. It shows
     * unfinished projects before the selection listener is attached.
     */
    public RouteProjectwidget(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.mContext=context;
        this.view= LayoutInflater.from(mContext).inflate(R.layout.routeproject,this,true);
        project_state= (Spinner) findViewById(R.id.project_state);//项目状态下拉框
        ArrayAdapter<CharSequence> project_stateAdapter = ArrayAdapter.createFromResource(mContext,R.array.project,R.layout.spinner_item);
        project_stateAdapter.setDropDownViewResource(R.layout.spinner_layout);
        project_state.setAdapter(project_stateAdapter);
        // Preselects index 1; the listener below treats index 0 as unfinished and every other
        // index as finished.
        project_state.setSelection(1,true);

        Realm realm = Realm.getDefaultInstance();
        RealmResults<ProjectWaypoint> currentProject = realm.where(ProjectWaypoint.class).equalTo("isfinish",false).findAll();
        // The detached copies fill the ordinary list that the adapter edits, and changes made to
        // them are not written back to Realm.
        List<ProjectWaypoint> copyFromRealmData = realm.copyFromRealm(currentProject);// 复制为脱离Realm管理的数据
        realm.close();

        projectInfoList = (ListView) findViewById(R.id.project_list);//项目信息列表
        ProjectInfoAdapter =new RouteProjectwidget.ProjectInfo(mContext,copyFromRealmData);
        projectInfoList.setAdapter(ProjectInfoAdapter);


        project_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection reruns the query for its state and swaps the adapter contents;
                // addALL already notifies, so the notify call that follows only redraws again.
                if (position==0){//未完成
                    Realm realm = Realm.getDefaultInstance();
                    RealmResults<ProjectWaypoint> currentProject = realm.where(ProjectWaypoint.class).equalTo("isfinish",false).findAll();
                    List<ProjectWaypoint> fromRealmList = realm.copyFromRealm(currentProject);
                    realm.close();
                    ProjectInfoAdapter.addALL(fromRealmList);
                    ProjectInfoAdapter.notifyDataSetChanged();
                }else{//已完成
                    Realm realm = Realm.getDefaultInstance();
                    RealmResults<ProjectWaypoint> currentProject = realm.where(ProjectWaypoint.class).equalTo("isfinish",true).findAll();
                    List<ProjectWaypoint> fromRealmList = realm.copyFromRealm(currentProject);
                    realm.close();
                    ProjectInfoAdapter.addALL(fromRealmList);
                    ProjectInfoAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
    /**
     * Ignores the spinner's current selection. The list is briefly emptied by clearItem and then
     * refilled, and each step notifies the adapter.
     */
    public void reflash(){//重新加载未完成的项目
        ProjectInfoAdapter.clearItem();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ProjectWaypoint> currentProject = realm.where(ProjectWaypoint.class).equalTo("isfinish",false).findAll();
        List<ProjectWaypoint> fromRealmList = realm.copyFromRealm(currentProject);
        realm.close();
        ProjectInfoAdapter.addALL(fromRealmList);

    }
    /**
     * Appends to the displayed list only; nothing is written to Realm.
     */
    public void addItem(ProjectWaypoint item)
    {
        ProjectInfoAdapter.addItem(item);
    }//传入item数据，添加item



    class ProjectInfo extends BaseAdapter implements SwipeLinearLayout.OnSwipeListener {
        private Context mContext;
        private String name;
        private String flydate;
        private int count;
        private TextView project_name,date,progress;
        LayoutInflater inflater;
        public List<ProjectWaypoint> mlist = new ArrayList<>();
        /**
         * This constructor gives mlist its own empty list. The two-argument constructor adopts the
         * caller's list itself, so later adds, clears and removals change that list too.
         */
        ProjectInfo(Context context) {
            this.mContext = context;
        }

        ProjectInfo(Context context, List<ProjectWaypoint> list){
            this.mContext = context;
            this.mlist = list;
        }
        public void addItem(ProjectWaypoint item){
            this.mlist.add(item);
            this.notifyDataSetChanged();
        }
        public void clearItem(){
            this.mlist.clear();
            this.notifyDataSetChanged();
        }

        /**
         * Clears first, so the result is exactly the given list; passing mlist itself would leave
         * it empty.
         */
        public void addALL(List<ProjectWaypoint> list)
        {
            mlist.clear();
            mlist.addAll(list);
            this.notifyDataSetChanged();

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

        /**
         * Reuses row views through a ViewHolder kept in the view's tag; only newly inflated rows
         * add their SwipeLinearLayout to swipeLinearLayouts.
         */
        @Override
        public View getView(final int position, View convertView ,ViewGroup parent) {
            final View view;
            final ViewHolder holder;
            inflater = LayoutInflater.from(mContext);
            if (convertView == null) {
                view = inflater.inflate(R.layout.projectinfoitem, null);
                holder = new ViewHolder(view);
                swipeLinearLayouts.add(holder.sll);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Resets the swipe offset, because a recycled view may still be scrolled from the row
            // it showed before.
            holder.sll.scrollTo(0, 0);
            // The listeners are replaced on every bind so that they act on the current position
            // and holder.
            holder.ll_left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    holder.sll.scrollAuto(SwipeLinearLayout.DIRECTION_SHRINK);
                }
            });
            holder.tv_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The transaction deletes every ProjectWaypoint whose name equals this row's
                    // name, so records sharing a name go together. Only after that is the row
                    // removed from mlist and the list redrawn.
                    final Realm mRealm = Realm.getDefaultInstance();//获得Realm实例
                    mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        final RealmResults<ProjectWaypoint> realmResults = mRealm.where(ProjectWaypoint.class).equalTo("name",mlist.get(position).getName()).findAll();
                        realmResults.deleteAllFromRealm();

                        }
                    });//删除name字段为该项目名字的数据
                    mRealm.close();

                    mlist.remove(position);
                    notifyDataSetChanged();
                    holder.sll.scrollAuto(SwipeLinearLayout.DIRECTION_SHRINK);

                }
            });


            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(4);
            project_name= (TextView) view.findViewById(R.id.project_name);//项目名字
            date=(TextView) view.findViewById(R.id.date);//飞行日期
            progress=(TextView) view.findViewById(R.id.progress);//项目进度

            project_name.setText(mlist.get(position).getName());
            date.setText(mlist.get(position).getFly_Date());
            // Gives the finished share as a percentage. The float cast avoids integer division, so
            // 3 of 8 waypoints gives 37.5, while an empty waypoint list yields NaN or Infinity
            // instead of an exception.
            float p =( mlist.get(position).getFinishCount() /(float) mlist.get(position).getWaypoints().size())*100;
            progress.setText(String.valueOf(p));


            return view;
        }
        /**
         * Gets one entry per inflated row view, so its size follows the number of row views
         * created, not the number of projects.
         */
        List<SwipeLinearLayout> swipeLinearLayouts = new ArrayList<>();

        /**
         * A drag that is not leftward calls scrollAuto(DIRECTION_SHRINK) on every row, the dragged
         * one included. A leftward drag calls it on all rows except the dragged one, which is found
         * with equals.
         */
        @Override
        public void onDirectionJudged(SwipeLinearLayout view, boolean isDragLeft) {
            if (!isDragLeft) {
                for (SwipeLinearLayout swipeLinearLayout : swipeLinearLayouts) {
                    if (swipeLinearLayout == null) {
                        continue;
                    }
                    swipeLinearLayout.scrollAuto(SwipeLinearLayout.DIRECTION_SHRINK);
                }
                return;
            }
            for (SwipeLinearLayout swipeLinearLayout : swipeLinearLayouts) {
                if (swipeLinearLayout == null) {
                    continue;
                }
                if (!swipeLinearLayout.equals(view)) {
                    swipeLinearLayout.scrollAuto(SwipeLinearLayout.DIRECTION_SHRINK);
                }
            }
        }
        class ViewHolder {
            SwipeLinearLayout sll;
            View ll_left;
            View tv_delete;

            /**
             * Finds the swipe container, its left content and delete views, and registers the
             * enclosing adapter as the container's swipe listener.
             */
            public ViewHolder(View v) {
                sll = (SwipeLinearLayout) v.findViewById(R.id.sll);
                ll_left = v.findViewById(R.id.ll_left);
                tv_delete = v.findViewById(R.id.tv_delete);

                sll.setOnSwipeListener(ProjectInfo.this);
            }
        }

    }
}
