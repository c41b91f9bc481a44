/*
 * The write-only body of a goods review. It is filled through its setters and then turned into
 * JSON, and it has no getters.
 */
package com.zenvolio.app.module.shopping.bean;

import java.util.List;

/**
 * The body of a goods review, sent as JSON: the text and the uploaded image URLs.
 */
public class GoodsCommentContent {
    private String text;
    /**
     * The addresses of images already uploaded, in the order the list is given.
     */
    private List<String> image;

    public void setText(String text) {
        this.text = text;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }
}
