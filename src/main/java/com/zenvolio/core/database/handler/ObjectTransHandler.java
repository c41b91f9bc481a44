/*
 * Converts chat messages between the nested in-memory MessageObj (with its MessageContent,
 * MessageSender and MessageBody) and the flat LocalMessageObj row used for storage. Plain fields
 * are copied one to one in both directions. The feed, article, operate-card, card and emoticon
 * objects are stored as JSON strings and parsed back into Feed, News, OperateCard, CommonCard and
 * Emoticon. The location is split into address, latitude and longitude columns. A field added to
 * the sender or body must be copied in both methods and given a LocalMessageObj column, or it is
 * lost on a round trip.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Emoticon;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.bean.News;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageContent;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.bean.MessageSender;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.MyGsonUtils;

public class ObjectTransHandler {


    /**
     * A null message gives null. A non-null message must have non-null content, sender and body,
     * because they are read without checks.
     */
    public static LocalMessageObj convertMessageObjToNative(MessageObj messageObj) {
        if (messageObj != null) {
            LocalMessageObj localMessageObj = new LocalMessageObj();
            localMessageObj.setMyRoleId(messageObj.myRoleId);
            localMessageObj.setId(messageObj.id);
            localMessageObj.setDate(messageObj.date);
            localMessageObj.setScope(messageObj.scope);

            // Content, sender and body fields are flattened into columns of the same single row.
            localMessageObj.setCid(messageObj.content.cid);
            localMessageObj.setTempID(messageObj.content.tempID);

            localMessageObj.setUid(messageObj.content.sender.uid);
            localMessageObj.setRoleID(messageObj.content.sender.roleID);
            localMessageObj.setInterestID(messageObj.content.sender.interestID);
            localMessageObj.setInterestName(messageObj.content.sender.interestName);
            localMessageObj.setNick_name(messageObj.content.sender.nick_name);
            localMessageObj.setAvatar(messageObj.content.sender.avatar);
            localMessageObj.setImageUrl(messageObj.content.body.imageUrl);
            localMessageObj.setLabel(messageObj.content.sender.label);

            localMessageObj.setIsShowSendTime(messageObj.content.body.isShowSendTime);
            localMessageObj.setIsShowFailureIcon(messageObj.content.body.isShowFailureIcon);
            localMessageObj.setIsSendingSuccess(messageObj.content.body.isSendingSuccess);

            localMessageObj.setText(messageObj.content.body.text);
            localMessageObj.setTime(messageObj.content.body.time);
            localMessageObj.setType(messageObj.content.body.type);

            localMessageObj.setVideoImageUrl(messageObj.content.body.videoImageUrl);
            localMessageObj.setVideoLength(messageObj.content.body.videoLength);
            localMessageObj.setVideoUrl(messageObj.content.body.videoUrl);
            localMessageObj.setVoiceLength(messageObj.content.body.voiceLength);
            localMessageObj.setVoiceUrl(messageObj.content.body.voiceUrl);
            localMessageObj.setRid(messageObj.content.body.rid);
            localMessageObj.setUserAvatar(messageObj.content.body.userAvatar);
            localMessageObj.setUserGender(messageObj.content.body.userGender);
            localMessageObj.setUserLevel(messageObj.content.body.userLevel);
            localMessageObj.setUserNickname(messageObj.content.body.userNickname);
            localMessageObj.setUserLabel(messageObj.content.body.userLabel);

            localMessageObj.setIsUnRead(messageObj.isUnRead);
            localMessageObj.setAutoID(messageObj.autoID);

            // The nested objects are turned into JSON strings through MyGsonUtils so they fit in
            // single text columns.
            localMessageObj.setFeed(MyGsonUtils.toJson(messageObj.content.body.feedString));
            localMessageObj.setArticleString(MyGsonUtils.toJson(messageObj.content.body.articleString));
            localMessageObj.setOperateCardString(MyGsonUtils.toJson(messageObj.content.body.operateCardString));
            localMessageObj.setCardString(MyGsonUtils.toJson(messageObj.content.body.cardString));
            localMessageObj.setEmoticon(MyGsonUtils.toJson(messageObj.content.body.emoticon));
            // unknownTypeBody is copied as it is, not serialized.
            localMessageObj.setUnknownTypeBody(messageObj.content.body.unknownTypeBody);

            // Without a location, the address, latitude and longitude columns keep whatever
            // defaults a new LocalMessageObj has.
            if (messageObj.content.body.location != null) {
                localMessageObj.setAddress(messageObj.content.body.location.address);
                localMessageObj.setLatitude(messageObj.content.body.location.latitude);
                localMessageObj.setLongitude(messageObj.content.body.location.longitude);
            }
            return localMessageObj;
        }
        return null;
    }


    /**
     * A null row gives null. Otherwise fresh MessageContent, MessageSender and MessageBody objects
     * are always created, so the result never has null content, sender or body.
     */
    public static MessageObj convertNativeMsgToNormal(LocalMessageObj native_messageObj) {
        if (native_messageObj != null) {
            MessageObj messageObj = new MessageObj();
            messageObj.myRoleId = native_messageObj.getMyRoleId();
            messageObj.id = native_messageObj.getId();
            messageObj.date = native_messageObj.getDate();
            messageObj.scope = native_messageObj.getScope();
            messageObj.content = new MessageContent();
            messageObj.content.cid = native_messageObj.getCid();
            messageObj.content.tempID = native_messageObj.getTempID();
            messageObj.content.sender = new MessageSender();
            messageObj.content.sender.uid = native_messageObj.getUid();
            messageObj.content.sender.roleID = native_messageObj.getRoleID();
            messageObj.content.sender.interestID = native_messageObj.getInterestID();
            messageObj.content.sender.interestName = native_messageObj.getInterestName();
            messageObj.content.sender.nick_name = native_messageObj.getNick_name();
            messageObj.content.sender.avatar = native_messageObj.getAvatar();
            messageObj.content.sender.label = native_messageObj.getLabel();
            messageObj.content.body = new MessageBody();
            messageObj.content.body.imageUrl = native_messageObj.getImageUrl();
            messageObj.content.body.text = native_messageObj.getText();
            messageObj.content.body.time = native_messageObj.getTime();

            messageObj.content.body.isShowSendTime = native_messageObj.getIsShowSendTime();
            messageObj.content.body.isShowFailureIcon = native_messageObj.getIsShowFailureIcon();
            messageObj.content.body.isSendingSuccess = native_messageObj.getIsSendingSuccess();

            messageObj.content.body.type = native_messageObj.getType();

            messageObj.content.body.videoImageUrl = native_messageObj.getVideoImageUrl();
            messageObj.content.body.videoLength = native_messageObj.getVideoLength();
            messageObj.content.body.videoUrl = native_messageObj.getVideoUrl();
            messageObj.content.body.voiceLength = native_messageObj.getVoiceLength();
            messageObj.content.body.voiceUrl = native_messageObj.getVoiceUrl();
            messageObj.content.body.rid = native_messageObj.getRid();
            messageObj.content.body.userNickname = native_messageObj.getUserNickname();
            messageObj.content.body.userLevel = native_messageObj.getUserLevel();
            messageObj.content.body.userGender = native_messageObj.getUserGender();
            messageObj.content.body.userAvatar = native_messageObj.getUserAvatar();
            messageObj.content.body.userLabel = native_messageObj.getUserLabel();
            messageObj.content.body.unknownTypeBody = native_messageObj.getUnknownTypeBody();

            messageObj.isUnRead = native_messageObj.getIsUnRead();
            messageObj.autoID = native_messageObj.getAutoID();

            // The JSON columns are parsed back into their types. For the four calls made directly
            // on Gson, a null column yields a null field.
            messageObj.content.body.feedString = MyGsonUtils.fromJson(native_messageObj.getFeed(), Feed.class);
            messageObj.content.body.articleString = MyGsonUtils.gson.fromJson(native_messageObj.getArticleString(), News.class);
            messageObj.content.body.operateCardString = MyGsonUtils.gson.fromJson(native_messageObj.getOperateCardString(), OperateCard.class);
            messageObj.content.body.cardString = MyGsonUtils.gson.fromJson(native_messageObj.getCardString(), CommonCard.class);
            messageObj.content.body.emoticon = MyGsonUtils.gson.fromJson(native_messageObj.getEmoticon(), Emoticon.class);
            // The location is rebuilt only when the address has non-blank text. For example, an
            // address of "  " trims to length 0, so location stays null even if latitude and
            // longitude were stored.
            if (native_messageObj.getAddress() != null && native_messageObj.getAddress().trim().length() > 0) {
                messageObj.content.body.location = new Location();
                messageObj.content.body.location.address = native_messageObj.getAddress();
                messageObj.content.body.location.latitude = native_messageObj.getLatitude();
                messageObj.content.body.location.longitude = native_messageObj.getLongitude();
            }
            return messageObj;
        }
        return null;
    }
}
