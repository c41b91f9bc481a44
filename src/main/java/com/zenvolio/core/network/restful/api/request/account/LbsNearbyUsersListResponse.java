/*
 * Paged reply of nearby users. Each LocationRoles entry pairs a distance with a UserRole.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class LbsNearbyUsersListResponse extends AbstractResponse {
    private List<LocationRoles> locations;
    /**
     * Says whether another page exists; defaults to false when the field is absent.
     */
    private boolean hasNext;

    public List<LocationRoles> getLocations() {
        return locations;
    }

    public void setLocations(List<LocationRoles> locations) {
        this.locations = locations;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
