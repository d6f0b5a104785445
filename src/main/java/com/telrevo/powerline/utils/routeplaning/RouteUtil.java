/*
 * Holds one generated waypoint with the index of the tower segment it belongs to and its target
 * height, which starts at zero.
 */
package com.telrevo.powerline.utils.routeplaning;

import com.amap.api.maps.model.LatLng;

//航点位置存储的内容

public class RouteUtil {
  public LatLng routeLatLng;//航点位置
  public int baseLine;//该坐标在第几条轴线上

  //同步高度数据

  public double targetH;//高度数据

  public RouteUtil(LatLng routeLatLng, int baseLine) {
    targetH=0.0;
    this.routeLatLng = routeLatLng;
    this.baseLine = baseLine;
  }
}
