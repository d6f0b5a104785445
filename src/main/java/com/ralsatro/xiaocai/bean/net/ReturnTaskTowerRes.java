/*
 * Reply whose businessRes holds an int status and a message string.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

public class ReturnTaskTowerRes extends BaseResponse {
    public BusinessRes businessRes;

    public static class BusinessRes {
        public int status;
        public String message;

    }
}
