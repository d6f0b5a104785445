/*
 * Holds a named count for display, which can be backed by a FlightGuide whose num and
 * count take over from the stored count.
 */
package com.yanzhenjie.permission.bean;

public class powerlineNc {

    String _file_name;
    int count;
    private int total;
    String id;
    private FlightGuide flightGuide;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The constructor sets only the name and count, so id stays null, total stays 0 and
     * flightGuide stays null until their setters run.
     */
    public powerlineNc(int count, String name){
        _file_name =name;
        this.count=count;
    }

    public void set_file_name(String _file_name) {
        this._file_name = _file_name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * With a flightGuide attached, this returns num minus count clamped at 0 and ignores the
     * stored count: num 5 and count 3 give 2, while num 2 and count 4 give 0. Without a guide it
     * returns the count field, so setCount has no visible effect while a guide is set.
     */
    public int getCount() {
        if (flightGuide != null) {
            return Math.max(flightGuide.num-flightGuide.count,0);
        }
        return count;
    }

    public String get_file_name() {
        return _file_name;
    }

    public void setFlightGuide(FlightGuide flightGuide) {
        this.flightGuide = flightGuide;
    }

    public FlightGuide getFlightGuide() {
        return flightGuide;
    }

    public void setTotal(int total){  this.total=total; }

    public int getTotal(){ return total; }


}
