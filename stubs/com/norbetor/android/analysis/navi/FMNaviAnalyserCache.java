// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the cache of route analysers.
package com.norbetor.android.analysis.navi;

import java.util.HashMap;

public class FMNaviAnalyserCache {

    private static final FMNaviAnalyserCache INSTANCE = new FMNaviAnalyserCache();
    private final HashMap<String, FMNaviAnalyser> analysers = new HashMap<String, FMNaviAnalyser>();

    public static FMNaviAnalyserCache getFMNaviAnalyserCache() {
        return INSTANCE;
    }

    public synchronized FMNaviAnalyser get(String mapId) {
        return analysers.get(mapId);
    }

    public synchronized void add(FMNaviAnalyser analyser) {
        analysers.put(analyser.getMapId(), analyser);
    }

    public synchronized void clear() {
        for (FMNaviAnalyser a : analysers.values()) a.release();
        analysers.clear();
    }
}
