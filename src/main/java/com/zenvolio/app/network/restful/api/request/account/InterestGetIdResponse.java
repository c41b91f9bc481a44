/*
 * Carries one core Interest in the field interest. The getter returns null while that field is
 * unset.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.Interest;

/**
 * The interest that a scanned code names.
 */
public class InterestGetIdResponse extends AbstractResponse {
    private Interest interest;

    public Interest getInterest() {
        return interest;
    }
}
