/*
 * A VideoView that can be measured larger than its target area, so the video fills the area while
 * keeping its aspect ratio. calculateMeasuredDimension stores an oversize width and height derived
 * from the video and target sizes. onMeasure replaces the default measurement with those values
 * once both are set. The method does not request a layout itself, so the values apply from the
 * next measure pass.
 */
package com.zenvolio.core.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.zenvolio.core.util.LogUtils;

public class CenterCropVideoView extends VideoView {
    /**
     * Zero means not yet computed; onMeasure then keeps the default result.
     */
    private int   measuredWidth;
    private int measuredHeight;

    public CenterCropVideoView(Context context) {
        this(context, null);
    }

    public CenterCropVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterCropVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(measuredWidth!=0  && measuredHeight!=0) {
            this.setMeasuredDimension(measuredWidth, measuredHeight);
            LogUtils.e("CenterCropVideoView","setMeasuredDimension"+measuredWidth +" "+measuredHeight);
        }
    }

    public void calculateMeasuredDimension(int videoWidth, int videoHeight, int targetWidth, int targetHeight) {
        //相同尺寸时
        if(videoWidth == targetWidth && videoHeight == targetHeight){

        }
        //viewHeight大而viewWidth小时
        else if(videoWidth > targetWidth && videoHeight < targetHeight){
            measuredWidth = (int)(((float)targetHeight/(float)videoHeight)*(float)videoWidth);
            measuredHeight = targetHeight;
        }
        //viewHeight小而viewWidth大时
        else if(videoWidth < targetWidth && videoHeight > targetHeight){
            measuredWidth = targetWidth;
            measuredHeight = (int)(((float)targetWidth/(float)videoWidth)*(float)videoHeight);
        }
        //Video宽高都大还系都小
        else if((videoWidth >= targetWidth && videoHeight >= targetHeight)
                || (videoWidth <= targetWidth && videoHeight <= targetHeight)){
            float scaleWidth = (float)videoWidth/(float)targetWidth;
            float scaleHeight = (float)videoHeight/(float)targetHeight;
            if(scaleWidth > scaleHeight){
                measuredWidth = (int)((float)videoWidth/scaleHeight);
                measuredHeight = targetHeight;
            }
            else if(scaleWidth == scaleHeight){
                measuredWidth = targetWidth;
                measuredHeight = targetHeight;
            }
            else{
                measuredWidth = targetWidth;
                measuredHeight = (int)((float)videoHeight/scaleWidth);
            }
        }
        LogUtils.e("CenterCropVideoView","video width="+videoWidth+" , video height="+videoHeight +", target width="+targetWidth +", target height="+targetHeight+", measured width="+measuredWidth+", measured height="+measuredHeight);
    }
}
