/*
 * Carries a list of url strings in ret; getRet returns null while the list is unset.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Image urls of the goods.
 */
public class DownLoadImagesResponse extends AbstractResponse {
    private List<String> ret;

    public List<String> getRet() {
        return ret;
    }
}
