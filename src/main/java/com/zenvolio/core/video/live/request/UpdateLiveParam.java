/*
 * Parameters for updating an existing live room, sent to the update endpoint and answered with a
 * plain ApiResponse.
 */
package com.zenvolio.core.video.live.request;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class UpdateLiveParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.YUN_SERVER_URL+"/online/update";
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    /**
     * The value is passed as given, with none of the null-to-empty substitution used when creating
     * a room; setCover works the same way.
     */
    public void setRoomNo(String roomNo) {
        setParam("roomNo", roomNo);
    }

    /**
     * String.valueOf on a float gives, for example, "1.5" for 1.5f.
     */
    public void setDur(float dur) {
        setParam("dur", String.valueOf(dur));
    }

    public void setStatus(int status) {
        setParam("status", String.valueOf(status));
    }

    public void setCover(String cover) {
        setParam("cover", cover);
    }
}
