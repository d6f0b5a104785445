/*
 * Request carrying a lineId and voltageId in ParamData, wrapped in SysParams beside a business
 * code and API url.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseRequest;

public class LightHouseReq extends BaseRequest {

    public static class SysParams {
        public String businessCode;
        public ParamData paramData;
        public String apiUrl;

        public static class ParamData {
            public String lineId;
            public String voltageId;
        }
    }
}
