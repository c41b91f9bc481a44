/*
 * Reads the heightWeight attribute once at construction. After normal measuring, it replaces the
 * height with the width times that weight. With no attribute, or a value that is not positive, the
 * normal size stands.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvolio.core.R;

/**
 * 高度为宽度乘以 heightWeight（RatioView 属性）的图片，未设置时按正常测量
 */
public class RatioImageView extends ImageView {
    private float heightWeight = -1;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioView, 0, 0);
        // -1 marks the attribute as absent, and the check in onMeasure treats that as off.
        heightWeight = a.getFloat(R.styleable.RatioView_heightWeight, -1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (heightWeight > 0) {
            int width = getMeasuredWidth();
            // The parent's height constraint is ignored here: width 300 with weight 0.75 gives
            // height 225, cast down.
            setMeasuredDimension(width, (int) (width * heightWeight));
        }
    }
}
