/*
 * Carries a tower's name and three string fields, all left null until assigned.
 */
package com.telrevo.powerline.bean;

/**
 * 塔信息
 */
public class RouteInfoBean {

    public String name;
    public String h;
    public String lo;
    public String la;
}
