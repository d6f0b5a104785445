/*
 * Reply listing towers with ids, name, sort and position; Data is Serializable so a single tower
 * can be stored or passed whole.
 */
package com.ralsatro.xiaocai.bean.net;

import com.ralsatro.xiaocai.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class LightHouseRes extends BaseResponse {
    public BusinessRes businessRes;

    public static class BusinessRes {
        public String code;
        public List<Data> data;

        public static class Data implements Serializable {
            public String towerId;
            public String towerUniqueId;
            //杆塔名
            public String towerName;
            //排序
            public String sort;
            /**
             * Coordinates and altitude are strings here, unlike the double lat and lng in the pole
             * classes, so numeric use needs parsing.
             */
            public String lat;
            public String lng;
            public String altitude;
            //是否被选中
            public boolean isSelected;
        }
    }
}
