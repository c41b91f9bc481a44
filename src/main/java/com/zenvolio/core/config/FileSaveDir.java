/*
 * Builds the app's absolute storage paths once, at class load: the external storage root plus
 * /Finger/, then the value BaseUtils.getCompanyInterestId returns for the application context,
 * then a per-purpose subfolder ending in a slash, so a file name can be appended directly.
 */
package com.zenvolio.core.config;

import android.os.Environment;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.util.BaseUtils;

/**
 * 文件存储路径说明
 */

public class FileSaveDir {
    /**
     * Must stay above every createDir field: static fields initialize in textual order, and
     * createDir reads ROOT_DIR, which would still be null if declared later.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Finger/";
    //录音文件路径
    public static final String VOICE = createDir("voice/");
    //录像文件路径
    public static final String VIDEO = createDir("video/");
    //图片文件路径
    public static final String IMAGE = createDir("image/");
    public static final String APK_PATH = createDir("app/");
    //apk存储路径
    public static final String APK_SAVE_PATH = "/Finger/"+BaseUtils.getCompanyInterestId(BaseApplication.getContext())+"/app/";
    public static final String IMAGE_TEMP = createDir("image/temp/");

    //录像的路径
    public static final String SAVE_TEMP_VIDEO_RECORDER = createDir("save/temp/VideoRecorder/");
    //录水印视频的路径
    public static final String SAVE_TEMP_WATER_MARK_VIDEO_RECORDER = createDir("save/temp/WaterMark/");
    //录像livecamera路径
    public static final String SAVE_TEMP_LIVE_RECORDER =createDir("save/temp/LiveRecorder/");


    //下载图片存储路径
    public static final String SAVE_IMAGE = createDir("save/image/");
    // 下载声音和视频的存储路径
    public static final String SAVE_VIDEO = createDir("save/video/");

    //新主题背景图路径
    public static final String CHANGE_ROLE_THEME = createDir("roles/change/theme/");

    //在线audio
    public static final String RADIO_VOICE_RECORD = createDir("radio/");

    //下载路线分享截屏的图片路径
    public static final String ROUTE_TEMP = createDir("save/path/");

    public static final String RUN_TEMP = createDir("save/temp/track/");

    /**
     * Only concatenates strings; nothing here creates a folder on disk.
     */
    private static String createDir(String dirName) {
        return ROOT_DIR + BaseUtils.getCompanyInterestId(BaseApplication.getContext()) + "/" + dirName;
    }
}
