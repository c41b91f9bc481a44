/*
 * Holds only a nullable Long id with its getter and setter; the no-arg constructor leaves it null.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "CLOUD_FILE_INFO".
 */
public class CloudFileInfo {

    private Long id;

    public CloudFileInfo() {
    }

    public CloudFileInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
