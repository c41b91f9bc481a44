/*
 * Shows one feed post in detail, with its likers, images and comments, and lets the current user
 * like it, comment on it, reply to a comment, delete their own comments or post, or report someone
 * else's post. The post arrives as JSON in the intent extras or is fetched by id; fillData then
 * builds a list header from it and seeds the adapter, which later receives likers, images and
 * pages of comments. The fields feed, diggArray and the reply target are shared by the click
 * handlers and network callbacks, and isLoadingComment and isDigging keep requests of the same
 * kind from overlapping. The bottom bar switches between an action panel and a comment input with
 * an emoji panel. A draft comment is restored in fillData and saved in onDestroy, and leaving the
 * screen returns the updated post to the caller.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.database.bean.CommentCache;
import com.zenvolio.core.database.handler.CommentCacheHandler;
import com.zenvolio.core.feed.adapter.FeedDetailAdapter;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.bean.FeedDetail;
import com.zenvolio.core.feed.view.FeedShareDialog;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.restful.api.request.feed.FeedComment;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheerParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheerResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsDestroyParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsDestroyResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsListParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsListResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsProfileParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsProfileResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsUserDestroyParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.KeyboardLayout;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.TextViewFixTouchConsume;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the long-click listener for the post text, the item-click listener for the list, and the
 * receiver of emoji clicks and backspaces. Views wired with setOnClickListener(this) in initView
 * and fillData are routed to the onClick override below.
 */
