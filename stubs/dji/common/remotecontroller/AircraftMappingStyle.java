/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): AircraftMappingStyle. */
package dji.common.remotecontroller;

public enum AircraftMappingStyle {
    STYLE_1(0), STYLE_2(1), STYLE_3(2), STYLE_CUSTOM(3), UNKNOWN(4);

    private final int mValue;

    AircraftMappingStyle(int value) {
        mValue = value;
    }
    public int value() {
        return mValue;
    }
}
