/*
 * Carries a page of campsites together with the article banners shown alongside them. Both getters
 * return the stored lists themselves, each null if it was never set.
 */
package com.zenvolio.app.network.restful.api.request.camp;

import com.zenvolio.app.module.camp.bean.CampListBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;

import java.util.List;

public class CampListResponse extends AbstractResponse {
    private List<CampListBean> campsites;
    private List<ArticleBanner> banners;

    public List<CampListBean> getCampsites() {
        return campsites;
    }

    public List<ArticleBanner> getBanners() {
        return banners;
    }
}
