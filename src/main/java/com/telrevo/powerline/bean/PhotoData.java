/*
 * Pairs a camera media file with a stored Realm record, a name and a deletion flag.
 */
package com.telrevo.powerline.bean;

import dji.sdk.media.MediaFile;

import io.realm.RealmObject;

/**
 * 照片数据类型
 */

public class PhotoData {
    public boolean isDelete;
    public RealmObject obj;
    public MediaFile mediaFile;
    public String name;
}
