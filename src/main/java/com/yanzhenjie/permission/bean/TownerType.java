/*
 * Serializable description of a tower type and its flight guides. Each FlightGuide's num and count
 * are read by powerlineNc.getCount, which returns num minus count, clamped at 0.
 */
package com.yanzhenjie.permission.bean;

import java.io.Serializable;
import java.util.List;

public class TownerType implements Serializable {

    public String id;
    public String typeId;
    public String userId;
    public String typeName;
    public int isActive;
    public String guideTypeId;
    public List<FlightGuide> flightGuide;


    public static class FlightGuide implements Serializable {
        public String id;
        public String name;
        public int num;
        public int sort;
        public int count;


    }
}
