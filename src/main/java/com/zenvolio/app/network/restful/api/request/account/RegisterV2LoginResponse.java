/*
 * Holds what a login returns. The WeChat or Weibo login, shop-keeper registration and guest login
 * responses extend it and add no fields, so the getters here serve all four answers.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.Avatar;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/**
 * Login result: the user, its token, its roles and avatars, and the role it used last.
 */
public class RegisterV2LoginResponse extends AbstractResponse {
    private long uid;
    private String loginName;
    /**
     * Holds the same role as token in RegisterV2CreateUserResponse under a different field name.
     */
    private String accessToken;
    private int discoverType;
    /**
     * Boxed, so it can be null when no role was used. Unboxing it into a long without a check
     * throws NullPointerException.
     */
    private Long lastUsedRole;
    /**
     * Boxed like lastUsedRole. isMobileUser can return null, and an if on that result then throws
     * NullPointerException.
     */
    private Boolean mobileUser;
    private List<UserRole> roles;
    private List<Avatar> avatars;

    public long getUid() {
        return uid;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getDiscoverType() {
        return discoverType;
    }

    public Long getLastUsedRole() {
        return lastUsedRole;
    }

    public Boolean isMobileUser() {
        return mobileUser;
    }

    public List<UserRole> getRoles() {
        return roles;
    }

    public List<Avatar> getAvatars() {
        return avatars;
    }
}
