/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): a FrameLayout that builds itself from its appearance. */
package dji.ux.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.model.base.ViewAppearance;

public abstract class c extends FrameLayout implements J {
    protected Context context;
    protected CompositeSubscription subscription = new CompositeSubscription();

    public c(Context context) {
        this(context, null, 0);
    }

    public c(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public c(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context, attrs, defStyleAttr);
    }

    /** Inflates the layout of the main appearance, if the widget has one. */
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        BaseWidgetAppearances appearances = getWidgetAppearances();
        ViewAppearance main = appearances == null ? null : appearances.getMainAppearance();
        if (main != null && main.getResId() != 0) {
            LayoutInflater.from(context).inflate(main.getResId(), this, true);
        }
    }

    protected abstract BaseWidgetAppearances getWidgetAppearances();

    @Override
    public boolean shouldTrack() {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = new CompositeSubscription();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }
}
