/*
 * Carries only a nullable Long id, set through the constructor or setId, with no other data or
 * behaviour.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "TOPIC_LIST".
 */
public class TopicList {

    private Long id;

    public TopicList() {
    }

    public TopicList(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
