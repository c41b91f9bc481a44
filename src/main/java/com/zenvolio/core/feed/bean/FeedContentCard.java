/*
 * Plain holder for a card feed item's content: text, a type code, title, description, image, url
 * and a click string, each readable and writable through its own accessor.
 */
package com.zenvolio.core.feed.bean;

/**
 * 卡片动态的 feed_content (feed_type 8)
 */
public class FeedContentCard {
    private String text;
    /**
     * Integer rather than int, so a missing type stays null instead of reading as 0.
     */
    private Integer type;
    private String title;
    private String descr;
    private String image;
    private String url;
    private String click;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
