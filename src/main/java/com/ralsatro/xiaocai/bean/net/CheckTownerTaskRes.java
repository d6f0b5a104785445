/*
 * Reply whose businessRes holds only a code and a message, both kept as strings.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

public class CheckTownerTaskRes extends BaseResponse {
    public BusinessRes businessRes;

    public static class BusinessRes {
        public String code;
        public String msg;
    }
}
