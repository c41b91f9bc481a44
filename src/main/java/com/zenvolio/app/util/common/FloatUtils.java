/*
 * Formats a double with one of three DecimalFormat patterns. For example, 3.14159 with "0.00"
 * gives "3.14", and 3.5 with "00.00" gives "03.50".
 */
package com.zenvolio.app.util.common;

import java.text.DecimalFormat;

public class FloatUtils {

    public enum PriceFormat {
        ZERO_POINT_ZERO_ZERO("0.00"),
        ZERO_ZERO_POINT_ZERO_ZERO("00.00"),
        ZERO_ZERO_POINT_ZERO("00.0");

        private String format;

        PriceFormat(String format) {
            this.format = format;
        }

        @Override
        public String toString() {
            return format;
        }
    }

    public static String priceFormat(double price, PriceFormat priceFormat) {
        // DecimalFormat uses the default locale's symbols, so the decimal separator may be a
        // comma.
        DecimalFormat df = new DecimalFormat(priceFormat.toString());
        return df.format(price);
    }
}
