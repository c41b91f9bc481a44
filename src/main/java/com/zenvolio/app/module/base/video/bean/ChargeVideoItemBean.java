/*
 * Serializable, read-only item with an id, a name and a thumb, so a ChargeVideoDetails that holds
 * a list of these can be serialized whole.
 */
package com.zenvolio.app.module.base.video.bean;

import java.io.Serializable;

public class ChargeVideoItemBean implements Serializable {

    private long id;
    private String name;
    private String thumb;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
