/*
 * Builds a right-anchored popup that lists towers in a swipe-to-delete list, holds sliders for
 * flight height and overlap rates, and passes button presses on to the hosting
 * RoutePlaningActivity. The constructor resolves the activity from the context, then inflates and
 * wires every view, so the activity and the towers list are in place before any click. Towers come
 * in through addItem into the shared towers list, which the inner adapter holds by reference.
 * Deleting a row removes it from that list and reports the index through OnItemChangelistener.
 * Slider changes are held to a floor and passed to OnValueChangeListener.
 */
package com.telrevo.powerline.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.RoutePlaningActivity;
import com.telrevo.powerline.widgt.SwipeLinearLayout;
import com.yanzhenjie.permission.bean.Tower;

import java.util.ArrayList;
import java.util.List;

public class RouteTowerInfoPopwindow {

    private Context mContext;
    private View popupView;
    private PopupWindow popupWindow;
    private ImageView closeBtn;

    private Spinner routeModel;
    /**
     * Public so callers can read the current values directly; each one has a lower bound enforced
     * in its change listener.
     */
    public SeekBar abovetower, side_overlap_rate, heading_overlap_rate;
    private Button confirm, cancel,gen_waypoint,setting;
    /**
     * Callers add and clear towers through this adapter so that the ListView is refreshed along
     * with the list.
     */
    public TowerInfoAdapter towerInfoAdapter;
    RoutePlaningActivity routePlaningActivity;
    private LinearLayout route_setting_layout;
    private ListView towerInfoList;
    private TextView flyspeedtext;
    /**
     * Last speed passed to updateFlySpeed; it starts at 0, so the label reads 0.0m/s until the
     * first update.
     */
    public float flySpeed = 0;
    private TextView abovetowertext, side_overlap_ratetext, heading_overlap_ratetext;
    /**
     * Starting progress given to both overlap sliders by inidata.
     */
    private int RATE = 80;
    /**
     * Starting progress given to the height slider by inidata.
     */
    private int FLYHEIGTH = 30;
    private ImageView exchange_start;
    /**
     * Backing list for towerInfoAdapter. The adapter keeps this same reference, so a change made
     * through either one is seen by both.
     */
    public ArrayList<Tower> towers;


    /**
     * Receives slider values after clamping: height is at least 1 and the overlap rates are at
     * least 30. It is called on every progress change, including changes made from code such as
     * inidata.
     */
    public interface OnValueChangeListener {
        void OnAbovetower(int position);
        void Onside_overlap_rate(int position);
        void Onheading_overlap_rate(int position);
    }
    /**
     * The slider listeners call this without a null check, so it must be registered before inidata
     * runs or any slider moves.
     */
    public OnValueChangeListener mOnValueChangeListener;
    public void onValueChangeListener(OnValueChangeListener listener) {
        this.mOnValueChangeListener = listener;
    }

    public interface OnItemChangelistener {
        void OnItemChange(int position);
    }

    /**
     * Called with the removed row's index after a tower is deleted, before the list view is
     * refreshed; the listeners call it without a null check.
     */
    public OnItemChangelistener onItemChangeListener;

    public void setOnItemChangeListener(OnItemChangelistener listener) {
        this.onItemChangeListener = listener;
    }

    /**
     * getActivity gives null unless the context is a RoutePlaningActivity, and the button handlers
     * wired in initPopWindow call into that activity.
     */
    public RouteTowerInfoPopwindow(Context mContext) {
        super();
        this.mContext = mContext;
        this.towers = new ArrayList<>();
        routePlaningActivity = getActivity(this.mContext);
        initPopWindow();
    }

    /**
     * Shows the popup pinned to the right edge with no offset.
     */
    public void show() {
        popupWindow.update();
        popupWindow.showAtLocation(popupView, Gravity.RIGHT, 0, 0);
    }

    public void addItem(Tower mTower) {
        towerInfoAdapter.addItem(mTower);
    }

    /**
     * Each setProgress fires its slider listener when the value actually changes, so the value
     * listener and the labels update too. With these numbers the height bar reads 30m on a 0–100
     * scale and both overlap bars read 80% on a 0–90 scale.
     */
    public void inidata() {
        //飞行器高度
        abovetower.setMax(100);
        abovetower.setProgress(this.FLYHEIGTH);
        //侧向重叠率
        side_overlap_rate.setMax(90);
        side_overlap_rate.setProgress(this.RATE);
        //航向重叠率
        heading_overlap_rate.setMax(90);
        heading_overlap_rate.setProgress(this.RATE);


    }

    /**
     * String.valueOf on a float always prints a decimal part, so a speed of 5 shows as 5.0m/s.
     */
    public void updateFlySpeed(float speed) {
        this.flySpeed = speed;
        flyspeedtext.setText(String.valueOf(flySpeed) + "m/s");

    }


