/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJIParamCapability. */
package dji.common.util;

public class DJIParamCapability {

    public boolean isSupported() {
        return false;
    }
}
