/*
 * Serializable route point with position, height, picture number, guide positions and yaw entries
 * held as a JSON string. getYawSubDatas parses that string into YawSubData objects on first use
 * and caches the result.
 */
package com.ralsatro.xiaocai.bean;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ralsatro.xiaocai.utils.GsonUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class RouteData implements Serializable{
    public String latitude;
    public String longitude;
    public int id;
    public int serialNumber;
    public String taskId;
    public String towerId;
    public String absoluteH;
    public int pictureNumber;
    /**第一层引导点*/
    public String firstGuideName;
    public int firstGuidePosition;
    /**第二层引导点*/
    public int secondGuidePosition;
    public String yawData;

    /**
     * Cache for the parsed yawData, filled lazily by getYawSubDatas.
     */
    private ArrayList<YawSubData> yawSubDatas;

    public ArrayList<YawSubData> getYawSubDatas() {
        // Parses only when yawData is non-empty and nothing is cached. An empty or null yawData
        // returns null. Once cached, changing yawData still returns the old list. A null parse
        // result is retried on the next call.
        if(!TextUtils.isEmpty(yawData) && yawSubDatas == null) {
            Type type = new TypeToken<ArrayList<YawSubData>>(){}.getType();
            yawSubDatas = GsonUtil.parseStringToList(yawData, type);
        }

        return yawSubDatas;
    }

    public static class YawSubData implements Serializable {
        public double uavYaw;
        public String guideListName;
        public String guideListId;
        public int guidePosition;
        /**使用的任务ID*/
        public String taskId;
        public double gimbalPitch;
    }
}
