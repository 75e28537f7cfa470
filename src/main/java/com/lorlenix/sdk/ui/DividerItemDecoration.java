/*
 * Draws a filled divider rectangle after each visible child of a RecyclerView, along the axis
 * chosen by the orientation given to the constructor. onDraw runs on each RecyclerView redraw and
 * hands off to drawVertical or drawHorizontal. Both read the shared paint and dividerSize, so
 * setDividerColor and setDividerSize show up on the next redraw.
 */
package com.lorlenix.sdk.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.wanyugame.v7.widget.RecyclerView;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Thickness of each divider in pixels; it stays 0 until setDividerSize is called, so nothing
     * visible is drawn before then.
     */
    private int dividerSize;
    private Paint paint;
    /**
     * Compared only with LinearLayout.VERTICAL; any other value makes onDraw draw vertical bars
     * between side-by-side children.
     */
    private int orientation;

    public DividerItemDecoration(int orientation) {
        this.orientation = orientation;
        this.paint = new Paint();
    }


    public void setDividerColor(int dividerColor) {
        this.paint.setColor(dividerColor);
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayout.VERTICAL) {
            this.drawVertical(c, parent);
        } else {
            this.drawHorizontal(c, parent);
        }

    }

    protected void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)child.getLayoutParams();
            // The band starts past the child's bottom margin; a child ending at 200 with
            // bottomMargin 8 and dividerSize 2 gets a band from 208 to 210, spanning the padded
            // width.
            int top = child.getBottom() + lp.bottomMargin;
            int bottom = top + this.dividerSize;
            c.drawRect(left, top, right, bottom, this.paint);
        }
    }

    protected void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)child.getLayoutParams();
            // Same rule sideways: a child whose right edge is 300 with rightMargin 4 and
            // dividerSize 2 gets a bar from 304 to 306, spanning the padded height.
            int left = child.getRight() + lp.rightMargin;
            int right = left + this.dividerSize;
            c.drawRect(left, top, right, bottom, this.paint);
        }
    }
}
