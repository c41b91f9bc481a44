/*
 * Response body whose data maps each string key to a list of City objects, alongside whatever
 * AbstractResponse itself carries.
 */
package com.zenvolio.app.module.route.bean.response;

import com.zenvolio.app.module.route.bean.City;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;
import java.util.Map;

public class RouteRecResponse extends AbstractResponse {
    private Map<String, List<City>> data;

    public Map<String, List<City>> getData() {
        return data;
    }

    public void setData(Map<String, List<City>> data) {
        this.data = data;
    }
}
