/*
 * Holds the reply to the config getV2 request, with Gson mapping the JSON keys timestamp,
 * confMapJsonStr and isUpdate onto the three fields. The configuration map arrives as one JSON
 * string, which this class does not parse.
 */
package com.zenvolio.core.network.restful.api.request.config;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class ConfigGetV2Response extends AbstractResponse {
    @SerializedName("timestamp")
    private long timestamp;//时间戳

    @SerializedName("confMapJsonStr")
    private String confMapJsonStr;//map字符串

    /**
     * A key missing from the JSON leaves this false and timestamp 0, because primitive fields keep
     * their defaults.
     */
    @SerializedName("isUpdate")
    private boolean isUpdate;//是否更新

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getConfMapJsonStr() {
        return confMapJsonStr;
    }

    public void setConfMapJsonStr(String confMapJsonStr) {
        this.confMapJsonStr = confMapJsonStr;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}
