/*
 * Wraps a single RoleScanInfo; getRoleScanInfo returns null while that field is unset.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * The role that a scanned code names.
 */
public class UsersRoleScanIdResponse extends AbstractResponse {
    private RoleScanInfo roleScanInfo;

    public RoleScanInfo getRoleScanInfo() {
        return roleScanInfo;
    }
}
