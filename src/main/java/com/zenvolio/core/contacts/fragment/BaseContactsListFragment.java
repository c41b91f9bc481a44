/*
 * An abstract base for contact-picker fragments. Setters load a payload and a numeric type, and
 * goToGroupChat or goToP2pChat then route it to the matching sender method. Each sender asks for
 * confirmation in a TextDialog. It then either sends straight to one contact through ChatActivity,
 * or first creates a group channel from the selected contacts and sends into that. Other helpers
 * create a group and open its chat, add members to an existing channel, return the selection,
 * invite to a club, or delete a friend with their conversation. Outcomes reach the host activity
 * through setResult codes 101, 100 or RESULT_OK before it finishes, and subclasses supply
 * setConfirmBtnToEnable to re-enable their confirm button.
 */
package com.zenvolio.core.contacts.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.activity.ChatGroupListActivity;
import com.zenvolio.core.chat.activity.ChooseContactSendActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.bean.MessageGroupMembersAddResult;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.circle.activity.CircleListActivity;
import com.zenvolio.core.contacts.activity.NewFriendsActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ClubMemberInviteParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsDestroyParam;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseContactsListFragment extends SuperFragment implements ApplyFriendHandler.ApplyFriendChangeListener, ContactHandler.ContactChangeListener {

    /**
     * The contacts the user has ticked. No method here adds to it. It is read by every group send,
     * createGroup, addMembersToChannel, sendContacts and clubInvite.
     */
    protected List<Contact> selectContacts = new ArrayList<>();
    protected List<Contact> getSelecters = new ArrayList<>();
    protected ArrayList<Long> clubIds = new ArrayList<>();
    protected int leftMebs;
    /**
     * An optional extra member. When it is non-null, createGroup puts it at the very front of the
     * member list, ahead of the current user.
     */
    protected Contact contact;
    /**
     * The existing group channel that addMembersToChannel extends; it is sent as the cid field.
     */
    protected String channelId;
    protected List<GroupChatMember> groupChatMembers;
    protected int type;//2：动态分享 4：重新发布 5：运营卡片 6：转发图片 7：转发链接 8：通用卡片 9：转发视频
    protected long apiCid;
    protected Feed feed;
    /**
     * Sent as the text of a type 1 message by forwardUrl.
     */
    protected String url;
    /**
     * Used by forwardImage as the image, and by forwardVideo as the video thumbnail.
     */
    protected String imageUrl;
    protected String videoUrl;
    protected long videoLength;
    /**
     * A plain string, not a MessageBody. The repost paths hand it back unchanged to the calling
     * activity under the obj extra.
     */
    protected String messageBody;
    /**
     * Derived in setType rather than set directly, so it stays in step with type.
     */
    protected boolean canMultiplyChoose;
    protected CommonCard commonCard;
    protected OperateShareMsg operateShareMsg;

    /**
     * Builds a confirmation title from the nicknames of the selected contacts. Each name is
     * appended with a 、 separator, and the last character is then cut. The method assumes at least
     * one contact is selected, so there is a trailing separator to remove.
     */
    protected String getSelectedContactsGroupName() {
        String groupName = "";
        for (int i = 0; i < selectContacts.size(); i++) {
            groupName += selectContacts.get(i).getNickename() + "、";
        }
        // Example: the nicknames Ann and Bo build "Ann、Bo、", and dropping the final character
        // gives "Ann、Bo".
        groupName = groupName.substring(0, groupName.length() - 1);
        return groupName;
    }

    /**
     * 0、1 只能单选，其余类型可多选
     */
    public void setType(int type) {
        this.type = type;
        canMultiplyChoose = !(type == 0 || type == 1);
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setLeftMebs(int leftMebs) {
        this.leftMebs = leftMebs;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGroupChatMembers(List<GroupChatMember> groupChatMembers) {
        this.groupChatMembers = groupChatMembers;
    }

    public void setGetSelecters(List<Contact> getSelecters) {
        this.getSelecters = getSelecters;
    }

    public void setClubIds(ArrayList<Long> clubIds) {
        this.clubIds = clubIds;
    }

    public void setApiCid(long apiCid) {
        this.apiCid = apiCid;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public void setCommonCard(CommonCard commonCard) {
        this.commonCard = commonCard;
    }

    public void setOperateShareMsg(OperateShareMsg operateShareMsg) {
        this.operateShareMsg = operateShareMsg;
    }

    /**
     * The given code is passed to NewFriendsActivity as its from extra. The activity is started
     * with startActivity, so no result comes back here.
     */
    public void toNewFriendsActivity(int resultCode) {
        Intent intent = new Intent(getActivity(), NewFriendsActivity.class);
        intent.putExtra("from", resultCode);
        startActivity(intent);
    }

    public void toChatGroupListActivity() {
        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the circle list with a fixed title and the id of the current user role for the host
     * activity's bound iid.
     */
    public void toCircleListActivity() {
        Intent intent = new Intent(getActivity(), CircleListActivity.class);
        intent.putExtra("extra_title", "圈子");
        intent.putExtra("id", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        startActivity(intent);
    }

    /**
     * 2：动态分享 4：重新发布 5：运营卡片 6：转发图片 7：转发链接 8：通用卡片 9：转发视频
     */
    protected void goToGroupChat() {
        // In the group variant every sender gets a null contact, so each one takes its dialog
        // title from selectContacts and later creates a new group channel. A type with no case
        // does nothing.
        switch (type) {
            case 2:
                sendFeedShareMsg(null, true);
                break;
            case 4:
                rePostMessage(null, true);
                break;
            case 5:
                sendOperateMsg(null, true);
                break;
            case 6:
                forwardImage(null, true);
                break;
            case 7:
                forwardUrl(null, true);
                break;
            case 8:
                sendCommonCard(null, true);
                break;
            case 9:
                forwardVideo(null, true);
                break;
            default:
                break;
        }
    }

    /**
     * The one-contact counterpart of goToGroupChat, using the same type-to-method mapping. Any
     * other type falls through and nothing is sent.
     */
    protected void goToP2pChat(Contact contact){
        switch (type) {
            case 2:
                sendFeedShareMsg(contact, false);
                break;
            case 4:
                rePostMessage(contact, false);
                break;
            case 5:
                sendOperateMsg(contact, false);
                break;
            case 6:
                forwardImage(contact, false);
                break;
            case 7:
                forwardUrl(contact, false);
                break;
            case 8:
                sendCommonCard(contact, false);
                break;
            case 9:
                forwardVideo(contact, false);
                break;
        }
    }

    /**
     * Sends the stored CommonCard as a type 12 message after a yes/no confirmation. It only acts
     * when hosted by ChooseContactSendActivity. When isGroupChat is false, contact must be
     * non-null, because its nickname is read at once for the title.
     */
    public void sendCommonCard(final Contact contact, final boolean isGroupChat) {
        if (getActivity() instanceof ChooseContactSendActivity) {
            String groupName = isGroupChat ? getSelectedContactsGroupName() : contact.getNickename();
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送给：" + groupName);
            // The dismiss listener re-enables the confirm button however the dialog goes away, on
            // top of the explicit calls in both buttons.
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                    final MessageBody messageBody = new MessageBody();
                    messageBody.cardString = commonCard;
                    messageBody.type = 12;
                    // The group path hands the body to sendGroupMessage, which creates a channel
                    // first. The result is then set asynchronously instead of here.
                    if (isGroupChat) {
                        sendGroupMessage(messageBody, false);
                    } else {
                        // One-to-one send: the recipient's nickname, avatar, user id and role id
                        // are passed, along with the current role for the bound iid.
                        ChatActivity.sendMessage(messageBody, contact.getNickename(), contact.getImgPath(), contact.getUserId(), contact.getId(), BaseApplication.getCurrentUserRole(activity.getBindIid()));
                        // Result code 101 tells the calling activity that the message was already
                        // sent, before the picker closes.
                        activity.setResult(101);
                        activity.finish();
                        BaseUtils.showToast(getActivity(), "已发送");
                    }
                }
            });
        }
    }

    /**
     * Creates a new group channel for the current user plus the selection, then sends messageBody
     * into it. If isRepostMsg is true, it instead returns the new conversation to the caller for
     * sending. Nothing happens when no contact is selected.
     */
    private void sendGroupMessage(MessageBody messageBody, boolean isRepostMsg) {
        final MessageBody finalMessageBody = messageBody;
        final boolean finalRepostMsg = isRepostMsg;
        // A copy, so that adding the current user below does not alter selectContacts, and the
        // callback names the channel from the same list that was sent.
        final List<Contact> contacts = new ArrayList<>(selectContacts);
        if (contacts.size() > 0) {
            JSONObject paramJson = new JSONObject();
            try {
                Contact contact = new Contact();
                contact.setUserId(BaseApplication.getUserId_2());
                contact.setId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                contact.setImgPath(BaseApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
                contact.setNickename(BaseApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
                // The current user, built from the role for the bound iid, goes first in the
                // member list sent to the server.
                contacts.add(0, contact);
                JSONArray jsonArray = new JSONArray();
                // Each member becomes an object with uid, rid, nick_name and avatar. For example,
                // self plus two picks gives a members array of three such objects.
                for (int i = 0; i < contacts.size(); i++) {
                    Contact member = contacts.get(i);
                    JSONObject contactJson = new JSONObject();
                    contactJson.put("uid", member.getUserId());
                    contactJson.put("rid", member.getId());
                    contactJson.put("nick_name", member.getNickename());
                    contactJson.put("avatar", member.getImgPath());
                    jsonArray.put(contactJson);
                }
                paramJson.put("members", jsonArray);

                paramJson.put("iid", activity.getBindIid());
                paramJson.put("uid", BaseApplication.getUserId_2().longValue());
                paramJson.put("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The progress indicator shown here is dismissed by btnEnableHandler once the server
            // answers.
            activity.showProgress();
            ChatUtils.createGroupChannel(paramJson, new OnDataHandler() {
                @Override
                public void onData(final MetallicaMessage.Message message) {
                    // Posts to btnEnableHandler rather than touching views directly, and the UI
                    // steps further down go through runOnUiThread. The progress dismissal and
                    // button re-enable happen first, whatever the outcome code.
                    btnEnableHandler.sendEmptyMessage(0);
                    LogUtils.e("create_group_result", message.getBodyJson().toString());
                    MessageGroupCreateResult mgcr = new Gson().fromJson(message.getBodyJson().toString(), MessageGroupCreateResult.class);
                    // Code 403 logs the user out without saving or sending anything.
                    if (mgcr.code == 403) {
                        BaseApplication baseApplication = (BaseApplication) activity.getApplication();
                        baseApplication.logout(activity, false);
                        return;
                    }
                    // Any code other than 200 or 403 ends here with no message sent; only the
                    // button and progress state are restored.
                    if (mgcr.code == 200) {
                        String channelName = "";
                        for (int i = 0; i < contacts.size(); i++) {
                            Contact contact1 = contacts.get(i);
                            // Skips the entry whose role id equals the current role. With self,
                            // Ann and Bo, the name is built as "Ann、Bo、" and then trimmed to
                            // "Ann、Bo".
                            if (contact1.getId() != BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
                                channelName += contact1.getNickename() + "、";
                            }
                        }
                        mgcr.channel_name = channelName.substring(0, channelName.length() - 1);
                        // The new group conversation is saved locally before anything is sent, so
                        // it exists even if the host has changed by the time the UI step runs.
                        final MessageConversation mc = new MessageConversation();
                        mc.setRoleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        mc.setAvatar(mgcr.logo);
                        mc.setChannelId(mgcr.id);
                        // The latest message time is set to now. createGroup does not set this
                        // field.
                        mc.setLatestMsgTime(System.currentTimeMillis());
                        mc.setType(2);
                        mc.setName(mgcr.channel_name);
                        mc.setIsNotify(true);
                        ConversationHandler.saveConversation(mc);


                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The host is checked again because this runs later, on the UI
                                // thread, after the server's reply.
                                if(getActivity() instanceof ChooseContactSendActivity){
                                    // Repost mode sends nothing itself. The caller receives type
                                    // 2, the conversation as JSON, and the raw message string.
                                    if (finalRepostMsg) {
                                        Intent intent = new Intent();
                                        intent.putExtra("type", 2);
                                        intent.putExtra("MessageConversation", MyGsonUtils.toJson(mc));
                                        // The qualified access reads the field: inside this method
                                        // the name messageBody refers to the MessageBody
                                        // parameter.
                                        intent.putExtra("obj", BaseContactsListFragment.this.messageBody);
                                        activity.setResult(Activity.RESULT_OK, intent);
                                    } else {
                                        // Normal mode sends the prepared body into the new group
                                        // conversation and reports 101, as the one-to-one paths
                                        // do.
                                        ChatActivity.sendGroupMessage(finalMessageBody, mc, BaseApplication.getCurrentUserRole(activity.getBindIid()));
                                        activity.setResult(101);
                                    }
                                    activity.finish();
                                    BaseUtils.showToast(getActivity(), "已发送");
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Forwards the stored url as a plain text message of type 1, with the same confirmation flow
     * and host check as the other senders.
     */
    public void forwardUrl(Contact contact, final boolean isGroupChat) {
        if (getActivity() instanceof ChooseContactSendActivity) {
            String groupName = isGroupChat ? getSelectedContactsGroupName() : contact.getNickename();
            // The parameter is not declared final, so this final copy is what the Yes listener
            // captures.
            final Contact finalContact = contact;
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送给：" + groupName);
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                    final MessageBody messageBody = new MessageBody();
                    messageBody.text = url;
                    messageBody.type = 1;
                    if (isGroupChat) {
                        sendGroupMessage(messageBody, false);
                    } else {
                        ChatActivity.sendMessage(messageBody, finalContact.getNickename(), finalContact.getImgPath(), finalContact.getUserId(), finalContact.getId(), BaseApplication.getCurrentUserRole(activity.getBindIid()));
                        activity.setResult(101);
                        activity.finish();
                        BaseUtils.showToast(getActivity(), "已发送");
                    }
                }
            });
        }
    }

    /**
     * Sends an operate card, message type 11, built from operateShareMsg. That field must be set
     * before the user presses Yes, because its getters are called then.
     */
    protected void sendOperateMsg(final Contact contact, final boolean isGroupChat) {
        if (getActivity() instanceof ChooseContactSendActivity) {
            String groupName = isGroupChat ? getSelectedContactsGroupName() : contact.getNickename();
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送给：" + groupName);
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                    final MessageBody messageBody = new MessageBody();
                    // The card's title, description and image are copied from the share message,
                    // and its link goes into the P field. The aid is fixed at 2.
                    OperateCard operatecard = new OperateCard();
                    OperateShareMsg shareMsg = operateShareMsg;
                    operatecard.setTitle(shareMsg.getTitle());
                    operatecard.setDesc(shareMsg.getDesc());
                    operatecard.setImgUrl(shareMsg.getImgUrl());
                    operatecard.setP(shareMsg.getLink());
                    operatecard.setAid(2);
                    messageBody.operateCardString = operatecard;
                    messageBody.type = 11;
                    if (isGroupChat) {
                        sendGroupMessage(messageBody, false);
                    } else {
                        ChatActivity.sendMessage(messageBody, contact.getNickename(), contact.getImgPath(), contact.getUserId(), contact.getId(), BaseApplication.getCurrentUserRole(activity.getBindIid()));
                        activity.setResult(101);
                        activity.finish();
                        BaseUtils.showToast(getActivity(), "已发送");
                    }
                }
            });
        }
    }

    /**
     * Re-posts an existing message string without building a MessageBody. For a group, it creates
     * the channel in repost mode so the caller receives the new conversation. For one contact, it
     * returns that contact.
     */
    public void rePostMessage(final Contact contact, final boolean isGroupChat) {
        if (getActivity() instanceof ChooseContactSendActivity) {
            String groupName = isGroupChat ? getSelectedContactsGroupName() : contact.getNickename();
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送给：" + groupName);
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                    // The intent is used only by the one-contact branch. The group branch sets its
                    // result later, from sendGroupMessage's callback.
                    Intent intent = new Intent();
                    if (isGroupChat) {
                        sendGroupMessage(null, true);
                    } else {
                        // Type 1 marks a one-contact repost, matching the type 2 used for the
                        // group repost result.
                        intent.putExtra("type", 1);
                        intent.putExtra("contact", contact);
                        intent.putExtra("obj", messageBody);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        BaseUtils.showToast(getActivity(), "已发送");
                    }
                }
            });
        }
    }

    /**
     * Returns a choice to the calling activity according to resultCode. With 0, a named contact
     * card is confirmed in a dialog and returned under contact. With 1, the given club JSON string
     * is returned at once without a dialog. Any other code does nothing.
     */
    public void sendContactCard(final Contact contact, String messageJson, final int resultCode) {
        if (resultCode == 0) {
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送" + contact.getNickename() + "的名片到当前聊天？");
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            // Unlike the other dialogs, this No button does not call setConfirmBtnToEnable itself.
            // The dismiss listener above covers it.
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textWithButtonsDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("type", resultCode);
                    intent.putExtra("contact", contact);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
        } else if (resultCode == 1) {
            Intent intent = new Intent();
            intent.putExtra("type", resultCode);
            intent.putExtra("club", messageJson);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Shares the stored feed as a message of type 7, routed like the other senders to one contact
     * or to a new group.
     */
    public void sendFeedShareMsg(final Contact contact, final boolean isGroupChat) {
        if (getActivity() instanceof ChooseContactSendActivity) {
            String groupName = isGroupChat ? getSelectedContactsGroupName() : contact.getNickename();
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送给：" + groupName);
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                    final MessageBody messageBody = new MessageBody();
                    messageBody.feedString = feed;
                    messageBody.type = 7;
                    if (isGroupChat) {
                        sendGroupMessage(messageBody, false);
                    } else {
                        ChatActivity.sendMessage(messageBody, contact.getNickename(), contact.getImgPath(), contact.getUserId(), contact.getId(), BaseApplication.getCurrentUserRole(activity.getBindIid()));
                        activity.setResult(101);
                        activity.finish();
                        BaseUtils.showToast(getActivity(), "已发送");
                    }
                }
            });
        }
    }

    /**
     * Forwards the stored imageUrl as an image message of type 2.
     */
    public void forwardImage(final Contact contact, final boolean isGroupChat) {
        if (getActivity() instanceof ChooseContactSendActivity) {
            String groupName = isGroupChat ? getSelectedContactsGroupName() : contact.getNickename();
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送给：" + groupName);
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                    final MessageBody messageBody = new MessageBody();
                    messageBody.imageUrl = imageUrl;
                    messageBody.type = 2;
                    if (isGroupChat) {
                        sendGroupMessage(messageBody, false);
                    } else {
                        ChatActivity.sendMessage(messageBody, contact.getNickename(), contact.getImgPath(), contact.getUserId(), contact.getId(), BaseApplication.getCurrentUserRole(activity.getBindIid()));
                        activity.setResult(101);
                        activity.finish();
                        BaseUtils.showToast(getActivity(), "已发送");
                    }
                }
            });
        }
    }

    /**
     * Forwards a video as a message of type 4, using imageUrl as its thumbnail alongside videoUrl
     * and its length.
     */
    public void forwardVideo(final Contact contact, final boolean isGroupChat) {
        if (getActivity() instanceof ChooseContactSendActivity) {
            String groupName = isGroupChat ? getSelectedContactsGroupName() : contact.getNickename();
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送给：" + groupName);
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                    final MessageBody messageBody = new MessageBody();
                    messageBody.videoImageUrl = imageUrl;
                    messageBody.videoUrl = videoUrl;
                    // The length is narrowed from long to int. Only values within int range are
                    // carried over unchanged.
                    messageBody.videoLength = (int) videoLength;
                    messageBody.type = 4;
                    if (isGroupChat) {
                        sendGroupMessage(messageBody, false);
                    } else {
                        ChatActivity.sendMessage(messageBody, contact.getNickename(), contact.getImgPath(), contact.getUserId(), contact.getId(), BaseApplication.getCurrentUserRole(activity.getBindIid()));
                        activity.setResult(101);
                        activity.finish();
                        BaseUtils.showToast(getActivity(), "已发送");
                    }
                }
            });
        }
    }

    /**
     * Called after every dialog choice or dismissal and from btnEnableHandler, so implementations
     * may run several times for one action.
     */
    protected abstract void setConfirmBtnToEnable();

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != -1) {
            return;
        }
        switch (requestCode) {
            // Request 201 relays the other screen's conversation JSON and obj string upward as a
            // type 2 result. This has the same shape as the group repost result in
            // sendGroupMessage.
            case 201:
                if(getActivity() instanceof ChooseContactSendActivity){
                    Intent i = new Intent();
                    i.putExtra("type", 2);
                    i.putExtra("MessageConversation", data.getStringExtra("MessageConversation"));
                    i.putExtra("obj", data.getStringExtra("obj"));
                    activity.setResult(Activity.RESULT_OK, i);
                    activity.finish();
                    BaseUtils.showToast(getActivity(), "已发送");
                }
                break;
            // These request codes close the host activity without setting a result of their own.
            case 203:
            case 204:
            case 205:
            case 206:
            case 207:
            case 209:
                activity.finish();
                break;
            // Request 208 forwards the returned club string through sendContactCard's code 1
            // branch, which returns it at once.
            case 208:
                sendContactCard(null, data.getStringExtra("club"), 1);
                break;
        }
    }

    /**
     * Offers to delete a friend together with their chat history. Null contacts, ids of zero or
     * less, and user id 1000 get no dialog at all.
     */
    protected void showDialog(final Contact contact) {
        if (contact != null && contact.getId() > 0 && contact.getUserId() != 1000L) {
            final TextDialog dialog = new TextDialog().create(getActivity());
            dialog.setTitle("将联系人“" + contact.getNickename() + "”删除，同时删除与该联系人的聊天记录");
            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The delete request carries the access token and the contact's id as the
                    // friend to remove.
                    FriendsDestroyParam param = new FriendsDestroyParam(BaseApplication.getAccessToken());
                    param.setApiFriendsId(contact.getId());
                    ApiRequest apiRequest = new ApiRequest(param, new MyResponseListener<ApiResponse>(getActivity()) {

                        @Override
                        public void onResponse(ApiResponse apiResponse) {
                            super.onResponse(apiResponse);
                            // On success, the contact is deleted locally first. Then the
                            // one-to-one channel id is rebuilt from both users' ids and role ids,
                            // its conversation is deleted, and the parent fragment is told to
                            // refresh. The parent must therefore be a ContactFragment. On failure,
                            // nothing local changes.
                            if (apiResponse.isSuccess()) {
                                ContactHandler.getInstance().deleteContact(contact);
                                String channelId = ChatActivity.getChannelId(contact.getUserId(), contact.getId(), BaseApplication.getUserId_2(), BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                                ConversationHandler.deleteConversationByChannelId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), channelId);
                                ((ContactFragment)getParentFragment()).refreshMessageList(channelId);
                                BaseUtils.showToast(getActivity(), "删除成功");
                            }
                        }
                    }, new MyResponseErrorListener(getActivity()) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors are left to the shared MyResponseErrorListener handling;
                            // nothing here reacts to them.
                            super.onErrorResponse(error);
                        }
                    });
                    executeRequest(apiRequest);
                }
            });
        }
    }

    /**
     * Toggles the soft keyboard through InputMethodManager, but only when the input method reports
     * it is active.
     */
    public void closeBoard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Created with no explicit Looper, so it runs on the thread that builds the fragment. The
     * network callbacks post to it so that progress dismissal and button re-enabling happen there.
     * The message content is ignored.
     */
    protected Handler btnEnableHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            activity.dismissProgress();
            setConfirmBtnToEnable();
        }
    };

    /**
     * Creates a group channel and opens its chat, closing this picker. Nothing happens with an
     * empty selection, even if contact is set.
     */
    protected void createGroup() {
        // A copy, so the members inserted below are not added to selectContacts itself.
        final List<Contact> contacts = new ArrayList<>(selectContacts);
        if (contacts.size() > 0) {
            JSONObject paramJson = new JSONObject();
            try {
                Contact contact = new Contact();
                contact.setUserId(BaseApplication.getUserId_2());
                contact.setId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                contact.setImgPath(BaseApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
                contact.setNickename(BaseApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
                contacts.add(0, contact);
                // Inserted after the current user, so the final order is contact, self, then the
                // selection. For example, contact Cy with picks Ann and Bo gives Cy, self, Ann,
                // Bo.
                if (this.contact != null) {
                    contacts.add(0, this.contact);
                }
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < contacts.size(); i++) {
                    Contact member = contacts.get(i);
                    JSONObject contactJson = new JSONObject();
                    contactJson.put("uid", member.getUserId());
                    contactJson.put("rid", member.getId());
                    contactJson.put("nick_name", member.getNickename());
                    contactJson.put("avatar", member.getImgPath());
                    jsonArray.put(contactJson);
                }
                paramJson.put("members", jsonArray);

                paramJson.put("iid", activity.getBindIid());
                paramJson.put("uid", BaseApplication.getUserId_2().longValue());
                paramJson.put("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            activity.showProgress();
            ChatUtils.createGroupChannel(paramJson, new OnDataHandler() {
                @Override
                public void onData(final MetallicaMessage.Message message) {
                    // As in sendGroupMessage, progress is dismissed and the button is re-enabled
                    // before the outcome code is checked.
                    btnEnableHandler.sendEmptyMessage(0);
                    LogUtils.e("create_group_result", message.getBodyJson().toString());
                    MessageGroupCreateResult mgcr = new Gson().fromJson(message.getBodyJson().toString(), MessageGroupCreateResult.class);
                    if (mgcr.code == 403) {
                        BaseApplication baseApplication = (BaseApplication) activity.getApplication();
                        baseApplication.logout(activity, false);
                        return;
                    }
                    // With the example above, the channel name excludes the current role and
                    // becomes "Cy、Ann、Bo".
                    if (mgcr.code == 200) {

                        String channelName = "";
                        for (int i = 0; i < contacts.size(); i++) {
                            Contact contact1 = contacts.get(i);
                            if (contact1.getId() != BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
                                channelName += contact1.getNickename() + "、";
                            }
                        }
                        mgcr.channel_name = channelName.substring(0, channelName.length() - 1);
                        final MessageConversation mc = new MessageConversation();
                        mc.setRoleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        mc.setAvatar(mgcr.logo);
                        mc.setChannelId(mgcr.id);
                        mc.setType(2);
                        mc.setName(mgcr.channel_name);
                        mc.setIsNotify(true);
                        ConversationHandler.saveConversation(mc);

                        // Opens the new chat with the create result under obj, from 3 and type 2.
                        // CLEAR_TOP applies if a ChatActivity instance is already in the task.
                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("obj", mgcr);
                        intent.putExtra("from", 3);
                        intent.putExtra("type", 2);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * Adds the selected contacts to channelId. The current user is not included, and
     * selectContacts is used directly rather than copied because nothing is inserted.
     */
    protected void addMembersToChannel() {
        final List<Contact> contacts = selectContacts;
        if (contacts.size() > 0) {
            JSONObject paramJson = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            try {
                paramJson.put("cid", channelId);
                for (int i = 0; i < contacts.size(); i++) {
                    Contact member = contacts.get(i);
                    JSONObject contactJson = new JSONObject();
                    contactJson.put("uid", member.getUserId());
                    contactJson.put("rid", member.getId());
                    contactJson.put("nick_name", member.getNickename());
                    contactJson.put("avatar", member.getImgPath());
                    jsonArray.put(contactJson);
                }
                paramJson.put("members", jsonArray);

                paramJson.put("iid", activity.getBindIid());
                paramJson.put("uid", BaseApplication.getUserId_2().longValue());
                paramJson.put("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                // Progress is shown inside the try block, so if building the JSON fails, no
                // spinner appears and no request is made.
                activity.showProgress();

                ChatUtils.addMembersToChannel(paramJson, new OnDataHandler() {
                    @Override
                    public void onData(final MetallicaMessage.Message message) {
                        btnEnableHandler.sendEmptyMessage(0);
                        MessageGroupMembersAddResult mgmar = new Gson().fromJson(message.getBodyJson().toString(), MessageGroupMembersAddResult.class);
                        // Only code 200 returns result 100 with the add result under obj. Other
                        // codes just restore the button and progress through the handler.
                        if (mgmar.code == 200) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("obj", mgmar);
                            activity.setResult(100, intent);
                            activity.finish();
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the whole selection to the caller under list with result code 101.
     */
    protected void sendContacts() {
        setConfirmBtnToEnable();
        Intent i = new Intent();
        // The cast lets the list go in as a Serializable extra. It relies on selectContacts being
        // an ArrayList, which its initializer provides.
        i.putExtra("list", (ArrayList) selectContacts);
        activity.setResult(101, i);
        activity.finish();
    }

    /**
     * Invites the selected contacts into the club apiCid on behalf of the current role.
     */
    protected void clubInvite() {
        ClubMemberInviteParam param = new ClubMemberInviteParam(BaseApplication.getAccessToken());
        param.setApiCid(apiCid);
        param.setApiRid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());

        // Role ids are joined with a comma after each one. Ids 5 and 9 give "5,9,", and an empty
        // selection gives an empty string.
        String ids = "";
        for (Contact c : selectContacts) {
            ids += c.getId() + ",";
        }
        param.setApiToRidString(ids);

        ApiRequest apiRequest = new ApiRequest(param, new MyResponseListener<ApiResponse>(activity) {

            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                // Only a successful response shows the toast and closes the screen. Any other
                // outcome leaves it open.
                if (apiResponse.isSuccess()) {
                    BaseUtils.showToast(activity, "已发送邀请");
                    activity.finish();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(apiRequest);
    }
}
