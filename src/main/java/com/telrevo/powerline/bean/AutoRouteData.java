/*
 * A row of the auto route list: a waypoint and, for a photo row, the photo entry it shows.
 */
package com.telrevo.powerline.bean;

import com.yanzhenjie.permission.bean.RowDataLocal;

public class AutoRouteData {
    public String name;
    public RowDataLocal partentData;
    public RowDataLocal.YawDataDTO subData;
}
