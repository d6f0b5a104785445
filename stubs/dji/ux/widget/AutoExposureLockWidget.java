/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): shows whether auto exposure is locked and toggles it when tapped. */
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.internal.exposure.ExposureValueWidget;

public class AutoExposureLockWidget extends ExposureValueWidget implements View.OnClickListener {
    private DJIKey aeLockKey;

    public AutoExposureLockWidget(Context context) {
        this(context, null, 0);
    }

    public AutoExposureLockWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoExposureLockWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public void initKey() {
        aeLockKey = CameraKey.create(CameraKey.AE_LOCK, keyIndex);
        addDependentKey(aeLockKey);
    }

    @Override
    protected DJIKey shownKey() {
        // The lock state shows as the key's raw value in text, true or false, not as the lock icon
        // of the SDK widget.
        return aeLockKey;
    }

    /** A tap asks the camera to lock or unlock auto exposure. */
    @Override
    public void onClick(View v) {
        if (aeLockKey != null) {
            setValueByKey(aeLockKey, !Boolean.TRUE.equals(getShownValue())).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean done) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable error) {
                    showNoValue();
                }
            });
        }
    }
}
