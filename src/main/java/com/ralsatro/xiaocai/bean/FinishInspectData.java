/*
 * Serializable record of a finished flight for upload. The outer object holds a selection flag,
 * business code, API URL, task creation time and a ParamData payload. ParamData carries flight
 * times, counts, pole type and tower, task and user ids. It also holds three lists: PosData per
 * captured image, LocationData per sampled position and UAVLocationData per route point. Each
 * UAVLocationData nests YawData entries. Every nested class implements Serializable, so the whole
 * tree can be put in an Intent or stream; a new field of a non-Serializable type would make
 * writing it throw NotSerializableException.
 */
package com.ralsatro.xiaocai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 结束飞行的真实要使用的数据
 */
public class FinishInspectData implements Serializable {
    public boolean isSelect;
    public ParamData paramData;
    public String businessCode;
    /**上传的接口地址*/
    public String apiUrl;
    public String createTaskTime;

    public static class ParamData implements Serializable{
        /**
         * count and total are ints, while imgTotal and locationTotal are Strings, so comparing
         * them needs a parse.
         */
        public int count;
        public String flightEndTime;
        public String flightStarTime;
        public String flightType;
        public String imgTotal;
        public List<LocationData> locationData;
        public String locationTotal;
        public String poleType;
        public String poleTypeId;
        public String poleTypeName;
        public List<PosData> posData;
        public List<UAVLocationData> uavLocationData;
        public int flyType;
        public String guideType;
        /**
         * Coordinates here and in the nested lists are Strings, not numbers.
         */
        public String takeoffLat;
        public String takeoffLog;
        public String taskId;
        public String taskType;
        public String titleName;
        public int total;
        public String towerId;
        public String userId;
        public static class PosData implements Serializable{
            /**
             * A long, so file sizes above 2 GB still fit.
             */
            public long tempFileSize;
            public String filePath;
            /**
             * An int flag rather than a boolean.
             */
            public int isFlaw;
            public String towerPointId;
            public String towerPointName;
            public String imgName;
            public String towerId;
            public String taskId;
            public String userId;
            public String id;
            public String createTime;
            public String time;
            //点位的经纬度
            public String latitude;
            public String longitude;
            public String flyTag;
        }

        public static class LocationData implements Serializable{
            public int id;
            public String taskId;
            public String towerId;
            public String userId;
            public String latitude;
            public String longitude;
            public int angleH;  //水平夹角
            public int angleV;  //竖直角度
            public int heading;
            /**
             * A double here, while UAVLocationData keeps absoluteH as a String.
             */
            public double absoluteH;
            public String relativeH;
            //时间戳
            public String time;
        }

        /**
         * Has the same fields as RouteData plus tag. The difference is that yawData is a parsed
         * list here, while RouteData keeps it as a JSON string.
         */
        public static class UAVLocationData implements Serializable{
            public int id;
            public int serialNumber;
            public String taskId;
            public String towerId;
            public String longitude;
            public String latitude;
            public String absoluteH;
            public int pictureNumber;
            public int firstGuidePosition;
            public String firstGuideName;
            public int secondGuidePosition;
            public String tag;
            public List<YawData> yawData;

            /**
             * Has the fields of RouteData.YawSubData plus curentTime.
             */
            public static class YawData implements Serializable{
                //时间
                public String curentTime;
                public String guideListId;
                public String guideListName;
                public int guidePosition;
                //旋转角度
                public double uavYaw;
                /**使用的任务ID*/
                public String taskId;
                public double gimbalPitch;
            }
        }
    }
}
