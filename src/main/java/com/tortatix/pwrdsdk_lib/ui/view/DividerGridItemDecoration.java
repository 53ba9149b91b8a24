/*
 * Draws a one-drawable grid of dividers on a RecyclerView. Each child gets a line under it and a
 * line on its right. The divider drawable is loaded once and reused for every child on each draw
 * pass.
 */
package com.tortatix.pwrdsdk_lib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceHelper;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // The drawable is looked up by resource name through ResourceHelper, so the constructor
        // only works if that name resolves in the host app's resources.
        mDivider = context.getResources().getDrawable(ResourceHelper.getDrawableId(context, "global_lib_divider_line"));
    }

    /**
     * Bounds are set from each child's position plus its margins. For example, a child spanning x
     * 0..100 with bottom 50, no margins and a 2×2 divider gives bounds (0, 50, 102, 52).
     */
    void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // The extra intrinsic width pushes the horizontal line past the child's right edge.
            // This fills the corner where it meets the vertical line drawn by drawVertical.
            final int right = child.getRight() + params.rightMargin + mDivider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * The line spans the child's height including top and bottom margins. It is placed just right
     * of the child's right margin and is exactly one intrinsic width wide.
     */
    void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Both passes run in onDraw, which draws beneath the item views, so any divider area the
     * children overlap stays hidden.
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }
}
