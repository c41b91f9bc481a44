/*
 * Response wrapping one StartAd in data, returned by getData as stored.
 */
package com.zenvolio.app.network.restful.api.request.start;

import com.zenvolio.app.bean.StartAd;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class StartAdResponse extends AbstractResponse {
    private StartAd data;

    public StartAd getData() {
        return data;
    }
}
