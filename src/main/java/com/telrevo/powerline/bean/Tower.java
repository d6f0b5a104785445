/*
 * Describes one tower: its position, two height values, a target height, its name and its voltage
 * level.
 */
package com.telrevo.powerline.bean;

public class Tower {
    public double alt;//高度
    public double altitude;
    public double targetH;
    public double lon;//经度
    public double lat;//纬度
    public String name;//名称
    public String vlevel;//电压等级
}
