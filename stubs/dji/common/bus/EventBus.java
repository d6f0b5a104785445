/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): EventBus. */
package dji.common.bus;

public class EventBus<T> {

    public <E extends T> void post(E p0) {
    }

    public <E extends T> dji.thirdparty.rx.Observable<E> register(java.lang.Class<E> p0) {
        return null;
    }
}
