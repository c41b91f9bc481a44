/*
 * Combines a list of ArticleBanner entries with a list of Information items.
 */
package com.zenvolio.core.network.restful.api.request.information;

import com.zenvolio.core.information.bean.Information;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;

import java.util.List;

public class InformationListResponse extends AbstractResponse {
    /**
     * Null until setBanners runs.
     */
    private List<ArticleBanner> banners;
    /**
     * news has only a getter here, so it stays null unless assigned outside this class.
     */
    private List<Information> news;

    public List<ArticleBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<ArticleBanner> banners) {
        this.banners = banners;
    }

    public List<Information> getNews() {
        return news;
    }
}
