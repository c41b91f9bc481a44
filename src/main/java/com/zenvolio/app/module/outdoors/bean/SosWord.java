/*
 * Read-only, serializable pair of a word and its value, both plain strings.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class SosWord implements Serializable {
    private String word;
    private String value;

    public String getWord() {
        return word;
    }

    public String getValue() {
        return value;
    }
}
