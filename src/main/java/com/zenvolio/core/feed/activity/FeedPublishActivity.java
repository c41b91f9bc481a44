/*
 * Lets the user compose and send one feed post. The post kind is plain text, images, a video, a
 * repost of an existing feed or a shared card; onCreate picks it from the "from" intent extra and
 * records it in msgType. Optional extras are gathered through child activities that report back to
 * onActivityResult: a club, a location, mentioned contacts, one recommendation item, subjects and
 * emoji. On send, getRequestParams builds a local MyFeed with a time-based id plus a matching
 * request parameter object, usually returns the local feed to the caller and finishes, and only
 * then queues the request. Image posts first compress and upload local files one at a time through
 * OSSManager, and video posts hand off to a FeedPublishUtils thread. sendSuccess and
 * showSendFeedError later update the stored copy of the local feed and broadcast the outcome, so
 * they depend on localFeed still holding the feed that was sent.
 */
package com.zenvolio.core.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.circle.activity.CircleListActivity;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.FeedHandler;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentRepost;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.util.FeedPublishUtils;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.restful.api.request.feed.FeedCardCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedCreateResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedImageCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedTextCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedVideoCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsForwardParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LocationManager;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.emotion.EmotionContentUtil;
import com.zenvolio.core.video.activity.RecommendListActivity;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.MyGridView;
import com.zenvolio.core.view.ResizeLayout;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as its own touch listener, so a vertical drag on the text box or scroll view closes the
 * keyboard and emoji panel. It is also the emoji fragment's click and backspace listener, and
 * every emoji goes into etText.
 */
