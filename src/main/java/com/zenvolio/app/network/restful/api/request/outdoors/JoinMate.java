/*
 * Read-only participant record with getters only. Its fields match the first seven of JoinActivity
 * but leave out id, group name, join count, price and pay type. uid, rid and sex are primitives
 * that read 0 when unset.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

/**
 * One person who joined a meeting.
 */
public class JoinMate {
    private long uid;
    private long rid;
    private String name;
    private String head;
    private String label;
    private String phone;
    private int sex;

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
}
