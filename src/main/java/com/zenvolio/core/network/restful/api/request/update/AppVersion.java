/*
 * Serializable holder for an app version's description text and download value, with getters but
 * no setters.
 */
package com.zenvolio.core.network.restful.api.request.update;

import java.io.Serializable;

public class AppVersion implements Serializable {
    private String description;
    private String download;

    public String getDescription() {
        return description;
    }

    public String getDownload() {
        return download;
    }
}
