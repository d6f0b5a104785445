/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the hooks a key-driven widget implements. */
package dji.ux.base;

import android.content.Context;
import android.util.AttributeSet;

import dji.keysdk.DJIKey;

public interface Widget extends v {
    /** Called once from the constructor to build the views. */
    void initView(Context context, AttributeSet attrs, int defStyleAttr);

    /** Called on the first attach to create the keys the widget depends on. */
    void initKey();

    /** Called with each value a dependent key delivers, before updateWidget. */
    void transformValue(Object value, DJIKey key);

    /** Called on the main thread after transformValue. */
    void updateWidget(DJIKey key);
}
