/*
 * Extends BVideoView so that, when videoWidth is positive, it is measured as a center crop. The
 * video keeps its aspect ratio, one side matches the area the parent offers, and the other side is
 * equal or larger. calculateMeasuredDimension stores its result in measuredWidth and
 * measuredHeight, and onMeasure passes them to the parent class as exact sizes.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.cyberplayer.core.BVideoView;
import com.zenvolio.core.util.LogUtils;

public class BaiduVideoView extends BVideoView {
    private int videoWidth;
    private int videoHeight;
    /**
     * Result of the last calculateMeasuredDimension call, read by onMeasure straight after it.
     */
    private int measuredWidth;
    private int measuredHeight;

    public BaiduVideoView(Context context) {
        super(context);
    }

    public BaiduVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;
        // Only the sizes of the specs serve as the area; their modes are ignored.
        widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        heightSize = View.MeasureSpec.getSize(heightMeasureSpec);


        if (videoWidth > 0 && videoWidth > 0) {
            calculateMeasuredDimension(videoWidth, videoHeight,
                            widthSize,
                            heightSize
            );

            // A zero result falls back to the parent's normal measuring rather than forcing an
            // empty view.
            if (measuredWidth ==0 || measuredHeight ==0){
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            LogUtils.e("CenterCropVideoView","setMeasuredDimension"+measuredWidth+" "+measuredHeight);
            // Exact specs let the view be larger than the offered area on one side.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(measuredWidth,View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(measuredHeight,View.MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 根据传入的宽度，高度，计算视频实际播放区域宽高。
     * 保持视频原始比例，按照宽度或者高度 平铺区域。 保证有一对边与区域边界相同，另一边大于或者等于区域边界。
     */
    public void calculateMeasuredDimension(int vWidth, int vHeight, int containerWidth, int containerHeight) {
        if (vWidth == containerWidth && vHeight == containerHeight) {
            measuredWidth = containerWidth;
            measuredHeight = containerHeight;
        } else if (vWidth > containerWidth && vHeight < containerHeight) {
            measuredWidth =  (int)((float)containerHeight / vHeight * vWidth);
            measuredHeight = containerHeight;
        } else if (vWidth < containerWidth && vHeight > containerHeight) {
            measuredWidth = containerWidth;
            measuredHeight = (int)((float)containerWidth / vWidth * vHeight);
        } else if ((vWidth >= containerWidth && vHeight >= containerHeight) || (vWidth <= containerWidth && vHeight <= containerHeight)) {
            float wRatio = (float) vWidth / containerWidth;
            float hRatio = (float) vHeight / containerHeight;

            //宽度比例大于高度比例时，按高度铺满，宽度超出容器
            if (wRatio > hRatio) {
                measuredWidth =  (int) (vWidth / hRatio);
                measuredHeight = containerHeight;
            } else if (wRatio == hRatio) {
                measuredWidth = containerWidth;
                measuredHeight = containerHeight;
            } else {
                measuredWidth = containerWidth;
                measuredHeight = (int) (vHeight / wRatio);
            }
        }

        LogUtils.e("CenterCropVideoView",
                "video width=" + vWidth + " , video height=" + vHeight + ", target width=" + containerWidth + ", target height=" + containerHeight + ", measured width=" + measuredWidth + ", measured height=" + measuredHeight);
    }


}
