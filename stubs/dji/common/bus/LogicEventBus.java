/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): the event bus of the SDK's internal logic. */
package dji.common.bus;

public class LogicEventBus {
    private static final EventBus<Object> INSTANCE = new EventBus<>();

    public static EventBus<Object> getInstance() {
        return INSTANCE;
    }
}
