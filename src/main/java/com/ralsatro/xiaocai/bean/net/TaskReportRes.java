/*
 * Reply to the report; businessRes holds an int status and a message string.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

public class TaskReportRes extends BaseResponse {
    public BusinessRes businessRes;

    public static class BusinessRes {
        public int status;
        public String message;

    }
}
