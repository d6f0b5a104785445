/*
 * Reply listing entries for a task type; each Serializable Data names an entry and keeps its ids
 * and create or modify times as strings.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PatrolStandardListRes extends BaseResponse {

    public BusinessRes businessRes;

    public static class BusinessRes {
        public List<Data> data;
        public String code;

        public static class Data implements Serializable {
            public String name;
            public String companyId;
            public String createUserId;
            public String guideTypeId;
            public String modifyUserId;
            /**
             * isDefault and remark are typed Object, so check their runtime type with instanceof
             * before casting.
             */
            public Object isDefault;
            public String taskTypeId;
            public String createTime;
            public String modifyTime;
            public Object remark;
        }
    }
}
