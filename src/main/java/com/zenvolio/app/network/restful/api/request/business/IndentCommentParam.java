/*
 * Sends a comment on an ordered goods item to the business server and expects a plain ApiResponse.
 * Identity, goods, order and flag values are written straight into the params map. iid and rid
 * default to empty strings on null, and property defaults to an empty string on null or empty.
 * name, imgPath and content are stored as given.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.text.TextUtils;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class IndentCommentParam extends BaseApiParam{
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/comment/add";
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    public void setIid(String iid) {
        if(iid==null)
            params.put("iid","");
        else
            params.put("iid",iid);
    }

    public void setRid(String rid){
        if(rid==null)
            params.put("rid","");
        else
            params.put("rid",rid);
    }

    public void setIsShow(int isShow){
        // Flags such as isShow, type and isSync are sent as decimal text, e.g. 1 becomes "1".
        params.put("isShow",String.valueOf(isShow));
    }
    public void setName(String name){
        params.put("name",name);
    }
    public void setImgPath(String imgPath){
        params.put("imgPath",imgPath);
    }
    public void setGoodsId(long goodsId){
        params.put("goodsId",String.valueOf(goodsId));
    }

    public void setIndentId(long indentId) {
        params.put("indentId",String.valueOf(indentId));
    }
    public void setProperty(String property){
        // Unlike the optional setters of the order requests, property is always sent, as "" when
        // missing.
        String temp=TextUtils.isEmpty(property)? "":property;
        params.put("property",temp);
    }

    public void setType(int type) {
        params.put("type",String.valueOf(type));
    }
    public void setContent(String content) {
        params.put("content",content);
    }

    public void setIsSync(int isSync) {
        params.put("isSync",String.valueOf(isSync));
    }
}
