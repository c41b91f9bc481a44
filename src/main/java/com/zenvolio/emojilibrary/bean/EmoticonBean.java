/*
 * Plain serializable data for one emoticon package and its entries. localPath is the only package
 * field with a setter, so it is filled in separately from the parsed fields. Each Emoticon carries
 * the pkgid, id and type that EmoticonUtils combines into file paths and download URLs.
 */
package com.zenvolio.emojilibrary.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个表情包, 由包目录下的 config.json 解析
 */
public class EmoticonBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private List<Emoticon> emoticons;
    private String localPath;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Emoticon> getEmoticons() {
        return emoticons;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public static class Emoticon implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        /**
         * EmoticonUtils uses this as the folder name under the emoticon root and in the download
         * URL.
         */
        private String pkgid;
        /** 1 动画(gif), 其它为静态图 */
        private int type;
        private String desc;
        private int width;
        private int height;

        public String getId() {
            return id;
        }

        public String getPkgid() {
            return pkgid;
        }

        public void setPkgid(String pkgid) {
            this.pkgid = pkgid;
        }

        public int getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
