/*
 * Paged request for task data; ParamData carries userId, taskId and paging, with pageIndex and
 * pageSize as strings, unlike the int paging in DownloadTaskInfoListReq.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseRequest;

public class DownloadTaskDataListReq extends BaseRequest {

    public static class SysParams {
        public String businessCode;
        public ParamData paramData;
        public String apiUrl;

        public static class ParamData {
            public String userId;
            public String taskId;
            //第几页
            public String pageIndex;
            public String pageSize;
        }
    }
}
