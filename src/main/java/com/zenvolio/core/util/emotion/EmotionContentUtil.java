/*
 * Null input returns an empty string; other text only loses surrounding whitespace.
 */
package com.zenvolio.core.util.emotion;

/**
 * 发送前的表情处理：表情以 Unicode 字符原样发送，去掉首尾空白
 */
public class EmotionContentUtil {

    public static String getSendEmoji(String text) {
        return text == null ? "" : text.trim();
    }
}
