/*
 * Read-only room-type record: the outer class holds price, counts and images, and the nested
 * RoomLayout groups the room's size, capacity and bed width.
 */
package com.zenvolio.app.module.camp.bean;

import java.util.List;

/**
 * A room type of a campsite; num is how many are free, bedType the kind of bed.
 */
public class CampRoomBean {
    private long id;
    private long bnbId;
    private String name;
    private String image;
    private List<String> imageList;
    private double basePrice;
    private int bedType;
    private int num;
    /**
     * Null when the layout is absent, so a call such as getRoomLayout().getMaxNum() needs a null
     * check first.
     */
    private RoomLayout roomLayout;

    public long getId() {
        return id;
    }

    public long getBnbId() {
        return bnbId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public int getBedType() {
        return bedType;
    }

    public int getNum() {
        return num;
    }

    public RoomLayout getRoomLayout() {
        return roomLayout;
    }

    /**
     * Static nested, so it holds no reference to a CampRoomBean and can be created on its own.
     */
    public static class RoomLayout {
        /**
         * roomSize and bedWidth are text, not numbers, so they can be shown as given but not
         * calculated with; maxNum reads 0 when unset.
         */
        private String roomSize;
        private int maxNum;
        private String bedWidth;

        public String getRoomSize() {
            return roomSize;
        }

        public int getMaxNum() {
            return maxNum;
        }

        public String getBedWidth() {
            return bedWidth;
        }
    }
}
