/*
 * Reads, saves and removes string, int and boolean values in one private SharedPreferences file.
 * The store is opened once, when the class is first used. Every write calls commit, which blocks
 * the calling thread until the write finishes.
 */
package com.ralsatro.xiaocai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsatro.xiaocai.config.XiaoCaiApp;

public class SPUtil {
    private static final String SP_NAME = "xiaocai_sp";

    /**
     * Initialised at class load from XiaoCaiApp.APP. That field must already be set, or class
     * initialisation fails.
     */
    private static final SharedPreferences mSp = XiaoCaiApp.APP.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

    /**
     * 保存String
     *
     * @param key
     * @param value
     */
    public static void spSaveStr(String key, String value) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * 删除String
     *
     * @param key
     */
    public static void spRemoveStr(String key) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.remove(key);
        editor.commit();
    }


    /**
     * 保存int
     *
     * @param key
     * @param value
     */
    public static void spSaveInt(String key, int value) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getSpStr(String key) {
        // Missing keys read as null here, -1 in getSpInt and false in getSpB, so a stored -1 or
        // false cannot be told apart from a missing key. Reading a key saved with a different type
        // throws ClassCastException.
        return mSp.getString(key, null);
    }

    public static int getSpInt(String key) {
        return mSp.getInt(key, -1);
    }

    public static boolean getSpB(String key) {
        return mSp.getBoolean(key, false);
    }

    public static void spSaveB(String key, boolean value) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

}
