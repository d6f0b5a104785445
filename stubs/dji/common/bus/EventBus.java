/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): an event bus over RxJava; subscribers get the posted events of their type. */
package dji.common.bus;

import dji.thirdparty.rx.Observable;
import dji.thirdparty.rx.subjects.PublishSubject;
import dji.thirdparty.rx.subjects.SerializedSubject;
import dji.thirdparty.rx.subjects.Subject;

public class EventBus<T> {
    private final Subject<T, T> mBus = new SerializedSubject<>(PublishSubject.<T>create());

    public <E extends T> void post(E event) {
        mBus.onNext(event);
    }

    public <E extends T> Observable<E> register(Class<E> eventType) {
        return mBus.ofType(eventType);
    }
}
