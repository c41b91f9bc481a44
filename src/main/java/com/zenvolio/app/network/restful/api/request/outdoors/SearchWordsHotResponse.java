/*
 * Response whose only added field, ret, is the list of hot search words, returned by getRet as the
 * stored reference.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * ret lists the hot search words.
 */
public class SearchWordsHotResponse extends AbstractResponse {
    private List<String> ret;

    public List<String> getRet() {
        return ret;
    }
}
