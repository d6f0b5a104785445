/*
 * Holds a guide entry's id and name with two integers, num and sort.
 */
package com.telrevo.powerline.bean.pt;

public class flightGuide {
    public String id ;
    public String name;
    public int num;
    public int sort;
}
