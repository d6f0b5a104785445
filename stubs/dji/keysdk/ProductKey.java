/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): ProductKey. */
package dji.keysdk;

public class ProductKey extends dji.keysdk.DJIKey {

    public static dji.keysdk.ProductKey create(java.lang.String p0) {
        return null;
    }
    public static final java.lang.String CONNECTION = "Connection";
    public static final java.lang.String MODEL_NAME = "ModelName";
}
