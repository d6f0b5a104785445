/*
 * Login reply: businessRes returns the user's ids, real name, department details, icon, work
 * number and a token, all held as strings.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

public class LoginRes extends BaseResponse {
    public BusinessRes businessRes;

    public static class BusinessRes {
        public String deptId;
        public String deptName;
        public String eomsNum;
        public String icon;
        public String token;
        public String userId;
        public String userRealName;
        public String workNum;
    }
}
