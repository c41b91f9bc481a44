/*
 * Holds a settlement read-only: one address, goods lines, usable coupons and the price figures.
 * Primitive fields such as totlePrice, carriage, remainTime and buyRoleNum read 0 when the answer
 * omits them. Only Coupons is Parcelable; its constructor and writeToParcel must stay in step
 * field for field.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Settlement of an order before it is paid: the goods, the prices, the default address and the
 * coupons that can be used. A group buy also answers its remaining time and buyer count.
 */
public class OrderSettleResponse extends AbstractResponse {
    /**
     * Null when the answer carries no address, so callers check it before reading the nested
     * fields.
     */
    private Address address;
    private List<GoodsDisplay> goods;
    private List<Coupons> coupons;
    private double totlePrice;
    private double carriage;
    private double payTotlePrice;
    private double depositPrice;
    private long remainTime;
    private int buyRoleNum;

    public Address getAddress() {
        return address;
    }

    public List<GoodsDisplay> getGoods() {
        return goods;
    }

    public List<Coupons> getCoupons() {
        return coupons;
    }

    public double getTotlePrice() {
        return totlePrice;
    }

    public double getCarriage() {
        return carriage;
    }

    public double getPayTotlePrice() {
        return payTotlePrice;
    }

    public double getDepositPrice() {
        return depositPrice;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public int getBuyRoleNum() {
        return buyRoleNum;
    }

    /**
     * Not Parcelable, unlike Coupons, so it cannot be put into an Intent as it is.
     */
    public static class Address {
        private long id;
        private String name;
        private String mobile;
        private String address;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }
    }

    /**
     * One goods line. type 2 is a flash sale, 4 a deposit and 5 the rest after a deposit.
     */
    public static class GoodsDisplay {
        private long goodsId;
        private String name;
        private String image;
        private String property;
        private int num;
        private int type;
        /**
         * Boxed, so it may be null. Unboxing it into a double for arithmetic then throws
         * NullPointerException.
         */
        private Double sellPrice;

        public long getGoodsId() {
            return goodsId;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getProperty() {
            return property;
        }

        public int getNum() {
            return num;
        }

        public int getType() {
            return type;
        }

        public Double getSellPrice() {
            return sellPrice;
        }
    }

    /**
     * A coupon. discountType 1 takes minusPrice off from fullPrice on, 2 is a discount of
     * minusPrice tenths. It travels between screens as a Parcelable.
     */
    public static class Coupons implements Parcelable {
        private long id;
        private String name;
        private String desc;
        private int type;
        private int discountType;
        private double fullPrice;
        private double minusPrice;
        private long endTime;

        /**
         * Reads fields in exactly the order writeToParcel writes them: long, string, string, int,
         * int, double, double, long. Reordering either side shifts every later value.
         */
        protected Coupons(Parcel in) {
            id = in.readLong();
            name = in.readString();
            desc = in.readString();
            type = in.readInt();
            discountType = in.readInt();
            fullPrice = in.readDouble();
            minusPrice = in.readDouble();
            endTime = in.readLong();
        }

        /**
         * A null name or desc round-trips as null, since Parcel writes and reads null strings.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(desc);
            dest.writeInt(type);
            dest.writeInt(discountType);
            dest.writeDouble(fullPrice);
            dest.writeDouble(minusPrice);
            dest.writeLong(endTime);
        }

        @Override
        public int describeContents() {
            // 0 because no file descriptors are written.
            return 0;
        }

        /**
         * Android finds this through the public static final field named CREATOR; renaming it
         * breaks unparcelling.
         */
        public static final Creator<Coupons> CREATOR = new Creator<Coupons>() {
            @Override
            public Coupons createFromParcel(Parcel in) {
                return new Coupons(in);
            }

            @Override
            public Coupons[] newArray(int size) {
                return new Coupons[size];
            }
        };

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public int getType() {
            return type;
        }

        public int getDiscountType() {
            return discountType;
        }

        public double getFullPrice() {
            return fullPrice;
        }

        public double getMinusPrice() {
            return minusPrice;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
