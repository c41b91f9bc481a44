/*
 * Reply carrying a data list of ChargeVideoBean items, which getData hands back as is, alongside
 * the common fields AbstractResponse holds.
 */
package com.zenvolio.app.network.restful.api.request.video;

import com.zenvolio.app.module.base.video.bean.ChargeVideoBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class ChargeVideoListResponse extends AbstractResponse {
    private List<ChargeVideoBean> data;

    public List<ChargeVideoBean> getData() {
        return data;
    }
}
