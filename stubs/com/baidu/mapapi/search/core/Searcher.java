// Stand-in for the Baidu Map search SDK (not served by a registry): there is no search service here, so every search
// answers "no result", delivered later on the main thread as the service's answers are.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

public final class Searcher {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void answer(Runnable delivery) {
        MAIN.post(delivery);
    }
}
