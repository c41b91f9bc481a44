/*
 * Turns a pinyin string into an index label: its first character in upper case when that character
 * is a Latin letter, otherwise one of three fixed labels.
 */
package com.zenvolio.core.city.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinyinUtils {
    /**
     * 获得汉语拼音首字母
     */
    public static String getFirstLetter(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "定位";
        } else {
            String c = pinyin.substring(0, 1);
            //根据首字符是否是字母来更新：A-Z,a-z
            Pattern mPattern = Pattern.compile("^[A-Za-z]+$");
            Matcher mMatcher = mPattern.matcher(c);
            boolean b = mMatcher.matches();
            if (b)
                return c.toUpperCase();
            else {
                // A leading "0" gives the same label as a null or empty input, and a leading "1"
                // gives "热门"; any other first character that is not a letter, such as a digit or a
                // Chinese character, falls through to "#".
                if ("0".equals(c))
                    return "定位";
                if ("1".equals(c))
                    return "热门";
                return "#";
            }
        }
    }
}
