/*
 * Handles taps on clickable spans inside the text itself, so a tap on a span runs that span and a
 * tap elsewhere falls through to the parent, such as a list item with its own click listener.
 * onTouchEvent maps the touch point to a character offset and looks up ClickableSpan objects
 * there. On DOWN it claims the touch; on UP it runs the first span's onClick. Other actions go to
 * the base class. hasFocusable reports false, so containers that check it treat this view as not
 * focusable.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenvolio.emojilibrary.view.EmojiconTextView;

/**
 * <p>
 * 解决TextView和本身设置点击事件的部件的边界
 * 处理{@link TextView} 设置{@link android.text.method.LinkMovementMethod}后, item的点击事件冲突的问题</br>
 * <p>
 * 如果直接设置 {@link android.text.method.LinkMovementMethod} Item的点击事件会被{@link android.text.method.LinkMovementMethod}所拦截.
 * </p>
 */
public class CommentTextViewFixTouchConsume extends EmojiconTextView {

    public CommentTextViewFixTouchConsume(Context context) {
        this(context, null);
    }

    public CommentTextViewFixTouchConsume(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentTextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        // Wrapping the text in a new Spannable lets getSpans be called whatever CharSequence type
        // getText returns.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            // 下面是获取点击操作的点击的位置
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The touch point is in view coordinates; subtracting padding and adding scroll gives
            // layout coordinates. For example, a tap at x=50 with 10 left padding and no scroll
            // gives layout x=40.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // 获取点击位置的ClickableSpan
            ClickableSpan[] links = spannable.getSpans(off, off, ClickableSpan.class);

            // Returning true on DOWN is needed for UP to reach this view later; returning false
            // when no span is hit leaves the click to the parent.
            if (links.length != 0) {
                // 如果获取到了就执行点击
                if (action == MotionEvent.ACTION_UP) {
                    // 执行点击事件
                    links[0].onClick(this);
                }
                // Only the first span at the offset is run, and only on UP.
                return true;
            } else {
                // 如果没有获取到ClickableSpan
                return false;
            }
        } else {
            // 不是ACTION_UP或者ACTION_DOWN 就交给父类来处理, 就比如滑动啊等等.
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean hasFocusable() {
        return false;
    }
}
