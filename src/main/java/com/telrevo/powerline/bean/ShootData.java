/*
 * Pairs a stored Realm record with a name, a shooting time and a deletion flag.
 */
package com.telrevo.powerline.bean;

import io.realm.RealmObject;

/**
 * 拍摄数据类型
 */

public class ShootData {
    public boolean isDelete;
    public RealmObject obj;
    public String name;
    public String time;//拍摄时间点
}
