/*
 * Draws horizontal dividers between the rows of a vertical RecyclerView. getItemOffsets reserves
 * height pixels below each item, and above the first item when showFirstDivider is set. onDraw
 * paints the drawable into exactly those gaps, so both methods must use the same position rules.
 * Whether an item is last comes from the state's item count, not from the number of children on
 * screen.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表的分割线：颜色或图片资源，高度为像素；可在第一项之前、最后一项之后各加一条
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int height;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public DividerItemDecoration(Context context, int colorOrDrawableRes, int height,
                                 boolean showFirstDivider, boolean showLastDivider) {
        // A color resource is also returned as a drawable, so either kind of resource works. Its
        // intrinsic size does not matter because bounds are set before every draw.
        this.divider = ContextCompat.getDrawable(context, colorOrDrawableRes);
        this.height = height;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items being removed or not yet bound have no adapter position and get no offset.
        if (position == RecyclerView.NO_POSITION) return;
        if (position == 0 && showFirstDivider) {
            outRect.top = height;
        }
        boolean last = position == state.getItemCount() - 1;
        // With 5 items and showLastDivider false, positions 0 to 3 get a bottom gap and position 4
        // gets none.
        if (!last || showLastDivider) {
            outRect.bottom = height;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers span the list's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (position == 0 && showFirstDivider) {
                // The first divider ends where the child's top margin begins, so it fills the top
                // offset reserved in getItemOffsets.
                int bottom = child.getTop() - params.topMargin;
                divider.setBounds(left, bottom - height, right, bottom);
                divider.draw(c);
            }
            boolean last = position == state.getItemCount() - 1;
            if (!last || showLastDivider) {
                // Starts below the bottom margin, so the divider sits in the reserved offset
                // rather than over the item.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(left, top, right, top + height);
                divider.draw(c);
            }
        }
    }
}
