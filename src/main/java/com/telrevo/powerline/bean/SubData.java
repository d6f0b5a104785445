/*
 * Holds a name, a selected flag and an untyped payload; callers must cast data themselves.
 */
package com.telrevo.powerline.bean;

public class SubData {
    public boolean isSelect;
    public String name;
    public Object data;
}
