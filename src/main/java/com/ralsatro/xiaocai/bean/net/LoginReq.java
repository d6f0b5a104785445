/*
 * Login request: SysParams carries businessCode and resourceId, and Params carries the password,
 * userName and workNum as strings.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseRequest;

public class LoginReq extends BaseRequest {

    public static class SysParams {
        public String businessCode;
        public Params params;
        public String resourceId;

        public static class Params {
            public String password;
            public String userName;
            public String workNum;
        }
    }
}
