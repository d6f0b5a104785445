/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): BatteryLogic. */
package dji.internal.logics;

public class BatteryLogic {

    public static final class BatteryEvent {

        public dji.internal.logics.Message getMessage() {
            return null;
        }
    }
}
