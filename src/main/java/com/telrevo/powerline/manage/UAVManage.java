/*
 * Holds one eagerly built instance, returned by getIntance; the constructor is private.
 */
package com.telrevo.powerline.manage;

public class UAVManage {
    private static final UAVManage uavManage=new UAVManage();
    private UAVManage() {
    }
    public static UAVManage getIntance(){
        return uavManage;
    }
}
