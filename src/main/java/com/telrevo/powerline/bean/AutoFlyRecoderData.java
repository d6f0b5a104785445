/*
 * A group of saved auto-flight records of one pole type: the first record's id, name, time and
 * route, the records themselves, the route as waypoints and its photo (yaw) entries, and how many
 * of them were shot (count) out of total.
 */
package com.telrevo.powerline.bean;

import com.ralsatro.xiaocai.bean.RouteData;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.RowDataLocal;

import java.util.ArrayList;
import java.util.List;

public class AutoFlyRecoderData {
    public String id;
    public String name;
    public String time;
    public String dataStr;
    public int count;
    public int total;
    public List<RealmParamData> list = new ArrayList<>();
    public ArrayList<RowDataLocal> rowDataLocals = new ArrayList<>();
    public ArrayList<RouteData.YawSubData> yawSubDatas = new ArrayList<>();
}
