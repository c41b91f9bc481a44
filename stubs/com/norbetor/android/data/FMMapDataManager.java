// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): map files. A local file opens; the download
// server is not rebuilt, so a download answers 100 (failed) with the map id.
package com.norbetor.android.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norbetor.android.FMErrorMsg;

import com.norbetor.android.map.FMMapUpgradeInfo;
import com.norbetor.android.map.event.OnFMMapDataVersionCheckListener;

import java.io.File;

public class FMMapDataManager extends FMDataManager {

    private static final FMMapDataManager INSTANCE = new FMMapDataManager();

    public static FMMapDataManager getDataManager() {
        return INSTANCE;
    }

    public static String getFMMapFilePath(String mapId) {
        return getFMMapResourceDirectory() + mapId + File.separator + mapId + ".fmap";
    }

    public void download(Context context, String mapId, int version, boolean autoupgrade, Handler handler) {
        Message message = handler.obtainMessage(FMErrorMsg.ERR_NET);
        message.obj = mapId;
        handler.sendMessage(message);
    }

    public void upgrade(Context context, FMMapUpgradeInfo info, OnFMDownloadProgressListener listener, Handler handler) {
        download(context, info.mapId, info.version, true, handler);
    }

    /** The version server is not rebuilt: the local file is taken as current. */
    public void checkDataVersion(Context context, String path, OnFMMapDataVersionCheckListener listener) {
        listener.onMapDataCheck(0, 0);
    }
}
