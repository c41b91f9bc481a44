// Stand-in for tomergoldst's tooltips (not served by a registry): a message to show beside an anchor view.
package com.tomergoldst.tooltips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class ToolTip {

    public static final int POSITION_ABOVE = 0;
    public static final int POSITION_BELOW = 1;
    public static final int POSITION_LEFT_TO = 3;
    public static final int POSITION_RIGHT_TO = 4;

    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    final Context context;
    final View anchorView;
    final ViewGroup rootView;
    final String message;
    final int position;
    final int align;
    final int offsetX;
    final int offsetY;
    final int textColor;
    final Drawable drawableAboveCenter;

    private ToolTip(Builder builder) {
        context = builder.context;
        anchorView = builder.anchorView;
        rootView = builder.rootView;
        message = builder.message;
        position = builder.position;
        align = builder.align;
        offsetX = builder.offsetX;
        offsetY = builder.offsetY;
        textColor = builder.textColor;
        drawableAboveCenter = builder.drawableAboveCenter;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public static class Builder {

        private final Context context;
        private final View anchorView;
        private final ViewGroup rootView;
        private final String message;
        private final int position;
        private int align = ALIGN_CENTER;
        private int offsetX;
        private int offsetY;
        private int textColor = Color.WHITE;
        private Drawable drawableAboveCenter;

        public Builder(Context context, View anchorView, ViewGroup rootView, String message, int position) {
            this.context = context;
            this.anchorView = anchorView;
            this.rootView = rootView;
            this.message = message;
            this.position = position;
        }

        public Builder setAlign(int align) {
            this.align = align;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** A drawable shown under the text, centred, for a tip above its anchor. */
        public Builder setDrawableAboveCenter(Drawable drawable) {
            drawableAboveCenter = drawable;
            return this;
        }

        public ToolTip build() {
            return new ToolTip(this);
        }
    }
}
