/*
 * Spaces RecyclerView items by a fixed amount on every side and paints a coloured bar of that
 * height under each visible child, spanning the list's width inside its horizontal padding.
 */
package com.belleria.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MoreCellDivider extends RecyclerView.ItemDecoration {
    private int space;
    private final int mColor;
    private final Paint paint;

    public MoreCellDivider(final int space, final int color) {
        this.space = space;

        this.mColor = color;

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The bottom offset is the gap that the bar drawn in onDrawOver fills.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = space;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // child.getBottom() excludes the decoration offset, so the bar starts right below the
            // child; with a bottom of 100, no margin and a space of 4, the bar covers 100 to 104.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + space;

            paint.setColor(mColor);
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
