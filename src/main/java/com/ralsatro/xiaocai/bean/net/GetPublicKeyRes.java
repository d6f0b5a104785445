/*
 * Reply to the key request; businessRes holds only the two strings e and m.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

public class GetPublicKeyRes extends BaseResponse {
    public BusinessRes businessRes;

    public static class BusinessRes {
        public String e;//公钥指数
        public String m;//公钥模数
    }
}
