/*
 * Holds one locally kept route row: expand and select flags, the tower and line it refers to,
 * position and photo indexes, and a list of per-guide gimbal pitch and yaw entries. It is
 * Serializable so that rows can be passed in serialized form.
 */
package com.yanzhenjie.permission.bean;

import java.io.Serializable;
import java.util.List;

public class RowDataLocal implements Serializable {

    public boolean isExpand;
    public String firstGuideName;
    public boolean isSelect;
    public String line;
    public String longitude;
    public String tower;
    public int position;
    public String absoluteH;
    public int serialNumber;

    public int photoIndex;
    public String latitude;
    /**
     * This is null on a new instance, and YawDataDTO must stay Serializable for a row to
     * serialize.
     */
    public List<YawDataDTO> yawData;

    public static class YawDataDTO implements Serializable {
        public String guideListName;
        public double gimbalPitch;
        public double uavYaw;
        public String guideListId;

    }
}
