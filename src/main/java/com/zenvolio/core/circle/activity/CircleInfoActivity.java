/*
 * Shows a club's profile screen: logo, tags, description, announcement, creator, up to four member
 * avatars, latest feed and a bottom button that opens chat or sends a join request. On start it
 * fills the screen from a JSON copy cached in SharedPreferences, then requests the profile from
 * the server, redraws and overwrites the cache on success. processResponse is the single place
 * that turns a ClubsProfileResponse into view state and fills the club, members, creater and
 * clubsProfileResponse fields that the click handlers read. Screens started for a result report
 * back through request codes 100–105, which either patch the views directly or fetch the profile
 * again.
 */
package com.zenvolio.core.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.database.handler.CircleHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentNews;
import com.zenvolio.core.feed.bean.FeedContentRepost;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.network.restful.api.request.circle.ClubsMembersApplyParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubsProfileResponse;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scroll callbacks only to fade the app bar's background colour in as the content
 * scrolls.
 */
public class CircleInfoActivity extends AppBarActivity implements ObservableScrollViewCallbacks{

    /**
     * Club id from the "apiCid" extra, or 0 when the extra is missing; it is the request
     * parameter, the cache key suffix and the id passed on to the settings and join flows.
     */
    private long apiCid;
    /**
     * Only read here to be passed on to the settings screen.
     */
    private String channelId;
    /**
     * Stays null until the first processResponse call, so click handlers check it before use.
     */
    private Club club;

    private ImageView clubLogoIv;
    private TextView clubTagsTv;
    private TextView descTv;
    private TextView memberCountTv;
    private ImageView member1Iv;
    private ImageView member2Iv;
    private ImageView member3Iv;
    private ImageView member4Iv;

    private TextView createrTv;//圈主昵称
    private ImageView createrIv;//圈主头像
    private TextView dynamicTv;//圈子动态
    private ImageView dynamicIv;//圈子动态的图片
    private TextView locationTv;
    private TextView announcementTv;//圈子公告
    private ImageView announcementIv;//圈子公告的图片

    private TextView inviteTv;

    private TextView chatOrJoinTv;//底部按钮文字
    private ImageView bottomIv;//底部按钮的图片

    /**
     * Set together with clubsProfileResponse in processResponse, so a non-null members list means
     * the response is also set.
     */
    private List<ClubMember> members;
    /**
     * The first member whose club role is 1; stays null if the list has no such member.
     */
    private ClubMember creater;

    private ClubsProfileResponse clubsProfileResponse;

