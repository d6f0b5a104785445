/*
 * Provides an empty FrameLayout subclass whose constructors chain down to the three-argument form,
 * so it can be built from code or XML and adds no behaviour.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UniversalCameraListView extends FrameLayout {
    public UniversalCameraListView(Context context) {
        this(context, null);
    }

    public UniversalCameraListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalCameraListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
