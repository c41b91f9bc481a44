/*
 * Lists friend and circle request records (ApplyFriend) and lets the user act on each one through
 * the single status button in its row. getView picks the button text and style and the description
 * from the record's syscode and status. It also attaches a click handler that acts only while
 * status is 1: it either sends an accept request (acceptContact, applyCircleInvite, acceptCircle)
 * or opens FriendApplyVerifyActivity for a result. A successful accept sets status to 2 in memory,
 * refreshes the list, then marks the record read in a background task. acceptContact also saves a
 * new Contact and, through addConversation, a system chat message plus a conversation entry if the
 * channel has none.
 */
package com.zenvolio.core.contacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.contacts.activity.FriendApplyVerifyActivity;
import com.zenvolio.core.contacts.activity.NewFriendsActivity;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsAcceptParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsAcceptResponse;
import com.zenvolio.core.network.restful.api.request.account.RoleFriend;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.circle.ClubMemberAgreeInviteParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubMemberAgreeInviteResponse;
import com.zenvolio.core.network.restful.api.request.circle.ClubsMembersAcceptParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubsMembersAcceptResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.SpellUtils;
import com.zenvolio.core.util.handler.RefreshCallback;
import com.zenvolio.core.view.CircleImageView;

import java.util.Date;
import java.util.List;

public class NewFriendMessageListAdapter extends ArrayAdapter<ApplyFriend> {
    /**
     * Must be a SuperActivity: it supplies the inflater, the bound id used to find the current
     * role, and executeRequest. The constructor cast throws ClassCastException for any other
     * context.
     */
    private SuperActivity baseActivity;

