/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): KeyManager. */
package dji.keysdk;

public class KeyManager {
    private static final KeyManager INSTANCE = new KeyManager();

    private KeyManager() {
    }

    public static dji.keysdk.KeyManager getInstance() {
        return INSTANCE;
    }

    public void addListener(dji.keysdk.DJIKey p0, dji.keysdk.callback.KeyListener p1) {
    }

    public java.lang.Object getValue(dji.keysdk.DJIKey p0) {
        return null;
    }

    public boolean isKeySupported(dji.keysdk.DJIKey p0) {
        return false;
    }

    public void performAction(dji.keysdk.DJIKey p0, dji.keysdk.callback.ActionCallback p1, java.lang.Object... p2) {
    }

    public void setValue(dji.keysdk.DJIKey p0, java.lang.Object p1, dji.keysdk.callback.SetCallback p2) {
    }
}
