/*
 * Touch listener that lets ClickableSpan links in a TextView react to taps without a movement
 * method: it maps the touch point to a character offset and fires the span found there.
 */
package com.zenvolio.core.util;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LinkMovementListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View widget, MotionEvent buffer) {
        TextView widget_ = (TextView)widget;
        CharSequence text = widget_.getText();
        // Only spanned text can contain links
        if (!(text instanceof Spanned)) return false;
        Spanned buffer_ = (Spanned)text;
        int action = buffer.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int)buffer.getX();
            int y = (int)buffer.getY();

            // Padding is removed and scroll is added so x and y are in the layout's own
            // coordinates; e.g. a tap at y=50 with 10px top padding and 20px scroll maps to y=60.
            x -= widget_.getTotalPaddingLeft();
            y -= widget_.getTotalPaddingTop();

            x += widget_.getScrollX();
            y += widget_.getScrollY();

            Layout layout = widget_.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer_.getSpans(off, off, ClickableSpan.class);

            // If no links were pressed, let the parent take care of it
            if (links.length == 0) return false;

            // If the finger is over a link, handle the event
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget_);
            }
            // Returning true on DOWN over a link keeps the gesture with this view so that the UP
            // arrives and triggers onClick; only the first span at that offset is clicked.
            return true;
        }
        return false;
    }
}
