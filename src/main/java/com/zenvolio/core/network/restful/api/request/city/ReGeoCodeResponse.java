package com.zenvolio.core.network.restful.api.request.city;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.io.Serializable;

public class ReGeoCodeResponse extends AbstractResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
