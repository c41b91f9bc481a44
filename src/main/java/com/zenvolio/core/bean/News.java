/*
 * Serializable news article summary with id, interest name, title, description and thumbnail. All
 * are strings, with getters and setters named after the snake_case fields.
 */
package com.zenvolio.core.bean;

import java.io.Serializable;

public class News implements Serializable {
    /**
     * article_id is a String, not a number, so ids must be compared with equals and keep any
     * leading zeros.
     */
    private String article_id;
    private String interest_name;
    private String article_title;
    private String article_desc;
    /**
     * Every field is a reference, so each getter returns null until its setter is called.
     */
    private String article_thumbnail;

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getInterest_name() {
        return interest_name;
    }

    public void setInterest_name(String interest_name) {
        this.interest_name = interest_name;
    }

    public String getArticle_title() {
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }

    public String getArticle_desc() {
        return article_desc;
    }

    public void setArticle_desc(String article_desc) {
        this.article_desc = article_desc;
    }

    public String getArticle_thumbnail() {
        return article_thumbnail;
    }

    public void setArticle_thumbnail(String article_thumbnail) {
        this.article_thumbnail = article_thumbnail;
    }
}
