/*
 * Request describing one image file for a task and tower: file identity, a url and a second
 * smaller-image url, names, size, shoot time and guidance ids.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseRequest;

public class ReportImageReq extends BaseRequest {

    public static class SysParams {
        public String businessCode;
        public ParamData paramData;
        public String apiUrl;

        public static class ParamData {
            public String fileIdent;
            public String shootTime;
            public String type;
            public String fileUrl;
            public String name;
            public String resType;
            public String originalName;
            public String taskId;
            public String towerId;
            /**
             * size is a String, so a numeric size must be converted to text before sending.
             */
            public String size;
            public String fileMinUrl;
            public String guideName;
            public String guideId;


        }
    }
}
