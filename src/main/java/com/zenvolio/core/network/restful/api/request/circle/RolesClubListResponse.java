/*
 * Returns the RolesClub entries from the account package together with a createClubMessage string.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.RolesClub;

import java.util.ArrayList;
import java.util.List;

public class RolesClubListResponse extends AbstractResponse {
    /**
     * This string has no setter here, so it stays null unless assigned outside this class.
     */
    private String createClubMessage;
    /**
     * Starts as an empty list with no setter, so getRolesClubs never returns null through this
     * class's own code.
     */
    private List<RolesClub> rolesClubs = new ArrayList<>();

    public String getCreateClubMessage() {
        return createClubMessage;
    }

    public List<RolesClub> getRolesClubs() {
        return rolesClubs;
    }
}
