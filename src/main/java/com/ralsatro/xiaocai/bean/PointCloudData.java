/*
 * A named, timestamped group of PointCloudRealData entries under one id.
 */
package com.ralsatro.xiaocai.bean;

import com.yanzhenjie.permission.bean.PointCloudRealData;

import java.util.ArrayList;

public class PointCloudData {
    public String name;
    public String time;
    public String id;
    public ArrayList<PointCloudRealData> datas;
}
