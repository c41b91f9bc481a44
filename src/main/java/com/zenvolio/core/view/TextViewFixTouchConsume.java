/*
 * An emoji text view whose touch handling can report a touch as consumed only when it lands on a
 * link, leaving taps on plain text to the parent views. LocalLinkMovementMethod sets linkHit when
 * a ClickableSpan lies under the touch. onTouchEvent clears linkHit, calls super (which runs the
 * movement method), and then returns linkHit instead of super's result. Setting asTextView to true
 * brings back ordinary TextView focus and touch behaviour.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenvolio.emojilibrary.view.EmojiconTextView;

public class TextViewFixTouchConsume extends EmojiconTextView {

    private boolean asTextView;
    /**
     * When true, onTouchEvent returns linkHit rather than super's result.
     */
    private boolean nonUrlClicks = true;
    /**
     * Set only by LocalLinkMovementMethod during the super.onTouchEvent call.
     */
    private boolean linkHit;

    public TextViewFixTouchConsume(Context context) {
        this(context, null);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAsTextView(boolean asTextView) {
        this.asTextView = asTextView;
    }

    @Override
    public boolean hasFocusable() {
        // Returns false unless asTextView is set, so the view reports no focusable content.
        return asTextView ? super.hasFocusable() : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(asTextView) return super.onTouchEvent(event);
        // Reset before super so a link hit from an earlier event cannot carry over.
        linkHit = false;
        boolean res = super.onTouchEvent(event);

        if (nonUrlClicks) return linkHit;
        return res;
    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        static LocalLinkMovementMethod instance;

        /**
         * Created on the first call and reused after that.
         */
        public static LocalLinkMovementMethod getInstance() {
            if (instance == null)
                instance = new LocalLinkMovementMethod();

            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates into layout coordinates. With 10 px left padding and
                // no scroll, a touch at x = 50 becomes 40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();

                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // A zero-length range returns the spans that cover the touched character offset.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    // Only the first span found is used. It is clicked on release and highlighted
                    // on press.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).linkHit = true;
                    }

                    return true;
                } else {
                    // With no link under the touch, the highlight is cleared and Touch still
                    // handles scrolling, but false is returned so the touch counts as not
                    // consumed.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);

                    return false;
                }

            }

            // Other actions, such as moves and cancels, go only to Touch.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    public void setTextViewHTML(String text)
    {
        CharSequence sequence = Html.fromHtml(text);
        // Copies the parsed HTML spans into mutable Spannable text, which the Selection calls in
        // the movement method act on.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        setText(strBuilder);
    }
}
