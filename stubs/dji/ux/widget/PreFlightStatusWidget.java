/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the pre-flight status line; with no aircraft it says so. */
package dji.ux.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import dji.ux.model.base.BaseWidgetAppearances;

public class PreFlightStatusWidget extends dji.ux.base.c {
    public PreFlightStatusWidget(Context context) {
        this(context, null, 0);
    }

    public PreFlightStatusWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreFlightStatusWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TextView statusView = new TextView(context);
        statusView.setTextColor(Color.WHITE);
        statusView.setGravity(Gravity.CENTER_VERTICAL);
        // The text is fixed and never changes. The SDK widget updates its status from the
        // connected aircraft.
        statusView.setText("Disconnected");
        addView(statusView);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }
}
