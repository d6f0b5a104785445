/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): a clickable key widget (camera capture, exposure menu). */
package dji.ux.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class e extends FrameLayoutWidget implements View.OnClickListener {
    public e(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }
}
