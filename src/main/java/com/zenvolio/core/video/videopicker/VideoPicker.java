/*
 * Mutable holder for one entry of a video picker: a view type, a file path, and two integers, time
 * and size, set and read through plain accessors. This code does not fix the units of time or
 * size.
 */
package com.zenvolio.core.video.videopicker;

public class VideoPicker {
    private int viewType;
    private String path;
    private int time;
    private int size;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
