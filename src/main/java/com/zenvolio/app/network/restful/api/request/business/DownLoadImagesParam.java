/*
 * Asks the business server for the downloadable images of one goods item, named by goodsId along
 * with the user's iid and rid. The reply is parsed as DownLoadImagesResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class DownLoadImagesParam extends BaseApiParam{
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/goods/image/download";
    }

    @Override
    public Class getResponseClazz() {
        return DownLoadImagesResponse.class;
    }
    public void setIid(long iid) {
        params.put("iid",String.valueOf(iid));
    }
    public void setRid(long rid) {
        params.put("rid",String.valueOf(rid));
    }
    public void setGoodsId(long goodsId) {
        // The goods id goes out as its decimal string.
        params.put("goodsId",String.valueOf(goodsId));
    }
}
