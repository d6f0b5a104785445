/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): CompassLogic. */
package dji.internal.logics;

public class CompassLogic {

    public static final class CompassEvent {

        public dji.internal.logics.Message getMessage() {
            return null;
        }
    }
}
