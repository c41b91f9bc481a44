// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the OpenGL renderer. It holds the handles of the
// map's view and takes the queued map files: the map format needs the native kernel, so each queued
// file is reported to the map as not opened (code 11).
package com.norbetor.android.map;

import android.os.Message;

import com.norbetor.android.FMErrorMsg;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class FMGLRenderer {

    private static long nextHandle = 1;

    long viewHandle;
    long themeAdapter;
    long sceneHandle;
    final AtomicBoolean firstRenderCompleted = new AtomicBoolean(false);
    final ConcurrentLinkedQueue<String> queueOpenMap = new ConcurrentLinkedQueue<String>();
    private final FMMap map;

    FMGLRenderer(FMMap map) {
        this.map = map;
        synchronized (FMGLRenderer.class) {
            viewHandle = nextHandle++;
        }
    }

    void onCompassCreated() {
    }

    void onDrawFrame() {
        String path;
        while ((path = queueOpenMap.poll()) != null) {
            Message message = map.messageHandler.obtainMessage(FMErrorMsg.ERR_MAP_FILE);
            message.obj = path;
            map.messageHandler.sendMessage(message);
        }
        map.loadThemeIfReady();
        firstRenderCompleted.set(true);
    }
}
