/*
 * Shows a half-screen side popup listing the current user's saved automatic flight records for one
 * task and tower, grouped by pole type. On construction it queries Realm, groups the detached
 * copies, parses each group's stored route JSON into waypoints and yaw entries, and hands the
 * surviving groups to the adapter. Tapping a row closes the popup and reports that group to the
 * registered listener, while the close icon only dismisses. Every group's route, waypoint and yaw
 * data is taken from the first record that created the group.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.adapter.AutoFlyRecoderAdapter;
import com.telrevo.powerline.bean.AutoFlyRecoderData;
import com.ralsatro.xiaocai.bean.RouteData;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.RowDataLocal;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoFlyRecoderPop extends PopupWindow implements View.OnClickListener {
    private ImageView closePop;
    private RecyclerView rv;
    private AutoFlyRecoderAdapter adapter;
    private String taskId;
    private String towerId;
    private OnAutoFlyRecoderItemClickListen onAutoFlyRecoderItemClickListen;

    /**
     * The query in loadData reads taskId and towerId, so both are assigned before loadData runs as
     * the last step here.
     */
    public AutoFlyRecoderPop(Context context, String taskId, String towerId) {
        this.taskId = taskId;
        this.towerId = towerId;

        View inflate = View.inflate(context, R.layout.pop_auto_fly_recoder, null);
        closePop = inflate.findViewById(R.id.close_pop);
        rv = inflate.findViewById(R.id.rv);
        closePop = inflate.findViewById(R.id.close_pop);
        closePop.setOnClickListener(this);
        rv = inflate.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        setContentView(inflate);

        // Focusable plus outside-touchable lets a tap outside the window close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // Half the screen width in pixels, truncated: a 1080 px screen gives 540.
        int widthInPx = (int) (DensityUtil.getWidthInPx(context) / 2f);
        setWidth(widthInPx);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadData();
    }

    private void loadData() {
        Realm realm = Realm.getDefaultInstance();
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        // Only records of this user, task and tower with flyType 2 and both a non-null, non-empty
        // autoFlyName and autoFlyRoute are listed.
        RealmResults<RealmParamData> realmResults = realm.where(RealmParamData.class)
                .equalTo("userId", userId)
                .equalTo("taskId", taskId)
                .equalTo("towerId", towerId)
                .equalTo("flyType", 2)
                .isNotEmpty("autoFlyName")
                .isNotEmpty("autoFlyRoute")
                .isNotNull("autoFlyName")
                .isNotNull("autoFlyRoute")
                .findAll();
        // With no matches the adapter is never set and the list stays blank.
        if (realmResults.isEmpty()) {
            realm.close();
            return;
        }
        // copyFromRealm returns unmanaged copies, so the grouping below reads plain objects rather
        // than live Realm results.
        List<RealmParamData> paramData = realm.copyFromRealm(realmResults);
        realm.close();

        // Group records by pole type, skipping records with the same point name and time
        ArrayList<AutoFlyRecoderData> dataArrayList = new ArrayList<>();
        for (RealmParamData next : paramData) {
            if (dataArrayList.isEmpty()) {
                AutoFlyRecoderData data = createSubData(next);
                dataArrayList.add(data);
                continue;
            }
            AutoFlyRecoderData subData = null;
            for (AutoFlyRecoderData data : dataArrayList) {
                // TextUtils.equals treats two nulls as equal, so all records without a poleTypeId
                // fall into one group.
                if (TextUtils.equals(next.poleTypeId, data.id)) {
                    boolean isNeedAdd = true;
                    for (RealmParamData added : data.list) {
                        if (TextUtils.equals(added.towerPointName, next.towerPointName)) {
                            // Times are compared as numbers, so "0100" and "100" count as the same
                            // time; a non-numeric time makes Long.parseLong throw
                            // NumberFormatException.
                            if (Math.abs(Long.parseLong(next.time) - Long.parseLong(added.time)) == 0) {
                                isNeedAdd = false;
                                break;
                            }
                        }
                    }
                    if (isNeedAdd) {
                        data.list.add(next);
                    }
                    // Even a duplicate record marks its group as found, so it never opens a new
                    // group.
                    subData = data;
                    break;
                }
            }
            if (subData == null) {
                subData = createSubData(next);
                dataArrayList.add(subData);
            }
        }
        // count becomes the number of distinct records in the group, and a group stays only while
        // its yaw entries outnumber those records. For example, 5 yaw entries with 2 records is
        // kept; 2 with 2 is dropped.
        Iterator<AutoFlyRecoderData> iterator = dataArrayList.iterator();
        while (iterator.hasNext()) {
            AutoFlyRecoderData next = iterator.next();
            next.count = next.list.size();
            if (next.yawSubDatas.size() <= next.list.size()) {
                iterator.remove();
            }
        }
        adapter = new AutoFlyRecoderAdapter(dataArrayList);
        // The listener indexes the same filtered list given to the adapter, so positions match.
        // Dismissing happens before the callback.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AutoFlyRecoderPop.this.dismiss();
                if (onAutoFlyRecoderItemClickListen != null) {
                    onAutoFlyRecoderItemClickListen.onItemClickData(dataArrayList.get(position));
                }
            }
        });
        rv.setAdapter(adapter);

    }

    /**
     * Builds a group from its first record: id, name, time and raw route come from that record,
     * and the route JSON is converted into rowDataLocals plus a flat yawSubDatas list.
     */
    private AutoFlyRecoderData createSubData(RealmParamData realmParamData) {
        AutoFlyRecoderData autoFlyRecoderData = new AutoFlyRecoderData();
        autoFlyRecoderData.id = realmParamData.poleTypeId;
        autoFlyRecoderData.name = realmParamData.autoFlyName;
        autoFlyRecoderData.time = realmParamData.createTime;
        autoFlyRecoderData.dataStr = realmParamData.autoFlyRoute;
        autoFlyRecoderData.list.add(realmParamData);

        // Routes saved under this exact fixed name are stored as RouteData JSON and are converted
        // field by field into RowDataLocal; all others already use the RowDataLocal format.
        if (TextUtils.equals(realmParamData.autoFlyName,"网络上数据.data")){
            Type type = new TypeToken<ArrayList<RouteData>>() {}.getType();
            ArrayList<RouteData> routeDatas = GsonUtil.parseStringToList(realmParamData.autoFlyRoute,type);
            autoFlyRecoderData.rowDataLocals = new ArrayList<>();
            for (RouteData routeData : routeDatas) {
                RowDataLocal rowDataLocal = new RowDataLocal();
                // Height and coordinates are turned into strings because RowDataLocal holds them
                // as text.
                rowDataLocal.absoluteH = String.valueOf(routeData.absoluteH);
                rowDataLocal.latitude = String.valueOf(routeData.latitude);
                rowDataLocal.longitude = String.valueOf(routeData.longitude);
                rowDataLocal.firstGuideName = routeData.firstGuideName;
                rowDataLocal.serialNumber = routeData.serialNumber;
                autoFlyRecoderData.rowDataLocals.add(rowDataLocal);
                // yawData is always set to an empty list before the skip check, so waypoints
                // without yaw entries still carry a non-null list.
                rowDataLocal.yawData = new ArrayList<>();
                if (routeData.getYawSubDatas() == null||routeData.getYawSubDatas().isEmpty()){
                    continue;
                }
                for (int i = 0; i < routeData.getYawSubDatas().size(); i++) {
                    RouteData.YawSubData yawSubData = routeData.getYawSubDatas().get(i);
                    RowDataLocal.YawDataDTO yawDataDTO = new RowDataLocal.YawDataDTO();
                    yawDataDTO.gimbalPitch = yawSubData.gimbalPitch;
                    // A blank guideListId is replaced with a fixed default id, the same one used
                    // in the other branch.
                    yawDataDTO.guideListId = TextUtils.isEmpty(yawSubData.guideListId) ? "00000000000000000000000000000000" : yawSubData.guideListId;
                    yawDataDTO.guideListName = yawSubData.guideListName;
                    yawDataDTO.uavYaw = yawSubData.uavYaw;
                    rowDataLocal.yawData.add(yawDataDTO);
                    // The original RouteData yaw objects are also collected so total counts every
                    // yaw entry across all waypoints.
                    autoFlyRecoderData.yawSubDatas.add(yawSubData);
                }
            }
        }else {
            Type type = new TypeToken<ArrayList<RowDataLocal>>() {}.getType();
            autoFlyRecoderData.rowDataLocals = GsonUtil.parseStringToList(realmParamData.autoFlyRoute, type);
            for (RowDataLocal rowDataLocal : autoFlyRecoderData.rowDataLocals) {
                if (rowDataLocal.yawData == null || rowDataLocal.yawData.isEmpty()) {
                    continue;
                }
                for (RowDataLocal.YawDataDTO yawDataDTO : rowDataLocal.yawData) {
                    RouteData.YawSubData yawSubData = new RouteData.YawSubData();
                    // Only guideListId and guideListName are copied into the YawSubData, which is
                    // enough for counting and naming.
                    yawSubData.guideListId = TextUtils.isEmpty(yawDataDTO.guideListId) ? "00000000000000000000000000000000" : yawDataDTO.guideListId;
                    yawSubData.guideListName = yawDataDTO.guideListName;
                    autoFlyRecoderData.yawSubDatas.add(yawSubData);
                }
            }
        }


        // total is the yaw entry count of this first record's route; for example, three waypoints
        // with 2, 0 and 3 yaw entries give 5.
        autoFlyRecoderData.total = autoFlyRecoderData.yawSubDatas.size();
        return autoFlyRecoderData;
    }

    /**
     * The listener is read only when a row is clicked, so setting it after construction still
     * takes effect.
     */
    public void setOnAutoFlyRecoderItemClickListen(OnAutoFlyRecoderItemClickListen onAutoFlyRecoderItemClickListen) {
        this.onAutoFlyRecoderItemClickListen = onAutoFlyRecoderItemClickListen;
    }

    public interface OnAutoFlyRecoderItemClickListen {
        void onItemClickData(AutoFlyRecoderData recoderData);
    }

    @Override
    public void onClick(View v) {
        // Used only by the close icon.
        dismiss();
    }
}
