/*
 * Response for a role's profile page. roles holds the role and dynamic holds the counters shown
 * with it. Most counters are ints, except hxyCoin, which is a long, and tripDistance, which is a
 * double. Only three counters can be written after the response is read.
 */
package com.zenvolio.app.network.restful.api.request.profile;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

/**
 * A role's profile: the role itself and the counts shown on its page. Screens cache it as JSON.
 */
public class RolesProfileResponse extends AbstractResponse {
    private UserRole roles;
    private Dynamic dynamic;

    public UserRole getRoles() {
        return roles;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    /**
     * Counter holder whose fields are read-only except videosNum, picturesNum and favoriteNum.
     * Those three have setters, so code holding the object can change them after load without
     * fetching again.
     */
    public static class Dynamic {
        private int bubbleNum;
        private long hxyCoin;
        private double tripDistance;
        private int followNum;
        private int fansNum;
        private int feedNum;
        private int orderNum;
        private int videosNum;
        private int picturesNum;
        private int favoriteNum;

        public int getBubbleNum() {
            return bubbleNum;
        }

        public long getHxyCoin() {
            return hxyCoin;
        }

        public double getTripDistance() {
            return tripDistance;
        }

        public int getFollowNum() {
            return followNum;
        }

        public int getFansNum() {
            return fansNum;
        }

        public int getFeedNum() {
            return feedNum;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public int getVideosNum() {
            return videosNum;
        }

        /**
         * Changing a count here alters only this object; any JSON cached earlier keeps the old
         * value until it is written again.
         */
        public void setVideosNum(int videosNum) {
            this.videosNum = videosNum;
        }

        public int getPicturesNum() {
            return picturesNum;
        }

        public void setPicturesNum(int picturesNum) {
            this.picturesNum = picturesNum;
        }

        public int getFavoriteNum() {
            return favoriteNum;
        }

        public void setFavoriteNum(int favoriteNum) {
            this.favoriteNum = favoriteNum;
        }
    }
}
