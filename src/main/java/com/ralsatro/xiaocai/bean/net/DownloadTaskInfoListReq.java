/*
 * Request paging through one task's entries: ParamData sends taskId, int pageIndex and pageSize,
 * and a dataType string, wrapped in SysParamData.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseRequest;

public class DownloadTaskInfoListReq extends BaseRequest {

    public static class SysParamData {
        public String businessCode;
        public ParamData paramData;
        public String apiUrl;

        public static class ParamData {
            public String taskId;
            public int pageIndex;
            public int pageSize;
            public String dataType;
        }
    }
}
