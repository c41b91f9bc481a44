/*
 * Serializable holder of one tag's content and style. Callers fill it through setters, and it is
 * read when a tag is shown. Nothing here validates the values, and TagListView flips checked on
 * each click outside delete mode.
 */
package com.zenvolio.core.view.tag;

import java.io.Serializable;

/**
 * 一个标签的内容与样式；文字大小单位 sp，内边距单位 dp，文字颜色为颜色值（0 用默认色）
 */
public class Tag implements Serializable {
    private int id;
    /**
     * Selection state, changed in place by TagListView, so the caller's own object reflects the
     * clicks.
     */
    private boolean checked;
    private String title;
    /**
     * Like every int field here, this is 0 until set.
     */
    private int backgroundResId;
    private float textSize;
    private int textColorResId;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingButtom;
    /**
     * Defaults to false, so the top and bottom padding values stay off until it is set.
     */
    private boolean padding;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColorResId() {
        return textColorResId;
    }

    public void setTextColorResId(int textColorResId) {
        this.textColorResId = textColorResId;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingButtom() {
        return paddingButtom;
    }

    public void setPaddingButtom(int paddingButtom) {
        this.paddingButtom = paddingButtom;
    }

    /**
     * @return true 使用 paddingTop / paddingButtom
     */
    public boolean isPadding() {
        return padding;
    }

    public void setPadding(boolean padding) {
        this.padding = padding;
    }
}
