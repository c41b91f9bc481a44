/*
 * Joins the values of a JSON object's top-level keys into one string, separated by split, in the
 * order keys() yields them.
 */
package com.zenvolio.app.util.common;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJsonUtil {

    /**
     * @param split 值的间隔
     */
    public static String getValueString(String json, String split) {
        StringBuilder sb = new StringBuilder();
        try {
            // Null or empty input, and text that is not a JSON object, give "", since the
            // exception comes before anything is appended. For example, {"a":1,"b":"x"} with ","
            // gives "1,x".
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    Object value = jsonObject.opt(iterator.next());
                    sb.append(value);
                    if (iterator.hasNext())
                        sb.append(split);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
