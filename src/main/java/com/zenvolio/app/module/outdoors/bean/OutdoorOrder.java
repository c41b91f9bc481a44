/*
 * Holds one outdoor order with its pricing, timestamps, buyer contact, remarks, price breakdown
 * lists and an optional group-buy block. Two static helpers act on its type. getPayChannel maps
 * orderType to a channel string, and toDetail parses key into a numeric id and opens the screen
 * matching the type. Only status and statusName can be changed after loading, so a screen can
 * update the order's state in place.
 */
package com.zenvolio.app.module.outdoors.bean;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvolio.app.module.game.GameDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * An outdoor order (活动, 赛事, 商品 and the other order types) as the order server details it.
 * key is the id of the ordered item.
 */
public class OutdoorOrder implements Serializable {

    private long id;
    private long iid;
    /**
     * A string, even though toDetail parses it as a long id.
     */
    private String key;
    private long itemInnerId;
    private int orderType;
    private int status;
    private String statusName;
    private String title;
    private String name;
    private String phone;
    private String image;
    private String desc1;
    private String tradeNo;
    private String ems;
    private String guestRemark;
    private String adminRemark;
    private int num;
    private int isUsed;
    private int source;
    /**
     * Three separate amounts; nothing here derives one from another.
     */
    private double totalPrice;
    private double payPrice;
    private double refundPrice;
    private long createTime;
    private long payTime;
    private long updateTime;
    private long invalidTime;
    private List<OrderPayItem> payItemList;
    private List<OrderPayItem> discountItemList;
    /**
     * Raw HashMap entries with no fixed type, so readers look up keys and cast values themselves.
     */
    private List<HashMap> goodsItemList;
    /**
     * null when the source has no group-buy block.
     */
    private GroupInfoBean groupInfo;

    /**
     * The pay channel the order server expects for an order type: goods (14) or order.
     */
    public static String getPayChannel(int orderType) {
        // Every type other than 14, unknown ones included, maps to order: 14 gives goods, while 3
        // and 10 give order.
        return orderType == 14 ? "goods" : "order";
    }

    public static String getPayChannel(OutdoorOrder order) {
        // Throws NullPointerException for a null order, unlike toDetail, which returns early.
        return getPayChannel(order.getOrderType());
    }

    /**
     * Opens the ordered item: the event (3), the game (10) or the goods (14); other types have no
     * detail screen.
     */
    public static void toDetail(Activity activity, OutdoorOrder order) {
        // A null order, or a null or empty key, opens nothing, so the parse below never sees an
        // empty key.
        if (order == null || TextUtils.isEmpty(order.getKey())) {
            return;
        }
        // key must be decimal digits fitting a long; any other text throws NumberFormatException,
        // which is not caught here.
        long itemId = Long.parseLong(order.getKey());
        switch (order.getOrderType()) {
            // The event screen gets the parsed id under extra id and the order title under
            // extra_title.
            case 3:
                Intent intent = new Intent(activity, EventInfoActivity.class);
                intent.putExtra("id", itemId);
                intent.putExtra("extra_title", order.getTitle());
                activity.startActivity(intent);
                break;
            case 10:
                // Games need both the id parsed from key and the order's iid.
                GameDetailActivity.startActivity(activity, itemId, order.getIid());
                break;
            case 14:
                // Goods open through the goods screen's own intent factory with the id alone.
                activity.startActivity(GoodsDetailActivity.newIntent(activity, itemId));
                // Any other type opens nothing, but the key is still parsed first, so a
                // non-numeric key throws even then.
                break;
        }
    }

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public String getKey() {
        return key;
    }

    public long getItemInnerId() {
        return itemInnerId;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getImage() {
        return image;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getEms() {
        return ems;
    }

    public String getGuestRemark() {
        return guestRemark;
    }

    public String getAdminRemark() {
        return adminRemark;
    }

    public int getNum() {
        return num;
    }

    public int getIsUsed() {
        return isUsed;
    }

    public int getSource() {
        return source;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public double getRefundPrice() {
        return refundPrice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public List<OrderPayItem> getPayItemList() {
        return payItemList;
    }

    public List<OrderPayItem> getDiscountItemList() {
        return discountItemList;
    }

    public List<HashMap> getGoodsItemList() {
        return goodsItemList;
    }

    public GroupInfoBean getGroupInfo() {
        return groupInfo;
    }

    /**
     * A line of the price breakdown.
     */
    public static class OrderPayItem implements Serializable {
        private String title;
        private String desc1;
        private String desc2;
        /**
         * minusPrice is the only numeric value of a line; the rest is display text.
         */
        private double minusPrice;

        public String getTitle() {
            return title;
        }

        public String getDesc1() {
            return desc1;
        }

        public String getDesc2() {
            return desc2;
        }

        public double getMinusPrice() {
            return minusPrice;
        }
    }

    /**
     * A group-buy (拼团): its members, steps (groups) and end time.
     */
    public static class GroupInfoBean implements Serializable {
        private String groupId;
        private String imgPath;
        /**
         * left and joinNum are separate counts; neither is computed from users here.
         */
        private int left;
        private int joinNum;
        /**
         * A plain long, so a missing end time reads 0 rather than null.
         */
        private long endTime;
        private List<UsersBean> users;
        private List<GroupsBean> groups;

        public String getGroupId() {
            return groupId;
        }

        public String getImgPath() {
            return imgPath;
        }

        public int getLeft() {
            return left;
        }

        public int getJoinNum() {
            return joinNum;
        }

        public long getEndTime() {
            return endTime;
        }

        /**
         * The getter is named getUsersX while the field is users, so callers must use this name.
         */
        public List<UsersBean> getUsersX() {
            return users;
        }

        public List<GroupsBean> getGroups() {
            return groups;
        }

        public static class UsersBean implements Serializable {
            private String nickName;
            private String imgPath;

            public String getNickName() {
                return nickName;
            }

            public String getImgPath() {
                return imgPath;
            }
        }

        /**
         * A step: t2 members give t1 back to each; t3 once reached.
         */
        public static class GroupsBean implements Serializable {
            /**
             * Read-only; these default to 0, 0 and false when the source omits them.
             */
            private double t1;
            private int t2;
            private boolean t3;

            public double getT1() {
                return t1;
            }

            public int getT2() {
                return t2;
            }

            public boolean isT3() {
                return t3;
            }
        }
    }
}