    public NewFriendMessageListAdapter(Context context, int resource, List<ApplyFriend> objects) {
        super(context, resource, objects);
        baseActivity = (SuperActivity) context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ApplyFriend applyFriend = getItem(position);
        ViewHolder holder = null;
        // Standard holder reuse: views are looked up once per inflated row and then read back from
        // the tag.
        if (convertView == null) {
            convertView = baseActivity.getLayoutInflater().inflate(R.layout.list_item_fresh_friend, null);
            holder = new ViewHolder();
            holder.avatarIv = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tvName);
            holder.labelTv = (TextView) convertView.findViewById(R.id.tv_user_label);
            holder.statusTv = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.actionDescrTv = (TextView) convertView.findViewById(R.id.tvActionDescr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind, so it captures this row's applyFriend and
        // position, not those of the row the view was recycled from.
        holder.statusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status 1 triggers an action. Once a successful accept sets status 2,
                // further clicks do nothing, and syscodes not listed below are ignored too.
                if (applyFriend.getStatus() == 1) {
                    switch (applyFriend.getSyscode()) {
                        case 30001:
                            acceptContact(applyFriend);
                            break;
                        // Both syscodes store the row position on NewFriendsActivity, then start
                        // FriendApplyVerifyActivity with the applicant's role id under request
                        // code 101. This cast requires the context to be a NewFriendsActivity.
                        case 30008:
                        case 30011:
                            ((NewFriendsActivity) baseActivity).setPosition(position);
                            Intent i = new Intent(baseActivity, FriendApplyVerifyActivity.class);
                            i.putExtra("role_id", applyFriend.getRid());
                            baseActivity.startActivityForResult(i, 101);
                            break;
                        case 30009:
                            applyCircleInvite(applyFriend);
                            break;
                        case 30002:
                            acceptCircle(applyFriend);
                            break;
                    }

                }
            }
        });
        holder.nameTv.setText(applyFriend.getNickName());
        // The label is hidden with GONE when null or empty and shown otherwise, so recycled rows
        // never keep a stale label visibility.
        if (TextUtils.isEmpty(applyFriend.getLabel())) {
            holder.labelTv.setVisibility(View.GONE);
        } else {
            holder.labelTv.setVisibility(View.VISIBLE);
            holder.labelTv.setText(applyFriend.getLabel());
        }
        // 按消息类型和处理状态显示按钮与描述
        switch (applyFriend.getSyscode()) {
            // Status 1 shows an active blue accept button; any other status shows grey text on a
            // transparent background. The description uses the request message, or a fixed default
            // request text when the message is empty.
            case 30001:
                if (applyFriend.getStatus() == 1) {
                    holder.statusTv.setText("接受");
                    holder.statusTv.setTextColor(baseActivity.getResources().getColor(R.color.blue));
                    holder.statusTv.setBackgroundResource(R.drawable.skin_btn_blue_selector2);
                } else {
                    holder.statusTv.setText("已接受");
                    holder.statusTv.setTextColor(Color.parseColor("#97a2b7"));
                    holder.statusTv.setBackgroundColor(Color.TRANSPARENT);
                }
                if (!TextUtils.isEmpty(applyFriend.getMessage()))
                    holder.actionDescrTv.setText(applyFriend.getMessage());
                else
                    holder.actionDescrTv.setText("请求添加你为好友");
                break;
            // Three statuses are styled: 1 is an active add button, 2 is grey already-added and 3
            // is grey waiting-for-verification. For status 1 with no message, and for status 3,
            // the description picks its pronoun from sex, where 1 gives the male form and anything
            // else the female form.
            case 30008:
                switch (applyFriend.getStatus()) {
                    case 1:
                        holder.statusTv.setText(R.string.add);
                        holder.statusTv.setTextColor(baseActivity.getResources().getColor(R.color.blue));
                        holder.statusTv.setBackgroundResource(R.drawable.skin_btn_blue_selector2);
                        if (!TextUtils.isEmpty(applyFriend.getMessage()))
                            holder.actionDescrTv.setText(applyFriend.getMessage());
                        else
                            holder.actionDescrTv.setText("添加" + (applyFriend.getSex() == 1 ? "他" : "她") + "为你的好友");
                        break;
                    case 2:
                        holder.statusTv.setText(R.string.already_add);
                        holder.statusTv.setTextColor(Color.parseColor("#97a2b7"));
                        holder.statusTv.setBackgroundColor(Color.TRANSPARENT);
                        holder.actionDescrTv.setText("你们已经是好友");
                        break;
                    case 3:
                        holder.statusTv.setBackgroundColor(Color.TRANSPARENT);
                        holder.statusTv.setText(R.string.wait_for_verify);
                        holder.statusTv.setTextColor(Color.parseColor("#97a2b7"));
                        holder.actionDescrTv.setText("等待" + (applyFriend.getSex() == 1 ? "他" : "她") + "通过验证");
                        break;
                }
                break;
            // Uses the same button styling per status as syscode 30008. The description is set
            // only when the message is non-empty.
            case 30011:
                switch (applyFriend.getStatus()) {
                    case 1:
                        holder.statusTv.setText(R.string.add);
                        holder.statusTv.setTextColor(baseActivity.getResources().getColor(R.color.blue));
                        holder.statusTv.setBackgroundResource(R.drawable.skin_btn_blue_selector2);
                        break;
                    case 2:
                        holder.statusTv.setText(R.string.already_add);
                        holder.statusTv.setTextColor(Color.parseColor("#97a2b7"));
                        holder.statusTv.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case 3:
                        holder.statusTv.setBackgroundColor(Color.TRANSPARENT);
                        holder.statusTv.setText(R.string.wait_for_verify);
                        holder.statusTv.setTextColor(Color.parseColor("#97a2b7"));
                        break;
                }
                if (!TextUtils.isEmpty(applyFriend.getMessage()))
                    holder.actionDescrTv.setText(applyFriend.getMessage());
                break;
            // Uses the same accept/accepted styling as syscode 30001, with the description taken
            // straight from the message.
            case 30009:
                if (applyFriend.getStatus() == 1) {
                    holder.statusTv.setText("接受");
                    holder.statusTv.setTextColor(baseActivity.getResources().getColor(R.color.blue));
                    holder.statusTv.setBackgroundResource(R.drawable.skin_btn_blue_selector2);
                } else {
                    holder.statusTv.setText("已接受");
                    holder.statusTv.setTextColor(Color.parseColor("#97a2b7"));
                    holder.statusTv.setBackgroundColor(Color.TRANSPARENT);
                }
                holder.actionDescrTv.setText(applyFriend.getMessage());
                break;
            // Status 1 is an active agree button and status 2 is grey already-agreed. The
            // description names the club from getClubName.
            case 30002:
                switch (applyFriend.getStatus()) {
                    case 1:
                        holder.statusTv.setText(R.string.agree);
                        holder.statusTv.setTextColor(baseActivity.getResources().getColor(R.color.blue));
                        holder.statusTv.setBackgroundResource(R.drawable.skin_btn_blue_selector2);
                        break;
                    case 2:
                        holder.statusTv.setText(R.string.already_agree);
                        holder.statusTv.setTextColor(Color.parseColor("#97a2b7"));
                        holder.statusTv.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                holder.actionDescrTv.setText("申请加入圈子 " + applyFriend.getClubName());
                break;
        }


        // CircleImageView draws a sex badge at its bottom-right corner: sex 1 gives the man icon,
        // anything else the woman icon.
        holder.avatarIv.setDrawableRightBottomResource(applyFriend.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);

        // Loads the avatar at the small avatar size in pixels for both dimensions, with a
        // placeholder, cropped to a circle.
        Glide.with(baseActivity)
                .load(BaseUtils.transformImageUrl(applyFriend.getHeadImg(),
                        baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
                        baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
                .placeholder(R.drawable.placeholder_avatar120)
                .bitmapTransform(new CircleCropTransformation(baseActivity))
                .into(holder.avatarIv);
        return convertView;
    }

    /**
     * 同意加好友
     */
    private void acceptContact(final ApplyFriend applyFriend) {
        // The request carries the access token, the applicant's role id as the friend id, and the
        // verification code from the record.
        FriendsAcceptParam param = new FriendsAcceptParam(BaseApplication.getAccessToken());
        param.setApiFriendsId(applyFriend.getRid());
        param.setApiVerifyCode(applyFriend.getVerifyCode());
        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<FriendsAcceptResponse>(baseActivity) {
                    @Override
                    public void onResponse(FriendsAcceptResponse response) {
                        super.onResponse(response);
                        // When the server reports failure, nothing local changes and the status
                        // stays 1, so the button can be tapped again.
                        if (!response.isSuccess()) {
                            return;
                        }
                        // Builds a Contact copying only non-zero or non-null server fields, so
                        // missing values keep the Contact defaults; the label is copied even when
                        // null.
                        RoleFriend roleFriend = response.getRoleFriend();
                        // Status becomes 2 before notifyDataSetChanged, so the redraw shows the
                        // accepted state and later clicks on this row do nothing.
                        applyFriend.setStatus(2);
                        final Contact itemContact = new Contact();
                        if (0 != roleFriend.getAddTime()) {
                            itemContact.setAddtime(roleFriend.getAddTime());
                        }
                        if (roleFriend.getSource() != 0) {
                            itemContact.setSource(roleFriend.getSource());
                        }
                        UserRole role = roleFriend.getRole();
                        itemContact.setId(role.getId());
                        if (role.getImgPath() != null) {
                            itemContact.setImgPath(role.getImgPath());
                        }
                        if (0 != role.getBirthdate()) {
                            itemContact.setBirthdate(role.getBirthdate());
                        }
                        if (role.getNickname() != null) {
                            itemContact.setNickename(role.getNickname());
                        }
                        if (0 != role.getInterestId()) {
                            itemContact.setInterestId(role.getInterestId());
                        }
                        if (role.getSex() != 0) {
                            itemContact.setSex(role.getSex());
                        }
                        if (role.getLevel() != 0) {
                            itemContact.setLevel(role.getLevel());
                        }
                        if (0 != role.getUid()) {
                            itemContact.setUserId(role.getUid());
                        }

                        // The contact belongs to the current user's role for the activity's bound
                        // id.
                        itemContact.setMyRoleId(BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());
                        itemContact.setLabel(role.getLabel());
                        // The list is refreshed at once; the database writes below run afterwards
                        // on a background task.
                        notifyDataSetChanged();
                        // Everything inside doInBackground runs off the main thread, including
                        // addConversation's database reads and writes.
                        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... params) {
                                // setIsUnRead(1) is persisted through updateRead on the same
                                // record.
                                applyFriend.setIsUnRead(1);
                                ApplyFriendHandler.instance().updateRead(applyFriend);
                                // The index title is the first character of the nickname's
                                // first-letter spelling, upper-cased; for example, a spelling of
                                // "abc" gives "A". If BaseUtils.isChar rejects that character, the
                                // title becomes "#".
                                String spell = SpellUtils.converterToFirstSpell(itemContact.getNickename());
                                itemContact.setTitle(spell.toUpperCase().charAt(0)+"");
                                if (!BaseUtils.isChar(itemContact.getTitle())) {
                                    itemContact.setTitle("#");
                                }
                                // The contact is saved before addConversation runs, so the contact
                                // row exists by the time the chat message is written.
                                ContactHandler.getInstance().saveContact(itemContact);
                                // The new contact's user id and role id serve as the peer in the
                                // chat channel.
                                addConversation(itemContact.getUserId(),itemContact.getId(),itemContact.getImgPath(),itemContact.getNickename(),itemContact.getLabel());
                                return null;
                            }
                        });
                    }
                }, new MyResponseErrorListener(baseActivity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors show the add-error toast, then defer to the base listener.
                BaseUtils.showToast(baseActivity, baseActivity.getString(R.string.add_err));
                super.onErrorResponse(error);
            }
        });
        baseActivity.executeRequest(request, true);
    }

    /**
     * 同意加入圈子的邀请
     */
    private void applyCircleInvite(final ApplyFriend friend) {
        // Accepts a club invitation. Here rid is the current user's own role and toRid is the
        // record's role id, the reverse of acceptCircle.
        ClubMemberAgreeInviteParam param = new ClubMemberAgreeInviteParam(BaseApplication.getAccessToken());
        //我的id，绑定的roleId
        param.setApiRid(BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());
        param.setApiToRid(friend.getRid());
        // The club id and verification code come from the stored record.
        param.setApiCid(friend.getCid());
        param.setApiVerifyCode(friend.getVerifyCode());
        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<ClubMemberAgreeInviteResponse>(baseActivity) {
                    @Override
                    public void onResponse(ClubMemberAgreeInviteResponse response) {
                        super.onResponse(response);
                        // On failure the record stays at status 1 and can be tapped again.
                        if (!response.isSuccess()) {
                            return;
                        }
                        // Same success sequence as acceptContact, minus the contact and
                        // conversation: status 2, redraw, then mark read in the background.
                        friend.setStatus(2);
                        notifyDataSetChanged();
                        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... params) {
                                friend.setIsUnRead(1);
                                ApplyFriendHandler.instance().updateRead(friend);
                                return null;
                            }
                        });
                    }
                }, new MyResponseErrorListener(baseActivity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the base error listener runs; unlike the other two requests, no toast is
                // shown.
                super.onErrorResponse(error);
            }
        });
        baseActivity.executeRequest(request, true);
    }
    /**
     * Writes a local system message telling both sides they are now friends into the channel with
     * the new contact, and creates the conversation entry if none exists yet. It is called from
     * acceptContact's background task, so it runs off the main thread.
     */
    private void addConversation(long userId,long roleId, String avatar, String name, String label) {
        // The channel id comes from the peer's user and role ids and the current user's id and
        // current role id.
        String channelId=ChatActivity.getChannelId(userId, roleId, BaseApplication.getUserId_2(), BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());

        LocalMessageObj localMessageObj = new LocalMessageObj();
        localMessageObj.setMyRoleId(BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());
        // The message is stored as already read, which matches the new conversation's unread count
        // of 0 below.
        localMessageObj.setIsUnRead(false);
        localMessageObj.setText("你们已经是好友了，现在可以开始聊天了。");
        localMessageObj.setCid(channelId);
        localMessageObj.setDate(CommonDateUtils.getCurrentTime());
        localMessageObj.setTime(CommonDateUtils.getCurrentTime());
        // Type 9 marks this local system message; date and time both take the current time.
        localMessageObj.setType(9);
        // The id is copied from the latest message already in the channel, or set to 0 when the
        // channel has none.
        MessageObj messageObj2 = MessageHandler.getLatestMessageObjByChannelId(localMessageObj.getMyRoleId(),channelId);
        if (messageObj2 != null) {
            localMessageObj.setId(messageObj2.id);
        }else {
            localMessageObj.setId(0l);
        }
        // MessageHandler decides from the current timestamp and the channel's stored messages
        // whether this message shows a send time.
        if (MessageHandler.isShowMessageSendTimeByDb(new Date().getTime(), channelId,BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId())) {
            localMessageObj.setIsShowSendTime(true);
        } else {
            localMessageObj.setIsShowSendTime(false);
        }

        // The message is saved before the conversation check, so a channel that already has a
        // conversation still receives the message.
        MessageHandler.saveMessage(localMessageObj);
        // A conversation is created only when none exists for this role and channel, which avoids
        // duplicate entries for the same contact.
        if (ConversationHandler.getConversationByChannelId(localMessageObj.getMyRoleId(), localMessageObj.getCid()) == null) {
            // New conversation: type 1, notifications on, 0 unread, and latest message type and
            // time taken from the message just saved.
            MessageConversation mc = new MessageConversation();
            mc.setAvatar(avatar);
            mc.setRoleId(BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());
            mc.setType(1);
            mc.setChannelId(channelId);
            mc.setName(name);
            mc.setIsNotify(true);
            mc.setUnreadNumber(0);
            mc.setLatestMsgType(localMessageObj.getType());
            mc.setLatestMsgTime(CommonDateUtils.getCurrentTime());
            mc.setLabel(label);
            ConversationHandler.saveConversation(mc);
            // Each registered RefreshListener receives the new conversation with an empty draft
            // string. This runs on the background thread that called addConversation.
            for (RefreshCallback.RefreshListener listener : RefreshCallback.getInstance().getListeners()) {
                listener.refreshDraft(mc, "");
            }
        }
    }

    /**
     * 同意加入圈子的申请
     */
    private void acceptCircle(final ApplyFriend applyFriend) {
        // Approves someone's request to join a club. The record's role id is the applicant and its
        // cid is the club, sent with the verification code.
        ClubsMembersAcceptParam param = new ClubsMembersAcceptParam(BaseApplication.getAccessToken());
        param.setApiVerifyCode(applyFriend.getVerifyCode());
        param.setApiRid(applyFriend.getRid());
        param.setApiCid(applyFriend.getCid());
        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<ClubsMembersAcceptResponse>(baseActivity) {
                    @Override
                    public void onResponse(ClubsMembersAcceptResponse response) {
                        super.onResponse(response);
                        // On failure the record keeps status 1 and the button stays active.
                        if (!response.isSuccess()) {
                            return;
                        }
                        // Success follows the same sequence as applyCircleInvite: status 2,
                        // redraw, then persist the read flag off the main thread.
                        applyFriend.setStatus(2);
                        notifyDataSetChanged();
                        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... params) {
                                applyFriend.setIsUnRead(1);
                                ApplyFriendHandler.instance().updateRead(applyFriend);
                                return null;
                            }
                        });

                    }
                }, new MyResponseErrorListener(baseActivity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the same add-error toast used by acceptContact, then defers to the base
                // listener.
                BaseUtils.showToast(baseActivity, baseActivity.getString(R.string.add_err));
                super.onErrorResponse(error);
            }
        });
        baseActivity.executeRequest(request, true);
    }

    /**
     * Caches a row's views so getView skips findViewById on recycled rows.
     */
    static class ViewHolder {
        public CircleImageView avatarIv;
        public TextView nameTv;
        public TextView statusTv;
        public TextView actionDescrTv;
        public TextView labelTv;
    }
}
