/*
 * Holds app-wide constants: a version label and the app folder with its log subfolder
 * "/Power/Power_APP_Log/".
 */
package com.telrevo.powerline.utils;

public class AppInfo {

    private static final String TAG = AppInfo.class.getSimpleName();

    public static final String APP_VERSION = "V1.0.0";

    public final static String APP_PATH = "/Power/";
    public final static String APP_LOG_DIRECTORY_PATH = APP_PATH + "Power_APP_Log/";


    public AppInfo()
    {

    }
}
