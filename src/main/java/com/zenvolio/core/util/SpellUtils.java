/*
 * Replaces Chinese characters with the lowercase first letter of their pinyin. Each character is
 * encoded in GB2312, and its code is located among the SEC_POS ranges. ASCII characters and
 * characters outside those ranges pass through unchanged.
 */
package com.zenvolio.core.util;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母（GB2312 一级汉字按拼音排序，按区位码分段）
 */
public class SpellUtils {

    private static final Charset GB2312 = Charset.forName("GB2312");
    /** 各首字母在一级汉字中的起始区位码 */
    private static final int[] SEC_POS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * LETTERS has one entry fewer than SEC_POS, so SEC_POS[i + 1] is the exclusive end of letter
     * i's range and stays within bounds.
     */
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /**
     * 汉字转为拼音首字母（小写），其他字符不变
     */
    public static String converterToFirstSpell(String chines) {
        if (chines == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : chines.toCharArray()) {
            sb.append(firstLetter(c));
        }
        return sb.toString();
    }

    private static char firstLetter(char c) {
        if (c < 0x80) return c;
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // Only two-byte GB2312 encodings are looked up; any other character passes through
        // unchanged.
        if (bytes.length != 2) return c;
        // Combines the two bytes into a four-digit code, area times 100 plus position: bytes 0xB0
        // and 0xA1 give (176 - 160) * 100 + (161 - 160) = 1601.
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= SEC_POS[i] && code < SEC_POS[i + 1]) {
                return LETTERS[i];
            }
        }
        // Codes below the first boundary, or at or above the last one, fall through to here
        // unchanged.
        return c;
    }
}
