/*
 * Request naming a towerId and a taskId in ParamData, wrapped in SysParamDatas with a business
 * code and API url.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseRequest;

public class ReceivedLightTasksReq extends BaseRequest {

    public static class SysParamDatas {
        public String businessCode;
        public ParamData paramData;
        public String apiUrl;

        public static class ParamData {
            public String towerId;//铁塔id
            public String taskId;
        }
    }
}
