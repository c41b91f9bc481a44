/*
 * Shows a role's profile page and the shop menu tied to it. loadData reads a cached profile JSON
 * from RoleProfileHandler on a background task and renders it through initData, then refresh asks
 * the server for a fresh copy, renders it again and saves it back to the cache. initData sets
 * isOtherPeople. The current user gets the editable name, signature and buyer or seller menu.
 * Another person gets circles and the friend, chat and follow bar. Child activities started for a
 * result report edits to onActivityResult, which patches the cached JSON through
 * updateRoleProfileAsync and updateProfile. A local broadcast sets isShouldUpdate, and onResume or
 * onHiddenChanged then runs a silent refresh.
 */
package com.zenvolio.app.module.shopping.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.qc.QcImageActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.shopping.activity.CouponsListActivity;
import com.zenvolio.app.module.shopping.activity.GoodsFootprintsActivity;
import com.zenvolio.app.module.shopping.activity.GoodsOrdersActivity;
import com.zenvolio.app.module.shopping.activity.MyShoppingAccountActivity;
import com.zenvolio.app.module.shopping.activity.MyStoreActivity;
import com.zenvolio.app.module.shopping.activity.MyTeamLevel1Activity;
import com.zenvolio.app.module.shopping.activity.OpenStoreActivity;
import com.zenvolio.app.module.shopping.activity.ShoppingInvitationFriendActivity;
import com.zenvolio.app.module.shopping.activity.address.AddressManageActivity;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.network.restful.api.request.account.FriendshipsCreateParam;
import com.zenvolio.app.network.restful.api.request.account.FriendshipsDestroyParam;
import com.zenvolio.app.network.restful.api.request.profile.RolesProfileParam;
import com.zenvolio.app.network.restful.api.request.profile.RolesProfileResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.setting.SettingActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.circle.activity.CircleListActivity;
import com.zenvolio.core.collect.activity.FavoriteActivity;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.contacts.activity.FansListActivity;
import com.zenvolio.core.contacts.activity.FollowerListActivity;
import com.zenvolio.core.contacts.activity.FriendApplyVerifyActivity;
import com.zenvolio.core.contacts.activity.UserInfoEditActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.LocalRoleProfile;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.database.handler.RoleProfileHandler;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.RolesClub;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.circle.RolesClubListParam;
import com.zenvolio.core.network.restful.api.request.circle.RolesClubListResponse;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.CircleImageView;

import java.util.List;

/**
 * 个人页
 */
public class BuyerInfoFragment extends SuperFragment implements View.OnClickListener, ContactHandler.ContactChangeListener {
    /**
     * Id of the role being shown. Zero or less means every lookup goes by nickName instead.
     * initData replaces it with the server's id when the profile belongs to someone else, so later
     * requests go by id.
     */
    private long roleId;
    private String nickName;
    /**
     * Raw signature from the profile or from the edit screen. A null or empty value shows
     * placeholder text rather than an empty label.
     */
    private String signatureStr;
    private ImageView avatarCircleIv;
    private CircleImageView avatarImg;
    private TextView signatureTv;
    private TextView nameTv;
    private TextView fansTv;
    private TextView followersTv;
    private TextView feedsTv;
    private TextView myOrdersCountTv;
    /**
     * Label of the bottom-bar button whose text and icon follow type: send message for friends,
     * add friend otherwise.
     */
    private TextView beFriendOrChatTv;
    /**
     * Whole follow or unfollow button. It is hidden for robots and for the official account, and
     * its click handler decides the action from the label text.
     */
    private View followOrCancelFollowLayout;
    private TextView followOrCancelFollowTv;
    private View contentPanelView;
    private String avatarUrl;
    private int sex;//性别
    private int level;//等级
    /**
     * Chat partner handed to ChatActivity. It starts empty, initData fills it for friends, robots
     * and the official account, and onChange replaces it when a friendship is created.
     */
    private Contact contact;
    /**
     * Only sets isShouldUpdate. It is registered in onCreateView and unregistered in onDestroy.
     */
    private UpdateBroadcastReceiver broadcastReceiver;
    //1:好友,2:粉丝,3:非好友非粉丝
    private int type = -1;
    /**
     * When 1, adding a friend directly or returning from the apply screen sets the host activity's
     * result with a type extra.
     */
    private int from;
    private TextView qrCodeTv;
    private TextView mySmallStoreTv;
    /**
     * Set in initData when the profile's uid is 1000. Nothing here resets it to false afterwards.
     */
    private boolean isOfficialRole = false;
    /**
     * Read from the "wheat" argument. A robot always gets the send-message button and never the
     * follow controls.
     */
    private boolean isRobot;
    private LinearLayout errorPage;
    private View bottomBarView;
    private ScrollView scrollView;
    private TextView labelTv;
    private LinearLayout otherMenuLl;
    /**
     * Last profile passed to initData. The menu clicks in onClick read the interest id, nickname
     * and image path from it.
     */
    private RolesProfileResponse response;
    private View buyerMenuView;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * The three task fields are kept only so onDestroy can cancel whatever is still running.
     */
    private AsyncTask loadDataTask;
    private AsyncTask saveRoleProfileTask;
    private LinearLayout otherCircleLl;
    /**
     * Computed by CartUtils from the user's own profile in initData. It switches the shop row, the
     * account entry and the QR code entry between seller and buyer behaviour.
     */
    private boolean isSeller;
    private AsyncTask onActivityResultTask;
    /**
     * Raised by the profile-update broadcast and cleared when onResume or onHiddenChanged starts a
     * refresh. It stays raised while a refresh is already running, so the next resume picks it up.
     */
    private boolean isShouldUpdate;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation so the host app bar already has the right background when the page
        // appears.
        setNavigationBarBackground();
        contact = new Contact();
        // The fragment needs arguments. A missing "roleId" reads as 0, which sends both the cache
        // lookup and the server request by nickname.
        roleId = getArguments().getLong("roleId");
        nickName = getArguments().getString("nickname");

