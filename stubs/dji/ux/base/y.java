/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): a list of choices (dji.ux.c.c rows) for one camera setting. */
package dji.ux.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import dji.ux.internal.RecyclerListView;

public abstract class y extends SimpleFrameLayoutWidget implements u, dji.ux.a.c.a, dji.ux.a.c.b {
    protected dji.ux.a.c adapter;
    protected RecyclerListView contentList;
    protected TypedArray itemImageIdArray;
    protected String[] itemNameArray;

    public y(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        contentList = new RecyclerListView(context);
        addView(contentList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** One row per value, named by itemNameArray at the same position; nothing while names are missing. */
    protected void initAdapter(int[] values) {
        if (values == null || itemNameArray == null) {
            return;
        }
        if (adapter != null) {
            adapter.a();
        } else {
            adapter = new dji.ux.a.c(this);
            adapter.a(this);
        }
        for (int i = 0; i < values.length && i < itemNameArray.length; i++) {
            if (itemImageIdArray != null && itemImageIdArray.hasValue(i)) {
                adapter.a(dji.ux.c.c.a(values[i], itemNameArray[i], "", itemImageIdArray.getResourceId(i, 0)));
            } else {
                adapter.a(dji.ux.c.c.a(values[i], itemNameArray[i], ""));
            }
        }
        contentList.setAdapter(adapter);
    }

    @Override
    public void updateTitle(TextView titleView) {
    }
}
