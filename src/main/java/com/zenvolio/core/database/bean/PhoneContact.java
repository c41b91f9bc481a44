/*
 * Holds one PHONE_CONTACT row: a nullable Long id plus a name and a phoneNum, both Strings stored
 * exactly as given.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "PHONE_CONTACT".
 */
public class PhoneContact {

    private Long id;
    private String name;
    /**
     * The number is kept as a String, so no digit check or formatting is applied here. Leading
     * zeros and signs survive exactly as entered.
     */
    private String phoneNum;

    public PhoneContact() {
    }

    public PhoneContact(Long id) {
        this.id = id;
    }

    public PhoneContact(Long id, String name, String phoneNum) {
        this.id = id;
        this.name = name;
        this.phoneNum = phoneNum;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

}
