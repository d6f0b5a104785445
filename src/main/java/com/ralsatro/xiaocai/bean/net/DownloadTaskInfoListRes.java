/*
 * Reply listing per-tower rows for a task, each with a name, an int sort order, a status string
 * and a user name.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

import java.util.List;

public class DownloadTaskInfoListRes extends BaseResponse {

    public BusinessRes businessRes;

    public static class BusinessRes {
        public List<Data> data;
        public int status;
        public String message;
        public static class Data {
            public String towerId;
            public String towerName;//标题
            public int sort;//排序号
            public String status;
            public String userName;
            /**
             * Defaults to false, so every newly built row begins unselected.
             */
            public boolean isSelect;//自定义的

        }
    }
}
