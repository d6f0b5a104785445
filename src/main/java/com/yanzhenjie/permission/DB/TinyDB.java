/*
 * Persists simple values and Gson-serialized objects in the app's default SharedPreferences. Each
 * typed list reader passes a TypeToken to the private getList. getList calls getObject, which
 * reads the JSON text through getString and decodes it. Writers go the other way, through
 * putObject and putString. All writes use apply(), so the in-memory preferences change at once and
 * the disk write happens later.
 */
package com.yanzhenjie.permission.DB;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrevo.powerline.bean.PowerLineLatlng;
import com.telrevo.powerline.bean.PowerLineOnMap;
import com.yanzhenjie.permission.bean.Tower;
import com.yanzhenjie.permission.bean.TowerMarkOnMap;
import com.yanzhenjie.permission.bean.powerlineNc;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用默认 SharedPreferences 的读写，对象与列表以 Gson 的 JSON 文本保存；
 * 取不到的字符串为 ""，数字为 0，布尔为 false，列表为空列表，对象为 null
 */
public class TinyDB {

    public SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context context) {
        // Holding the application context keeps a long-lived TinyDB from pinning the Activity that
        // created it.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public ArrayList<powerlineNc> getListObject(String key) {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds powerlineNc
        // objects instead of generic maps.
        return getList(key, new TypeToken<ArrayList<powerlineNc>>() {
        }.getType());
    }

    public void putListObject_(String key, List<PowerLineLatlng> list) {
        putObject(key, list);
    }

    public ArrayList<TowerMarkOnMap> getMarkListObject(String key) {
        return getList(key, new TypeToken<ArrayList<TowerMarkOnMap>>() {
        }.getType());
    }

    public void putTowerMarkListObject(String key, ArrayList<TowerMarkOnMap> list) {
        putObject(key, list);
    }

    public ArrayList<PowerLineOnMap> getPowerLineListObject(String key) {
        return getList(key, new TypeToken<ArrayList<PowerLineOnMap>>() {
        }.getType());
    }

    public void putPowerLineListObject(String key, List list) {
        putObject(key, list);
    }

    public ArrayList<Tower> getTowerListObject(String key) {
        return getList(key, new TypeToken<ArrayList<Tower>>() {
        }.getType());
    }

    public void putTowerListObject(String key, ArrayList<Tower> list) {
        putObject(key, list);
    }

    public void putObject(String key, Object object) {
        // A null object is written as the text null, which getObject decodes back to null.
        putString(key, gson.toJson(object));
    }

    public Object getObject(String key, Type type) {
        String json = getString(key);
        // An absent key reads as the empty string, so it maps to null rather than reaching Gson.
        if (json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    private <T> ArrayList<T> getList(String key, Type type) {
        ArrayList<T> list = (ArrayList<T>) getObject(key, type);
        // The empty list is new on each call and is not stored back.
        return list == null ? new ArrayList<T>() : list;
    }
}
