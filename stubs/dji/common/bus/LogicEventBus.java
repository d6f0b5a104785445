/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): LogicEventBus. */
package dji.common.bus;

public class LogicEventBus {

    public static dji.common.bus.EventBus<java.lang.Object> getInstance() {
        return null;
    }
}
