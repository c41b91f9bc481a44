/*
 * Describes one album folder in the image picker: its bucket id, display name, cover image path,
 * item count and whether it is the chosen folder.
 */
package com.zenvolio.core.image.imagepicker;

/**
 * 一个相册目录; count 为 null 表示"所有图片"
 */
public class ImageFolder {
    private String bucketId;
    private String name;
    private String imgPath;
    /**
     * Count is kept as a String, so it can hold null as well as a number's text.
     */
    private String count;
    private boolean selected;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
