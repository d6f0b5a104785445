/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): a titled camera setting list without appearance. */
package dji.ux.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import dji.ux.internal.RecyclerListView;

public abstract class n extends SimpleFrameLayoutWidget implements u {
    public n(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        addView(new RecyclerListView(context), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void updateTitle(TextView titleView) {
    }
}
