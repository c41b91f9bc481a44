/*
 * Response carrying a list of HofBean entries in data, returned by getData without change; no
 * other fields are added.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.app.module.running.bean.HofBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class HOFResponse extends AbstractResponse {
    private List<HofBean> data;

    public List<HofBean> getData() {
        return data;
    }
}
