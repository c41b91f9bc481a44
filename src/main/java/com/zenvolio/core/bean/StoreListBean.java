/*
 * AbstractResponse whose data is a list of DataBean entries, each pairing a province name with a
 * list of city names. DataBean has no setter for cities, so that list can be read here but not
 * replaced through this class.
 */
package com.zenvolio.core.bean;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.io.Serializable;
import java.util.List;

public class StoreListBean extends AbstractResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String province;
        private List<String> cities;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public List<String> getCities() {
            return cities;
        }
    }
}
