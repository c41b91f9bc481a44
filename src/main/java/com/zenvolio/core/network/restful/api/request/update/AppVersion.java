package com.zenvolio.core.network.restful.api.request.update;

import java.io.Serializable;

public class AppVersion implements Serializable {
    private String description;
    private String download;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }
}
