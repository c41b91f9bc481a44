/*
 * A serializable holder for a single cid string, which is null until setCid is called.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import java.io.Serializable;

public class RoleGroup implements Serializable {
    private String cid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
