/*
 * Stores an article content string for a given myroleid and moduleId under a nullable Long key;
 * every value is written and read back without change or checks.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "LOCAL_ARTICLE".
 */
public class LocalArticle {

    private Long id;
    private long myroleid;
    private long moduleId;
    private String content;

    public LocalArticle() {
    }

    public LocalArticle(Long id) {
        this.id = id;
    }

    /**
     * myroleid and moduleId are adjacent long parameters, so calling with them swapped compiles
     * and stores each in the other field.
     */
    public LocalArticle(Long id, long myroleid, long moduleId, String content) {
        this.id = id;
        this.myroleid = myroleid;
        this.moduleId = moduleId;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMyroleid() {
        return myroleid;
    }

    public void setMyroleid(long myroleid) {
        this.myroleid = myroleid;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
