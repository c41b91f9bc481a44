/*
 * Pairs the user's BusinessUser record with the account deadline in time; time is 0 when the
 * answer omits it.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * time is the deadline of the account, in milliseconds.
 */
public class MyAccountResponse extends AbstractResponse {
    private BusinessUser distributor;
    private long time;

    public BusinessUser getDistributor() {
        return distributor;
    }

    public long getTime() {
        return time;
    }
}
