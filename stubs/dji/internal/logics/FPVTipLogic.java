/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): FPVTipLogic. */
package dji.internal.logics;

public class FPVTipLogic {

    public static final class FPVTipEvent {

        public dji.internal.logics.Message getMessage() {
            return null;
        }
    }
}
