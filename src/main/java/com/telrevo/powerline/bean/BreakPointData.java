/*
 * A breakpoint row: a route name and how many of its photos (count of total) were taken.
 */
package com.telrevo.powerline.bean;

public class BreakPointData {
    public String name;
    public int count;
    public int total;
}
