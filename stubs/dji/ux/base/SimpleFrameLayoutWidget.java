/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): a FrameLayout widget without appearance; builds in initView, creates keys on attach. */
package dji.ux.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import dji.keysdk.DJIKey;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;

public abstract class SimpleFrameLayoutWidget extends FrameLayout implements Widget, J {
    protected int keyIndex;
    protected CompositeSubscription subscription = new CompositeSubscription();
    private DependentKeys dependentKeys;

    public SimpleFrameLayoutWidget(Context context) {
        this(context, null, 0);
    }

    public SimpleFrameLayoutWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private DependentKeys keys() {
        if (dependentKeys == null) {
            dependentKeys = new DependentKeys(this);
        }
        return dependentKeys;
    }

    public boolean addDependentKey(DJIKey key) {
        return keys().add(key);
    }

    public List<DJIKey> getDependentKeys() {
        return keys().list();
    }

    public void registerDependentKeys() {
        keys().register();
    }

    public void unRegisterDependentKey(DJIKey key) {
        keys().unregister(key);
    }

    public void unRegisterDependentKeys() {
        keys().unregisterAll();
    }

    @Override
    public void updateWidget(DJIKey key) {
    }

    @Override
    public void updateKeyOnIndex(int keyIndex, int subKeyIndex) {
        this.keyIndex = keyIndex;
        keys().recreate(isAttachedToWindow());
    }

    @Override
    public boolean shouldTrack() {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = new CompositeSubscription();
        }
        if (!isInEditMode()) {
            keys().attach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        keys().unregisterAll();
        subscription.unsubscribe();
        super.onDetachedFromWindow();
    }
}
