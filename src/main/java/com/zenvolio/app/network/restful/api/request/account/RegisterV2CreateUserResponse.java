/*
 * Holds the new user's id, login name, token and discover type, plus the invitation's interest.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * Registration result. iid and interestName name the interest of an invitation, iid 0 when none.
 */
public class RegisterV2CreateUserResponse extends AbstractResponse {
    private long uid;
    private String loginName;
    /**
     * Named token here but accessToken in RegisterV2LoginResponse, so code that reads both types
     * must use each getter separately.
     */
    private String token;
    private int discoverType;
    /**
     * A primitive, so "no invitation" is 0 and never null; test iid against 0 before reading
     * interestName.
     */
    private long iid;
    private String interestName;

    public long getUid() {
        return uid;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getToken() {
        return token;
    }

    public int getDiscoverType() {
        return discoverType;
    }

    public long getIid() {
        return iid;
    }

    public String getInterestName() {
        return interestName;
    }
}
