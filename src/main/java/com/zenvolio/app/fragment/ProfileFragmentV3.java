/*
 * Shows one role's profile: avatar, name, masked login name, signature, follow, fan and feed
 * counts, and a list of shortcut cards built from the role's interest configuration. initView
 * reads the fragment arguments, then starts two loads that both end in setUserProfile:
 * updateProfileHead asks the server, and getUserContent reads a cached profile JSON on a
 * background AsyncTask. Each successful server response and each edit returned from
 * UserInfoEditActivity is written back to that cache through saveUserProfile. When another role is
 * shown inside PersonalProfileActivity, setUserProfile also sets the add-friend/message and follow
 * buttons, and their click handlers read the mode kept in the type field and the follow label
 * text. A local broadcast only marks the data stale; the reload happens on the next onResume or
 * onHiddenChanged, and isRefreshing prevents overlapping requests.
 */
package com.zenvolio.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.FeedCommentListActivity;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.qc.QcImageActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.activity.BuyVipActivity;
import com.zenvolio.app.module.base.integral.activity.VipActivity;
import com.zenvolio.app.module.base.video.activity.FollowChargeVideoActivity;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.live.activity.LiveListActivity;
import com.zenvolio.app.module.mystore.activity.MyStoreActivity;
import com.zenvolio.app.module.operation.activity.AppShareActivity;
import com.zenvolio.app.module.outdoors.activity.JoinedActivitiesActivity;
import com.zenvolio.app.module.outdoors.activity.MyNotesActivity;
import com.zenvolio.app.module.outdoors.activity.OutDoorsAccountActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderPageActivity;
import com.zenvolio.app.module.outdoors.activity.SosActivity;
import com.zenvolio.app.module.rescue.activity.PathListActivity;
import com.zenvolio.app.module.rescue.activity.RescueListActivity;
import com.zenvolio.app.module.route.activity.MyRouteListActivity;
import com.zenvolio.app.module.running.activity.AllCyclingRecordActivity;
import com.zenvolio.app.module.shopping.activity.CouponsListActivity;
import com.zenvolio.app.module.wallet.activity.WalletActivity;
import com.zenvolio.app.network.restful.api.request.integral.VipResponse;
import com.zenvolio.app.network.restful.api.request.profile.RolesProfileParam;
import com.zenvolio.app.network.restful.api.request.profile.RolesProfileResponse;
import com.zenvolio.app.util.AndroiodScreenProperty;
import com.zenvolio.app.util.ScaleUtils;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.ExtraProfileActivity;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.activity.ManagePlatformActivity;
import com.zenvolio.core.activity.TagsEditActivity;
import com.zenvolio.core.activity.setting.SettingActivity;
import com.zenvolio.core.audio.activity.MyAlbumListActivity;
import com.zenvolio.core.audio.activity.MySubsAlbumListActivity;
import com.zenvolio.core.audio.activity.MyVoiceActivity;
import com.zenvolio.core.audio.recorder.AudioRecordActivity;
import com.zenvolio.core.bean.ProfileConfig;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.activity.CircleListActivity;
import com.zenvolio.core.collect.activity.FavoriteActivity;
import com.zenvolio.core.contacts.activity.FansListActivity;
import com.zenvolio.core.contacts.activity.FollowerListActivity;
import com.zenvolio.core.contacts.activity.FriendApplyVerifyActivity;
import com.zenvolio.core.contacts.activity.UserInfoEditActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.LocalRoleProfile;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.RoleProfileHandler;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.video.activity.MyPublishVideoActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets contact changes through onChange; onDestroy removes this instance from ContactHandler's
 * listeners.
 */
public class ProfileFragmentV3 extends SuperFragment implements ContactHandler.ContactChangeListener {

    /**
     * 加好友/发消息按钮
     */
    private LinearLayout llBeFriendOrChat;
    /**
     * Its click handler decides between follow and unfollow only from the current text of
     * friends_attention_tv.
     */
    private LinearLayout llFollowOrCancelFollow;
    /**
     * Holds the friend and follow buttons; it is visible only when the isFriendsAttention argument
     * is true.
     */
    private LinearLayout friend_attention_ll;

    /**
     * 加好友（发消息）
     */
    private TextView add_friend_tv;
    /**
     * Shows loginName with characters 3 to 6 replaced by asterisks, or is left empty when the
     * length is outside 8 to 20.
     */
    private TextView phone_tv;
    /**
     * Its text doubles as the follow state: the click handler compares it against the "add follow"
     * and "cancel follow" labels, so any new label must keep those two exact strings.
     */
    private TextView friends_attention_tv;
    private TextView nickNameTV;
    private TextView signatureStr_tv;

    /**
     * 头像
     */
    private ImageView head_iv;

    /**
     * 关注数量
     */
    private TextView follow_tv;

    /**
     * 设置
     */
    private ImageView settings_iv;
    /**
     * 分享有礼
     */
    private ImageView share_gift_selector_iv;
    /**
     * Content view of the share-gift popup, inflated in initPopWindow once the posted runnable
     * runs; it is null before that. It is hidden when share gift is off, when the fragment is
     * hidden, and after the share icon is clicked.
     */
    private View view1;

    /**
     * 二维码
     */
    private ImageView qrcode_iv;
    /**
     * Preferences file named "count", where key "count" records whether the share-gift popup has
     * already been dismissed.
     */
    private SharedPreferences preferences;
    /**
     * 动态、粉丝数量
     */
    private TextView feed_tv, fans_tv;
    /**
     * The counter rows open the follow, fan and feed lists, but only when the profile belongs to
     * the bound interest.
     */
    private LinearLayout follow_ll, feed_ll, fans_ll;

    private ImageView sex_IV;
    private LinearLayout business_card_ll;
    private TextView business_card_tv;

    /**
     * 1 loads the male icon and 2 the female icon; any other value leaves sex_IV as it was. After
     * an edit it defaults to 1 when the result has no "user_sex" extra.
     */
    private int sex;
    /**
     * nickName comes first from the "nickname" argument and is then replaced by the loaded
     * profile; when roleId is not positive it is the key for both the server request and the cache
     * lookup.
     */
    private String nickName, avatarUrl, signatureStr;
    private int level;
    private String loginName;

