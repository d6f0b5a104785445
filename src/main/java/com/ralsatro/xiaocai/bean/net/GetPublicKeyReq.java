/*
 * Request for a public key; SysParams carries businessCode, resourceId and systemCode, and its
 * Params class is empty.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseRequest;

public class GetPublicKeyReq extends BaseRequest {

    public static class SysParams {
        public String businessCode;
        public Params params;
        public String resourceId;
        public String systemCode;

        public static class Params {
        }
    }
}
