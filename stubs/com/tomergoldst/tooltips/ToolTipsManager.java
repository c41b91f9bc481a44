// Stand-in for tomergoldst's tooltips (not served by a registry): shows tips as text views in their root view, placed
// by the anchor, and dismisses them by anchor or all at once.
package com.tomergoldst.tooltips;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ToolTipsManager {

    private final Map<View, View> tipsByAnchor = new HashMap<View, View>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public View show(final ToolTip tip) {
        if (tip.anchorView == null || tip.rootView == null || tipsByAnchor.containsKey(tip.anchorView)) return null;
        // The tip is a plain text view, without the library's arrow or show and hide animations.
        final TextView view = new TextView(tip.context);
        view.setText(tip.message);
        view.setTextColor(tip.textColor);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xCC000000);
        if (tip.drawableAboveCenter != null) view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tip.drawableAboveCenter);
        view.setVisibility(View.INVISIBLE);
        tip.rootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tipsByAnchor.put(tip.anchorView, view);
        view.post(new Runnable() {
            @Override
            public void run() {
                place(tip, view);
                view.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    /** Shows the tip and dismisses it after duration ms. */
    public void show(ToolTip tip, int duration) {
        show(tip, 0, duration);
    }

    /** Shows the tip after delay ms and dismisses it duration ms later. */
    public void show(final ToolTip tip, int delay, int duration) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(tip);
            }
        }, delay);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findAndDismiss(tip.anchorView);
            }
        }, delay + duration);
    }

    private static void place(ToolTip tip, View view) {
        int[] anchor = new int[2], root = new int[2];
        tip.anchorView.getLocationOnScreen(anchor);
        tip.rootView.getLocationOnScreen(root);
        int ax = anchor[0] - root[0], ay = anchor[1] - root[1];
        int aw = tip.anchorView.getWidth(), ah = tip.anchorView.getHeight();
        int w = view.getWidth(), h = view.getHeight();
        float x, y;
        switch (tip.position) {
            case ToolTip.POSITION_LEFT_TO:
                x = ax - w;
                y = ay + (ah - h) / 2f;
                break;
            case ToolTip.POSITION_RIGHT_TO:
                x = ax + aw;
                y = ay + (ah - h) / 2f;
                break;
            default:
                x = tip.align == ToolTip.ALIGN_LEFT ? ax : tip.align == ToolTip.ALIGN_RIGHT ? ax + aw - w : ax + (aw - w) / 2f;
                y = tip.position == ToolTip.POSITION_BELOW ? ay + ah : ay - h;
                break;
        }
        view.setX(x + tip.offsetX);
        view.setY(y + tip.offsetY);
    }

    public boolean findAndDismiss(View anchorView) {
        View view = tipsByAnchor.remove(anchorView);
        if (view == null) return false;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return true;
    }

    public void dismissAll() {
        for (View anchor : new ArrayList<View>(tipsByAnchor.keySet())) findAndDismiss(anchor);
    }
}
