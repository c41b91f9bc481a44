/*
 * Models the cart query reply as a list of entries, each carrying its goods details in a nested
 * GoodsInfo. Both nested types implement Parcelable so they can be passed between Android
 * components. For that to work, each writeToParcel must write fields in exactly the order its
 * Parcel constructor reads them. Besides the server data, each entry also carries the UI-side
 * checked and viewType values through the parcel.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * Reply type named by ShoppingCartParam.getResponseClazz. It holds the entry list as its only
 * field.
 */
public class ShoppingCartResponse extends AbstractResponse {
    /**
     * Written as java.util.List because the nested class named List shadows the simple name inside
     * this class.
     */
    private java.util.List<List> list;

    /**
     * The list is stored and returned by reference, and it stays null until setList is called.
     */
    public void setList(java.util.List<List> list) {
        this.list = list;
    }
    public java.util.List<List> getList() {
        return list;
    }

    /**
     * One cart entry. Its fifteen values round-trip through a Parcel in the fixed order shared by
     * the Parcel constructor and writeToParcel.
     */
    public static class List implements Parcelable {
        private long id;
        private long iid;
        private long rid;
        private long goods_id;
        private String property;
        private int num;
        /**
         * Parceled with writeDouble and read with readDouble, so the value is restored exactly.
         */
        private double cut_price;
        private long create_time;
        private long update_time;
        private int type;
        private GoodsInfo goods_info;
        /**
         * Travels as a single byte in the parcel, 1 for true and 0 for false.
         */
        private boolean checked;//是否选中

        /**
         * Unlike the data fields, viewType is only set through List(int) or setViewType, and it is
         * the last value parceled.
         */
        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        /**
         * Declared after its accessors, but its place in the parcel is still last, after status.
         */
        private int viewType;
        /**
         * deGoodsId and status are parceled after goods_info, in that order.
         */
        private String deGoodsId;
        private int status;
        /**
         * Reads the values in the same order writeToParcel writes them. Moving one read without
         * the matching write shifts every later value. For example, reading status before
         * deGoodsId would take string data as an int.
         */
        public List(Parcel in) {
            id = in.readLong();
            iid = in.readLong();
            rid = in.readLong();
            goods_id = in.readLong();
            property = in.readString();
            num = in.readInt();
            cut_price = in.readDouble();
            create_time = in.readLong();
            update_time = in.readLong();
            type = in.readInt();
            // A written byte of 1 gives true here, and any nonzero byte counts as true.
            checked = in.readByte() != 0;
            // The GoodsInfo class loader lets readParcelable find the nested type when rebuilding
            // goods_info.
            goods_info = in.readParcelable(GoodsInfo.class.getClassLoader());
            deGoodsId = in.readString();
            status = in.readInt();
            // viewType is read last because writeToParcel writes it last.
            viewType = in.readInt();
        }
        /**
         * Makes an entry that only has viewType set. The other fields keep Java defaults: 0, null
         * or false.
         */
        public List(int viewType){
            this.viewType=viewType;
        }
        /**
         * Android rebuilds entries through this CREATOR, which hands each Parcel to the Parcel
         * constructor.
         */
        public static final Creator<List> CREATOR = new Creator<List>() {
            @Override
            public List createFromParcel(Parcel in) {
                return new List(in);
            }

            @Override
            public List[] newArray(int size) {
                // Gives an array of the requested length with every slot null.
                return new List[size];
            }
        };

