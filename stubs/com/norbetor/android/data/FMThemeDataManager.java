// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): theme files; a download answers 20 (failed).
package com.norbetor.android.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norbetor.android.FMErrorMsg;

import java.io.File;

public class FMThemeDataManager extends FMDataManager {

    private static final FMThemeDataManager INSTANCE = new FMThemeDataManager();

    public static FMThemeDataManager getDataManager() {
        return INSTANCE;
    }

    public static String getFMThemeFileDirectory(String themeId) {
        return getFMThemeResourceDirectory() + themeId + File.separator;
    }

    public static String getFMThemeFilePath(String themeId) {
        return getFMThemeFileDirectory(themeId) + themeId + ".theme";
    }

    public void download(Context context, String themeId, Handler handler) {
        Message message = handler.obtainMessage(FMErrorMsg.ERR_THEME_FILE);
        message.obj = getFMThemeFilePath(themeId);
        handler.sendMessage(message);
    }
}
