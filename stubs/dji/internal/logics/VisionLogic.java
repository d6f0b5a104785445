/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): VisionLogic. */
package dji.internal.logics;

public class VisionLogic {

    public static final class VisionEvent {

        public dji.internal.logics.Message getMessage() {
            return null;
        }
    }
}
