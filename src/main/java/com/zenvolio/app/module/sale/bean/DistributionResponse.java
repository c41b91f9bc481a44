/*
 * Wraps the list of Distribution records that a server reply carries, on top of the fields every
 * AbstractResponse shares.
 */
package com.zenvolio.app.module.sale.bean;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class DistributionResponse extends AbstractResponse {
    private List<Distribution> data;

    public List<Distribution> getData() {
        return data;
    }
}
