/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): keeps key listeners; no aircraft answers a key. */
package dji.keysdk;

import dji.common.error.DJIError;
import dji.keysdk.callback.ActionCallback;
import dji.keysdk.callback.KeyListener;
import dji.keysdk.callback.SetCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners per key but never calls them. getValue gives null and isKeySupported gives
 * false. setValue and performAction report a not-connected error to their callback instead of
 * reaching an aircraft.
 */
public class KeyManager {
    private static final KeyManager INSTANCE = new KeyManager();

    private final Map<DJIKey, List<KeyListener>> mListeners = new ConcurrentHashMap<>();

    private KeyManager() {
    }

    public static KeyManager getInstance() {
        return INSTANCE;
    }

    public void addListener(DJIKey key, KeyListener listener) {
        if (key == null || listener == null) {
            return;
        }
        List<KeyListener> listeners = mListeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(KeyListener listener) {
        for (List<KeyListener> listeners : mListeners.values()) {
            listeners.remove(listener);
        }
    }

    /** No component is connected, so no key has a value. */
    public Object getValue(DJIKey key) {
        return null;
    }

    public boolean isKeySupported(DJIKey key) {
        return false;
    }

    public void setValue(DJIKey key, Object value, SetCallback callback) {
        if (callback != null) {
            callback.onFailure(DJIError.notConnected());
        }
    }

    public void performAction(DJIKey key, ActionCallback callback, Object... args) {
        if (callback != null) {
            callback.onFailure(DJIError.notConnected());
        }
    }
}
