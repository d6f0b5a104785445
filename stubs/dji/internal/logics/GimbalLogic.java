/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): GimbalLogic. */
package dji.internal.logics;

public class GimbalLogic {

    public static final class GimbalEvent {

        public dji.internal.logics.Message getMessage() {
            return null;
        }
    }
}
