/*
 * Batch request reporting positions: ParamData holds a list of Data, each tying a time, uavSn,
 * longitude and latitude to a taskId, dataId and dataType.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseRequest;

import java.util.List;

public class PostLocationReq extends BaseRequest {

    public static class SysParams {
        public String businessCode;
        public ParamData paramData;
        public String apiUrl;

        public static class ParamData {
            public List<Data> data;

            /**
             * All fields, coordinates included, are strings, so numbers must be formatted as text
             * before sending.
             */
            public static class Data {
                public String liveState;
                public String time;
                public String uavSn;
                public String longitude;
                public String latitude;
                public String taskId;
                public String dataId;
                public String dataType;
            }
        }
    }
}
