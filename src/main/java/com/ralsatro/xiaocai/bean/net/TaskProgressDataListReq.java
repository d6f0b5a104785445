/*
 * Paged request for task progress carrying an int status, a keyword and userId; pageIndex and
 * pageSize are sent as strings.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseRequest;

public class TaskProgressDataListReq extends BaseRequest {

    public static class SysParams {
        public String businessCode;

        public ParamData paramData;

        public String apiUrl;

        public static class ParamData {
            public int status;
            public String userId;
            public String pageIndex;
            public String pageSize;
            public String keyword;
        }
    }
}
