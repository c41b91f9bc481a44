/*
 * Reply listing radar users as LocationRoles under "locations". Unlike the nearby reply, it
 * carries no hasNext flag.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class LbsRadarUsersListResponse extends AbstractResponse {
    private List<LocationRoles> locations;

    public List<LocationRoles> getLocations() {
        return locations;
    }

    public void setLocations(List<LocationRoles> locations) {
        this.locations = locations;
    }
}
