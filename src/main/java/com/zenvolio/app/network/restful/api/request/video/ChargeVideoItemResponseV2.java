/*
 * Response split into two nested static types: T1Bean for the single album record in t1 and T2Bean
 * for each entry in the t2 list. Both carry their own cost field, so the album price and each
 * video's price are read separately. All fields are exposed only through getters.
 */
package com.zenvolio.app.network.restful.api.request.video;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * An album of paid videos: t1 is the album, t2 its videos.
 */
public class ChargeVideoItemResponseV2 extends AbstractResponse {
    private T1Bean t1;
    private List<T2Bean> t2;

    public T1Bean getT1() {
        return t1;
    }

    public List<T2Bean> getT2() {
        return t2;
    }

    /**
     * Album header with a long id, a title, a double cost and an int num; num is its own field and
     * is not derived from the size of t2.
     */
    public static class T1Bean {
        private long id;
        private String title;
        private double cost;
        private int num;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public double getCost() {
            return cost;
        }

        public int getNum() {
            return num;
        }
    }

    /**
     * One video in the album, with dur and cost as doubles and playTimes as an int. It carries two
     * image strings, thumb and imgPath, alongside name and nickname.
     */
    public static class T2Bean {
        private long id;
        private String name;
        private String thumb;
        private double dur;
        private int playTimes;
        private double cost;
        private String nickname;
        private String imgPath;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public double getDur() {
            return dur;
        }

        public int getPlayTimes() {
            return playTimes;
        }

        public double getCost() {
            return cost;
        }

        public String getNickname() {
            return nickname;
        }

        public String getImgPath() {
            return imgPath;
        }
    }
}