    /**
     * Passed to ChatActivity. setUserProfile fills it for friends, system users and roles of other
     * interests, and onChange can replace it.
     */
    private Contact contact;

    /**
     * From the "roleId" argument. A positive value means lookups use the id; otherwise they fall
     * back to the nickname.
     */
    private long roleId;

    /**
     * 1：发消息，2：直接加好友，3：好友验证
     */
    private int type = -1;

    private RecyclerView profilev3_ry1;

    /**
     * Parsed from the interest's profileConf JSON; each entry whose items list is non-null becomes
     * one card of rows.
     */
    private List<ProfileConfig> configList;

    /**
     * The "from" argument. When it is 1, friend actions set a RESULT_OK result on the host
     * activity with a "type" extra.
     */
    private int source;

    /**
     * Set by RefreshBroadcastReceiver and cleared by onResume or onHiddenChanged just before they
     * start a reload.
     */
    private boolean isShouldUpdate;

    /**
     * True from the start of updateProfileHead until its response or error arrives; onResume and
     * onHiddenChanged skip reloading while it is set.
     */
    private boolean isRefreshing;

    private RefreshBroadcastReceiver broadcastReceiver;

    /**
     * True when the loaded role id differs from the current user's role id for the bound interest.
     */
    private boolean isOtherPeople;
    /**
     * True when the loaded role's interest id differs from the activity's bound interest id. Such
     * profiles get chat through a conversation record, no follow label, and no list navigation.
     */
    private boolean isOtherAppRole;
    /**
     * The "wheat" argument. It forces the message button to open ChatActivity directly and keeps
     * changeBtnText from changing type.
     */
    private boolean isSystemUser;


    /**
     * 异步 任务
     */
    private AsyncTask loadDataTask,saveRoleProfileTask,onActivityResultTask;

