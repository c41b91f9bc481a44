/*
 * Holds a single string t, read with getT and never set in this class.
 */
package com.zenvolio.core.network.restful.api.request.shortUrl;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class CreateShortUrlResponse extends AbstractResponse {
    private String t;

    public String getT() {
        return t;
    }
}
