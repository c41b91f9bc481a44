/*
 * Wraps a single int, named data, read with getData.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ClubsTypeGetResponse extends AbstractResponse {
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
