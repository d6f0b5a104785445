/*
 * Request naming one taskId and one towerId in ParamData, wrapped in SysParams with a business
 * code and API url.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseRequest;

public class ReturnTaskTowerReq extends BaseRequest {

    public static class SysParams {
        public String businessCode;
        public ParamData paramData;
        public String apiUrl;

        public static class ParamData {
            public String taskId;
            public String towerId;
        }
    }
}
