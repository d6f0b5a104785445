/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the dependent keys of one widget and their KeyManager listeners. */
package dji.ux.base;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import dji.common.error.DJIError;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.ActionCallback;
import dji.keysdk.callback.KeyListener;
import dji.keysdk.callback.SetCallback;
import dji.thirdparty.rx.Observable;

final class DependentKeys {
    private final Widget widget;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DJIKey> keys = new ArrayList<>();
    private final List<DJIKey> registered = new ArrayList<>();
    private final List<DJIKey> listened = new ArrayList<>();
    private boolean keysCreated;

    DependentKeys(Widget widget) {
        this.widget = widget;
    }

    boolean add(DJIKey key) {
        if (key == null || keys.contains(key)) {
            return false;
        }
        return keys.add(key);
    }

    List<DJIKey> list() {
        return keys;
    }

    /** First attach creates the keys through the widget's initKey; every attach registers them. */
    void attach() {
        if (!keysCreated) {
            keysCreated = true;
            widget.initKey();
        }
        register();
    }

    /** Keys are created again for another index: the old ones are dropped. */
    void recreate(boolean attached) {
        unregisterAll();
        keys.clear();
        keysCreated = attached;
        if (attached) {
            widget.initKey();
            register();
        }
    }

    /** A key gets one KeyManager listener for the widget's life; values reach the widget while it is registered. */
    void register() {
        KeyManager manager = KeyManager.getInstance();
        if (manager == null) {
            return;
        }
        for (final DJIKey key : new ArrayList<>(keys)) {
            if (registered.contains(key)) {
                continue;
            }
            registered.add(key);
            if (!listened.contains(key)) {
                listened.add(key);
                manager.addListener(key, new KeyListener() {
                    @Override
                    public void onValueChange(Object oldValue, Object newValue) {
                        deliver(key, newValue);
                    }
                });
            }
            Object value = manager.getValue(key);
            if (value != null) {
                deliver(key, value);
            }
        }
    }

    void unregister(DJIKey key) {
        registered.remove(key);
    }

    void unregisterAll() {
        registered.clear();
    }

    private void deliver(final DJIKey key, final Object value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (registered.contains(key)) {
                    widget.transformValue(value, key);
                    widget.updateWidget(key);
                }
            }
        });
    }

    static Observable<Boolean> setValue(final DJIKey key, final Object value) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final dji.thirdparty.rx.Subscriber<? super Boolean> subscriber) {
                KeyManager.getInstance().setValue(key, value, new Completion(subscriber));
            }
        });
    }

    static Observable<Boolean> performAction(final DJIKey key) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final dji.thirdparty.rx.Subscriber<? super Boolean> subscriber) {
                KeyManager.getInstance().performAction(key, new Completion(subscriber));
            }
        });
    }

    /** Ends the subscriber with true, or with the error, when a set or an action is done. */
    private static final class Completion implements SetCallback, ActionCallback {
        private final dji.thirdparty.rx.Subscriber<? super Boolean> subscriber;

        Completion(dji.thirdparty.rx.Subscriber<? super Boolean> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onSuccess() {
            subscriber.onNext(true);
            subscriber.onCompleted();
        }

        @Override
        public void onFailure(DJIError error) {
            subscriber.onError(new IllegalStateException(error.getDescription()));
        }
    }
}
