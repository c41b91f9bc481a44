/*
 * Body of one chat message, held in public fields; type decides which optional fields carry
 * content, and the fields for other types keep their defaults. Boxed fields such as voiceLength,
 * rid, userGender and the local status flags start as null rather than 0 or false, so readers must
 * check for null before unboxing them.
 */
package com.zenvolio.core.chat.bean;

import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Emoticon;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.bean.News;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.network.restful.api.request.feed.Feed;

import java.util.List;

/**
 * 消息内容, type: 1 文字, 2 图片, 3 语音, 4 视频, 5 位置, 6 名片, 7 动态, 8 资讯, 10 @, 11 运营卡片,
 * 12 链接卡片, 14 表情; 其它类型的原始内容存在 unknownTypeBody
 */
public class MessageBody {
    /**
     * type is a primitive int, so an unset body reads 0, which is none of the listed types.
     */
    public int type;
    public long time;
    public String text;
    public List<Long> atList;
    public String imageUrl;
    public String voiceUrl;
    public Integer voiceLength;
    public String videoUrl;
    public String videoImageUrl;
    public Integer videoLength;
    public Location location;
    public Long rid;
    public String userNickname;
    public String userAvatar;
    public Integer userGender;
    public Integer userLevel;
    public String userLabel;
    public Feed feedString;
    public News articleString;
    public OperateCard operateCardString;
    public CommonCard cardString;
    public Emoticon emoticon;
    public String unknownTypeBody;

    /* 本地状态 */
    public Boolean isSendingSuccess;
    public Boolean isShowFailureIcon;
    public Boolean isShowSendTime;
    public Boolean isFileUploadSuccess;
    public Boolean isChecked;
}