public class FeedDetailActivity extends AppBarActivity implements View.OnLongClickListener,
        AdapterView.OnItemClickListener, EmojiconBaseFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Null until it is parsed from the "feed_string" extra or fetched in getFeedDetail. The like
     * and comment handlers change its praise and reply counts locally, and back() returns it to
     * the caller.
     */
    private Feed feed;
    /**
     * Read only when no feed JSON was passed, as the id that getFeedDetail requests.
     */
    private Long feedId;
    /**
     * Starts as feed.getRoles(), or as an empty list when that is null. The current user is
     * inserted at index 0 on a like and removed when the like is reverted.
     */
    private List<UserRole> diggArray;
    private boolean hasComment;
    private ListView listView;
    private ViewGroup headerView;
    /**
     * The page number sent to the comment list request. It advances only when a page comes back
     * full, as decided in loadCommentsData.
     */
    private int commentPageIndex;
    private FeedDetailAdapter adapter;
    private LoadingFooter commentLoadingFooter;
    /**
     * Starts true so that the first time the list is scrolled to the end, a load is triggered. It
     * becomes false once a page comes back short.
     */
    private boolean commentHasNext = true;
    private TextView diggSwitchTv;
    private TextView commentSwitchTv;
    private KeyboardLayout keyboardLayout;
    private EmojiconEditText commentEdt;
    private ImageView emotionIv;
    private View emotionFragment;
    private Button sendCommentBtn;

    /**
     * fillData and the scroll listener both call loadCommentsData, so this flag drops calls made
     * while a request is running. Both the success callback and the error callback clear it.
     */
    private boolean isLoadingComment;
    /**
     * Set while a like request is in flight, so repeated taps on the like button send only one
     * request.
     */
    private boolean isDigging;
    private boolean isHideInput;// 切换到表情面板而收起软键盘时，不恢复底部操作栏
    /**
     * Created when the activity is constructed, so it posts to the main thread. Used to delay
     * showing the keyboard after the reply item is chosen.
     */
    private Handler handler = new Handler();

    /**
     * The three reply fields are set together by the reply actions and reset together by
     * clearReplyAction. sendComment reads them.
     */
    private boolean isReply;// 默认没有要回复的人
    private Long replyUserId;// 回复的人的id
    private String replyUserName;// 回复的人的名字

    //是否需要弹出评论输入框的标志
    private boolean isShowKeyboard;

    /**
     * Requires the launching intent to carry extras. A full post is read from "feed_string" and a
     * bare id from "id". With only an id, fillData falls through to getFeedDetail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);
        setAppBarTitle("动态详情");

        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("feed_string")) {
            feed = MyGsonUtils.fromJson(bundle.getString("feed_string"), Feed.class);
        }
        if (bundle.containsKey("id")) {
            feedId = bundle.getLong("id");
        }
        if (bundle.containsKey("is_show_keyboard")) {
            isShowKeyboard = bundle.getBoolean("is_show_keyboard", false);
            isShowKeyboard = false;
        }

        // Must run after setContentView, because it looks up views in the inflated layout.
        initView();
    }

    /**
     * Wires the list, the loading footer and the bottom bar views, then calls fillData. fillData
     * uses commentEdt, emotionIv, sendCommentBtn and keyboardLayout, so these lookups must happen
     * first.
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.pull_refresh_list_comments);
        // A long press opens an action menu only on rows that carry a comment. Other rows, such as
        // likers, images and tips rows, return false so the press is not consumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                FeedDetail feedDetail = (FeedDetail) adapterView.getItemAtPosition(i);
                final FeedComment feedComment = feedDetail.getFeedComment();
                if (feedComment == null)
                    return false;

                final ListDialog listDialog = new ListDialog().create(FeedDetailActivity.this);
                // The reply item is offered only on other users' comments and the delete item only
                // on the user's own, while copy is always offered. For example, a comment sent by
                // the current role shows copy and delete.
                if (feedComment.getSenderId() != BaseApplication.getCurrentUserRole(bindIid).getId()) {
                    listDialog.addItem("回复", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listDialog.dismiss();
                            // Showing llForwardCheck and hiding actionPanel swaps the action bar
                            // for the comment input row. The keyboard listener in fillData swaps
                            // them back.
                            findViewById(R.id.llForwardCheck).setVisibility(View.VISIBLE);
                            findViewById(R.id.actionPanel).setVisibility(View.GONE);
                            isReply = true;
                            replyUserId = feedComment.getSenderId();
                            replyUserName = feedComment.getSenderName();
                            commentEdt.requestFocus();
                            commentEdt.setHint("回复" + feedComment.getSenderName() + ":");
                            // The keyboard is requested 300 ms later, after the dialog dismissal
                            // and the focus request above have taken effect.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BaseUtils.showKeyBoard(FeedDetailActivity.this);
                                }
                            }, 300);
                        }
                    });
                }
                listDialog.addItem("复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtils.copyText(feedComment.getContent(), "已复制");
                        listDialog.dismiss();
                    }
                });
                if (feedComment.getSenderId() == BaseApplication.getCurrentUserRole(bindIid).getId()) {
                    listDialog.addItem("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listDialog.dismiss();
                            final TextDialog textDialog = new TextDialog().create(FeedDetailActivity.this);
                            textDialog.setTitle("删除此评论？");
                            textDialog.addButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    textDialog.dismiss();
                                }
                            });
                            textDialog.addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    textDialog.dismiss();
                                    // Runs only after the confirm dialog. deleteComment removes
                                    // the row only when the server reports success.
                                    deleteComment(feedComment.getCommentId());
                                }
                            });
                        }
                    });
                }
                return true;
            }
        });
        // The footer shows the loading, idle or end state of comment paging. It is added with
        // selectable set to false so item clicks ignore it.
        commentLoadingFooter = new LoadingFooter(this);
        listView.addFooterView(commentLoadingFooter.getView(), null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires whenever the last row is visible. For example, 5 + 8 == 13 rows fires. The
                // check repeats on every scroll callback while the list stays at the bottom, and
                // the isLoadingComment guard in loadCommentsData drops the repeats.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // onScroll can fire before the post is known. Loading waits until fillData has
                    // a feed.
                    if (feed == null)
                        return;
                    if (commentHasNext) {
                        commentLoadingFooter.setState(LoadingFooter.State.Loading);
                        loadCommentsData();
                    }
                }
            }
        });

        diggSwitchTv = (TextView) findViewById(R.id.likeTv);
        // Clicks go to this activity's onClick, which first passes the view to the base class.
        diggSwitchTv.setOnClickListener(this);
        commentSwitchTv = (TextView) findViewById(R.id.commentTv);
        commentSwitchTv.setOnClickListener(this);
        findViewById(R.id.shareTv).setOnClickListener(this);
        // Places a fresh emoji fragment in the emojicons container. Its clicks come back through
        // onEmojiconClicked and onEmojiconBackspaceClicked.
        setEmojiFragment(false);
        keyboardLayout = (KeyboardLayout) findViewById(R.id.rlRootView);
        commentEdt = (EmojiconEditText) findViewById(R.id.etComment);
        emotionIv = (ImageView) findViewById(R.id.ivEmotion);
        sendCommentBtn = (Button) findViewById(R.id.btnSend);
        emotionFragment = findViewById(R.id.emojicons);

        // Either builds the screen from the parsed post or starts a fetch that calls fillData
        // again on success.
        fillData();

        // Opens the input row and the keyboard 300 ms after setup, the same sequence the comment
        // button uses.
        if (isShowKeyboard) {
            isShowKeyboard = false;
            commentEdt.requestFocus();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.llForwardCheck).setVisibility(View.VISIBLE);
                    findViewById(R.id.actionPanel).setVisibility(View.GONE);
                    BaseUtils.showKeyBoard(FeedDetailActivity.this);
                }
            }, 300);
        }
    }

    /**
     * replace, rather than add, leaves at most one emoji fragment in the container, even if this
     * is called again.
     */
    private void setEmojiFragment(boolean biggerSized) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(biggerSized))
                .commit();
    }

    /**
     * Requests one page of comments for the current post. The page size here and the full-page
     * test below both use 10000, so they must change together. For example, a reply with 10000
     * comments advances commentPageIndex and leaves the footer idle so the next scroll loads the
     * following page. A reply with 37 comments sets the end state after 500 ms and stops further
     * paging.
     */
    private void loadCommentsData() {
        if (isLoadingComment)
            return;
        isLoadingComment = true;
        FeedsCommentsListParam param = new FeedsCommentsListParam(BaseApplication.getAccessToken());
        param.setApiFeedId(feed.getFeedId());
        param.setApiPageNo(commentPageIndex);
        param.setPageSize(10000);
        executeRequest(new ApiRequest<FeedsCommentsListResponse>(param,
                new MyResponseListener<FeedsCommentsListResponse>(this) {
                    @Override
                    public void onResponse(FeedsCommentsListResponse response) {
                        super.onResponse(response);
                        isLoadingComment = false;
                        if (response.isSuccess()) {
                            List<FeedComment> comments = response.getComments();
                            // A missing list is treated as empty, so the size checks below always
                            // have a list.
                            if (comments == null) {
                                comments = new ArrayList<>();
                            }
                            if (comments != null && comments.size() > 0) {
                                hasComment = true;
                            }
                            if (comments.size() >= 10000) {
                                commentPageIndex++;
                                commentHasNext = true;
                                commentLoadingFooter.setState(LoadingFooter.State.Idle);
                            } else {
                                commentHasNext = false;
                                commentLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }

                            // The latest-comments tips row is inserted only while the adapter
                            // reports no comment, which keeps it ahead of the first comment rows.
                            if (!adapter.hasComment()) {
                                adapter.addLatestCommentTips();
                            }
                            if (comments.size() > 0) {
                                adapter.addComments(comments);
                            } else {
                                // An empty page adds the no-comment tips row instead of comment
                                // rows.
                                adapter.addNoCommentTips();
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            // A failed response leaves commentPageIndex unchanged and resets the
                            // footer to idle, so the next scroll to the end requests the same page
                            // again.
                            commentLoadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Clearing the guard lets a later scroll retry the same page.
                        isLoadingComment = false;
                        commentLoadingFooter.setState(LoadingFooter.State.Idle, 500);
                    }
                }), false);
    }

    /**
     * Builds the whole screen once a post is present; otherwise it fetches the post. Order
     * matters: the header is added and the adapter created before fillFeedContent adds image rows,
     * before the liker row is added, and before the first comment page is requested.
     */
    private void fillData() {
        if (feed != null) {
            int feedType = feed.getFeedType();
            // Picks the header layout by post type: 1 is text only, 2 is pictures, 3 is video and
            // 8 is a card. Only these four types are handled here.
            switch (feedType) {
                case 1:
                    //仅有文字
                    headerView = (ViewGroup) layoutInflater.inflate(R.layout.feed_list_item_text, null);
                    // The list-item share icon and bottom bar are hidden, because this screen has
                    // its own like, comment and share panel.
                    headerView.findViewById(R.id.ivShare).setVisibility(View.GONE);
                    headerView.findViewById(R.id.layoutBottom).setVisibility(View.GONE);
                    break;
                case 2:
                    headerView =
                            (ViewGroup) layoutInflater.inflate(R.layout.feed_list_item_picture1, null);
                    headerView.findViewById(R.id.ivShare).setVisibility(View.GONE);
                    // For pictures the single header image is hidden; fillFeedContent adds each
                    // image to the adapter as its own row instead.
                    headerView.findViewById(R.id.ivPicture).setVisibility(View.GONE);
                    headerView.findViewById(R.id.layoutBottom).setVisibility(View.GONE);
                    break;
                case 3:
                    headerView = (ViewGroup) layoutInflater.inflate(R.layout.feed_list_item_video, null);
                    headerView.findViewById(R.id.ivShare).setVisibility(View.GONE);
                    headerView.findViewById(R.id.layoutBottom).setVisibility(View.GONE);
                    break;
                case 8:
                    headerView = (ViewGroup) layoutInflater.inflate(R.layout.feed_list_item_cards, null);
                    headerView.findViewById(R.id.ivShare).setVisibility(View.GONE);
                    headerView.findViewById(R.id.layoutBottom).setVisibility(View.GONE);
                    break;
            }
            final CircleImageView headIv = (CircleImageView)
                    headerView.findViewById(R.id.ivAvatar);
            final TextView timeTv = (TextView) headerView.findViewById(R.id.tvTime);
            TextView nameTv = (TextView) headerView.findViewById(R.id.tvName);
            TextView levelTv = (TextView) headerView.findViewById(R.id.tvLevel);
            TextView locationTv = (TextView) headerView.findViewById(R.id.tvLocation);
            ImageView gifLocationIv = (ImageView) headerView.findViewById(R.id.gifLocation);
            TextViewFixTouchConsume contentTv = (TextViewFixTouchConsume) headerView.findViewById(R.id.tvText);
            // The post text is shown in full with clickable links. A long press on it reaches
            // onLongClick, which offers copying the raw text stored in its tag.
            contentTv.setAsTextView(true);
            contentTv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            contentTv.setMaxLines(Integer.MAX_VALUE);
            contentTv.setOnLongClickListener(this);
            // Added with null data and selectable set to false, so item clicks and long presses do
            // not treat it as a row. It is added before setAdapter, which older ListView versions
            // required for headers.
            listView.addHeaderView(headerView, null, false);

            adapter = new FeedDetailAdapter(this, feed.getFeedId());
            listView.setAdapter(adapter);

            diggArray = feed.getRoles();
            if (diggArray == null) {
                diggArray = new ArrayList<>();
            }

            //读取缓存里面保存的评论内容
            String str = CommentCacheHandler.getCommentContent(BaseApplication.getCurrentUserRole(bindIid).getId(), feed.getFeedId(), 1);
            if (!TextUtils.isEmpty(str)) {
                commentEdt.setText(str);
            }

            // A sender sex of 1 gets the male badge; any other value gets the female badge.
            headIv.setDrawableRightBottomResource(feed.getSenderSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
            Glide.with(this).load(BaseUtils.transformImageUrl(feed.getSenderImg(),
                    getResources().getDimensionPixelSize(R.dimen.avatar_size_medium),
                    getResources().getDimensionPixelSize(R.dimen.avatar_size_medium)))
                    .placeholder(R.drawable.placeholder_circle)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(this))
                    .into(headIv);
            // The sender id stored as a Long is what onClick reads for R.id.ivAvatar to open that
            // user's personal page.
            headIv.setTag(Long.valueOf(feed.getSenderId()));
            nameTv.setText(feed.getSenderName());
            if (TextUtils.isEmpty(feed.getSenderLabel())) {
                levelTv.setVisibility(View.GONE);
            } else {
                levelTv.setVisibility(View.VISIBLE);
                levelTv.setText(feed.getSenderLabel());
            }

            timeTv.setText(CommonDateUtils.getFeedTimeByMilliseconds(feed.getFeedTime()));
            Location location = null;
            if (feed.getLocation() != null) {
                // The location is stored as a JSON string. When it is absent, the location views
                // are hidden and no map link is set.
                location = MyGsonUtils.gson.fromJson(feed.getLocation(), Location.class);
            }
            if (location != null) {
                gifLocationIv.setVisibility(View.VISIBLE);
                locationTv.setVisibility(View.VISIBLE);
                Glide.with(this).load(Integer.valueOf(R.drawable.ic_position_g)).asGif().dontTransform().into(gifLocationIv);
                locationTv.setText(location.address);
                locationTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                final Location finalLocation = location;
                // Opens the map screen with type 1 and this post's coordinates and address.
                locationTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FeedDetailActivity.this, MapShowActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lat", finalLocation.latitude);
                        intent.putExtra("lng", finalLocation.longitude);
                        intent.putExtra("address", finalLocation.address);
                        startActivity(intent);
                    }
                });
            } else {
                gifLocationIv.setVisibility(View.GONE);
                locationTv.setVisibility(View.GONE);
            }

            // Shows the comment count, or the plain label when the count is zero. sendComment and
            // deleteComment update the same view.
            if (feed.getRelpyNum() > 0) {
                commentSwitchTv.setText(feed.getRelpyNum() + "");
            } else {
                commentSwitchTv.setText("评论");
            }

            fillFeedContent(contentTv);
            // The liker row is added only when someone has liked the post. Otherwise
            // removeOrAddMeToDiggArray inserts it when the first like arrives.
            if (diggArray.size() > 0) {
                adapter.addLiker(diggArray);
            }
            fillDiggView();
            // Only the first page is requested here; the scroll listener requests later pages.
            loadCommentsData();

            emotionIv.setOnClickListener(this);
            sendCommentBtn.setOnClickListener(this);
            commentEdt.setOnClickListener(this);
            headIv.setOnClickListener(this);

            // On state -2, the action panel is restored unless the change came from opening the
            // emoji panel, when isHideInput is set. The flag is then reset, and the reply target
            // is cleared only when the input is empty, so a half-typed reply keeps its target.
            keyboardLayout.setOnkbdStateListener(new KeyboardLayout.KeyBoardChangeListener() {
                @Override
                public void onKeyBoardStateChange(int state) {
                    if (state == -2) {
                        commentEdt.setFocusable(true);
                        if (!isHideInput) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.llForwardCheck).setVisibility(View.GONE);
                                    findViewById(R.id.actionPanel).setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        isHideInput = false;
                        clearReplyAction(true);
                    }
                }
            });

            // Item clicks are wired only once the adapter exists. onItemClick handles taps on
            // comment rows.
            listView.setOnItemClickListener(this);

            keyboardLayout.setVisibility(View.VISIBLE);

            // The more icon leads to onAppBarRightClick, which offers delete for the user's own
            // post and report for others'.
            setAppBarRightIcon(R.drawable.appbar_more_selector);
        } else {
            getFeedDetail();
        }
    }

    /**
     * super.onClick runs first so the base activity can handle its own views. Every branch after
     * it matches a view wired to this listener.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.likeTv) {
            // digg updates the post and liker list at once, before the server replies. The list is
            // then redrawn so the liker rows show the change.
            digg();
            adapter.notifyDataSetChanged();
        } else if (id == R.id.commentTv) {
            findViewById(R.id.llForwardCheck).setVisibility(View.VISIBLE);
            findViewById(R.id.actionPanel).setVisibility(View.GONE);
            BaseUtils.showKeyBoard(this);
            commentEdt.requestFocus();
            // Scrolls to the end after 300 ms, once the keyboard has begun to open.
            setListToBottom();
        } else if (id == R.id.ivAvatar) {
            //点击头像
            startActivity(PersonalPageManager.newIntent(this, (Long) v.getTag()));
        } else if (id == R.id.ivEmotion) {
            //点击表情图标
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                isHideInput = false;
                emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                BaseUtils.showKeyBoard(this);
            } else {
                isHideInput = true;
                emotionIv.setImageResource(R.drawable.ic_keyboard_selector);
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
        } else if (id == R.id.etComment) {
            //点击编辑框
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                emotionFragment.setVisibility(View.GONE);
            }
            setListToBottom();
        } else if (id == R.id.btnSend) {
            //点击发送按钮，可能是回复或评论
            sendComment(isReply, replyUserId);
        } else if (id == R.id.shareTv) {
            // Opens the share dialog for this post.
            new FeedShareDialog().show(null, this, feed, 0, false);
        }
    }

    /**
     * Scrolls to the end only when the adapter has comments. getCount includes the header and the
     * footer, so the last position is the loading footer, which puts the list at its very end.
     */
    private void setListToBottom() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.hasComment()) {
                    listView.setSelection(listView.getCount() - 1);
                }
            }
        }, 300);
    }

    /**
     * Assumes feed is set, which holds once fillData has shown the more icon.
     */
    @Override
    public void onAppBarRightClick() {
        if (feed.getSenderId() == BaseApplication.getCurrentUserRole(bindIid).getId()) {
            showDeleteFeedDialog();
        } else {
            showReportFeedDialog();
        }
    }

    @Override
    public void onAppBarLeftClick() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Returns the post, with its updated like and comment counts, as RESULT_OK so the caller can
     * refresh it. If the post was never loaded, the screen finishes without a result.
     */
    private void back() {
        BaseUtils.hideKeyBoard(this);
        if (feed != null) {
            Intent data = new Intent();
            data.putExtra("feed_string", MyGsonUtils.toJson(feed));
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * Opens the report screen with type 2 and the post id as a string.
     */
    private void showReportFeedDialog() {
        final ListDialog listDialog = new ListDialog();
        listDialog.create(this);
        listDialog.addItem("举报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDialog.dismiss();
                Intent intent = new Intent(FeedDetailActivity.this, InformActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("id", String.valueOf(feed.getFeedId()));
                startActivity(intent);
            }
        });
    }

    private void showDeleteFeedDialog() {
        final ListDialog listDialog = new ListDialog();
        listDialog.create(this);
        listDialog.addItem("删除", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listDialog.dismiss();
                deleteCircleDynamic(feed);
            }
        });
    }

    /**
     * 删除圈子动态
     */
    public void deleteCircleDynamic(final Feed feed) {
        final TextDialog dialog = new TextDialog();
        dialog.create(FeedDetailActivity.this)
                .setTitle("确定删除？")
                .addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                })
                .addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        FeedsUserDestroyParam param = new FeedsUserDestroyParam(BaseApplication
                                .getAccessToken());
                        param.setApiFeedId(feed.getFeedId());
                        ApiRequest feedsUserDestroyRequest = new ApiRequest<ApiResponse>(param,
                                new MyResponseListener<ApiResponse>(FeedDetailActivity.this) {
                                    @Override
                                    public void onResponse(ApiResponse response) {
                                        super.onResponse(response);
                                        if (response.isSuccess()) {
                                            Intent intent = new Intent();
                                            intent.putExtra("id", feed.getFeedId());
                                            setResult(100, intent);
                                            finish();
                                            LocalBroadcastUtils.notifyMePageDataChanged();
                                        }
                                    }
                                },
                                new MyResponseErrorListener(FeedDetailActivity.this) {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        super.onErrorResponse(error);
                                    }
                                });
                        executeRequest(feedsUserDestroyRequest);
                    }
                });
    }

    /**
     * Fetches the post by feedId and, on success, calls fillData again, which now takes the post
     * branch. On failure nothing is filled, and the content layout stays in whatever visibility it
     * was given, because fillData is what makes keyboardLayout visible.
     */
    private void getFeedDetail() {
        FeedsProfileParam param = new FeedsProfileParam(BaseApplication.getAccessToken());
        param.setApiFid(feedId);
        executeRequest(new ApiRequest<FeedsProfileResponse>(param,
                new MyResponseListener<FeedsProfileResponse>(this) {
                    @Override
                    public void onResponse(FeedsProfileResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            feed = response.getFeed();
                            fillData();
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }), true);
    }

    /**
     * Parses feedContent as the JSON shape that matches the post type and fills the header. Each
     * text branch stores the raw text in the view's tag, which the copy action in onLongClick
     * reads.
     */
    private void fillFeedContent(TextView contentTv) {
        switch (feed.getFeedType()) {
            case 1:
                FeedContentText feedContentText =
                        MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentText.class);
                Spanned spanned = SpanUtils.getFeedSpanned(feedContentText.getText(), this);
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText(spanned);
                contentTv.setTag(feedContentText.getText());
                break;
            case 2:
                FeedContentImage feedContentImage = MyGsonUtils.gson.fromJson(feed
                        .getFeedContent(), FeedContentImage.class);
                if (!TextUtils.isEmpty(feedContentImage.getText())) {
                    Spanned feedSpanned = SpanUtils.getFeedSpanned(feedContentImage.getText(),
                            this);
                    contentTv.setVisibility(View.VISIBLE);
                    contentTv.setText(feedSpanned);
                    contentTv.setTag(feedContentImage.getText());
                }
                // Each image URL becomes its own adapter row, so the adapter must already exist,
                // as fillData ensures.
                if (feedContentImage.getImages() != null && feedContentImage.getImages().length >
                        0) {
                    String[] images = feedContentImage.getImages();
                    for (String image : images) {
                        adapter.addImage(image);
                    }
                }
                break;
            case 3:
                final FeedContentVideo feedContentVideo = MyGsonUtils.gson.fromJson(feed
                        .getFeedContent(), FeedContentVideo.class);
                if (!TextUtils.isEmpty(feedContentVideo.getText())) {
                    Spanned feedSpanned = SpanUtils.getFeedSpanned(feedContentVideo.getText(),
                            this);
                    contentTv.setVisibility(View.VISIBLE);
                    contentTv.setText(feedSpanned);
                    contentTv.setTag(feedContentVideo.getText());
                }
                ImageView ivPicture = (ImageView) headerView.findViewById(R.id.ivPicture);
                // A thumbnail that starts with "http" is loaded from a resized remote URL (333 by
                // 158). Any other value is treated as a local file path and loaded from disk.
                if (feedContentVideo.getVideoImage().startsWith("http")) {
                    String url = BaseUtils.transformImageUrl(feedContentVideo.getVideoImage(),
                            333f, 158f);
                    Glide.with(this).load(url)
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(ivPicture);
                } else {
                    Glide.with(this).load(new File(feedContentVideo.getVideoImage()))
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(ivPicture);
                }
                ivPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the thumbnail plays the video with its URL, thumbnail and
                        // duration.
                        BaseUtils.toPlayVideo(FeedDetailActivity.this, feedContentVideo.getVideoUrl(), feedContentVideo.getVideoImage(), feedContentVideo.getDuration(), true);
                    }
                });
                break;
            case 8:
                ImageView newsImageIv = (ImageView) headerView.findViewById(R.id.ivPicture);
                TextView newsTitleTv = (TextView) headerView.findViewById(R.id.tvTitle);
                TextView newsSummaryTv = (TextView) headerView.findViewById(R.id.tvContent);

                final FeedContentCard feedNews = MyGsonUtils.gson.fromJson(feed.getFeedContent(),
                        FeedContentCard.class);

                // Tapping the card opens its target through toCardDetailPage.
                headerView.findViewById(R.id.llNewsContent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toCardDetailPage(feedNews);
                    }
                });

                String imgUrl = BaseUtils.transformImageUrl(feedNews.getImage(),
                        96.67f, 96.67f);
                if (!TextUtils.isEmpty(imgUrl)) {
                    Glide.with(this).load(imgUrl).placeholder(R.color.default_img).centerCrop()
                            .into(newsImageIv);
                } else {
                    Glide.with(this).load(imgUrl).placeholder(R.color.default_img).centerCrop()
                            .into(newsImageIv);
                }
                newsTitleTv.setText(feedNews.getTitle());
                newsSummaryTv.setText(feedNews.getDescr());

                if (!TextUtils.isEmpty(feedNews.getText())) {
                    Spanned feedSpanned = SpanUtils.getFeedSpanned(feedNews.getText(),
                            this);
                    contentTv.setVisibility(View.VISIBLE);
                    contentTv.setText(feedSpanned);
                    contentTv.setTag(feedNews.getText());
                }
                break;
        }
    }

    /**
     * Copies the card's type, title, description, image and click fields into a CommonCard, then
     * passes it to ProtocolHandleManager to open the detail page.
     */
    private void toCardDetailPage(FeedContentCard card) {
        CommonCard commonCard = new CommonCard();
        commonCard.setCardType(card.getType());
        commonCard.setCardTitle(card.getTitle());
        commonCard.setCardDescr(card.getDescr());
        commonCard.setCardImage(card.getImage());
        commonCard.setCardClick(card.getClick());
        ProtocolHandleManager.goToDetail(FeedDetailActivity.this, commonCard);
    }

    /**
     * Only adds a like; if the user has already liked the post, nothing happens. The like is
     * applied locally first and reverted by cancelDigg if the server fails. The request is queued
     * with RequestManager under the current role id, not through executeRequest.
     */
    private void digg() {
        if (feed == null || feed.isPraiseByMe())
            return;

        if (isDigging)
            return;
        isDigging = true;

        addDigg();
        FeedsCheerParam param = new FeedsCheerParam(BaseApplication.getAccessToken());
        param.setApiFeedId(feed.getFeedId());
        ApiRequest<FeedsCheerResponse> feedsFavRequest = new ApiRequest<FeedsCheerResponse>
                (param, new MyResponseListener<FeedsCheerResponse>(FeedDetailActivity.this) {
                    @Override
                    public void onResponse(FeedsCheerResponse response) {
                        super.onResponse(response);
                        // If the activity is finishing, the callback stops here and leaves the
                        // state as it is.
                        if (isFinishing())
                            return;
                        isDigging = false;
                        if (response.isSuccess()) {
                            fillDiggView();
                        } else {
                            cancelDigg();
                        }

                    }
                }, new MyResponseErrorListener(FeedDetailActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (isFinishing())
                    return;
                isDigging = false;
                cancelDigg();
            }
        });
        RequestManager.addToRequestQueue(feedsFavRequest, BaseApplication.getCurrentUserRole
                (bindIid).getId());
    }

    /**
     * Marks the post as liked, raises the count by one, adds the current user to the likers and
     * refreshes the like button.
     */
    private void addDigg() {
        feed.setPraiseByMe(true);
        feed.setPraiseNum(feed.getPraiseNum() + 1);
        removeOrAddMeToDiggArray(true);
        fillDiggView();
    }

    /**
     * Undoes addDigg: clears the liked flag, lowers the count by one and removes the current user
     * from the likers.
     */
    private void cancelDigg() {
        feed.setPraiseByMe(false);
        feed.setPraiseNum(feed.getPraiseNum() - 1);
        removeOrAddMeToDiggArray(false);
        fillDiggView();
    }

    /**
     * Scans diggArray for the current role. Removing deletes the first match, and adding inserts
     * at index 0 only if there is no match. When an add makes the list go from empty to one entry,
     * a liker row is inserted into the adapter before the first row of view type 4, or else at the
     * index of the last row. For example, rows [image, image, type 4] give index 2; rows [a, b, c]
     * with no type 4 also give 2; no rows gives 0.
     */
    private void removeOrAddMeToDiggArray(boolean add) {
        if (diggArray == null) {
            diggArray = new ArrayList<>();
        }
        boolean duplicate = false;
        Iterator<UserRole> iterator = diggArray.iterator();
        while (iterator.hasNext()) {
            UserRole user = iterator.next();
            if (user.getId() == BaseApplication.getCurrentUserRole(bindIid).getId()) {
                if (!add) {
                    iterator.remove();
                }
                duplicate = true;
                break;
            }
        }
        if (!duplicate && add) {
            diggArray.add(0, BaseApplication.getCurrentUserRole(bindIid));
            if (diggArray.size() == 1) {
                List<FeedDetail> feedDetails = adapter.getFeedDetails();
                int index = 0;
                for (int i = 0; i < feedDetails.size(); i++) {
                    if (feedDetails.get(i).getViewType() == 4) {
                        index = -1;
                        adapter.addLiker(i, diggArray);
                        break;
                    }
                    index = i;
                }
                if (index >= 0) {
                    adapter.addLiker(index, diggArray);
                }
            }
        }
    }

    /**
     * Returns the post's praise count, which addDigg and cancelDigg keep in step with the liker
     * list.
     */
    public int getLikerCount() {
        return feed.getPraiseNum();
    }

    /**
     * The button is selected when the user has liked the post. It shows the count, or the plain
     * label when the count is zero.
     */
    private void fillDiggView() {
        diggSwitchTv.setSelected(feed.isPraiseByMe());
        if (feed.getPraiseNum() > 0) {
            diggSwitchTv.setText(feed.getPraiseNum() + "");
        } else {
            diggSwitchTv.setText("喜欢");
        }
    }

    /**
     * With needCheck true, the reply target is kept while the input still holds text, as happens
     * when the keyboard closes. With needCheck false, the target is reset unconditionally, as
     * happens after a send.
     */
    private void clearReplyAction(boolean needCheck) {
        if (!needCheck || TextUtils.isEmpty(commentEdt.getText())) {
            isReply = false;
            replyUserId = null;
            replyUserName = "";
            commentEdt.setHint("添加评论...");
        }
    }

    /**
     * Rejects a send when no post is loaded or when the input is empty or only whitespace, and
     * sends the trimmed text. The button is disabled once the request is queued and re-enabled by
     * both callbacks, so only one comment is in flight at a time.
     */
    private void sendComment(boolean isReply, Long replayUserId) {
        if (feed == null) {
            BaseUtils.showToast(this, "动态不存在");
            return;
        }
        if (TextUtils.isEmpty(commentEdt.getText()) || commentEdt.getText().toString().trim().length() <= 0) {
            BaseUtils.showToast(this, "评论内容不能为空");
            return;
        }
        final String commentStr = commentEdt.getText().toString().trim();

        FeedsCommentParam param = new FeedsCommentParam(BaseApplication.getAccessToken());
        param.setApiFeedId(feed.getFeedId());
        param.setApiComment(commentStr);
        if (isReply) {
            // null is checked first because comparing with 0 unboxes the Long. An id of 0 sends a
            // plain comment even in reply mode.
            if (replayUserId != null && replayUserId != 0) {
                param.setApiReplayUserId(replayUserId);
            }
        }
        ApiRequest<FeedsCommentResponse> feedsCommentRequest = new ApiRequest<FeedsCommentResponse>
                (param, new MyResponseListener<FeedsCommentResponse>(FeedDetailActivity.this) {
                    @Override
                    public void onResponse(FeedsCommentResponse response) {
                        super.onResponse(response);
                        sendCommentBtn.setEnabled(true);
                        if (response.isSuccess()) {
                            feed.setRelpyNum(feed.getRelpyNum() + 1);
                            commentSwitchTv.setText(feed.getRelpyNum() + "");

                            if (emotionFragment.getVisibility() == View.VISIBLE) {
                                emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                                emotionFragment.setVisibility(View.GONE);
                            }
                            BaseUtils.hideKeyBoard(FeedDetailActivity.this);

                            FeedComment feedComment = new FeedComment();
                            feedComment.setCommentId(response.getCommentId());
                            feedComment.setContent(commentStr);

                            // The reply id is the one passed at send time, while the reply name is
                            // read from the field when the response arrives.
                            if (isReply) {
                                feedComment.setReplyId(replayUserId);
                                feedComment.setReplyName(replyUserName);
                            }
                            feedComment.setActionTime(CommonDateUtils.getCurrentTime());
                            feedComment.setSenderId(BaseApplication.getCurrentUserRole(bindIid).getId());
                            feedComment.setSenderName(BaseApplication.getCurrentUserRole(bindIid).getNickname());
                            feedComment.setSenderImg(BaseApplication.getCurrentUserRole(bindIid).getImgPath());
                            // The new comment is appended locally only when every page has loaded,
                            // that is, when the footer is in the end state. Otherwise the list is
                            // left as it is.
                            if (commentLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                                adapter.addComment(feedComment);
                                adapter.notifyDataSetChanged();
                                setListToBottom();
                            }
                            // The input is cleared before the reset, and needCheck is false, so
                            // the reply target is always dropped after a successful send.
                            commentEdt.setText("");
                            clearReplyAction(false);
                        } else {
                            BaseUtils.showToast(FeedDetailActivity.this, "评论失败");
                        }
                    }
                },
                new MyResponseErrorListener(FeedDetailActivity.this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        sendCommentBtn.setEnabled(true);
                    }
                });
        executeRequest(feedsCommentRequest, false);

        // Volley callbacks arrive later, so disabling the button after queueing still keeps it
        // disabled until a response or an error comes back.
        sendCommentBtn.setEnabled(false);

    }

    /**
     * On success, decrements the comment count, removes the first adapter row whose comment id
     * matches, adds the no-comment tips row when the adapter reports no comments left, and shows a
     * toast. On failure only a toast is shown, and the list is unchanged.
     */
    public void deleteComment(final Long commentId) {
        FeedsCommentsDestroyParam param = new FeedsCommentsDestroyParam(BaseApplication.getAccessToken());
        param.setApiCommentId(commentId);
        param.setApiFeedId(feed.getFeedId());
        ApiRequest<FeedsCommentsDestroyResponse> feedsCommentsDestroyRequest = new ApiRequest<FeedsCommentsDestroyResponse>
                (param, new MyResponseListener<FeedsCommentsDestroyResponse>(this) {
                    @Override
                    public void onResponse(FeedsCommentsDestroyResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            feed.setRelpyNum(feed.getRelpyNum() - 1);
                            commentSwitchTv.setText(feed.getRelpyNum() + "");

                            List<FeedDetail> feedDetails = adapter.getFeedDetails();
                            for (int i = 0; i < feedDetails.size(); i++) {
                                FeedComment feedComment = feedDetails.get(i).getFeedComment();
                                if (feedComment != null && feedComment.getCommentId() == commentId.longValue()) {
                                    // Removes the row directly from the adapter's own list, then
                                    // breaks, so the loop index is not used after the removal.
                                    adapter.getFeedDetails().remove(i);
                                    break;
                                }
                            }
                            if (adapter.getComments().size() == 0) {
                                adapter.addNoCommentTips();
                            }
                            adapter.notifyDataSetChanged();

                            BaseUtils.showToast(FeedDetailActivity.this, "已删除");
                        } else {
                            BaseUtils.showToast(FeedDetailActivity.this, "删除失败");
                        }
                    }
                },
                new MyResponseErrorListener(FeedDetailActivity.this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(feedsCommentsDestroyRequest);
    }

    /**
     * The emoji panel's backspace edits the comment input.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(commentEdt);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // The chosen emoji is inserted into the comment input.
        EmojiconsFragment.input(commentEdt, emojicon);
    }

    /**
     * Only rows of view type 1, the comment rows, react. Tapping another user's comment starts a
     * reply and opens the keyboard immediately. Tapping the user's own comment asks to delete it.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        FeedDetail feedDetail = (FeedDetail) adapterView.getItemAtPosition(i);
        if (feedDetail.getViewType() != 1) {
            return;
        }
        final FeedComment feedComment = feedDetail.getFeedComment();

        //如果评论人不是当前登录的角色，表示点击回复
        if (BaseApplication.getCurrentUserRole(bindIid).getId() != feedComment.getSenderId()) {
            isReply = true;
            replyUserId = feedComment.getSenderId();
            replyUserName = feedComment.getSenderName();
            commentEdt.requestFocus();
            commentEdt.setHint("回复" + feedComment.getSenderName() + ":");
            findViewById(R.id.llForwardCheck).setVisibility(View.VISIBLE);
            findViewById(R.id.actionPanel).setVisibility(View.GONE);
            BaseUtils.showKeyBoard(FeedDetailActivity.this);
        } else {
            final TextDialog textDialog = new TextDialog();
            textDialog.create(this)
                    .setTitle("确定删除此条评论？")
                    .addButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            textDialog.dismiss();
                        }
                    })
                    .addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            textDialog.dismiss();
                            deleteComment(feedComment.getCommentId());
                        }
                    });
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        // Long-pressing any TextView other than leftIcon opens a copy menu. Other views, and
        // leftIcon itself, go to the base class.
        if (v instanceof TextView) {
            if (v.getId() == R.id.leftIcon) {
                return super.onLongClick(v);
            }
            v.setTag(R.id.long_click, "long_click");
            final ListDialog dialog = new ListDialog();
            dialog.create(this);
            dialog.addItem("复制", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    String text = "";
                    // Only a String tag is copied, as set by fillFeedContent. Any other tag copies
                    // an empty string, after the operate tags and links have been stripped.
                    if (v.getTag() != null && v.getTag() instanceof String) {
                        text = (String) v.getTag();
                    }
                    //去除operate标识
                    text = SpanUtils.removeOperateTagsWithLink(text);
                    BaseUtils.copyText(text, BaseApplication.getContext().getString(R.string.has_copy));
                }
            });
            return true;
        }
        return super.onLongClick(v);
    }

    /**
     * Saves the current input as the draft for this post under type 1, the key that fillData
     * reads. An empty input is also saved, so clearing the text replaces an older draft. Nothing
     * is saved if the post never loaded.
     */
    @Override
    protected void onDestroy() {
        if (commentEdt != null) {
            if (feed != null) {
                CommentCache commentCache = new CommentCache();
                commentCache.setContent(commentEdt.getText().toString());
                commentCache.setRoleId(BaseApplication.getCurrentUserRole(bindIid).getId());
                commentCache.setTargetId(feed.getFeedId());
                commentCache.setType(1);
                //保存在数据库中
                CommentCacheHandler.saveOrUpdate(commentCache);
            }
        }
        super.onDestroy();
    }
}