    /**
     * Container that setUserProfile clears and refills with one CardView for each configuration
     * group.
     */
    private LinearLayout profile_list_ll;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * initView runs before initReceiver, so the first network request starts before the refresh
     * receiver is registered. The fragment must have arguments and be attached to its activity at
     * this point.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_v3, container, false);
        AndroiodScreenProperty.getAndroiodScreenProperty(getActivity());
        initView(v);
        initReceiver();
        return v;
    }

    /**
     * Binds the views, sets up the share-gift icon from the interest flag, and reads the
     * arguments. It then starts the network and cache loads and wires the friend, follow and list
     * click handlers.
     */
    private void initView(View v) {

        profilev3_ry1 = (RecyclerView) v.findViewById(R.id.profilev3_ry1);
        head_iv = (ImageView) v.findViewById(R.id.head_iv);
        nickNameTV = (TextView) v.findViewById(R.id.nickName);
        signatureStr_tv = (TextView) v.findViewById(R.id.signatureStr_tv);
        sex_IV = (ImageView) v.findViewById(R.id.sex_IV);
        phone_tv = (TextView) v.findViewById(R.id.phone_tv);
        fans_tv = (TextView) v.findViewById(R.id.fans_tv);
        follow_tv = (TextView) v.findViewById(R.id.follow_tv);
        feed_tv = (TextView) v.findViewById(R.id.feed_tv);
        fans_ll = (LinearLayout) v.findViewById(R.id.fans_ll);
        follow_ll = (LinearLayout) v.findViewById(R.id.follow_ll);
        feed_ll = (LinearLayout) v.findViewById(R.id.feed_ll);

        qrcode_iv = (ImageView) v.findViewById(R.id.qrcode_iv);
        business_card_ll = (LinearLayout) v.findViewById(R.id.business_card_ll);
        business_card_tv = (TextView) v.findViewById(R.id.business_card_tv);
        llBeFriendOrChat = (LinearLayout) v.findViewById(R.id.llBeFriendOrChat);
        llFollowOrCancelFollow =(LinearLayout)v.findViewById(R.id.llFollowOrCancelFollow);
        friend_attention_ll = (LinearLayout) v.findViewById(R.id.friend_attention_ll);
        add_friend_tv = (TextView) v.findViewById(R.id.add_friend_tv);
        friends_attention_tv = (TextView) v.findViewById(R.id.friends_attention_tv);
        settings_iv = (ImageView) v.findViewById(R.id.settings_iv);
        profile_list_ll = (LinearLayout) v.findViewById(R.id.profile_list_ll);

        share_gift_selector_iv = (ImageView) v.findViewById(R.id.share_gift_selector_iv);
        // Posted so that it runs after the anchor is attached to a window, because showing a
        // PopupWindow against an unattached view fails.
        share_gift_selector_iv.post(new Runnable() {
            @Override
            public void run() {
                initPopWindow(share_gift_selector_iv);
            }
        });



        // The share-gift icon is shown only when the current role's interest flag passes
        // BaseUtils.getFlagDigitPosition for position 28.
        long rolesOperateFlag = AppApplication.getCurrentUserRole(activity.getBindIid()).getInterest().getFlag();
        boolean isShareGift = false;
        // A negative flag is never tested and leaves isShareGift false.
        if (rolesOperateFlag >= 0) {
            isShareGift = BaseUtils.getFlagDigitPosition(rolesOperateFlag, 28);
        }
        if (isShareGift) {
            share_gift_selector_iv.setVisibility(View.VISIBLE);
        }else{
            share_gift_selector_iv.setVisibility(View.GONE);
            // view1 is assigned inside the runnable posted earlier to the same view. Posted
            // runnables run in order, so view1 is already set when this one runs.
            share_gift_selector_iv.post(new Runnable() {
                @Override
                public void run() {
                    view1.setVisibility(View.GONE);
                }
            });
        }
        // Opening the share page also writes the "seen" marker and hides the popup content, so the
        // popup does not show again on later creations.
        share_gift_selector_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AppShareActivity.class);
                startActivity(intent);
                getSharedPreferences();

            }
        });

        settings_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SettingActivity.class));
            }
        });

        v.findViewById(R.id.personal_information_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUserProfile();
            }
        });

        contact = new Contact();
        // Argument keys read here: roleId, nickname, wheat, isFriendsAttention and from. A missing
        // roleId reads as 0, which switches lookups to the nickname.
        roleId = getArguments().getLong("roleId");
        nickName = getArguments().getString("nickname");
        isSystemUser = getArguments().getBoolean("wheat");

        boolean isFriendsAttention = getArguments().getBoolean("isFriendsAttention");
        source = getArguments().getInt("from");

        //刷新数据
        updateProfileHead(roleId,nickName,true);

        // On a friend/follow page, settings and the share-gift icon and popup are hidden and the
        // button row is shown.
        if (isFriendsAttention) {
            friend_attention_ll.setVisibility(View.VISIBLE);
            settings_iv.setVisibility(View.GONE);
            share_gift_selector_iv.post(new Runnable() {
                @Override
                public void run() {
                    view1.setVisibility(View.GONE);
                }
            });
            share_gift_selector_iv.setVisibility(View.GONE);
        } else {
            friend_attention_ll.setVisibility(View.GONE);
            settings_iv.setVisibility(View.VISIBLE);
        }
        // The cached profile and the network response may finish in either order; both go through
        // setUserProfile, so the last one to finish decides what is shown.
        getUserContent();
        onclickButton();
    }




    /**
     * Click handlers that depend on state set later by setUserProfile: type, contact,
     * isOtherAppRole and rolesProfileResponse.
     */
    private void onclickButton() {

        //加好友/发消息按钮
        llBeFriendOrChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked first because changeBtnText returns early for system users without
                // setting type, which stays -1.
                if (isSystemUser) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("contact", contact);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    return;
                }
                // For a role of another interest, finds the chat conversation by a channel id
                // built from both users' uid and role id, or creates and saves a type 5
                // conversation the first time, then opens ChatActivity with it serialized to JSON.
                if (isOtherAppRole && rolesProfileResponse!=null) {
                    String channelId = ChatActivity.getChannelId(rolesProfileResponse.getRoles().getUid(),rolesProfileResponse.getRoles().getId(),
                            AppApplication.getUserId_2(), AppApplication.getCurrentUserRole(activity.getBindIid()).getId ());
                    MessageConversation mc = ConversationHandler.getConversationByChannelId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), channelId);
                    if (mc == null) {
                        mc = new MessageConversation();
                        mc.setChannelId(channelId);
                        mc.setRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        mc.setReceiveRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        mc.setAvatar(rolesProfileResponse.getRoles().getImgPath());
                        mc.setName(nickName);
                        mc.setType(5);
                        mc.setFromInterestName(rolesProfileResponse.getRoles().getInterestName());
                        mc.setLatestMsgTime(System.currentTimeMillis());
                        mc.setLabel(rolesProfileResponse.getRoles().getLabel());
                        ConversationHandler.saveConversation(mc);
                    }
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("from", 2);
                    intent.putExtra("type", mc.getType());
                    intent.putExtra("obj", com.zenvolio.core.util.MyGsonUtils.toJson(mc));
                    startActivity(intent);
                    return;
                }
                // type is -1 until a profile has set it, so clicks before the load do nothing. 1
                // opens chat, 2 sends a direct friend request, and 3 opens the verification screen
                // with request code 104.
                if (type == 3) {
                    Intent i = new Intent(getActivity(), FriendApplyVerifyActivity.class);
                    i.putExtra("role_id", roleId);
                    startActivityForResult(i, 104);
                } else if (type == 1) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("contact", contact);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (type == 2) {
                    addFriend(roleId);
                }
            }
        });
        //添加或者取消关注按钮
        llFollowOrCancelFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that matches neither label does nothing, for example while the label is
                // hidden for roles of other interests.
                if (friends_attention_tv.getText().equals("添加关注")) {
                    concern(roleId);
                } else if (friends_attention_tv.getText().equals("取消关注")) {
                    notConcern(roleId);

                }
            }
        });

        //关注列表
        follow_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // List screens open only for roles of the bound interest; the follow and fan lists
                // use request codes 101 and 102, which onActivityResult does not handle.
                if (!isOtherAppRole) {
                    Intent intent = new Intent(activity, FollowerListActivity.class);
                    intent.putExtra("role_id", roleId);
                    startActivityForResult(intent, 101);
                }
            }
        });
        //粉丝列表
        fans_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isOtherAppRole) {
                    Intent intent = new Intent(activity, FansListActivity.class);
                    intent.putExtra("role_id", roleId);
                    startActivityForResult(intent, 102);
                }
            }
        });
        //动态列表
        feed_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isOtherAppRole) {
                    Intent intent = new Intent(activity, FeedListActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("id", roleId);
                    intent.putExtra("name", nickName);
                    intent.putExtra("extra_title", "动态");
                    activity.startActivity(intent);
                }
            }
        });
    }


    /**
     * Loads the cached profile JSON of the current role for roleId (or nickName) on a background
     * thread, and displays it on the UI thread if one exists.
     */
    private void getUserContent() {


        BaseUtils.executeAsyncTask(loadDataTask = new AsyncTask<Object, Object, String>() {

            @Override
            protected String doInBackground(Object... voids) {
                String savedRolesProfile = null;
                // Same key rule as updateProfileHead: a positive roleId is used, otherwise the
                // nickname.
                if(roleId > 0)
                    savedRolesProfile = RoleProfileHandler.getRoleProfileByRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), roleId);
                else
                    savedRolesProfile = RoleProfileHandler.getRoleProfileByNickname(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),nickName);
                return savedRolesProfile;
            }

            @Override
            protected void onPostExecute(String s) {
                // A null result means nothing is cached, and the screen waits for the network
                // response.
                if(null != s)
                {
                    RolesProfileResponse response = com.zenvolio.app.util.common.MyGsonUtils.fromJson(s,RolesProfileResponse.class);

                    setUserProfile(response);
                }
            }
        });

    }

    private RolesProfileResponse rolesProfileResponse;

    /**
     * Copies the response into the fields and views, rebuilds the shortcut cards, and when another
     * role is shown inside PersonalProfileActivity sets the friend and follow buttons. It is
     * called from the cache load, the network response and updateProfile, so every step here has
     * to be repeatable.
     */
    private void setUserProfile(final RolesProfileResponse rpr) {
        //用户资料对象
        rolesProfileResponse = rpr;
        // Both sides are the role id of the current user for the bound interest and the loaded
        // role's id, so your own profile gives false.
        isOtherPeople = rpr.getRoles().getId()!= AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
        // Compares the loaded role's interest id with the interest the host activity is bound to.
        isOtherAppRole = !(rpr.getRoles().getInterestId()==activity.getBindIid());
        setConfigList(rpr.getRoles().getInterest().getProfileConf());
        avatarUrl = rpr.getRoles().getImgPath();
        nickName = rpr.getRoles().getNickname();
        sex = rpr.getRoles().getSex();
        signatureStr = rpr.getRoles().getSignature();

        // Null or empty labels fall back to the default "my card" text.
        if (rpr.getRoles().getLabel() != null && !"".equals(rpr.getRoles().getLabel())) {
            business_card_tv.setText(rpr.getRoles().getLabel());
        } else {
            business_card_tv.setText("我的名片");
        }

        level = rpr.getRoles().getLevel();
        loginName = rpr.getRoles().getLoginName();

        // Only your own profile stores its login name under "account_bind_phone"; shortcut cases
        // 38 and 42 read it back.
        if (!isOtherPeople) {
            SharedPreferencesUtils.put("account_bind_phone", loginName);
        }

        // Lengths 8 to 20 are masked at indices 3 to 6: "13812345678" becomes "138****5678", and
        // "12345678" becomes "123****8".
        if (loginName.length() > 7 && loginName.length() <= 20) {
            String phone = "";
            for (int i = 0; i < loginName.length(); i++) {
                if (i > 2 && i < 7) {
                    phone += "*";
                } else {
                    phone += loginName.toCharArray()[i];
                }

            }
            phone_tv.setText(phone);
        } else {
            phone_tv.setText("");
        }
        //加载头像
        Glide.with(getActivity()).load(avatarUrl).placeholder(R.color.default_img).centerCrop().into(head_iv);


        nickNameTV.setText(nickName);
        if (sex == 1) {
            Glide.with(getActivity()).load(R.drawable.male_icon).placeholder(R.color.default_img).centerCrop().into(sex_IV);
        } else if (sex == 2) {
            Glide.with(getActivity()).load(R.drawable.female_icon).placeholder(R.color.default_img).centerCrop().into(sex_IV);
        }
        signatureStr_tv.setText(signatureStr);
        // Concatenated with "" so setText gets a CharSequence; passing an int would be taken as a
        // string resource id.
        fans_tv.setText("" + rpr.getDynamic().getFansNum());
        follow_tv.setText("" + rpr.getDynamic().getFollowNum());
        feed_tv.setText("" + rpr.getDynamic().getFeedNum());

        // Set here, not in initView, because changeUserProfile reads rolesProfileResponse, which
        // exists only from this point on.
        head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeUserProfile();
            }
        });
        // The listener captures rpr, so the QR screen shows the profile from the call that last
        // set the listener.
        qrcode_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rpr != null && rpr.getRoles() != null) {
                    UserRole role = rpr.getRoles();
                    Intent intent = new Intent(activity, QcImageActivity.class);
                    intent.putExtra("user_name", role.getNickname());
                    intent.putExtra("user_signature", role.getSignature());
                    intent.putExtra("extra_interest_name", role.getInterestName());
                    intent.putExtra("extra_interest_id", role.getInterestId());
                    intent.putExtra("role_id", role.getId());
                    intent.putExtra("extra_image_path", role.getImgPath());
                    activity.startActivity(intent);
                }
            }
        });
        //个性设置、快捷使用列表
        if (configList != null) {
            // Cleared first so that a second call, such as the cache result followed by the
            // network result, replaces the cards instead of adding to them.
            profile_list_ll.removeAllViews();
            for (int i = 0; i < configList.size(); i++) {
                if (configList.get(i).getItems() != null) {
                    LinearLayout contain = new LinearLayout(getContext());
                    contain.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(ScaleUtils.dip2px(getContext(), 20), ScaleUtils.dip2px(getContext(), 10), ScaleUtils.dip2px(getContext(), 20), 10);
                    CardView cardView = new CardView(getActivity());
                    cardView.setRadius(ScaleUtils.dip2px(getContext() ,8));//设置圆角
                    cardView.setLayoutParams(layoutParams);
                    cardView.addView(contain);
                    for (int k = 0; k < configList.get(i).getItems().size(); k++) {
                        // This local view1 shadows the popup field; the field is not changed here.
                        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.list_item_profile_v3, null, false);
                        TextView contentTv = view1.findViewById(R.id.content_tv_v3);
                        ImageView iconIv = view1.findViewById(R.id.icon_iv_v3);
                        contentTv.setText(configList.get(i).getItems().get(k).getTitle() + "");
                        Glide.with(getContext()).load(configList.get(i).getItems().get(k).getIcon()).placeholder(R.color.default_img).centerCrop().into(iconIv);
                        // Each row keeps its configured type code and title; ActivityListener maps
                        // the code to a screen.
                        view1.setOnClickListener(new ActivityListener(configList.get(i).getItems().get(k).getType(), configList.get(i).getItems().get(k).getTitle()));
                        contain.addView(view1);
                    }
                    profile_list_ll.addView(cardView);
                }

            }
        }
        //加好友/发消息、关注/取消关注按钮的状态
        if (isOtherPeople && getActivity() instanceof PersonalProfileActivity) {
            // Friends, system users and roles of other interests go into message mode (1), with
            // contact filled so ChatActivity knows who to open.
            if (rpr.getRoles().isFriend() || isSystemUser || isOtherAppRole) {
                rpr.getRoles().getId();
                contact.setId(rpr.getRoles().getId());
                contact.setUserId(rpr.getRoles().getUid());
                contact.setImgPath(rpr.getRoles().getImgPath());
                contact.setNickename(rpr.getRoles().getNickname());
                changeBtnText(1);
            } else {
                // A role that already follows you can be added directly (2); otherwise the request
                // needs verification (3).
                if (rpr.getRoles().isFollower()) {
                    changeBtnText(2);
                } else {
                    changeBtnText(3);
                }
            }
            // For a role of another interest the follow label and its divider are hidden, and the
            // follow click handler then matches no text.
            if (isOtherAppRole) {
                rootView.findViewById(R.id.divider).setVisibility(View.GONE);
                friends_attention_tv.setVisibility(View.GONE);
            }else if (rpr.getRoles().isFollow()) {
                friends_attention_tv.setText("取消关注");
                friends_attention_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_less, 0, 0, 0);
            } else {
                friends_attention_tv.setText("添加关注");
                friends_attention_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_attention, 0, 0, 0);
            }
        }
    }

    /**
     * Parses the interest's profileConf JSON into configList, replacing any earlier list.
     */
    private void setConfigList(String profileConf) {
        configList = com.zenvolio.app.util.common.MyGsonUtils.fromJson(profileConf, new TypeToken<ArrayList<ProfileConfig>>(){}.getType());
    }


    /**
     * Click handler for one shortcut row; it keeps the row's configured type code and title. Codes
     * with no case show a not-implemented toast.
     */
    private class ActivityListener implements View.OnClickListener {
        private int type;
        private String title;
        public ActivityListener(int type,String title) {
            this.type = type;
            this.title=title;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case 1:
                    if (rolesProfileResponse != null && rolesProfileResponse.getRoles() != null) {
                        UserRole role = rolesProfileResponse.getRoles();
                        // Code 1 opens the joined-activities screen only when the interest's
                        // operate type is 12; otherwise the click does nothing.
                        if (role.getInterest().getOperateType()== 12) {
                            Intent intent = JoinedActivitiesActivity.newIntent(activity, role.getInterestId(), role.getId(), role.getUid(), rolesProfileResponse.getRoles().getSex(), isOtherPeople);
                            activity.startActivity(intent);
                        }
                    }
                    break;
                case 2:
                    // Passes isOtherPeople so the notes screen can tell your own notes from
                    // someone else's.
                    MyNotesActivity.start(activity, roleId,isOtherPeople);
                    break;
                case 3:
                    Intent intent1 = new Intent(activity, FavoriteActivity.class);
                    activity.startActivity(intent1);
                    break;
                case 4:
                    Intent intent2 = new Intent(activity, CircleListActivity.class);
                    intent2.putExtra("extra_title", "圈子");
                    intent2.putExtra("id", roleId);
                    activity.startActivity(intent2);
                    break;

                case 5:
                    Intent intent4 = new Intent(activity, TagsEditActivity.class);
                    intent4.putExtra("role_id", roleId);
                    intent4.putExtra("role_sex", rolesProfileResponse.getRoles().getSex());
                    activity.startActivity(intent4);
                    break;

                case 6:
                    Intent intent5 = new Intent(activity, OutdoorOrderPageActivity.class);
                    activity.startActivity(intent5);
                    break;

                case 7:
                    // The coupon list is always for the current user's role in the bound interest,
                    // even on another role's profile.
                    Intent intent6 = CouponsListActivity.newIntent(activity, activity.getBindIid(), AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                    activity.startActivity(intent6);
                    break;

                case 8:
                    Intent intent7 = new Intent(activity, FeedCommentListActivity.class);
                    activity.startActivity(intent7);
                    break;

                case 9:

                    if (rolesProfileResponse != null && rolesProfileResponse.getRoles() != null) {
                        UserRole role = rolesProfileResponse.getRoles();
                        Intent intent = new Intent(activity, QcImageActivity.class);
                        intent.putExtra("user_name", role.getNickname());
                        intent.putExtra("user_signature", role.getSignature());
                        intent.putExtra("extra_interest_name", role.getInterestName());
                        intent.putExtra("extra_interest_id", role.getInterestId());
                        intent.putExtra("role_id", role.getId());
                        intent.putExtra("extra_image_path", role.getImgPath());
                        activity.startActivity(intent);
                    }
                    break;

                case 10:
                    //会员
                    getVipNetWork();
                    break;

                case 11:
                    // The H5 address is built from the share_domain string resource plus the bound
                    // interest id.
                    String chargeUrl = BaseApplication.getContext().getString(R.string.share_domain);
                    Intent intentUrl = new Intent(getContext(), H5Activity.class);
                    intentUrl.putExtra("url","https://m." + chargeUrl +"/app/account/point?iid=" + activity.getBindIid());
                    intentUrl.putExtra("isShare", false);
                    startActivity(intentUrl);
                    break;

                case 12:
                    activity.startActivity(new Intent(activity, OutDoorsAccountActivity.class));
                    break;

                case 13:
                    Intent intent8 = new Intent(activity, FollowChargeVideoActivity.class);
                    intent8.putExtra("type", "1");
                    activity.startActivity(intent8);
                    break;
                case 14:
                    Intent intent9 = new Intent(activity, FollowChargeVideoActivity.class);
                    intent9.putExtra("type", "2");
                    activity.startActivity(intent9);
                    break;

                case 15:
                    Intent intent10 = new Intent(activity, SosActivity.class);
                    activity.startActivity(intent10);
                    break;

                case 16:
                    // Opens the extra profile in edit mode when roleId is the current user's role,
                    // otherwise in view mode.
                    Intent intent11 = ExtraProfileActivity.newIntent(activity, roleId == AppApplication.getCurrentUserRole(activity.getBindIid()).getId() ? ExtraProfileActivity.MODE_EDIT:ExtraProfileActivity.MODE_VIEW, roleId);
                    activity.startActivity(intent11);
                    break;

                case 19:
                    activity.startActivity(AudioRecordActivity.newIntent(activity));
                    break;

                case 20:
                    activity.startActivity(MyVoiceActivity.newIntent(activity));
                    break;

                case 21:
                    activity.startActivity(MyAlbumListActivity.newIntent(activity));
                    break;

                case 22:
                    activity.startActivity(MySubsAlbumListActivity.newIntent(activity));
                    break;
                case 23:
                    // Codes 23, 24 and 25 open the same rescue list with modes 1, 2 and 3, using
                    // the row's title.
                    activity.startActivity(RescueListActivity.newIntent(activity, 1, title));
                    break;

                case 24:
                    activity.startActivity(RescueListActivity.newIntent(activity, 2, title));
                    break;

                case 25:
                    activity.startActivity(RescueListActivity.newIntent(activity, 3, title));
                    break;

                case 26:
                    Intent intent12 = new Intent(activity, PathListActivity.class);
                    intent12.putExtra("type", 2);
                    activity.startActivity(intent12);
                    break;
                case 30:
                    Intent intent13 = LiveListActivity.newIntent(activity, rolesProfileResponse.getRoles().getId());
                    activity.startActivity(intent13);
                    break;
                case 31:
                    Intent intent14 = new Intent(activity, MyPublishVideoActivity.class);
                    // The nickname is passed only for other people; the role id is always passed.
                    if (isOtherPeople) {
                        intent14.putExtra("name", rolesProfileResponse.getRoles().getNickname());
                    }
                    intent14.putExtra("role_id", rolesProfileResponse.getRoles().getId());
                    activity.startActivity(intent14);
                    break;
                case 32:
                    Intent intent15 = new Intent(activity, WalletActivity.class);
                    activity.startActivity(intent15);
                    break;
                case 33:
                    Intent intent16 = new Intent(activity, AllCyclingRecordActivity.class);
                    intent16.putExtra("role_id", rolesProfileResponse.getRoles().getId());
                    activity.startActivity(intent16);
                    break;
                case 34:
                    Intent intent17 = new Intent(activity, MyStoreActivity.class);
                    activity.startActivity(intent17);
                    break;
                case 35:
                    Intent intent18 = new Intent(activity, ManagePlatformActivity.class);
                    activity.startActivity(intent18);
                    break;
                case 36:
                    BaseUtils.toBarcodeCapture(activity);
                    break;

                case 37:
                    Intent intent19 = new Intent(activity, MyRouteListActivity.class);
                    activity.startActivity(intent19);
                    break;

                case 38:
                    String shareDnsServer = BaseApplication.getContext().getString(R.string.share_domain);
                    Intent intent20 = new Intent(getContext(), H5Activity.class);
                    String url = "https://m." + shareDnsServer +"/app/client/growth?iid=" + activity.getBindIid();
                    // The stored phone is added to the address only when it is 8 to 20 characters
                    // long, the same range used for masking.
                    String phone = SharedPreferencesUtils.getString("account_bind_phone", "");
                    if (phone.length() > 7 && phone.length() <= 20) {
                        url = url + "&phone=" + phone;
                    }
                    intent20.putExtra("url",url);
                    intent20.putExtra("title","成长体系");
                    startActivity(intent20);
                    break;

                case 39:
                    String mDnsServer = BaseApplication.getContext().getString(R.string.share_domain);
                    Intent intent21 = new Intent(getContext(), H5Activity.class);
                    intent21.putExtra("url","https://m." + mDnsServer +"/app/account/contact?iid=" + activity.getBindIid());
                    intent21.putExtra("title","常用联系人");
                    intent21.putExtra("isShare", false);
                    startActivity(intent21);
                    break;

                case 40:
                    String distrDnsServer = BaseApplication.getContext().getString(R.string.share_domain);
                    Intent intent22 = new Intent(getContext(), H5Activity.class);
                    intent22.putExtra("url","https://m." + distrDnsServer +"/app/account/distr/center?iid=" + activity.getBindIid());
                    intent22.putExtra("title","分销中心");
                    intent22.putExtra("isShare", false);
                    startActivity(intent22);
                    break;

                case 41:
                    String infoDnsServer = BaseApplication.getContext().getString(R.string.share_domain);
                    Intent intent23 = new Intent(getContext(), H5Activity.class);
                    intent23.putExtra("url","https://m." + infoDnsServer +"/app/account/fillinfo?iid=" + activity.getBindIid());
                    intent23.putExtra("title","个人信息");
                    intent23.putExtra("isShare", false);
                    startActivity(intent23);
                    break;

                case 42:
                    Intent intent24 = new Intent(getContext(), H5Activity.class);
                    String phone2 = SharedPreferencesUtils.getString("account_bind_phone", "");
                    // Without a stored phone of 8 to 20 characters, a toast asks the user to bind
                    // a phone instead of opening the page.
                    if (phone2.length() > 7 && phone2.length() <= 20) {
                        intent24.putExtra("url","http://203.0.113.10:90/test.jsp?mobile=" + phone2);
                        intent24.putExtra("title","会员中心");
                        intent24.putExtra("isShare", false);
                        startActivity(intent24);
                    } else {
                        BaseUtils.showToast(activity, "请先绑定手机号");
                    }
                    break;

                default:
                    BaseUtils.showToast(activity, "尚未实现");
                    break;
            }
        }
    }


    /**
     * Removes the contact listener, cancels pending AsyncTasks, and unregisters the refresh
     * receiver.
     */
    @Override
    public void onDestroy() {
        ContactHandler.getInstance().removeListener(this);
        if (loadDataTask != null) {
            loadDataTask.cancel(true);
        }
        if(saveRoleProfileTask != null)
            saveRoleProfileTask.cancel(true);
        if(onActivityResultTask != null)
            onActivityResultTask.cancel(true);
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }


    /**
     * Needs a loaded rolesProfileResponse. It opens the edit screen with request code 107, whose
     * result onActivityResult merges back.
     */
    private void changeUserProfile() {
        Intent intent = new Intent(activity, UserInfoEditActivity.class);
        intent.putExtra("extra_level", rolesProfileResponse.getRoles().getLevel());
        intent.putExtra("extra_other_people", isOtherPeople);
        intent.putExtra("extra_signature", rolesProfileResponse.getRoles().getSignature());
        intent.putExtra("user_sex", rolesProfileResponse.getRoles().getSex());
        intent.putExtra("user_name", rolesProfileResponse.getRoles().getNickname());
        intent.putExtra("extra_avatar_url", rolesProfileResponse.getRoles().getImgPath());
        intent.putExtra("role_id",roleId);
        startActivityForResult(intent, 107);
    }

    /**
     * Builds the cache row keyed by the viewer's role id, the shown role id and the nickname, and
     * saves it on a background thread.
     */
    private void saveUserProfile(long myRoleId,long roleId,String roleNickName,String profileStr)
    {
        final LocalRoleProfile rp = new LocalRoleProfile();
        rp.setMyRoleId(myRoleId);rp.setRoleId(roleId);rp.setRoleNickName(roleNickName);rp.setProfileStr(profileStr);
        BaseUtils.executeAsyncTask(saveRoleProfileTask = new AsyncTask<Object, Object, Void>() {
            @Override
            protected Void doInBackground(Object... voids) {
                RoleProfileHandler.saveRoleProfile(rp);
                return null;
            }
        });
    }

    /**
     * originalName is the nickname from before the edit; when roleId is not positive, the cache is
     * still keyed by the old name because nickName already holds the new one.
     */
    private void refreshUserProfile(final String originalName)
    {
        BaseUtils.executeAsyncTask(onActivityResultTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... voids) {
                String savedRolesProfile = null;
                if(roleId > 0)
                    savedRolesProfile = RoleProfileHandler.getRoleProfileByRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId() ,roleId);
                else
                    savedRolesProfile = RoleProfileHandler.getRoleProfileByNickname(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), originalName);
                return savedRolesProfile;
            }

            @Override
            protected void onPostExecute(String s) {
                // Uses the field values that onActivityResult has just set from the edit result.
                if(null != s)
                    updateProfile(s,roleId,nickName, sex, signatureStr,avatarUrl);
            }
        });
    }

    /**
     * Overlays the edited values on the cached JSON, shows it, and saves it again. A sex of -1
     * keeps the cached sex, and a null avatar keeps the cached image path.
     */
    private void updateProfile(String json, long id, String nick, int nsex, String nsig, String navatar){
        RolesProfileResponse response =com.zenvolio.app.util.common.MyGsonUtils.fromJson(json,RolesProfileResponse.class);
        response.getRoles().setNickname(nick);
        if(nsex!=-1) {
            response.getRoles().setSex(nsex);
        }
        response.getRoles().setSignature(nsig);
        if(null!=navatar)
        {
            response.getRoles().setImgPath(navatar);
        }
        setUserProfile(response);
        // The saved row uses the new nickname, so later lookups by nickname find it under that
        // name.
        saveUserProfile(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), id, nick,
                com.zenvolio.app.util.common.MyGsonUtils.toJson(response));
    }

    /**
     * 107 merges the profile edit, and 104 reports the friend-verification flow back to the host
     * activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 107:
                if (resultCode == Activity.RESULT_OK) {
                    String newSignature = data.getStringExtra("extra_signature");
                    signatureStr = newSignature;

                    String navatar = data.getStringExtra("extra_avatar_url");
                    // Either branch leaves avatarUrl equal to navatar, which can be null;
                    // updateProfile then keeps the cached image.
                    if (avatarUrl == null || !avatarUrl.equals(navatar)) {
                        avatarUrl = navatar;
                    }
                    sex = data.getIntExtra("user_sex",1);
                    // Saved before nickName is overwritten, because refreshUserProfile may need it
                    // to find the cached row.
                    String originalName = nickName;
                    nickName = data.getStringExtra("user_name");
                    refreshUserProfile(originalName);
                }
                break;
            case 104:
                // Runs for any result code; when the fragment was opened with source 1 it reports
                // type 2 to the host.
                if (source == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                break;

            default:
                break;
        }
    }


    public void setAppBarBackground() {
    }


    /**
     * A type 0 change for the shown role switches the button to message mode and stores the
     * contact on the UI thread for ChatActivity.
     */
    @Override
    public void onChange(int type, final Contact contact) {
        if (type == 0 && contact.getId() == roleId) {
            this.type = 1;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProfileFragmentV3.this.contact = contact;
                }
            });
        }
    }

    /**
     * Registers for the action string exactly as written, so only broadcasts that use that exact
     * text mark the profile stale.
     */
    private void initReceiver()
    {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LocalBroadcastUtils.ACTION_PROFILE_UPDATE");
        localBroadcastManager.registerReceiver(broadcastReceiver,intentFilter);
    }

    class RefreshBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only sets the flag; the reload waits until onResume or onHiddenChanged finds the
            // fragment visible.
            isShouldUpdate = true;
        }
    }

    /**
     * Requests the profile by role id, or by nickname when roleId is not positive, within the
     * current user's interest. On success it shows and caches the result.
     */
    private void updateProfileHead(final long roleId, final String originalName, final boolean showLoadingPanel)
    {
        isRefreshing = true;
        final RolesProfileParam rpp = new RolesProfileParam();
        if(roleId > 0)
        {
            rpp.setApiRid(roleId);
        }else{
            rpp.setApiNickname(originalName);
        }
        rpp.setApiInterestId(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());

        executeRequest(new ApiRequest(rpp, new MyResponseListener<RolesProfileResponse>(getActivity()) {
            @Override
            public void onResponse(RolesProfileResponse rolesProfileResponse) {
                super.onResponse(rolesProfileResponse);
                // setUserProfile has just replaced nickName from the response, so the cache row is
                // saved under the server's nickname and role id.
                if(rolesProfileResponse.isSuccess())
                {
                    setUserProfile(rolesProfileResponse);

                    saveUserProfile(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),rolesProfileResponse.getRoles().getId(),nickName,
                            com.zenvolio.app.util.common.MyGsonUtils.toJson(rolesProfileResponse));

                }else
                {
                    if(showLoadingPanel){

                    }
                }

                // Cleared after every response, successful or not, and also in the error listener,
                // so later refreshes are not blocked.
                isRefreshing = false;
            }
        }, new MyResponseErrorListener(getActivity()){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isRefreshing = false;
                if(showLoadingPanel){

                }
            }
        }),showLoadingPanel);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on resume only inside IndexActivity, while the fragment is visible, stale and
        // not already loading.
        if (activity instanceof IndexActivity && !isHidden() && isShouldUpdate && !isRefreshing) {
            isShouldUpdate = false;
            updateProfileHead(roleId,nickName,false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again reloads stale data; hiding it also hides the share-gift popup
        // content.
        if (!hidden && isShouldUpdate && !isRefreshing) {
            isShouldUpdate = false;
            updateProfileHead(roleId,nickName,false);

        }
        if (view1 != null) {
            if (hidden) {
                view1.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Stores the button mode in type and sets the label and icon: 1 shows "send message", and 2 or
     * 3 show "add friend". System users always get "send message" and type is left unchanged.
     */
    private void changeBtnText(int type) {
        if (isSystemUser) {
            add_friend_tv.setText("发消息");
            add_friend_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
            return;
        }
        this.type = type;
        switch (type) {
            case 1:
                add_friend_tv.setText("发消息");
                add_friend_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.information, 0, 0, 0);
                break;
            case 2:
            case 3:
                add_friend_tv.setText("加好友");
                add_friend_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_friends, 0, 0, 0);
                break;
        }
    }

    /**
     * Sends a friend request with an empty message. If the server reports the two are already
     * friends, the button switches to message mode and the follow label to "cancel follow".
     */
    private void addFriend(final long roleId) {
        FriendsApplyParam afp = new FriendsApplyParam(AppApplication.getAccessToken());
        afp.setApiApplyId(roleId);
        afp.setApiMessage("");
        executeRequest(new ApiRequest(afp, new MyResponseListener<FriendsApplyResponse>(getActivity()) {
            @Override
            public void onResponse(FriendsApplyResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (response.isFriend()) {
                        type = 1;
                        add_friend_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                        add_friend_tv.setText("发消息");
                        friends_attention_tv.setText("取消关注");
                        LocalBroadcastUtils.notifyMePageDataChanged();
                        BaseUtils.showToast(getActivity(), "添加好友成功");
                    }
                } else {
                    return;
                }
                // Reached on every successful response, even when no friendship was made yet, and
                // reports type 1 to a host opened with source 1.
                if (source == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }


    /**
     * 添加关注
     */
    private void concern(long roleId) {
        // Follows the role. On success the label becomes "cancel follow", and when the follow
        // makes you friends inside PersonalProfileActivity the button switches to message mode.
        ApiParam ap = new ApiParam();
        ap.setUrl(Url.FRIENDSHIPS_CREATE_URL);
        ap.setResponseClazz(FriendshipsCreateResponse.class);
        ap.putParam("rid", roleId);
        executeRequest(new ApiRequest(ap, new MyResponseListener<FriendshipsCreateResponse>(getActivity()) {
            @Override
            public void onResponse(FriendshipsCreateResponse response) {
                super.onResponse(response);
                if (!response.isSuccess()) {
                    return;
                }
                friends_attention_tv.setText("取消关注");
                friends_attention_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.remove_attention, 0, 0, 0);
                // Notifies the "me" page that its data has changed, so it can refresh its counts.
                LocalBroadcastUtils.notifyMePageDataChanged();
                if (getActivity() instanceof PersonalProfileActivity) {
                    if (response.isFriend()) {
                        type = 1;
                        add_friend_tv.setText("发消息");
                        add_friend_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                        BaseUtils.showToast(getActivity(), "你们已经是好友了，开始愉快的聊天吧");
                    }

                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The failure toast shows only while the network is connected.
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * 取消关注
     */
    private void notConcern(long rid) {
        // Unfollows the role. On success the label goes back to "add follow", which the click
        // handler then reads as the follow action.
        ApiParam ap = new ApiParam();
        ap.setResponseClazz(ApiResponse.class);
        ap.setUrl(Url.FRIENDSHIPS_DESTROY_URL);
        ap.putParam("rid", rid);
        executeRequest(new ApiRequest(ap, new MyResponseListener<ApiResponse>(getActivity()) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (!response.isSuccess()) {
                    return;
                }
                friends_attention_tv.setText("添加关注");
                friends_attention_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.adding_attention, 0, 0, 0);
                LocalBroadcastUtils.notifyMePageDataChanged();
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(getActivity(), "取消关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }


    /**
     * Asks the server for the current user's VIP info in the bound interest. A null data1 opens
     * the purchase screen, and any other value opens the VIP screen; failures open nothing.
     */
    private void getVipNetWork() {
        ApiParam ap = new ApiParam(AppApplication.getAccessToken());
        ap.setUrl(Url.VIP_INFO);
        ap.setResponseClazz(VipResponse.class);
        ap.putParam("iid", activity.getBindIid());
        ap.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        ap.putParam("uid", AppApplication.getCurrentUserRole(activity.getBindIid()).getUid());
        ApiRequest request = new ApiRequest<VipResponse>(ap, new MyResponseListener<VipResponse>(activity) {
            @Override
            public void onResponse(VipResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (response.getData1() == null) {
                        activity.startActivity(new Intent(activity, BuyVipActivity.class));
                    } else {
                        activity.startActivity(new Intent(activity, VipActivity.class));
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }
        });
        // Runs through the host activity with false as the second argument, the same value the
        // quiet profile refreshes pass.
        activity.executeRequest(request, false);
    }

    /**
     * Shows the share-gift popup under the icon, moved 90dp to the left. Its content is visible
     * only while the stored count is 0, that is, until the share page has been opened once.
     */
    private void initPopWindow(View view) {
        view1 = LayoutInflater.from(getContext()).inflate(R.layout.item_popup, null, false);

        preferences = getActivity().getSharedPreferences("count", Context.MODE_PRIVATE);
        int count = preferences.getInt("count", 0);

        if (count == 0) {
            view1.setVisibility(View.VISIBLE);
        } else {
            view1.setVisibility(View.GONE);
        }
        // Neither focusable nor closed by outside touches, so the popup stays until its content is
        // hidden or the window goes away.
        final PopupWindow popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
        popupWindow.showAsDropDown(view, ScaleUtils.dip2px(view.getContext(), -90), 0);
    }

    /**
     * Marks the popup as seen by storing 1 under "count" and hides it now; commit writes
     * synchronously, so the next creation already reads 1.
     */
    private void getSharedPreferences() {
        preferences = getActivity().getSharedPreferences("count", Context.MODE_PRIVATE);
        int count = preferences.getInt("count", 0);
        view1.setVisibility(View.GONE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("count", 1);
        editor.commit();
    }
}
