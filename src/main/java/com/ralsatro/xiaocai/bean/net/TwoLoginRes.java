/*
 * Reply to that login: businessRes gives status and message, and data holds the user's token, ids,
 * names, role, city, unit and mobile.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

public class TwoLoginRes extends BaseResponse {
    public BusinessRes businessRes;

    public static class BusinessRes {

        public String message;
        public Data data;
        public int status;

        public static class Data {

            public String roleName;
            public String userName;
            /**
             * avatar, flightTime and flightDistance are typed Object, so check their runtime type
             * before casting to a string or number.
             */
            public Object avatar;
            public String token;
            public String cityName;
            public String role;
            public String realName;
            public Object flightTime;
            public String cityId;
            public Object flightDistance;
            public String mobile;
            public String unit;
            public String userId;
        }
    }

}
