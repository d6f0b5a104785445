/*
 * Holds a label and the int color its text uses.
 */
package com.ralsatro.xiaocai.bean;

public class SheetData {
    //名称和文字的颜色
    public String name;
    public int textColor;
}
