/*
 * Holds process-wide mutable static settings: screen size, 0 until assigned, plus two flags that
 * default to false.
 */
package com.zenvolio.app.module.aliplayer;

public class Constants {

    public static int SCREEN_WIDTH = 0;

    public static int SCREEN_HEIGHT = 0;

    /**
     * 窗口播放模式下，是否已经触发显示窗口
     */
    public static boolean IS_START_FLOAT_WINDOW=false;

    /**
     * 非wifi是否允许播放
     */
    public static boolean IS_PLAY_ON_MOBILE_NETWORK=false;

}