        isRobot = getArguments().getBoolean("wheat");
        from = getArguments().getInt("from");
        // Inflated without attaching to the container, so the layout params read below come from
        // the container's type.
        rootView = layoutInflater.inflate(R.layout.fragment_me_business, container, false);
        contentPanelView = rootView.findViewById(R.id.contentPanel);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        // Inside IndexActivity the page sits above the main bottom bar. The bottom margin equal to
        // main_bottom_bar_height keeps the content from being covered, and the title is cleared in
        // favour of the right-hand icon.
        if (activity instanceof IndexActivity) {
            IndexActivity indexActivity = (IndexActivity) activity;
            indexActivity.setAppBarTitle("");
            indexActivity.setAppBarRightIcon(R.drawable.shopping_profile_new);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            params.setMargins(0, 0, 0, (int) (getResources().getDimension(R.dimen.main_bottom_bar_height)));
            rootView.setLayoutParams(params);
        }
        // Below KitKat the top padding is reduced by the status bar height. This matches
        // setNavigationBarBackground, which uses a plain transparent app bar on those versions
        // instead of the status-bar drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            contentPanelView.setPadding(0, contentPanelView.getPaddingTop() - BaseUtils.getStatusBarHeight(activity), 0, 0);
        }

        signatureTv = (TextView) rootView.findViewById(R.id.signature);
        avatarImg = (CircleImageView) rootView.findViewById(R.id.avatar);
        avatarCircleIv = (ImageView) rootView.findViewById(R.id.ivAvatarCircle);
        fansTv = (TextView) rootView.findViewById(R.id.fans);
        followersTv = (TextView) rootView.findViewById(R.id.followers);
        feedsTv = (TextView) rootView.findViewById(R.id.feedsCountTv);
        nameTv = (TextView) rootView.findViewById(R.id.name);
        View llBeFriendOrChat = rootView.findViewById(R.id.llBeFriendOrChat);
        beFriendOrChatTv = (TextView) rootView.findViewById(R.id.beFriendOrChat);
        myOrdersCountTv = (TextView) rootView.findViewById(R.id.tvMyOrderCount);
        buyerMenuView = rootView.findViewById(R.id.llSelfMenu);
        otherMenuLl = (LinearLayout) rootView.findViewById(R.id.llOtherMenu);
        otherCircleLl = (LinearLayout) rootView.findViewById(R.id.otherCircleLayout);
        followOrCancelFollowLayout = rootView.findViewById(R.id.llFollowOrCancelFollow);
        followOrCancelFollowTv = (TextView) rootView.findViewById(R.id.followOrCancelFollow);
        bottomBarView = rootView.findViewById(R.id.bottomBar);
        //禁止动态分享时隐藏
        if (FunctionConfig.isForbiddenFeedShare(activity.getBindIid())) {
            View feedsPanel = rootView.findViewById(R.id.feedsPanel);
            feedsPanel.setVisibility(View.GONE);
        }
        labelTv = (TextView) rootView.findViewById(R.id.tv_user_label);

        // Robots can't be followed, so the divider and the follow button are removed from the
        // bottom bar.
        if (isRobot) {
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
            followOrCancelFollowLayout.setVisibility(View.GONE);
        }
        llBeFriendOrChat.setOnClickListener(this);
        avatarImg.setOnClickListener(this);
        followOrCancelFollowLayout.setOnClickListener(this);
        // These three panels open the fans, followers and feed lists. The name and signature get
        // listeners later, and only in initData's self branch.
        rootView.findViewById(R.id.fansPanel).setOnClickListener(this);
        rootView.findViewById(R.id.followersPanel).setOnClickListener(this);
        rootView.findViewById(R.id.feedsPanel).setOnClickListener(this);
        //商城
        mySmallStoreTv = (TextView) rootView.findViewById(R.id.tvStartStore);
        qrCodeTv = (TextView) rootView.findViewById(R.id.tvQrCode);
        // The shop menu entries below are always wired up. Whether they are visible depends on
        // buyerMenuView and showShopView, which run after a profile arrives.
        mySmallStoreTv.setOnClickListener(this);
        rootView.findViewById(R.id.tvMyAccount).setOnClickListener(this);
        rootView.findViewById(R.id.tvAddressMgr).setOnClickListener(this);
        rootView.findViewById(R.id.tvMyTeam).setOnClickListener(this);
        rootView.findViewById(R.id.tvMyOrder).setOnClickListener(this);
        rootView.findViewById(R.id.tvMyFootprint).setOnClickListener(this);
        rootView.findViewById(R.id.tvQrCode).setOnClickListener(this);
        rootView.findViewById(R.id.tvCircle).setOnClickListener(this);
        rootView.findViewById(R.id.tvGoodsCollection).setOnClickListener(this);
        rootView.findViewById(R.id.tvSystemSetting).setOnClickListener(this);

        // The receiver only raises a flag, so a broadcast received while the page is in the
        // background costs nothing until the page is shown again. Registration here must stay
        // paired with the unregister call in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new UpdateBroadcastReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("LocalBroadcastUtils.ACTION_PROFILE_UPDATE");
        localBroadcastManager.registerReceiver(broadcastReceiver, localIntentFilter);

        // Lets onChange switch the bottom button to chat when a friendship is created elsewhere.
        // The listener is removed in onDestroy.
        ContactHandler.getInstance().addListener(this);

        errorPage = (LinearLayout) rootView.findViewById(R.id.error_page);
        // The retry view restores the content panel and requests again with the loading panel on,
        // so a second failure shows this error page again.
        errorPage.addView(EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.reload,
                "加载失败，请重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorPage.setVisibility(View.GONE);
                        contentPanelView.setVisibility(View.VISIBLE);
                        refresh(roleId, nickName, true);
                    }
                }, "重新加载"));

        // Starts the cache-then-network load. It returns at once, and the views stay unfilled
        // until the cached or server profile arrives.
        loadData();
        return rootView;
    }

    /**
     * Applies a remark to the displayed name for other people only, falling back to nickName when
     * the remark is empty. It also forwards the value to the host activity, which must be
     * PersonalProfileActivity.
     */
    public void setRemark(String remark) {
        if (isOtherPeople) {
            if(TextUtils.isEmpty(remark)) {
                remark = nickName;
            }

            nameTv.setText(remark);

            ((PersonalProfileActivity) getActivity()).setRemark(roleId,remark);
        }
    }

    private void showShopView() {
        // A seller gets the divider, the team entry, the QR code entry and the my-shop label.
        if (isSeller) {
            rootView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tvMyTeam).setVisibility(View.VISIBLE);
            mySmallStoreTv.setText("我的小店");
            qrCodeTv.setVisibility(View.VISIBLE);
        } else {
            // For a non-seller, the shop row is hidden when the app is bound to a company interest
            // (id not 0) and the current role's interest operate type is not 15. Otherwise the row
            // shows the open-a-shop label. The QR code entry is hidden either way.
            if (BaseUtils.getCompanyInterestId(activity) != 0
                    && AppApplication.getCurrentUserRole(activity.getBindIid()).getInterest().getOperateType() != 15) {
                rootView.findViewById(R.id.line2).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                mySmallStoreTv.setText("我要开店");
            }
            //商城
            qrCodeTv.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // The task is stored so onDestroy can cancel it. The background step touches only the
        // local database and the current role's id, never a view.
        BaseUtils.executeAsyncTask(loadDataTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                // The cache is keyed by the current user's role id plus either the target roleId
                // or, when roleId is 0 or less, the nickname.
                return roleId > 0 ? RoleProfileHandler.getRoleProfileByRoleId(AppApplication
                        .getCurrentUserRole(activity.getBindIid()).getId(), roleId)
                        : RoleProfileHandler.getRoleProfileByNickname(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), nickName);
            }

            @Override
            protected void onPostExecute(String profileStr) {
                // A cache hit renders at once, before the network answer arrives.
                if (profileStr != null) {
                    RolesProfileResponse response = MyGsonUtils.fromJson(profileStr, RolesProfileResponse.class);
                    initData(response);
                }

                // After a cache hit the refresh runs silently, so a network failure keeps the
                // cached view. After a miss it runs with the loading panel, so a failure replaces
                // the empty page with the error page.
                if (profileStr != null) {
                    refresh(roleId, nickName, false);
                } else {
                    refresh(roleId, nickName, true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sellers open their store with the name and image from the loaded profile. Others go
            // to the open-store screen.
            case R.id.tvStartStore:
                if (isSeller) {
                    startActivity(MyStoreActivity.newIntent(getActivity(),
                            roleId, response.getRoles().getInterestId(), response
                                    .getRoles().getNickname(), response.getRoles()
                                    .getImgPath()));
                } else {
                    startActivity(OpenStoreActivity.newIntent(getActivity(), roleId));
                }
                break;
            case R.id.tvMyAccount:
                //我的钱包或者优惠券
                if (isSeller) {
                    // The same entry opens the shopping account for sellers and the coupon list
                    // for buyers, both scoped to the profile's interest id.
                    startActivity(MyShoppingAccountActivity.newIntent(getActivity(),
                            response.getRoles().getInterestId(), roleId));
                } else {
                    startActivity(CouponsListActivity.newIntent(getActivity(),
                            response.getRoles().getInterestId(), roleId));
                }
                break;
            case R.id.tvAddressMgr:
                startActivity(new Intent(getActivity(), AddressManageActivity.class));
                break;
            case R.id.tvMyTeam:
                startActivity(MyTeamLevel1Activity.newIntent(getActivity(),
                        response.getRoles().getInterestId(), roleId));
                break;
            case R.id.tvMyOrder:
                startActivity(GoodsOrdersActivity.newIntent(getActivity(), response.getRoles().getInterestId(), roleId));
                break;
            case R.id.tvMyFootprint:
                startActivity(GoodsFootprintsActivity.newIntent(getActivity(), response.getRoles().getInterestId(), roleId));
                break;
            // Sellers get the invitation screen built from their profile fields. For buyers the QR
            // screen opens only once response and its roles are loaded, and a click before that
            // does nothing.
            case R.id.tvQrCode:
                if (isSeller) {
                    Intent intent = ShoppingInvitationFriendActivity.newIntent(getActivity(),
                            roleId, response.getRoles().getInterestId(),
                            response.getRoles().getImgPath(), response.getRoles()
                                    .getNickname(),
                            response.getRoles()
                                    .getSignature());
                    startActivity(intent);
                } else {
                    if (response != null && response.getRoles() != null) {
                        UserRole user = response.getRoles();
                        Intent intent = new Intent(getActivity(), QcImageActivity.class);
                        intent.putExtra("user_name", user.getNickname());
                        intent.putExtra("user_signature", user.getSignature());
                        intent.putExtra("extra_interest_name", user.getInterestName());
                        intent.putExtra("extra_interest_id", user.getInterestId());
                        intent.putExtra("role_id", user.getId());
                        intent.putExtra("extra_image_path", user.getImgPath());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tvCircle: {
                Intent intent = new Intent(getActivity(), CircleListActivity.class);
                intent.putExtra("extra_title", "圈子");
                intent.putExtra("id", roleId);
                startActivity(intent);
                break;
            }
            case R.id.tvGoodsCollection:
                // Started for a result with request code 6.
                startActivityForResult(new Intent(activity, FavoriteActivity.class), 6);
                break;
            case R.id.tvSystemSetting:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            // For another person the avatar opens an image viewer, with a 60x60 thumbnail URL and
            // the full avatarUrl. For the user's own profile it opens the edit screen.
            case R.id.avatar:
                if (isOtherPeople) {
                    BaseUtils.viewSingleImage(getActivity(), BaseUtils.transformImageUrl(avatarUrl, 60, 60), avatarUrl, true);
                } else {
                    editPersonalProfile();
                }
                break;
            case R.id.fansPanel: {
                // Fans use request code 3 and followers use 2, each keyed by the shown roleId.
                Intent intent = new Intent(getActivity(), FansListActivity.class);
                intent.putExtra("role_id", roleId);
                startActivityForResult(intent, 3);
                break;
            }
            case R.id.followersPanel: {
                Intent intent = new Intent(getActivity(), FollowerListActivity.class);
                intent.putExtra("role_id", roleId);
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.feedsPanel:
                // Declared in this case but visible to the later cases too, because all cases of a
                // switch share one block scope. The llBeFriendOrChat case reuses it after
                // assigning it first.
                Intent intent = new Intent(activity, FeedListActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("id", roleId);
                intent.putExtra("name", nickName);
                intent.putExtra("extra_title", "动态");
                // Feeds open in role mode (type 1) with the role's id and name, using request code
                // 100.
                startActivityForResult(intent, 100);
                break;
            case R.id.llBeFriendOrChat:
                // Robots always open chat with the current contact, whatever type holds.
                if (isRobot) {
                    intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("contact", contact);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                }
                // Neither friend nor fan (3) goes through the verification screen with request
                // code 5. A friend (1) opens chat. A fan (2) is sent a friend request directly.
                // While type is still -1, the click does nothing.
                if (type == 3) {
                    Intent apply = new Intent(getActivity(), FriendApplyVerifyActivity.class);
                    apply.putExtra("role_id", roleId);
                    startActivityForResult(apply, 5);
                } else if (type == 1) {
                    Intent intent2 = new Intent(getActivity(), ChatActivity.class);
                    intent2.putExtra("from", 1);
                    intent2.putExtra("contact", contact);
                    intent2.putExtra("type", 1);
                    startActivity(intent2);
                } else if (type == 2) {
                    addFriend(roleId);
                }
                break;
            case R.id.llFollowOrCancelFollow:
                // The label text is the only record of the follow state. Every place that sets
                // this label must use exactly these two strings, or the click stops doing
                // anything.
                if (followOrCancelFollowTv.getText().equals("添加关注")) {
                    setFollow(roleId);
                } else if (followOrCancelFollowTv.getText().equals("取消关注")) {
                    setCancelFollow(roleId);
                }
                break;
            case R.id.signature:
            case R.id.name:
                // These listeners are attached only in initData's self branch, so the check is a
                // second guard against editing someone else's profile.
                if (!isOtherPeople) {
                    editPersonalProfile();
                }
                break;
        }
    }

    /**
     * Request code 1 tells onActivityResult to read back extra_signature, extra_avatar_url,
     * user_sex and user_name from the edit screen.
     */
    private void editPersonalProfile() {
        Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
        intent.putExtra("role_id", roleId);
        intent.putExtra("extra_signature", signatureStr);
        intent.putExtra("extra_avatar_url", avatarUrl);
        intent.putExtra("user_name", nickName);
        intent.putExtra("user_sex", sex);
        intent.putExtra("extra_level", level);
        intent.putExtra("extra_other_people", isOtherPeople);
        startActivityForResult(intent, 1);
    }

    private void getCircles(boolean showLoadingPanel) {
        // Asks for up to 100 clubs of roleId, with the home-page flag set and a query timestamp of
        // 0.
        RolesClubListParam param = new RolesClubListParam(AppApplication.getAccessToken());
        param.setApiIsHomePage(true);
        param.setApiNumber(100);
        param.setApiRid(roleId);
        param.setApiQueryTimestamp(0l);
        executeRequest(new ApiRequest<RolesClubListResponse>(param,
                new MyResponseListener<RolesClubListResponse>(activity) {
                    @Override
                    public void onResponse(RolesClubListResponse response) {
                        super.onResponse(response);

                        // A failed response, an empty or null list and a network error all show
                        // the same empty-circle text. The list container becomes visible only when
                        // at least one club exists.
                        if (!response.isSuccess()) {
                            rootView.findViewById(R.id.tvCircleEmptyText).setVisibility(View.VISIBLE);
                            return;
                        }
                        List<RolesClub> rolesClubs = response.getRolesClubs();
                        if (rolesClubs != null && rolesClubs.size() > 0) {
                            otherCircleLl.setVisibility(View.VISIBLE);
                            showCircles(rolesClubs);
                        } else {
                            rootView.findViewById(R.id.tvCircleEmptyText).setVisibility(View.VISIBLE);
                        }
                    }
                },
                new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        rootView.findViewById(R.id.tvCircleEmptyText).setVisibility(View.VISIBLE);
                    }
                }), showLoadingPanel);
    }

    /**
     * Fills otherCircleLl with rows of three club cells. Old rows are removed first, so a repeated
     * call does not stack duplicates.
     */
    private void showCircles(final List<RolesClub> rolesClubs) {
        int column = 0;
        LinearLayout linearLayout = null;
        LinearLayout cLine = null;
        TextView cTv = null;
        ImageView cIv = null;
        otherCircleLl.removeAllViews();
        for (int i = 0; i < rolesClubs.size(); i++) {
            final RolesClub club = rolesClubs.get(i);
            // A new row starts at every index divisible by 3. With 7 clubs, rows start at i = 0, 3
            // and 6, and the last row fills only its first slot. Unused slots keep the visibility
            // they were inflated with.
            if (i % 3 == 0) {
                linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.list_item_line_circle_personal, null);
                otherCircleLl.addView(linearLayout);
                // The row is inflated without a parent. Once addView gives it LinearLayout params,
                // the cast works, and every row after the first gets a top margin.
                if (otherCircleLl.getChildCount() != 1) {
                    ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.buyer_page_vertical_padding_top);
                }
                column = 0;
            }
            switch (column) {
                case 0:
                    cLine = (LinearLayout) linearLayout.findViewById(R.id.llClub1);
                    cTv = (TextView) cLine.findViewById(R.id.tvClub1);
                    cIv = (ImageView) cLine.findViewById(R.id.ivClub1);
                    break;
                case 1:
                    cLine = (LinearLayout) linearLayout.findViewById(R.id.llClub2);
                    cTv = (TextView) cLine.findViewById(R.id.tvClub2);
                    cIv = (ImageView) cLine.findViewById(R.id.ivClub2);
                    break;
                case 2:
                    cLine = (LinearLayout) linearLayout.findViewById(R.id.llClub3);
                    cTv = (TextView) cLine.findViewById(R.id.tvClub3);
                    cIv = (ImageView) cLine.findViewById(R.id.ivClub3);
                    break;
            }
            // Only filled slots are made visible. Each one opens the club's info screen along with
            // its chat channel id.
            cLine.setVisibility(View.VISIBLE);
            cLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CircleInfoActivity.class);
                    intent.putExtra("apiCid", club.getClub().getId());
                    intent.putExtra("channel_id", ChatActivity.getClubChatChannelId(club.getClub().getId()));
                    startActivity(intent);
                }
            });
            cTv.setText(club.getClub().getClubName());

            // 设置头像
            Glide.with(this)
                    .load(BaseUtils.transformImageUrl(club.getClub().getImgPath(), 34, 34))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder_circle)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(activity))
                    .into(cIv);

            column++;
        }
    }

    private void addFriend(long roleId) {
        // Sends a friend request to this role with an empty message. The page is only updated when
        // the server reports the two are now friends.
        FriendsApplyParam param = new FriendsApplyParam(AppApplication.getAccessToken());
        param.setApiApplyId(roleId);
        param.setApiMessage("");
        executeRequest(new ApiRequest<FriendsApplyResponse>(param, new MyResponseListener<FriendsApplyResponse>(getActivity()) {
            @Override
            public void onResponse(FriendsApplyResponse response) {
                super.onResponse(response);
                if (!response.isSuccess()) {
                    return;
                }
                // An immediate friendship switches the button to chat and the follow label to
                // unfollow, then tells the me page its counts changed.
                if (response.isFriend()) {
                    type = 1;
                    beFriendOrChatTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                    beFriendOrChatTv.setText("发消息");
                    followOrCancelFollowTv.setText("取消关注");
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    BaseUtils.showToast(getActivity(), "添加好友成功");
                }

                // Runs on any successful response, whether or not the friendship was created yet.
                if (from == 1) {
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

    private boolean isRefreshing;

    /**
     * Fetches the profile by roleId when it is positive, otherwise by nickname, within the current
     * role's interest. isRefreshing is cleared on both success and error, which lets onResume and
     * onHiddenChanged refresh again.
     */
    private void refresh(long roleId, String nickname, final boolean showLoadingPanel) {
        isRefreshing = true;
        RolesProfileParam param = new RolesProfileParam();
        if (roleId > 0) {
            param.setApiRid(roleId);
        } else {
            param.setApiNickname(nickname);
        }
        param.setApiInterestId(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        executeRequest(new ApiRequest<RolesProfileResponse>(param,
                new MyResponseListener<RolesProfileResponse>(getActivity()) {
                    @Override
                    public void onResponse(RolesProfileResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // initData runs before the save, so nickName here already holds the
                            // server's nickname, and the cache row is keyed by the server's role
                            // id.
                            initData(response);

                            saveRoleProfile(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                                    response.getRoles().getId(),
                                    nickName, MyGsonUtils.toJson(response));
                        } else {
                            // Failures during a silent refresh leave whatever is on screen. Only a
                            // refresh with the loading panel swaps in the error page and hides the
                            // bottom bar.
                            if (showLoadingPanel) {
                                errorPage.setVisibility(View.VISIBLE);
                                contentPanelView.setVisibility(View.GONE);
                                bottomBarView.setVisibility(View.GONE);
                            }
                        }
                        isRefreshing = false;
                    }
                }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isRefreshing = false;

                if (showLoadingPanel) {
                    errorPage.setVisibility(View.VISIBLE);
                    contentPanelView.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.GONE);
                }
            }
        }), showLoadingPanel);
    }

    /**
     * Builds the cache row on the calling thread and writes it on a background task, which
     * onDestroy can cancel.
     */
    private void saveRoleProfile(final long myRoleId,final long roleId,final String roleNickName,final String profileStr) {
        final LocalRoleProfile profile = new LocalRoleProfile();
        profile.setMyRoleId(myRoleId);
        profile.setRoleId(roleId);
        profile.setRoleNickName(roleNickName);
        profile.setProfileStr(profileStr);
        BaseUtils.executeAsyncTask(saveRoleProfileTask = new AsyncTask<Object, Object, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                RoleProfileHandler.saveRoleProfile(profile);
                return null;
            }
        });
    }

    private boolean isOtherPeople;

    /**
     * Renders a profile and derives page state from it. This is the single place that sets
     * isOtherPeople, response and the cached name, sex, signature, avatar and level fields.
     */
    private void initData(final RolesProfileResponse response) {
        this.response = response;
        // The profile is someone else's exactly when its role id differs from the current user's
        // role id in this bound instance.
        isOtherPeople = response.getRoles().getId() != AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
        if (isOtherPeople) {
            // Taking the server's id means a page opened by nickname switches to id-based lookups
            // for later refreshes and cache reads.
            roleId = response.getRoles().getId();
            if(getActivity() instanceof PersonalProfileActivity) {
                // Remarks are looked up with type 1 and the role id as a string. An empty remark
                // falls back to the server nickname before the host title is set.
                String remark = RemarksHandler.getRemark(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), 1, roleId+"");
                if (TextUtils.isEmpty(remark)) {
                    remark = response.getRoles().getNickname();
                }
                ((PersonalProfileActivity)getActivity()).setRemark(roleId, remark);
            }
            ((RelativeLayout.LayoutParams) scrollView.getLayoutParams()).bottomMargin = DeviceUtils.dip2px(54);
            bottomBarView.setVisibility(View.VISIBLE);
            otherMenuLl.setVisibility(View.VISIBLE);
            getCircles(false);
        } else {
            // Only on the user's own profile do the name and signature look and act clickable,
            // leading to the edit screen.
            rootView.findViewById(R.id.name).setBackgroundResource(R.drawable.item_ground);
            rootView.findViewById(R.id.signature).setBackgroundResource(R.drawable.item_ground);
            rootView.findViewById(R.id.name).setOnClickListener(this);
            rootView.findViewById(R.id.signature).setOnClickListener(this);
            buyerMenuView.setVisibility(View.VISIBLE);
            // The seller check runs only here, so for another person isSeller stays false.
            isSeller = CartUtils.isSeller(response.getRoles());
            showShopView();
        }

        avatarUrl = response.getRoles().getImgPath();
        nickName = response.getRoles().getNickname();
        sex = response.getRoles().getSex();
        signatureStr = response.getRoles().getSignature();
        level = response.getRoles().getLevel();

        String label = response.getRoles().getLabel();
        if (TextUtils.isEmpty(label)) {
            labelTv.setVisibility(View.GONE);
        } else {
            labelTv.setVisibility(View.VISIBLE);
            labelTv.setText(label);
        }
        //展示备注名，如果无备注，然后展示姓名
        String remarkNickName = RemarksHandler.getRemark(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), 1, roleId+"");
        if (isOtherPeople && !TextUtils.isEmpty(remarkNickName)) {
            nameTv.setText(remarkNickName);
        } else {
            nameTv.setText(nickName);
        }

        // Empty signatures read "暂无签名" (no signature yet) for other people and "编辑签名" (edit
        // signature) for the user's own page.
        if (signatureStr != null && !signatureStr.isEmpty()) {
            signatureTv.setText(signatureStr);
        } else if (isOtherPeople) {
            signatureTv.setText("暂无签名");
        } else {
            signatureTv.setText("编辑签名");
        }

        followersTv.setText(String.valueOf(response.getDynamic().getFollowNum()));
        fansTv.setText(String.valueOf(response.getDynamic().getFansNum()));
        feedsTv.setText(String.valueOf(response.getDynamic().getFeedNum()));

        // The order badge appears only for a positive count, so 0 hides it.
        if (response.getDynamic().getOrderNum() > 0) {
            myOrdersCountTv.setVisibility(View.VISIBLE);
            myOrdersCountTv.setText(String.valueOf(response.getDynamic().getOrderNum()));
        } else {
            myOrdersCountTv.setVisibility(View.GONE);
        }

        // The official account (uid 1000) gets a transparent corner badge. Other accounts get the
        // man icon when sex is 1 and the woman icon for any other value.
        if (response.getRoles().getUid() == 1000) {//是官方账号
            avatarImg.setDrawableRightBottomResource(R.color.transparent);
        } else {
            avatarImg.setDrawableRightBottomResource(sex == 1 ?
                    R.drawable.user_man : R.drawable.user_woman);
        }

        avatarCircleIv.setImageResource(sex == 1 ? R.drawable.man_ic_line : R.drawable.women_ic_line);
        // The avatar loads as a 60x60 thumbnail URL, cached on disk and cropped to a circle, with
        // a placeholder until it arrives.
        Glide.with(this)
                .load(BaseUtils.transformImageUrl(avatarUrl, 60, 60))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placeholder_me_avatar)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(activity))
                .into(avatarImg);

        avatarImg.setOnClickListener(this);

        // The relationship bar is set up only for other people and only inside
        // PersonalProfileActivity. Elsewhere type stays -1 and the chat button does nothing.
        if (isOtherPeople && getActivity() instanceof PersonalProfileActivity) {
            if (response.getRoles().getUid() == 1000l) {
                //官方账号
                isOfficialRole = true;
                nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_personal_v, 0);
            } else {
                nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Friends, robots and the official account all count as chattable (type 1), and only
            // they fill contact for ChatActivity. Followers become 2 and everyone else 3.
            if (response.getRoles().isFriend() || isRobot || isOfficialRole) {
                contact.setId(response.getRoles().getId());
                contact.setUserId(response.getRoles().getUid());
                contact.setImgPath(response.getRoles().getImgPath());
                contact.setNickename(response.getRoles().getNickname());

                setBeFriendOrChatText(1);
            } else if (response.getRoles().isFollower()) {
                setBeFriendOrChatText(2);
            } else {
                setBeFriendOrChatText(3);
            }

            // The official account can't be unfollowed or followed, so its button is hidden.
            // Otherwise the label and icon show the current follow state, which the click handler
            // reads back.
            if (isOfficialRole) {
                followOrCancelFollowLayout.setVisibility(View.GONE);
            } else if (response.getRoles().isFollow()) {
                followOrCancelFollowTv.setText("取消关注");
                followOrCancelFollowTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_less, 0, 0, 0);
            } else {
                followOrCancelFollowTv.setText("添加关注");
                followOrCancelFollowTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_attention, 0, 0, 0);
            }

        }
    }

    /**
     * Stores the relationship type and sets the button to match. Robots only get the chat label,
     * and this returns before type is stored or the bottom bar is shown.
     */
    private void setBeFriendOrChatText(int type) {
        if (isRobot) {
            beFriendOrChatTv.setText("发消息");
            beFriendOrChatTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
            return;
        }
        bottomBarView.setVisibility(View.VISIBLE);
        this.type = type;
        switch (type) {
            case 1:
                beFriendOrChatTv.setText("发消息");
                beFriendOrChatTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                break;
            case 2:
            case 3:
                beFriendOrChatTv.setText("加好友");
                beFriendOrChatTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_add, 0, 0, 0);
                break;
        }
    }

    private void setFollow(long roleId) {
        // Follows roleId. On success the label becomes unfollow and the me page is told its counts
        // changed.
        FriendshipsCreateParam param = new FriendshipsCreateParam(AppApplication.getAccessToken());
        param.setApiRid(roleId);
        executeRequest(new ApiRequest<FriendshipsCreateResponse>(param, new MyResponseListener<FriendshipsCreateResponse>(getActivity()) {
            @Override
            public void onResponse(FriendshipsCreateResponse response) {
                super.onResponse(response);
                if (!response.isSuccess()) {
                    return;
                }
                followOrCancelFollowTv.setText("取消关注");
                followOrCancelFollowTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_less, 0, 0, 0);
                LocalBroadcastUtils.notifyMePageDataChanged();
                if (getActivity() instanceof PersonalProfileActivity) {
                    // A follow can complete a mutual relationship. When the server reports a
                    // friendship, the chat button is enabled straight away.
                    if (response.isFriend()) {
                        type = 1;
                        beFriendOrChatTv.setText("发消息");
                        beFriendOrChatTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                        BaseUtils.showToast(getActivity(), "你们已经是好友了，开始愉快的聊天吧");
                    }
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The failure toast appears only while the network is connected.
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    private void setCancelFollow(long roleId) {
        // Unfollows roleId and, on success, resets the label to follow, which the next click will
        // read.
        FriendshipsDestroyParam param = new FriendshipsDestroyParam(AppApplication.getAccessToken());
        param.setApiRid(roleId);
        executeRequest(new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(getActivity()) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (!response.isSuccess()) {
                    return;
                }
                followOrCancelFollowTv.setText("添加关注");
                followOrCancelFollowTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_attention, 0, 0, 0);
                LocalBroadcastUtils.notifyMePageDataChanged();
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Only records that the profile changed. The actual refresh waits until the page is visible
     * again.
     */
    class UpdateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isShouldUpdate = true;
        }
    }

    /**
     * 刷新数据
     *
     * @param json
     * @param nickName
     * @param sex
     * @param signature
     */
    private void updateProfile(String json, long roleId, String nickName, int sex, String signature, String avatarUrl, int picturesNum, int videosNum, int favoriteNum, String backgroundImgPath) {
        // Applies edited values on top of a cached profile JSON, then renders and re-saves it.
        // Nickname and signature are always overwritten. For sex and the counts, -1 means keep the
        // cached value, and for avatar and background, null does.
        RolesProfileResponse response = MyGsonUtils.fromJson(json, RolesProfileResponse.class);
        response.getRoles().setNickname(nickName);
        if (sex != -1)
            response.getRoles().setSex(sex);
        response.getRoles().setSignature(signature);
        if (avatarUrl != null) {
            response.getRoles().setImgPath(avatarUrl);
        }
        if (picturesNum != -1) {
            response.getDynamic().setPicturesNum(picturesNum);
        }
        if (videosNum != -1) {
            response.getDynamic().setVideosNum(videosNum);
        }
        if (favoriteNum != -1) {
            response.getDynamic().setFavoriteNum(favoriteNum);
        }
        if (backgroundImgPath != null) {
            response.getRoles().setBackgroundImgPath(backgroundImgPath);
        }
        initData(response);

        // Saved under the current user's role id and the given roleId, with the new nickname as
        // the stored name.
        saveRoleProfile(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                roleId, nickName, MyGsonUtils.toJson(response));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Needs both video and image counts. If either extra is missing (-1), nothing is
            // updated.
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    final int videosNum = data.getIntExtra("extra_video_count", -1);
                    final int picturesNum = data.getIntExtra("extra_image_count", -1);

                    if (videosNum != -1 && picturesNum != -1) {
                        updateRoleProfileAsync(nickName, picturesNum, videosNum, -1, null);
                    }
                }
                break;
            case 5:
                // Runs for any result code. The button is switched to the unfollow label, and when
                // from is 1 the host result is marked with type 2.
                followOrCancelFollowTv.setText("取消关注");
                if (from == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Reached from editPersonalProfile. Views are updated right away from the
                    // returned extras, and the cache is updated afterwards.
                    signatureStr = data.getStringExtra("extra_signature");
                    if (signatureStr != null && !signatureStr.isEmpty()) {
                        signatureTv.setText(signatureStr);
                    } else if (isOtherPeople) {
                        signatureTv.setText("暂无签名");
                    } else {
                        signatureTv.setText("编辑签名");
                    }
                    String imgPath = data.getStringExtra("extra_avatar_url");
                    // TextUtils.equals treats two nulls as equal, so the avatar is reloaded only
                    // when the URL actually changed.
                    if (!TextUtils.equals(avatarUrl, imgPath)) {
                        avatarUrl = imgPath;
                        Glide.with(this)
                                .load(BaseUtils.transformImageUrl(avatarUrl, 60, 60))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.placeholder_me_avatar)
                                .centerCrop()
                                .bitmapTransform(new CircleCropTransformation(activity))
                                .into(avatarImg);
                    }
                    // A missing sex extra defaults to 1.
                    sex = data.getIntExtra("user_sex", 1);
                    // The old nickname is passed as the cache key, because a profile cached by
                    // nickname (roleId 0 or less) is still stored under the name it had before the
                    // edit.
                    String tempNick = nickName;
                    nickName = data.getStringExtra("user_name");
                    nameTv.setText(nickName);
                    updateRoleProfileAsync(tempNick, -1, -1, -1, null);
                }
                break;
        }
    }

    /**
     * 刷新数据
     *
     * @param nickName 需要刷新数据的访问标识
     */
    private void updateRoleProfileAsync(final String nickName,
                                        final int picturesNum,
                                        final int videosNum,
                                        final int favoriteNum, final String backgroundImgPath) {

        // Reads the cached JSON off the main thread, then calls updateProfile on the main thread
        // with the fragment's current fields. When nothing is cached, only the views the caller
        // already changed show the edit.
        BaseUtils.executeAsyncTask(onActivityResultTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                // The lookup key follows loadData: roleId when positive, otherwise the nickName
                // parameter, not the field.
                return roleId > 0 ? RoleProfileHandler.getRoleProfileByRoleId(AppApplication
                        .getCurrentUserRole(activity.getBindIid()).getId(), roleId)
                        : RoleProfileHandler.getRoleProfileByNickname(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), nickName);
            }

            @Override
            protected void onPostExecute(String profileStr) {
                if (profileStr != null) {
                    updateProfile(profileStr, roleId,
                            BuyerInfoFragment.this.nickName,
                            BuyerInfoFragment.this.sex,
                            BuyerInfoFragment.this.signatureStr,
                            BuyerInfoFragment.this.avatarUrl,
                            picturesNum, videosNum, favoriteNum, backgroundImgPath);
                }
            }
        });
    }

    /**
     * Handles only change type 0 for the shown role. type is set to 1 on the calling thread, while
     * the views and contact are updated on the UI thread, so the callback may arrive on any
     * thread.
     */
    @Override
    public void onChange(int type, final Contact contact) {
        if (type != 0) {
            return;
        }
        if (contact.getId() == roleId) {
            this.type = 1;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    beFriendOrChatTv.setText("发消息");
                    beFriendOrChatTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                    BuyerInfoFragment.this.contact = contact;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the refresh starts. If a refresh is already running, the flag
        // stays set and is handled on a later resume.
        if (isShouldUpdate && !isRefreshing) {
            isShouldUpdate = false;
            refresh(roleId, nickName, false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing or hiding a fragment with show or hide does not trigger onResume, so this
        // applies the same deferred refresh when the page becomes visible.
        if (!hidden && isShouldUpdate && !isRefreshing) {
            isShouldUpdate = false;
            refresh(roleId, nickName, false);
        }
    }

    @Override
    public void onDestroy() {
        // The listener and broadcast receiver are released and the pending tasks are cancelled
        // with interruption before the superclass teardown.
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

        localBroadcastManager.unregisterReceiver(broadcastReceiver);

        super.onDestroy();
    }

    public void setNavigationBarBackground() {
        // Does nothing until activity is set, and the host must be an AppBarActivity. KitKat and
        // newer get the status-bar background drawable, and older versions get a transparent app
        // bar.
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((AppBarActivity) activity).setAppBarBackgroundResource(R.drawable.appbar_bg_only_status_bar);
            } else {
                ((AppBarActivity) activity).setAppBarBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
