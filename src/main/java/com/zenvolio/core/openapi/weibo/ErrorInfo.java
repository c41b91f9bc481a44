/*
 * Parses a Weibo error JSON into its error, error_code and request strings, which toString joins
 * for logging.
 */
package com.zenvolio.core.openapi.weibo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博开放接口的错误信息
 */
public class ErrorInfo {
    public String error;
    public String error_code;
    public String request;

    public static ErrorInfo parse(String json) {
        ErrorInfo info = new ErrorInfo();
        try {
            JSONObject object = new JSONObject(json);
            // Missing keys become empty strings through optString, whereas after a failed parse
            // the fields stay null.
            info.error = object.optString("error");
            info.error_code = object.optString("error_code");
            info.request = object.optString("request");
        } catch (JSONException | NullPointerException e) {
            // Text that is not JSON, or a null input, is kept whole in error, and the other two
            // fields stay null.
            info.error = json;
        }
        return info;
    }

    @Override
    public String toString() {
        return "error: " + error + ", error_code: " + error_code + ", request: " + request;
    }
}
