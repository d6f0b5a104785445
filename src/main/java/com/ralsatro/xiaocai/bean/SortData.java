/*
 * Pairs an id with a time string.
 */
package com.ralsatro.xiaocai.bean;

public class SortData {

    public String id;
    public String time;
}
