// Stand-in for the Baidu Map SDK (not served by a registry): a view holding a BaiduMap that draws a
// plain background with the map's overlays, zoom buttons, taps and drags.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {

    /**
     * Both are only stored and never read in this stub, so the map keeps its plain background,
     * whereas the SDK restyles the map from the custom style file.
     */
    private static boolean customMapEnabled;
    private static String customMapStylePath;

    private final BaiduMap map;
    private final ZoomControls zoomControls;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, (BaiduMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this, null);
        zoomControls = init(context, null);
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options == null ? null : options.mapStatus);
        zoomControls = init(context, options);
    }

    private ZoomControls init(Context context, BaiduMapOptions options) {
        setWillNotDraw(false);
        ZoomControls controls = new ZoomControls(context);
        controls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });
        controls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });
        if (options != null && !options.zoomControlsEnabled) controls.setVisibility(GONE);
        addView(controls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return controls;
    }

    public static void setMapCustomEnable(boolean enable) {
        customMapEnabled = enable;
    }

    public static void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }

    public final BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Does nothing in this stub; the SDK shows or hides its scale bar.
     */
    public void showScaleControl(boolean show) {
    }

    /**
     * Ignored in this stub; the SDK moves its logo to the given position.
     */
    public void setLogoPosition(LogoPosition position) {
    }

    /**
     * Empty in this stub, while the SDK resumes and pauses its map rendering through these two
     * calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0 && getHeight() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    map.onLoaded();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        // Only one-finger drags and taps are handled here; the SDK's view also answers pinch zoom
        // and two-finger rotate and tilt.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) dragging = true;
                if (dragging) map.drag(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) map.click((int) event.getX(), (int) event.getY());
                return true;
        }
        return true;
    }
}
