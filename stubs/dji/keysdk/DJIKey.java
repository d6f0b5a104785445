/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJIKey. */
package dji.keysdk;

public abstract class DJIKey {

    public boolean equals(java.lang.Object p0) {
        return false;
    }
    public static final java.lang.String CONNECTION = "Connection";
}
