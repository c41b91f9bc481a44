/*
 * Holds only a nullable Long key, assigned through a constructor or setId and returned unchanged.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "LOCAL_ACTIVITY_INFO".
 */
public class LocalActivityInfo {

    private Long id;

    public LocalActivityInfo() {
    }

    public LocalActivityInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
