/*
 * Fill colours of height-limited fly zones, keyed by the zone's highest allowed flight height in
 * metres (lower limits in stronger red), and the transparent colour for zone outlines.
 */
package com.telrevo.powerline.bean;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class FlyfrbBasePainter {
    private final Map<Integer, Integer> heightToColor = new HashMap<>();
    private final int colorTransparent = Color.argb(0, 0, 0, 0);

    public FlyfrbBasePainter() {
        heightToColor.put(0, Color.argb(80, 255, 0, 0));
        heightToColor.put(30, Color.argb(70, 255, 60, 0));
        heightToColor.put(60, Color.argb(60, 255, 110, 0));
        heightToColor.put(90, Color.argb(50, 255, 160, 0));
        heightToColor.put(120, Color.argb(40, 255, 200, 0));
    }

    public Map<Integer, Integer> getHeightToColor() {
        return heightToColor;
    }

    public int getColorTransparent() {
        return colorTransparent;
    }
}
