/*
 * Serializable model for one pending-execution entry: task id, creation time, guide and fly types,
 * the chosen pole and its index, the response business data and tower statuses.
 */
package com.ralsatro.xiaocai.bean;

import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.yanzhenjie.permission.bean.TownerType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 待执行列表对应模型
 */
public class WaiteExcuteData implements Serializable {

    //塔和状态列表
    public ArrayList<TownerType> townerTypes;
    public int mPolesIndex;
    //任务ID
    public String mTaskId;

    public WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles;

    //创建的时间
    public String createTime;
    public WaiteExecuteDataListRes.BusinessRes businessRes;

    public String mGuideType;

    public int mFlyType;
    /**
     * Only townerTypes is created here; every other reference field stays null until assigned.
     */
    public WaiteExcuteData(){
        townerTypes = new ArrayList<>();
    }
}
