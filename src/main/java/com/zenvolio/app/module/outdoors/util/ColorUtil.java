/*
 * Unpacks a packed color int into separate channel values.
 */
package com.zenvolio.app.module.outdoors.util;

public class ColorUtil {

    /**
     * Splits a color int into {red, green, blue}.
     */
    public static int[] int2Rgb(int color) {
        // The top byte is dropped and masking with 0xff undoes sign extension, e.g. 0xFF336699
        // gives {0x33, 0x66, 0x99}.
        return new int[]{(color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff};
    }
}
