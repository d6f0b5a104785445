/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): RadioChannelQualityLogic. */
package dji.internal.logics;

public class RadioChannelQualityLogic {

    public static final class RadioChannelQualityEvent {

        public dji.internal.logics.Message getMessage() {
            return null;
        }
    }
}
