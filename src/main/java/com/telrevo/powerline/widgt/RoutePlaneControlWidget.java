/*
 * A control bar with four clickable sections that choose a route planning mode and open popups
 * owned by the hosting RoutePlaningActivity. The hand-drive, map and tower sections store the
 * chosen mode in the public routeModel field and then show the activity's tower info popup. The
 * route setting section shows the activity's route popup. Only the two-argument constructor
 * inflates the layout, wires the buttons and resolves the activity.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telrevo.powerline.R;
import com.telrevo.powerline.RoutePlaningActivity;
import com.telrevo.powerline.utils.RoutepopupWindow;

public class RoutePlaneControlWidget extends LinearLayout {

    private View view;
    private LinearLayout Hand_drive;
    private LinearLayout Map_Task;
    private LinearLayout Route_Setting;
    private LinearLayout Tower_select;

    private Context mContext;
    public RoutePlaningActivity.RouteModel routeModel;

    public RoutePlaneControlWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.routeplancontrolwidget, this, true);
        //ini
        Hand_drive = (LinearLayout) findViewById(R.id.hand_drive);
        Map_Task = (LinearLayout) findViewById(R.id.map_task);
        Route_Setting = (LinearLayout) findViewById(R.id.route_setting);
        Tower_select = (LinearLayout) findViewById(R.id.tower_selct);
        initButtons();
        //ini model
        routePlaningActivity = RoutePlaneControlWidget.getActivity(mContext);
        // The mode starts as HANDFLY until a section is clicked.
        routeModel = RoutePlaningActivity.RouteModel.HANDFLY;
    }

    /**
     * Matches only a context that is itself a RoutePlaningActivity; a context wrapping one returns
     * null.
     */
    public static RoutePlaningActivity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof RoutePlaningActivity) {
            return (RoutePlaningActivity) context;
        }
        return null;
    }

    /**
     * These constructors neither inflate nor wire anything, so the section fields and
     * routePlaningActivity stay null.
     */
    public RoutePlaneControlWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RoutePlaneControlWidget(Context context) {
        super(context);
    }


    private RoutepopupWindow routepopupWindow;
    RoutePlaningActivity routePlaningActivity;
    private void initButtons() {
        Hand_drive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is assigned before the popup is shown, so routeModel already holds the
                // new choice when the popup appears.
                routeModel = RoutePlaningActivity.RouteModel.HANDFLY;
                routePlaningActivity.routeTowerInfoPopwindow.show();

            }
        });
        Map_Task.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                routeModel = RoutePlaningActivity.RouteModel.MAP;
                routePlaningActivity.routeTowerInfoPopwindow.show();

            }
        });
        Tower_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                routeModel = RoutePlaningActivity.RouteModel.TOWER;
                routePlaningActivity.routeTowerInfoPopwindow.show();
            }
        });
        Route_Setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button changes no mode and only opens the activity's route settings popup.
                routePlaningActivity.routepopupWindow.show();
            }
        });
   }
}
