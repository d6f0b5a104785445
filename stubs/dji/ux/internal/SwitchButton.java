/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): an on/off switch that flips when tapped. */
package dji.ux.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import dji.ux.model.base.BaseWidgetAppearances;

public class SwitchButton extends dji.ux.base.c implements View.OnTouchListener {
    private boolean checked;

    public SwitchButton(Context context) {
        this(context, null, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumWidth(96);
        setMinimumHeight(48);
        setOnTouchListener(this);
        showState();
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        showState();
    }

    private void showState() {
        setBackgroundColor(checked ? Color.rgb(0x19, 0x89, 0xfa) : Color.GRAY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        return super.performClick();
    }
}
