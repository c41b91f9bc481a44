/*
 * Reports the soft keyboard showing or hiding by watching where this layout's bottom edge lands in
 * each layout pass, which relies on the host resizing its content for the keyboard. The first pass
 * with a positive bottom records firstHeight as the baseline. Later changed layouts report show
 * when the bottom sits above that baseline and hide when it comes back to it. lastChangedHeight
 * suppresses repeats for the same bottom, and a change in screen height clears the baseline and
 * reports hide.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenvolio.core.util.DeviceUtils;

/**
 * Current activity that use this layout take "adjustResize" as it's softInputMode argument
 * */
public class KeyBoardListenerView extends RelativeLayout {

    /**
     * A value of -1 means no baseline is recorded yet, so the next layout with a positive bottom
     * captures one instead of reporting anything.
     */
    private int firstHeight=-1;
    private int lastChangedHeight;
    private int screenHeight;

    private OnKeyBoardListener onKeyBoardListener;

    /**
     * Takes the current measured height as the new baseline, so that later layouts are compared
     * against the layout as it is now.
     */
    public void reset(){
        firstHeight=getMeasuredHeight();
        lastChangedHeight = firstHeight;
    }

    public interface OnKeyBoardListener{
        void onKeyBoardShow();
        void onKeyBoardHide();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The screen height is cached on the first layout. When it later differs, the old baseline
        // no longer applies, so it is cleared, a hide is reported, and this pass is skipped.
        if(screenHeight==0){
            screenHeight=DeviceUtils.getScreenHeight();
        }else if(screenHeight!=DeviceUtils.getScreenHeight()){
            screenHeight=DeviceUtils.getScreenHeight();
            firstHeight=-1;
            lastChangedHeight=0;
            if(onKeyBoardListener!=null){
                onKeyBoardListener.onKeyBoardHide();
            }
            return;
        }
        // If the bottom has not moved since the last recorded value, there is nothing new to
        // report.
        if(b==lastChangedHeight){
            return;
        }
        if(b>0&&firstHeight<0){
            // do not handle if 'onLayout' called twice,just assign firstHeight value in the first call(invoke on activity start)
            firstHeight=getMeasuredHeight();
            lastChangedHeight = firstHeight;
            return;
        }
        if(!changed){ return; }
        // A bottom smaller than the baseline means the layout was shrunk, which this class treats
        // as the keyboard showing. Example: baseline 1800 and bottom 1100 gives a show.
        if(firstHeight-b>0){
            //if changed==true and actualHeight<firstHeight,keyBoard showed
            lastChangedHeight = b;
            if(onKeyBoardListener!=null){
                onKeyBoardListener.onKeyBoardShow();
            }
            return;
        }else if(b==firstHeight){
            lastChangedHeight = b;
            if(onKeyBoardListener!=null){
                onKeyBoardListener.onKeyBoardHide();
            }
            return;
        }
    }

    public KeyBoardListenerView(Context context) {
        super(context);
    }

    public KeyBoardListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyBoardListener(OnKeyBoardListener onKeyBoardListener) {
        this.onKeyBoardListener = onKeyBoardListener;
    }
}
