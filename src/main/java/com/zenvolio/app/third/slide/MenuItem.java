/*
 * Slide-menu entry holding a name, an icon resource and an optional UserRole. ViewAnim reads the
 * role to draw an avatar, mark the current role and request a role change.
 */
package com.zenvolio.app.third.slide;

import com.zenvolio.core.network.restful.api.request.account.UserRole;

/**
 * A slide-menu entry for one of the user's roles.
 */
public class MenuItem implements Resourceble {

    private String name;
    private int imageRes;
    private UserRole userRole;

    public MenuItem(String name, int imageRes, UserRole userRole) {
        this.name = name;
        this.imageRes = imageRes;
        this.userRole = userRole;
    }

    @Override
    public int getImageRes() {
        return imageRes;
    }

    @Override
    public String getName() {
        return name;
    }

    public UserRole getUserRole() {
        return userRole;
    }

    /**
     * The role must be non-null, since getInterest is called on it. The name changes to the
     * interest's iname only when an interest is set; otherwise the old name stays.
     */
    public void setUserRole(UserRole userRole) {
        this.userRole = userRole;
        if (userRole.getInterest() != null) {
            name = userRole.getInterest().getIname();
        }
    }
}
