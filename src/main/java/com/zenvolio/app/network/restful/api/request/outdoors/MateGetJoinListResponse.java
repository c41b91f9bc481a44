/*
 * Wraps JoinMate items under joinActivityList; getJoinActivityList returns the stored list itself,
 * or null if unset.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class MateGetJoinListResponse extends AbstractResponse {
    private List<JoinMate> joinActivityList;

    public List<JoinMate> getJoinActivityList() {
        return joinActivityList;
    }
}
