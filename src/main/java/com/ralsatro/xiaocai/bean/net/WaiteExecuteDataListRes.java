/*
 * Reply for one task's points: businessRes wraps status and message around Data, whose paging
 * fields and errList sit beside SubData with task counts, names, times and Poles. Every level
 * implements Serializable, so a whole reply can be serialized at once, provided RouteData,
 * FlightGuide and any takeoffListStr value are serializable too.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.RouteData;
import com.yanzhenjie.permission.bean.FlightGuide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WaiteExecuteDataListRes extends BaseResponse {

    public BusinessRes businessRes;

    public static class BusinessRes implements Serializable{
        public Data data;
        public String message;
        public int status;
        /**
         * An int kept beside the reply data that stays 0 until assigned.
         */
        public int position;

        public static class Data implements Serializable{
            public int pageTotal;
            public int pageIndex;
            public List<String> errList;
            public SubData data;

            public static class SubData implements Serializable{
                public int total; //点位总数
                public int done; //已完成数量
                public String executors;
                public String guideType;
                public String id; //任务id
                public String taskId;
                public String name;
                public String startTime;
                public String status;
                public String taskType;
                public String taskTypeName;
                public String towerId;
                public Object voltageName; //电压
                public String lineName; //路线
                public String towerTypes; //杆塔
                public String finishTime;
                public String remark;
                public String collectState;
                public String createTime;//创建时间
                public String endTime;//结束时间

                public List<Poles> poles;//点位列表

                public static class Poles implements Serializable{
                    public String poleId;//点位id
                    public String poleName;//点位名称
                    public String poleType;//背景
                    /**
                     * relativeH is a String while absoluteH is an int and lat and lng are doubles,
                     * so height arithmetic needs parsing first.
                     */
                    public String relativeH;
                    public String status;//状态
                    public int absoluteH;
                    public double lat;
                    public double lng;
                    public String flightGuide;//巡检行为
                    public String otherGuideId;
                    public String otherGuideName;
                    public String parentId;//点位父Id
                    public String parentName;//点位父name
                    public String poleTypeId;//点位类型id
                    public ArrayList<RouteData> routeData;//起飞点集合
                    public String uavModelData;//模型
                    public Object takeoffListStr;
                    public String value;
                    public String voltName;

                    /**
                     * tempTotal and tempCount start at 0 and have no counterpart in
                     * ReceivedLightTasksRes.Poles, so copying between the two leaves them unset.
                     */
                    public int tempTotal;
                    public int tempCount;
                    public int branchNumber;//分支
                    /**
                     * Defaults to false until set, so a freshly built Poles starts as not updated.
                     */
                    public boolean isUpdate;//是否本地更新
                    public String lineName;//父路线
                    public int sort;//排序
                    /**
                     * The two guidance forms, flightGuide text and this FlightGuide list, are
                     * separate fields, and nothing here keeps them in step.
                     */
                    public ArrayList<FlightGuide> mFilghtguide;//巡检行为集合
                    public String towerFlaw;//缺陷集合


                }
            }

        }
    }
}
