/*
 * Collects one power line's files under a line name and flight date, keeping each file beside the
 * part record that describes it.
 */
package com.telrevo.powerline.bean;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class PowerLineBean {
    private String lineName;
    private String fly_date;
    /**
     * getFileBeanList returns this same list, so changes made by callers show up here.
     */
    private List<FileBean> list = new ArrayList<FileBean>();
    private List<powerlinePart> lineStr = new ArrayList<powerlinePart>();

   public Uri parentFileuri;//记录文件的uri

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setFly_date(String fly_date) {
        this.fly_date = fly_date;
    }

    public String getLineName() {
        return lineName;
    }

    public String getFly_date() {
        return fly_date;
    }

    public List<FileBean> getFileBeanList() {
        return list;
    }

    public List<powerlinePart> getLineStr() {
        return lineStr;
    }

    public void setLineStr(List<powerlinePart> lineStr) {
        this.lineStr = lineStr;
    }

    /**
     * Appends to both lists together, so the file and the part added by one call share an index
     * across the two lists.
     */
    public void addLine(FileBean f, powerlinePart part) {
        list.add(f);
        lineStr.add(part);
        parentFileuri = f.uri;//记录最近添加的文件的uri
    }
}
