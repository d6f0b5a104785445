/*
 * Shared response fields. isSuccess is true only for a non-null response whose gmmsResult is
 * exactly "true", so "TRUE" or null counts as failure.
 */
package com.ralsatro.xiaocai.base;

import android.text.TextUtils;

public class BaseResponse {
    public String gmmsMsg;
    public String gmmsResult;

    public static boolean isSuccess(BaseResponse response) {
        return response != null && TextUtils.equals("true", response.gmmsResult);
    }

    public static void handleError(Object o, BaseResponse response) {

    }
}