    /**
     * Runs once from the constructor. It must finish before addItem, inidata or updateFlySpeed are
     * used, because those methods rely on the views and the adapter created here.
     */
    private void initPopWindow() {

        popupWindow = new PopupWindow(mContext);
        popupView = LayoutInflater.from(mContext).inflate(R.layout.routetowerinfo, null);
        popupWindow.setContentView(popupView);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fixed width in pixels with full height.
        popupWindow.setWidth(820);

//设置弹窗之外的背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#AA000000")));
        //设置解决获得焦点
        popupWindow.setFocusable(false);
        //是否允许点击弹窗之外（非弹窗内容点击事件获取不到）
        popupWindow.setOutsideTouchable(false);


        towerInfoList = (ListView) popupView.findViewById(R.id.project_list);
        // Gets the same towers list, not a copy, so addItem and clearItem change this.towers.
        towerInfoAdapter = new TowerInfoAdapter(mContext, towers);
        towerInfoList.setAdapter(towerInfoAdapter);
        route_setting_layout = (LinearLayout) popupView.findViewById(R.id.route_setting_layout);

        //航线模式
        routeModel = (Spinner) popupView.findViewById(R.id.routeModel);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.route, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        routeModel.setAdapter(adapter);

        abovetower = (SeekBar) popupView.findViewById(R.id.abovetower);

        abovetowertext = (TextView) popupView.findViewById(R.id.abovetowertext);
        abovetower.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
                // Progress 0 is pushed back to 1. That setProgress call runs this listener again
                // with 1 through the else branch, and this branch then reports 1 once more, so the
                // value listener sees 1 twice.
                if (progress < 1) {
                    abovetower.setProgress(1);
                    mOnValueChangeListener.OnAbovetower(1);
                    abovetowertext.setText(1 + "m");
                } else {
                    mOnValueChangeListener.OnAbovetower(progress);
                    abovetowertext.setText(progress + "m");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        flyspeedtext = (TextView) popupView.findViewById(R.id.flyspeedtext);
        flyspeedtext.setText(this.flySpeed + "m/s");

        //设置侧向重叠率
        side_overlap_rate = (SeekBar) popupView.findViewById(R.id.side_overlap_rate);
        side_overlap_ratetext = (TextView) popupView.findViewById(R.id.side_overlap_ratetext);

        side_overlap_rate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
                // Same clamp with a floor of 30: dragging to 10 snaps the bar back to 30 and
                // reports 30%.
                if (progress < 30) {
                    side_overlap_rate.setProgress(30);
                    mOnValueChangeListener.Onside_overlap_rate(30);
                    side_overlap_ratetext.setText(30 + "%");
                } else {
                    mOnValueChangeListener.Onside_overlap_rate(progress);
                    side_overlap_ratetext.setText(progress + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //航向重叠率
        heading_overlap_rate = (SeekBar) popupView.findViewById(R.id.heading_overlap_rate);
        heading_overlap_ratetext = (TextView) popupView.findViewById(R.id.heading_overlap_ratetext);
        heading_overlap_rate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
                // Same clamp as the side overlap slider: anything below 30 is reported and shown
                // as 30.
                if (progress < 30) {
                    heading_overlap_rate.setProgress(30);
                    mOnValueChangeListener.Onheading_overlap_rate(30);
                    heading_overlap_ratetext.setText(30 + "%");
                } else {
                    mOnValueChangeListener.Onheading_overlap_rate(progress);
                    heading_overlap_ratetext.setText(progress + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        //关闭当前弹框
        closeBtn = (ImageView) popupView.findViewById(R.id.close_pop);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only hides the window; the tower list and slider values stay as they are for the
                // next show.
                popupWindow.dismiss();
            }
        });

        gen_waypoint = (Button) popupView.findViewById(R.id.gen_waypoint);
        gen_waypoint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The map is cleared before waypoints are rebuilt from the towers, and then the
                // polygon and the polyline are drawn. inidata then resets the sliders, which sends
                // their defaults to the value listener.
                routePlaningActivity.clearMap();
                routePlaningActivity.genWaypointFromTower();
                routePlaningActivity.drawPolygonOnMap();
                routePlaningActivity.drawPolylineOnMap();
                inidata();
                setting.setClickable(true);
            }
        });
        cancel = (Button) popupView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the activity's tower locations and the map, then empties the shared list
                // through the adapter so the rows disappear.
                routePlaningActivity.clearTowerLocation();
                routePlaningActivity.clearMap();
                towerInfoAdapter.clearItem();
            }
        });
        confirm = (Button) popupView.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands waypoint generation over to the activity; nothing in this popup changes.
                routePlaningActivity.genWaypoint();
            }
        });

        exchange_start = (ImageView) popupView.findViewById(R.id.exchange_start);
        exchange_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the start point in the activity, then runs the gen_waypoint handler so the
                // map is cleared and redrawn with the new start.
                routePlaningActivity.Exchange_waypointStart();
                gen_waypoint.performClick();
            }
        });
        setting = (Button) popupView.findViewById(R.id.setting);
        setting.setClickable(false);
        setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both panels share the space and use INVISIBLE, not GONE, so the layout keeps its
                // size. The button label names the panel that the next click will show.
                if (route_setting_layout.getVisibility() == View.INVISIBLE) {
                    towerInfoList.setVisibility(View.INVISIBLE);
                    route_setting_layout.setVisibility(View.VISIBLE);
                    setting.setText("杆塔列表");
                } else {
                    towerInfoList.setVisibility(View.VISIBLE);
                    route_setting_layout.setVisibility(View.INVISIBLE);
                    setting.setText("航线设置");
                }

            }
        });


    }

    /**
     * Gives the context cast to RoutePlaningActivity, or null when the context is null or of any
     * other type.
     */
    public static RoutePlaningActivity getActivity(Context mContext) {
        if (mContext == null) {
            return null;
        }

        if (mContext instanceof RoutePlaningActivity) {
            RoutePlaningActivity activity = (RoutePlaningActivity) mContext;
            return activity;
        } else {
            return null;
        }
    }


    /**
     * Its rows are swipe layouts; it keeps every row layout it inflates so that a swipe on one row
     * can act on the others.
     */
    class TowerInfoAdapter extends BaseAdapter implements SwipeLinearLayout.OnSwipeListener {
        public ArrayList<Tower> mlist;
        private Context mContext;
        LayoutInflater inflater;

        /**
         * A row is added only when a new view is inflated, so recycled views are never added
         * twice.
         */
        List<SwipeLinearLayout> swipeLinearLayouts = new ArrayList<>();


        TowerInfoAdapter(Context mContext, ArrayList<Tower> mlist) {
            this.mContext = mContext;
            this.mlist = mlist;
        }

        public void addItem(Tower mTower) {
            mlist.add(mTower);
            notifyDataSetChanged();
        }

        public void clearItem() {
            mlist.clear();
            notifyDataSetChanged();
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
            // The position is used as the id, so ids shift after a deletion.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            inflater = LayoutInflater.from(mContext);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.towerinfo_listitem, null);
                holder = new ViewHolder(convertView);
                swipeLinearLayouts.add(holder.sll);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Resets the scroll offset on every bind so a recycled view does not keep the swipe
            // position of its previous item.
            holder.sll.scrollTo(0, 0);
            final ViewHolder finalHolder = holder;
            // The listeners are bound again on each bind because a recycled view now stands for a
            // different position i.
            holder.ll_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls scrollAuto(DIRECTION_SHRINK) on this row's swipe layout, the same call
                    // onDirectionJudged makes on the other rows.
                    finalHolder.sll.scrollAuto(SwipeLinearLayout.DIRECTION_SHRINK);
                }
            });
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position bound to this view, reports that index, then
                    // refreshes so the later rows move up. Deleting row 1 of 3 leaves the former
                    // row 2 at position 1.
                    mlist.remove(i);
                    onItemChangeListener.OnItemChange(i);
                    TowerInfoAdapter.this.notifyDataSetChanged();
                    finalHolder.sll.scrollAuto(SwipeLinearLayout.DIRECTION_SHRINK);
                }
            });


