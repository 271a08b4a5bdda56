/*
 * Draws a divider drawable between the items of a linear RecyclerView, either vertical or
 * horizontal. getItemOffsets reserves space after every item except the last, equal to the
 * drawable's intrinsic height or width. onDraw paints the drawable into exactly that space, inset
 * by mInset at both ends across the list. Both methods use the same last-position rule, so no gap
 * or line appears after the final item.
 */
package com.talrazo.hfsmart.onedev.jb.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分隔线：在每项之后（最后一项除外）画 drawableId 指定的图形，
 * 两端各缩进 inset 像素。orientation 为 LinearLayoutManager.VERTICAL 或 HORIZONTAL。
 */
public class CustomDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int mOrientation;
    private int mInset;

    public CustomDecoration(Context context, int orientation, int drawableId, int inset) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mOrientation = orientation;
        mInset = inset;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Based on the adapter's item count rather than the number of attached children, so the
        // last visible child still gets a divider unless it is the final adapter item.
        int last = state.getItemCount() - 1;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= last) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Adding the translation keeps each divider attached to its item while the item is
                // animating.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // Spans the parent width minus padding and inset on both sides; e.g. width 1080,
                // no padding and inset 32 give a line from 32 to 1048.
                mDivider.setBounds(parent.getPaddingLeft() + mInset, top,
                        parent.getWidth() - parent.getPaddingRight() - mInset, top + mDivider.getIntrinsicHeight());
            } else {
                // Horizontal case: the same rule applied on the other axis, with the line placed
                // right of the child and spanning the parent's height.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, parent.getPaddingTop() + mInset,
                        left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom() - mInset);
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Mirrors the skip in onDraw, so reserved space and drawn dividers line up one to one.
        if (parent.getChildAdapterPosition(view) >= state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
