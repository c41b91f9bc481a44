/*
 * Serializable pairing of one UserRole with its distance. The field named roles holds a single
 * role, not a list.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;

public class LocationRoles implements Serializable {
    /**
     * Defaults to 0.0 when the reply omits it.
     */
    private double distance;
    private UserRole roles;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public UserRole getRoles() {
        return roles;
    }

    public void setRoles(UserRole roles) {
        this.roles = roles;
    }
}
