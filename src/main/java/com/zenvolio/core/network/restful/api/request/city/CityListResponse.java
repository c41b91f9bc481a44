/*
 * Holds a list of City models from the city package.
 */
package com.zenvolio.core.network.restful.api.request.city;

import com.zenvolio.core.city.model.City;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.ArrayList;
import java.util.List;

public class CityListResponse extends AbstractResponse {
    /**
     * Starts as an empty list, but setData can replace it with another list or with null.
     */
    private List<City> data = new ArrayList<>();

    public List<City> getData() {
        return data;
    }

    public void setData(List<City> data) {
        this.data = data;
    }
}
