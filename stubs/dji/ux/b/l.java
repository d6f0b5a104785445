/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the base of the UX check views. */
package dji.ux.b;

import android.content.Context;
import android.util.AttributeSet;

import dji.ux.model.base.BaseWidgetAppearances;

public class l extends dji.ux.base.c {
    public l(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }
}
