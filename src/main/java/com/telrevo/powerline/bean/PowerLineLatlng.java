/*
 * Holds a file name fixed at construction, plus a count string and a map position that stay null
 * until their setters run.
 */
package com.telrevo.powerline.bean;

import com.amap.api.maps.model.LatLng;

public class PowerLineLatlng {
    String _file_name;
    String count;
    LatLng pos;

    public PowerLineLatlng(String f) {
        _file_name = f;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public LatLng getPos() {
        return pos;
    }

    public void setPos(LatLng pos) {
        this.pos = pos;
    }

    public String get_file_name() {
        return _file_name;
    }
}
