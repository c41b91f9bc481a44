/*
 * Request to enter a video room. Its setters write iid, roomNo, rid and during straight into the
 * inherited params map, and the reply is parsed as VideoDetailResponse.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class VideoDetailParam extends BaseApiParam{
    @Override
    protected String getRestUrl() {
        return Url.YUN_SERVER_URL+"/online/enter";
    }

    @Override
    public Class getResponseClazz() {
        return VideoDetailResponse.class;
    }

    /**
     * The value is a primitive long, so there is no null case; for example, 30 is stored as "30".
     */
    public void setDuring(long during) {
        params.put("during",String.valueOf(during));
    }

    public void setIid(String iid) {
        // Null becomes an empty string, so the iid key exists once this setter has run.
        if(iid==null){
            params.put("iid","");
        }else{
            params.put("iid",iid);
        }
    }

    public void setRoomNo(String roomNo) {
        if(roomNo==null){
            params.put("roomNo","");
        }else{
            params.put("roomNo",roomNo);
        }
    }

    public void setRid(String rid) {
        // Here rid is a String that can be null, unlike the long taken by LiveVideoParam.setRid;
        // null is stored as an empty string.
        if(rid==null){
            params.put("rid","");
        }else{
            params.put("rid",rid);
        }
    }
}
