/*
 * Holds one PATH_MARKS row tying a long pathId, a long indexId and a long rid to a nullable
 * Integer makerType, plus a nullable Long id. The accessors pass values through unchanged.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "PATH_MARKS".
 */
public class PathMarks {

    private Long id;
    private long pathId;
    private long indexId;
    private long rid;
    /**
     * This is an Integer, so it may be null when no type was set, and getMakerType returns that
     * null as is.
     */
    private Integer makerType;

    public PathMarks() {
    }

    public PathMarks(Long id) {
        this.id = id;
    }

    /**
     * pathId, indexId and rid are three adjacent longs here, so the compiler does not check their
     * order.
     */
    public PathMarks(Long id, long pathId, long indexId, long rid, Integer makerType) {
        this.id = id;
        this.pathId = pathId;
        this.indexId = indexId;
        this.rid = rid;
        this.makerType = makerType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPathId() {
        return pathId;
    }

    public void setPathId(long pathId) {
        this.pathId = pathId;
    }

    public long getIndexId() {
        return indexId;
    }

    public void setIndexId(long indexId) {
        this.indexId = indexId;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public Integer getMakerType() {
        return makerType;
    }

    public void setMakerType(Integer makerType) {
        this.makerType = makerType;
    }

}
