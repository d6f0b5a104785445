/*
 * Reply listing voltage levels as Serializable Data with id, name, code, color, sort and confId;
 * code here is an int, unlike the String code in most replies.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class VGradeRes extends BaseResponse {
    public BusinessRes businessRes;

    public static class BusinessRes {
        public int code;
        public String msg;
        public List<Data> data;

        public static class Data implements Serializable {
            public String voltageId;
            public String voltageName;
            public String voltageCode;
            public String color;
            public int sort;
            public String confId;
        }
    }
}
