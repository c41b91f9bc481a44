/*
 * Serializable group chat member with public fields: user and role ids, nickname, avatar, remark
 * name, add time and a boxed local flag that starts null.
 */
package com.zenvolio.core.chat.bean;

import java.io.Serializable;

public class GroupChatMember implements Serializable {
    public long uid;
    public long rid;
    public String nick_name;
    public String avatar;
    public String remark_name;
    public long addTime;
    /** 本地: 删除成员时是否选中 */
    public Boolean isShowKikedIcon;
}
