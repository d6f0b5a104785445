/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the aircraft's flight mode as text; "N/A" until the aircraft reports one. */
package dji.ux.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class FlightModeWidget extends FrameLayoutWidget {
    private TextView modeView;
    private DJIKey flightModeKey;
    private String flightMode;

    public FlightModeWidget(Context context) {
        this(context, null, 0);
    }

    public FlightModeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlightModeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        modeView = new TextView(context);
        modeView.setTextColor(Color.WHITE);
        modeView.setGravity(Gravity.CENTER);
        modeView.setText("N/A");
        addView(modeView);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        // Gives no appearances, and the widget shows only a text label; the SDK widget describes
        // its layout through this method.
        return null;
    }

    @Override
    public void initKey() {
        flightModeKey = FlightControllerKey.create(FlightControllerKey.FLIGHT_MODE_STRING);
        addDependentKey(flightModeKey);
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        if (key.equals(flightModeKey)) {
            flightMode = (String) value;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(flightModeKey)) {
            modeView.setText(flightMode == null ? "N/A" : flightMode);
        }
    }
}