        public void setId(long id) {
            this.id = id;
        }
        public void setIid(long iid) {
            this.iid = iid;
        }
        public void setRid(long rid) {
            this.rid = rid;
        }
        public void setGoods_id(long goods_id) {
            this.goods_id = goods_id;
        }
        public void setProperty(String property) {
            this.property = property;
        }
        public void setNum(int num) {
            this.num = num;
        }
        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }
        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }
        public void setType(int type) {
            this.type = type;
        }
        public void setGoods_info(GoodsInfo goods_info) {
            this.goods_info = goods_info;
        }
        public long getId() {
            return id;
        }
        public long getIid() {
            return iid;
        }
        public long getRid() {
            return rid;
        }
        public long getGoods_id() {
            return goods_id;
        }
        public String getProperty() {
            return property;
        }
        public int getNum() {
            return num;
        }
        public double getCut_price() {
            return cut_price;
        }
        /**
         * The only setter written on one line; it simply replaces cut_price.
         */
        public void setCut_price(double cut_price){this.cut_price=cut_price;}
        public long getCreate_time() {
            return create_time;
        }
        public long getUpdate_time() {
            return update_time;
        }
        public int getType() {
            return type;
        }
        public GoodsInfo getGoods_info() {
            return goods_info;
        }

        /**
         * status has no special value handling; it is stored and parceled as a plain int.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Returns 0 because the entry holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fifteen values in the constructor's read order, with checked as a byte and
         * goods_info as a nested parcelable. The flags are passed on to goods_info.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeLong(iid);
            dest.writeLong(rid);
            dest.writeLong(goods_id);
            dest.writeString(property);
            dest.writeInt(num);
            dest.writeDouble(cut_price);
            dest.writeLong(create_time);
            dest.writeLong(update_time);
            dest.writeInt(type);
            // For example, checked true writes byte 1, and the constructor turns it back into
            // true.
            dest.writeByte((byte) (checked ? 1 : 0));
            // writeParcelable records the class name with the data, and a null goods_info is
            // written as a null marker that reads back as null.
            dest.writeParcelable(goods_info, flags);
            dest.writeString(deGoodsId);
            dest.writeInt(status);
            // viewType goes last to match the final read in the Parcel constructor.
            dest.writeInt(viewType);
        }

        /**
         * checked is filled by setChecked or from a parcel.
         */
        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getDeGoodsId() {
            return deGoodsId;
        }
        public void setDeGoodsId(String deGoodsId) {
            this.deGoodsId = deGoodsId;
        }


        /**
         * Goods details for one cart entry. Its twenty-two values round-trip in a fixed order
         * shared by its Parcel constructor and writeToParcel.
         */
        public static class GoodsInfo implements Parcelable {
            private long id;
            private long iid;
            private String name;
            private String desc;
            private long type_id;
            private long brand_id;
            private int number;
            private long create_time;
            private long downline_time;
            private long online_time;
            private int status ;
            private String image;
            private String goods_uid;
            private double price;
            private int sale_count;
            /**
             * price and realPrice are kept as separate doubles, and both are parceled.
             */
            private double realPrice;
            private String images;
            private String rank_score;
            private String send_address;
            private String skus;
            private double carriage;//运费
            private double profit;//商家盈利

            /**
             * Reads the fields in exactly the order writeToParcel writes them. A change in one
             * method's order without the other corrupts all following fields.
             */
            public GoodsInfo(Parcel in) {
                id = in.readLong();
                iid = in.readLong();
                name = in.readString();
                desc = in.readString();
                type_id = in.readLong();
                brand_id = in.readLong();
                number = in.readInt();
                create_time = in.readLong();
                downline_time = in.readLong();
                online_time = in.readLong();
                status = in.readInt();
                image = in.readString();
                goods_uid = in.readString();
                price = in.readDouble();
                sale_count = in.readInt();
                realPrice = in.readDouble();
                images = in.readString();
                rank_score = in.readString();
                send_address = in.readString();
                skus = in.readString();
                // carriage and profit are read last, matching their place at the end of
                // writeToParcel.
                carriage=in.readDouble();
                profit=in.readDouble();
            }

            /**
             * CREATOR lets readParcelable in the entry constructor rebuild goods_info from its
             * parcel.
             */
            public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
                @Override
                public GoodsInfo createFromParcel(Parcel in) {
                    return new GoodsInfo(in);
                }

                @Override
                public GoodsInfo[] newArray(int size) {
                    // Returns an array of nulls with the given length.
                    return new GoodsInfo[size];
                }
            };

            public void setId(long id) {
                this.id = id;
            }

            public void setIid(long iid) {
                this.iid = iid;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setType_id(long type_id) {
                this.type_id = type_id;
            }

            public void setBrand_id(long brand_id) {
                this.brand_id = brand_id;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public void setDownline_time(long downline_time) {
                this.downline_time = downline_time;
            }

            public void setOnline_time(long online_time) {
                this.online_time = online_time;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setGoods_uid(String goods_uid) {
                this.goods_uid = goods_uid;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public void setSale_count(int sale_count) {
                this.sale_count = sale_count;
            }

            public void setRealPrice(double realPrice) {
                this.realPrice = realPrice;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public void setRank_score(String rank_score) {
                this.rank_score = rank_score;
            }

            public void setSend_address(String send_address) {
                this.send_address = send_address;
            }

            public void setSkus(String skus) {
                this.skus = skus;
            }

            public void setCarriage(double carriage) {
                this.carriage = carriage;
            }

            public void setProfit(double profit) {
                this.profit = profit;
            }

            public long getId() {
                return id;
            }

            public long getIid() {
                return iid;
            }

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public long getType_id() {
                return type_id;
            }

            public long getBrand_id() {
                return brand_id;
            }

            public int getNumber() {
                return number;
            }

            public long getCreate_time() {
                return create_time;
            }

            public long getDownline_time() {
                return downline_time;
            }

            public long getOnline_time() {
                return online_time;
            }

            public int getStatus() {
                return status;
            }

            public String getImage() {
                return image;
            }

            public String getGoods_uid() {
                return goods_uid;
            }

            public double getPrice() {
                return price;
            }

            public int getSale_count() {
                return sale_count;
            }

            public double getRealPrice() {
                return realPrice;
            }

            public String getImages() {
                return images;
            }

            public String getRank_score() {
                return rank_score;
            }

            public String getSend_address() {
                return send_address;
            }

            public String getSkus() {
                return skus;
            }

            public double getCarriage() {
                return carriage;
            }

            public double getProfit() {
                return profit;
            }

            /**
             * Returns 0 because no file descriptors are written.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes all twenty-two values in the same order the Parcel constructor reads them.
             * Strings that are null are written as null and read back as null.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
                dest.writeLong(iid);
                dest.writeString(name);
                dest.writeString(desc);
                dest.writeLong(type_id);
                dest.writeLong(brand_id);
                dest.writeInt(number);
                dest.writeLong(create_time);
                dest.writeLong(downline_time);
                dest.writeLong(online_time);
                dest.writeInt(status);
                dest.writeString(image);
                dest.writeString(goods_uid);
                dest.writeDouble(price);
                dest.writeInt(sale_count);
                dest.writeDouble(realPrice);
                dest.writeString(images);
                dest.writeString(rank_score);
                dest.writeString(send_address);
                dest.writeString(skus);
                // These two doubles close the parcel, so new fields must be added after them in
                // both methods.
                dest.writeDouble(carriage);
                dest.writeDouble(profit);
            }
        }
    }
}
