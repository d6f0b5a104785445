/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): ProductKey. */
package dji.keysdk;

public class ProductKey extends dji.keysdk.DJIKey {
    public static final java.lang.String CONNECTION = "Connection";
    public static final java.lang.String MODEL_NAME = "ModelName";

    private ProductKey(String subComponent, String name, int index, int subIndex) {
        super(subComponent, name, index, subIndex);
    }

    public static dji.keysdk.ProductKey create(java.lang.String p0) {
        return new ProductKey("", p0, 0, 0);
    }
}
