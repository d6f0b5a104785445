/*
 * Parameters for creating a task, nested as SysParams then ParamData beside a business code and
 * API url. Every field, times and ids included, is a String, so callers format dates and numbers
 * as text before filling it, and no code here checks that startTime comes before endTime.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseRequest;

public class CreateTaskReq extends BaseRequest {

    public static class SysParams {
        public String businessCode;
        public ParamData paramData;
        public String apiUrl;

        public static class ParamData {
            public String collectState;
            public String endTime;
            public String executorId;
            public String executorName;
            public String guideType;
            public String lineId;
            public String lineName;
            public String projectId;
            public String remark;
            public String startTime;
            public String towerId;
            public String towerName;
            public String inspCateId;//巡检模板id
            public String voltageId;
            public String inspectionMode;
        }
    }
}
