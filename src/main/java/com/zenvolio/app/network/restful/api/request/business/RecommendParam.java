/*
 * Builds the request that adds a recommendation text for one goods item at /shop/recommend/add,
 * with RecommendResponse as the reply. All values are written straight into the inherited params.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 添加推荐词
 *
 */

public class RecommendParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/recommend/add";
    }

    @Override
    public Class getResponseClazz() {
        return RecommendResponse.class;
    }


    /**
     * A null iid or rid becomes an empty string, so these two keys always get a value once set.
     */
    public void setIid(String iid) {
        if(iid == null) {
            params.put("iid","");
        }else {
            params.put("iid",iid);
        }
    }


    public void setRid(String rid) {
        if(rid == null) {
            params.put("rid","");
        }else {
            params.put("rid",rid);
        }
    }

    public void setGoodsId(long goodsId){
        params.put("goodsId",String.valueOf(goodsId));
    }

    /**
     * content is put as given, with none of the null handling that iid and rid get.
     */
    public void setContent(String content){
        params.put("content",content);
    }


}
