/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): an appearance FrameLayout whose keys are created on attach and feed transformValue/updateWidget. */
package dji.ux.base;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import dji.keysdk.DJIKey;
import dji.thirdparty.rx.Observable;

public abstract class FrameLayoutWidget extends c implements Widget {
    protected int keyIndex;
    private int subKeyIndex;
    private DependentKeys dependentKeys;

    public FrameLayoutWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    public int getKeyIndex() {
        return keyIndex;
    }

    public int getSubKeyIndex() {
        return subKeyIndex;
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
    public void updateKeyOnIndex(int keyIndex, int subKeyIndex) {
        this.keyIndex = keyIndex;
        this.subKeyIndex = subKeyIndex;
        keys().recreate(isAttachedToWindow());
    }

    protected Observable<Boolean> setValueByKey(DJIKey key, Object value) {
        return DependentKeys.setValue(key, value);
    }

    protected Observable<Boolean> performActionByKey(DJIKey key) {
        return DependentKeys.performAction(key);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            keys().attach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        keys().unregisterAll();
        super.onDetachedFromWindow();
    }
}
