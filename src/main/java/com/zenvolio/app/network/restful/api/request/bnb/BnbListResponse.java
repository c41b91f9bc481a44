/*
 * Carries a list of BnbListBean entries and a list of ArticleBanner entries. The two lists are
 * independent, and either may be null when the answer omits it.
 */
package com.zenvolio.app.network.restful.api.request.bnb;

import com.zenvolio.app.module.base.bnb.bean.BnbListBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;

import java.util.List;

public class BnbListResponse extends AbstractResponse {
    private List<BnbListBean> bnbs;
    private List<ArticleBanner> banners;

    public List<BnbListBean> getBnbs() {
        return bnbs;
    }

    public List<ArticleBanner> getBanners() {
        return banners;
    }
}
