/*
 * Converts between objects, JSON strings and maps through Gson. Every method turns a null input or
 * any failure into a null result instead of an exception, so callers must null-check.
 */
package com.ralsatro.xiaocai.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class GsonUtil {
    /**
     * One Gson instance is shared by the static methods; Gson instances can be used from several
     * threads.
     */
    private static final Gson mGson = new Gson();

    /***
     * 对象转为 Map
     *
     * @param src 需要转化的对象
     * @return MAP
     */
    public static Map<String, Object> objectToMap(Object src) {
        if (src == null) {
            return null;
        }
        try {
            // The object is round-tripped through JSON, so map keys follow Gson's field naming.
            // Numbers come back as Double, so an int field 3 reads as 3.0.
            String json = mGson.toJson(src);
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            return mGson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 对象转为 String
     *
     * @param src 需要转化的对象
     * @return STR
     */
    public static String objectToStr(Object src) {
        if (src == null) {
            return null;
        }
        try {
            return mGson.toJson(src);
        } catch (Exception e) {
            return null;
        }
    }

    /***
     * 解析 STR 为 指定数据类型的ArrayList
     *
     * @param str 解析 为对象的数据
     * @param type 指定的数据类型
     * @return ArrayList
     */
    public static ArrayList parseStringToList(String str, Type type) {
        try {
            // A new Gson is used here instead of mGson. The type must describe an ArrayList,
            // because the result is cast inside this try; any other type makes the method return
            // null.
            return new Gson().fromJson(str, type);
        } catch (Exception e) {
            return null;
        }
    }

    /***
     * 解析 STR 为指定的对象
     *
     * @param json 解析 为对象的数据
     * @param c 指定的对象类型
     * @return c
     */
    public static <T> T strToObj(String json, Class<T> c) {
        // Null or empty JSON returns null before parsing, and malformed JSON returns null from the
        // catch.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
             return mGson.fromJson(json, c);
        } catch (Exception e) {
            return null;
        }
    }
}
