/*
 * Package-private holder for a folder's name, description, actionOnFinish, autoFlySpeed and
 * placemarks; only the placemark list starts non-null.
 */
package com.telrevo.powerline.utils;

import com.telrevo.powerline.bean.KmlPlaceMark;

import java.util.ArrayList;
import java.util.List;

class KmlFolder {
    public String name;
    public String description;
    public String actionOnFinish;
    public float autoFlySpeed;
    public List<KmlPlaceMark> placeMarkList;

    public KmlFolder() {
        placeMarkList = new ArrayList<KmlPlaceMark>();
    }
}
