/*
 * Holds a list of Club objects in a single mutable list.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.ArrayList;
import java.util.List;

public class ClubsListResponse extends AbstractResponse {
    /**
     * Initialized empty with no setter, so callers always receive the same list object.
     */
    private List<Club> clubs = new ArrayList<>();

    public List<Club> getClubs() {
        return clubs;
    }
}
