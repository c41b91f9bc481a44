/*
 * Checks and formats 11-digit mobile number strings.
 */
package com.zenvolio.core.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final StringBuffer STRING_BUFFER = new StringBuffer();

    public static boolean isPhoneNumber(String phoneNo) {
        boolean valid = false;
        try {
            // Accepts 11 digits starting 13, 15, 17 or 18, except the 154 prefix. A null input
            // throws inside the try and yields false.
            Pattern pattern = Pattern.compile("^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
            Matcher m = pattern.matcher(phoneNo);
            valid = m.matches();
        } catch (Exception e) {
        }
        return valid;
    }

    public static String getPhoneType(String phone){
        // The shared buffer is cleared first. Input of any length other than 11 gives an empty
        // string, and "13812345678" gives "138 - 1234 - 5678".
        STRING_BUFFER.setLength(0);
        if(!TextUtils.isEmpty(phone) && phone.length() == 11){
                STRING_BUFFER.append(phone.substring(0,3));
                STRING_BUFFER.append(" - ");
                STRING_BUFFER.append(phone.substring(3,7));
                STRING_BUFFER.append(" - ");
                STRING_BUFFER.append(phone.substring(7,11));
        }
        return STRING_BUFFER.toString();
    }


}
