/*
 * Holds LocationClub entries, each pairing a Club with a city and a distance.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class LbsNearbyClubsListResponse extends AbstractResponse {
    /**
     * Null until setLocations, because the field has no initializer.
     */
    private List<LocationClub> locations;

    public List<LocationClub> getLocations() {
        return locations;
    }

    public void setLocations(List<LocationClub> locations) {
        this.locations = locations;
    }
}
