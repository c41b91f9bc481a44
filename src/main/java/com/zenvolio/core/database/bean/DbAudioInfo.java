/*
 * Mutable holder for one audio entry: texts, a url and thumb, dur, size, tags, album fields and a
 * play count, with no logic. content and hasContent are separate fields, so nothing keeps the flag
 * in step with the text; a record can carry hasContent true while content is null. id is a
 * nullable Long, and the rest default to 0, false or null.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "DB_AUDIO_INFO".
 */
public class DbAudioInfo {

    private Long id;
    private int type;
    private String name;
    private String desc;
    private String content;
    private boolean hasContent;
    private String url;
    private String thumb;
    private String nickname;
    /**
     * dur is an int while size below is a long; neither unit is fixed here, and both read 0 when
     * unset.
     */
    private int dur;
    private long size;
    /**
     * Kept as one String; nothing in this class splits it into separate tags.
     */
    private String tags;
    private long updateTime;
    /**
     * albumId and albumName are stored independently; nothing here keeps the name matched to the
     * number.
     */
    private long albumId;
    private String albumName;
    /**
     * A plain int counter; nothing here increments it or guards it against passing
     * Integer.MAX_VALUE.
     */
    private int playTimes;

    public DbAudioInfo() {
    }

    public DbAudioInfo(Long id) {
        this.id = id;
    }

    /**
     * Sixteen positional arguments. name, desc and content are three strings in a row, and url,
     * thumb and nickname are three more, so swapped text arguments compile and land in the wrong
     * fields. An int dur also fits the long size slot.
     */
    public DbAudioInfo(Long id, int type, String name, String desc, String content, boolean hasContent, String url, String thumb, String nickname, int dur, long size, String tags, long updateTime, long albumId, String albumName, int playTimes) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.desc = desc;
        this.content = content;
        this.hasContent = hasContent;
        this.url = url;
        this.thumb = thumb;
        this.nickname = nickname;
        this.dur = dur;
        this.size = size;
        this.tags = tags;
        this.updateTime = updateTime;
        this.albumId = albumId;
        this.albumName = albumName;
        this.playTimes = playTimes;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Named getHasContent, so bean introspection sees the property as hasContent.
     */
    public boolean getHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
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

    public void setTags(String tags) {
        this.tags = tags;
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

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

}
