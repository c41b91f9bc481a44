/*
 * Shows one trip as a route map above a scrolling list of per-site content, with a tab strip of
 * site titles that follows the scroll. For stored trips it also shows a like/comment/favorite bar.
 * The intent's "type" extra picks where data comes from: 1 carries a JSON list of sites, and 2
 * carries a trip id whose data is fetched before display. Both paths end in showData. It flattens
 * the sites into localTripSiteList, records each title row's index in
 * titlePositionToListPositionMap, draws markers and connecting lines, and installs the scroll
 * handler that cross-fades the app bar and the tab layout. Comment, like and favorite actions
 * change counters on tripGet, and showActionState redraws the bar from them.
 */
package com.zenvolio.app.module.trip.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.adapter.TripDetailAdapter;
import com.zenvolio.app.module.trip.bean.LocalTripContent;
import com.zenvolio.app.module.trip.bean.TripGet;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.bean.response.TripGetResponse;
import com.zenvolio.app.module.trip.view.TripPagerSlidingTabStrip;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.feed.ComnPraiseParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddResponse;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.KeyboardLayout;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the emoji fragment's click and backspace callbacks so that picks from the emoji panel
 * go into etComment.
 */
public class TripDetailActivity extends AppBarActivity implements EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private List<TripSite> tripSiteList;
    private RecyclerView recyclerView;
    /**
     * Top offset of the first row while it is visible, which is zero or negative. It is set to
     * headHeight once the first row has scrolled away, so a value below headHeight means the head
     * is still partly shown.
     */
    private int moveHeadHeight = 0;
    /**
     * Measured height of the first (head) row. It stays 0 until the first scroll event while that
     * row is visible, and is measured only once.
     */
    private int headHeight = 0;
    private LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    /**
     * True when the latest scroll delta was positive; the snap logic uses it to decide between
     * finishing the scroll past the head and returning to the top.
     */
    private boolean actionDown;
    /**
     * Flattened rows handed to the adapter; showData clears and rebuilds it each time it runs.
     */
    private List<LocalTripContent> localTripSiteList = new ArrayList<>();
    /**
     * Maps a title index (the tripSiteId of a type 6 row, numbered 0, 1, 2...) to that row's index
     * in localTripSiteList.
     */
    private Map<Integer, Integer> titlePositionToListPositionMap = new HashMap<>();
    private TripPagerSlidingTabStrip tabs;
    private ImageView ivTripRight;
    private View ivTripLeft;
    private View rlTabLayout;
    /**
     * 1 or 2 from the intent; a missing extra gives 0, and then onCreate neither shows nor loads
     * data.
     */
    private int type;
    private long tripId;
    private TripGet tripGet;
    private int currentTitlePosition;
    /**
     * Polyline stroke width and ARGB colour shared by every route segment.
     */
    private int lineWidth = 12;
    private int lineColor = 0xffea2e49;

    /**
     * Scratch list that holds exactly two points while one segment is added, then is cleared.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * One options object reused for every segment; drawableLine replaces its points before each
     * addOverlay.
     */
    private PolylineOptions ooPolyline = new PolylineOptions().width(lineWidth).color(lineColor);
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    /**
     * Holds only the site markers, not the line overlays, so zoomToSpan fits the map to the sites
     * alone.
     */
    private List<Marker> mOverlayList = new ArrayList<>();
    private TripDetailAdapter adapter;
    /**
     * Created lazily on the first site and then reused for every conversion.
     */
    private CoordinateConverter converter;
    private BitmapDescriptor makerIcon = BitmapDescriptorFactory.fromResource(R.drawable.editor_img_sign);
    private MapView mapView;
    private View llCommentContainer;
    private EmojiconEditText etComment;
    private ImageView ivEmotion;
    private Button btnSend;
    private KeyboardLayout keyboardLayout;
    private View emotionFrameLayout;
    /**
     * Created with the activity, so it posts to the looper of the thread that constructs it; used
     * for the delayed keyboard, emoji and zoom steps.
     */
    private Handler mHandler = new Handler();
    private View llAction;
    private View flLike, flComment, flFavorite;
    private TextView tvLike, tvComment, tvFavorite;
    /**
     * Guards against a second like request while one is in flight; both the success and the error
     * path reset it.
     */
    private boolean isBasePraise;
    /**
     * Set when the emoji panel is opened. The keyboard-hidden callback then keeps the comment bar
     * instead of switching back to the action bar.
     */
    private boolean isHideInput;
    /**
     * Comment being replied to; null means the next send posts a top-level comment.
     */
    private Comment answerComment;

    /**
     * Builds a type 1 intent whose sites travel as a Gson JSON string under "list".
     */
    public static Intent newIntent(Context context, List<TripSite> tripSiteList) {
        Intent intent = new Intent(context, TripDetailActivity.class);
        intent.putExtra("list", MyGsonUtils.toJson(tripSiteList));
        intent.putExtra("type", 1);
        return intent;
    }

    /**
     * Builds a type 2 intent carrying only the trip id; the data is loaded from the network in
     * onCreate.
     */
    public static Intent newIntent(Context context, long tripId) {
        Intent intent = new Intent(context, TripDetailActivity.class);
        intent.putExtra("trip_id", tripId);
        intent.putExtra("type", 2);
        return intent;
    }


    /**
     * Turns on the transparent status bar before super.onCreate, wires every click target to this
     * activity's onClick, then branches on type to show the passed sites or fetch the trip.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_trip_detail);
        setAppBarLeftIcon(R.drawable.trip_back_selector);

        llCommentContainer = findViewById(R.id.llCommentContainer);
        llAction = findViewById(R.id.llAction);
        flLike = findViewById(R.id.flLike);
        flLike.setOnClickListener(this);
        flComment = findViewById(R.id.flComment);
        flComment.setOnClickListener(this);
        flFavorite = findViewById(R.id.flFavorite);
        flFavorite.setOnClickListener(this);
        tvLike = (TextView) findViewById(R.id.tvLike);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvFavorite = (TextView) findViewById(R.id.tvFavorite);
        etComment = (EmojiconEditText) findViewById(R.id.etComment);
        etComment.setOnClickListener(this);
        ivEmotion = (ImageView) findViewById(R.id.ivEmotion);
        ivEmotion.setOnClickListener(this);
        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        emotionFrameLayout = findViewById(R.id.emotionFrameLayout);

        keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.KeyBoardChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                // -2: keyboard hidden
                if(state == -2){
                    etComment.setFocusable(true);
                    // Hiding the keyboard to open the emoji panel must not collapse the comment
                    // bar, so the swap back to the action bar is skipped while isHideInput is set.
                    if(!isHideInput){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                llCommentContainer.setVisibility(View.GONE);
                                llAction.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                    isHideInput = false;
                    // Passes true so a reply target survives when the user has typed text, and is
                    // dropped only when the input is empty.
                    clearReplyAction(true);
                }
            }
        });

        ivTripRight = (ImageView) findViewById(R.id.ivTripRight);
        ivTripLeft = findViewById(R.id.ivTripLeft);
        rlTabLayout = findViewById(R.id.rlTabLayout);
        // From KitKat on, the layout draws under the translucent status bar, so the tab layout
        // gets extra top padding equal to the status bar height; older versions use a top padding
        // of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rlTabLayout.setPadding(rlTabLayout.getPaddingLeft(), rlTabLayout.getPaddingTop() + BaseUtils.getStatusBarHeight(this), rlTabLayout.getPaddingRight(), rlTabLayout.getPaddingBottom());
        } else {
            rlTabLayout.setPadding(rlTabLayout.getPaddingLeft(), 0, rlTabLayout.getPaddingRight(), rlTabLayout.getPaddingBottom());
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        findViewById(R.id.ivTripLeft).setOnClickListener(this);
        findViewById(R.id.ivTripRight).setOnClickListener(this);
        tabs = (TripPagerSlidingTabStrip) findViewById(R.id.tabs);
        type = getIntent().getIntExtra("type", 0);

        // Installs the emoji fragment for both types, before any data is shown.
        setEmojiFragment(false);
        if (type == 1) {
            setAppBarRightIcon(R.drawable.appbar_icon_publish_selector);
            ivTripRight.setImageResource(R.drawable.appbar_publish_selector);
            // Restores the list that newIntent serialized; the cast is unchecked because the Gson
            // TypeToken supplies the element type.
            tripSiteList = (List<TripSite>) MyGsonUtils.fromJson(getIntent().getStringExtra("list"), new TypeToken<List<TripSite>>() {
            }.getType());
            showData();
        } else if (type == 2) {
            setAppBarRightIcon(R.drawable.appbar_icon_more_selector);
            tripId = getIntent().getLongExtra("trip_id", 0l);
            llAction.setVisibility(View.VISIBLE);
            // Bottom padding of 48.667dp keeps the last rows clear of the action bar, which is
            // made visible only for type 2.
            recyclerView.setPadding(0,0,0, DeviceUtils.dip2px(48+0.667f));
            loadDataFromNetWork();
        }
    }

    /**
     * Switches the input into reply mode. It sets a hint that names the role, stores the target
     * comment, shows the comment bar in place of the action bar and focuses the field. The
     * keyboard opens 200ms later through the handler.
     */
    public void setReplyText(final Comment comment,String roleName){
        etComment.setHint("回复"+roleName+":");
        answerComment = comment;
        ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
        llAction.setVisibility(View.GONE);
        llCommentContainer.setVisibility(View.VISIBLE);
        etComment.requestFocus();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtils.showKeyBoard(TripDetailActivity.this);
            }
        },200);


    }

    /**
     * Lowers the shown comment count by one and redraws the bar; it does not touch the adapter's
     * rows.
     */
    public void deleteComment(){
        tripGet.setCommentNum(tripGet.getCommentNum()-1);
        showActionState();
    }
    /**
     * With isRefresh true, the reply target and hint are cleared only when the input is empty, so
     * a half-typed reply keeps its target. With false they are always cleared.
     */
    private void clearReplyAction(boolean isRefresh){
        if(isRefresh){
            if(TextUtils.isEmpty(etComment.getText())){
                answerComment = null;
                etComment.setHint("添加评论...");
            }
        }else {
            answerComment = null;
            etComment.setHint("添加评论...");
        }
    }
    /**
     * Posts a comment keyed "trip_" plus the trip id under the current user role. Reply name, role
     * id and comment id are added only when roleName is non-empty; the top-level send passes ""
     * and zeros. On success it bumps the count, clears the input and reply state, and builds a
     * local Comment from the response id and timestamp plus the current role. The adapter appends
     * that comment without a reload. A failure only reaches the base error listener.
     */
    private void addComment(final String comment, final String roleName, final long answerRoleId, final long answerCommentId) {
        ComponentCommentAddParam param = new ComponentCommentAddParam(BaseApplication.getAccessToken());
        param.setApiKeyPoint("trip_"+tripId);
        UserRole ur = BaseApplication.getCurrentUserRole(bindIid);
        param.setApiIid(ur.getInterestId());
        param.setApiComment(comment);
        param.setApiRoleId(ur.getId());
        if(!TextUtils.isEmpty(roleName)){
            param.setApiReplyname(roleName);
            param.setApiReplyroleid(answerRoleId);
            param.setApiReplyCommentId(answerCommentId);
        }
        executeRequest(new ApiRequest(param,
                new MyResponseListener<ComponentCommentAddResponse>(this) {
                    @Override
                    public void onResponse(ComponentCommentAddResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            tripGet.setCommentNum(tripGet.getCommentNum()+1);
                            showActionState();
                            etComment.setText("");
                            clearReplyAction(false);
                            Comment comment1 = new Comment();
                            comment1.setComment(comment);
                            comment1.setCtime(response.getTimestamp());
                            comment1.setId(response.getId());
                            comment1.setIid(BaseApplication.getCurrentUserRole(bindIid).getInterestId());
                            comment1.setImgPath(BaseApplication.getCurrentUserRole(bindIid).getImgPath());
                            comment1.setRoleId(BaseApplication.getCurrentUserRole(bindIid).getId());
                            comment1.setNickName(BaseApplication.getCurrentUserRole(bindIid).getNickname());
                            comment1.setReplyname(roleName);
                            comment1.setReplyId(answerRoleId);
                            adapter.addComment(comment1);
                            BaseUtils.hideKeyBoard(TripDetailActivity.this);
                            BaseUtils.showToast(TripDetailActivity.this, "评论成功");


                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));

    }

    /**
     * Uses replace, so calling it again swaps the fragment in the container instead of stacking a
     * second one.
     */
    private void setEmojiFragment(boolean useSystemDefault) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.emotionFrameLayout, EmojiconsFragment.newInstance(useSystemDefault));
        transaction.commit();
    }


    /**
     * Does nothing while tripGet is null, which holds for type 1 and for type 2 before the
     * response arrives. Otherwise it picks the pressed or normal icons and writes the three
     * counts.
     */
    private void showActionState() {
        if (tripGet != null) {
            if (tripGet.isPraise()) {
                tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_icon_praise_pressed, 0, 0, 0);
            } else {
                tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_icon_praise_normal, 0, 0, 0);
            }
            if (tripGet.isCollection()) {
                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_icon_collect_pressed, 0, 0, 0);
            } else {
                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_icon_collect_normal, 0, 0, 0);
            }
            tvLike.setText(tripGet.getPraiseNum() + "");
            tvComment.setText(tripGet.getCommentNum() + "");
            tvFavorite.setText(tripGet.getCollectNum() + "");
        }
    }

    /**
     * Rebuilds all rows and the map from tripSiteList. Example: sites A (2 contents), B (none) and
     * C (1 content) give rows [head(9, id -1), title A(6, id 0), A content, A content, title C(6,
     * id 1), C content], and the map becomes {0→1, 1→4}. Type 2 then appends a type 8 row with id
     * -2. B gets no rows but still gets a marker, because refreshLine is given every site.
     */
    private void showData() {
        localTripSiteList.clear();
        titlePositionToListPositionMap.clear();
        showActionState();
        if (tripSiteList != null) {
            initBaiduMap();
            refreshLine(tripSiteList);
            LocalTripContent c = new LocalTripContent();
            c.setType(9);
            // Only type 2 has tripGet, so only then does the head row carry the author avatar,
            // name, rid and title as JSON.
            if(type==2){
                JSONObject json = new JSONObject();
                try {
                    json.put("avatar",tripGet.getImgPath());
                    json.put("name",tripGet.getNickName());
                    json.put("rid",tripGet.getRid());
                    json.put("title",tripGet.getTitle());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                c.setContent(json.toString());
            }
            c.setTripSiteId(-1);
            localTripSiteList.add(c);
            for (int i = 0; i < tripSiteList.size(); i++) {
                TripSite tripSite = tripSiteList.get(i);
                // Sites with no content rows get no title row, so they never appear as tabs.
                if (tripSite.getTripSiteContentList() != null && tripSite.getTripSiteContentList().size() != 0) {
                    LocalTripContent content = new LocalTripContent();
                    content.setType(6);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("title", tripSite.getLocation());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    content.setContent(json.toString());
                    // A size of 1 means only the head row exists, so the first title gets id 0.
                    // Otherwise the last row is a title or content row of the previous shown site,
                    // both carrying its id, so adding 1 keeps the title ids consecutive.
                    if (localTripSiteList.size() == 1) {
                        content.setTripSiteId(0);
                    } else {
                        content.setTripSiteId(localTripSiteList.get(localTripSiteList.size() - 1).getTripSiteId() + 1);
                    }
                    content.setLocation(tripSite.getLocation());
                    content.setLat(tripSite.getLat());
                    content.setLng(tripSite.getLng());
                    content.setStayTime(tripSite.getStayTime());
                    localTripSiteList.add(content);
                    // Records where this title row sits so the tab strip can scroll to it and read
                    // its name.
                    titlePositionToListPositionMap.put((int) content.getTripSiteId(), localTripSiteList.size() - 1);
                    if (tripSite.getTripSiteContentList() != null) {
                        for (int j = 0; j < tripSite.getTripSiteContentList().size(); j++) {
                            TripSiteContent tripSiteContent = tripSite.getTripSiteContentList().get(j);
                            LocalTripContent localTripContent = new LocalTripContent();
                            localTripContent.setType(tripSiteContent.getType());
                            localTripContent.setContent(tripSiteContent.getContent());
                            // Content rows inherit their title's id, which the next title uses to
                            // derive its own id.
                            localTripContent.setTripSiteId(content.getTripSiteId());
                            localTripContent.setLocation(tripSite.getLocation());
                            localTripContent.setLat(tripSite.getLat());
                            localTripContent.setLng(tripSite.getLng());
                            localTripContent.setStayTime(tripSite.getStayTime());
                            localTripSiteList.add(localTripContent);
                        }
                    }
                }
            }

            if(type==2){
                LocalTripContent content = new LocalTripContent();
                content.setType(8);
                content.setTripSiteId(-2);
                content.setTripId(tripId);
                localTripSiteList.add(content);
            }
        }
        // Runs even when tripSiteList is null; the adapter then gets an empty list.
        adapter = new TripDetailAdapter(TripDetailActivity.this, localTripSiteList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a scroll stops or starts settling with the head still partly visible, the
                // list snaps. Example: headHeight 600 and top -200. After an upward fling it
                // scrolls a further 600-200=400 to hide the head; otherwise it scrolls back to
                // position 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (moveHeadHeight < headHeight) {
                        if (actionDown) {
                            recyclerView.smoothScrollBy(0, headHeight - Math.abs(moveHeadHeight));
                            moveHeadHeight = headHeight;
                        } else {
                            recyclerView.smoothScrollToPosition(0);
                            moveHeadHeight = 0;
                        }
                        LogUtils.e(TripDetailActivity.class.getSimpleName(), "height:" + moveHeadHeight);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means content moving up, which the snap logic reads as heading past
                // the head.
                actionDown = dy > 0;
                int firstVisibleItemPos = linearLayoutManager.findFirstVisibleItemPosition();
                // While the head row is visible, the fade follows its offset. Example: top -150
                // with height 600 gives alpha 0.25, so the tab layout is at 0.25 opacity and the
                // app bar at 0.75. Alpha is capped at 1.
                if (firstVisibleItemPos < 1) {
                    if (headHeight == 0)
                        headHeight = recyclerView.getChildAt(0).getMeasuredHeight();
                    moveHeadHeight = recyclerView.getChildAt(0).getTop();
                    float alpha = (float) Math.abs(moveHeadHeight) / headHeight;
                    alpha = alpha > 1 ? 1 : alpha;
                    getAppBar().setVisibility(View.VISIBLE);
                    // Scrolling back toward the head hides the tab strip at once rather than
                    // fading it.
                    if (dy < 0) {
                        tabs.setAlpha(0);
                    }
                    if (alpha <= 0) {
                        rlTabLayout.setAlpha(0);
                        tabs.setAlpha(0);
                        getAppBar().setAlpha(1);
                    } else {
                        rlTabLayout.setAlpha(alpha);
                        getAppBar().setAlpha(1 - alpha);
                    }

                    LogUtils.e(TripDetailActivity.class.getSimpleName(), dy + " ::: " + moveHeadHeight + " >> " + firstVisibleItemPos + "alpha:" + alpha);
                } else {
                    moveHeadHeight = headHeight;
                    getAppBar().setVisibility(View.GONE);
                    tabs.setAlpha(1);
                    getAppBar().setAlpha(0);
                    rlTabLayout.setAlpha(1);
                }
                // Only a title row at the top moves the tab selection; content rows leave the last
                // selected tab in place.
                LocalTripContent localTripContent = localTripSiteList.get(firstVisibleItemPos);
                if (localTripContent.getType() == 6) {
                    currentTitlePosition = (int) localTripContent.getTripSiteId();
                    tabs.selectPage(currentTitlePosition);
                }
            }
        });

        // Fits the map to all markers one second after the rows are built.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                zoomToSpan(mOverlayList);
            }
        }, 1000);

        // Hands the strip this activity, whose public getters below supply the title count and the
        // titles.
        tabs.setActivity(this);
    }

    /**
     * Requests the trip by iid, current role id and trip id. On success it stores the trip and its
     * sites and rebuilds everything through showData; a failure only reaches the base error
     * listener.
     */
    private void loadDataFromNetWork() {
        ApiParam param = new ApiParam(Url.TRIP_GET, TripGetResponse.class);
        param.putParam("iid", getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(getBindIid()).getId());
        param.putParam("id", tripId);
        executeRequest(new ApiRequest(param,
                new MyResponseListener<TripGetResponse>(this) {
                    @Override
                    public void onResponse(TripGetResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            tripGet = response.getData();
                            tripSiteList = response.getData().getTripSiteList();
                            showData();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Expands the map to full height and hides the list and action bar. back() reads the hidden
     * list as the sign that the map is expanded.
     */
    public void showFull() {
        ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        mapView.setLayoutParams(layoutParams);
        recyclerView.setVisibility(View.GONE);
        llAction.setVisibility(View.GONE);
    }

    /**
     * Animates the map from its current height to 200dp over 200ms. When the animation ends it
     * shows the list and action bar and refits the map to the markers after a further 500ms.
     */
    private void restoreView() {
        ValueAnimator va = createDropAnim(mapView, mapView.getHeight(), DeviceUtils.dip2px(200));
        va.setDuration(200);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                recyclerView.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zoomToSpan(mOverlayList);
                    }
                }, 500);

                llAction.setVisibility(View.VISIBLE);
            }
        });
        va.start();
    }

    /**
     * Dispatches clicks by view id; ids not handled here go to the base class.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTripRight) {
            dealMenu();
        } else if (v.getId() == R.id.ivTripLeft) {
            finish();
        } else if (v.getId() == R.id.flLike) {
            like();
        } else if (v.getId() == R.id.flComment) {
            // Opening the comment input swaps the action bar for the comment bar, resets the
            // toggle icon to the emoji icon and raises the keyboard.
            llAction.setVisibility(View.GONE);
            llCommentContainer.setVisibility(View.VISIBLE);
            ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
            BaseUtils.showKeyBoard(this);
            etComment.requestFocus();

        } else if (v.getId() == R.id.flFavorite) {
            collect();
        } else if (v.getId() == R.id.ivEmotion) {
            // Toggles between the keyboard and the emoji panel. Opening the panel sets isHideInput
            // first, so the keyboard-hidden callback keeps the comment bar. Closing it clears
            // isHideInput and brings the keyboard back.
            if(emotionFrameLayout.getVisibility()==View.VISIBLE){
                ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                BaseUtils.showKeyBoard(this);
                isHideInput = false;
            }else {
                isHideInput = true;
                ivEmotion.setImageResource(R.drawable.ic_keyboard_selector);
            }
            if (emotionFrameLayout.getVisibility() == View.VISIBLE) {
                emotionFrameLayout.setVisibility(View.GONE);
            } else {
                // The panel appears 200ms after the keyboard is asked to hide.
                BaseUtils.hideKeyBoard(this);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionFrameLayout.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        } else if (v.getId() == R.id.btnSend) {
            // An empty input only shows a toast. Otherwise the text goes out as a reply when
            // answerComment is set, using that comment's nickname, role id and id.
            if (TextUtils.isEmpty(etComment.getText())) {
                BaseUtils.showToast(this, "评论内容不能为空");
            } else {
                if (answerComment == null)
                    addComment(etComment.getText().toString(), "", 0, 0);
                else {
                    addComment(etComment.getText().toString(), answerComment.getNickName(),answerComment.getRoleId(),answerComment.getId());
                    etComment.setHint("添加评论...");
                }
            }
        } else if (v.getId() == R.id.etComment) {
            // Tapping the text field closes an open emoji panel so only the keyboard shows.
            if (emotionFrameLayout.getVisibility() == View.VISIBLE) {
                ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                emotionFrameLayout.setVisibility(View.GONE);
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Builds the share/collect card from the loaded trip. Its click data nests the JSON
     * {"id","rid"}, as a string under "p", together with "aid" 57 and the title under "con".
     */
    private CommonCard getCommonCard() {
        CommonCard c = new CommonCard();
        c.setCardType(0);
        c.setCardImage(tripGet.getImage());
        c.setCardTitle(tripGet.getTitle());
        try {
            JSONObject json = new JSONObject();
            json.put("id", tripId);
            json.put("rid", tripGet.getRid());
            JSONObject json2 = new JSONObject();
            json2.put("p", json.toString());
            json2.put("aid", 57);
            json2.put("con", tripGet.getTitle());
            c.setCardClick(json2.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Toggles the favorite through the share dialog. The local flag and count change, and the bar
     * is redrawn, only when the dialog's listener fires.
     */
    private void collect() {
        if (tripGet.isCollection()) {
            ShareDialogManager.getShareDialog().cancelCollect(getCommonCard(), this, new BaseShareDialog.CollectListener() {
                @Override
                public void onListener() {
                    tripGet.setCollection(false);
                    tripGet.setCollectNum(tripGet.getCollectNum() - 1);
                    showActionState();
                }
            });
        } else {
            ShareDialogManager.getShareDialog().collect(getCommonCard(), this, new BaseShareDialog.CollectListener() {
                @Override
                public void onListener() {
                    tripGet.setCollection(true);
                    tripGet.setCollectNum(tripGet.getCollectNum() + 1);
                    showActionState();
                }
            });
        }
    }

    /**
     * Liking is one-way: it returns at once if the trip is already praised or a like request is
     * pending. On success it sets the flag, adds one to the count and redraws.
     */
    private void like() {
        if(tripGet.isPraise()){
            return;
        }
        if (isBasePraise) {
            return;
        }
        isBasePraise = true;
        ComnPraiseParam param = new ComnPraiseParam(AppApplication.getAccessToken());
        param.setApiIid(AppApplication.getCurrentUserRole(getBindIid()).getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(getBindIid()).getId());
        param.setApiKeyPoint("trip_" + tripId);
        executeRequest(new ApiRequest(param,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            tripGet.setPraise(true);
                            tripGet.setPraiseNum(tripGet.getPraiseNum() + 1);
                            showActionState();
                        }
                        isBasePraise = false;
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isBasePraise = false;
            }
        }), false);
    }


    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        dealMenu();
    }

    /**
     * Opens TripMapActivity with the current trip under request code 100; onActivityResult reloads
     * the trip when that returns RESULT_OK.
     */
    public void editTrip() {
        Intent intent = new Intent(this, TripMapActivity.class);
        intent.putExtra("obj", tripGet);
        startActivityForResult(intent, 100);
    }

    /**
     * For type 1 the right button closes the screen; for type 2 it opens the share dialog with
     * this trip's card.
     */
    private void dealMenu() {
        if (type == 1) {
            finish();
        } else if (type == 2) {
            ShareDialogManager.getShareDialog().show(this, getCommonCard(), false, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            loadDataFromNetWork();
        }
    }

    @Override
    public void onAppBarLeftClick() {
        back();
    }

    /**
     * While the map is expanded, back shrinks it instead of closing the activity.
     */
    private void back() {
        if (recyclerView.getVisibility() == View.GONE) {
            restoreView();

        } else {
            finish();
        }
    }

    /**
     * Returns an unstarted animator that writes each int frame value into the view's layout
     * height. The caller sets the duration and listeners and starts it.
     */
    private ValueAnimator createDropAnim(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Equals the number of title rows, which is the number of sites that have content.
     */
    public int getTitlePositionToListPositionMapSize() {
        return titlePositionToListPositionMap.size();
    }

    /**
     * Looks up the title's row index, then that row's location. Position must be a title index
     * from 0 to size-1.
     */
    public String getCurrentTitle(int position) {
        return localTripSiteList.get(titlePositionToListPositionMap.get(position)).getLocation();
    }

    /**
     * Jumps the list to the title row without animation; the same range rule applies to the index.
     */
    public void setCurrentTitlePosition(int currentTitlePosition) {
        this.currentTitlePosition = currentTitlePosition;
        int pos = titlePositionToListPositionMap.get(currentTitlePosition);
        recyclerView.scrollToPosition(pos);
    }

    public int getCurrentTitlePosition() {
        return currentTitlePosition;
    }

    /**
     * Called on every showData run. It turns off the location layer and tilt gestures and keeps
     * rotation and the compass. The zoom-17 animation is later replaced by zoomToSpan's bounds.
     */
    private void initBaiduMap() {
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();

        mBaiduMap.setMyLocationEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);// 设置地图俯视手势
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setCompassEnabled(true);
        MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(17.0f);
        mBaiduMap.animateMapStatus(status);

    }

    /**
     * Previous converted point on the route; it is reset to null at the start of each redraw, so
     * the first site draws no segment.
     */
    private LatLng lastDot;

    /**
     * 刷新划线
     */
    private void refreshLine(List<TripSite> lst) {
        mBaiduMap.clear();
        mOverlayList.clear();
        lastDot = null;

        for (TripSite site : lst) {
            if (converter == null) {
                converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.COMMON);
            }
            converter = converter.coord(new LatLng(site.getLat(), site.getLng()));
            addOverlay(converter.convert());
        }
    }

    /**
     * 画图
     *
     * @param latLng
     */
    private void addOverlay(LatLng latLng) {
        // Marker z-index 5 places the site icons at that drawing level relative to the line
        // overlays.
        MarkerOptions ooA = new MarkerOptions().position(latLng).icon(makerIcon).zIndex(5);
        Marker mMarkerE = (Marker) mBaiduMap.addOverlay(ooA);
        mOverlayList.add(mMarkerE);
        drawableLine(latLng);
    }

    /**
     * Adds one polyline overlay per consecutive pair of points, so three sites give two segments.
     * The shared points list is cleared after each add so it never holds more than two points.
     */
    private void drawableLine(LatLng pt) {
        if (lastDot != null && pt != null) {
            points.add(lastDot);
            points.add(pt);
            ooPolyline.points(points);
            mBaiduMap.addOverlay(ooPolyline);
            points.clear();
        }
        lastDot = pt;

    }

    /**
     * Returns without change before the map exists or when there are no markers. Otherwise it sets
     * the map to the bounds of every marker position; a single marker gives bounds around that one
     * point.
     */
    public void zoomToSpan(List<Marker> markers) {
        if (mBaiduMap == null) {
            return;
        }
        if (markers.size() > 0) {
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (Overlay overlay : markers) {
                if (overlay instanceof Marker) {
                    b.include(((Marker) overlay).getPosition());
                }
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory
                    .newLatLngBounds(b.build()));
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(etComment, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(etComment);
    }
}
