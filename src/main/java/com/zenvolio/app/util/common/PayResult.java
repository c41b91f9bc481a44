/*
 * Splits a payment result string on semicolons and keeps only the resultStatus value; an empty or
 * null input, or a part without the braces, leaves it null.
 */
package com.zenvolio.app.util.common;

import android.text.TextUtils;

/**
 * The result string of an Alipay payment: "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            }
        }
    }

    /**
     * Returns the text between key={ and the last closing brace, so resultStatus={9000} gives
     * 9000; null if the prefix is missing or no brace follows it.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
