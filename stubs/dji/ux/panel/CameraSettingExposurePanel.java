/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the exposure settings panel; it shows the layout of its appearance. */
package dji.ux.panel;

import android.content.Context;
import android.util.AttributeSet;

import dji.ux.base.v;
import dji.ux.model.base.BaseWidgetAppearances;

public class CameraSettingExposurePanel extends dji.ux.base.c implements v {
    public CameraSettingExposurePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    /** Hands the index on to the widgets of the panel that follow one. */
    @Override
    public void updateKeyOnIndex(int keyIndex, int subKeyIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            updateOn(getChildAt(i), keyIndex, subKeyIndex);
        }
    }

    private static void updateOn(android.view.View view, int keyIndex, int subKeyIndex) {
        if (view instanceof v) {
            ((v) view).updateKeyOnIndex(keyIndex, subKeyIndex);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                updateOn(group.getChildAt(i), keyIndex, subKeyIndex);
            }
        }
    }
}
