/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): told when a key's value changes. */
package dji.keysdk.callback;

public interface KeyListener {
    void onValueChange(Object oldValue, Object newValue);
}
