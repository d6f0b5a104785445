/*
 * Request parameters pairing one taskId with a single towerIds string, wrapped in SysParams beside
 * a business code and API url; the outer class declares no fields.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseRequest;

public class CheckTownerTaskReq extends BaseRequest {

    public static class SysParams {
        public String businessCode;
        public ParamData paramData;
        public String apiUrl;

        public static class ParamData {
            public String taskId;
            public String towerIds;
        }
    }
}
