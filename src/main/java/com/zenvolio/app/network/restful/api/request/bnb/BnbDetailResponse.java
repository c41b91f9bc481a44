/*
 * Wraps one BnbDetailBean in the field bnb; getBnb returns null while that field is unset.
 */
package com.zenvolio.app.network.restful.api.request.bnb;

import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class BnbDetailResponse extends AbstractResponse {
    private BnbDetailBean bnb;

    public BnbDetailBean getBnb() {
        return bnb;
    }
}
