/*
 * Constructors only forward to EditText, so it behaves like a plain EditText and can be named in
 * layouts.
 */
package com.zenvolio.emojilibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 显示表情的EditText; 内置表情是 Unicode 字符, 由系统字体绘制
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
