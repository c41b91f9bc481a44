/*
 * Builds the request parameters for creating a live room on the server; the response is parsed as
 * CreateRoomResponse. Numbers are turned into strings with String.valueOf, so a fee of 5 is sent
 * as "5.0".
 */
package com.zenvolio.core.video.live.request;

import android.text.TextUtils;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class CreateRoomParam extends BaseApiParam{

    @Override
    protected String getRestUrl() {
        return Url.YUN_SERVER_URL+"/online/create";
    }

    @Override
    public Class getResponseClazz() {
        return CreateRoomResponse.class;
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    /**
     * A null value becomes an empty string so the roomNo key is always present. The title, cover,
     * tag and type setters follow the same rule.
     */
    public void setRoomNo(String roomNo) {
        if (roomNo !=null) {
            setParam("roomNo", roomNo);
        }else {
            setParam("roomNo", "");
        }
    }

    public void setTitle(String title) {
        if (title !=null) {
            setParam("title", title);
        }else {
            setParam("title", "");
        }
    }

    public void setCover(String cover) {
        if (cover !=null) {
            setParam("cover", cover);
        }else {
            setParam("cover", "");
        }

    }

    public void setTag(String tag) {
        if (tag !=null) {
            setParam("tag", tag);
        }else {
            setParam("tag", "");
        }
    }

    public void setType(String type) {
        if (type !=null) {
            setParam("type", type);
        }else {
            setParam("type", "");
        }
    }

    public void setFee(double fee) {
        setParam("fee", String.valueOf(fee));
    }

    public void setLatitude(double latitude) {
        setParam("latitude", String.valueOf(latitude));
    }

    public void setLongitude(double longitude) {
        setParam("longitude", String.valueOf(longitude));
    }

    /**
     * Unlike the setters above, a null or empty area leaves the key out entirely rather than
     * sending an empty value.
     */
    public void setArea(String area) {
        if (!TextUtils.isEmpty(area)) {
            setParam("area", area);
        }
    }
    
    /**
     * The value goes under the key "vsize" and, like area, is skipped when null or empty.
     */
    public void setVideoSize(String videoSize){
    	if(!TextUtils.isEmpty(videoSize)){
    		setParam("vsize", videoSize);
    	}
    }
}
