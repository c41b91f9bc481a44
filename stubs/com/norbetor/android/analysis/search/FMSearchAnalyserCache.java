// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the cache of open map databases.
package com.norbetor.android.analysis.search;

import java.util.HashMap;

public class FMSearchAnalyserCache {

    private static final FMSearchAnalyserCache INSTANCE = new FMSearchAnalyserCache();
    private final HashMap<String, FMSearchAnalyser> analysers = new HashMap<String, FMSearchAnalyser>();

    public static FMSearchAnalyserCache getFMSearchAnalyserCache() {
        return INSTANCE;
    }

    public synchronized FMSearchAnalyser get(String mapId) {
        return analysers.get(mapId);
    }

    public synchronized void add(FMSearchAnalyser analyser) {
        analysers.put(analyser.getMapId(), analyser);
    }

    public synchronized void clear() {
        analysers.clear();
    }
}
