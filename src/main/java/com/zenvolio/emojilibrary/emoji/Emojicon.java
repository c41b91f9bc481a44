/*
 * Wraps one emoji string. Equality and hashing use only that string, so two instances built from
 * the same code point match in sets and maps.
 */
package com.zenvolio.emojilibrary.emoji;

import java.io.Serializable;

/**
 * 一个表情字符
 */
public class Emojicon implements Serializable {
    private static final long serialVersionUID = 1L;

    private String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        // Character.toChars gives two chars, a surrogate pair, for code points above U+FFFF and
        // throws IllegalArgumentException for invalid ones.
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public static Emojicon[] fromCodePoints(int... codePoints) {
        // Output order matches input order; an empty argument list gives an empty array.
        Emojicon[] data = new Emojicon[codePoints.length];
        for (int i = 0; i < codePoints.length; i++) {
            data[i] = fromCodePoint(codePoints[i]);
        }
        return data;
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }
}
