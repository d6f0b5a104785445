/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the base of the exposure widgets, which show the value of one camera key as the camera reports it. */
package dji.ux.internal.exposure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public abstract class ExposureValueWidget extends FrameLayoutWidget {
    private TextView valueView;
    private Object value;

    protected ExposureValueWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The key whose value is shown; read on each call, as it may be replaced after initKey. */
    protected abstract DJIKey shownKey();

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setText("N/A");
        addView(valueView);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        if (key.equals(shownKey())) {
            value = newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(shownKey())) {
            valueView.setText(value == null ? "N/A" : String.valueOf(value));
        }
    }

    protected Object getShownValue() {
        return value;
    }

    protected void showNoValue() {
        valueView.setText("N/A");
    }
}
