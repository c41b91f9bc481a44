/*
 * Serializable pairing of a name with a list of tag strings; the list is kept by reference and is
 * null until set.
 */
package com.zenvolio.core.bean;

import java.io.Serializable;
import java.util.List;

public class InterestTagBean implements Serializable {
    private String name;
    private List<String> tags;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
