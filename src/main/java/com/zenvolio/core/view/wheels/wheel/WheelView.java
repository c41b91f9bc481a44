/*
 * Draws a vertical picker over an ArrayWheelAdapter. currentItem is the row at the center, and
 * scrollOffset is how far, in pixels, the rows are dragged from that rest position. Touch moves
 * change scrollOffset, and whenever it passes half a row the current item steps and the offset is
 * rebased, so the pair still describes the same visual position. Any non-move touch event, such as
 * release, zeroes the offset and snaps back to the current item. Row height comes from the
 * adapter, so with no adapter nothing is drawn and touches are ignored.
 */
package com.zenvolio.core.view.wheels.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvolio.core.view.wheels.adapters.ArrayWheelAdapter;

/**
 * 滚轮选择器：上下拖动选择一项，松手时对齐到最近的一项；中间一项为当前项，上下各显示两项
 */
public class WheelView extends View {
    /**
     * Rows shown at rest: the center row plus two above and two below.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Needs no anti-alias flag because it only fills rectangles.
     */
    private final Paint shadowPaint = new Paint();
    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private float scrollOffset;
    private float lastY;
    /**
     * When true, translucent white covers the areas above and below the selection band.
     */
    private boolean drawShadows = true;
    /**
     * Inset in pixels from each side edge for the two selection lines.
     */
    private int lineMargin;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(1f);
        shadowPaint.setColor(0x66FFFFFF);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // A new adapter moves the selection back to the first row.
        currentItem = 0;
        // Measured height depends on the adapter's row height, so a new layout pass is requested
        // as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    /**
     * 选中项上下的两条线
     * @param margin 线两端与边缘的距离
     */
    public void setLineSelector(int margin, int color, float width) {
        lineMargin = margin;
        linePaint.setColor(color);
        linePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Ignored when there is nothing to select, so currentItem stays unchanged.
        if (adapter == null || adapter.getItemsCount() == 0) return;
        // Clamps the index into range; for example, with 10 items, 12 selects 9 and -1 selects 0.
        currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        scrollOffset = 0;
        invalidate();
    }

    private int getItemHeight() {
        // The larger of the minimum height and twice the text size; for example, an 80 px minimum
        // and 32 px text give 80. Returns 0 when no adapter is set.
        return adapter == null ? 0 : Math.max(adapter.getTextMinHeight(), adapter.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows plus vertical padding, for example 5 × 80 = 400 px; resolveSize lets
        // an exact or smaller parent limit win.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) return;
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        textPaint.setTextSize(adapter.getTextSize());
        textPaint.setColor(adapter.getTextColor());
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Offset from the vertical middle of the glyphs to the baseline; ascent is negative, so
        // this moves the baseline down and centers the text on y.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        // Runs from -3 to 3, one row beyond each visible edge, so a row sliding in during a drag
        // is already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            // Rows before the first item or after the last item stay blank, so the list does not
            // wrap.
            if (index < 0 || index >= adapter.getItemsCount()) continue;
            // Row i sits i row heights from the center, shifted by the drag offset; a positive
            // offset moves rows down.
            float y = centerY + i * itemHeight + scrollOffset;
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, y + baselineShift, textPaint);
        }
        // The selection band is one row tall and centered; lines and shadows are drawn after the
        // text so they lie over it.
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(lineMargin, top, getWidth() - lineMargin, top, linePaint);
        canvas.drawLine(lineMargin, bottom, getWidth() - lineMargin, bottom, linePaint);
        if (drawShadows) {
            canvas.drawRect(0, 0, getWidth(), top, shadowPaint);
            canvas.drawRect(0, bottom, getWidth(), getHeight(), shadowPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) return false;
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds the drag distance since the last event; dragging down makes the offset
                // positive.
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Past half a row downward, the previous item becomes current and the offset is
                // rebased by one row; for example, with 80 px rows an offset of 50 becomes -30 and
                // currentItem drops by one. The loop covers fast moves that span several rows.
                while (scrollOffset > itemHeight / 2f && currentItem > 0) {
                    currentItem--;
                    scrollOffset -= itemHeight;
                }
                // The same in the upward direction, stopping at the last item.
                while (scrollOffset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
                    currentItem++;
                    scrollOffset += itemHeight;
                }
                invalidate();
                return true;
            default:
                // Any other action, including up and cancel, drops the offset, so the wheel snaps
                // to the current item without animation.
                scrollOffset = 0;
                invalidate();
                return true;
        }
    }
}
