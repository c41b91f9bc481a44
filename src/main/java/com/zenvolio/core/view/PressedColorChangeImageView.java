/*
 * An ImageView that tints itself dark while pressed and can force its height to a fixed ratio of
 * its width. The ratio comes from the heightWeight attribute of the RatioView styleable and is
 * applied in onMeasure. dispatchSetPressed swaps the colour filter on each pressed change.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvolio.core.R;

public class PressedColorChangeImageView extends ImageView {
    private Context context;
	
    public PressedColorChangeImageView(Context context) {
        this(context, null);
    }

	public PressedColorChangeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
	
	public PressedColorChangeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context = context;
        // The filter starts out transparent, so the image looks untinted until it is pressed.
        setColorFilter(context.getResources().getColor(R.color.transparent));
        init(attrs);
	}

    /**
     * Holds -1 when the attribute is absent, which keeps normal measurement.
     */
    private float heightWeight;

    private void init(AttributeSet attrs) {
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.RatioView, 0, 0);
        heightWeight = a.getFloat(R.styleable.RatioView_heightWeight, -1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(heightWeight!=-1){
            int width=getMeasuredWidth();
            // Example: a measured width of 300 and a heightWeight of 0.5 give a height of 150. The
            // fractional part of the height is cut off by the int cast.
            setMeasuredDimension(width, (int) (width * heightWeight));
        }
    }

    @Override
	protected void dispatchSetPressed(boolean pressed) {
		if (pressed)
			setColorFilter(context.getResources().getColor(R.color.fifty_per_black)); // 改背景颜色，透明度50%
        else
            setColorFilter(0); // 透明色的0x00000000效果是一样的
	}

}
