/*
 * Paged reply of task progress rows with totalNum, status and message; each Serializable Data
 * holds ids, times, team, line and voltage.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class TaskProgressDataListRes extends BaseResponse {

    public BusinessRes businessRes;

    public static class BusinessRes {
        public List<Data> data;
        public int status;
        public String message;
        public int totalNum;

        public static class Data implements Serializable{
            public String endTime;
            public String taskNo;
            public String status;
            public String startTime;
            public String ranges;//巡检点数量
            public String taskId;//任务id
            /**
             * innerProgress, outerProgress and total are ints that default to 0, while ranges
             * stays a String, so comparing them needs parsing.
             */
            public int innerProgress;//内部进度
            public int outerProgress;//外部进度
            public int total;
            public String taskType;//任务类型
            public String taskTypeName;
            public String team;
            public String line;
            public String voltage;
        }
    }
}
