/*
 * Serializable description of one audio item: its identity and type, text fields, media url and
 * thumbnail, length figures, and the album it belongs to.
 */
package com.zenvolio.core.audio.bean;

import java.io.Serializable;

public class AudioInfo implements Serializable {
    private long id;
    private int type;
    private String name;
    private String desc;
    private String content;
    /**
     * hasContent is stored apart from content, and nothing here keeps the flag and the string in
     * step; its getter is named isHasContent.
     */
    private boolean hasContent;
    private String url;
    private String thumb;
    private String nickname;
    /**
     * dur is an int and size a long, and both read 0 when never set.
     */
    private int dur;
    private long size;
    private String tags;
    private long updateTime;
    /**
     * albumId and albumName are separate fields, and setting one does not update the other, so a
     * caller moving an item to another album must set both.
     */
    private long albumId;
    private String albumName;
    private int playTimes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * desc, content, hasContent, tags and playTimes have no setter, so they keep their defaults
     * (null, false, 0) unless filled at field level.
     */
    public String getDesc() {
        return desc;
    }

    public String getContent() {
        return content;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getDur() {
        return dur;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTags() {
        return tags;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getPlayTimes() {
        return playTimes;
    }
}
