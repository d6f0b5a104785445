/*
 * Describes one line drawn on the map: its points, name, draw colour and a JTS envelope, which
 * starts empty.
 */
package com.telrevo.powerline.bean;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Envelope;

public class PowerLineOnMap {
    public Envelope envelope = new Envelope();
    public List<LatLng> points = new ArrayList<>();
    public String lineName;
    public int color;
}
