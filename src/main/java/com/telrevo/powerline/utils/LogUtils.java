/*
 * Static wrappers around android.util.Log that drop every message while isDebug is false. The
 * one-argument forms log under the fixed tag, and the two-argument forms log under the tag given.
 */
package com.telrevo.powerline.utils;

import android.util.Log;

public class LogUtils {
    private LogUtils(){
        // Throwing here also stops instantiation through reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    private static final String TAG="way";
    /**
     * Public and mutable, so any caller can silence every method here at runtime.
     */
    public static boolean isDebug = true;
    public static void i(String msg){
        if(isDebug)Log.i(TAG,msg);
    }
    public static void d(String msg){
        if(isDebug)Log.d(TAG,msg);
    }
    public static void e(String msg){
        if(isDebug)Log.e(TAG,msg);
    }
    public static void v(String msg){
        if(isDebug)Log.v(TAG,msg);
    }
    public static void i(String TAG,String msg){
        if(isDebug)Log.i(TAG,msg);
    }
    public static void d(String TAG,String msg){
        if(isDebug)Log.d(TAG,msg);
    }
    public static void e(String TAG,String msg){
        if(isDebug)Log.e(TAG,msg);
    }
    public static void v(String TAG,String msg){
        if(isDebug)Log.v(TAG,msg);
    }
}
