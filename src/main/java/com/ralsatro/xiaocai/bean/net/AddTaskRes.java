/*
 * Reply to adding a task; businessRes carries only a code and a message, both strings.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

public class AddTaskRes extends BaseResponse {
    public BusinessRes businessRes;

    public static class BusinessRes {
        public String code;
        public String msg;
    }
}
