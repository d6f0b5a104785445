/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): IMULogic. */
package dji.internal.logics;

public class IMULogic {

    public static final class IMUEvent {

        public dji.internal.logics.Message getMessage() {
            return null;
        }
    }
}
