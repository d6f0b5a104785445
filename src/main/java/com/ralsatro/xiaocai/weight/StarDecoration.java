/*
 * Item decoration for lists driven by StarAdapter that draws grouped headers, 1dp dividers and a
 * sticky header. getItemOffsets reserves a header-tall gap above each group's first item and a
 * divider-tall gap below every item. onDraw fills those gaps: header bands with the group name,
 * plus dividers. onDrawOver then paints the first visible item's group header pinned at the top
 * padding, pushing it up when the next item starts a new group. All three methods do nothing
 * unless the adapter is a non-empty StarAdapter.
 */
package com.ralsatro.xiaocai.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.base.StarAdapter;
import com.ralsatro.xiaocai.utils.DensityUtil;

public class StarDecoration extends RecyclerView.ItemDecoration {

    private Paint headPaint;
    private Paint textPaint;

    private Rect textRect;
    /**
     * Height of each header band, reserved in getItemOffsets and used by both draw passes.
     */
    private int groupHeaderHeight;
    /**
     * Divider thickness under every item, also reserved in getItemOffsets.
     */
    private int linePx;

    public StarDecoration(Context context) {
        // Converted from dp once; the pixel values stay fixed for the decoration's lifetime.
        groupHeaderHeight = DensityUtil.dip2px(context, 40);
        headPaint = new Paint();
        headPaint.setColor(Color.parseColor("#BEBEBE"));
        textPaint = new Paint();
        textPaint.setTextSize(DensityUtil.dip2px(context, 16));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textRect = new Rect();

        linePx = DensityUtil.dip2px(context, 1f);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        // With any other adapter this decoration draws nothing.
        if (!(parent.getAdapter() instanceof StarAdapter)) {
            return;
        }

        StarAdapter adapter = (StarAdapter) parent.getAdapter();
        if (adapter.getItemCount() == 0) {
            return;
        }

        // Only attached children are visited, so headers are drawn just for items on screen.
        int childCount = parent.getChildCount();

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            // Layout position is used as the index into the adapter's group data.
            int adapterPosition = parent.getChildLayoutPosition(view);//获取当前view的位置信息
            if (adapter.isGroupHeader(adapterPosition)) {//是否是组头
                // Example: with an 80px header, paddingTop 0 and a child top of 50, top is -30, so
                // the band would reach above the padding line.
                int top = view.getTop() - groupHeaderHeight - parent.getPaddingTop();//组头顶部与列表顶部内边距的距离
                int bottom = view.getTop();//组头的底部，即当前条目的顶部

                // A band that would cross the top is left undrawn, since onDrawOver paints the
                // sticky header there; only the divider is drawn.
                if (top < 0) {  //组头悬浮
                    canvas.drawRect(left, view.getBottom(), right, view.getBottom() + linePx, headPaint);
                } else {
                    canvas.drawRect(left, bottom - groupHeaderHeight, right, bottom, headPaint);
                    String groupName = adapter.getGroupName(adapterPosition);
                    textPaint.getTextBounds(groupName, 0, groupName.length(), textRect);
                    canvas.drawText(groupName, left, bottom - groupHeaderHeight / 2 + textRect.height() / 2, textPaint);
                    canvas.drawRect(left, view.getBottom(), right, view.getBottom() + linePx, headPaint);
                }
            } else {
                // Both branches below draw the same divider, so non-header items always get one.
                int top = view.getTop() - groupHeaderHeight - parent.getPaddingTop();
                if (top < 0) {

                    canvas.drawRect(left, view.getBottom(), right, view.getBottom() + linePx, headPaint);
                } else {
                    canvas.drawRect(left, view.getBottom(), right, view.getBottom() + linePx, headPaint);
                }
            }
        }

    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        if (!(parent.getAdapter() instanceof StarAdapter)) {
            return;
        }

        StarAdapter adapter = (StarAdapter) parent.getAdapter();
        if (adapter.getItemCount() == 0) {
            return;
        }

        // The cast requires a LinearLayoutManager; another manager type throws ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();//获取顶部的位置
        // The holder of the top visible item supplies the bottom edge used to push the sticky
        // header.
        RecyclerView.ViewHolder viewHolder = parent.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        if (viewHolder == null) {
            return;
        }
        View view = viewHolder.itemView;

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int top = parent.getPaddingTop();

        int nextPosition = firstVisibleItemPosition + 1;
        // The bounds check keeps the last item from querying a position past the end.
        boolean nextIsHead = nextPosition < adapter.getItemCount() && adapter.isGroupHeader(nextPosition);
        //下一条是组头时，悬浮的组头随当前条目被向上推出
        if (nextIsHead) {
            // Example: header 80px, first item bottom 30, divider 2, paddingTop 0 gives min = 32,
            // so a 32px band is drawn and the text baseline moves up by 48px to slide out with it.
            int min = Math.min(groupHeaderHeight, view.getBottom() + linePx - parent.getPaddingTop());
            canvas.drawRect(left, top, right, top + min, headPaint);
            String groupName = adapter.getGroupName(firstVisibleItemPosition);
            textPaint.getTextBounds(groupName, 0, groupName.length(), textRect);
            // The clip keeps the shifted group name from drawing below the shrinking band.
            canvas.save();
            canvas.clipRect(left, top, right, top + min);
            canvas.drawText(groupName, left, top + min - groupHeaderHeight / 2 + textRect.height() / 2, textPaint);
            canvas.restore();
        } else {
            // Otherwise the full-height sticky header is drawn at the top padding.
            canvas.drawRect(left, top, right, top + groupHeaderHeight, headPaint);
            String groupName = adapter.getGroupName(firstVisibleItemPosition);
            textPaint.getTextBounds(groupName, 0, groupName.length(), textRect);
            canvas.drawText(groupName, left, top + groupHeaderHeight / 2 + textRect.height() / 2, textPaint);
        }


    }

    /**
     * These offsets create the space that onDraw paints into.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (!(parent.getAdapter() instanceof StarAdapter)) {
            return;
        }

        StarAdapter adapter = (StarAdapter) parent.getAdapter();
        if (adapter.getItemCount() == 0) {
            return;
        }
        int adapterPosition = parent.getChildLayoutPosition(view);
        boolean groupHeader = adapter.isGroupHeader(adapterPosition);
        if (groupHeader) {
            // Header rows reserve space above for the band and below for the divider; other rows
            // reserve only the divider.
            outRect.set(0, groupHeaderHeight, 0, linePx);
        } else {
            outRect.set(0, 0, 0, linePx);
        }
    }

}
