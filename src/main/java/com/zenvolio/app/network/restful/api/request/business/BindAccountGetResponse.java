/*
 * Wraps one BusinessUser in the field distributor; the getter returns null while that field is
 * unset.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class BindAccountGetResponse extends AbstractResponse {
    private BusinessUser distributor;

    public BusinessUser getDistributor() {
        return distributor;
    }
}
