/*
 * Holds a single nullable Long id, set by constructor or setter, with no other fields or logic.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "TOPIC_NOTIFY".
 */
public class TopicNotify {

    private Long id;

    public TopicNotify() {
    }

    public TopicNotify(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
