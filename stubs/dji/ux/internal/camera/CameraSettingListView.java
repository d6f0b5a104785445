/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): a list of camera setting rows; a tapped row may open a child list in its place. */
package dji.ux.internal.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dji.ux.base.SimpleFrameLayoutWidget;
import dji.ux.base.u;
import dji.ux.c.c;
import dji.ux.internal.ParentChildrenViewAnimator;
import dji.ux.internal.RecyclerListView;

public abstract class CameraSettingListView extends SimpleFrameLayoutWidget implements dji.ux.a.c.a {
    protected View childView;
    protected boolean isCameraBusy;
    protected RecyclerListView rootListView;
    private dji.ux.a.c rootAdapter;
    private ParentChildrenViewAnimator.RootViewCallback rootViewCallback;
    private TextView titleTextView;
    private CharSequence rootTitle;

    public CameraSettingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        rootListView = new RecyclerListView(context);
        addView(rootListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootAdapter = new dji.ux.a.c(this);
        rootListView.setAdapter(rootAdapter);
        onInitData();
        onUpdateDefaultSetting();
    }

    protected abstract void onInitData();

    protected abstract void onUpdateDefaultSetting();

    public void setRootViewCallback(ParentChildrenViewAnimator.RootViewCallback callback) {
        rootViewCallback = callback;
    }

    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    protected c addItem(c.a row) {
        c item = new c();
        item.g(getResources().getString(row.a));
        item.g = row.b;
        rootAdapter.a(item);
        return item;
    }

    protected void updateItem(c item, State state) {
        if (item != null) {
            item.setHidden(state == State.HIDDEN);
            item.c(state != State.DISABLED);
            changed(item);
        }
    }

    protected void updateItem(c item, int value, int imageResId) {
        if (item != null) {
            item.setValue(value, item.getValueText(), imageResId);
            changed(item);
        }
    }

    protected void updateItem(c item, int value, String valueText, int imageResId) {
        if (item != null) {
            item.setValue(value, valueText, imageResId);
            changed(item);
        }
    }

    /** A row can be used while the camera is not busy. */
    protected void updateItemState(c item) {
        if (item != null) {
            item.c(!isCameraBusy);
            changed(item);
        }
    }

    /** A row with a known range of one value or none offers no choice. */
    protected void updateItemState(c item, Object[] range) {
        if (item != null) {
            item.c(!isCameraBusy && (range == null || range.length > 1));
            changed(item);
        }
    }

    private void changed(c item) {
        int position = rootAdapter.b(item);
        if (position >= 0) {
            rootAdapter.notifyItemChanged(position);
        }
    }

    protected void showChildView() {
        if (childView == null) {
            return;
        }
        if (childView.getParent() == null) {
            addView(childView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        rootListView.setVisibility(GONE);
        if (titleTextView != null) {
            if (rootTitle == null) {
                rootTitle = titleTextView.getText();
            }
            if (childView instanceof u) {
                ((u) childView).updateTitle(titleTextView);
            }
        }
        if (rootViewCallback != null) {
            rootViewCallback.onRootViewIsShown(false);
        }
    }

    protected void removeChildViewIfNeeded() {
        if (childView != null && childView.getParent() == this) {
            removeView(childView);
        }
    }

    /** Closes an open child list and shows the rows again. */
    public void onBackButtonClicked() {
        if (childView == null || childView.getParent() != this) {
            return;
        }
        removeChildViewIfNeeded();
        childView = null;
        rootListView.setVisibility(VISIBLE);
        if (titleTextView != null && rootTitle != null) {
            titleTextView.setText(rootTitle);
            rootTitle = null;
        }
        if (rootViewCallback != null) {
            rootViewCallback.onRootViewIsShown(true);
        }
    }

    public enum State {
        VISIBLE, DISABLED, HIDDEN
    }
}
