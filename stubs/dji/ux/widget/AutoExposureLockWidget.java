/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): shows whether auto exposure is locked and toggles it when tapped. */
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class AutoExposureLockWidget extends FrameLayoutWidget implements View.OnClickListener {
    private DJIKey aeLockKey;
    private TextView valueView;
    private Object value;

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
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setText("N/A");
        addView(valueView);
        setOnClickListener(this);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void initKey() {
        aeLockKey = CameraKey.create(CameraKey.AE_LOCK, keyIndex);
        addDependentKey(aeLockKey);
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        if (key.equals(aeLockKey)) {
            value = newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(aeLockKey)) {
            valueView.setText(value == null ? "N/A" : String.valueOf(value));
        }
    }

    /** A tap asks the camera to lock or unlock auto exposure. */
    @Override
    public void onClick(View v) {
        if (aeLockKey != null) {
            setValueByKey(aeLockKey, !Boolean.TRUE.equals(value)).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean done) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable error) {
                    valueView.setText("N/A");
                }
            });
        }
    }
}
