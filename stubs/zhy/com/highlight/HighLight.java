// Stand-in for the zhy/isanwenyu Highlight guide library (not served by a registry): a dimmed layer over the anchor
// (the activity's content by default) with holes over the chosen views and a guide layout placed
// by each view's position callback; one view at a time once next is enabled.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a full-size layer to the anchor on show() and fills it once the anchor has laid out. Each
 * fill maps an item's view to a rectangle relative to the anchor, lets the item's callback set
 * margins for its inflated guide, and the layer draws a dark wash with the item's shape cleared at
 * each rectangle. With next enabled only the item at index shown is laid out, and each release on
 * the layer (when autoRemove is on) or next() steps on until remove().
 */
public class HighLight {

    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface LightShape {
        void shape(Canvas canvas, RectF rectF, Paint clearPaint);
    }

    private static class Item {
        final int viewId;
        final int decorLayoutId;
        final OnPosCallback onPosCallback;
        final LightShape lightShape;

        Item(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
            this.viewId = viewId;
            this.decorLayoutId = decorLayoutId;
            this.onPosCallback = onPosCallback;
            this.lightShape = lightShape;
        }
    }

    private final Context context;
    private final List<Item> items = new ArrayList<Item>();
    private View anchor;
    private boolean autoRemove = true;
    private boolean intercept = true;
    private boolean next;
    private int shown = -1;
    private Layer layer;

    public HighLight(Context context) {
        this.context = context;
        if (context instanceof Activity) anchor = ((Activity) context).findViewById(android.R.id.content);
    }

    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLight enableNext() {
        next = true;
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        items.add(new Item(viewId, decorLayoutId, onPosCallback, lightShape));
        return this;
    }

    public boolean isShowing() {
        return layer != null;
    }

    public boolean isNext() {
        return next;
    }

    public HighLight show() {
        if (layer != null || !(anchor instanceof ViewGroup)) return this;
        layer = new Layer(context);
        ((ViewGroup) anchor).addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Without next, shown is the last index, so fill draws every item in one pass.
        shown = next ? 0 : items.size() - 1;
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (layer != null) layer.fill();
            }
        });
        return this;
    }

    public HighLight next() {
        if (layer == null) return this;
        if (shown + 1 >= items.size()) {
            remove();
        } else {
            shown++;
            layer.fill();
        }
        return this;
    }

    public void remove() {
        if (layer != null && layer.getParent() instanceof ViewGroup) ((ViewGroup) layer.getParent()).removeView(layer);
        layer = null;
        shown = -1;
    }

    private class Layer extends FrameLayout {

        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<RectF> holes = new ArrayList<RectF>();
        private final List<LightShape> shapes = new ArrayList<LightShape>();

        Layer(Context context) {
            super(context);
            setWillNotDraw(false);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        /** Shows every item (or only the current one once next is enabled). */
        void fill() {
            removeAllViews();
            holes.clear();
            shapes.clear();
            int[] base = new int[2], at = new int[2];
            anchor.getLocationInWindow(base);
            for (int i = next ? shown : 0; i <= shown; i++) {
                Item item = items.get(i);
                View target = anchor.getRootView().findViewById(item.viewId);
                if (target == null) continue;
                target.getLocationInWindow(at);
                RectF rect = new RectF(at[0] - base[0], at[1] - base[1], at[0] - base[0] + target.getWidth(),
                        at[1] - base[1] + target.getHeight());
                holes.add(rect);
                shapes.add(item.lightShape);
                MarginInfo margin = new MarginInfo();
                item.onPosCallback.getPos(anchor.getWidth() - rect.right, anchor.getHeight() - rect.bottom, rect, margin);
                View decor = LayoutInflater.from(getContext()).inflate(item.decorLayoutId, this, false);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = (int) margin.leftMargin;
                lp.topMargin = (int) margin.topMargin;
                lp.rightMargin = (int) margin.rightMargin;
                lp.bottomMargin = (int) margin.bottomMargin;
                // A non-zero right or bottom margin pins the guide to that edge, as the
                // rightMargin set by OnLeftPosCallback does.
                lp.gravity = (margin.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                        | (margin.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
                addView(decor, lp);
            }
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(0xCC000000);
            for (int i = 0; i < holes.size(); i++) shapes.get(i).shape(canvas, holes.get(i), clearPaint);
            canvas.restoreToCount(save);
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && autoRemove) {
                if (next) next();
                else remove();
            }
            return intercept;
        }
    }
}
