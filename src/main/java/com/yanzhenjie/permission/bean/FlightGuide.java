package com.yanzhenjie.permission.bean;

import java.io.Serializable;

/**
 * 飞行导引，与 TownerType.FlightGuide 是同一个 bean（id, name, num, sort, count）
 */
public class FlightGuide extends TownerType.FlightGuide implements Serializable {
}
