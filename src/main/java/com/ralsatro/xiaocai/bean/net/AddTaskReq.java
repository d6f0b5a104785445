/*
 * Request for adding a task; the outer class declares no fields, and nested SysParams groups a
 * business code, an API url and ParamData with task id and type.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseRequest;

public class AddTaskReq extends BaseRequest {

    public static class SysParams {
        public String businessCode;
        public ParamData paramData;
        public String apiUrl;

        public static class ParamData {
            public String taskId;
            public String taskType;
        }
    }
}
