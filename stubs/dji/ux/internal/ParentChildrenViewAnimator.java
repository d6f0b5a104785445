/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): a ViewAnimator whose pages report when their root is shown. */
package dji.ux.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

public class ParentChildrenViewAnimator extends ViewAnimator {
    public ParentChildrenViewAnimator(Context context) {
        super(context);
    }

    public ParentChildrenViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
    }

    public interface RootViewCallback {
        void onRootViewIsShown(boolean isShown);
    }
}
