/*
 * Read-only record of one participant, exposed through getters only. Its id is a boxed Long and
 * payType a boxed Integer, so both can be null, while uid, rid, sex and joinNum are primitives
 * that read 0 when unset.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

/**
 * One person who joined an activity. price is the amount paid, as text.
 */
public class JoinActivity {
    private Long id;
    private long uid;
    private long rid;
    private String name;
    private String head;
    private String label;
    private String phone;
    private int sex;
    private String groupName;
    private int joinNum;
    /**
     * Text, not a number, so a caller summing prices must parse it and handle null or unparsable
     * values.
     */
    private String price;
    /**
     * Boxed: unboxing a null into an int throws NullPointerException, so check it first.
     */
    private Integer payType;

    public Long getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public long getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }

    public String getHead() {
        return head;
    }

    public String getLabel() {
        return label;
    }

    public String getPhone() {
        return phone;
    }

    public int getSex() {
        return sex;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public String getPrice() {
        return price;
    }

    public Integer getPayType() {
        return payType;
    }
}
