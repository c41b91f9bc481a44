/*
 * Holds one piece of comment text next to roleId, targetId and a type number, plus a nullable Long
 * id; there are accessors only and no logic.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "COMMENT_CACHE".
 */
public class CommentCache {

    private Long id;
    private long roleId;
    private long targetId;
    private int type;
    private String content;

    public CommentCache() {
    }

    public CommentCache(Long id) {
        this.id = id;
    }

    /**
     * roleId and targetId are adjacent longs, so swapping them compiles; content may be null or
     * empty, because nothing checks it.
     */
    public CommentCache(Long id, long roleId, long targetId, int type, String content) {
        this.id = id;
        this.roleId = roleId;
        this.targetId = targetId;
        this.type = type;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
