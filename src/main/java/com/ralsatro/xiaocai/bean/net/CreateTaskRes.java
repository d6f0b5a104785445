/*
 * Reply to task creation: businessRes holds code and msg strings plus a nested data object
 * carrying a taskId and an inspCateName.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

public class CreateTaskRes extends BaseResponse {
    public BusinessRes businessRes;

    public static class BusinessRes {
        public Data data;
        public String code;
        public String msg;

        public static class Data {
            public String taskId;
            public String inspCateName;
        }
    }
}
