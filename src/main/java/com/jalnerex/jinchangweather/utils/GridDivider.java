/*
 * getItemOffsets reserves one pixel to the right of and below each cell, dropping either side for
 * cells in the last column or last row, and onDraw paints filled rectangles into those reserved
 * gaps. Both use the adapter position and the span count of a GridLayoutManager, or 1 for any
 * other manager.
 */
package com.jalnerex.jinchangweather.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 1px lines between the cells of a grid: right of every cell but the last column, below every
 * cell but the last row.
 */
public class GridDivider extends RecyclerView.ItemDecoration {
    private static final int SIZE = 1;
    private final Paint paint = new Paint();

    public GridDivider(Context context) {
        paint.setColor(Color.parseColor("#66FFFFFF"));
        paint.setStyle(Paint.Style.FILL);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // With a span of 1 every cell is in the last column, so only horizontal lines are drawn.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    private boolean lastColumn(int pos, int span) {
        return (pos + 1) % span == 0;
    }

    private boolean lastRow(int pos, int span, int count) {
        // Compares row indices: with 3 columns and 7 items the last row is (7 - 1) / 3 = 2, so
        // position 6 is in it and position 5 is not.
        return pos / span == (count - 1) / span;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // A view without an adapter position gets no offset.
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        int span = spanCount(parent);
        int count = state.getItemCount();
        outRect.set(0, 0, lastColumn(pos, span) ? 0 : SIZE, lastRow(pos, span, count) ? 0 : SIZE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int span = spanCount(parent);
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            if (!lastColumn(pos, span)) {
                c.drawRect(right, top, right + SIZE, bottom, paint);
            }
            if (!lastRow(pos, span, count)) {
                // The horizontal line extends one pixel past the cell's right edge to fill the
                // corner where it meets the vertical line.
                c.drawRect(left, bottom, right + (lastColumn(pos, span) ? 0 : SIZE), bottom + SIZE, paint);
            }
        }
    }
}
