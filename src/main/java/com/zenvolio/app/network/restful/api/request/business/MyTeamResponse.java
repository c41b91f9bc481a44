/*
 * Holds the user's own BusinessUser record and a list of member records. Both use the same type,
 * so own and member entries differ only by field.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * distributor is the user's own record with the team totals, distributors the members.
 */
public class MyTeamResponse extends AbstractResponse {
    private BusinessUser distributor;
    private List<BusinessUser> distributors;

    public BusinessUser getDistributor() {
        return distributor;
    }

    public List<BusinessUser> getDistributors() {
        return distributors;
    }
}
