// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the map database reader. Reading the map format
// needs the native kernel, so an existing file cannot be opened.
package com.norbetor.android.analysis.search;

import com.norbetor.android.exception.FMObjectException;
import com.norbetor.android.utils.FMFileUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class FMSearchAnalyser {

    private final String mapId;
    private long dbHandle;

    private FMSearchAnalyser(String mapId) {
        this.mapId = mapId;
    }

    public static FMSearchAnalyser getFMSearchAnalyserByPath(String path) throws FileNotFoundException, FMObjectException {
        if (path == null || !new File(path).exists()) {
            throw new FileNotFoundException("can't find the map: " + path);
        }
        FMSearchAnalyser analyser = FMSearchAnalyserCache.getFMSearchAnalyserCache().get(FMFileUtils.getFMapId(path));
        if (analyser != null) return analyser;
        throw new FMObjectException(FMSearchAnalyser.class, "the map database can't be read without the map kernel");
    }

    public String getMapId() {
        return mapId;
    }

    public long getDBHandle() {
        return dbHandle;
    }
}
