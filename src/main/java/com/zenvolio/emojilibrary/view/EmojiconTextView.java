/*
 * Constructors only forward to TextView, so it behaves like a plain TextView and can be named in
 * layouts.
 */
package com.zenvolio.emojilibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示表情的TextView; 内置表情是 Unicode 字符, 由系统字体绘制
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
