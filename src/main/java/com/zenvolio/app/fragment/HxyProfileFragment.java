/*
 * Shows a role's profile as a vertical pager with a header page and, for the signed-in role only,
 * a page of configurable shortcut rows. The outer fragment fetches the profile, painting a locally
 * cached copy first for one's own role, caches each fresh reply, and pushes it into the pages
 * through the adapter. For another role it drives a bottom bar whose follow and chat-or-friend
 * buttons follow network replies and contact changes. Edits from child screens return through
 * onActivityResult and are merged into the cached JSON. A local broadcast only marks the page
 * stale until it is next shown.
 */
package com.zenvolio.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.FeedCommentListActivity;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.qc.QcImageActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.activity.BuyVipActivity;
import com.zenvolio.app.module.base.integral.activity.SignInActivity;
import com.zenvolio.app.module.base.integral.activity.VipActivity;
import com.zenvolio.app.module.base.video.activity.BuyChargeVideoListActvity;
import com.zenvolio.app.module.base.video.activity.FollowChargeVideoActivity;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.live.activity.LiveListActivity;
import com.zenvolio.app.module.map.activity.GlobalMapSelfActivity;
import com.zenvolio.app.module.map.activity.UserPublishListActivity;
import com.zenvolio.app.module.mystore.activity.MyStoreActivity;
import com.zenvolio.app.module.outdoors.activity.JoinedActivitiesActivity;
import com.zenvolio.app.module.outdoors.activity.MyNotesActivity;
import com.zenvolio.app.module.outdoors.activity.OutDoorsAccountActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderPageActivity;
import com.zenvolio.app.module.outdoors.activity.SosActivity;
import com.zenvolio.app.module.rescue.activity.PathListActivity;
import com.zenvolio.app.module.rescue.activity.RescueListActivity;
import com.zenvolio.app.module.running.activity.AllCyclingRecordActivity;
import com.zenvolio.app.module.shopping.activity.CouponsListActivity;
import com.zenvolio.app.module.wallet.activity.WalletActivity;
import com.zenvolio.app.network.restful.api.request.integral.VipResponse;
import com.zenvolio.app.network.restful.api.request.profile.RolesProfileResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app.view.dialog.RoleBarcodeDialog;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.ExtraProfileActivity;
import com.zenvolio.core.activity.ManagePlatformActivity;
import com.zenvolio.core.activity.TagsEditActivity;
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
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.database.handler.RoleProfileHandler;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.MaskTransformation;
import com.zenvolio.core.network.oss.OSSManager;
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
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.video.activity.MyPublishVideoActivity;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.emojilibrary.view.EmojiconTextView;
import com.google.gson.reflect.TypeToken;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements ContactHandler.ContactChangeListener so that a friendship created elsewhere can
 * switch the chat button while this page is open. The listener is added in initView and removed in
 * onDestroy.
 */
public class HxyProfileFragment extends SuperFragment implements ContactHandler.ContactChangeListener {

    private RelativeLayout profileRl;
    /**
     * Role shown on this page. A value of 0 or less means the page was opened by nickname.
     * setUserProfile replaces it with the server's id once another role's profile arrives.
     */
    private long roleId;
    private String nickName;
    private TextView beFriendOrChatBtn;
    private View followOrCancelFollowView;
    private TextView followOrCancelFollowBtn;
    /**
     * Latest profile applied by setUserProfile. The adapter refresh and the other-app chat path
     * read it, and it is null until the first load.
     */
    private RolesProfileResponse rolesProfileResponse;
    /**
     * True when the loaded profile's interest id differs from the host activity's bound interest
     * id. Such roles get a chat button instead of friend actions, and no follow control.
     */
    private boolean isOtherAppRole;
    /**
     * Copies of profile fields. onActivityResult overwrites them with edited values before
     * refreshUserProfile merges them into the cached JSON.
     */
    private String signatureStr, avatarUrl;
    private int sex, level;
    //底部按钮状态，type=1（是好友了，可以聊天） type=2（粉丝，直接加好友） type=3（陌生人，发送好友申请）
    private int type = -1;
    /**
     * True once a loaded profile belongs to a role other than the current one. It gates setRemark
     * and the remark lookup for the host title.
     */
    private boolean isOtherPeople;
    /**
     * Chat target for the send-message paths. It is filled from the profile only for friends,
     * system users and other-app roles, or replaced by the Contact passed to onChange.
     */
    private Contact contact;
    /**
     * isShouldUpdate is set by the broadcast receiver and consumed by onResume and
     * onHiddenChanged. isRefreshing is true from the start of updateProfileHead until its response
     * or error arrives, so a stale mark is kept instead of firing a second request.
     */
    private boolean isShouldUpdate, isRefreshing;
    private LocalBroadcastManager localBroadcastManager;
    private RefreshBroadcastReceiver broadcastReceiver;
    private boolean isSystemUser;//是否是系统用户
    private DummyAdapter adapter;
    private VerticalViewPager verticalViewPager;
    private View rootView;
    private View bottomBar;
    /**
     * The "from" argument. When it is 1, friend actions report a result to the host activity: type
     * 1 for a direct friend, type 2 for a sent application.
     */
    private int source;
    private LinearLayout errorPage;
    /**
     * Background tasks, kept only so that onDestroy can cancel any that are still pending.
     */
    private AsyncTask loadDataTask, saveRoleProfileTask, onActivityResultTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {
        // Runs before the view exists, so setAppBarBackground only recolours the bar here. Its
        // pager reset is skipped because verticalViewPager is still null.
        if (activity instanceof IndexActivity) {
            ((IndexActivity) activity).setAppBarTitle("");
        }
        setAppBarBackground();

        // Created empty so the chat intents have a Contact object to send even before a profile
        // fills it.
        contact = new Contact();
        // Requires arguments. roleId may be 0 or less when only a nickname is known. The
        // system-user flag is read under the key "wheat" and the source code under "from".
        roleId = getArguments().getLong("roleId");
        nickName = getArguments().getString("nickname");
        isSystemUser = getArguments().getBoolean("wheat");
        source = getArguments().getInt("from");
        rootView = layoutInflater.inflate(R.layout.fragment_hxyprofile, root, false);
        initView();
        return rootView;
    }

    private void initView() {
        verticalViewPager = (VerticalViewPager) rootView.findViewById(R.id.verticalviewpager);
        // Page 0 is the header page. Moving to any other page hides both app bar icons and
        // notifies IndexActivity through onHiddenChangedOtherMsg(true). Only an IndexActivity host
        // is touched.
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (activity instanceof IndexActivity) {
                        if (AppApplication.getUserRoleList().size() > 1
                                && AppApplication.getCurrentIid() == 1000L
                                && AppApplication.getCurrentIid() == BaseUtils.getCompanyInterestId(activity)) {
                            ((IndexActivity) activity).setAppBarLeftIconVisible(false);
                        } else {
                            ((IndexActivity) activity).setAppBarLeftIconVisible(false);
                        }
                        ((IndexActivity) activity).setAppBarRightIconVisible(true);
                    }
                } else {
                    if (activity instanceof IndexActivity) {
                        ((IndexActivity) activity).onHiddenChangedOtherMsg(true);
                        ((IndexActivity) activity).setAppBarLeftIconVisible(false);
                        ((IndexActivity) activity).setAppBarRightIconVisible(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The adapter keeps its own copy of roleId as it is at this point. getCount compares that
        // copy, not the field that setUserProfile may update later.
        adapter = new DummyAdapter(getFragmentManager(), roleId);
        verticalViewPager.setAdapter(adapter);

        profileRl = (RelativeLayout) rootView.findViewById(R.id.profileRl);

        bottomBar = rootView.findViewById(R.id.bottomBar);

        errorPage = (LinearLayout) rootView.findViewById(R.id.error_page);
        // Retry view. Tapping it hides the error page, shows the profile container and refetches
        // with showLoadingPanel true, so a second failure brings the error page back.
        errorPage.addView(EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.reload, "加载失败，请重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorPage.setVisibility(View.GONE);
                profileRl.setVisibility(View.VISIBLE);
                updateProfileHead(roleId, nickName, true);
            }
        }, "重新加载"));

