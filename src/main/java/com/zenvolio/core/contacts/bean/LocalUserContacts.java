/*
 * Adds one public mutable flag, isWait, to the inherited UserContacts fields; it starts false.
 */
package com.zenvolio.core.contacts.bean;

import com.zenvolio.core.network.restful.api.request.account.UserContacts;

/**
 * 通讯录好友一项, 加本地状态: 已发出好友申请, 等待验证
 */
public class LocalUserContacts extends UserContacts {
    public boolean isWait;
}
