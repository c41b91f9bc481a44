/*
 * Maps a raw recorder amplitude to one of four wave heights for the single layer that
 * AudioRecordActivity configures, and lets that activity stop the rendering.
 */
package com.zenvolio.core.audio.recorder;

import com.cleveroad.audiovisualization.DbmHandler;

public class VisualizerHandler extends DbmHandler<Float> {

    @Override
    protected void onDataReceivedImpl(Float fakeFft, int panelId, float[] waves, float[] footer) {
        Float mediaPlayerLevel = fakeFft;


        // Example: 65 becomes 0.65 and then 0.6, 40 becomes 0.4 and then 0, and anything above 70
        // gives the full height 1.0.
        mediaPlayerLevel /= 100;

        // 较小灵敏度，微小数值，忽略
        if (mediaPlayerLevel <= 0.5) {
            mediaPlayerLevel = 0.0f;
        } else if (mediaPlayerLevel > 0.5 && mediaPlayerLevel <= 0.6) {
            mediaPlayerLevel = 0.2f;
        } else if (mediaPlayerLevel > 0.6 && mediaPlayerLevel <= 0.7) {
            mediaPlayerLevel = 0.6f;
        } else if (mediaPlayerLevel > 0.7) {
            mediaPlayerLevel = 1.0f;
        }

        try {
            // Only index 0 is filled, since one layer exists.
            waves[0] = mediaPlayerLevel;
            footer[0] = mediaPlayerLevel;
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions are dropped, so a pause never fails here.
     */
    public void stop() {
        try {
            calmDownAndStopRendering();
        }catch (Exception e){

        }
    }
}
