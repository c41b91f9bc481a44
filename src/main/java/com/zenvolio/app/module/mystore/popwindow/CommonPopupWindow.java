/*
 * Builds a focusable PopupWindow from a layout resource through a fluent Builder. The builder only
 * records settings. create inflates the layout, wraps it in the window and applies the background,
 * outside touch and animation. Last, it passes the inflated root and its layout id to the
 * ViewInterface so the caller can find child views and set listeners. Setters can come in any
 * order, but setView must be called before create, since create inflates whatever id is stored.
 */
package com.zenvolio.app.module.mystore.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout; the ViewInterface fills the inflated view before it shows.
 */
public class CommonPopupWindow extends PopupWindow {

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    private CommonPopupWindow(View contentView, int width, int height) {
        // Passing true makes the window focusable, so it takes key input such as back while shown.
        super(contentView, width, height, true);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private int width;
        private int height;
        /**
         * -1 means no style was chosen; create then keeps the window's default animation.
         */
        private int animationStyle = -1;
        private ViewInterface listener;
        private boolean outsideTouchable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CommonPopupWindow create() {
            // The window size comes only from setWidthAndHeight and is 0 by 0 if that was never
            // called.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            CommonPopupWindow window = new CommonPopupWindow(view, width, height);
            // A background lets touches outside dismiss the window.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setOutsideTouchable(outsideTouchable);
            if (animationStyle != -1) {
                window.setAnimationStyle(animationStyle);
            }
            if (listener != null) {
                listener.getChildView(view, layoutResId);
            }
            return window;
        }
    }
}