public class FeedPublishActivity extends AppBarActivity implements View.OnTouchListener,
        EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Feed built by getRequestParams for the current send. The delayed success and failure
     * runnables and the image upload chain read this field later, so they see whatever feed was
     * built last.
     */
    private MyFeed localFeed;
    /**
     * Grid contents: picked local paths or http URLs, plus an "addPhoto" sentinel kept at the end
     * while fewer than nine real images are present. Its size counts the sentinel, and the send
     * checks and addPhoto rely on that.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Remote http image URLs split off from list at send time; they are appended after the freshly
     * uploaded images when the upload chain finishes.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Created only by initAddPhotos, so it stays null for posts without an image grid; refresh
     * checks for that.
     */
    private CirclePublishAdapter adapter;

    private FrameLayout flMediaContainer;
    private MyGridView gridView;
    private EditText etText;
    private TextView tvClub;
    private TextView tvPosition;
    private ImageView ivCancelClub;
    private ImageView ivCancelPosition;
    private LinearLayout atLayout;
    private TextView atTv;
    private TextView tvDesc;

    /**
     * Used as the belong id only while isBelongClub is true; cancelling the club clears the flag
     * but leaves this value in place.
     */
    private long clubId;
    private boolean isBelongClub;
    /**
     * Marks a club fixed by the caller through the club_id extra. While it is set, tapping the
     * club row returns early and getRequestParams forces isBelongClub back to true.
     */
    private boolean isFromClub;
    private String clubLogo;
    /**
     * Zero in both coordinates means no location: the send attaches a location only when both are
     * non-zero, and clearing the position resets both to 0.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String subjectName;
    /**
     * Last text handled by afterTextChanged, used to cut off the nested call that its own setText
     * triggers.
     */
    private String etContent;
    private ImageView ivClub;
    private ImageView atClearIv;
    private LinearLayout recommendLl;
    private LinearLayout recommendRl;
    private ImageView recommendClearIv;
    private TextView recommendContentTv;
    private ImageView recommendIv;
    private ImageView ivEmotion;
    private ImageView ivVideoImage;
    /**
     * True while the emoji panel, not the keyboard, is the chosen input. The resize listener keeps
     * the bottom bar visible after the keyboard closes only in that case.
     */
    private boolean isEmotion;
    private View emotionFragment;
    private View emotionV;
    private CommonCard commonCard;
    /**
     * Chosen recommendation items. Each pick clears the list before adding, so it holds at most
     * one entry; getRecommend serializes it.
     */
    private List<BusinessItem> tempData;
    private String cardUrl;

    /**
     * Y of the last ACTION_DOWN on the text box or scroll view, used to measure drag distance in
     * onTouch; reset to 0 on ACTION_UP.
     */
    private float downY;
    private List<Contact> selectedContactList = new ArrayList<>();
    private String videoUrl;
    private String videoImageUrl;
    private int msgType; //1.纯文本 2.图文 3.视频 5.转发动态 8.分享
    /**
     * Taken from the "duration" extra with a default of 0, and copied into the local video
     * content.
     */
    private int videoDuration;
    private final Gson gson = MyGsonUtils.gson;
    private String fromType;
    /**
     * Main-thread handler that runs the 100 ms delayed success and failure updates.
     */
    private Handler handler = new Handler();
    private LocationManager locationManager;

    /*** 转发信息 ***/
    private Feed repostFeed;

    /**
     * Set when the passed feed was itself a repost and showRepostFeed unwrapped it; it goes out in
     * the feed-list refresh broadcast after a successful repost.
     */
    private boolean feedTypeIsRepost;
    private boolean repostIsFromFeedDetailPage;
    /**
     * Second, independent parse of the same feed_string, kept as passed in rather than unwrapped,
     * so its forward count can be raised and handed back to the detail page.
     */
    private Feed repostSourceFeed;
    /**
     * -1 means no override. No code in this class assigns another value, so the belong id falls
     * back to the current role's id when no club is bound.
     */
    private long rid = -1L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_publish);

        // Send starts disabled; the check at the end of onCreate enables it once the type-specific
        // setup has decided whether there is content.
        setAppBarRightEnable(false);
        locationManager = new LocationManager();
        Intent intent = getIntent();
        // The "from" extra selects the post kind and with it msgType. A missing or unknown value
        // leaves msgType at 0, which no case in getRequestParams handles, so such a send builds
        // localFeed but sends nothing.
        fromType = intent.getStringExtra("from");
        subjectName = intent.getStringExtra("extra_subject");
        // initView must run before initSubjectName, dealEvents and the branches below, since they
        // all use the views it looks up.
        initView();
        if (!TextUtils.isEmpty(subjectName)) {
            initSubjectName();
        }
        dealEvents();
        if ("from_main_activity".equals(fromType)) {
            msgType = 1;
        } else if ("from_photo_choose".equals(fromType) || "from_image_pager".equals(fromType)) {
            String[] paths;
            // Image post: the paths extra fills the grid. initAddPhotos must create the adapter
            // before loadPhotoData calls notifyDataSetChanged on it.
            msgType = 2;
            if ("from_web_share".equals(fromType)) {
                //分享
                String text = intent.getStringExtra("text");
                String imageUrl = intent.getStringExtra("imageUrl");
                paths = new String[]{imageUrl};
                etText.setText(text);
                etText.setSelection(etText.getText().length());
            } else {
                paths = intent.getStringArrayExtra("paths");
            }
            initAddPhotos();
            loadPhotoData(Arrays.asList(paths));
        } else if ("from_web_share".equals(fromType)) {
            //分享
            msgType = 1;
            String text = intent.getStringExtra("text");
            etText.setText(text);
        } else if ("from_video_choose".equals(fromType) || "from_video_pager".equals(fromType)) {
            // Video post: the url and imageUrl extras give the video and its thumbnail, and
            // initAddVideo stores the url in the preview's tag for playback.
            msgType = 3;
            videoUrl = intent.getStringExtra("url");
            videoImageUrl = intent.getStringExtra("imageUrl");
            videoDuration = intent.getIntExtra("duration", 0);
            initAddVideo(videoUrl, videoImageUrl);
        } else if ("from_repost".equals(fromType) || "from_feed_detail_repost".equals(fromType)) {
            // Repost. When the passed feed is itself a repost with text, that text is prefilled as
            // " // sender:text"; for sender X and text hi the box starts as " // X:hi".
            // showRepostFeed then unwraps the feed for display.
            msgType = 5;
            repostFeed = MyGsonUtils.fromJson(intent.getStringExtra("feed_string"), Feed.class);

            if (repostFeed.getFeedType() == 5) {
                FeedContentRepost feedContentRepost = MyGsonUtils.fromJson(repostFeed.getFeedContent(), FeedContentRepost.class);
                if (!TextUtils.isEmpty(feedContentRepost.getText())) {
                    etText.setText(SpanUtils.getChatSpanned(" // " + repostFeed.getSenderName() + ":" + feedContentRepost.getText()));
                }
            }

            // Parsed again so repostSourceFeed stays the outer feed while repostFeed is reassigned
            // by the unwrapping in showRepostFeed.
            repostSourceFeed = MyGsonUtils.fromJson(intent.getStringExtra("feed_string"), Feed.class);
            if ("from_feed_detail_repost".equals(fromType)) {
                repostIsFromFeedDetailPage = true;
            }
            showRepostFeed();
        } else if ("from_club_repost".equals(fromType)) {
            // Repost from a club: the club binding comes from the apiCid and club_logo extras.
            // Unlike a fixed club_id, the cancel icon stays, though it is not made clickable here.
            msgType = 5;
            isBelongClub = true;
            clubId = intent.getLongExtra("apiCid", 0);
            clubLogo = intent.getStringExtra("club_logo");
            repostFeed = MyGsonUtils.fromJson(intent.getStringExtra("feed_string"), Feed.class);
            tvClub.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_icon_publish_club, 0, 0, 0);
            setSelectedClubLogo();
            showRepostFeed();
        } else if ("from_card_share".equals(fromType)) {
            // Card share: the card object and its url come from extras and are shown read-only by
            // showCard.
            msgType = 8;
            commonCard = MyGsonUtils.gson.fromJson(intent.getStringExtra("card_obj"), CommonCard.class);
            cardUrl = intent.getStringExtra("url");
            showCard();
        }
        // A non-zero club_id extra fixes the club for any post kind. It overrides any club set
        // above, hides the cancel icon and sets isFromClub.
        long fixedClubId = intent.getLongExtra("club_id", 0);
        if (fixedClubId != 0) {
            clubId = fixedClubId;
            clubLogo = intent.getStringExtra("club_logo");
            isBelongClub = true;
            isFromClub = true;
            ivCancelClub.setVisibility(View.INVISIBLE);
            tvClub.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_icon_publish_club, 0, 0, 0);
            setSelectedClubLogo();
        }
        // Initial send-button state, using the same rule as afterTextChanged: send is disabled
        // only with an empty grid and empty text and a msgType other than 3, 5, 6 or 8.
        if (list.size() == 0 && msgType != 3 && TextUtils.isEmpty(etText.getText().toString())&& msgType != 5 && msgType != 6 && msgType != 8) {
            setAppBarRightEnable(false);
        } else {
            setAppBarRightEnable(true);
        }
    }

    /**
     * Prefills the text as #subject#, styled by SpanUtils, and moves the caret to the end. setText
     * also runs the text watcher from initView, which restyles the text and enables send.
     */
    private void initSubjectName() {
        etText.setText(SpanUtils.getSubjectSpanned(String.format("#%s#", subjectName), this));
        etText.setSelection(etText.getText().length());
    }

    /**
     * Replaces the media area with a preview of commonCard: title, description and a
     * centre-cropped image sized through transformImageUrl. A null card leaves the inflated layout
     * unfilled.
     */
    private void showCard() {
        flMediaContainer.removeAllViews();
        View v = layoutInflater.inflate(R.layout.layout_repost_info, null);
        TextView title = (TextView) v.findViewById(R.id.tvText);
        TextView desc = (TextView) v.findViewById(R.id.tvContent);
        ImageView iv = (ImageView) v.findViewById(R.id.ivPicture);
        if (null != commonCard) {
            title.setText(commonCard.getCardTitle());
            desc.setText(commonCard.getCardDescr());
            String newUrl = BaseUtils.transformImageUrl(commonCard.getCardImage(), 96.67f, 96.67f);
            Glide.with(this).load(newUrl).centerCrop().into(iv);
        }
        flMediaContainer.addView(v);
    }

    /**
     * 不同类型 转发不同内容
     */
    private void showRepostFeed() {
        // Recurses once per repost layer: a type-5 feed is replaced by the feed it wraps and the
        // method starts over. repostFeed therefore ends as the innermost non-repost feed, which
        // getRequestParams sends as the forward target and whose forward count is raised on
        // success.
        flMediaContainer.removeAllViews();
        View v = null;
        switch (repostFeed.getFeedType()) {
            case 5:
                FeedContentRepost feedContentRepost = gson.fromJson(repostFeed.getFeedContent(), FeedContentRepost.class);
                repostFeed = feedContentRepost.getFeed();
                feedTypeIsRepost = true;
                showRepostFeed();
                return;
            case 1:
                // Text preview: the sender name is joined in front of the text as a contact span,
                // and LinkMovementMethod makes those spans clickable.
                v = layoutInflater.inflate(R.layout.layout_repost_text, null);
                TextView tvText = (TextView) v.findViewById(R.id.tvText);
                FeedContentText feedContentText = gson.fromJson(repostFeed.getFeedContent(), FeedContentText.class);
                if (feedContentText != null) {
                    tvText.setText(SpanUtils.getSpanned(SpanUtils.getSpace(SpanUtils.getContactJson(repostFeed.getSenderName()), feedContentText.getText()), repostFeed.getSenderName(), repostFeed.getSenderId(), this));
                    tvText.setMovementMethod(LinkMovementMethod.getInstance());
                    tvText.setPadding(0, 0, 0, 0);
                }
                break;
            case 2:
                v = layoutInflater.inflate(R.layout.layout_repost_image, null);
                final TextView tvText2 = (TextView) v.findViewById(R.id.tvText);
                final ImageView ivPicture = (ImageView) v.findViewById(R.id.ivPicture);
                // An image URL passed by the caller, when present, wins over the one derived from
                // the first image, both for display and for the viewer.
                final String url = getIntent().getStringExtra("extra_repost_image_url");
                final FeedContentImage feedContentImage = gson.fromJson(repostFeed.getFeedContent(), FeedContentImage.class);
                if (feedContentImage != null) {
                    tvText2.setText(SpanUtils.getSpanned(SpanUtils.getSpace(SpanUtils.getContactJson(repostFeed.getSenderName()), feedContentImage.getText()), repostFeed.getSenderName(), repostFeed.getSenderId(), this));
                    tvText2.setMovementMethod(LinkMovementMethod.getInstance());
                    if (feedContentImage.getImages()[0].startsWith("http")) {
                        String url2 = BaseUtils.transformImageUrl(feedContentImage.getImages()[0], 99.33f, 78.67f);
                        Glide.with(this).load(url != null ? url : url2).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(ivPicture);
                        final String url3 = url2;
                        ivPicture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaseUtils.viewMultiImage(FeedPublishActivity.this, new String[]{url != null ? url : url3}, new String[]{feedContentImage.getImages()[0]}, 0, true);
                            }
                        });
                    } else {
                        Glide.with(this).load(new File(feedContentImage.getImages()[0])).centerCrop().into(ivPicture);
                        ivPicture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaseUtils.viewMultiImage(FeedPublishActivity.this, null, new String[]{"file://" + feedContentImage.getImages()[0]}, 0, true);
                            }
                        });
                    }
                }
                break;
            case 3:
                // Video preview: tapping the thumbnail plays the wrapped feed's video with its own
                // thumbnail and duration.
                v = layoutInflater.inflate(R.layout.layout_repost_video, null);
                TextView tvText3 = (TextView) v.findViewById(R.id.tvText);
                final ImageView ivPicture2 = (ImageView) v.findViewById(R.id.ivPicture);
                final FeedContentVideo feedContentVideo = gson.fromJson(repostFeed.getFeedContent(), FeedContentVideo.class);
                if (feedContentVideo != null) {
                    tvText3.setText(SpanUtils.getSpanned(SpanUtils.getSpace(SpanUtils.getContactJson(repostFeed.getSenderName()), feedContentVideo.getText()), repostFeed.getSenderName(), repostFeed.getSenderId(), this));
                    tvText3.setMovementMethod(LinkMovementMethod.getInstance());
                    String newUrl2 = BaseUtils.transformImageUrl(feedContentVideo.getVideoImage(), 333f, 158f);
                    Glide.with(this).load(newUrl2).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(ivPicture2);
                    ivPicture2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseUtils.toPlayVideo(FeedPublishActivity.this, feedContentVideo.getVideoUrl(),
                                    feedContentVideo.getVideoImage(), feedContentVideo.getDuration(), true);
                        }
                    });
                }
                break;
            case 8:
                // Card preview: when transformImageUrl gives an empty string, the default colour
                // is loaded in place of an image.
                v = layoutInflater.inflate(R.layout.layout_repost_feed_info, null);
                TextView tvText0 = (TextView) v.findViewById(R.id.tvText);
                TextView title = (TextView) v.findViewById(R.id.tvTitle);
                TextView content = (TextView) v.findViewById(R.id.tvContent);
                ImageView iv = (ImageView) v.findViewById(R.id.ivPicture);
                FeedContentCard card = gson.fromJson(repostFeed.getFeedContent(), FeedContentCard.class);
                if (card != null) {
                    tvText0.setText(SpanUtils.getSpanned(SpanUtils.getSpace(SpanUtils.getContactJson(repostFeed.getSenderName()), card.getText()), repostFeed.getSenderName(), repostFeed.getSenderId(), this));
                    tvText0.setMovementMethod(LinkMovementMethod.getInstance());
                    title.setText(card.getTitle());
                    content.setText(card.getDescr());
                    String url2 = BaseUtils.transformImageUrl(card.getImage(), 96.67f, 96.67f);
                    if (!TextUtils.isEmpty(url2)) {
                        Glide.with(this).load(url2).placeholder(R.color.default_img).centerCrop().into(iv);
                    } else {
                        Glide.with(this).load(R.color.default_img).centerCrop().into(iv);
                    }
                }
                break;
        }
        flMediaContainer.addView(v);
    }

    /**
     * Appends new paths, then moves the sentinel to the end and keeps it only while fewer than 9
     * items are present. For example, 3 images plus the sentinel with 2 added gives [a,b,c,d,e]
     * and then the sentinel, size 6. With 9 real images no sentinel is added.
     */
    private void loadPhotoData(List<String> paths) {
        if (paths != null && paths.size() > 0) {
            list.addAll(paths);
            if (list.contains("addPhoto")) list.remove("addPhoto");
            if (list.size() < 9) list.add("addPhoto");
        }
        // Needs the adapter, so callers must have run initAddPhotos first.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAppBarLeftClick() {
        quitConfirm();
    }

    @Override
    public void onBackPressed() {
        quitConfirm();
    }

    /**
     * Leaves at once only for a text post with an empty box. Any other kind, or typed text, brings
     * up a two-button dialog; only the second button finishes the screen.
     */
    private void quitConfirm() {
        if (msgType == 1 && TextUtils.isEmpty(etText.getText())) {
            finish();
            return;
        }
        final TextDialog dialog = new TextDialog();
        dialog.create(this)
                .setTitle("放弃此次编辑？")
                .addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        FeedPublishActivity.this.finish();
                    }
                });
    }

    @Override
    public void onAppBarRightClick() {
        // The keyboard and emoji panel are closed before validation, so a rejected send leaves
        // both hidden.
        super.onAppBarRightClick();
        BaseUtils.hideKeyBoard(this);
        if (emotionFragment.getVisibility() == View.VISIBLE) {
            emotionFragment.setVisibility(View.GONE);
        }
        // Text posts need text that is non-blank after trimming.
        if (msgType == 1 && TextUtils.isEmpty(etText.getText().toString().trim())) {
            BaseUtils.showToast(this, "动态不能为空");
            return;
        }
        // list includes the sentinel, so a size of 1 or less means no real image has been picked.
        if (msgType == 2 && list.size() <= 1) {
            BaseUtils.showToast(this, "至少选择一张图片");
            return;
        }
        // Send is disabled before the request is built so another tap can't start a second send.
        // The video branch turns it back on when it shows the Wi-Fi dialog.
        setAppBarRightEnable(false);
        getRequestParams(msgType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getLoaction2() {
        // Asks for fine location on Android 6 and later and starts locating straight away, without
        // waiting for the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
            checkPermissions(needPermissions);
        }

        locationManager.startLocate(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Coordinates and address are stored on every callback with a non-null location.
                // Updates stop only once some text has been shown.
                if (bdLocation != null) {
                    String assemblyLatLng = bdLocation.getAddrStr();
                    // Country and province names are cut from the address before display. If
                    // getAddrStr() is "CountryProvinceCity Street 1", getCountry() is "Country"
                    // and getProvince() is "Province", the row shows "City Street 1".
                    if (!TextUtils.isEmpty(assemblyLatLng)) {
                        if (bdLocation.getAddrStr() != null) {
                            tvPosition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_icon_publish_location, 0, 0, 0);
                            if (assemblyLatLng.contains(bdLocation.getCountry())) {
                                assemblyLatLng = assemblyLatLng.replace(bdLocation.getCountry(), "");
                            }
                            if (assemblyLatLng.contains(bdLocation.getProvince())) {
                                assemblyLatLng = assemblyLatLng.replace(bdLocation.getProvince(), "");
                            }
                            tvPosition.setText(assemblyLatLng);
                            locationManager.stopLocate();

                        }
                    } else {
                        // An empty address string shows the coordinates formatted by
                        // assemblyLatLng instead. A null address shows nothing and keeps
                        // listening.
                        if (bdLocation.getAddrStr() != null) {
                            tvPosition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_icon_publish_location, 0, 0, 0);
                            assemblyLatLng = BaseUtils.assemblyLatLng(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                            tvPosition.setText(assemblyLatLng);
                            locationManager.stopLocate();
                        }
                    }
                    address = assemblyLatLng;
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();
                }
            }
        });
    }

    /**
     * Opens the map picker with the current coordinates and address. The result returns under
     * request code 105 and replaces them only when both returned coordinates are non-zero.
     */
    private void getLocation() {
        Intent intent = new Intent(this, MapShowActivity.class);
        intent.putExtra("type", 6);
        intent.putExtra("lat", latitude);
        intent.putExtra("lng", longitude);
        intent.putExtra("address", address);
        startActivityForResult(intent, 105);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click first leaves image delete mode.
        refresh();
        int id = v.getId();
        if (id == R.id.rlClub) {
            //同步到圈子
            if (isFromClub) return;
            Intent toList = new Intent(this, CircleListActivity.class);
            toList.putExtra("extra_title", "选择圈子");
            toList.putExtra("type", 2);
            // The club list is scoped to the current role's id; the choice returns under request
            // code 102.
            toList.putExtra("id", BaseApplication.getCurrentUserRole(bindIid).getId());
            startActivityForResult(toList, 102);
        } else if (id == R.id.rlPosition) {
            //选择位置
            getLocation();
        } else if (id == R.id.at_v) {
            //@联系人
            Intent intent = new Intent(this, ContactsChooseActivity.class);
            intent.putExtra("from", 102);
            // The chooser receives the current selection and its size as maxCount; the result
            // returns with result code 101.
            intent.putExtra("maxCount", selectedContactList.size());
            intent.putExtra("list", (ArrayList<Contact>) selectedContactList);
            startActivityForResult(intent, 101);
        } else if (id == R.id.ivSubject) {
            startActivityForResult(new Intent(this, FeedSubjectListActivity.class), 103);
        } else if (id == R.id.ivEmotion) {
            // The icon and isEmotion change first, based on whether the panel is showing. Then the
            // panel changes: hiding it shows the keyboard again, and showing it hides the keyboard
            // and reveals the panel 200 ms later from a new Handler.
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                BaseUtils.showKeyBoard(this);
                isEmotion = false;
            } else {
                isEmotion = true;
                ivEmotion.setImageResource(R.drawable.ic_keyboard_selector);
            }
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionFragment.setVisibility(View.GONE);
            } else {
                BaseUtils.hideKeyBoard(this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionFragment.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        } else if (id == R.id.etText) {
            // Tapping the text box brings back the emoji icon and hides an open panel, leaving the
            // keyboard as the input.
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                emotionFragment.setVisibility(View.GONE);
            }
        } else if (id == R.id.ivPicture) {
            BaseUtils.hideKeyBoard(this);
            // The preview's tag holds the video path from initAddVideo. An http path plays as a
            // stream with the thumbnail; any other path plays as a local File.
            String url = (String) ivVideoImage.getTag();
            if (url.startsWith("http")) {
                BaseUtils.toPlayVideo(this, url, videoImageUrl, true, true);
            } else {
                BaseUtils.toPlayVideo(this, new File(url), true);
            }
        } else if (id == R.id.ivCancelClub) {
            //取消本地绑定圈子
            tvClub.setText("同步到圈子");
            // Cancelling only clears isBelongClub and resets the row. clubId and clubLogo stay,
            // but getRequestParams and setSelectedClubLogo ignore them while the flag is false.
            tvClub.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_publish_club_n, 0, 0, 0);
            ivCancelClub.setImageResource(R.drawable.feed_publish_arrow_right);
            ivCancelClub.setClickable(false);
            isBelongClub = false;
            setSelectedClubLogo();
        } else if (id == R.id.ivCancelPosition) {
            //取消本地坐标
            tvPosition.setText("我的坐标");
            // Setting both coordinates to 0 is what drops the location from the next send, through
            // isUploadLocation.
            tvPosition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_publish_location_n, 0, 0, 0);
            ivCancelPosition.setVisibility(View.GONE);
            latitude = 0;
            longitude = 0;
            address = null;
            tvPosition.setTag(null);
        } else if (id == R.id.atClearIv) {
            // After this getSelect returns an empty string, and the clear icon stops responding
            // until contacts are chosen again.
            selectedContactList.clear();
            atLayout.removeAllViews();
            atClearIv.setImageResource(R.drawable.feed_publish_arrow_right);
            atClearIv.setClickable(false);
            atTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_ic_at, 0, 0, 0);
        } else if (id == R.id.recommendClearIv) {
            // Clears the chosen recommendation so getRecommend returns null, then hides the row
            // even if nothing was chosen.
            if (tempData != null) {
                tempData.clear();
                recommendClearIv.setImageResource(R.drawable.feed_publish_arrow_right);
                recommendClearIv.setClickable(false);
                recommendContentTv.setText("");
                tvDesc.setText("");
                recommendIv.setImageResource(R.color.transparent);
            }
            recommendLl.setVisibility(View.GONE);
        } else if (id == R.id.recommendRl) {
            // The picked recommendation returns under request code 106.
            startActivityForResult(new Intent(this, RecommendListActivity.class), 106);
        }
    }

    private void setEmojiconFragment(boolean useSystemDefault) {
        // Puts a new EmojiconsFragment into the emojicons container, passing useSystemDefault
        // through to newInstance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    protected void initView() {
        setEmojiconFragment(false);
        emotionV = findViewById(R.id.llBottom);
        ResizeLayout resizeLayout = (ResizeLayout) findViewById(R.id.rootView);
        // Keyboard state is inferred from layout resizes. A shrinking height counts as the
        // keyboard opening, which shows the bottom bar and clears isEmotion. A growing height
        // hides the bar unless the emoji panel was chosen.
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                if (h < oldh) {
                    //软键盘弹出
                    isEmotion = false;
                    emotionV.setVisibility(View.VISIBLE);
                } else {
                    if (!isEmotion)
                        emotionV.setVisibility(View.INVISIBLE);
                }
            }
        });
        atLayout = (LinearLayout) findViewById(R.id.at_layout);

        tvClub = (TextView) findViewById(R.id.tvClub);

        recommendRl = (LinearLayout) findViewById(R.id.recommendRl);
        recommendLl = (LinearLayout) findViewById(R.id.recommendLl);
        recommendRl.setOnClickListener(this);

        tvPosition = (TextView) findViewById(R.id.tvPosition);
        ivCancelPosition = (ImageView) findViewById(R.id.ivCancelPosition);
        etText = (EditText) findViewById(R.id.etText);
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a single '#' opens the subject list with request code 104. The result
                // adds only the closing '#', because the opening one is already in the text.
                if (count == 1 && "#".equals(String.valueOf(s.charAt(start)))) {
                    //跳转话题
                    Intent intent = new Intent(FeedPublishActivity.this, FeedSubjectListActivity.class);
                    startActivityForResult(intent, 104);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The setText below fires this watcher again; comparing with etContent makes that
                // nested call return at once, so the watcher does not recurse.
                if (s.toString().equals(etContent)) return;
                etContent = s.toString();
                // Same enable rule as in onCreate, here with the new text length.
                if (list.size() == 0 && msgType != 3 && s.length() == 0 && msgType != 5 && msgType != 6 && msgType != 8) {
                    setAppBarRightEnable(false);
                } else {
                    setAppBarRightEnable(true);
                }
                // The caret is saved, the whole text is restyled with subject spans, and the caret
                // is restored because setText would otherwise move it.
                int selectId = etText.getSelectionStart();
                etText.setText(SpanUtils.getSubjectSpanned(s.toString(), FeedPublishActivity.this));
                etText.setSelection(selectId);
            }
        });
        ivEmotion = (ImageView) findViewById(R.id.ivEmotion);
        ivClub = (ImageView) findViewById(R.id.ivClubLogo);
        ivCancelClub = (ImageView) findViewById(R.id.ivCancelClub);
        // The clear icons start unclickable and become clickable only after something has been
        // chosen.
        ivCancelClub.setClickable(false);
        atClearIv = (ImageView) findViewById(R.id.atClearIv);
        atClearIv.setClickable(false);
        atClearIv.setOnClickListener(this);
        atTv = (TextView) findViewById(R.id.at_tv);
        recommendClearIv = (ImageView) findViewById(R.id.recommendClearIv);
        recommendClearIv.setOnClickListener(this);
        recommendClearIv.setClickable(false);
        recommendIv = (ImageView) findViewById(R.id.recommendIv);
        recommendContentTv = (TextView) findViewById(R.id.recommendContentTv);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        flMediaContainer = (FrameLayout) findViewById(R.id.flMediaContainer);
        emotionFragment = findViewById(R.id.emojicons);
        setAppBarRightText("发送");
        setAppBarTitle("发布动态");
    }

    /**
     * 添加视频
     */
    private void initAddVideo(String url, String imageUrl) {
        // Shows the video preview. The image view is looked up through the activity after the
        // layout is added, and its tag keeps the video path for the click handler. The thumbnail
        // loads from a URL or a local file depending on an http prefix; a null thumbnail skips
        // loading.
        flMediaContainer.removeAllViews();
        View v = layoutInflater.inflate(R.layout.layout_publish_feed_video, null);
        flMediaContainer.addView(v);
        ivVideoImage = (ImageView) findViewById(R.id.ivPicture);
        ivVideoImage.setOnClickListener(this);
        ivVideoImage.setTag(url);
        if (imageUrl != null) {
            if (imageUrl.startsWith("http")) {
                Glide.with(this).load(imageUrl).placeholder(R.color.default_img).centerCrop().into(ivVideoImage);
            } else {
                Glide.with(this).load(new File(imageUrl)).placeholder(R.color.default_img).centerCrop().into(ivVideoImage);
            }
        }
    }

    /**
     * 添加图片
     */
    private void initAddPhotos() {
        // Inflates the grid and its adapter only once. Both share the list field, so later edits
        // to list appear after notifyDataSetChanged.
        if (gridView == null) {
            gridView = (MyGridView) layoutInflater.inflate(R.layout.layout_publish_circle_grid, null);
            flMediaContainer.addView(gridView);
            adapter = new CirclePublishAdapter(this, 0, list);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    protected void dealEvents() {
        // A type extra of 1 means the caller supplied a location. It is used as given, automatic
        // locating is skipped and the position row gets no click listener. Otherwise locating
        // starts at once and the row opens the map picker.
        if (getIntent().getIntExtra("type", 0) == 1) {
            latitude = getIntent().getDoubleExtra("lat", 0);
            longitude = getIntent().getDoubleExtra("lng", 0);
            address = getIntent().getStringExtra("address");
            tvPosition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_icon_publish_location, 0, 0, 0);
            tvPosition.setText(address);
        } else {
            getLoaction2();
            findViewById(R.id.rlPosition).setOnClickListener(this);
        }

        findViewById(R.id.at_v).setOnClickListener(this);
        ivEmotion.setOnClickListener(this);
        findViewById(R.id.ivSubject).setOnClickListener(this);
        findViewById(R.id.rlClub).setOnClickListener(this);
        ivCancelClub.setOnClickListener(this);
        ivCancelPosition.setOnClickListener(this);
        // etText gets both a click and a touch listener; onTouch returns false, so the click still
        // fires after a touch.
        etText.setOnClickListener(this);
        etText.setOnTouchListener(this);
        findViewById(R.id.svContent).setOnTouchListener(this);
        findViewById(R.id.rootView).setOnTouchListener(this);
    }

    /**
     * 带回本地动态并关闭页面
     */
    private void goToCircleList() {
        // Returns the local feed as JSON with RESULT_OK and finishes. Callers queue the request
        // after this, and its listeners still run afterwards using localFeed and handler.
        Intent intent = new Intent();
        intent.putExtra("feed_string", MyGsonUtils.toJson(localFeed));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showSendFeedError() {
        // After 100 ms on the main handler, broadcasts failure for the local feed id, marks the
        // stored copy as not sent with server id 0, and reports failure through
        // notifySendSuccess(false).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastUtils.sendFeedFailure(localFeed.getFeedId());
                FeedHandler.updateFeedSendingStatus(false, localFeed.getFeedId(), 0L,
                        BaseApplication.getCurrentUserRole(bindIid).getId());
                BaseUtils.notifySendSuccess(false);
            }
        }, 100);
    }

    /**
     * 发送成功
     */
    private void sendSuccess(final long newFeedId) {
        // Broadcasts the me-page change right away. After 100 ms it maps the local id to the
        // server's newFeedId and marks the stored copy as sent. Image URLs go along only when
        // localFeed carries a FeedContentImage, which the upload chain sets; otherwise the list is
        // empty.
        LocalBroadcastUtils.notifyMePageDataChanged();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("feed", "sendSuccess");
                ArrayList<String> originUrls = new ArrayList<>();
                if (localFeed.getFeedType() == 2 && localFeed.getFeedContentImage() != null) {
                    Collections.addAll(originUrls, localFeed.getFeedContentImage().getImages());
                }
                LocalBroadcastUtils.updateLocalFeed(localFeed.getFeedId(), newFeedId, originUrls);
                FeedHandler.updateFeedSendingStatus(true, localFeed.getFeedId(), newFeedId,
                        BaseApplication.getCurrentUserRole(bindIid).getId());
                BaseUtils.notifySendSuccess(true);
            }
        }, 100);
    }

    private void sendTextFeed(FeedTextCreateParam param) {
        ApiRequest<FeedCreateResponse> request = new ApiRequest<>(
                param,
                new MyResponseListener<FeedCreateResponse>(this) {
                    @Override
                    public void onResponse(FeedCreateResponse response) {
                        super.onResponse(response);
                        // A response with isSuccess false is treated like a network error and goes
                        // to showSendFeedError.
                        if (response.isSuccess()) {
                            sendSuccess(response.getFeedId());
                        } else {
                            showSendFeedError();
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        showSendFeedError();
                    }
                }
        );
        // Queued under the current role's id; by then the activity has already finished through
        // goToCircleList.
        RequestManager.addToRequestQueue(request, BaseApplication.getCurrentUserRole(getBindIid()).getId());
    }

    private void sendImageFeed(FeedImageCreateParam param) {
        // An image post started from the image pager is also broadcast as a local forward feed
        // before its request is queued.
        if (fromType.equals("from_image_pager")) {
            LocalBroadcastUtils.addForwardLocalFeed(localFeed);
        }
        ApiRequest<FeedCreateResponse> request = new ApiRequest<>(
                param,
                new MyResponseListener<FeedCreateResponse>(this) {
                    @Override
                    public void onResponse(FeedCreateResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            sendSuccess(response.getFeedId());
                        } else {
                            showSendFeedError();
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        showSendFeedError();
                    }
                }
        );
        RequestManager.addToRequestQueue(request, BaseApplication.getCurrentUserRole(getBindIid()).getId());
    }

    private void sendCardFeed(FeedCardCreateParam param) {
        // On success this path skips sendSuccess: it reports success, notifies the me page and
        // finishes. updateLocalFeed and updateFeedSendingStatus therefore don't run for cards, and
        // the request goes through executeRequest rather than RequestManager.
        ApiRequest<FeedCreateResponse> request = new ApiRequest<FeedCreateResponse>(
                param,
                new MyResponseListener<FeedCreateResponse>(this) {
                    @Override
                    public void onResponse(FeedCreateResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.notifySendSuccess(true);
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            showSendFeedError();
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        showSendFeedError();
                    }
                }
        );
        executeRequest(request, false);
    }

    private void sendRepostFeed(FeedsForwardParam param) {
        // The local repost is broadcast at once, and the activity finishes before the request is
        // queued. The response listeners still run afterwards.
        LocalBroadcastUtils.addForwardLocalFeed(localFeed);

        // When opened from the detail page, the result carries the source feed with its forward
        // count raised by one. If the source is itself a repost, the count of the wrapped feed is
        // raised and re-serialized into the source's content; for example, 4 becomes 5. The typed
        // text also goes back as feed_text.
        if (repostIsFromFeedDetailPage) {
            if (repostSourceFeed.getFeedType() == 5) {
                FeedContentRepost feedContentRepost = gson.fromJson(repostSourceFeed.getFeedContent(), FeedContentRepost.class);
                Feed feed = feedContentRepost.getFeed();
                feed.setForwardNum(feed.getForwardNum() + 1);
                repostSourceFeed.setFeedContent(MyGsonUtils.toJson(feedContentRepost));
            } else {
                repostSourceFeed.setForwardNum(repostSourceFeed.getForwardNum() + 1);
            }
            Intent i = new Intent();
            i.putExtra("feed_string", MyGsonUtils.toJson(repostSourceFeed));
            i.putExtra("feed_text", param.getApiFeedContent());
            setResult(Activity.RESULT_OK, i);
        }
        finish();

        ApiRequest<FeedCreateResponse> request = new ApiRequest<>(
                param, new MyResponseListener<FeedCreateResponse>(this) {
            @Override
            public void onResponse(FeedCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    // On success repostFeed, the innermost feed, gets its forward count raised and
                    // is broadcast to feed lists, together with whether it was reached through a
                    // repost.
                    repostFeed.setForwardNum(repostFeed.getForwardNum() + 1);
                    Bundle b = new Bundle();
                    b.putString("feed_string", MyGsonUtils.toJson(repostFeed));
                    b.putBoolean("feed_is_repost", feedTypeIsRepost);
                    LocalBroadcastUtils.refreshFeedList(b);
                    sendSuccess(response.getFeedId());
                } else {
                    showSendFeedError();
                }
            }
        }, new MyResponseErrorListener(FeedPublishActivity.this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                showSendFeedError();
            }
        });
        RequestManager.addToRequestQueue(request, BaseApplication.getCurrentUserRole(getBindIid()).getId());
    }

    private void getRequestParams(int msgType) {
        // Location is sent only when both coordinates are non-zero, so a point with an exact zero
        // latitude or longitude counts as no location.
        final boolean isUploadLocation = latitude != 0 && longitude != 0;
        final Long belongId;

        // Belong id order: the club when one is bound, then rid when it is not -1, else the
        // current role's id.
        if (isBelongClub) {
            belongId = clubId;
        } else if (rid == -1L) {
            belongId = BaseApplication.getCurrentUserRole(bindIid).getId();
        } else {
            belongId = rid;
        }

        // The text passes through EmotionContentUtil for sending, and the same converted string is
        // used for the local copy and the request.
        final String content = EmotionContentUtil.getSendEmoji(etText.getText().toString());
        localFeed = new MyFeed();
        localFeed.setPublishTime(System.currentTimeMillis());
        localFeed.setFeedBelongId(belongId);
        localFeed.setPhoneType("android");
        // When the club was fixed by the caller, the feed is always sent as belonging to the
        // club, matching belongId, on every send.
        if (isFromClub) isBelongClub = true;
        localFeed.setBelongClub(isBelongClub);
        if (isUploadLocation) {
            Location loc = new Location();
            loc.latitude = latitude;
            loc.longitude = longitude;
            loc.address = address;
            localFeed.setLocation(MyGsonUtils.toJson(loc));
        }
        // Gives the local feed its time-based id and sender details. Broadcasts, FeedHandler
        // updates and FeedPublishUtils all refer to the feed by this id.
        sendFeedBgCommon(localFeed);
        localFeed.setSenderLabel(BaseApplication.getCurrentUserRole(bindIid).getLabel());

        // Each case fills the kind-specific local content and request parameters; a msgType
        // without a case ends here with nothing sent.
        switch (msgType) {

            //文本
            case 1:
                localFeed.setFeedType(1);
                FeedContentText feedContentText = new FeedContentText();
                feedContentText.setText(content);
                localFeed.setFeedContent(gson.toJson(feedContentText));

                FeedTextCreateParam param = new FeedTextCreateParam(BaseApplication.getAccessToken());
                param.setApiPhoneType("android");
                param.setApiBelongId(belongId);
                if (isUploadLocation) {
                    param.setApiLat((float) latitude);
                    param.setApiLng((float) longitude);
                    param.setLoc(address);
                }
                // A chosen recommendation goes both into the request and into the local copy.
                String str = getRecommend();
                if (!TextUtils.isEmpty(str)) {
                    param.setRecommends(str);
                    localFeed.setRecommends(str);
                }

                // finish only schedules teardown, so the setters and the send below still run
                // after it.
                goToCircleList();
                param.setApiIsBelongClub(isBelongClub);
                param.setApiFeedContent(content);
                param.setApiNotifyRoleIds(getSelect());
                sendTextFeed(param);
                break;

            //图文
            case 2:
                final FeedImageCreateParam feedImageCreateParam = new FeedImageCreateParam(BaseApplication.getAccessToken());
                feedImageCreateParam.setApiPhoneType("android");
                feedImageCreateParam.setApiBelongId(belongId);
                feedImageCreateParam.setApiNotifyRoleIds(getSelect());

                if (isUploadLocation) {
                    feedImageCreateParam.setApiLat((float) latitude);
                    feedImageCreateParam.setApiLng((float) longitude);
                    feedImageCreateParam.setLoc(address);
                }
                feedImageCreateParam.setApiIsBelongClub(isBelongClub);
                feedImageCreateParam.setApiFeedContent(content);
                String recommend = getRecommend();
                if (!TextUtils.isEmpty(recommend)) {
                    feedImageCreateParam.setRecommends(recommend);
                    localFeed.setRecommends(recommend);
                }

                // The sentinel is removed first. http entries go to urls for the end of the upload
                // chain, and local paths are uploaded. Until that chain rewrites it, the local
                // content lists the entries in picked order.
                final List<String> localPaths = new ArrayList<>();
                list.remove("addPhoto");
                for (String path : list) {
                    if (path.startsWith("http")) {
                        urls.add(path);
                    } else {
                        localPaths.add(path);
                    }
                }
                localFeed.setFeedType(2);
                FeedContentImage feedContentImage = new FeedContentImage();
                feedContentImage.setText(content);
                feedContentImage.setImages(list.toArray(new String[list.size()]));
                localFeed.setFeedContent(gson.toJson(feedContentImage));
                goToCircleList();
                // With no local files, no upload is needed: the request gets list as a JSON array
                // in its current order.
                if (localPaths.size() > 0) {
                    uploadImage(feedImageCreateParam, localPaths);
                } else {
                    JSONArray jaImages = new JSONArray();
                    for (String url : list) {
                        jaImages.put(url);
                    }
                    feedImageCreateParam.setApiImages(jaImages.toString());
                    sendImageFeed(feedImageCreateParam);
                }
                break;

            //视频
            case 3:
                // For video the recommendation is stored only locally here; sendVideo calls
                // getRecommend again for the request.
                localFeed.setFeedType(3);
                FeedContentVideo feedContentVideo = new FeedContentVideo();
                feedContentVideo.setText(content);
                feedContentVideo.setDuration(videoDuration);
                feedContentVideo.setVideoImage(videoImageUrl);
                feedContentVideo.setVideoUrl(videoUrl);
                localFeed.setFeedContent(gson.toJson(feedContentVideo));

                String videoRecommend = getRecommend();
                if (!TextUtils.isEmpty(videoRecommend)) {
                    localFeed.setRecommends(videoRecommend);
                }

                // Coordinates are cast to float now, so the dialog callback sends the values from
                // this moment.
                final float finalLatitude = (float) this.latitude;
                final float finalLongitude = (float) this.longitude;
                // Off Wi-Fi a dialog asks first and send is enabled again. The first button only
                // dismisses it; the second continues to sendVideo with the localFeed already
                // built.
                if (!Connectivity.isConnectedWifi()) {
                    final TextDialog dialog = new TextDialog().create(this);
                    dialog.setTitle("当前未连接Wifi网络，建议连接Wifi网络后重新发送，否则将可能导致发送缓慢以及带来额外的流量费用损失");
                    dialog.addButton("取消发送", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("仍然发送", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            sendVideo("android", belongId, isUploadLocation, finalLatitude, finalLongitude,
                                    address, isBelongClub, content);
                        }
                    });
                    setAppBarRightEnable(true);
                } else {
                    sendVideo("android", belongId, isUploadLocation, finalLatitude, finalLongitude,
                            address, isBelongClub, content);
                }
                break;

            case 5: {
                // No goToCircleList here, because sendRepostFeed sets its own result. The forward
                // target is repostFeed, the innermost non-repost feed left by showRepostFeed.
                localFeed.setFeedType(5);
                FeedContentRepost feedContentRepost2 = new FeedContentRepost();
                feedContentRepost2.setText(content);
                feedContentRepost2.setFeed(repostFeed);
                localFeed.setFeedContent(gson.toJson(feedContentRepost2));
                FeedsForwardParam repostParam = new FeedsForwardParam(BaseApplication.getAccessToken());
                repostParam.setApiPhoneType("android");
                repostParam.setApiBelongId(belongId);
                repostParam.setApiNotifyRoleIds(getSelect());

                if (isUploadLocation) {
                    repostParam.setApiLat((float) latitude);
                    repostParam.setApiLng((float) longitude);
                    repostParam.setLoc(address);
                }
                String repostRecommend = getRecommend();
                if (!TextUtils.isEmpty(repostRecommend)) {
                    repostParam.setRecommends(repostRecommend);
                    localFeed.setRecommends(repostRecommend);
                }
                repostParam.setApiIsBelongClub(isBelongClub);
                repostParam.setApiFeedContent(content);
                repostParam.setApiForwardFeedId(repostFeed.getFeedId());
                sendRepostFeed(repostParam);
            }
            break;
            case 8:
                // Card fields come from commonCard for both the local content and the request. A
                // null card leaves them unset and sends only the text.
                localFeed.setFeedType(8);
                FeedContentCard feedContentCard = new FeedContentCard();
                feedContentCard.setText(content);

                if (null != commonCard) {
                    feedContentCard.setType(commonCard.getCardType());
                    feedContentCard.setTitle(commonCard.getCardTitle());
                    feedContentCard.setDescr(commonCard.getCardDescr());
                    feedContentCard.setImage(commonCard.getCardImage());
                    feedContentCard.setUrl(cardUrl);
                    feedContentCard.setClick(commonCard.getCardClick());
                }
                localFeed.setFeedContent(gson.toJson(feedContentCard));

                final FeedCardCreateParam param3 = new FeedCardCreateParam(BaseApplication.getAccessToken());
                param3.setApiPhoneType("android");
                param3.setApiBelongId(belongId);
                param3.setApiNotifyRoleIds(getSelect());
                if (isUploadLocation) {
                    param3.setApiLat((float) latitude);
                    param3.setApiLng((float) longitude);
                    param3.setLoc(address);
                }
                String cardRecommend = getRecommend();
                if (!TextUtils.isEmpty(cardRecommend)) {
                    param3.setRecommends(cardRecommend);
                    localFeed.setRecommends(cardRecommend);
                }

                param3.setApiIsBelongClub(isBelongClub);
                param3.setApiFeedContent(content);
                goToCircleList();
                if (null != commonCard) {

                    param3.setApiType(commonCard.getCardType());
                    param3.setApiTitle(commonCard.getCardTitle());
                    param3.setApiDescr(commonCard.getCardDescr());
                    param3.setApiImage(commonCard.getCardImage());
                    param3.setApiUrl(cardUrl);
                    param3.setApiClick(commonCard.getCardClick());
                }

                sendCardFeed(param3);
                break;
        }

    }

    /**
     * Joins the mentioned contact ids, each followed by a comma: ids 7 and 9 give "7,9,". It
     * returns an empty string when no one is mentioned.
     */
    private String getSelect() {
        String s = "";
        for (Contact c : selectedContactList) {
            s += c.getId() + ",";
        }
        return s;
    }

    /**
     * Returns null when nothing is chosen, so callers skip setRecommends; otherwise returns
     * tempData as a JSON array.
     */
    private String getRecommend() {
        if (tempData == null || tempData.size() <= 0) return null;
        return MyGsonUtils.toJson(tempData);
    }

    private void sendVideo(final String phoneType, final Long belongId, final boolean isUploadLocation,
                           final float latitude, final float longitude, final String address,
                           final boolean isBelongClub, final String content) {
        // latitude and longitude arrive as the floats captured in getRequestParams; the notify ids
        // and recommendation are read again when this runs.
        FeedVideoCreateParam feedVideoCreateParam = new FeedVideoCreateParam(BaseApplication
                .getAccessToken());
        feedVideoCreateParam.setApiPhoneType(phoneType);
        feedVideoCreateParam.setApiBelongId(belongId);
        feedVideoCreateParam.setApiNotifyRoleIds(getSelect());
        String recommend = getRecommend();
        if (!TextUtils.isEmpty(recommend)) {
            feedVideoCreateParam.setRecommends(recommend);
        }
        if (isUploadLocation) {
            feedVideoCreateParam.setApiLat(latitude);
            feedVideoCreateParam.setApiLng(longitude);
            feedVideoCreateParam.setLoc(address);
        }
        // The source field is always "subject" for videos sent from this screen.
        feedVideoCreateParam.setApiSource("subject");
        feedVideoCreateParam.setApiIsBelongClub(isBelongClub);
        feedVideoCreateParam.setApiFeedContent(content);
        // As with the other kinds, the activity returns the local feed and finishes before the
        // upload thread starts.
        goToCircleList();
        String imgPath = null;
        // For a local video a thumbnail is extracted and saved under a time-based name, and its
        // path is passed to FeedPublishUtils. For an http video imgPath stays null.
        if (!videoUrl.startsWith("http")) {
            Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(videoUrl, 1); // videoUrl 视频的路径
            String name = "" + CommonDateUtils.getCurrentTime();
            imgPath = ImageBmUtils.saveBitmap(name, bitmap);
        }
        // Upload and request run on a new plain thread in FeedPublishUtils, keyed by the local
        // feed id and the current role's id.
        new Thread(new FeedPublishUtils(localFeed.getFeedId(), feedVideoCreateParam, videoUrl, videoImageUrl, videoDuration, imgPath, BaseApplication.getCurrentUserRole(getBindIid()).getId())).start();
    }

    private void sendFeedBgCommon(Feed localFeed) {
        // The current time serves as both feed time and local feed id, so the id matches
        // getFeedTime(); the counters start at zero and the sender details come from the current
        // role.
        localFeed.setFeedTime(CommonDateUtils.getCurrentTime());
        localFeed.setFeedId(localFeed.getFeedTime());
        localFeed.setForwardNum(0);
        localFeed.setRelpyNum(0);
        localFeed.setPraiseNum(0);
        localFeed.setPraiseByMe(false);
        localFeed.setSenderLevel(BaseApplication.getCurrentUserRole(bindIid).getLevel());
        localFeed.setSenderId(BaseApplication.getCurrentUserRole(bindIid).getId());
        localFeed.setSenderImg(BaseApplication.getCurrentUserRole(bindIid).getImgPath());
        localFeed.setSenderName(BaseApplication.getCurrentUserRole(bindIid).getNickname());
        localFeed.setSenderSex(BaseApplication.getCurrentUserRole(bindIid).getSex());
    }

    /**
     * 缓存服务器 URL 和 图片的本地路径之间的关系
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        // Writes the server URL to local path mapping through CommonHandler on a background
        // AsyncTask, so the upload callback doesn't wait on it.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }

    private void uploadImage(final FeedImageCreateParam feedImageCreateParam, final List<String> localPaths) {
        LogUtils.e("FeedPublishActivity", "uploadImage");
        // Shows progress and compresses all local images. The sequential upload then starts at
        // index 0 with an empty JSONArray; compressPaths and originalPaths from the callback must
        // be index-aligned, because _uploadImage pairs them by index.
        showProgress();
        final String[] imagePaths = new String[localPaths.size()];
        localPaths.toArray(imagePaths);
        BitmapCompressUtils.compressImage(imagePaths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] compressPaths, String[] originalPaths) {
                LogUtils.e("FeedPublishActivity", "compress image success");
                _uploadImage(feedImageCreateParam, originalPaths, compressPaths, 0, new JSONArray());
            }
        });
    }

    private void _uploadImage(final FeedImageCreateParam feedImageCreateParam, final String[] originalPaths, final String[] compressPaths, final int uploadIndex, final JSONArray images) {
        // Uploads one compressed file per call and recurses from the success callback, so uploads
        // run one after another. Each success deletes the compressed copy, records the URL against
        // the original path and appends the URL.
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, compressPaths[uploadIndex], BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String compressPath, String imageUrl) {
                        BaseUtils.deleteFileIfIsCompressedImageFile(compressPath);

                        setupServerUrlLocalPathRelationshipAsync(imageUrl, originalPaths[uploadIndex]);
                        images.put(imageUrl);

                        // After the last upload, the kept http URLs are appended after the
                        // uploaded ones: picked [local A, http B, local C] become [A', C', B]. The
                        // local content, its FeedContentImage and the request then all get this
                        // list.
                        if (uploadIndex + 1 < compressPaths.length) {
                            _uploadImage(feedImageCreateParam, originalPaths, compressPaths, uploadIndex + 1, images);
                        } else {
                            for (String url : urls) {
                                images.put(url);
                            }
                            FeedContentImage fci = gson.fromJson(localFeed.getFeedContent(), FeedContentImage.class);
                            String[] imgs = new String[images.length()];
                            for (int i = 0; i < images.length(); i++) {
                                imgs[i] = images.optString(i);
                            }
                            fci.setImages(imgs);
                            localFeed.setFeedContent(gson.toJson(fci));
                            localFeed.setFeedContentImage(fci);
                            feedImageCreateParam.setApiImages(images.toString());
                            sendImageFeed(feedImageCreateParam);
                        }
                    }

                    @Override
                    public void onFailure(boolean isClientError, PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // A failure ends the chain at that index. It deletes that compressed file,
                        // reports a failed send and hides the progress; images already uploaded
                        // stay on the server.
                        BaseUtils.deleteFileIfIsCompressedImageFile(compressPaths[uploadIndex]);
                        showSendFeedError();
                        dismissProgress();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on resultCode first: a result code of 101 carries the chosen contacts, and
        // RESULT_OK is then split by requestCode.
        switch (resultCode) {
            //@功能返回
            case 101:

                // The returned list replaces the mentions, and the avatar row is rebuilt. Every
                // avatar reopens the chooser with the current selection.
                ArrayList<Contact> selectList = (ArrayList<Contact>) data.getSerializableExtra("list");
                if (selectList != null) {
                    selectedContactList = selectList;
                    atLayout.removeAllViews();
                    for (int i = 0; i < selectedContactList.size(); i++) {
                        final Contact contact = selectedContactList.get(i);
                        ImageView v = new ImageView(getApplicationContext());
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(FeedPublishActivity.this, ContactsChooseActivity.class);
                                intent.putExtra("from", 102);
                                intent.putExtra("maxCount", selectedContactList.size());
                                intent.putExtra("list", (ArrayList<Contact>) selectedContactList);
                                startActivityForResult(intent, 101);
                            }
                        });
                        // Avatars are 33.33 dp squares with 12 dp of space after each one except
                        // the last.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.dip2px(33.33f), DeviceUtils.dip2px(33.33f));
                        if (i != selectedContactList.size() - 1) {
                            params.rightMargin = DeviceUtils.dip2px(12f);
                        }
                        atLayout.addView(v, params);
                        Glide.with(this).load(BaseUtils.transformImageUrl(contact.getImgPath(), 33.33f, 33.33f)).placeholder(R.drawable.placeholder_circle).bitmapTransform(new CircleCropTransformation(this)).into(v);
                    }
                    atClearIv.setImageResource(R.drawable.ic_publish_cancel);
                    atClearIv.setClickable(true);
                    atTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_feed_at_on, 0, 0, 0);
                }
                // An empty or missing list hides the clear icon and resets the @ icon.
                if (selectList == null || selectList.size() == 0) {
                    atClearIv.setVisibility(View.GONE);
                    atTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_ic_at, 0, 0, 0);
                }
                break;
            case AppBarActivity.RESULT_OK:
                // Request 106: the picked item replaces any earlier recommendation. The method
                // returns here, before the other request codes are checked.
                if (requestCode == 106) {
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra("data"))) {
                        BusinessItem item = MyGsonUtils.gson.fromJson(data.getStringExtra("data"), BusinessItem.class);
                        if (item != null) {
                            if (tempData == null) {
                                tempData = new ArrayList<>();
                            }
                            recommendContentTv.setText(item.getTitle());
                            tvDesc.setText(item.getDesc());
                            Glide.with(FeedPublishActivity.this).load(item.getImage()).placeholder(R.color.default_img).centerCrop().into(recommendIv);
                            recommendClearIv.setImageResource(R.drawable.ic_publish_cancel);
                            recommendClearIv.setClickable(true);
                            tempData.clear();
                            tempData.add(item);
                            recommendLl.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }

                //获取选择图片
                if (requestCode == 100) {
                    // Picked images are appended through loadPhotoData, which also moves the
                    // sentinel back to the end.
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    loadPhotoData(Arrays.asList(paths));
                    if (list.size() > 0) {
                        setAppBarRightEnable(true);
                    }
                } else if (105 == requestCode) {
                    // The map result replaces the stored location only when both coordinates are
                    // non-zero.
                    double latitude = data.getDoubleExtra("lat", 0);
                    double longitude = data.getDoubleExtra("lng", 0);
                    String address = data.getStringExtra("location");
                    if (latitude != 0 && longitude != 0) {
                        this.latitude = latitude;
                        this.longitude = longitude;
                        this.address = address;
                        tvPosition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_icon_publish_location, 0, 0, 0);
                        tvPosition.setText(address);
                    }
                    //选择圈子
                } else if (requestCode == 102) {
                    // A picked club sets the binding and makes the cancel icon clickable.
                    isBelongClub = true;
                    clubId = data.getLongExtra("apiCid", 0);
                    clubLogo = data.getStringExtra("club_logo");
                    ivCancelClub.setImageResource(R.drawable.ic_publish_cancel);
                    ivCancelClub.setClickable(true);
                    tvClub.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_icon_publish_club, 0, 0, 0);
                    setSelectedClubLogo();
                    //选择主题
                } else if (requestCode == 103 || requestCode == 104) {
                    // Request 103 comes from the subject button and wraps the subject in two '#'s;
                    // request 104 comes from a typed '#' and adds only the closing one. The text
                    // goes in at the caret when the caret is inside the text, otherwise at the
                    // end: "ab" with the caret at 1 and subject x from 103 gives "a#x#b".
                    String selectedSubject = data.getStringExtra("selected_subject");
                    if (requestCode == 103) {
                        selectedSubject = "#" + selectedSubject + "#";
                    } else {
                        selectedSubject = selectedSubject + "#";
                    }
                    int selectStart = etText.getSelectionStart();
                    Editable editable = etText.getText();
                    if (selectStart >= 0 && selectStart < editable.length()) {
                        editable.insert(selectStart, selectedSubject);
                    } else {
                        editable.append(selectedSubject);
                    }
                    // The caret is read again after the insert and restored after setText restyles
                    // the subjects.
                    selectStart = etText.getSelectionStart();
                    etText.setText(SpanUtils.getSubjectSpanned(etText.getText().toString(), this));
                    etText.setSelection(selectStart);
                }
                break;
        }
    }

    private void setSelectedClubLogo() {
        // The round club logo shows only while isBelongClub is true; clubLogo is resized through
        // transformImageUrl before loading.
        if (!isBelongClub) {
            ivClub.setVisibility(View.GONE);
        } else {
            ivClub.setVisibility(View.VISIBLE);
            Glide.with(this).load(BaseUtils.transformImageUrl(clubLogo, 33.33f, 33.33f)).placeholder(R.drawable.placeholder_circle).bitmapTransform(new CircleCropTransformation(this)).into(ivClub);
        }
    }

    private void addPhoto() {
        // Asks for 10 − list.size() more images. The sentinel is in list when this runs, so 4
        // images plus the sentinel (size 5) allow 5 more, up to 9 in total.
        if (list.size() <= 9) {
            BaseUtils.selectMultiImage(this, 10 - list.size(), 100);
        }
    }

    /**
     * 九宫格适配器
     */
    private class CirclePublishAdapter extends ArrayAdapter<String> {
        /**
         * One flag for the whole grid: a long press turns delete mode on for every cell, and
         * refresh() turns it off.
         */
        boolean isShowDelete = false;

        public CirclePublishAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final String item = getItem(position);
            // Every call inflates a new cell, so each cell's listeners and delete icon are set up
            // again on each redraw.
            convertView = layoutInflater.inflate(R.layout.list_item_publish_circle, null);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.ivImage);
            View ivDelete = convertView.findViewById(R.id.ivDelete);
            ivDelete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowDelete) {
                        isShowDelete = true;
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }
            });
            final String finalUrl = item;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the sentinel cell leaves delete mode and opens the image picker.
                    if ("addPhoto".endsWith(finalUrl)) {
                        refresh();
                        addPhoto();
                    } else {
                        //删除模式
                        if (isShowDelete) {
                            // In delete mode, tapping an image removes it and makes sure the
                            // sentinel is present. A size of 1 afterwards means only the sentinel
                            // is left, and send follows the usual enable rule.
                            list.remove(finalUrl);

                            if (!list.contains("addPhoto")) {
                                list.add("addPhoto");
                            }

                            adapter.notifyDataSetChanged();

                            if (list.size() == 1 && msgType != 3 && etText.getEditableText().length() == 0 && msgType != 5 && msgType != 6 && msgType != 8) {
                                setAppBarRightEnable(false);
                            } else {
                                setAppBarRightEnable(true);
                            }
                        } else {
                            // Outside delete mode, opens the viewer over all real images, with
                            // local paths prefixed by file_path_head. The tapped position is the
                            // start index, which matches because the sentinel sits last.
                            List<String> urlList = new ArrayList<>();
                            String path = getString(R.string.file_path_head);
                            for (String p : list) {
                                if (p.equals("addPhoto")) continue;
                                if (p.startsWith("http")) {
                                    urlList.add(p);
                                } else {
                                    urlList.add(path + p);
                                }
                            }
                            String[] paths = urlList.toArray(new String[urlList.size()]);
                            BaseUtils.viewMultiImageWithoutEvent(FeedPublishActivity.this, null, paths, position);
                        }
                    }
                }
            });

            if ("addPhoto".equals(item)) {
                // The sentinel cell shows the add icon as the placeholder of an empty load and
                // never shows a delete icon.
                Glide.with(FeedPublishActivity.this).load("").placeholder(R.drawable.ic_add_image).fitCenter().into(imageView);
                ivDelete.setVisibility(View.GONE);
            } else {
                if (item.startsWith("http")) {
                    Glide.with(FeedPublishActivity.this).load(item).placeholder(R.color.default_img).centerCrop().into(imageView);
                } else {
                    String path = item;
                    if (!path.startsWith("file")) {
                        path = "file://" + path;
                    }
                    Glide.with(FeedPublishActivity.this).load(path).placeholder(R.color.default_img).centerCrop().into(imageView);
                }
            }
            return convertView;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on these views also leaves image delete mode. Touches on the root view reach
        // only this call, since neither branch below matches it.
        refresh();
        int id = v.getId();
        if (id == R.id.etText) {
            // While a finger is down on the text box, its parent may not intercept the touch;
            // ACTION_UP lifts that block again.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // A vertical drag longer than a tenth of the screen height hides the keyboard and the
            // emoji panel. On a screen 1920 px tall the drag must exceed 192 px.
            int win_height = getResources().getDisplayMetrics().heightPixels;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (emotionFragment.getVisibility() == View.VISIBLE) {
                        ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                        emotionFragment.setVisibility(View.GONE);
                    }
                    downY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(downY - event.getY()) > win_height / 10) {
                        //执行隐藏键盘的操作
                        BaseUtils.hideKeyBoard(FeedPublishActivity.this);
                        if (emotionFragment.getVisibility() == View.VISIBLE) {
                            ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                            emotionFragment.setVisibility(View.GONE);
                        }
                    }
                    break;

            }
        } else if (id == R.id.svContent) {
            // Same drag rule for the scroll view, sharing downY with the text box.
            int win_height2 = getResources().getDisplayMetrics().heightPixels;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (emotionFragment.getVisibility() == View.VISIBLE) {
                        ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                        emotionFragment.setVisibility(View.GONE);
                    }
                    downY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(downY - event.getY()) > win_height2 / 10) {
                        //执行隐藏键盘的操作
                        BaseUtils.hideKeyBoard(FeedPublishActivity.this);
                        if (emotionFragment.getVisibility() == View.VISIBLE) {
                            ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                            emotionFragment.setVisibility(View.GONE);
                        }
                    }
                    break;

            }
        }
        // Returning false leaves the touch unconsumed, so scrolling and etText's click listener
        // still work.
        return false;


    }

    private void refresh() {
        // Leaves delete mode and redraws the grid when delete mode is on; posts without a grid
        // have no adapter, so nothing happens.
        if (adapter != null && adapter.isShowDelete) {
            adapter.isShowDelete = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // The emoji fragment's backspace and emoji clicks both act on etText, which runs the text
        // watcher like typed input.
        EmojiconsFragment.backspace(etText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(etText, emojicon);
    }

}
