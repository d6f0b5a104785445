/*
 * Adds spacing between cells of a RecyclerView laid out by a GridLayoutManager. In vertical grids
 * every item gets half the spacing on its left and right and the full spacing below; horizontal
 * grids get no offsets.
 */
package com.ralsatro.xiaocai.weight;

import android.graphics.Rect;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.utils.DensityUtil;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int spacePx;

    public GridItemDecoration(int spacePx) {
        this.spacePx = spacePx;
    }

    public GridItemDecoration(){
        // The default spacing is 6dp converted to pixels through the application context.
        spacePx = DensityUtil.dip2px(XiaoCaiApp.APP, 6.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // The cast requires a GridLayoutManager; any other layout manager throws
        // ClassCastException.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            int spanCount = layoutManager.getSpanCount();
            if ((itemPosition % spanCount) < spanCount) {
                // Neighbouring half gaps add up to one full gap; for example, spacePx 12 gives 6
                // on each side and 12 below.
                outRect.set(spacePx / 2, 0, spacePx / 2, spacePx);
            }
        }
    }
}
