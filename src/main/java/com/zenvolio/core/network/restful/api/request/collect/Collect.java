/*
 * A serializable record of one collected item: its id, an int type, content text, a collect time
 * and the creator's image and name. All fields except collectId have setters.
 */
package com.zenvolio.core.network.restful.api.request.collect;

import java.io.Serializable;

public class Collect implements Serializable {
    /**
     * collectId has only a getter here, so it reads 0 unless assigned outside this class.
     */
    private long collectId;
    /**
     * An int type defaulting to 0. This class gives its values no meaning.
     */
    private int type;
    private String content;
    /**
     * A long with no unit applied here, defaulting to 0.
     */
    private long collectTime;
    private String creatorHeadImg;
    private String creatorName;

    public long getCollectId() {
        return collectId;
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

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public String getCreatorHeadImg() {
        return creatorHeadImg;
    }

    public void setCreatorHeadImg(String creatorHeadImg) {
        this.creatorHeadImg = creatorHeadImg;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }
}
