/*
 * Read-only note record filled from a reply. It has no setters or constructor, so its values come
 * only from reflective JSON parsing such as GsonRequest's.
 */
package com.zenvolio.core.media.bean;

/**
 * 一条记录 (轨迹、救援的备注); dataType 1 文字, 2 图片, 3 视频, 4 语音, dataDetail 为内容 JSON
 */
public class MediaContent {
    private int dataType;
    private String dataDetail;
    /**
     * A long that defaults to 0 when the field is absent.
     */
    private long createTime;
    private String subRelateId;

    public int getDataType() {
        return dataType;
    }

    public String getDataDetail() {
        return dataDetail;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getSubRelateId() {
        return subRelateId;
    }
}
