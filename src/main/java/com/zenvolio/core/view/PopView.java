/*
 * A ViewGroup whose onLayout is empty, so it gives no position to any child. The shorter
 * constructors chain to the three-argument one with a null attribute set and style 0.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class PopView extends ViewGroup {

    public PopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopView(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
