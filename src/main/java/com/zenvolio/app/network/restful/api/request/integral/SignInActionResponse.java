/*
 * Carries one long value beyond the base response; being primitive it cannot be null, so absence
 * and zero look the same.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * data is the number of points the sign-in gave, 0 when none.
 */
public class SignInActionResponse extends AbstractResponse {
    private long data;

    public long getData() {
        return data;
    }
}
