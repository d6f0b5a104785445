/*
 * Pairs a WaiteExcuteData entry with a display name.
 */
package com.ralsatro.xiaocai.bean;

public class GroupWaiteExcuteData {

    public WaiteExcuteData excuteData;
    public String name;
}
