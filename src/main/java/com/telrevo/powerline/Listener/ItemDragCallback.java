/*
 * Sets up drag-to-reorder for a RecyclerView through ItemTouchHelper. Swiping is turned off, and
 * the allowed drag directions depend on the layout manager. Each accepted move is passed to the
 * OnItemDragListener as source and target adapter positions. The listener is left to reorder the
 * backing data and notify the adapter.
 */
package com.telrevo.powerline.Listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemDragCallback extends ItemTouchHelper.Callback {

    private OnItemDragListener onItemDragListener;

    public ItemDragCallback(OnItemDragListener onItemDragListener) {
        this.onItemDragListener = onItemDragListener;
    }

    @Override//
    //不处理侧滑
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int dragFlags;
        // Grid and staggered-grid layouts can move items sideways as well as vertically. Every
        // other layout manager allows only up and down drags.
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // With no swipe flags set, ItemTouchHelper never starts a swipe, so the empty onSwiped is
        // never reached.
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder srcHolder, @NonNull RecyclerView.ViewHolder targetHolder) {
        // Items can only be dropped onto holders of the same view type. Returning false keeps the
        // dragged item where it is.
        if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
            return false;
        }

        // A null listener still gets a true result, so the drag animates but no data is reordered.
        if (null != onItemDragListener) {
            onItemDragListener.onItemMove(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
        }

        return true;
    }
}
