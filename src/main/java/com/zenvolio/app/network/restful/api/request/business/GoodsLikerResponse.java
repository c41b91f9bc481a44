/*
 * Lists the roles that praised a goods item, each as a nested PraiseInfos record.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class GoodsLikerResponse extends AbstractResponse {
    private List<PraiseInfos> praiseInfos;

    public List<PraiseInfos> getPraiseInfos() {
        return praiseInfos;
    }

    /**
     * One praising role, read-only. rid identifies the role, and createTime is kept as a raw long.
     */
    public static class PraiseInfos {
        private long rid;
        private String nickname;
        private String signature;
        private String img_path;
        private int sex;
        private long createTime;

        public long getRid() {
            return rid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public String getImg_path() {
            return img_path;
        }

        public int getSex() {
            return sex;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
