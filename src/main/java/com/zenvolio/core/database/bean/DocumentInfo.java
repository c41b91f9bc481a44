/*
 * Holds only a nullable Long key, set by a constructor or the setter and returned as given, with
 * no other data.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "DOCUMENT_INFO".
 */
public class DocumentInfo {

    private Long id;

    public DocumentInfo() {
    }

    public DocumentInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
