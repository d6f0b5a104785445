/*
 * Paged reply listing task data: businessRes.data holds one entry per task, totalNum a total
 * count, and status with message the outcome.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class DownloadTaskDataListRes extends BaseResponse {
    public BusinessRes businessRes;

    public static class BusinessRes {

        public List<Data> data;
        public int totalNum;
        public int status;
        public String message;

        /**
         * Entries are Serializable, so one Data can be stored or passed whole; its counts and
         * times stay strings.
         */
        public static class Data implements Serializable {

            public String id;
            public String name;//任务名字
            public String remark;//任务描述
            public String taskType;
            public String startTime;//开始时间
            public String endTime;//结束时间
            public String taskTypeId;
            public String towerCount;//点位数量
        }
    }

}
