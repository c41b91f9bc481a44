/*
 * Wraps one BnbPackageDetailBean in the field pack; getPack returns null while that field is
 * unset.
 */
package com.zenvolio.app.network.restful.api.request.bnb;

import com.zenvolio.app.module.base.bnb.bean.BnbPackageDetailBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class BnbPackageDetailResponse extends AbstractResponse {
    private BnbPackageDetailBean pack;

    public BnbPackageDetailBean getPack() {
        return pack;
    }
}
