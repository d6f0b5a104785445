/*
 * Report for one task and tower: ParamData carries flight times, takeoff point, counts and types
 * as strings, plus two lists. posData holds per-image records and locationData the tracked
 * positions with heights and angles.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseRequest;

import java.util.List;

public class TaskReportReq extends BaseRequest {

    public static class SysParams {
        public String businessCode;
        public ParamData paramData;
        public String apiUrl;

        public static class ParamData {
            public String taskId;
            //执行人
            public String userId;
            public String towerId;
            public String flightStarTime;
            public String flightEndTime;
            public String takeoffLat;
            /**
             * takeoffLat and takeoffLog are strings, whereas LocationData keeps coordinates as
             * doubles, so values moving between them need parsing or formatting.
             */
            public String takeoffLog;
            public String flightType;
            public String guideType;
            /**
             * imgTotal and locationTotal are strings set apart from the lists; nothing here keeps
             * them equal to the posData and locationData sizes.
             */
            public String imgTotal;
            public String locationTotal;
            public String poleType;
            public String uavLocationData;
            public String taskType;
            public List<PosData> posData;
            public List<LocationData> locationData;

            public static class LocationData {
                public double latitude;
                public double longitude;
                public double relativeH;
                public int id;
                public int angleH;
                public double absoluteH;
                public int angleV;
                public int heading;

                public String taskId;
                public String towerId;
                public String time;
                public String userId;
            }

            public static class PosData {
                public String taskId;
                public String towerId;
                public String towerPointId;
                public String towerPointName;
                /**
                 * isFlaw is an int flag that stays 0 when unset, and PosData keeps its coordinates
                 * as strings.
                 */
                public int isFlaw;
                public String time;
                public String imgName;
                public String latitude;
                public String longitude;
                public int id;
                public String createTime;
                public String userId;
            }
        }
    }
}
