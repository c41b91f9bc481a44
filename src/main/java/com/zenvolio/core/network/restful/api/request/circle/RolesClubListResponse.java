package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.RolesClub;

import java.util.List;

public class RolesClubListResponse extends AbstractResponse {
    private String createClubMessage;
    private List<RolesClub> rolesClubs;

    public String getCreateClubMessage() {
        return createClubMessage;
    }

    public void setCreateClubMessage(String createClubMessage) {
        this.createClubMessage = createClubMessage;
    }

    public List<RolesClub> getRolesClubs() {
        return rolesClubs;
    }

    public void setRolesClubs(List<RolesClub> rolesClubs) {
        this.rolesClubs = rolesClubs;
    }
}
