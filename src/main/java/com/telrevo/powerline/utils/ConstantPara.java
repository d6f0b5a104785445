/*
 * Holds app-wide constants: a real-time display flag, local video and photo mode values,
 * permission and settings request codes, and a lock key.
 */
package com.telrevo.powerline.utils;

public class ConstantPara {
    public static final int SHOW_REAL_TIME = 1;
    public static final int LOCAL_IN_VIDEO = 0;
    public static final int LOCAL_IN_PHOTO = 1;
    public static final int REQUEST_CODE_PERMISSION_SD = 100;
    /** 定位权限请求码 */
    public static final int REQUEST_CODE_PERMISSION_GPS = 101;
    /** 设置权限请求码*/
    public static final int REQUEST_CODE_SETTING = 300;
    public static final String LOCK_GSR = "GSR";


}
