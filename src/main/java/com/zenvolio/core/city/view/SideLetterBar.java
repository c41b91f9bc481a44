/*
 * Vertical letter index drawn as equal-height cells, one for each entry of LETTERS from 定位 to #. A
 * touch is mapped from its y position to a cell. Pressing or dragging into a new cell records it,
 * notifies the listener, shows the letter in the optional overlay and redraws with that cell
 * highlighted. Any other action, such as lifting the finger, clears the highlight and hides the
 * overlay.
 */
package com.zenvolio.core.city.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母导航条，按下或滑动时报告所在的字母
 */
public class SideLetterBar extends View {
    private static final String[] LETTERS = {"定位", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted cell, or -1 when nothing is pressed.
     */
    private int choose = -1;
    private TextView overlay;
    private OnLetterChangedListener onLetterChangedListener;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 10sp converted to pixels with the screen's scaled density.
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#2D8CF0") : Color.parseColor("#666666"));
            // Each baseline sits three quarters of the way down its cell; for example a height of
            // 560 gives 20-pixel cells, so cell 2 draws at 55.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example y 115 on a 560-pixel bar gives 115 / 560 * 28 = 5.75, which becomes index 5,
        // E; indexes outside 0 to 27 are ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Further events inside the same cell are skipped, so the listener fires once for
                // each cell entered.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(LETTERS[index]);
                    }
                    if (overlay != null) {
                        overlay.setText(LETTERS[index]);
                        overlay.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                return true;
            default:
                choose = -1;
                if (overlay != null) overlay.setVisibility(GONE);
                invalidate();
                return true;
        }
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
