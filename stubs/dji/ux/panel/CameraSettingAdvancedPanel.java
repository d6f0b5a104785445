/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the advanced camera settings panel; it shows or hides itself on the panel events for its camera index. */
package dji.ux.panel;

import android.content.Context;
import android.util.AttributeSet;

import dji.common.bus.UXSDKEventBus;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.base.v;
import dji.ux.internal.Events;
import dji.ux.model.base.BaseWidgetAppearances;

public class CameraSettingAdvancedPanel extends dji.ux.base.c implements v {
    private int keyIndex;

    public CameraSettingAdvancedPanel(Context context) {
        this(context, null, 0);
    }

    public CameraSettingAdvancedPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSettingAdvancedPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        // No settings content is built, so the panel stays empty and only its visibility follows
        // the panel events; the SDK panel holds the photo, video and general camera settings.
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void updateKeyOnIndex(int keyIndex, int subKeyIndex) {
        this.keyIndex = keyIndex;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            subscription.add(UXSDKEventBus.getInstance()
                    .register(Events.CameraSettingAdvancedPanelControlEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Events.CameraSettingAdvancedPanelControlEvent>() {
                        @Override
                        public void call(Events.CameraSettingAdvancedPanelControlEvent event) {
                            if (event.getIndex() == keyIndex) {
                                setVisibility(event.shouldShow() ? VISIBLE : INVISIBLE);
                            }
                        }
                    }));
        }
    }
}
