/*
 * Carries a list of written recommendations and a separate list of image strings.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Recommendations written about goods, with the images shown above them.
 */
public class RecommendWordsResponse extends AbstractResponse {
    private List<Recommends> recommends;
    private List<String> images;

    public List<Recommends> getRecommends() {
        return recommends;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * One recommendation. cheerCount and isPraise have setters, so the list can change them in
     * place without fetching again.
     */
    public static class Recommends {
        private long id;
        private long rid;
        private String nickname;
        private String img_path;
        private int sex;
        private String content;
        private long createTime;
        private int cheerCount;
        /**
         * Its setter is setIsPraise and its getter isPraise, so callers must use those exact
         * names.
         */
        private boolean isPraise;

        public long getId() {
            return id;
        }

        public long getRid() {
            return rid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getImg_path() {
            return img_path;
        }

        public int getSex() {
            return sex;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getCheerCount() {
            return cheerCount;
        }

        /**
         * Nothing ties this to isPraise. Setting isPraise true leaves the count as it was, so
         * callers update both.
         */
        public void setCheerCount(int cheerCount) {
            this.cheerCount = cheerCount;
        }

        public boolean isPraise() {
            return isPraise;
        }

        public void setIsPraise(boolean isPraise) {
            this.isPraise = isPraise;
        }
    }
}
