/*
 * Renders one Tag as a centered single-line label. bind copies the tag's title, checked state and
 * optional size and background onto the view, and the checked state becomes the view's selected
 * state so that a selector background can show it.
 */
package com.zenvolio.core.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 显示一个 Tag 的文字视图
 */
public class TagView extends TextView {

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    void bind(Tag tag) {
        setText(tag.getTitle());
        setSelected(tag.isChecked());
        // A size of zero or less keeps the view's current text size; a positive size is read as
        // sp.
        if (tag.getTextSize() > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.getTextSize());
        }
        if (tag.getTextColorResId() != 0) {
            setTextColor(tag.getTextColorResId());
        }
        if (tag.getBackgroundResId() != 0) {
            setBackgroundResource(tag.getBackgroundResId());
        }
        // Tag paddings are in dp and scaled by density; for example, 8 at density 2.0 gives 16 px,
        // and the cast truncates.
        float density = getResources().getDisplayMetrics().density;
        // Top and bottom padding are replaced only when isPadding is true and otherwise keep the
        // view's existing values, while left and right are always set from the tag.
        int top = tag.isPadding() ? (int) (tag.getPaddingTop() * density) : getPaddingTop();
        int bottom = tag.isPadding() ? (int) (tag.getPaddingButtom() * density) : getPaddingBottom();
        setPadding((int) (tag.getPaddingLeft() * density), top, (int) (tag.getPaddingRight() * density), bottom);
    }
}
