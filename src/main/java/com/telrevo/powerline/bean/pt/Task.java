/*
 * Summarises one task: its id, name, time span, tower count and remark, all as strings.
 */
package com.telrevo.powerline.bean.pt;

public class Task {
    public String id;
    public String name;
    public String startTime;
    public String endTime;
    public String towerCount;
    public String remark;

}
