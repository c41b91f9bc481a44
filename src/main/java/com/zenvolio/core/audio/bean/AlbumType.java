/*
 * Serializable album category with an int id, a name and an image; image has only a getter.
 */
package com.zenvolio.core.audio.bean;

import java.io.Serializable;

public class AlbumType implements Serializable {
    private int id;
    private String name;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }
}
