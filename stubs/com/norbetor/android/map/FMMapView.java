// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the map view. It holds the map's drawing view and the
// controls placed on it; gestures are not turned into camera moves.
package com.norbetor.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

public class FMMapView extends RelativeLayout {

    public static class FMMapGestureEnableController {

        private boolean enableMapTilt = true;
        private boolean enableMapGesture = true;

        public void setEnableMapTilt(boolean enable) {
            enableMapTilt = enable;
        }

        public boolean isEnableMapTilt() {
            return enableMapTilt;
        }

        public void setEnableMapGesture(boolean enable) {
            enableMapGesture = enable;
        }

        public boolean isEnableMapGesture() {
            return enableMapGesture;
        }
    }

    private final FMMapGestureEnableController gestureController = new FMMapGestureEnableController();
    private FMMap map;

    public FMMapView(Context context) {
        super(context);
        map = new FMMap(this);
    }

    public FMMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new FMMap(this);
    }

    public FMMap getFMMap() {
        return map;
    }

    public FMMapGestureEnableController getFMMapGestureEnableController() {
        return gestureController;
    }

    public void addComponent(View view, int x, int y) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        addView(view, params);
        map.registerComponentView(view);
    }

    public void stopGestureAnimation() {
    }

    public void clearView() {
        removeAllViews();
    }

    public void fixInputMethodManagerLeak(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getWindowToken() != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
