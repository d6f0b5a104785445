/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): KeyListener. */
package dji.keysdk.callback;

public interface KeyListener {
    void onValueChange(java.lang.Object p0, java.lang.Object p1);
}