        beFriendOrChatBtn = (TextView) rootView.findViewById(R.id.beFriendOrChat);
        View llBeFriendOrChat = rootView.findViewById(R.id.llBeFriendOrChat);
        followOrCancelFollowView = rootView.findViewById(R.id.llFollowOrCancelFollow);
        followOrCancelFollowBtn = (TextView) rootView.findViewById(R.id.followOrCancelFollow);
        // The fragment itself handles both bottom-bar clicks, and onClick tells them apart by view
        // id.
        llBeFriendOrChat.setOnClickListener(this);
        followOrCancelFollowView.setOnClickListener(this);
        ContactHandler.getInstance().addListener(this);
        // System users cannot be followed, so the follow control and its divider are hidden up
        // front, before any profile loads.
        if (isSystemUser) {
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
            followOrCancelFollowView.setVisibility(View.GONE);
        }

        // For the signed-in role, the cached profile is shown first and the network refresh
        // follows it. Other roles go straight to the network without the loading panel.
        if (roleId == AppApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
            getUserContent();
        } else {
            updateProfileHead(roleId, nickName, false);
        }

        // Registered last. onDestroy unregisters it through the localBroadcastManager that
        // initReceiver sets.
        initReceiver();
    }

    /**
     * Listens on the main LocalBroadcastManager for the action string added below. A matching
     * broadcast only marks the page stale (see RefreshBroadcastReceiver).
     */
    private void initReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LocalBroadcastUtils.ACTION_PROFILE_UPDATE");
        //注册本地广播监听器
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Public so that a host can reset the page. It makes the app bar transparent and, once the
     * pager has child views, scrolls back to the header page. It does nothing while no activity is
     * attached.
     */
    public void setAppBarBackground() {
        if (activity != null) {
            ((AppBarActivity) activity).setAppBarBackgroundColor(getResources().getColor(R.color.transparent));
            if (verticalViewPager != null && verticalViewPager.getChildCount() > 0) {
                verticalViewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Reads the profile JSON stored for the current role from the local database off the main
     * thread, by role id when that is positive and by nickname otherwise. A cached copy is shown
     * at once, and the server is then asked for fresh data.
     */
    private void getUserContent() {
        loadDataTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String profile;
                if (roleId > 0) {
                    profile = RoleProfileHandler.getRoleProfileByRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), roleId);
                } else {
                    profile = RoleProfileHandler.getRoleProfileByNickname(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), nickName);
                }
                return profile;
            }

            @Override
            protected void onPostExecute(String profile) {
                if (profile != null) {
                    RolesProfileResponse rolesProfileResponse = MyGsonUtils.fromJson(profile, RolesProfileResponse.class);
                    setUserProfile(rolesProfileResponse);
                }
                // Called even when nothing was cached, so a first visit still loads from the
                // server.
                updateProfileHead(roleId, nickName, false);
            }
        };
        BaseUtils.executeAsyncTask(loadDataTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only inside IndexActivity, only when visible, stale and not already fetching.
        // The flag is cleared first, so one broadcast causes one refresh.
        if (activity instanceof IndexActivity && !isHidden() && isShouldUpdate && !isRefreshing) {
            isShouldUpdate = false;
            updateProfileHead(roleId, nickName, false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The same deferred refresh when the fragment is shown again, without the IndexActivity
        // check. If a fetch is in flight the flag stays set, and the next resume or show retries.
        if (!hidden && isShouldUpdate && !isRefreshing) {
            isShouldUpdate = false;
            updateProfileHead(roleId, nickName, false);
        }
    }

    /**
     * 获取用户信息
     */
    private void updateProfileHead(final long roleId, String nickName, final boolean showLoadingPanel) {
        // Fetches the profile by rid when roleId is positive, otherwise by nickname. On success
        // the response is shown and cached. On a failure or a non-success reply, the error page
        // replaces the profile only when showLoadingPanel is true, so background refreshes fail
        // quietly behind the old data. Both callbacks clear isRefreshing.
        isRefreshing = true;
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.HXY_PROFILE_URL);
        apiParam.setResponseClazz(RolesProfileResponse.class);
        if (roleId > 0) {
            apiParam.putParam("rid", roleId);
        } else {
            apiParam.putParam("nickname", nickName);
        }
        // The interest id always comes from the current role of the activity's bound interest,
        // whichever role is being viewed.
        apiParam.putParam("interestId", AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        ApiRequest request = new ApiRequest<RolesProfileResponse>(apiParam,
                new MyResponseListener<RolesProfileResponse>(getActivity()) {
                    @Override
                    public void onResponse(RolesProfileResponse rolesProfileResponse) {
                        super.onResponse(rolesProfileResponse);
                        // Shown before it is saved. setUserProfile replaces this.nickName with the
                        // server's nickname, and saveUserProfile then stores that name with the
                        // server's role id.
                        if (rolesProfileResponse.isSuccess()) {
                            //设置用户信息
                            setUserProfile(rolesProfileResponse);
                            //本地存储用户信息
                            saveUserProfile(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                                    rolesProfileResponse.getRoles().getId(), HxyProfileFragment.this.nickName, MyGsonUtils.toJson(rolesProfileResponse));
                        } else {
                            if (showLoadingPanel) {
                                errorPage.setVisibility(View.VISIBLE);
                                profileRl.setVisibility(View.GONE);
                                bottomBar.setVisibility(View.GONE);
                            }
                        }
                        isRefreshing = false;
                    }
                }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                isRefreshing = false;
                if (showLoadingPanel) {
                    errorPage.setVisibility(View.VISIBLE);
                    profileRl.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }
            }
        });
        // showLoadingPanel is passed to executeRequest as well as used for the error page.
        executeRequest(request, showLoadingPanel);
    }

    /**
     * 本地存储加缓存
     *
     * @param myRoleId
     * @param otherRoleId
     * @param nickName
     * @param profile
     */
    private void saveUserProfile(long myRoleId, long otherRoleId, String nickName, String profile) {
        // Builds the cache row keyed by viewer role id and profile role id, then writes it on a
        // background task. The write is not awaited, and onDestroy cancels it if it is still
        // pending.
        final LocalRoleProfile localRoleProfile = new LocalRoleProfile();
        localRoleProfile.setMyRoleId(myRoleId);
        localRoleProfile.setRoleId(otherRoleId);
        localRoleProfile.setRoleNickName(nickName);
        localRoleProfile.setProfileStr(profile);
        saveRoleProfileTask = new AsyncTask<Object, Object, Void>() {
            @Override
            protected Void doInBackground(Object... objects) {
                RoleProfileHandler.saveRoleProfile(localRoleProfile);
                return null;
            }
        };
        BaseUtils.executeAsyncTask(saveRoleProfileTask);
    }

    /**
     * Applies a profile to this fragment. It copies the role fields, decides whether the role is
     * someone else's, sets up the bottom bar for PersonalProfileActivity hosts, pushes the
     * response into the pager pages and reveals the profile container. It touches views, so it
     * must run on the main thread.
     */
    private void setUserProfile(RolesProfileResponse rolesProfileResponse) {
        this.rolesProfileResponse = rolesProfileResponse;
        avatarUrl = rolesProfileResponse.getRoles().getImgPath();
        nickName = rolesProfileResponse.getRoles().getNickname();
        sex = rolesProfileResponse.getRoles().getSex();
        signatureStr = rolesProfileResponse.getRoles().getSignature();
        level = rolesProfileResponse.getRoles().getLevel();
        // Compares the profile's role id with the signed-in role of the bound interest.
        isOtherPeople = rolesProfileResponse.getRoles().getId() != AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
        if (isOtherPeople) {
            // Adopts the server id so that later follow, friend and remark calls use a real id
            // even when the page was opened by nickname.
            roleId = rolesProfileResponse.getRoles().getId();
            bottomBar.setVisibility(View.VISIBLE);
            if (getActivity() instanceof PersonalProfileActivity) {
                // A remark saved for this role (category 1, keyed by the role id as text) replaces
                // the nickname in the host title. An empty remark falls back to the nickname.
                String otherName = RemarksHandler.getRemark(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), 1, roleId + "");
                if (TextUtils.isEmpty(otherName)) {
                    otherName = rolesProfileResponse.getRoles().getNickname();
                }
                ((PersonalProfileActivity) getActivity()).setRemark(roleId, otherName);
            }
        } else if (activity instanceof IndexActivity) {
            // Own profile inside IndexActivity: adds a bottom margin of main_bottom_bar_height.
            // The cast requires the root view's parent to give FrameLayout params.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_height));
            rootView.setLayoutParams(layoutParams);
        }
        // Computed for every profile, including one's own, but acted on below only for another
        // role.
        isOtherAppRole = rolesProfileResponse.getRoles().getInterestId() != activity.getBindIid();
        if (isOtherPeople && getActivity() instanceof PersonalProfileActivity) {
            // Friends, system users and other-app roles get the chat button (type 1), and the
            // contact is filled so ChatActivity has an id, user id, avatar and name. Otherwise a
            // follower of the viewer gets type 2 and anyone else gets type 3.
            if (rolesProfileResponse.getRoles().isFriend() || isSystemUser || isOtherAppRole) {
                contact.setId(rolesProfileResponse.getRoles().getId());
                contact.setUserId(rolesProfileResponse.getRoles().getUid());
                contact.setImgPath(rolesProfileResponse.getRoles().getImgPath());
                contact.setNickename(rolesProfileResponse.getRoles().getNickname());
                changeBtnText(1);
            } else if (rolesProfileResponse.getRoles().isFollower()) {//粉丝，加好友
                changeBtnText(2);
            } else {//是陌生人，发送好友申请
                changeBtnText(3);
            }
            // Follow state is stored as the button text, and onClick reads that text back to
            // choose follow or unfollow. Other-app roles get no follow control.
            if (isOtherAppRole) {
                rootView.findViewById(R.id.divider).setVisibility(View.GONE);
                followOrCancelFollowView.setVisibility(View.GONE);
            } else if (rolesProfileResponse.getRoles().isFollow()) {
                followOrCancelFollowBtn.setText("取消关注");
                followOrCancelFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_less, 0, 0, 0);
            } else {
                followOrCancelFollowBtn.setText("添加关注");
                followOrCancelFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_attention, 0, 0, 0);
            }
        }
        // refreshFragment skips any page whose fragment has not been created yet.
        if (adapter != null) {
            adapter.refreshFragment();
        }
        profileRl.setVisibility(View.VISIBLE);
    }

    /**
     * 如果页面数据发生改变执行刷新，本地刷新
     *
     * @param nickName
     */
    private void refreshUserProfile(final String nickName, final String bgPath) {
        // Re-reads the cached profile JSON off the main thread and overlays the fields held in
        // this fragment through updateProfile. The lookup uses roleId, or the nickname argument
        // when roleId is not positive. Callers pass the old nickname because onActivityResult has
        // already replaced this.nickName while the cache row is still stored under the old one. If
        // no cached row exists, nothing happens.
        onActivityResultTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String profile;
                if (roleId > 0) {
                    profile = RoleProfileHandler.getRoleProfileByRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), roleId);
                } else {
                    profile = RoleProfileHandler.getRoleProfileByNickname(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), nickName);
                }
                return profile;
            }

            @Override
            protected void onPostExecute(String profile) {
                if (profile != null) {
                    // Reads the field values when the task finishes, not when it was started, so
                    // edits stored in between are included.
                    updateProfile(profile, roleId, HxyProfileFragment.this.nickName, sex, signatureStr, avatarUrl, bgPath);
                }
            }
        };
        BaseUtils.executeAsyncTask(onActivityResultTask);
    }

    /**
     * 更新用户信息
     *
     * @param rId
     * @param nickName
     * @param sex
     * @param signature
     * @param imgPath
     */
    private void updateProfile(String profile, long rId, String nickName, int sex, String signature, String imgPath, String bgPath) {
        // Parses the cached JSON. Nickname and signature are overwritten unconditionally. Sex is
        // overwritten only when it is not -1, and avatar and background only when they are
        // non-null. For example, a refresh with bgPath null keeps the cached background and takes
        // sex, name, signature and avatar from the fields.
        RolesProfileResponse rolesProfileResponse = MyGsonUtils.fromJson(profile, RolesProfileResponse.class);
        //立刻更新的数据
        rolesProfileResponse.getRoles().setNickname(nickName);

        if (sex != -1) {
            rolesProfileResponse.getRoles().setSex(sex);
        }

        rolesProfileResponse.getRoles().setSignature(signature);

        if (imgPath != null) {
            rolesProfileResponse.getRoles().setImgPath(imgPath);
        }

        if (bgPath != null) {
            rolesProfileResponse.getRoles().setBackgroundImgPath(bgPath);
        }
        // Shown first and then saved back under the possibly new nickname, so the next cached load
        // matches the screen.
        setUserProfile(rolesProfileResponse);
        saveUserProfile(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), rId, nickName, MyGsonUtils.toJson(rolesProfileResponse));
    }

    @Override
    public void onChange(int changeType, Contact c) {
        // Only change type 0 for the role on this page switches to chat. type is set at once, and
        // the views are changed through runOnUiThread, so the thread the callback arrives on does
        // not matter.
        if (changeType == 0 && c.getId() == roleId) {
            type = 1;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 成为好友
                    beFriendOrChatBtn.setText("发消息");
                    beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                    // The chat button now opens ChatActivity with the Contact reported by
                    // ContactHandler.
                    contact = c;
                }
            });
        }
    }

    /**
     * 根据是不是好友来改变底部按钮的文字
     *
     * @param type
     */
    private void changeBtnText(int type) {
        // System users always get the send-message look and return early. type is not set and the
        // bar visibility is left unchanged, because onClick handles them separately through
        // isSystemUser.
        if (isSystemUser) {
            beFriendOrChatBtn.setText("发消息");
            beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
            return;
        }

        bottomBar.setVisibility(View.VISIBLE);
        // onClick dispatches on the stored type. Types 2 and 3 look the same, but 2 adds the
        // friend directly and 3 opens the application screen.
        this.type = type;
        switch (type) {
            case 1:
                //好友了，可以发消息
                beFriendOrChatBtn.setText("发消息");
                beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                break;
            case 2:
                beFriendOrChatBtn.setText("加好友");
                beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_add, 0, 0, 0);
                break;
            //是陌生人，没关系
            case 3:
                beFriendOrChatBtn.setText("加好友");
                beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_add, 0, 0, 0);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llFollowOrCancelFollow:
                // The label is the follow state. The add-follow text triggers concern and the
                // cancel-follow text triggers notConcern. Any other text does nothing.
                if (followOrCancelFollowBtn.getText().equals("添加关注")) {
                    concern(roleId);
                } else if (followOrCancelFollowBtn.getText().equals("取消关注")) {
                    notConcern(roleId);
                }
                break;
            case R.id.llBeFriendOrChat:
                // System users get a one-to-one chat with the contact filled in setUserProfile,
                // without a friendship check.
                if (isSystemUser) {//系统用户不能成为好友
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("contact", contact);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    // Role from another interest: the chat uses a channel derived from both sides'
                    // user and role ids. A stored conversation is reused, or a type 5 one is
                    // created and saved first. This path is skipped until a profile has loaded.
                    if (isOtherAppRole && rolesProfileResponse != null) {
                        String channelId = ChatActivity.getChannelId(rolesProfileResponse.getRoles().getUid(),
                                rolesProfileResponse.getRoles().getId(),
                                AppApplication.getUserId_2(),
                                AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        MessageConversation messageConversation = ConversationHandler.
                                getConversationByChannelId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), channelId);
                        if (messageConversation == null) {
                            messageConversation = new MessageConversation();
                            messageConversation.setChannelId(channelId);
                            messageConversation.setRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                            messageConversation.setReceiveRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                            messageConversation.setAvatar(rolesProfileResponse.getRoles().getImgPath());
                            messageConversation.setName(nickName);
                            messageConversation.setType(5);
                            messageConversation.setFromInterestName(rolesProfileResponse.getRoles().getInterestName());
                            messageConversation.setLatestMsgTime(System.currentTimeMillis());
                            messageConversation.setLabel(rolesProfileResponse.getRoles().getLabel());
                            ConversationHandler.saveConversation(messageConversation);
                        }
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("from", 2);
                        intent.putExtra("type", messageConversation.getType());
                        // The conversation is sent as JSON built with the core library's
                        // MyGsonUtils, not the app one imported above.
                        intent.putExtra("obj", com.zenvolio.core.util.MyGsonUtils.toJson(messageConversation));
                        startActivity(intent);
                    } else {
                        // type stays -1 until a profile sets it, so a tap before that matches no
                        // branch.
                        if (type == 3) {//陌生人，发送好友申请
                            Intent intent = new Intent(getActivity(), FriendApplyVerifyActivity.class);
                            intent.putExtra("role_id", roleId);
                            // Request code 104 is handled in onActivityResult, which flips the
                            // follow label and reports type 2 to a source-1 caller.
                            startActivityForResult(intent, 104);
                        } else if (type == 1) {
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("from", 1);
                            intent.putExtra("contact", contact);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        } else if (type == 2) {//粉丝加好友
                            addFriend(roleId);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Public hook for the host after a remark edit. The host title falls back to the nickname when
     * the given name is empty. It acts only on another role's profile and casts the host to
     * PersonalProfileActivity.
     */
    public void setRemark(String name) {
        if (isOtherPeople) {
            String otherName = name;
            if (TextUtils.isEmpty(otherName)) {
                otherName = nickName;
            }
            if (adapter != null) {
                adapter.refreshNickName(name);
            }
            ((PersonalProfileActivity) getActivity()).setRemark(roleId, otherName);
        }
    }

    /**
     * 添加关注
     */
    private void concern(final long roleId1) {
        // Follows roleId1 on the server. On success the label flips to cancel-follow and the me
        // page is notified. In PersonalProfileActivity, a reply flagged as friend also switches
        // the bar to chat (type 1) and shows a toast.
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.FRIENDSHIPS_CREATE_URL);
        apiParam.setResponseClazz(FriendshipsCreateResponse.class);
        apiParam.putParam("rid", roleId1);
        ApiRequest request = new ApiRequest<FriendshipsCreateResponse>(apiParam, new MyResponseListener<FriendshipsCreateResponse>(getActivity()) {
            @Override
            public void onResponse(FriendshipsCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    followOrCancelFollowBtn.setText("取消关注");
                    followOrCancelFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_less, 0, 0, 0);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    if (getActivity() instanceof PersonalProfileActivity && response.isFriend()) {
                        type = 1;
                        // 成为好友
                        beFriendOrChatBtn.setText("发消息");
                        beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                        BaseUtils.showToast(getActivity(), "你们已经是好友了，开始愉快的聊天吧");
                    }
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // The failure toast is shown only while NetworkReceiver reports a connection.
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        executeRequest(request);
    }

    /**
     * 取消关注
     */
    private void notConcern(final long roleId2) {
        // Unfollows roleId2. On success it restores the add-follow label and notifies the me page,
        // but it does not change type or the chat button.
        ApiParam apiParam = new ApiParam();
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.setUrl(Url.FRIENDSHIPS_DESTROY_URL);
        apiParam.putParam("rid", roleId2);
        ApiRequest request = new ApiRequest<ApiResponse>(apiParam, new MyResponseListener<ApiResponse>(getActivity()) {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                if (apiResponse.isSuccess()) {
                    followOrCancelFollowBtn.setText("添加关注");
                    followOrCancelFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_attention, 0, 0, 0);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(getActivity(), "取消关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        executeRequest(request);
    }

    /**
     * 添加好友
     */
    private void addFriend(final long roleId3) {
        // Friend request for a follower (type 2), with an empty message and the access token. If
        // the server answers that the two are now friends, the bar switches to chat and the follow
        // label becomes cancel-follow.
        final FriendsApplyParam apiParam1 = new FriendsApplyParam(AppApplication.getAccessToken());
        apiParam1.setApiApplyId(roleId3);
        apiParam1.setApiMessage("");
        //设置接收响应实体类
        ApiRequest<FriendsApplyResponse> request = new ApiRequest<FriendsApplyResponse>(apiParam1, new MyResponseListener<FriendsApplyResponse>(getActivity()) {
            @Override
            public void onResponse(FriendsApplyResponse friendsApplyResponse) {
                super.onResponse(friendsApplyResponse);
                if (friendsApplyResponse.isSuccess()) {
                    if (friendsApplyResponse.isFriend()) {
                        type = 1;
                        // 成为好友
                        beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                        beFriendOrChatBtn.setText("发消息");
                        followOrCancelFollowBtn.setText("取消关注");
                        LocalBroadcastUtils.notifyMePageDataChanged();
                        BaseUtils.showToast(getActivity(), "添加好友成功");
                    }

                    // For a caller opened with from 1, any successful reply sets RESULT_OK with
                    // type 1, whether or not the friend flag was set.
                    if (source == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("type", 1);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes map to screens started from this page: 104 is the friend application, 106
        // the background image pick and 107 the profile edit.
        switch (requestCode) {
            case 104:
                // Runs whatever the resultCode is. It sets the cancel-follow label and, for source
                // 1, result type 2.
                followOrCancelFollowBtn.setText("取消关注");
                if (source == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                break;
            case 106:
                if (resultCode == Activity.RESULT_OK) {
                    // Path of the cropped image, which commitBackground uploads.
                    String imgPath = data.getStringExtra("extra_single_image_path");
                    commitBackground(imgPath);
                }
                break;
            case 107:
                if (resultCode == Activity.RESULT_OK) {
                    // Edited values are copied into fields first, and sex defaults to 1 if the
                    // extra is absent. The old nickname is kept because the cached row is looked
                    // up by it when roleId is not positive.
                    this.signatureStr = data.getStringExtra("extra_signature");
                    String newAvatar = data.getStringExtra("extra_avatar_url");
                    if (!avatarUrl.equals(newAvatar)) {
                        this.avatarUrl = newAvatar;
                    }
                    sex = data.getIntExtra("user_sex", 1);
                    String oldName = this.nickName;
                    this.nickName = data.getStringExtra("user_name");
                    refreshUserProfile(oldName, null);
                }
                break;
        }
    }

    /**
     * Shows progress, then uploads the image to OSS under a unique key generated from the current
     * role id. cancelTaskOnDestroy registers the upload task. A cancelled failure shows nothing,
     * and any other failure shows a toast and hides the progress. On success, the callback's path
     * and serviceUrl are passed to changeBackImg.
     */
    private void commitBackground(String imgPath) {
        activity.showProgress();
        String key = BaseUtils.generateUniqueKey(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        cancelTaskOnDestroy(OSSManager.uploadFile(AppApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, imgPath, key, new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String path, String serviceUrl) {
                changeBackImg(path, serviceUrl);
            }

            @Override
            public void onFailure(boolean cancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (!cancelled) {
                    Toast.makeText(activity, "背景图片上传失败", Toast.LENGTH_SHORT).show();
                    activity.dismissProgress();
                }
            }
        }));
    }

    /**
     * Saves the uploaded image's service URL as the current role's background on the server. On
     * success it records the URL-to-path mapping that the header's refreshData uses to load a
     * local file, updates the in-memory current role, and merges the URL into the cached profile.
     */
    private void changeBackImg(final String filePath, final String imgPath) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ROLES_INFO_UPDATE_URL);
        apiParam.setResponseClazz(ApiResponse.class);
        UserRole userRole = AppApplication.getCurrentUserRole(activity.getBindIid());
        apiParam.putParam("rid", userRole.getId());
        apiParam.putParam("uid", userRole.getUid());
        apiParam.putParam("backgroundImgPath", imgPath);

        ApiRequest request = new ApiRequest<ApiResponse>(apiParam, new MyResponseListener<ApiResponse>(getActivity()) {

            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    Toast.makeText(activity, "背景修改成功", Toast.LENGTH_SHORT).show();
                    CommonHandler.setupServerUrlLocalPathRelationship(imgPath, filePath);
                    updateCurrentRole(null, imgPath);
                    refreshUserProfile(nickName, imgPath);
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }

        });

        executeRequest(request);
    }

    /**
     * Updates the app-wide current role in place. A null argument leaves the matching field
     * unchanged, and nothing happens if there is no current role.
     */
    private void updateCurrentRole(String sign, String background) {
        UserRole currentUserRole = AppApplication.getCurrentUserRole(activity.getBindIid());
        if (currentUserRole != null) {
            if (sign != null) {
                currentUserRole.setSignature(sign);
            }

            if (background != null) {
                currentUserRole.setBackgroundImgPath(background);
            }
            AppApplication.updateUserRole(currentUserRole);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the contact listener and cancels pending tasks before super.onDestroy. The
        // receiver is unregistered afterwards through the manager that initReceiver set.
        ContactHandler.getInstance().removeListener(this);
        if (loadDataTask != null) {
            loadDataTask.cancel(true);
        }

        if (saveRoleProfileTask != null) {
            saveRoleProfileTask.cancel(true);
        }

        if (onActivityResultTask != null) {
            onActivityResultTask.cancel(true);
        }
        super.onDestroy();

        /* 注销广播监听 */
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Adapter for the vertical pager. getItem keeps a reference to each page it creates, so that
     * refreshFragment and refreshNickName can push data into them later. It is built with the
     * outer fragment's FragmentManager, not a child one.
     */
    class DummyAdapter extends FragmentPagerAdapter {
        private long roleId;
        private PlaceholderFragment fragment;
        private PlaceholderContentFragment contentFragment;

        public DummyAdapter(FragmentManager fm, long roleId) {
            super(fm);
            this.roleId = roleId;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Each page gets the role id as an argument and a back reference to this fragment.
                // The header page uses that reference as the result target of the background
                // picker.
                fragment = PlaceholderFragment.newInstance(roleId);
                fragment.setSuperFragment(HxyProfileFragment.this);
                return fragment;
            } else {
                contentFragment = PlaceholderContentFragment.newInstance(roleId);
                contentFragment.setSuperFragment(HxyProfileFragment.this);
                return contentFragment;
            }
        }

        @Override
        public int getCount() {
            // Own profile: header plus shortcut page, so 2. Anyone else sees only the header, so
            // 1.
            if (roleId == AppApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return "PAGE 1";
                case 1:
                    return "PAGE 2";
            }
            return null;
        }

        /**
         * Pushes the outer fragment's current response into whichever pages exist.
         */
        public void refreshFragment() {
            if (fragment != null)
                fragment.refreshData(rolesProfileResponse);
            if (contentFragment != null)
                contentFragment.refreshView(rolesProfileResponse);
        }

        public void refreshNickName(String name) {
            if (fragment != null) {
                fragment.refreshNickName(name);
            }
        }
    }

    /**
     * Header page with avatar, background, name, signature, counters and entry points.
     * onCreateView binds the views, but the data and the avatar, signature and counter click
     * handlers come only from refreshData, so those do nothing before the first profile arrives.
     */
    public static class PlaceholderFragment extends SuperFragment {
        private TextView noteNumTv;
        private TextView notePointTv;
        private TextView pathNumTv;
        private ImageView qrCodeIv, scanIv;
        private ImageView avatarIv;
        private ImageView avatarBgImg;
        private EmojiconTextView nameTv;
        private TextView followers;
        private TextView fans;
        private TextView feedsCountTv, liveCountTv;
        private TextView signatureTv;
        private long roleId;
        private RolesProfileResponse rolesProfileResponse;
        private View followersLL, fansLL, feedsCountLL,liveCountLL;
        private boolean isOtherPeople;
        /**
         * Outer fragment, set right after newInstance and used as the result target of the
         * background picker.
         */
        private HxyProfileFragment superFragment;

        public static PlaceholderFragment newInstance(long roleId) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putLong("role_id", roleId);
            fragment.setArguments(args);
            return fragment;
        }

        public void setSuperFragment(HxyProfileFragment superFragment) {
            this.superFragment = superFragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // -1 if the argument is missing. It is compared with the current role to decide
            // between one's own profile and another's.
            roleId = getArguments().getLong("role_id", -1);
            isOtherPeople = roleId != AppApplication.getCurrentUserRole(activity.getBindIid()).getId();

            View rootView = inflater.inflate(R.layout.fragment_baseprofile, container, false);
            avatarIv = (ImageView) rootView.findViewById(R.id.avatarIv);
            scanIv = (ImageView) rootView.findViewById(R.id.scanIv);
            qrCodeIv = (ImageView) rootView.findViewById(R.id.qrCodeIv);
            noteNumTv = (TextView) rootView.findViewById(R.id.noteNumTv);
            noteNumTv.getPaint().setFakeBoldText(true);
            notePointTv = (TextView) rootView.findViewById(R.id.notePointTv);
            notePointTv.getPaint().setFakeBoldText(true);
            pathNumTv = (TextView) rootView.findViewById(R.id.pathNumTv);
            pathNumTv.getPaint().setFakeBoldText(true);

            ImageView maskImv = (ImageView) rootView.findViewById(R.id.maskmg);
            // Mask colour with alpha 255 * 0.70 = 178.5, truncated to 178.
            maskImv.setImageDrawable(new ColorDrawable(ColorUtils.setAlphaComponent(Color.parseColor("#303542"), (int) (255 * 0.70))));
            // Scan and QR code are offered only on one's own profile.
            if (isOtherPeople) {
                scanIv.setVisibility(View.GONE);
                qrCodeIv.setVisibility(View.GONE);
                rootView.findViewById(R.id.arrowId).setVisibility(View.INVISIBLE);
            }

            scanIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseUtils.toBarcodeCapture(activity);
                }
            });

            rootView.findViewById(R.id.myPublishTrip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rolesProfileResponse != null) {
                        Intent intent = UserPublishListActivity.newIntent(activity, rolesProfileResponse.getRoles().getId());
                        activity.startActivity(intent);
                    }
                }
            });

            rootView.findViewById(R.id.myPublishMapData).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, GlobalMapSelfActivity.class);
                    if (rolesProfileResponse != null) {
                        intent.putExtra("role_id", rolesProfileResponse.getRoles().getId());
                    }
                    startActivity(intent);
                }
            });
            View profileHeard = rootView.findViewById(R.id.profileHeard);
            // From KitKat on, the top padding grows by the status bar height, so the header
            // content starts below the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int status = BaseUtils.getStatusBarHeight(getActivity());
                profileHeard.setPadding(profileHeard.getPaddingLeft(), profileHeard.getPaddingTop() + status, profileHeard.getPaddingRight(), profileHeard.getPaddingBottom());
            }

            qrCodeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rolesProfileResponse != null && rolesProfileResponse.getRoles() != null) {
                        RoleBarcodeDialog dialog = new RoleBarcodeDialog(activity);
                        dialog.createBitmap(rolesProfileResponse.getRoles().getId(), rolesProfileResponse.getRoles().getInterestId());
                        dialog.show();
                    }
                }
            });
            avatarBgImg = (ImageView) rootView.findViewById(R.id.avatarBgImg);
            nameTv = (EmojiconTextView) rootView.findViewById(R.id.nameTv);
            fans = (TextView) rootView.findViewById(R.id.fans);
            followers = (TextView) rootView.findViewById(R.id.followers);
            feedsCountTv = (TextView) rootView.findViewById(R.id.feedsCountTv);
            liveCountTv = (TextView) rootView.findViewById(R.id.liveCountTv);
            signatureTv = (TextView) rootView.findViewById(R.id.signature);
            // Background editing is offered only on one's own profile, and only once the outer
            // fragment is known, because the picker result is delivered to it.
            rootView.findViewById(R.id.bgLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isOtherPeople && superFragment != null)
                        changeBackground();
                }
            });

            fansLL = rootView.findViewById(R.id.fansLL);
            followersLL = rootView.findViewById(R.id.followersLL);
            feedsCountLL = rootView.findViewById(R.id.feedsCountLL);
            liveCountLL=rootView.findViewById(R.id.liveCountLL);
            return rootView;
        }

        /**
         * Builds a list dialog with one item. The item starts a single-image pick and crop for the
         * outer fragment with request code 106, then dismisses the dialog.
         */
        private void changeBackground() {
            final ListDialog dialog = new ListDialog().create(getActivity());
            dialog.addItem("更换主页背景", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseUtils.selectSingleImageAndCrop(superFragment, 6, 5, 106);
                    dialog.dismiss();
                }
            });
        }

        public void refreshNickName(String nickName) {
            if (nameTv != null)
                nameTv.setText(nickName);
        }

        /**
         * Renders a profile into the header and reinstalls the click handlers so they capture the
         * new values. A null response only clears the stored one, and the counter views are filled
         * only when getDynamic() is present.
         */
        public void refreshData(RolesProfileResponse rolesProfileResponse) {
            this.rolesProfileResponse = rolesProfileResponse;
            if (rolesProfileResponse != null) {
                boolean isOtherAppRole = rolesProfileResponse.getRoles().getInterestId() != activity.getBindIid();
                final String avatarUrl = rolesProfileResponse.getRoles().getImgPath();
                final String nickName = rolesProfileResponse.getRoles().getNickname();
                String signature = rolesProfileResponse.getRoles().getSignature();
                final String backgroundImgPath = rolesProfileResponse.getRoles().getBackgroundImgPath();
                if (rolesProfileResponse.getDynamic() != null) {
                    noteNumTv.setText(rolesProfileResponse.getDynamic().getBubbleNum() + "篇");
                    notePointTv.setText("" + rolesProfileResponse.getDynamic().getHxyCoin());
                    // Distances of 1000 and above go through getDistance with a kilometre suffix.
                    // Smaller ones are shown raw with a metre suffix, so 850 is shown as 850
                    // followed by the metre unit.
                    if (rolesProfileResponse.getDynamic().getTripDistance() >= 1000) {
                        pathNumTv.setText(com.zenvolio.core.util.BaseUtils.getDistance(rolesProfileResponse.getDynamic().getTripDistance()) + "公里");
                    } else {
                        pathNumTv.setText(rolesProfileResponse.getDynamic().getTripDistance() + "米");
                    }
                }

                // Background source, in order: a local file mapped to the server URL (recorded
                // after a successful upload in changeBackImg), else a resized server URL, else the
                // bundled default image.
                if (backgroundImgPath != null) {
                    String localPath = CommonHandler.getLocalPathByServerUrl(backgroundImgPath);
                    if (localPath != null) {//本地缓存了，直接显示
                        DrawableTypeRequest<File> builder = Glide.with(this)
                                .load(new File(localPath));
                        // The placeholder colour depends on the host: default_img inside
                        // IndexActivity, blue elsewhere.
                        if (activity instanceof IndexActivity) {
                            builder.placeholder(ContextCompat.getDrawable(activity, R.color.default_img));
                        } else {
                            builder.placeholder(ContextCompat.getDrawable(activity, R.color.blue));
                        }
                        builder.centerCrop()
                                .into(avatarBgImg);
                    } else {
                        // Request size is the measured size, falling back to the screen size when
                        // the view is not laid out yet, with the width capped at 1080. For
                        // example, width 0 on a 1440-pixel-wide screen gives 1440, which is then
                        // capped to 1080.
                        int imageWidth = avatarBgImg.getMeasuredWidth();
                        int imgHeight = avatarBgImg.getMeasuredHeight();

                        if (imageWidth == 0) {
                            imageWidth = DeviceUtils.getScreenWidth();
                        }
                        if (imageWidth > 1080) {
                            imageWidth = 1080;
                        }
                        if (imgHeight == 0) {
                            imgHeight = DeviceUtils.getScreenHeight();
                        }
                        String url = BaseUtils.transformImageUrl(backgroundImgPath, imageWidth, imgHeight);
                        DrawableTypeRequest<String> builder = Glide.with(this)
                                .load(url);
                        builder.placeholder(ContextCompat.getDrawable(activity, R.color.default_img));
                        builder.centerCrop()
                                .into(avatarBgImg);
                    }
                } else {
                    DrawableTypeRequest<Integer> builder = Glide.with(this)
                            .load(R.drawable.user_bg);
                    // The default image loads without animation in IndexActivity and with a blue
                    // placeholder elsewhere.
                    if (activity instanceof IndexActivity) {
                        builder.dontAnimate();
                    } else {
                        builder.placeholder(ContextCompat.getDrawable(activity, R.color.blue));
                    }
                    builder.centerCrop()
                            .into(avatarBgImg);
                }
                // Avatar requested at 91 by 91 through transformImageUrl, with all variants cached
                // on disk and masked by the portrait shape drawable.
                Glide.with(this)
                        .load(BaseUtils.transformImageUrl(avatarUrl, 91.0F, 91.0F))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(ContextCompat.getDrawable(activity, R.drawable.profile_icon_portrait_bg))
                        .bitmapTransform(new MaskTransformation(activity, R.drawable.profile_icon_portrait))
                        .into(avatarIv);

                // The remark lookup uses this page's role id argument. When another role has a
                // non-empty remark, it replaces the nickname in the header.
                String otherName = RemarksHandler.getRemark(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), 1, roleId + "");

                if (isOtherPeople && !TextUtils.isEmpty(otherName)) {
                    nameTv.setText(otherName);
                } else {
                    nameTv.setText(nickName);
                }
                // For an empty or null signature, another role gets a no-signature hint and one's
                // own profile gets an edit-signature prompt.
                if (signature == null || signature.isEmpty()) {
                    if (isOtherPeople) {
                        signatureTv.setText("暂无签名");
                    } else {
                        signatureTv.setText("编辑签名");
                    }
                } else {
                    signatureTv.setText(signature);
                }

                if (rolesProfileResponse.getDynamic() != null) {
                    this.followers.setText(String.valueOf(rolesProfileResponse.getDynamic().getFollowNum()));
                    this.fans.setText(String.valueOf(rolesProfileResponse.getDynamic().getFansNum()));
                    this.feedsCountTv.setText(String.valueOf(rolesProfileResponse.getDynamic().getFeedNum()));
                    this.liveCountTv.setText(String.valueOf(rolesProfileResponse.getDynamic().getVideosNum()));
                }

                // Another role's avatar opens a viewer with a 60 by 60 preview URL and the full
                // URL. One's own avatar opens the profile editor.
                avatarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isOtherPeople) {
                            BaseUtils.viewSingleImage(activity, BaseUtils.transformImageUrl(avatarUrl, 60.0F, 60.0F), avatarUrl, true);
                        } else {
                            changeUserProfile();
                        }
                    }
                });

                signatureTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isOtherPeople) {
                            changeUserProfile();
                        }
                    }
                });

                // Copied into a final local so the anonymous listeners below can capture it.
                // Follower, fan and feed counters of other-app roles do not open their lists.
                final boolean finalIsOtherAppRole = isOtherAppRole;
                followersLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!finalIsOtherAppRole) {
                            Intent intent = new Intent(activity, FollowerListActivity.class);
                            intent.putExtra("role_id", roleId);
                            startActivityForResult(intent, 101);
                        }
                    }
                });
                fansLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!finalIsOtherAppRole) {
                            Intent intent = new Intent(activity, FansListActivity.class);
                            intent.putExtra("role_id", roleId);
                            startActivityForResult(intent, 102);
                        }
                    }
                });
                feedsCountLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!finalIsOtherAppRole) {
                            Intent intent = new Intent(activity, FeedListActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("id", roleId);
                            intent.putExtra("name", nickName);
                            intent.putExtra("extra_title", "动态");
                            startActivity(intent);
                        }
                    }
                });
                // Opens the video list for any role, other-app ones included. The name extra is
                // sent only for another role.
                liveCountLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, MyPublishVideoActivity.class);
                        if (isOtherPeople) {
                            intent.putExtra("name", nickName);
                        }
                        intent.putExtra("role_id", roleId);
                        startActivity(intent);
                    }
                });

            }
        }

        /**
         * Opens the edit screen with the current role fields and request code 107. The extras
         * match what the 107 case in HxyProfileFragment.onActivityResult reads. It is called only
         * from listeners that refreshData installs after a non-null response.
         */
        private void changeUserProfile() {
            Intent intent = new Intent(activity, UserInfoEditActivity.class);
            intent.putExtra("extra_level", rolesProfileResponse.getRoles().getLevel());
            intent.putExtra("extra_other_people", isOtherPeople);
            intent.putExtra("extra_signature", rolesProfileResponse.getRoles().getSignature());
            intent.putExtra("user_sex", rolesProfileResponse.getRoles().getSex());
            intent.putExtra("user_name", rolesProfileResponse.getRoles().getNickname());
            intent.putExtra("extra_avatar_url", rolesProfileResponse.getRoles().getImgPath());
            intent.putExtra("role_id", roleId);
            startActivityForResult(intent, 107);
        }
    }

    /**
     * Shortcut page for one's own profile: rows of tappable items described by the interest's
     * profile configuration JSON. refreshView rebuilds every row on each profile update.
     */
    public static class PlaceholderContentFragment extends SuperFragment {
        private long roleId;
        private RolesProfileResponse rolesProfileResponse;
        private boolean isOtherPeople;
        private HxyProfileFragment superFragment;
        private LinearLayout superView;

        public PlaceholderContentFragment() {
        }

        public static PlaceholderContentFragment newInstance(long roleId) {
            PlaceholderContentFragment fragment = new PlaceholderContentFragment();
            Bundle args = new Bundle();
            args.putLong("role_id", roleId);
            fragment.setArguments(args);
            return fragment;
        }

        public void setSuperFragment(HxyProfileFragment superFragment) {
            this.superFragment = superFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            roleId = getArguments().getLong("role_id", -1);
            isOtherPeople = roleId != AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
            View view = inflater.inflate(R.layout.fragment_content_profile, container, false);
            superView = (LinearLayout) view.findViewById(R.id.superView);
            // Same status bar padding as the header page, so the rows start below the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int status = BaseUtils.getStatusBarHeight(getActivity());
                superView.setPadding(superView.getPaddingLeft(), superView.getPaddingTop() + status, superView.getPaddingRight(), superView.getPaddingBottom());
            }
            return view;
        }

        /**
         * Row template. Its children are the item slots that refreshView fills.
         */
        private LinearLayout createChildView() {
            return (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_hxy_profile, null, false);
        }

        private View createLineView() {
            return LayoutInflater.from(getActivity()).inflate(R.layout.item_hxy_line, null, false);
        }

        /**
         * Parses getProfileConf() into ProfileConfig rows. For each row it inflates a fresh
         * template, hides all slots, adds a divider above every row except the first, then shows
         * the first lineType slots and fills those that have an item. For example, lineType 3 with
         * 2 items shows three slots, fills slots 0 and 1, shows slot 1's divider and leaves slot 2
         * visible and unfilled.
         */
        public void refreshView(RolesProfileResponse rolesProfileResponse) {
            this.rolesProfileResponse = rolesProfileResponse;

            // Clears earlier rows so repeated refreshes do not stack them.
            superView.removeAllViews();
            List<ProfileConfig> list = MyGsonUtils.fromJson(rolesProfileResponse.getRoles().getInterest().getProfileConf(), new TypeToken<ArrayList<ProfileConfig>>() {
            }.getType());
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < list.size(); i++) {
                ProfileConfig profileConfig = list.get(i);
                int lineType = profileConfig.getLineType();
                LinearLayout llContent = createChildView();
                for (int s = 0; s < llContent.getChildCount(); s++) {
                    llContent.getChildAt(s).setVisibility(View.GONE);
                }
                if (i > 0) {
                    View lineView = createLineView();
                    superView.addView(lineView, params1);
                }
                for (int j = 0; j < lineType; j++) {
                    // Slots beyond the template's child count are skipped, whatever lineType asks
                    // for.
                    if (llContent.getChildCount() > j) {
                        LinearLayout child = (LinearLayout) llContent.getChildAt(j);
                        if (profileConfig.getItems().size() > j) {
                            // The first slot in a row shows no divider. Later filled slots show
                            // theirs.
                            if (j != 0) {
                                View child_line = child.findViewById(R.id.itemLine);
                                child_line.setVisibility(View.VISIBLE);
                            }
                            TextView textView = (TextView) child.findViewById(R.id.itemTv);
                            ImageView imageView = (ImageView) child.findViewById(R.id.itemIcon);
                            textView.setText(profileConfig.getItems().get(j).getTitle());
                            Glide.with(this).load(profileConfig.getItems().get(j).getIcon()).placeholder(R.color.default_img).centerCrop().into(imageView);
                            // Each filled slot gets a listener keyed by its item type and title.
                            child.setOnClickListener(new ActivityListener(profileConfig.getItems().get(j).getType(), profileConfig.getItems().get(j).getTitle()));
                        }
                        child.setVisibility(View.VISIBLE);
                    }
                }
                superView.addView(llContent, params1);
            }
        }

            /**
             * Maps an item's numeric type to a destination screen. Role-specific screens get the
             * profile's role id or nickname, and the others open without extras. Types not listed
             * show a toast instead of navigating.
             */
            class ActivityListener implements View.OnClickListener {
                private int type;
                private String title;

                public ActivityListener(int type, String title) {
                    this.type = type;
                    this.title = title;
                }

                @Override
                public void onClick(View v) {
                    // rolesProfileResponse is non-null whenever a listener exists, because
                    // refreshView stores and dereferences it before creating any listener.
                    switch (type) {
                        case 33:
                            Intent intent = new Intent(activity, AllCyclingRecordActivity.class);
                            intent.putExtra("role_id", rolesProfileResponse.getRoles().getId());
                            startActivity(intent);
                            break;
                        case 32:
                            intent = new Intent(activity, WalletActivity.class);
                            startActivity(intent);
                            break;
                        case 31:
                            intent = new Intent(activity, MyPublishVideoActivity.class);
                            if (isOtherPeople) {
                                intent.putExtra("name", rolesProfileResponse.getRoles().getNickname());
                            }
                            intent.putExtra("role_id", rolesProfileResponse.getRoles().getId());
                            startActivity(intent);
                            break;
                        case 30:
                            intent = LiveListActivity.newIntent(activity, rolesProfileResponse.getRoles().getId());
                            startActivity(intent);
                            break;
                        case 29:
                            if (rolesProfileResponse != null) {
                                Intent listIntent = UserPublishListActivity.newIntent(activity, rolesProfileResponse.getRoles().getId());
                                activity.startActivity(listIntent);
                            }
                            break;
                        case 26:
                            intent = new Intent(activity, PathListActivity.class);
                            intent.putExtra("type", 2);
                            activity.startActivity(intent);
                            break;
                        case 25:
                            // The three rescue list types differ only in the mode argument (3, 2
                            // or 1), and each passes the item title.
                            activity.startActivity(RescueListActivity.newIntent(activity, 3, title));
                            break;
                        case 24:
                            activity.startActivity(RescueListActivity.newIntent(activity, 2, title));
                            break;
                        case 23:
                            activity.startActivity(RescueListActivity.newIntent(activity, 1, title));
                            break;
                        case 22:
                            activity.startActivity(MySubsAlbumListActivity.newIntent(activity));
                            break;
                        case 21:
                            activity.startActivity(MyAlbumListActivity.newIntent(activity));
                            break;
                        case 20:
                            activity.startActivity(MyVoiceActivity.newIntent(activity));
                            break;
                        case 19:
                            activity.startActivity(AudioRecordActivity.newIntent(activity));
                            break;
                        case 16:
                            // Edit mode when the page's role is the signed-in role, view mode
                            // otherwise.
                            intent = ExtraProfileActivity.newIntent(activity, roleId == AppApplication.getCurrentUserRole(activity.getBindIid()).getId() ? ExtraProfileActivity.MODE_EDIT : ExtraProfileActivity.MODE_VIEW, roleId);
                            activity.startActivity(intent);
                            break;
                        case 15:
                            intent = new Intent(activity, SosActivity.class);
                            activity.startActivity(intent);
                            break;
                        case 14:
                            activity.startActivity(new Intent(activity, BuyChargeVideoListActvity.class));
                            break;
                        case 13:
                            activity.startActivity(new Intent(activity, FollowChargeVideoActivity.class));
                            break;
                        case 12:
                            activity.startActivity(new Intent(activity, OutDoorsAccountActivity.class));
                            break;
                        case 11:
                            activity.startActivity(new Intent(activity, SignInActivity.class));
                            break;
                        // Does not open a screen directly. It asks the server first, see
                        // getVipNetWork.
                        case 10:   //vip
                            getVipNetWork();
                            break;
                        case 9:
                            if (rolesProfileResponse != null && rolesProfileResponse.getRoles() != null) {
                                UserRole role = rolesProfileResponse.getRoles();
                                Intent qrIntent = new Intent(activity, QcImageActivity.class);
                                qrIntent.putExtra("user_name", role.getNickname());
                                qrIntent.putExtra("user_signature", role.getSignature());
                                qrIntent.putExtra("extra_interest_name", role.getInterestName());
                                qrIntent.putExtra("extra_interest_id", role.getInterestId());
                                qrIntent.putExtra("role_id", role.getId());
                                qrIntent.putExtra("extra_image_path", role.getImgPath());
                                activity.startActivity(qrIntent);
                            }
                            break;
                        case 8:
                            intent = new Intent(activity, FeedCommentListActivity.class);
                            activity.startActivity(intent);
                            break;
                        case 7:
                            // Coupons always belong to the signed-in role in the bound interest,
                            // not to the profile being shown.
                            intent = CouponsListActivity.newIntent(activity, activity.getBindIid(), AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                            activity.startActivity(intent);
                            break;
                        case 6:
                            intent = new Intent(activity, OutdoorOrderPageActivity.class);
                            activity.startActivity(intent);
                            break;
                        case 5:
                            intent = new Intent(activity, TagsEditActivity.class);
                            intent.putExtra("role_id", roleId);
                            intent.putExtra("role_sex", rolesProfileResponse.getRoles().getSex());
                            activity.startActivity(intent);
                            break;
                        case 4:
                            intent = new Intent(activity, CircleListActivity.class);
                            intent.putExtra("extra_title", "圈子");
                            intent.putExtra("id", roleId);
                            activity.startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(activity, FavoriteActivity.class);
                            activity.startActivity(intent);
                            break;
                        case 2:
                            MyNotesActivity.start(activity, roleId, isOtherPeople);
                            break;
                        case 1:
                            if (rolesProfileResponse != null && rolesProfileResponse.getRoles() != null) {
                                UserRole role = rolesProfileResponse.getRoles();
                                // Opens only when the interest's operate type is 12. Other values
                                // do nothing.
                                if (role.getInterest().getOperateType() == 12) {

                                    intent = JoinedActivitiesActivity.newIntent(activity, role.getInterestId(), role.getId(), role.getUid(), rolesProfileResponse.getRoles().getSex(), isOtherPeople);
                                    activity.startActivity(intent);
                                }
                            }
                            break;
                        case 35:
                            intent = new Intent(activity, ManagePlatformActivity.class);
                            startActivity(intent);
                            break;
                        case 34:
                            intent = new Intent(activity, MyStoreActivity.class);
                            startActivity(intent);
                            break;
                        case 36:
                            BaseUtils.toBarcodeCapture(activity);
                            break;
                        default:
                            BaseUtils.showToast(activity, "尚未实现");
                            break;
                    }
                }


            }

            /**
             * Asks for VIP info for the current role and interest. A successful reply without
             * data1 opens the purchase screen, and any other successful reply opens the VIP
             * screen. Errors go only to the base listener, and the request is sent through the
             * host's executeRequest with false.
             */
            private void getVipNetWork() {
                ApiParam tParam = new ApiParam(AppApplication.getAccessToken());
                tParam.setUrl(Url.VIP_INFO);
                tParam.setResponseClazz(VipResponse.class);
                tParam.putParam("iid", activity.getBindIid());
                tParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                tParam.putParam("uid", AppApplication.getCurrentUserRole(activity.getBindIid()).getUid());
                ApiRequest request = new ApiRequest<VipResponse>(tParam, new MyResponseListener<VipResponse>(activity) {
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
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }
                });
                activity.executeRequest(request, false);
            }
    }

    /**
     * Only marks the page stale. The fetch happens later in onResume or onHiddenChanged, so no
     * request is made while the page is hidden.
     */
    class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            isShouldUpdate = true;
        }
    }
}
