/*
 * Reply carrying one task's details: businessRes wraps status and message around Data, whose
 * paging fields and errList sit beside a SubData holding the task's counts, names, times and its
 * list of Poles. Each Poles entry describes one point with position, heights, guidance strings and
 * two typed lists, routeData and mFilghtguide.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.RouteData;
import com.yanzhenjie.permission.bean.FlightGuide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReceivedLightTasksRes extends BaseResponse {
    public BusinessRes businessRes;

    public static class BusinessRes {
        public int status;
        public String message;
        public Data data;

        public static class Data {
            public int pageTotal;
            public int pageIndex;
            public List<String> errList;
            public SubData data;

            public static class SubData {
                /**
                 * total and done are ints that stay 0 when unset and nothing here keeps done at or
                 * below total, so a ratio such as 3 of 10 must guard against a total of 0 before
                 * dividing.
                 */
                public int total;
                public int done;
                public String executors;
                public String guideType;
                public String id;
                public String taskId;
                public String name;
                public String startTime;
                public String status;
                public String taskType;
                public String taskTypeName;
                public String towerId;
                public String towerName;
                public String lineName; //路线
                public String towerTypes; //杆塔
                public String finishTime;
                public String remark;
                /**
                 * voltageName is typed Object, so check its runtime type before casting.
                 */
                public Object voltageName;
                public String collectState;
                public String createTime;//创建时间
                public String endTime;//结束时间

                public List<Poles> poles;//点位列表

                /**
                 * Poles is Serializable but SubData is not; serializing a Poles fails unless
                 * RouteData, FlightGuide and the value in takeoffListStr are serializable too.
                 */
                public static class Poles implements Serializable {
                    public String towerFlaw;//缺陷列表
                    public String relativeH;
                    public ArrayList<RouteData> routeData;//起飞点集合
                    /**
                     * flightGuide keeps guidance as one string while mFilghtguide holds
                     * FlightGuide objects; nothing here keeps the two in step.
                     */
                    public String flightGuide;//巡检行为
                    public int branchNumber;//分支
                    public ArrayList<FlightGuide> mFilghtguide;//巡检行为集合
                    public String uavModelData;//模型
                    public Object takeoffListStr;
                    public String lineName;//父路线
                    public String otherGuideId;//其他项id
                    public String otherGuideName;//其他项name
                    public String parentId;//点位父Id
                    public String parentName;//点位父name
                    public String poleId;//点位Id
                    public String poleName;//点位name
                    public String poleType;
                    public String poleTypeId;//点位类型id
                    public int sort;//排序
                    public String status;//状态
                    public String value;
                    public String voltName;
                    /**
                     * absoluteH is an int while relativeH is a String and lat and lng are doubles,
                     * so combining them needs conversion.
                     */
                    public int absoluteH;
                    public double lat;
                    public double lng;
                }
            }
        }


    }
}
