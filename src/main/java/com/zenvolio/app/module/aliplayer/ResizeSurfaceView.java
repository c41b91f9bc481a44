/*
 * A plain SurfaceView with only the Context constructor, so it can be created in code but not
 * inflated from XML.
 */
package com.zenvolio.app.module.aliplayer;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface the Aliyun player draws the video on.
 */
public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context) {
        super(context);
    }
}
