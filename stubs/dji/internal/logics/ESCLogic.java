/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): ESCLogic. */
package dji.internal.logics;

public class ESCLogic {

    public static final class ESCEvent {

        public dji.internal.logics.Message getMessage() {
            return null;
        }
    }
}
