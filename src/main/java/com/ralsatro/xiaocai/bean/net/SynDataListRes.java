/*
 * Reply listing tasks with their full point lists: each Data holds task ids, times, counts, staff
 * and type fields, and poles carries one Poles per point with position, heights, guidance and
 * model data. None of these classes are Serializable, unlike the similar classes in
 * WaiteExecuteDataListRes.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

import java.util.List;

public class SynDataListRes extends BaseResponse {
 public BusinessRes businessRes;

    public static class BusinessRes {
        public int status;
        public String message;
        public List<Data> data;

        public static class Data {
            public String id;
            public String name;
            public String createTime; //创建时间
            public String startTime; //开始时间
            public String endTime; //结束时间
            public String remark; //备注
            public String status;
            public String towerIds;
            public String lineName; //路线
            public String towerName;
            /**
             * Unset total and done stay 0, so any done-over-total ratio must guard against a zero
             * total.
             */
            public int total; //点位总数
            public int done; //点位完成数
            public String executors; //巡检人员
            public String guideType; //攻略id
            public String taskType;
            public String taskTypeName; //任务类型
            public String towerTypes;
            public String finishTime; //完成时间
            public List<Poles> poles; //点位集合
            public String collectState;

            public static class Poles {
                public int sort;
                public String poleId;
                public String poleName;
                public String poleTypeId; //背景id
                public String poleType; //背景
                public String lineName; //父路线
                /**
                 * Named parantId here, whereas the other Poles classes use parentId, so code
                 * copying fields by name must map it by hand.
                 */
                public String parantId; //点位父Id
                public String parentName; //点位父name
                public String otherGuideId;
                public String otherGuideName;
                public int absoluteH; //海拔
                public double lng; //经度
                public double lat; //纬度
                /**
                 * relativeH is an int here but a String in the other Poles classes.
                 */
                public int relativeH;
                public String status; //状态
                public String flightGuide; //巡检行为
                public int branchNumber; //分支
                public String taskId;
                public String uavModelData; //模型
                /**
                 * uavLocationData is a single String, where the other Poles classes carry a
                 * routeData list instead.
                 */
                public String uavLocationData; //起飞点
                public int executeModel; //执行模式
                public int flightType; //点位飞行类型
                public String voltName;
                public String voltageName;
            }
        }


    }

}
