/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): a TextureView widget (live video) that builds in initView and creates keys on attach. */
package dji.ux.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.List;

import dji.keysdk.DJIKey;

public abstract class I extends TextureView implements Widget, J {
    protected int keyIndex;
    private DependentKeys dependentKeys;

    public I(Context context, AttributeSet attrs, int defStyleAttr) {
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

    @Override
    public void updateKeyOnIndex(int keyIndex, int subKeyIndex) {
        this.keyIndex = keyIndex;
        keys().recreate(isAttachedToWindow());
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
