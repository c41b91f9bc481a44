/*
 * Pairs an int clubRole with a list of SilenceMember entries. The list starts empty, but setList
 * can replace it with any list, including null, after which getList returns null.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.ArrayList;
import java.util.List;

public class SilenceGetResponse extends AbstractResponse {
    /**
     * Defaults to 0 until setClubRole runs.
     */
    private int clubRole;
    private List<SilenceMember> list = new ArrayList<>();

    public int getClubRole() {
        return clubRole;
    }

    public void setClubRole(int clubRole) {
        this.clubRole = clubRole;
    }

    public List<SilenceMember> getList() {
        return list;
    }

    public void setList(List<SilenceMember> list) {
        this.list = list;
    }
}
