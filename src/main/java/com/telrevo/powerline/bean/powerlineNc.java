/*
 * Pairs a file name with an integer count; the constructor sets both, and setters can change
 * either later.
 */
package com.telrevo.powerline.bean;

public class powerlineNc {
    String _file_name;
    int count;

    public powerlineNc(int count, String f) {
        _file_name = f;
        this.count = count;
    }

    public void set_file_name(String f) {
        _file_name = f;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String get_file_name() {
        return _file_name;
    }
}
