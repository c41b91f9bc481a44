/*
 * Holds a list of ClubMember entries taken from the circle package.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;

import java.util.ArrayList;
import java.util.List;

public class ClubsMembersResponse extends AbstractResponse {
    /**
     * The list starts empty and this class has no setter, so the class itself never stores null
     * here; getMembers hands out this same mutable list.
     */
    private List<ClubMember> members = new ArrayList<>();

    public List<ClubMember> getMembers() {
        return members;
    }
}