    /**
     * Private preferences file named after this class, holding one cached profile JSON per club
     * id.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Scroll distance, in the same units as scrollY, over which the app bar goes from clear to
     * opaque; only its second half changes the alpha.
     */
    private float parallaxImageHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_info_detail);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        // Alpha 0 gives a fully transparent bar until onScrollChanged raises it.
        setAppBarBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.blue)));
        setAppBarTitle("圈子信息");
        setAppBarTransparent();
        // Missing extra gives 0, which still goes into the request and the cache key.
        apiCid = getIntent().getLongExtra("apiCid", 0);
        channelId = getIntent().getStringExtra("channel_id");
        sharedPreferences = getSharedPreferences(CircleInfoActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        // Posting a message instead of calling initView directly makes view binding and data
        // loading run on a later turn of the main looper, after onCreate has returned.
        handler.sendEmptyMessage(0);
        parallaxImageHeight = 160;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //换肤
        if (bindIid == 1000){
            setAppBarLeftIcon(R.drawable.appbar_feed_back);
            setAppBarTitleColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Only what == 0 is handled; it triggers the one-time initView call posted from onCreate.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                initView();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Required by ObservableScrollViewCallbacks; only scroll position changes are used here.
     */
    @Override
    public void onDownMotionEvent() {

    }

    /**
     * Required by the interface; nothing happens at the end of a touch.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Computes the app bar alpha from scrollY alone and ignores the two boolean flags.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean b, boolean b1) {
        //改变appbar的透明度
        int baseColor = getResources().getColor(R.color.blue);
        float alpha = 0;
        // Alpha stays 0 for the first half of parallaxImageHeight and rises linearly over the
        // second half.
        if (scrollY > parallaxImageHeight / 2){
            // With height 160 and scrollY 120: max(0, 40) / 80 = 0.5, then 1 − 0.5 gives alpha
            // 0.5. At scrollY 160 or more the numerator is 0, so alpha is 1.
            alpha = Math.max(0, parallaxImageHeight - scrollY) / (parallaxImageHeight / 2);
            alpha = 1 - alpha;
            setAppBarBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        }else {
            alpha = 0;
            setAppBarBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        }
    }

    private LinearLayout llUploadChatRecords;
    private View club_activity_ll;


    /**
     * Binds every view, routes each clickable row through this activity's onClick, then starts
     * loading data; it must run before processResponse, which writes to these fields.
     */
    private void initView(){
        clubLogoIv = (ImageView) findViewById(R.id.club_logo_iv);
        chatOrJoinTv = (TextView) findViewById(R.id.club_info_bottom_tv);
        descTv = (TextView) findViewById(R.id.club_introduce_tv);
        memberCountTv = (TextView) findViewById(R.id.member_count);
        member1Iv = (ImageView) findViewById(R.id.member1_img);
        member2Iv = (ImageView) findViewById(R.id.member2_img);
        member3Iv = (ImageView) findViewById(R.id.member3_img);
        member4Iv = (ImageView) findViewById(R.id.member4_img);
        locationTv = (TextView) findViewById(R.id.club_address_tv);
        createrTv = (TextView) findViewById(R.id.club_creater_tv);
        createrIv = (ImageView) findViewById(R.id.club_creater_img);
        dynamicTv = (TextView) findViewById(R.id.club_dynamic_tv);
        dynamicIv = (ImageView) findViewById(R.id.club_dynamic_img);
        announcementTv = (TextView) findViewById(R.id.club_activity_tv);
        announcementIv = (ImageView) findViewById(R.id.club_activity_img);
        inviteTv = (TextView) findViewById(R.id.invite_tv);
        bottomIv = (ImageView) findViewById(R.id.bottom_image);
        clubTagsTv = (TextView) findViewById(R.id.clubTagsTv);
        club_activity_ll = findViewById(R.id.club_activity_ll);
        llUploadChatRecords = (LinearLayout) findViewById(R.id.llUploadChatRecords);

        ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        scrollView.setScrollViewCallbacks(this);

        // When FunctionConfig forbids feed sharing for the bound id, the feed row and its divider
        // are hidden; the row keeps its click listener.
        if (FunctionConfig.isForbiddenFeedShare(getBindIid())) {
            findViewById(R.id.club_dynamic_ll).setVisibility(View.GONE);
            findViewById(R.id.club_dynamic_ll_divider).setVisibility(View.GONE);
        }

        // Each of these is told apart by view id in onClick.
        clubLogoIv.setOnClickListener(this);
        inviteTv.setOnClickListener(this);
        findViewById(R.id.club_dynamic_ll).setOnClickListener(this);
        findViewById(R.id.member_ll_parent).setOnClickListener(this);
        findViewById(R.id.bottom_club_action).setOnClickListener(this);
        findViewById(R.id.club_creater_ll).setOnClickListener(this);
        findViewById(R.id.club_activity_ll).setOnClickListener(this);
        findViewById(R.id.rl_share).setOnClickListener(this);
        llUploadChatRecords.setOnClickListener(this);

        // Loading starts only after the views exist, because the cached response is drawn straight
        // into them.
        loadLocalData();
    }

    /**
     * Reads and parses the cached profile off the main thread, draws it if present, then always
     * asks the server for a fresh copy.
     */
    private void loadLocalData(){
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, ClubsProfileResponse>() {
            @Override
            protected ClubsProfileResponse doInBackground(Object... params) {
                // The key is "sp_club_info_key" plus the club id, so each club has its own cached
                // JSON.
                String json = sharedPreferences.getString("sp_club_info_key" + apiCid, "");
                if (!TextUtils.isEmpty(json)){
                    ClubsProfileResponse clubsProfileResponse = MyGsonUtils.fromJson(json, ClubsProfileResponse.class);
                    return clubsProfileResponse;
                }
                return null;
            }

            @Override
            protected void onPostExecute(ClubsProfileResponse clubsProfileResponse) {
                super.onPostExecute(clubsProfileResponse);
                if (clubsProfileResponse != null){
                    processResponse(clubsProfileResponse);
                }
                // Called whether or not a cached copy was found, so an empty cache only means the
                // screen stays blank until the request returns.
                loadData(true);
            }
        });
    }

    /**
     * Request codes match the startActivityForResult calls in this class: 100 announcement edit,
     * 101 info edit, 102 member list, 103 feed list, 104 settings, 105 creator page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 100://从公告编辑界面返回
                if (resultCode == RESULT_OK){
                    // The announcement text and image path come back in the result, so the views
                    // are updated without another request.
                    String announcement = data.getStringExtra("content");
                    String imgPath = data.getStringExtra("path");
                    club.setAnnouncement(announcement);
                    club.setNoticeImg(imgPath);
                    announcementTv.setText(announcement);
                    // An empty path hides the image view, matching how processResponse treats an
                    // empty notice image.
                    if (TextUtils.isEmpty(imgPath)){
                        announcementIv.setVisibility(View.GONE);
                    }else {
                        announcementIv.setVisibility(View.VISIBLE);
                        Glide.with(this)
                                .load(BaseUtils.transformImageUrl(imgPath, 90, 90))
                                .placeholder(R.drawable.cloud_video_placeholder)
                                .centerCrop()
                                .into(announcementIv);
                    }
                }
                break;
            case 101://圈子信息编辑界面返回
                if (resultCode == RESULT_OK){
                    String str = data.getStringExtra("club");
                    // The edited club replaces the whole field, so later clicks use the edited
                    // values.
                    club = MyGsonUtils.gson.fromJson(str, Club.class);
                    if (club == null){
                        // If the JSON parses to null, the current club is kept and the method
                        // returns before super.onActivityResult.
                        return;
                    }
                    if (!TextUtils.isEmpty(club.getClubDesc())){
                        descTv.setText(club.getClubDesc());
                    }else {
                        descTv.setText("没有圈子介绍");
                    }
                    setAppBarTitle(club.getClubName());
                    Glide.with(this)
                            .load(BaseUtils.transformImageUrl(club.getImgPath(), DeviceUtils.getScreenWidth(), DeviceUtils.dip2px(240)))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)//设置缓存的策略
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(clubLogoIv);
                    locationTv.setText(club.getLoc());
                    // Reports RESULT_OK to the caller so it can tell the club info was edited.
                    setResult(RESULT_OK);
                }
                break;
            case 102://从圈子成员界面返回
                if (resultCode == RESULT_OK){
                    // Members may have changed, so the whole profile is requested again.
                    loadData(false);
                }
                break;
            case 103://圈子动态
                if (resultCode == RESULT_OK){
                    loadData(false);
                }
                break;
            case 104://从圈子设置界面返回
                if (resultCode == RESULT_OK){
                    // Both flags default to false when the settings screen does not set them.
                    boolean clearMsgs = data.getBooleanExtra("extra_is_clear_msg", false);
                    boolean quitGroup = data.getBooleanExtra("extra_is_exit_group", false);
                    // After leaving the club this screen closes and hands both flags back to its
                    // caller.
                    if (quitGroup) {//退圈成功,退出此页面，并把是否清理聊天记录和退圈信息返回
                        Intent result = new Intent();
                        result.putExtra("extra_is_clear_msg", clearMsgs);
                        result.putExtra("extra_is_quit_group", true);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                    // When both flags are true this second result replaces the first one with the
                    // same extras; when only messages were cleared the screen stays open.
                    if (clearMsgs) {// 聊天记录已经删除
                        Intent result = new Intent();
                        result.putExtra("extra_is_clear_msg", true);
                        result.putExtra("extra_is_quit_group", quitGroup);
                        setResult(RESULT_OK, result);
                    }
                }

                break;
            case 105://从圈主信息界面返回回来
                if (resultCode == RESULT_OK){
                    loadData(false);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests the profile for apiCid; isCache is passed unchanged to executeRequest as its last
     * argument.
     */
    private void loadData(final boolean isCache){
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.CLUBS_PROFILE_URL);
        apiParam.setResponseClazz(ClubsProfileResponse.class);
        apiParam.putParam("cid", apiCid);
        // The interest id comes from the current user role for the bound id.
        apiParam.putParam("interestId" , BaseApplication.getCurrentUserRole(bindIid).getInterestId());
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ClubsProfileResponse>(this) {
            @Override
            public void onResponse(ClubsProfileResponse response) {
                super.onResponse(response);
                // Only a successful response carrying a club is drawn and cached; on any other
                // response the screen keeps what it shows.
                if (response.isSuccess() && response.getClub() != null){
                    processResponse(response);
                    // Overwrites the cached JSON that loadLocalData reads the next time this club
                    // is opened.
                    sharedPreferences.edit().putString("sp_club_info_key" + apiCid, MyGsonUtils.toJson(response)).commit();
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Shows a toast and then lets the base listener do its own error handling.
                BaseUtils.showToast(getApplicationContext(), "数据加载失败");
                super.onErrorResponse(volleyError);
            }
        }), isCache);
    }

    /**
     * Copies the club's name and logo onto the chat conversation stored locally for every
     * LocalClub row with this id, so chat lists show current values.
     */
    private void updateChatRelateClubInfo(String clubName, String clubLogo, long clubId){
        //更新本地圈子的信息
        List<LocalClub> localClubs = CircleHandler.getClubById(clubId);
        for (LocalClub lc : localClubs){
            // Null rows in the result are skipped.
            if (lc == null){
                continue;
            }
            long baseRid = lc.getRoleid();
            // A local variable that shadows the channelId field; it is derived from the club id
            // for each row.
            String channelId = ChatActivity.getClubChatChannelId(clubId);

            //更新数据库中相应会话的名字和logo信息
            if (!TextUtils.isEmpty(clubName)) {
                // The name is only written when a conversation already exists for that role and
                // channel; none is created.
                if (ConversationHandler.getConversationByChannelId(baseRid, channelId) != null){
                    ConversationHandler.updateConversationName(baseRid, channelId, clubName);
                }
            }

            // An empty logo leaves both the LocalClub object and the conversation unchanged.
            if (!TextUtils.isEmpty(clubLogo)){
                lc.setImgPath(clubLogo);
                if (ConversationHandler.getConversationByChannelId(baseRid, channelId) != null){
                    ConversationHandler.updateConversationLogo(baseRid, channelId, clubLogo);
                }
            }
        }
    }

    /**
     * Stores the response and club, then redraws every section from them; both loadLocalData and
     * loadData send their results here.
     */
    private void processResponse(ClubsProfileResponse clubsProfileResponse){
        this.club = clubsProfileResponse.getClub();
        this.clubsProfileResponse = clubsProfileResponse;

        // The upload-chat-records row replaces the announcement row only when position 0 of the
        // club flag is set and the user's club role is 1 or 2; otherwise the announcement row
        // shows.
        if (BaseUtils.getFlagDigitPosition(club.getFlag(), 0) && (club.getUseRoleClubRole() == 1 || club.getUseRoleClubRole() == 2)) {
            llUploadChatRecords.setVisibility(View.VISIBLE);
            club_activity_ll.setVisibility(View.GONE);
        } else {
            llUploadChatRecords.setVisibility(View.GONE);
            club_activity_ll.setVisibility(View.VISIBLE);
        }

        // Runs on every redraw, including the one from the cached copy.
        updateChatRelateClubInfo(club.getClubName(), club.getImgPath(), apiCid);
        Glide.with(this)
                .load(BaseUtils.transformImageUrl(club.getImgPath(), DeviceUtils.getScreenWidth(), DeviceUtils.dip2px(240)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)//设置缓存的策略
                .placeholder(R.color.default_img)
                .centerCrop()
                .into(clubLogoIv);
        setAppBarTitle(club.getClubName());
        //加入公告
        if (!TextUtils.isEmpty(club.getAnnouncement())){
            announcementTv.setText(club.getAnnouncement());
        }else if (TextUtils.isEmpty(club.getNoticeImg())){
            announcementTv.setText("圈子还没有发布公告");
        }
        //加载公告图片
        if (!TextUtils.isEmpty(club.getNoticeImg())){
            announcementIv.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(BaseUtils.transformImageUrl(club.getNoticeImg(), 90, 90))
                    .placeholder(R.drawable.cloud_video_placeholder)
                    .centerCrop()
                    .into(announcementIv);
        }else {
            announcementIv.setVisibility(View.GONE);
        }
        //加入介绍
        if (!TextUtils.isEmpty(club.getClubDesc())){
            descTv.setText(club.getClubDesc());
        }else {
            descTv.setText("没有圈子介绍");
        }

        //显示标签
        if (!TextUtils.isEmpty(club.getTags())){
            String[] tags = club.getTags().split(",");
            showTags(tags);
        }

        //显示成员
        members = clubsProfileResponse.getMembers();
        if (members != null && members.size() > 0){
            for (ClubMember member : members){
                // Club role 1 marks the creator; only the first match is used, then the loop
                // stops.
                if (member.getClubRole() == 1){
                    //加载圈主头像
                    ViewGroup.LayoutParams params = createrIv.getLayoutParams();
                    // The creator avatar is sized to match member1Iv's current size; before layout
                    // that size can be 0.
                    if (params.height != member1Iv.getHeight() || params.width != member1Iv.getWidth()){
                        params.height = member1Iv.getHeight();
                        params.width = member1Iv.getWidth();
                        createrIv.setLayoutParams(params);
                    }
                    createrTv.setText(member.getRole().getNickname());
                    Glide.with(this)
                            .load(BaseUtils.transformImageUrl(member.getRole().getImgPath(), 90, 90))
                            .placeholder(R.drawable.placeholder_circle_head_image_small)
                            .bitmapTransform(new CircleCropTransformation(this))
                            .into(createrIv);
                    creater = member;
                    break;
                }
            }

            // All four slots are cleared first so a shorter list than the last one does not leave
            // old avatars visible.
            member1Iv.setVisibility(View.INVISIBLE);
            member2Iv.setVisibility(View.INVISIBLE);
            member3Iv.setVisibility(View.INVISIBLE);
            member4Iv.setVisibility(View.INVISIBLE);
                // Cases fall through on purpose: the count is capped at 4 and each case shows its
                // own slot and then runs the lower ones. With 3 members cases 3, 2 and 1 run and
                // member4Iv stays invisible.
                switch (members.size() > 4 ? 4 : members.size()){
                    case 4://最多显示四个
                        member4Iv.setVisibility(View.VISIBLE);
                        Glide.with(this).load(BaseUtils.transformImageUrl(members.get(3).getRole().getImgPath(), 90, 90)).placeholder(R.drawable.placeholder_circle_head_image_small)
                                .bitmapTransform(new CircleCropTransformation(this))
                                .into(member4Iv);
                    case 3:
                        member3Iv.setVisibility(View.VISIBLE);
                        Glide.with(this).load(BaseUtils.transformImageUrl(members.get(2).getRole().getImgPath(), 90, 90)).placeholder(R.drawable.placeholder_circle_head_image_small)
                                .bitmapTransform(new CircleCropTransformation(this))
                                .into(member3Iv);
                    case 2:
                        member2Iv.setVisibility(View.VISIBLE);
                        Glide.with(this).load(BaseUtils.transformImageUrl(members.get(1).getRole().getImgPath(), 90, 90)).placeholder(R.drawable.placeholder_circle_head_image_small)
                                .bitmapTransform(new CircleCropTransformation(this))
                                .into(member2Iv);
                    case 1:
                        member1Iv.setVisibility(View.VISIBLE);
                        Glide.with(this).load(BaseUtils.transformImageUrl(members.get(0).getRole().getImgPath(), 90, 90)).placeholder(R.drawable.placeholder_circle_head_image_small)
                                .bitmapTransform(new CircleCropTransformation(this))
                                .into(member1Iv);
                        break;
                    // An empty list never reaches this switch because of the size check above.
                    case 0:
                        break;
                }


        }

        // The invite link is visible only for club roles 1 and 2.
        if (club.getUseRoleClubRole() == 1 || club.getUseRoleClubRole() == 2){
            inviteTv.setVisibility(View.VISIBLE);
        }else {
            inviteTv.setVisibility(View.GONE);
        }

        // The count comes from the club's memberNum, not from the size of the returned members
        // list.
        memberCountTv.setText(club.getMemberNum() + "人");

        List<Feed> feeds = clubsProfileResponse.getFeeds();
        // Only the first feed is shown; with none, the image is hidden and a prompt asks the user
        // to share one.
        if (feeds != null && feeds.size() >= 1){
            Feed feed = feeds.get(0);
            processFeed(feed);
        }else {
            dynamicIv.setVisibility(View.GONE);
            dynamicTv.setText("圈子还没人分享动态，去分享一个吧");
        }

        locationTv.setText(club.getLoc());
        bottomIv.setVisibility(View.VISIBLE);
        chatOrJoinTv.setVisibility(View.VISIBLE);
        // The button is enabled again before each redraw; role 4 may then disable it.
        findViewById(R.id.bottom_club_action).setEnabled(true);
        // Roles 1, 2 and 3 get the settings icon and a chat button; role 4 gets a join button. For
        // any other value the button keeps its previous text and image.
        switch (club.getUseRoleClubRole()){
            case 1:
                // Bound id 1000 uses its own settings icon, matching the icon change in
                // onWindowFocusChanged.
                if (bindIid == 1000) {
                    setAppBarRightIcon(R.drawable.appbar_hxy_settings_selector);
                }else {
                    setAppBarRightIcon(R.drawable.appbar_settings_selector);
                }
                chatOrJoinTv.setText("开始聊天");
                bottomIv.setImageResource(R.drawable.circle_ic_chat);
                break;
            case 2:
            case 3:
                if (bindIid == 1000) {
                    setAppBarRightIcon(R.drawable.appbar_hxy_settings_selector);
                }else {
                    setAppBarRightIcon(R.drawable.appbar_settings_selector);
                }
                chatOrJoinTv.setText("开始聊天");
                bottomIv.setImageResource(R.drawable.circle_ic_chat);
                break;
            case 4:
                // "已申请" is the label applyClub sets after a successful request, so a later refresh
                // keeps the button disabled instead of offering to join again.
                if ("已申请".equals(chatOrJoinTv.getText())){
                    bottomIv.setVisibility(View.GONE);
                    findViewById(R.id.bottom_club_action).setEnabled(false);
                }else {
                    chatOrJoinTv.setText(getString(R.string.apply_club));
                    bottomIv.setImageResource(R.drawable.circle_ic_join);
                }
                break;
        }
    }

    /**
     * Prefixes each tag with "#" and puts two spaces only between tags: {"a","b"} gives "#a  #b",
     * and an empty array gives an empty string.
     */
    private void showTags(String[] tags){
        String tagsStr = "";
        if (tags != null && tags.length > 0){
            for (int i = 0; i < tags.length; i++) {
                tagsStr += "#" + tags[i];
                if (i != tags.length - 1) {
                    tagsStr += "  ";
                }
            }
        }
        clubTagsTv.setText(tagsStr);
    }

    /**
     * Parses feed content by type and writes its text and image into the feed row. Types 1, 2, 3,
     * 5, 6, 7 and 8 are handled; other types leave the row unchanged.
     */
    private void processFeed(Feed feed){
        FeedContentNews feedContentNews;
        switch (feed.getFeedType()){
            case 1:
                FeedContentText text = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentText.class);
                Spanned feedSpanned = SpanUtils.getFeedSpanned(text.getText(), this);
                dynamicIv.setVisibility(View.GONE);
                dynamicTv.setText(feedSpanned);
                break;
            case 2:
                FeedContentImage image = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentImage.class);
                feedSpanned = SpanUtils.getFeedSpanned(image.getText(), this);
                dynamicTv.setText(feedSpanned);
                dynamicIv.setVisibility(View.VISIBLE);
                // Only the first image of an image feed is shown, as a 90×90 thumbnail.
                Glide.with(this)
                        .load(BaseUtils.transformImageUrl(image.getImages()[0], 90, 90))
                        .placeholder(R.drawable.cloud_video_placeholder)
                        .centerCrop()
                        .into(dynamicIv);
                break;
            case 3:
                dynamicIv.setVisibility(View.VISIBLE);
                FeedContentVideo video = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentVideo.class);
                feedSpanned = SpanUtils.getFeedSpanned(video.getText(), this);
                dynamicTv.setText(feedSpanned);
                // A video feed shows its cover image.
                Glide.with(this)
                        .load(BaseUtils.transformImageUrl(video.getVideoImage(), 90, 90))
                        .placeholder(R.drawable.cloud_video_placeholder)
                        .centerCrop()
                        .into(dynamicIv);
                break;
            case 6:
            case 7:
                // Types 6 and 7 share one layout: the news title as text, with the image shown
                // only when a news image exists.
                feedContentNews = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentNews.class);
                dynamicTv.setText(feedContentNews.getNewsTitle());
                if (TextUtils.isEmpty(feedContentNews.getNewsImage())){
                    dynamicIv.setVisibility(View.GONE);
                }else {
                    dynamicIv.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .load(BaseUtils.transformImageUrl(feedContentNews.getNewsImage(), 90, 90))
                            .placeholder(R.drawable.cloud_video_placeholder)
                            .centerCrop()
                            .into(dynamicIv);
                }
                break;
            // A repost is shown as the feed it wraps; the recursive call fills the text and image
            // from the inner feed, and a repost of a repost recurses again.
            case 5:
                dynamicIv.setVisibility(View.VISIBLE);
                FeedContentRepost repost = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentRepost.class);
                processFeed(repost.getFeed());
                break;
            case 8:
                // Only the card image is loaded; the text and the image's visibility stay as they
                // were.
                FeedContentCard card = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentCard.class);
                Glide.with(this)
                        .load(BaseUtils.transformImageUrl(card.getImage(), 90, 90))
                        .placeholder(R.drawable.cloud_video_placeholder)
                        .centerCrop()
                        .into(dynamicIv);
                break;
        }
    }

    /**
     * Opens settings with result code 104. The settings icon is only added in processResponse, so
     * club is set by the time this runs.
     */
    @Override
    public void onAppBarRightClick() {
        Intent intent = new Intent(this, CircleSettingActivity.class);
        intent.putExtra("apiCid", apiCid);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("club_role", club.getUseRoleClubRole());
        int intoType = club.getIntoType();
        // An into type of 0 is sent to settings as 2.
        if (intoType == 0){
            intoType = 2;
        }
        intent.putExtra("club_into_type", intoType);
        startActivityForResult(intent, 104);
    }

    /**
     * Every click this activity registered in initView comes here by view id; unknown ids go to
     * the base class.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        int id = view.getId();
        if (id == R.id.club_logo_iv) {
            if (club == null){
                return;
            }
            // Club roles 1 and 2 open the info editor (result 101); others only view the logo full
            // size.
            if (club.getUseRoleClubRole() == 1 || club.getUseRoleClubRole() == 2){
                String s = MyGsonUtils.gson.toJson(club);
                intent = new Intent(this, CircleInfoEditActivity.class);
                intent.putExtra("club", s);
                startActivityForResult(intent, 101);
            }else {
                BaseUtils.viewSingleImage(this, BaseUtils.transformImageUrl(club.getImgPath(), 121.33f, 121.33f), club.getImgPath(), true);
            }
        } else if (id == R.id.club_activity_ll) {//圈子公告
            if (club != null){
                if (club.getUseRoleClubRole() == 1 || club.getUseRoleClubRole() == 2) {
                    intent = new Intent(this, CircleAnnouncementWriteActivity.class);
                    // The "channel_id" extra here carries apiCid, not the channelId field.
                    intent.putExtra("channel_id", apiCid);
                    intent.putExtra("content", club.getAnnouncement());
                    intent.putExtra("url", club.getNoticeImg());
                    // Result 100 returns the edited text and image, which onActivityResult writes
                    // into the announcement row.
                    startActivityForResult(intent, 100);
                }else {
                    intent = new Intent(this, CircleBulletinDetailActivity.class);
                    intent.putExtra("content", club.getAnnouncement());
                    intent.putExtra("url", club.getNoticeImg());
                    startActivity(intent);
                }
            }else {
                BaseUtils.showToast(this, "加载失败");
            }
        } else if (id == R.id.club_dynamic_ll) {
            if (club == null){
                return;
            }
            intent = new Intent(this, FeedListActivity.class);
            // Opens the feed list with type 2 and the club's id, logo and role; result 103
            // triggers a reload.
            intent.putExtra("type", 2);
            intent.putExtra("club_id", club.getId());
            intent.putExtra("club_logo", club.getImgPath());
            intent.putExtra("club_role", club.getUseRoleClubRole());
            startActivityForResult(intent, 103);
        } else if (id == R.id.bottom_club_action) {//发消息或者申请加入
            if (club == null){
                return;
            }
            switch (club.getUseRoleClubRole()){
                case 1:
                case 2:
                case 3:
                    sendMsg();
                    break;
                case 4:
                    // Non-members see a toast for into type 3 and no request is sent; every other
                    // into type sends a join request.
                    if (club.getIntoType() == 3) {//此类型的圈子，不允许任何人加入
                        BaseUtils.showToast(this, "此圈子不允许任何人加入");
                        return;
                    } else {
                        applyClub();
                    }
                    break;
            }
        } else if (id == R.id.member_ll_parent) {
            if (club == null || clubsProfileResponse == null){
                return;
            }
            // The member ids are cast to ArrayList to fit the intent builder; result 102 triggers
            // a reload.
            startActivityForResult(CircleMembersActivity.newIntent(this, club.getId(), club.getUseRoleClubRole(),
                    (ArrayList<Long>) clubsProfileResponse.getMemberIds()), 102);
        } else if (id == R.id.club_creater_ll) {
            if (creater != null){
                // The last argument is true only when the creator's role id is 1000; result 105
                // triggers a reload.
                startActivityForResult(PersonalPageManager.newIntent(this, creater.getRole().getId(), creater.getRole().getId() != 1000 ? false : true), 105);
            }else {
                BaseUtils.showToast(this, "数据加载失败");
            }
        } else if (id == R.id.invite_tv) {
            // A non-null members list implies clubsProfileResponse was set in the same call, so
            // the member ids can be read from it.
            if (members != null){
                intent = new Intent(this, ContactsChooseActivity.class);
                intent.putExtra("from", 104);
                intent.putExtra("apiCid", apiCid);
                intent.putExtra("club_id", (ArrayList<Long>) clubsProfileResponse.getMemberIds());
                startActivity(intent);
            }else {
                BaseUtils.showToast(this, "数据加载失败");
            }
        } else if (id == R.id.rl_share) {
            if (club == null){
                return;
            }
            // Builds a share card of type 31 from the club's image, name and description; its
            // click payload is JSON with the club id under "id".
            CommonCard card = new CommonCard();
            card.setCardType(31);
            card.setCardImage(club.getImgPath());
            card.setCardTitle(club.getClubName());
            card.setCardDescr(club.getClubDesc());

            JSONObject click = new JSONObject();
            try {
                click.put("id", club.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            card.setCardClick(click.toString());

            // The card is passed as JSON to the conversation picker with type 8.
            intent = new Intent(this, ConversationChooseActivity.class);
            intent.putExtra("type", 8);
            intent.putExtra("card_obj", MyGsonUtils.toJson(card));
            startActivity(intent);
        } else if (id == R.id.llUploadChatRecords) {
            loadHistoryRecords();
        } else {
            super.onClick(view);
        }
    }

    /**
     * Loads every stored message of this club's chat channel for the current role off the main
     * thread, then uploads them. The row that starts this is only visible after processResponse,
     * so club is set.
     */
    private void loadHistoryRecords() {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<MessageObj>>() {
            @Override
            protected List<MessageObj> doInBackground(Object... params) {
                return MessageHandler.getAllMessageObjListByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(), ChatActivity.getClubChatChannelId(club.getId()));
            }

            @Override
            protected void onPostExecute(List<MessageObj> messageObjs) {
                super.onPostExecute(messageObjs);
                // A null or empty history sends nothing and shows no message.
                if (messageObjs != null && messageObjs.size() > 0) {
                    uploadChatHistoryRecords(messageObjs);
                }
            }
        });
    }

    /**
     * Posts the messages as one JSON string, with the club name as the title, the bound id and the
     * current role id.
     */
    private void uploadChatHistoryRecords(List<MessageObj> messageObjs) {
        ApiParam apiParam = new ApiParam(Url.UPLOAD_CHAT_RECORDS, AbstractResponse.class);
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(bindIid).getId());
        apiParam.putParam("title", club.getClubName());
        apiParam.putParam("content", MyGsonUtils.toJson(messageObjs));

        executeRequest(new ApiRequest(apiParam, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                // Only success shows a toast; failures are left to the base error listener.
                if (response.isSuccess()) {
                    BaseUtils.showToast(CircleInfoActivity.this, "聊天记录上传成功");
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * Opens the club chat with the club passed as JSON; the "from" and "type" extras are fixed
     * values.
     */
    private void sendMsg(){
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("from", 4);
        intent.putExtra("type", 3);
        if (club != null){
            intent.putExtra("club_json", MyGsonUtils.toJson(club));
            startActivity(intent);
        }else {
            BaseUtils.showToast(this, "获取信息失败");
        }
    }

    /**
     * Sends a join request for apiCid with the current access token.
     */
    private void applyClub(){
        ClubsMembersApplyParam clubsMembersApplyParam = new ClubsMembersApplyParam(BaseApplication.getAccessToken());
        clubsMembersApplyParam.setApiCid(apiCid);
        executeRequest(new ApiRequest(clubsMembersApplyParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    BaseUtils.showToast(CircleInfoActivity.this, "申请已发送");
                    // This label is what processResponse checks for role 4, so the button stays
                    // disabled after later refreshes.
                    chatOrJoinTv.setText("已申请");
                    bottomIv.setVisibility(View.GONE);
                    findViewById(R.id.bottom_club_action).setEnabled(false);
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                BaseUtils.showToast(CircleInfoActivity.this, "申请发送失败");
            }
        }));
    }

}