// 填充杆塔数据
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            // Name, alt and altitude are all shown as plain text, with no unit added.
            tv_name.setText(mlist.get(i).name);

            TextView tower_h = convertView.findViewById(R.id.tower_h);
            tower_h.setText(String.valueOf(mlist.get(i).alt));
            TextView altiu = convertView.findViewById(R.id.altiu);
            altiu.setText(String.valueOf(mlist.get(i).altitude));
            return convertView;

        }

        /**
         * Caches the row's three views and registers the adapter as the swipe listener once for
         * each inflated row.
         */
        class ViewHolder {
            SwipeLinearLayout sll;
            View ll_left, tv_delete;

            public ViewHolder(View view) {
                this.sll = (SwipeLinearLayout) view.findViewById(R.id.sll);
                this.ll_left = view.findViewById(R.id.ll_left);
                this.tv_delete = view.findViewById(R.id.tv_delete);

                this.sll.setOnSwipeListener(TowerInfoAdapter.this);
            }

        }

        /**
         * When the direction is not left, scrollAuto(DIRECTION_SHRINK) runs on every tracked row, the swiped one
         * included. When it is left, it runs on every row except the swiped one, so only the
         * swiped row is left as it is.
         */
        @Override
        public void onDirectionJudged(SwipeLinearLayout swipe, boolean isLeft) {
            if (!isLeft) {
                for (SwipeLinearLayout sll : swipeLinearLayouts) {
                    if (sll == null) continue;
                    sll.scrollAuto(SwipeLinearLayout.DIRECTION_SHRINK);
                }
            } else {
                for (SwipeLinearLayout sll : swipeLinearLayouts) {
                    if (sll == null) continue;
                    if (sll.equals(swipe)) {
                        continue;
                    }
                    sll.scrollAuto(SwipeLinearLayout.DIRECTION_SHRINK);
                }
            }

        }
    }
}
