/*
 * Holds one NOTE_DRAFT row: a nullable Long id, a long rid, text fields for title, intro, image,
 * tags and content, a nullable Integer days and a long time. Values pass through the constructors,
 * getters and setters unchanged, with no length or format checks.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "NOTE_DRAFT".
 */
public class NoteDraft {

    private Long id;
    private long rid;
    private String title;
    private String intro;
    /**
     * This is an Integer, so a draft with no day count keeps null rather than 0. Unboxing a null
     * into an int throws NullPointerException.
     */
    private Integer days;
    private String image;
    /**
     * tags is one String; any splitting into separate tags is done outside this class.
     */
    private String tags;
    private String content;
    private long time;

    public NoteDraft() {
    }

    public NoteDraft(Long id) {
        this.id = id;
    }

    /**
     * title, intro, image, tags and content are adjacent Strings, so a swapped argument compiles
     * silently.
     */
    public NoteDraft(Long id, long rid, String title, String intro, Integer days, String image, String tags, String content, long time) {
        this.id = id;
        this.rid = rid;
        this.title = title;
        this.intro = intro;
        this.days = days;
        this.image = image;
        this.tags = tags;
        this.content = content;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
