/*
 * Carries a list of activities together with the article banners shown with them; each getter
 * returns its stored list itself, and either may be null on its own.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;

import java.util.List;

public class ActivityGetGfActListResponse extends AbstractResponse {
    private List<ActivityInfo> activityList;
    private List<ArticleBanner> banners;

    public List<ActivityInfo> getActivityList() {
        return activityList;
    }

    public List<ArticleBanner> getBanners() {
        return banners;
    }
}
