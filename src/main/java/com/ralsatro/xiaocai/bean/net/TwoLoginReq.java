/*
 * Login request whose ParamData sends userName, password, clientVersion and platformName, wrapped
 * in SysParams with businessCode and apiUrl instead of resourceId.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseRequest;

public class TwoLoginReq extends BaseRequest {

    public static class SysParams {
        public String businessCode;
        public ParamData paramData;
        public String apiUrl;

        public static class ParamData {
            public String clientVersion;
            public String password;
            public String platformName;
            public String userName;
        }
    }
}
