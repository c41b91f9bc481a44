/*
 * One cell of the picker grid: a media id, a file path, a view type and a selection flag.
 */
package com.zenvolio.core.image.imagepicker;

/**
 * 选图网格的一项; viewType 1 为拍照入口
 */
public class ImagePicker {
    private long id;
    private String path;
    /**
     * Defaults to 0, the value for an ordinary image cell, until it is set.
     */
    private int viewType;
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
