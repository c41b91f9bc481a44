// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the OpenGL view; it draws the map's background colour.
package com.norbetor.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class FMGLView extends View {

    private final FMMap map;
    private final FMGLRenderer render;

    public FMGLView(Context context, FMMap map) {
        super(context);
        this.map = map;
        this.render = new FMGLRenderer(map);
    }

    public FMGLRenderer getRender() {
        return render;
    }

    /**
     * Renders here at once, unlike GLSurfaceView, which schedules a frame on its GL thread.
     */
    public void requestRender() {
        render.onDrawFrame();
        postInvalidate();
    }

    /** Runs the event at once: the stand-in has no separate GL thread. */
    public void queueEvent(Runnable runnable) {
        runnable.run();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.getBackgroundColor());
    }
}
