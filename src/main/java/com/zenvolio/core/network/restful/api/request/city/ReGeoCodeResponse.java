/*
 * Holds one City, read through getData. The class has no setter.
 */
package com.zenvolio.core.network.restful.api.request.city;

import com.zenvolio.core.city.model.City;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ReGeoCodeResponse extends AbstractResponse {
    private City data;

    public City getData() {
        return data;
    }
}
