/*
 * Reply listing lines as Serializable id and name pairs; code is a String and msg an Object whose
 * runtime type callers check before use.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class RouteLisRes extends BaseResponse {

    public BusinessRes businessRes;

    public static class BusinessRes {
        public String code;
        public Object msg;
        public List<Data> data;

        public static class Data implements Serializable {
            public String lineId;
            public String lineName;
        }
    }

}
