// Stand-in for danylovolokh's VideoPlayerManager (not served by a registry; the build the code uses): a texture view that keeps a scale type.
package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class ScalableTextureView extends TextureView {

    public enum ScaleType { CENTER_CROP, TOP, BOTTOM, FILL }

    private ScaleType scaleType = ScaleType.CENTER_CROP;

    public ScalableTextureView(Context context) {
        super(context);
    }

    public ScalableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the type; the library's view also rescales the video with it.
     */
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }
}
