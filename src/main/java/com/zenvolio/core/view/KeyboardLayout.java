/*
 * Infers keyboard state from the bottom edge reported on each layout. The first layout records a
 * baseline and reports INIT. A smaller bottom later reports SHOW, and a return to the baseline
 * after SHOW reports HIDE. The listener must be set before the first layout to receive INIT.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根据自身高度变化判断软键盘的弹出（-3）与收起（-2）并通知监听者
 */
public class KeyboardLayout extends RelativeLayout {
    public static final byte KEYBOARD_STATE_SHOW = -3;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_INIT = -1;

    private boolean hasInit;
    private boolean hasKeyboard;
    /**
     * Tallest bottom edge seen so far; b equals the view's height only while its top is 0.
     */
    private int initHeight;
    private KeyBoardChangeListener listener;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnkbdStateListener(KeyBoardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!hasInit) {
            hasInit = true;
            initHeight = b;
            if (listener != null) listener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
        } else {
            // Growing the baseline covers a first layout that happened while the keyboard was
            // already up.
            initHeight = Math.max(initHeight, b);
        }
        // Fires on every layout while the view is shrunk, not only on the change: with baseline
        // 1800 and b 1000, each layout reports SHOW.
        if (hasInit && initHeight > b) {
            hasKeyboard = true;
            if (listener != null) listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
        }
        // HIDE fires once, when b is back at the baseline after a SHOW.
        if (hasInit && hasKeyboard && initHeight == b) {
            hasKeyboard = false;
            if (listener != null) listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
        }
    }

    public interface KeyBoardChangeListener {
        void onKeyBoardStateChange(int state);
    }
}
