package com.telrevo.powerline;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * What an AMap holds, for tests: AMap draws nothing and delivers no taps here, so a tap is
 * delivered to the click listener the screen registered, and overlays are read from the map's
 * own objects (AMap keeps both inside its obfuscated delegate).
 */
public final class MapTaps {

    public static void tap(AMap map, LatLng latLng) {
        List<AMap.OnMapClickListener> listeners = find(map, AMap.OnMapClickListener.class);
        if (listeners.isEmpty()) {
            throw new AssertionError("no map click listener registered");
        }
        for (AMap.OnMapClickListener listener : listeners) {
            listener.onMapClick(latLng);
        }
    }

    public static <T> List<T> find(AMap map, Class<T> type) {
        List<T> found = new ArrayList<>();
        walk(map, type, found, new IdentityHashMap<>(), 0);
        return found;
    }

    private static <T> void walk(Object o, Class<T> type, List<T> found, Map<Object, Boolean> seen, int depth) {
        if (o == null || depth > 8 || seen.put(o, true) != null) {
            return;
        }
        if (type.isInstance(o)) {
            found.add(type.cast(o));
            return;
        }
        if (o instanceof Map) {
            walk(((Map<?, ?>) o).values(), type, found, seen, depth);
            return;
        }
        if (o instanceof Collection) {
            for (Object item : ((Collection<?>) o).toArray()) {
                walk(item, type, found, seen, depth + 1);
            }
            return;
        }
        if (o instanceof Object[]) {
            for (Object item : (Object[]) o) {
                walk(item, type, found, seen, depth + 1);
            }
            return;
        }
        String name = o.getClass().getName();
        if (!name.startsWith("com.amap.") && !name.startsWith("com.autonavi.")) {
            return;
        }
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    walk(f.get(o), type, found, seen, depth + 1);
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // parts of the map engine that cannot be opened hold no overlays
                }
            }
        }
    }

    private MapTaps() {
    }
}
