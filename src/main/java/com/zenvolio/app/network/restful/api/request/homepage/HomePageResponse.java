/*
 * Wraps the home page sections as HomeTypeContent items under page_show; the getter returns the
 * stored list, null if unset.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class HomePageResponse extends AbstractResponse {
    private List<HomeTypeContent> page_show;

    public List<HomeTypeContent> getPage_show() {
        return page_show;
    }
}
