/*
 * Stores a banner content string for a roleid and moduleid under a nullable Long key, with the
 * same field layout as LocalArticle but its own table; values pass through unchanged.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "LOCAL_ARTICLE_BANNER".
 */
public class LocalArticleBanner {

    private Long id;
    private long roleid;
    private long moduleid;
    private String content;

    public LocalArticleBanner() {
    }

    public LocalArticleBanner(Long id) {
        this.id = id;
    }

    /**
     * roleid comes before moduleid and both are long, so a swapped call compiles and stores each
     * in the wrong field.
     */
    public LocalArticleBanner(Long id, long roleid, long moduleid, String content) {
        this.id = id;
        this.roleid = roleid;
        this.moduleid = moduleid;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRoleid() {
        return roleid;
    }

    public void setRoleid(long roleid) {
        this.roleid = roleid;
    }

    public long getModuleid() {
        return moduleid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
