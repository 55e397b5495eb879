/*
 * An item decoration for RecyclerView in two steps. getItemOffsets reserves mHeight pixels beside
 * every item, and onDraw fills that space for each attached child with a rectangle in the paint's
 * colour. The orientation decides whether the space is below or to the right.
 */
package com.ralsadex.weather.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws a line of the given thickness and colour after each item: a horizontal line under each row
 * for LinearLayout.HORIZONTAL, a vertical line after each column for LinearLayout.VERTICAL.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mHeight;
    /**
     * Anti-aliasing softens the edges of the drawn rectangles.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context, int orientation, int height, int color) {
        mOrientation = orientation;
        mHeight = height;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the space, the last one too. With height 2, each row is pushed 2 px
        // apart by padding at its bottom.
        if (mOrientation == LinearLayout.HORIZONTAL) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, mHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only children that are currently attached are visited, so off-screen items cost nothing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayout.HORIZONTAL) {
                // For a child whose bottom is at y = 100 and a height of 2, this fills y 100 to
                // 102 across the parent's width inside its left and right padding.
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + mHeight, mPaint);
            } else {
                // The vertical case mirrors this, filling x from the child's right edge plus
                // mHeight down the parent's height inside its top and bottom padding.
                canvas.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + mHeight,
                        parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
