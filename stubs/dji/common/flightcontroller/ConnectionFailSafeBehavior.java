/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): ConnectionFailSafeBehavior. */
package dji.common.flightcontroller;

public enum ConnectionFailSafeBehavior {
    GO_HOME(0), HOVER(1), LANDING(2), UNKNOWN(3);

    private final int mValue;

    ConnectionFailSafeBehavior(int value) {
        mValue = value;
    }

    public static ConnectionFailSafeBehavior[] getValues() {
        return values();
    }
    public int value() {
        return mValue;
    }
}
