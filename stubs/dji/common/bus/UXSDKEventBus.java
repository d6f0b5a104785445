/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): the event bus the UX widgets share. */
package dji.common.bus;

public class UXSDKEventBus {
    private static final EventBus<Object> INSTANCE = new EventBus<>();

    public static EventBus<Object> getInstance() {
        return INSTANCE;
    }
}
