/*
 * A ScrollView that does not scroll on drags but reports each press to an optional listener.
 * onTouchEvent calls the listener on ACTION_DOWN and refuses ACTION_MOVE by returning false before
 * the scroll logic sees it. It passes all other events on to ScrollView.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.zenvolio.core.util.LogUtils;

//不响应滑动的ScrollView，按下时回调监听
public class CancelScrollView extends ScrollView{

    /**
     * Optional; when null, presses are only passed on to ScrollView.
     */
    private OnClickListener listener;

    public CancelScrollView(Context context) {
        super(context);
    }

    public CancelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CancelScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.e("CancelScrollView","onTouchEvent");
                if (listener != null) {
                    listener.onClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning false here keeps ScrollView's drag scrolling from running on moves.
                return false;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onTouchEvent(ev);
    }

    //按下时的回调
    public interface OnClickListener {
        void onClick();
    }
}
