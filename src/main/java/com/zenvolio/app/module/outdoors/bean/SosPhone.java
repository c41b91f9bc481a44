/*
 * Read-only emergency contact entry holding a title, an image reference and a phone number, all
 * text.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class SosPhone implements Serializable {
    private String title;
    private String image;
    private String phone;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPhone() {
        return phone;
    }
}
