/*
 * Wraps the camp packages of a response as CampPackBean items; getPacks returns the stored list,
 * null if unset.
 */
package com.zenvolio.app.network.restful.api.request.camp;

import com.zenvolio.app.module.camp.bean.CampPackBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class CampPackageResponse extends AbstractResponse {
    private List<CampPackBean> packs;

    public List<CampPackBean> getPacks() {
        return packs;
    }
}
