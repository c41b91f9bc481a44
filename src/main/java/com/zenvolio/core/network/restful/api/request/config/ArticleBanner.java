/*
 * A serializable banner entry holding a click string, an id, a module id, a name and an image
 * reference. Only id and moduleid can be set through this class.
 */
package com.zenvolio.core.network.restful.api.request.config;

import java.io.Serializable;

public class ArticleBanner implements Serializable {
    /**
     * bannerclick, bannername and bannerimage have getters only, so they are null unless assigned
     * outside this class.
     */
    private String bannerclick;
    /**
     * A boxed Integer, so it is null until setId; this differs from moduleid, which defaults to 0.
     */
    private Integer id;
    private long moduleid;
    private String bannername;
    private String bannerimage;

    public String getBannerclick() {
        return bannerclick;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public long getModuleid() {
        return moduleid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public String getBannername() {
        return bannername;
    }

    public String getBannerimage() {
        return bannerimage;
    }
}
