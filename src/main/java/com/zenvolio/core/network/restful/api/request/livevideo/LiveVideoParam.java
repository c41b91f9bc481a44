/*
 * Request for the online video list. Unlike the AbstractParam classes, each setter here writes
 * straight into the inherited params map, so each key holds whatever was last set for it. The
 * reply is parsed as VideoListResponse.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import android.text.TextUtils;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class LiveVideoParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.YUN_SERVER_URL + "/online/list";
    }

    @Override
    public Class getResponseClazz() {
        return VideoListResponse.class;
    }

    /**
     * String.valueOf on a primitive long cannot yield null, so this key always gets a number once
     * set.
     */
    public void setDuring(long during) {
        params.put("during",String.valueOf(during));
    }

    public void setIid(String iid) {
        // A null iid is stored as a two-space string rather than being dropped, so the iid key is
        // present once setIid has run.
        if(iid==null){
            params.put("iid","  ");
        }else{
            params.put("iid",iid);
        }

    }

    public void setPageNo(int pageNo) {
        params.put("pageNo",String.valueOf(pageNo));
    }

    public void setRid(long rid) {
        params.put("rid",String.valueOf(rid));
    }

    public void setTag(String tag) {
        // An empty or null tag adds nothing here, so a tag stored by an earlier call stays in the
        // map.
        if(!TextUtils.isEmpty(tag)){
            params.put("tag",tag);
        }

    }
}
