/*
 * Reply whose businessRes.list holds one Data per target, giving receive, inspect and screen
 * times, users and a state, all as strings.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

import java.util.List;

public class TaskStateListRes extends BaseResponse {
    public BusinessRes businessRes;

    public static class BusinessRes {
        /**
         * Named list rather than data, unlike the other replies here, so code reading these
         * replies must use this name.
         */
        public List<Data> list;
        public String message;
        public int status;

        public static class Data {
            public String inspectorTime;
            public String receiveTime;
            public String receiveTowerTime;
            public String receiveTowerUser;
            public String receiveUser;
            public String targetId;
            public String state;
            public String screenTime;
            public String targetName;

        }
    }
}
