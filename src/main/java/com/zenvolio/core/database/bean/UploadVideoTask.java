/*
 * Stores only a nullable Long id, given through the one-argument constructor or setId, and nothing
 * else.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "UPLOAD_VIDEO_TASK".
 */
public class UploadVideoTask {

    private Long id;

    public UploadVideoTask() {
    }

    public UploadVideoTask(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
