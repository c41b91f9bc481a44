/*
 * Shows one scrollable feed timeline, picked by sourceType, and keeps it in step with a local
 * cache, the server, and feeds the user is posting. On start, beginLoad fills list from the
 * FeedHandler cache; loadContent then fetches pages from the server and handlerFeedData merges
 * them in. addLocalFeed puts a newly composed feed at the top, and sendFeed posts it, uploading
 * images first for image feeds. Broadcast receivers and activity results patch ids, counts and
 * content in place. After a change to list, caluteItemList rebuilds mList so the
 * single-active-item calculator and SingleVideoPlayerManager can autoplay the right video row.
 * isReSend lets only one send run at a time, and the square timeline also shows an
 * unread-notification header fed by FeedNotifyHandler.
 */
package com.zenvolio.core.feed.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.FeedHandler;
import com.zenvolio.core.database.handler.FeedNotifyHandler;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.feed.activity.FeedNotifyCenterActivity;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.feed.adapter.FeedListAdapter;
import com.zenvolio.core.feed.bean.FeedContentAd;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentRepost;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.util.FeedPublishUtils;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.restful.api.request.feed.FeedCardCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedCreateResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedImageCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedSubjectListResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedTextCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedVideoCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsClubTimelineParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsForwardParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsHomeTimelineParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsSquareTimelineParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsTimelineResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsUserTimelineParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.calculatorlistvideo.utils.BaseOtherItem;
import com.zenvolio.core.util.calculatorlistvideo.utils.DefaultRecyclerViewItemCalculatorCallback;
import com.zenvolio.core.util.calculatorlistvideo.utils.FeedVideoItem;
import com.zenvolio.core.util.calculatorlistvideo.utils.ItemsPositionGetter;
import com.zenvolio.core.util.calculatorlistvideo.utils.ListItem;
import com.zenvolio.core.util.calculatorlistvideo.utils.ListItemsVisibilityCalculator;
import com.zenvolio.core.util.calculatorlistvideo.utils.ListViewItemPositionGetter;
import com.zenvolio.core.util.calculatorlistvideo.utils.SingleListViewItemActiveCalculator;
import com.zenvolio.core.util.index.IndexManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.TextDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own row-click handler, subject-label click handler and FeedNotifyHandler listener.
 * The listener is registered only for the square timeline (sourceType 3), in a runnable posted
 * from viewInit, and onDestroy removes it under the same condition.
 */
public class FeedListFragment extends SuperFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, FeedNotifyHandler.ReceiveFeedNotifyListener {

    /**
     * Built in viewInit over the list object itself, so any change to list needs
     * notifyDataSetChanged on the UI thread before it shows. It is null until viewInit runs, which
     * is why notifyDataSetChanged, addLocalFeed and updateFeedRepostNumber check it first.
     */
    private FeedListAdapter adapter;
    /**
     * Feeds in display order, shared with the adapter. A local feed, one not yet accepted by the
     * server, carries a temporary id until replaceLocalFeedIdWithNewIdAsync swaps it for the
     * server id or marks it failed.
     */
    private List<MyFeed> list = new ArrayList<>();
    private PullToRefreshListView pullRefreshListView;
    /**
     * Paging gate. onLastItemVisible does nothing while the footer is Loading or TheEnd, and
     * handlerFeedData sets TheEnd when a page brings back fewer than 10 feeds.
     */
    private LoadingFooter loadingFooter;

    private View headerView;
    private View emptyHeaderView;
    private LocalBroadcastManager localBroadcastManager;
    private RepostFeedReceiver localRepostFeedReceiver;
    private UpdateReceiver broadcastReceiver;
    private ReadFeedNotifyReceiver readReceiver;
    private UpdateFeedReceiver updateLocalFeedReceiver;
    private ImageView feedMsgIcon;
    private TextView feedMsgCountTv;

    /**
     * True while a send started by sendFeed is under way; sendFeed returns at once while it is
     * set, so a second tap cannot post the same feed twice. The response handlers, error handlers,
     * the video dialog's cancel button, an image upload failure and the video hand-off in
     * commitVideo clear it.
     */
    private boolean isReSend;

    /**
     * Unread notification count shown in the square header. It is seeded from FeedNotifyHandler in
     * viewInit, raised by one per onNotify, and reset to 0 by refreshList when the header is
     * hidden.
     */
    private long count;
    private View emptyView;
    /**
     * Cursor sent with each timeline request. It is getFeedTimestamp() for a fresh load and the
     * feed time of the last entry in list when the user scrolls to the end for older feeds.
     */
    private long feedTimestamp;
    /**
     * Set by the first updateData call, so later calls reload only when list is still empty.
     * beginLoad also shows the empty view only once this is true.
     */
    private boolean isLoad;
    private PopupWindow window;
    private View recommendLayout;
    /**
     * Read only in viewInit, when it is passed to the adapter, so setCircleCreater has an effect
     * only if called before onActivityCreated.
     */
    private boolean isCircleCreater;

    /**
     * Kept so onDestroy can cancel the cache read started by beginLoad.
     */
    private AsyncTask feedTask;
    /**
     * Kept so onDestroy can cancel the background cache write started by a refresh in
     * handlerFeedData.
     */
    private AsyncTask saveFeedListTask;

    /**
     * Maps an original local image path to the server URL it was uploaded to. A resend after a
     * partial upload failure reuses the finished uploads instead of sending those images again.
     */
    private HashMap<String, String> pathMap;
    /**
     * Feeds removed in this fragment, either through delCircleDynamic or because the detail screen
     * returned result code 100; callers read it through getDelCount.
     */
    private int delCount;
    private FeedNotifyBean feedNotifyBean;
    private TextView tvSubject1;
    private TextView tvSubject2;
    private TextView tvSubject3;
    private TextView tvSubject4;
    private TextView tvSubject5;
    private TextView tvSubject6;
    private View lineTwo;
    private View lineThree;
    /**
     * Created with the fragment. onNotify, the delayed loads in onViewCreated and updateData, the
     * header setup in viewInit and the resume in onResume all post their UI work through it.
     */
    private Handler handler = new Handler();
    private List<String> recommendSubjects = new ArrayList<>();
    /**
     * Selects the timeline as loadContent dispatches it: 0 home, 1 a user, 2 a club, 3 square, 4 a
     * subject. It also keys the cache reads and writes, chooses the empty-view text, and decides
     * which broadcasts are acted on.
     */
    private int sourceType;
    /**
     * Holds the duration extra returned with request code 208 and RESULT_OK; it stays -1 until
     * such a result arrives.
     */
    private int postion = -1;

    /**
     * Last scroll state reported by the ListView, handed to the visibility calculator on each
     * onScroll callback.
     */
    private int mScrollState = 0;

    /**
     * One ListItem per adapter position of the ListView, headers and footers included, rebuilt by
     * caluteItemList. The visibility calculator looks items up by position, so mList must line up
     * with the list's rows or the wrong row would become active.
     */
    private final ArrayList<ListItem> mList = new ArrayList<>();

    /**
     * Chooses a single active item from mList as the list scrolls, which is how a visible video
     * row gets picked to play.
     */
    private final ListItemsVisibilityCalculator mVideoVisibilityCalculator =
            new SingleListViewItemActiveCalculator(new DefaultRecyclerViewItemCalculatorCallback(), mList);

    /**
     * Built in viewInit. Until then, onResume, setUserVisibleHint and onHiddenChanged skip their
     * calculator calls through their null checks.
     */
    private ItemsPositionGetter mItemsPositionGetter;

    /**
     * One player manager shared with the adapter, so at most one video plays at a time across all
     * rows. The item-change callback is empty, so nothing in this class reacts when the playing
     * item changes.
     */
    private final SingleVideoPlayerManager mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData currentItemMetaData) {
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registers four local receivers here rather than in onCreateView, so they live for the
        // whole fragment; the four unregisterReceiver calls in onDestroy match them. Each action
        // is a string literal, so a sender must use exactly the same text for its broadcast to
        // arrive.
        super.onCreate(savedInstanceState);
        pathMap = new HashMap<>();
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localRepostFeedReceiver = new RepostFeedReceiver();
        IntentFilter repostIntentFilter = new IntentFilter();
        // Repost broadcasts go to RepostFeedReceiver, which adds the feed at the top only outside
        // the user, club and square timelines.
        repostIntentFilter.addAction("LocalBroadcastUtils.ACTION_FEED_LIST_REPOST_FEED");
        localBroadcastManager.registerReceiver(localRepostFeedReceiver, repostIntentFilter);
        readReceiver = new ReadFeedNotifyReceiver();
        IntentFilter readIntentFilter = new IntentFilter();
        // Sent by the square header's own click handler in viewInit; ReadFeedNotifyReceiver turns
        // it into refreshList.
        readIntentFilter.addAction("com.zenvolio.app.FeedListFragment.read");
        localBroadcastManager.registerReceiver(readReceiver, readIntentFilter);
        broadcastReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Feed-changed broadcasts either raise a forward count or replace a feed with the
        // broadcast copy, depending on the feed_is_repost extra.
        intentFilter.addAction("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        updateLocalFeedReceiver = new UpdateFeedReceiver();
        IntentFilter updateIntentFilter = new IntentFilter();
        // Send-result broadcasts; UpdateFeedReceiver swaps the local id for the server one or
        // marks the feed failed.
        updateIntentFilter.addAction("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED");
        localBroadcastManager.registerReceiver(updateLocalFeedReceiver, updateIntentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates and records the root view. The child views are looked up in viewInit,
        // which onActivityCreated calls after this.
        return rootView = layoutInflater.inflate(R.layout.fragment_feeds, container, false);
    }

    public void setCircleCreater(boolean circleCreater) {
        isCircleCreater = circleCreater;
    }

    /**
     * Must be set before onActivityCreated, because viewInit and beginLoad read sourceType to set
     * up the adapter and header and to choose the cache query.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent.getAdapter() covers header and footer rows as well as feeds. Rows of view type 0
        // are ignored, and a header or footer added without data yields null from getItem and is
        // dropped by the null check.
        if (parent.getAdapter().getItemViewType(position) == 0) {
            return;
        }
        MyFeed feed = (MyFeed) parent.getAdapter().getItem(position);
        if (feed == null) return;
        // A local feed cannot be opened yet. Tapping it only shows a toast, one text for a failed
        // send and another for a send still in progress.
        if (feed.isLocalFeed()) {
            if (feed.isSendingFailure()) {
                BaseUtils.showToast(activity, "请重发...");
            } else {
                BaseUtils.showToast(activity, "动态发送中...");
            }
            return;
        }
        // Ad feeds (type 9) do not open a detail screen; the ad's p field is parsed as an
        // OperateAction and handed to ProtocolHandleManager. Every other feed type opens the
        // detail screen.
        if (feed.getFeedType() == 9) {
            FeedContentAd ad = feed.getFeedContentAd();
            ProtocolHandleManager.handleEvent(activity, MyGsonUtils.gson.fromJson(ad.getP(), OperateAction.class));
        } else {
            jumpToFeedDetail(feed, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewInit();
        beginLoad();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // With a notify callback from the base class, the fragment hands itself to the parent
        // through backParent and starts no load here. Otherwise it starts the pull-to-refresh load
        // itself after 500 ms, passing true while list is still empty.
        super.onViewCreated(view, savedInstanceState);
        if (notify != null) {
            notify.backParent(this);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullRefreshListView.startLoad(list.size() == 0 ? true : false);
                }
            }, 500);
        }
    }

    @Override
    public void updateData(Bundle objects) {
        // The first call sets isLoad and starts a refresh after 500 ms. Later calls start one only
        // when nothing has been loaded yet, so returning to a filled page does not reload it.
        super.updateData(objects);
        if (!isLoad) {
            isLoad = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullRefreshListView.startLoad(list.size() == 0 ? true : false);
                }
            }, 500);
        } else {
            if (list.size() == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshListView.startLoad(true);
                    }
                }, 500);
            }
        }
    }

    /**
     * Sends the feed to the detail screen as JSON under request code 201, adding is_show_keyboard
     * only when asked. Inside a FeedContainerFragment the parent starts the activity, so the
     * result reaches the parent's onActivityResult; otherwise this fragment's onActivityResult
     * applies the edited or deleted feed.
     */
    public void jumpToFeedDetail(MyFeed feed, boolean isShowKeyboard) {
        Intent intent = new Intent(activity, NewFeedDetailActivity.class);
        intent.putExtra("feed_string", MyGsonUtils.toJson(feed));
        intent.putExtra("type", sourceType);
        if (isShowKeyboard) {
            intent.putExtra("is_show_keyboard", true);
        }
        if (getParentFragment() != null && getParentFragment() instanceof FeedContainerFragment) {
            getParentFragment().startActivityForResult(intent, 201);
        } else {
            FeedListFragment.this.startActivityForResult(intent, 201);
        }
    }

    /**
     * Exposes how many feeds were removed while this fragment was alive.
     */
    public int getDelCount() {
        return delCount;
    }

    /**
     * 删除
     */
    public void delCircleDynamic(final Feed feed) {
        // Nothing is removed until the user confirms in the dialog and the server reports success.
        // The Feed is then taken out of list with list.remove(feed), which matches elements by
        // equals. For a video feed (type 3), playback is stopped first so the player is not left
        // on a row that disappears.
        final TextDialog textWithButtonsDialog = new TextDialog();
        textWithButtonsDialog.create(activity).setTitle("确定删除？").addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
            }
        }).addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                ApiParam param = new ApiParam();
                param.setResponseClazz(ApiResponse.class);
                param.setUrl(Url.FEEDS_USER_DESTROY_URL);
                param.putParam("feedId", feed.getFeedId());
                ApiRequest request = new ApiRequest<>(param,
                        new MyResponseListener<ApiResponse>(activity) {
                            @Override
                            public void onResponse(ApiResponse response) {
                                super.onResponse(response);
                                if (response.isSuccess()) {
                                    if (feed.getFeedType() == 3) {
                                        mVideoPlayerManager.stopAnyPlayback();
                                    }
                                    list.remove(feed);
                                    // mList is rebuilt before the redraw so the visibility
                                    // calculator's positions match the shorter list.
                                    caluteItemList();
                                    adapter.notifyDataSetChanged();
                                    // Other pages are told their data changed, and delCount
                                    // records the removal for getDelCount.
                                    LocalBroadcastUtils.notifyMePageDataChanged();
                                    delCount++;
                                }
                            }
                        }, new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
                activity.executeRequest(request);
            }
        });
    }

    /**
     * Finds the first feed in list whose id equals the temporary id. On success it gives that feed
     * the server id and clears the local and failure flags; on failure it only marks the feed
     * failed so the row offers a resend. The change is stored through FeedHandler under the old id
     * on a background thread, and the list is redrawn on the UI thread afterwards. When no feed
     * matches, nothing is stored but the list is still redrawn.
     */
    private void replaceLocalFeedIdWithNewIdAsync(final long id, final long newId,
                                                  final boolean isSendingSuccess) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                for (int i = 0; i < list.size(); i++) {
                    MyFeed feed = list.get(i);
                    if (feed.getFeedId() == id) {
                        if (isSendingSuccess) {
                            feed.setLocalFeed(false);
                            feed.setFeedId(newId);
                            feed.setSendingFailure(false);
                        } else {
                            feed.setSendingFailure(true);
                        }
                        FeedHandler.updateFeedSendingStatus(id, feed, BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), sourceType);
                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                caluteItemList();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same flow as the three-argument form, but on success it also rewrites the stored content
     * JSON with server media. An image feed (type 2) gets imageUrls as its image array when that
     * list is non-empty. A video feed (type 3) gets videoUrl and videoThumbnailUrl, each only when
     * non-empty, so a missing value keeps the local one. Feeds with empty content keep their
     * content unchanged.
     */
    private void replaceLocalFeedIdWithNewIdAsync(final long id,
                                                  final long newId,
                                                  final boolean isSendingSuccess,
                                                  final String videoUrl,
                                                  final String videoThumbnailUrl,
                                                  final ArrayList<String> imageUrls) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                for (int i = 0; i < list.size(); i++) {
                    MyFeed feed = list.get(i);
                    if (feed.getFeedId() == id) {
                        if (isSendingSuccess) {
                            feed.setLocalFeed(false);
                            feed.setFeedId(newId);
                            feed.setSendingFailure(false);
                            // Each edit parses the content JSON, changes one field and serialises
                            // it back, so the fields of the content that are not replaced are
                            // kept.
                            if (!TextUtils.isEmpty(feed.getFeedContent())) {
                                if (feed.getFeedType() == 2 && imageUrls != null && imageUrls.size() > 0) {
                                    FeedContentImage feedContentImage =
                                            MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentImage.class);
                                    feedContentImage.setImages(imageUrls.toArray(new String[imageUrls.size()]));
                                    feed.setFeedContent(MyGsonUtils.toJson(feedContentImage));
                                }
                                if (feed.getFeedType() == 3) {
                                    FeedContentVideo feedContentVideo =
                                            MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentVideo.class);
                                    if (!TextUtils.isEmpty(videoUrl)) {
                                        feedContentVideo.setVideoUrl(videoUrl);
                                    }
                                    if (!TextUtils.isEmpty(videoThumbnailUrl)) {
                                        feedContentVideo.setVideoImage(videoThumbnailUrl);
                                    }
                                    feed.setFeedContent(MyGsonUtils.toJson(feedContentVideo));
                                }
                            }
                        } else {
                            feed.setSendingFailure(true);
                        }
                        // Stored under the old local id, the key the cached copy of this feed was
                        // saved with.
                        FeedHandler.updateFeedSendingStatus(id, feed, BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), sourceType);
                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                caluteItemList();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Linear search through list; returns null when no feed has the id, and onActivityResult then
     * removes nothing.
     */
    private MyFeed getFeedById(long id) {
        for (MyFeed feed : list) {
            if (feed.getFeedId() == id) {
                return feed;
            }
        }
        return null;
    }

    /**
     * Posts a text feed whose local copy has id feedId. On success, other pages are told to
     * refresh and the local copy gets the server id. A failure reported by the server shows a
     * toast and leaves the feed local; a network error goes to the base error listener and clears
     * isReSend.
     */
    private void sendTextFeed(FeedTextCreateParam param, final long feedId) {
        ApiRequest<FeedCreateResponse> request = new ApiRequest<>(param,
                new MyResponseListener<FeedCreateResponse>(activity) {
                    @Override
                    public void onResponse(FeedCreateResponse response) {
                        super.onResponse(response);
                        isReSend = false;
                        if (response.isSuccess()) {
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            replaceLocalFeedIdWithNewIdAsync(feedId, response.getFeedId(), true);
                            BaseUtils.notifySendSuccess(true);
                        } else {
                            BaseUtils.showToast(activity, "发送失败，请重新发送!");
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isReSend = false;
            }
        });
        executeRequest(request, false);
    }

    /**
     * Same request and result handling as sendTextFeed, for a card feed (type 8) built by
     * sendFeed.
     */
    private void sendCardFeed(FeedCardCreateParam param, final long feedId) {
        ApiRequest<FeedCreateResponse> request = new ApiRequest<>(param,
                new MyResponseListener<FeedCreateResponse>(activity) {
                    @Override
                    public void onResponse(FeedCreateResponse response) {
                        super.onResponse(response);
                        isReSend = false;
                        if (response.isSuccess()) {
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            replaceLocalFeedIdWithNewIdAsync(feedId, response.getFeedId(), true);
                            BaseUtils.notifySendSuccess(true);
                        } else {
                            BaseUtils.showToast(activity, "发送失败，请重新发送!");
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isReSend = false;
            }
        });
        executeRequest(request, false);
    }

    /**
     * Same request and result handling as sendTextFeed, for a repost (type 5) that names the
     * forwarded feed's id.
     */
    private void sendRepostFeed(FeedsForwardParam param, final long feedId) {
        ApiRequest<FeedCreateResponse> request = new ApiRequest<>(param,
                new MyResponseListener<FeedCreateResponse>(activity) {
                    @Override
                    public void onResponse(FeedCreateResponse response) {
                        super.onResponse(response);
                        isReSend = false;
                        if (response.isSuccess()) {
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            replaceLocalFeedIdWithNewIdAsync(feedId, response.getFeedId(), true);
                            BaseUtils.notifySendSuccess(true);
                        } else {
                            BaseUtils.showToast(activity, "发送失败，请重新发送!");
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isReSend = false;
            }
        });
        executeRequest(request, false);
    }

    /**
     * Records the uploaded URL against its local path through CommonHandler on a background
     * thread, alongside the in-memory pathMap entry made by _uploadImage.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }


    /**
     * Splits the images into those already uploaded, found in pathMap, and those still to go.
     * Known URLs go into imageUrls first. If nothing remains, the feed is sent at once; otherwise
     * the rest are compressed and passed to _uploadImage starting at index 0. Example: paths [a,
     * b, c] with b already uploaded start imageUrls as [urlB] and upload a then c, ending as
     * [urlB, urlA, urlC]. A null or empty array returns before anything is sent.
     */
    private void uploadImage(final FeedImageCreateParam param, final String[] allPaths,
                             final long feedId) {
        if (allPaths == null || allPaths.length == 0) {
            return;
        }
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and would
        // reject it.remove().
        List<String> paths = new ArrayList<>(Arrays.asList(allPaths));
        //从没有上传过的取开始
        final JSONArray imageUrls = new JSONArray();
        for (Iterator<String> it = paths.iterator(); it.hasNext(); ) {
            String key = it.next();
            String imageUrl = pathMap.get(key);
            if (imageUrl != null) {
                imageUrls.put(imageUrl);
                it.remove();
            }
        }
        if (paths.size() == 0) {
            param.setApiImages(imageUrls.toString());
            sendImageFeed(param, feedId);
        } else {
            final String[] finalPaths = new String[paths.size()];
            paths.toArray(finalPaths);
            // The callback gives the compressed files and the originals as parallel arrays; the
            // originals are kept so pathMap stays keyed by the paths the feed holds.
            BitmapCompressUtils.compressImage(finalPaths, new BitmapCompressUtils.CompressCallBack() {
                @Override
                public void onSuccess(String[] compressedFiles, String[] oldFiles) {
                    _uploadImage(param, oldFiles, compressedFiles, 0, feedId, imageUrls);
                }
            });
        }
    }

    /**
     * Uploads one compressed image per call and calls itself again from the success callback, so
     * images go up one after another and imageUrls grows in upload order. oldPaths and paths are
     * parallel arrays: entry i of each is the original and the compressed file of the same image.
     * After the last upload, the JSON array becomes the request's image list and sendImageFeed
     * posts the feed.
     */
    private void _uploadImage(final FeedImageCreateParam param, final String[] oldPaths,
                              final String[] paths, final int index, final long feedId,
                              final JSONArray imageUrls) {
        long uid = BaseApplication.getUserId_2();
        String ukey = BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        OSSManager.uploadFile(uid, OSSManager.FILE_TYPE_IMAGE, paths[index], ukey,
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String cacheKey, String serverUrl) {
                        // 图片上传成功
                        BaseUtils.deleteFileIfIsCompressedImageFile(cacheKey);
                        // Keyed by the original path, because uploadImage looks up the feed's own
                        // paths when the feed is sent again.
                        pathMap.put(oldPaths[index], serverUrl);
                        setupServerUrlLocalPathRelationshipAsync(serverUrl, oldPaths[index]);
                        imageUrls.put(serverUrl);
                        // Example with three pending images: index 0 and 1 recurse, and index 2 is
                        // the last (2 + 1 is not below 3), so it sends the feed.
                        if (index + 1 < paths.length) {
                            // 上传下一张图片
                            _uploadImage(param, oldPaths, paths, index + 1, feedId, imageUrls);
                        } else {
                            param.setApiImages(imageUrls.toString());
                            sendImageFeed(param, feedId);
                        }
                    }

                    @Override
                    public void onFailure(boolean isClientFailed, PutObjectRequest request,
                                          ClientException clientException, ServiceException serviceException) {
                        // Deletes the compressed copy and ends the chain without sending. Uploads
                        // that finished earlier stay in pathMap, so the next sendFeed for this
                        // feed only uploads what is left. The feed itself is not marked failed
                        // here.
                        BaseUtils.deleteFileIfIsCompressedImageFile(paths[index]);
                        isReSend = false;
                        BaseUtils.showToast(BaseApplication.getContext(), "发送失败，请重新发送!");
                    }
                });
    }

    /**
     * On success, the image URLs are read back from the request's JSON array and passed on, so the
     * local feed's content points at server images rather than device paths. If the array cannot
     * be parsed, the error is only printed; with no URLs collected, the content's image list is
     * left as it was.
     */
    private void sendImageFeed(final FeedImageCreateParam param, final long feedId) {
        ApiRequest<FeedCreateResponse> request = new ApiRequest<>(param,
                new MyResponseListener<FeedCreateResponse>(activity) {
                    @Override
                    public void onResponse(FeedCreateResponse response) {
                        super.onResponse(response);
                        isReSend = false;
                        if (response.isSuccess()) {
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            ArrayList<String> urls = new ArrayList<>();
                            try {
                                JSONArray jsonArray = new JSONArray(param.getApiImages());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    urls.add(jsonArray.optString(i));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            replaceLocalFeedIdWithNewIdAsync(feedId, response.getFeedId(), true,
                                    null, null, urls);
                            BaseUtils.notifySendSuccess(true);
                        } else {
                            BaseUtils.showToast(BaseApplication.getContext(), "发送失败，请重新发送!");
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isReSend = false;
            }
        });
        executeRequest(request, false);
    }

    /**
     * Posts or re-posts a local feed. Each handled type builds its request from the feed's stored
     * JSON content, copying source, club flag, belong id and phone type, plus latitude, longitude
     * and address when the location JSON parses. Types 1, 5 and 8 post directly, type 2 uploads
     * its images first, and type 3 goes through commitVideo. The id passed on is the temporary
     * local id that the response handlers replace.
     */
    public void sendFeed(final MyFeed feed) {
        if (isReSend) {
            return;
        }
        // Set before the switch so a second call during this send returns at the guard above.
        isReSend = true;
        switch (feed.getFeedType()) {
            case 1:
                FeedTextCreateParam textCreateParam = new FeedTextCreateParam(BaseApplication.getAccessToken());
                textCreateParam.setApiSource(feed.getSource());
                textCreateParam.setApiIsBelongClub(feed.isBelongClub());
                Location textLocation = null;
                if (feed.getLocation() != null) {
                    textLocation = MyGsonUtils.gson.fromJson(feed.getLocation(), Location.class);
                }
                if (textLocation != null) {
                    // Coordinates are narrowed to float because the create params take floats; the
                    // address goes in as loc.
                    textCreateParam.setApiLat((float) textLocation.latitude);
                    textCreateParam.setApiLng((float) textLocation.longitude);
                    textCreateParam.setLoc(textLocation.address);
                }
                textCreateParam.setApiBelongId(feed.getFeedBelongId());
                textCreateParam.setApiPhoneType(feed.getPhoneType());
                textCreateParam.setApiFeedContent(
                        MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentText.class).getText());
                sendTextFeed(textCreateParam, feed.getFeedId());
                break;
            case 2:
                FeedImageCreateParam imageCreateParam = new FeedImageCreateParam(BaseApplication.getAccessToken());
                imageCreateParam.setApiSource(feed.getSource());
                imageCreateParam.setApiIsBelongClub(feed.isBelongClub());
                Location imageLocation = null;
                if (feed.getLocation() != null) {
                    imageLocation = MyGsonUtils.gson.fromJson(feed.getLocation(), Location.class);
                }
                if (imageLocation != null) {
                    imageCreateParam.setApiLat((float) imageLocation.latitude);
                    imageCreateParam.setApiLng((float) imageLocation.longitude);
                    imageCreateParam.setLoc(imageLocation.address);
                }
                imageCreateParam.setApiBelongId(feed.getFeedBelongId());
                imageCreateParam.setApiPhoneType(feed.getPhoneType());
                FeedContentImage feedContentImage = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentImage.class);
                imageCreateParam.setApiFeedContent(feedContentImage.getText());
                uploadImage(imageCreateParam, feedContentImage.getImages(), feed.getFeedId());
                break;
            case 3:
                // Off Wi-Fi the user must confirm before a video upload. The cancel button clears
                // isReSend so the feed can be sent later; the confirm button calls commitVideo.
                if (!Connectivity.isConnectedWifi()) {
                    final TextDialog dialog = new TextDialog().create(getActivity());
                    dialog.setTitle("当前未连接Wifi网络，建议连接Wifi网络后重新发送，否则将可能导致发送缓慢以及带来额外的流量费用损失");
                    dialog.addButton("取消发送", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            isReSend = false;
                        }
                    });
                    dialog.addButton("仍然发送", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            commitVideo(feed);
                        }
                    });
                } else {
                    // On Wi-Fi the failure flag is cleared and the row redrawn before the upload
                    // starts; the dialog's confirm path calls commitVideo without clearing the
                    // flag.
                    feed.setSendingFailure(false);
                    adapter.notifyDataSetChanged();
                    commitVideo(feed);
                }
                break;
            case 5:
                FeedsForwardParam forwardParam = new FeedsForwardParam(BaseApplication.getAccessToken());
                forwardParam.setApiSource(feed.getSource());
                forwardParam.setApiIsBelongClub(feed.isBelongClub());
                Location repostLocation = null;
                if (feed.getLocation() != null) {
                    repostLocation = MyGsonUtils.gson.fromJson(feed.getLocation(), Location.class);
                }
                if (repostLocation != null) {
                    forwardParam.setApiLat((float) repostLocation.latitude);
                    forwardParam.setApiLng((float) repostLocation.longitude);
                    forwardParam.setLoc(repostLocation.address);
                }
                forwardParam.setApiBelongId(feed.getFeedBelongId());
                forwardParam.setApiPhoneType(feed.getPhoneType());

                FeedContentRepost repost = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentRepost.class);
                forwardParam.setApiFeedContent(repost.getText());
                // The forward request carries the forwarded feed's id, taken from the feed
                // embedded in the repost content, alongside the user's own text.
                forwardParam.setApiForwardFeedId(repost.getFeed().getFeedId());
                sendRepostFeed(forwardParam, feed.getFeedId());
                break;
            case 8:
                FeedCardCreateParam cardCreateParam = new FeedCardCreateParam(BaseApplication.getAccessToken());
                cardCreateParam.setApiSource(feed.getSource());
                cardCreateParam.setApiIsBelongClub(feed.isBelongClub());
                Location cardLocation = null;
                if (feed.getLocation() != null) {
                    cardLocation = MyGsonUtils.gson.fromJson(feed.getLocation(), Location.class);
                }
                if (cardLocation != null) {
                    cardCreateParam.setApiLat((float) cardLocation.latitude);
                    cardCreateParam.setApiLng((float) cardLocation.longitude);
                    cardCreateParam.setLoc(cardLocation.address);
                }
                cardCreateParam.setApiBelongId(feed.getFeedBelongId());
                cardCreateParam.setApiPhoneType(feed.getPhoneType());
                // A card carries its type, title, description, image, URL and click fields, each
                // copied one to one from the stored card content.
                FeedContentCard card = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentCard.class);
                cardCreateParam.setApiFeedContent(card.getText());
                cardCreateParam.setApiType(card.getType());
                cardCreateParam.setApiTitle(card.getTitle());
                cardCreateParam.setApiDescr(card.getDescr());
                cardCreateParam.setApiImage(card.getImage());
                cardCreateParam.setApiUrl(card.getUrl());
                cardCreateParam.setApiClick(card.getClick());
                sendCardFeed(cardCreateParam, feed.getFeedId());
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(final FeedNotifyBean feedNotifyBean, long roleId) {
        // Notifications for a role other than the current one are dropped. The UI work is posted
        // to the fragment's handler.
        if (feedNotifyBean != null) {
            //只处理当前角色的消息
            long currRoleId = BaseApplication.getCurrentUserRole(activity.getBindIid()).getId();
            if (roleId != currRoleId) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Each notification shows the header, loads the sender's avatar scaled for 27
                    // by 27 and cropped to a circle, and raises count by one. The label caps at
                    // 99+: count 99 shows 99, and the 100th notification shows 99+. The empty view
                    // is hidden and detached so it does not cover the header.
                    if (emptyHeaderView != null) {
                        emptyHeaderView.setVisibility(View.VISIBLE);
                    }
                    Glide.with(FeedListFragment.this)
                            .load(BaseUtils.transformImageUrl(feedNotifyBean.getSenderImg(), 27.0F, 27.0F))
                            .placeholder(R.drawable.placeholder_circle_head_image_small)
                            .centerCrop()
                            .bitmapTransform(new CircleCropTransformation(getActivity()))
                            .into(feedMsgIcon);
                    count += 1;
                    if (count >= 100) {
                        feedMsgCountTv.setText("99+条新消息");
                    } else {
                        feedMsgCountTv.setText(count + "条新消息");
                    }

                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    pullRefreshListView.getRefreshableView().setEmptyView(null);
                }
            });
        }
    }

    /**
     * Shows the cached timeline before any server page arrives. The background read returns null
     * for a user timeline opened from FeedListActivity for a role other than the current one,
     * which leaves list untouched. Club timelines read by circle id; all others read by current
     * role and sourceType. On the UI thread the cached feeds replace list, and the empty view is
     * shown only if list is still empty and updateData has already run.
     */
    private void beginLoad() {
        feedTimestamp = getFeedTimestamp();
        BaseUtils.executeAsyncTask(feedTask = new AsyncTask<Object, Object, List<MyFeed>>() {
            @Override
            protected List<MyFeed> doInBackground(Object... params) {
                if (activity instanceof FeedListActivity) {
                    if (((FeedListActivity) activity).getRoleId()
                            != BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()
                            && sourceType == 1) {
                        return null;
                    }
                    if (sourceType == 2) {
                        return FeedHandler.getFeedListByCircleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                                sourceType, ((FeedListActivity) activity).getCircleId());
                    }
                }
                return FeedHandler.getFeedListByRoleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), sourceType);
            }

            @Override
            protected void onPostExecute(List<MyFeed> feeds) {
                // A null result skips the list update but still reaches the empty-view check
                // below.
                if (feeds != null) {
                    list.clear();
                    transformFeeds(feeds, true);
                    caluteItemList();
                    adapter.notifyDataSetChanged();
                }
                if (list.size() == 0 && isLoad) {
                    setEmpty();
                }
            }
        });
    }

    /**
     * Wraps one feed in a list so it gets the same parsing as a page; with isAdd false it is
     * parsed without being added to list.
     */
    private void transformFeed(MyFeed feed, boolean isAdd) {
        List<MyFeed> feeds = new ArrayList<>();
        feeds.add(feed);
        transformFeeds(feeds, isAdd);
    }

    /**
     * Parses each feed's content JSON into the typed object the adapter draws. A repost (type 5)
     * keeps its repost wrapper and also parses the forwarded feed's content into the outer feed's
     * text, image, video or card slot, so the row can show the forwarded media. Any other type
     * gets no typed content.
     */
    private void transformFeeds(List<MyFeed> feeds, boolean isAdd) {
        for (MyFeed feed : feeds) {
            switch (feed.getFeedType()) {
                case 1:  // 文本
                    FeedContentText feedContentText = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentText.class);
                    feed.setFeedContentText(feedContentText);
                    break;
                case 2: // 图片
                    FeedContentImage feedContentImage = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentImage.class);
                    feed.setFeedContentImage(feedContentImage);
                    break;
                case 3:
                    FeedContentVideo feedContentVideo = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentVideo.class);
                    feed.setFeedContentVideo(feedContentVideo);
                    break;
                case 5:   //转发
                    FeedContentRepost feedContentRepost = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentRepost.class);
                    feed.setFeedContentRepost(feedContentRepost);
                    // Forwarded types other than 1, 2, 3 and 8 leave the outer feed with only its
                    // repost content filled.
                    int feedType = feedContentRepost.getFeed().getFeedType();
                    if (feedType == 1) {
                        FeedContentText contentText
                                = MyGsonUtils.fromJson(feedContentRepost.getFeed().getFeedContent(),
                                FeedContentText.class);
                        feed.setFeedContentText(contentText);
                    } else if (feedType == 2) {
                        FeedContentImage contentImage
                                = MyGsonUtils.fromJson(feedContentRepost.getFeed().getFeedContent(),
                                FeedContentImage.class);
                        feed.setFeedContentImage(contentImage);
                    } else if (feedType == 3) {
                        FeedContentVideo contentVideo
                                = MyGsonUtils.fromJson(feedContentRepost.getFeed().getFeedContent(),
                                FeedContentVideo.class);
                        feed.setFeedContentVideo(contentVideo);
                    } else if (feedType == 8) {
                        FeedContentCard contentCard
                                = MyGsonUtils.gson.fromJson(feedContentRepost.getFeed().getFeedContent(),
                                FeedContentCard.class);
                        feed.setFeedContentCard(contentCard);
                    }
                    break;
                case 8:
                    FeedContentCard feedContentCard = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentCard.class);
                    feed.setFeedContentCard(feedContentCard);
                    break;
                case 9: //广告
                    FeedContentAd feedContentAd = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentAd.class);
                    feed.setFeedContentAd(feedContentAd);
                    break;
                default:
                    break;
            }
            // Only a stored view type of -100 is recomputed from the adapter; any other value the
            // feed already carries is kept.
            if (feed.getViewType() == -100) {
                feed.setViewType(FeedListAdapter.getItemViewType(feed));
            }
            // handlerFeedData, addLocalFeed and the receivers pass false and insert or replace
            // feeds in list themselves.
            if (isAdd) {
                list.add(feed);

            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 201:
                    MyFeed myFeed = MyGsonUtils.fromJson(data.getStringExtra("feed_string"), MyFeed.class);
                    transformFeed(myFeed, false);
                    notifyDataSetChanged(myFeed);
                    break;
                case 208:
                    int duration = data.getIntExtra("duration", -1);
                    this.postion = duration;
                    break;
                default:
                    break;
            }
        } else if (resultCode == 100) {
            switch (requestCode) {
                case 201:
                    long feedId = data.getLongExtra("id", -1);
                    // getFeedById returns null for an unknown id, in which case nothing is removed
                    // or counted.
                    MyFeed fee = getFeedById(feedId);
                    if (fee != null) {
                        list.remove(fee);
                        adapter.notifyDataSetChanged();
                        delCount++;
                    }
                    break;
            }
        } else if (resultCode == 208) {
            int duration = data.getIntExtra("duration", 0);
            Log.e(TAG, "intent:" + duration);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible page acts. A video left PAUSED by onPause is restarted after 400 ms and
        // its status listener told it is playing. Otherwise the visible range goes back through
        // the visibility calculator so the right row becomes active.
        if (getUserVisibleHint()) {
            if (mVideoPlayerManager != null && mVideoPlayerManager.getmCurrentPlayer() != null
                    && mVideoPlayerManager.getmCurrentPlayer().getmMediaPlayer() != null
                    && mVideoPlayerManager.getmCurrentPlayer().getCurrentState() == MediaPlayerWrapper.State.PAUSED) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //恢复暂停的视频播放
                        if (mVideoPlayerManager.getmCurrentPlayer().getmMediaPlayer() != null) {
                            if (mVideoPlayerManager.getmCurrentPlayer().getCurrentState() != MediaPlayerWrapper.State.STARTED) {

                                mVideoPlayerManager.getmCurrentPlayer().getmMediaPlayer().start();
                            }

                            if (mVideoPlayerManager.getmCurrentPlayer().getmVideoStatusListener() != null)
                                mVideoPlayerManager.getmCurrentPlayer().getmVideoStatusListener().onPlayStatus();
                        }
                    }
                }, 400);
            } else {
                if (!mList.isEmpty() && pullRefreshListView != null
                        && mVideoVisibilityCalculator != null
                        && mItemsPositionGetter != null
                        && getUserVisibleHint()) {
                    LogUtils.e(TAG, "onResume:mVideoVisibilityCalculator");
                    int currPos = pullRefreshListView.getRefreshableView().getFirstVisiblePosition();
                    mVideoVisibilityCalculator.onScrollStateIdle(
                            mItemsPositionGetter,
                            currPos,
                            pullRefreshListView.getRefreshableView().getLastVisiblePosition());
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // Undoes what onCreate and viewInit set up: the four local receivers, the
        // FeedNotifyHandler listener that only the square timeline registers, and any cache read
        // or write still running.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
            localBroadcastManager.unregisterReceiver(localRepostFeedReceiver);
            localBroadcastManager.unregisterReceiver(updateLocalFeedReceiver);
            localBroadcastManager.unregisterReceiver(readReceiver);
        }
        if (sourceType == 3) {
            FeedNotifyHandler.getInstance().removeListener(this);
        }

        if (saveFeedListTask != null) {
            saveFeedListTask.cancel(true);
        }

        if (feedTask != null) {
            feedTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Wires up the list. Pulling down reloads from a fresh timestamp, reaching the last row loads
     * older feeds, and scroll callbacks drive video autoplay. The loading footer is added before
     * setAdapter, and the adapter is built over the same list object this fragment changes.
     */
    private void viewInit() {
        pullRefreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.pull_refresh_list);
        pullRefreshListView.getRefreshableView().setSelector(R.color.transparent);
        loadingFooter = new LoadingFooter(activity);
        pullRefreshListView.getRefreshableView().addFooterView(loadingFooter.getView());
        pullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // getFeedTimestamp returns 0, so a pull-down refresh queries with
                        // timestamp 0 and a result that is not isBefore, which makes
                        // handlerFeedData replace the server feeds.
                        feedTimestamp = getFeedTimestamp();
                        loadContent(false);
                    }
                });
        pullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // The last feed's time becomes the cursor for the next older page. An empty list
                // keeps whatever cursor was set before.
                if (list.size() > 0) {
                    feedTimestamp = list.get(list.size() - 1).getFeedTime();
                }
                // Loading means a request is already out and TheEnd means the last page was short,
                // so repeated last-row callbacks cannot stack requests.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                loadContent(true);

            }
        });
        ListView refreshableView = pullRefreshListView.getRefreshableView();
        // 注册上下文菜单
        registerForContextMenu(refreshableView);
        // Turns mList positions into child views of this ListView for the visibility calculator.
        mItemsPositionGetter = new ListViewItemPositionGetter(refreshableView);
        // The adapter receives the shared player manager so its video rows play through the same
        // single player this fragment pauses and stops.
        adapter = new FeedListAdapter(this, activity, 0, list, mVideoPlayerManager);
        adapter.setSourceType(sourceType);
        adapter.setCircleCreator(isCircleCreater);
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshableView.setAdapter(adapter);
        pullRefreshListView.getRefreshableView().setOnItemClickListener(this);
        //如果是广场动态，添加未读消息头部和监听器
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on a later pass of the message loop, after viewInit returns and after
                // beginLoad in onActivityCreated has started its cache read. Only the square
                // timeline gets the notification header and the listener.
                if (sourceType == 3) {
                    FeedNotifyHandler.getInstance().setListener(FeedListFragment.this);
                    // count starts from the unread total stored for the current role, so the
                    // header shows notifications that arrived before the page opened.
                    count = FeedNotifyHandler.getInstance().getUnReadCount(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                    headerView = layoutInflater.inflate(R.layout.header_feed_msg, null);
                    emptyHeaderView = headerView.findViewById(R.id.feedNotifyLayout);
                    pullRefreshListView.getRefreshableView().addHeaderView(headerView);
                    headerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Broadcasts the read action, which ReadFeedNotifyReceiver turns into
                            // refreshList to hide the header and reset count, and then opens the
                            // notification center.
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BaseApplication.getContext());
                            localBroadcastManager.sendBroadcast(new Intent("com.zenvolio.app.FeedListFragment.read"));
                            Intent intent = new Intent(getActivity(), FeedNotifyCenterActivity.class);
                            startActivity(intent);
                            //点击后防止还存在空view
                            if (list == null || list.size() == 0) {
                                setEmpty();
                            }
                        }
                    });
                    feedMsgIcon = (ImageView) headerView.findViewById(R.id.feed_msg_icon);
                    feedMsgCountTv = (TextView) headerView.findViewById(R.id.feed_msg_count_tv);
                    feedNotifyBean = FeedNotifyHandler.getInstance().getLastUnReadFeedNotify(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                    // The header content is shown only when an unread notification exists;
                    // otherwise it stays hidden until onNotify reveals it.
                    if (feedNotifyBean != null) {
                        Glide.with(getActivity())
                                .load(BaseUtils.transformImageUrl(feedNotifyBean.getSenderImg(), 27.0F, 27.0F))
                                .placeholder(R.drawable.placeholder_circle_head_image_small)
                                .centerCrop()
                                .bitmapTransform(new CircleCropTransformation(getActivity()))
                                .into(feedMsgIcon);
                        // Same 99+ cap as onNotify: a count of 100 or more shows 99+.
                        if (count >= 100) {
                            feedMsgCountTv.setText("99+条新消息");
                        } else {
                            feedMsgCountTv.setText(count + "条新消息");
                        }
                        emptyHeaderView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        pullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only an idle scroll state asks the calculator to settle on an active item. Both
                // callbacks skip the calculator while mList is empty, which it is until the first
                // caluteItemList.
                mScrollState = scrollState;

                if (mScrollState == SCROLL_STATE_IDLE && !mList.isEmpty()) {
                    int currPos = view.getFirstVisiblePosition();
                    mVideoVisibilityCalculator.onScrollStateIdle(
                            mItemsPositionGetter,
                            currPos,
                            view.getLastVisiblePosition());
                }
                LogUtils.e(TAG, "getFirstVisiblePosition:" + view.getFirstVisiblePosition() + "    " + ":" + view.getLastVisiblePosition());
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // During a scroll the calculator gets the current first row, visible count and
                // stored scroll state so it can track which item is becoming active.
                if (!mList.isEmpty()) {
                    mVideoVisibilityCalculator.onScroll(
                            mItemsPositionGetter,
                            firstVisibleItem,
                            visibleItemCount,
                            mScrollState);

                    LogUtils.e(TAG, "firstVisibleItem:" + firstVisibleItem + "    " + "visibleItemCount:" + visibleItemCount + " HEAD:" + pullRefreshListView.getRefreshableView().getHeaderViewsCount());
                }

            }
        });
    }

    /**
     * Jumps to the top first, then reloads from timestamp 0.
     */
    public void upToRefresh() {
        pullRefreshListView.getRefreshableView().setSelection(0);
        feedTimestamp = getFeedTimestamp();
        loadContent(false);
    }

    /**
     * Puts the given feed in place of the entry with the same id, then rebuilds mList and redraws.
     * Before viewInit there is no adapter, and only list is updated.
     */
    public void notifyDataSetChanged(MyFeed feed) {
        updateFeed(feed);
        if (adapter != null) {
            caluteItemList();
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshList() {
        //消息头部正在显示时隐藏并清零计数
        if (emptyHeaderView != null && emptyHeaderView.getVisibility() == View.VISIBLE) {
            emptyHeaderView.setVisibility(View.GONE);
            count = 0;
            //如果在首页，隐藏小红点
            if (getActivity().getClass().isAssignableFrom(IndexManager.getClazz())) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.zenvolio.IndexActivity.hidden_feed_new_point"));
            }
        }
    }

    /**
     * Reloads from timestamp 0 and moves the list to its first row; the response arrives later
     * through handlerFeedData.
     */
    public void refreshFeedList() {
        feedTimestamp = getFeedTimestamp();
        loadContent(false);
        pullRefreshListView.getRefreshableView().setSelection(0);
    }

    /**
     * Marks the feed local, parses its content, puts it first in list and saves it through
     * FeedHandler under the same role and sourceType keys that beginLoad reads. When the view
     * exists, the list is rebuilt and scrolled to the top to show the new feed.
     */
    public void addLocalFeed(MyFeed feed) {
        feed.setLocalFeed(true);
        transformFeed(feed, false);
        list.add(0, feed);
        if (adapter != null) {
            caluteItemList();
            adapter.notifyDataSetChanged();
            pullRefreshListView.getRefreshableView().setSelection(0);
        }
        FeedHandler.saveFeed(feed,
                BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                sourceType);
    }

    /**
     * Adds one to the forward count of the first feed with the same id; the incoming feed's own
     * count is not used. mList is not rebuilt because the number of rows does not change.
     */
    public void updateFeedRepostNumber(MyFeed feed) {
        for (int i = 0; i < list.size(); i++) {
            MyFeed feedInList = list.get(i);
            if (feedInList.getFeedId() == feed.getFeedId()) {
                feedInList.setForwardNum(feedInList.getForwardNum() + 1);
                break;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 更新要修改的动态
     */
    private void updateFeed(MyFeed f) {
        // Replaces the entry at the same index, so the feed keeps its place in the list; a feed
        // whose id is not in list is not added.
        for (int i = 0; i < list.size(); i++) {
            MyFeed feed = list.get(i);
            if (feed.getFeedId() == f.getFeedId()) {
                list.remove(i);
                list.add(i, f);
                break;
            }
        }
    }

    /**
     * 从本地列表中删除与新动态重复的动态
     */
    private void ignoreExistFeeds(List<MyFeed> feeds) {
        // With an empty list there is nothing to compare against, so feeds is left as it is.
        Iterator<MyFeed> localFeedsIt = list.iterator();
        if (localFeedsIt.hasNext()) {
            for (MyFeed feed : feeds) {
                while (localFeedsIt.hasNext()) {
                    MyFeed localFeed = localFeedsIt.next();
                    if (feed.getFeedId() == localFeed.getFeedId()) {
                        localFeedsIt.remove();
                        break;
                    }
                }
            }
        }
    }


    /**
     * Only the square timeline has the notification header, so other timelines ignore the read
     * broadcast.
     */
    class ReadFeedNotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data.getAction().equals("com.zenvolio.app.FeedListFragment.read")) {
                if (sourceType == 3) {
                    refreshList();
                }
            }
        }
    }

    /**
     * Needs both the feed_string and feed_is_repost extras. A repost event only raises the forward
     * count of the original feed. Any other event parses the broadcast copy and puts it in place
     * of the entry with the same id.
     */
    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null && data.getExtras().containsKey("feed_string")
                    && data.getExtras().containsKey("feed_is_repost")) {
                if (data.getBooleanExtra("feed_is_repost", false)) {
                    MyFeed feed = MyGsonUtils.fromJson(data.getStringExtra("feed_string"), MyFeed.class);
                    updateFeedRepostNumber(feed);
                    return;
                } else {
                    MyFeed feed = MyGsonUtils.fromJson(data.getStringExtra("feed_string"), MyFeed.class);
                    transformFeed(feed, false);
                    notifyDataSetChanged(feed);
                }
            }
        }
    }

    /**
     * Outside the timelines listed below, the reposted feed is shown at the top as a local feed
     * and cached until a send result updates it.
     */
    class RepostFeedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null && data.getExtras().containsKey("feed_string")) {
                // 圈子、个人、广场的动态不在这里添加
                if (sourceType == 2
                        || sourceType == 1
                        || sourceType == 3) {

                    return;
                }
                MyFeed feed =
                        MyGsonUtils.gson.fromJson(data.getStringExtra("feed_string"), MyFeed.class);
                addLocalFeed(feed);

            }
        }
    }

    /**
     * Applies a send result delivered by broadcast. id is the local id. On success, new_id,
     * video_url, video_thumb_url and extra_image_url update the entry; on failure the entry is
     * only marked failed. Missing long extras read as 0.
     */
    class UpdateFeedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null && data.getExtras().containsKey("is_success")) {
                long id = data.getLongExtra("id", 0);
                boolean isSuccess = data.getExtras().getBoolean("is_success");
                if (isSuccess) {
                    long newId = data.getLongExtra("new_id", 0);
                    String videoUrl = data.getStringExtra("video_url");
                    String videoThumbUrl = data.getStringExtra("video_thumb_url");
                    ArrayList<String> imageUrls = data.getStringArrayListExtra("extra_image_url");
                    replaceLocalFeedIdWithNewIdAsync(id, newId, true,
                            videoUrl, videoThumbUrl, imageUrls);
                } else {
                    replaceLocalFeedIdWithNewIdAsync(id, 0, false);
                }
            }
        }
    }

    /**
     * Acts only when list is empty. The empty view is built once, with the text for the current
     * sourceType, and then reused, so its text stays as first chosen. Sources 2, 4 and any other
     * value share one text.
     */
    private void setEmpty() {
        if (emptyView != null && list.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (list.size() <= 0) {
            String content;
            switch (sourceType) {
                case 0:
                    content = "你的好友一定在潜水눈‸눈";
                    break;
                case 1:
                    content = "木有动态";
                    break;
                case 2:
                    content = "木有动态，别问我为什么눈‸눈";
                    break;
                case 3:
                    content = "没有最新，别问我为什么눈‸눈";
                    break;
                case 4:
                    content = "木有动态，别问我为什么눈‸눈";
                    break;
                default:
                    content = "木有动态，别问我为什么눈‸눈";
                    break;
            }
            if (emptyView == null) {
                emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, content);
                emptyView.setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
            }
            pullRefreshListView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the six subject labels opens the subject screen with its own text, which
        // loadRecommendSubject filled with a leading #.
        if (v instanceof TextView) {
            int id = v.getId();
            if (id == R.id.tvSubject1) {
                goToSubjectListActivity(((TextView) v).getText().toString());
            } else if (id == R.id.tvSubject2) {
                goToSubjectListActivity(((TextView) v).getText().toString());
            } else if (id == R.id.tvSubject3) {
                goToSubjectListActivity(((TextView) v).getText().toString());
            } else if (id == R.id.tvSubject4) {
                goToSubjectListActivity(((TextView) v).getText().toString());
            } else if (id == R.id.tvSubject5) {
                goToSubjectListActivity(((TextView) v).getText().toString());
            } else if (id == R.id.tvSubject6) {
                goToSubjectListActivity(((TextView) v).getText().toString());
            }
        }
    }

    /**
     * Strips one leading and one trailing #, so #travel# becomes travel, and opens
     * FeedListActivity as a subject timeline (type 4). Empty text opens nothing.
     */
    private void goToSubjectListActivity(String topic) {
        if (!TextUtils.isEmpty(topic)) {
            if (topic.startsWith("#")) {
                topic = topic.substring(1);
            }
            if (topic.endsWith("#")) {
                topic = topic.substring(0, topic.length() - 1);
            }
            Intent intent = new Intent(activity, FeedListActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("subject", topic);
            activity.startActivity(intent);
        }
    }

    private void loadRecommendSubject() {
        // The subject header is inflated and wired once, then reused by later refreshes.
        if (recommendLayout == null) {
            recommendLayout = layoutInflater.inflate(R.layout.layout_recommend_subject, null);
            lineTwo = recommendLayout.findViewById(R.id.lineTwo);
            lineThree = recommendLayout.findViewById(R.id.lineThree);
            // The empty click listener makes taps on the header's blank area do nothing.
            recommendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            tvSubject1 = (TextView) recommendLayout.findViewById(R.id.tvSubject1);
            tvSubject2 = (TextView) recommendLayout.findViewById(R.id.tvSubject2);
            tvSubject3 = (TextView) recommendLayout.findViewById(R.id.tvSubject3);
            tvSubject4 = (TextView) recommendLayout.findViewById(R.id.tvSubject4);
            tvSubject5 = (TextView) recommendLayout.findViewById(R.id.tvSubject5);
            tvSubject6 = (TextView) recommendLayout.findViewById(R.id.tvSubject6);
            tvSubject1.setOnClickListener(this);
            tvSubject2.setOnClickListener(this);
            tvSubject3.setOnClickListener(this);
            tvSubject4.setOnClickListener(this);
            tvSubject5.setOnClickListener(this);
            tvSubject6.setOnClickListener(this);
        }
        ApiParam param = new ApiParam();
        param.setResponseClazz(FeedSubjectListResponse.class);
        param.setUrl(Url.HOT_FEED_SUBJECT);
        param.putParam("iid", activity.getBindIid());
        param.putParam("baseRoleId", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        ApiRequest<FeedSubjectListResponse> request = new ApiRequest<>(param,
                new MyResponseListener<FeedSubjectListResponse>(activity) {
                    @Override
                    public void onResponse(FeedSubjectListResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // On a non-empty response, all six labels are cleared and then filled
                            // in order, each with a # prefix. Entries past the sixth are kept in
                            // recommendSubjects but not shown, and an empty response leaves the
                            // labels and header as they were.
                            if (response.getData() != null && response.getData().size() > 0) {
                                recommendSubjects.clear();
                                recommendSubjects.addAll(response.getData());
                                tvSubject1.setText("");
                                tvSubject2.setText("");
                                tvSubject3.setText("");
                                tvSubject4.setText("");
                                tvSubject5.setText("");
                                tvSubject6.setText("");
                                for (int i = 0; i < recommendSubjects.size(); i++) {
                                    String s = recommendSubjects.get(i);
                                    switch (i) {
                                        case 0:
                                            tvSubject1.setText("#" + s);
                                            break;
                                        case 1:
                                            tvSubject2.setText("#" + s);
                                            break;
                                        case 2:
                                            tvSubject3.setText("#" + s);
                                            break;
                                        case 3:
                                            tvSubject4.setText("#" + s);
                                            break;
                                        case 4:
                                            tvSubject5.setText("#" + s);
                                            break;
                                        case 5:
                                            tvSubject6.setText("#" + s);
                                            break;
                                    }
                                }
                                // Row visibility follows the count: 1 or 2 subjects hide rows two
                                // and three, 3 or 4 show row two only, and 5 or more show both.
                                if (recommendSubjects.size() >= 1) {
                                    if (recommendSubjects.size() < 3) {
                                        lineTwo.setVisibility(View.GONE);
                                        lineThree.setVisibility(View.GONE);
                                    } else {
                                        lineTwo.setVisibility(View.VISIBLE);

                                        if (recommendSubjects.size() < 5) {
                                            lineThree.setVisibility(View.GONE);
                                        } else {
                                            lineThree.setVisibility(View.VISIBLE);

                                        }
                                    }
                                    // Removing before adding keeps a single copy of the header
                                    // when the square timeline loads its first page again.
                                    pullRefreshListView.getRefreshableView().removeHeaderView(recommendLayout);
                                    pullRefreshListView.getRefreshableView().addHeaderView(recommendLayout);
                                }
                            }
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(request, false);
    }

    /**
     * Builds the timeline request for sourceType, using feedTimestamp as the cursor. Each of the
     * five branches sends the response to handlerFeedData. On error it shows the empty view if
     * list is empty, ends the pull-to-refresh spinner and returns the footer to Idle after 500 ms.
     * isBefore only tells handlerFeedData whether to append a page or replace the server feeds.
     */
    private void loadContent(final boolean isBefore) {
        MyResponseListener<FeedsTimelineResponse> listener;
        MyResponseErrorListener errorListener;
        switch (sourceType) {
            case 0:
                FeedsHomeTimelineParam homeTimelineParam = new FeedsHomeTimelineParam(BaseApplication.getAccessToken());
                homeTimelineParam.setApiNumber(10);
                // The home request always asks for feeds before the timestamp, for refreshes and
                // paging alike, in pages of 10.
                homeTimelineParam.setApiIsBefore(true);
                homeTimelineParam.setApiQueryTimestamp(feedTimestamp);
                listener = new MyResponseListener<FeedsTimelineResponse>(activity) {
                    @Override
                    public void onResponse(FeedsTimelineResponse response) {
                        super.onResponse(response);
                        handlerFeedData(response, isBefore);
                    }
                };
                errorListener = new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        setEmpty();
                        pullRefreshListView.onRefreshComplete();
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                    }
                };
                ApiRequest<FeedsTimelineResponse> request = new ApiRequest<>(
                        homeTimelineParam, listener, errorListener);
                executeRequest(request, false);
                break;
            case 1:
                FeedsUserTimelineParam userTimelineParam = new FeedsUserTimelineParam(BaseApplication.getAccessToken());
                userTimelineParam.setApiNumber(10);
                // Casts the host to FeedListActivity, so the user timeline has to run inside one.
                userTimelineParam.setApiRid(((FeedListActivity) activity).getRoleId());
                userTimelineParam.setApiQueryTimestamp(feedTimestamp);
                listener = new MyResponseListener<FeedsTimelineResponse>(activity) {
                    @Override
                    public void onResponse(FeedsTimelineResponse response) {
                        super.onResponse(response);
                        handlerFeedData(response, isBefore);
                    }
                };
                errorListener = new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        setEmpty();
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                        pullRefreshListView.onRefreshComplete();
                    }
                };
                ApiRequest<FeedsTimelineResponse> userrequest = new ApiRequest<>(
                        userTimelineParam, listener, errorListener);
                executeRequest(userrequest, false);
                break;
            case 3:
                // A timestamp of 0 starts a fresh load, so the recommended subjects header is
                // requested alongside the first page.
                if (feedTimestamp == 0) {
                    loadRecommendSubject();
                }
                FeedsSquareTimelineParam squareTimelineParam =
                        new FeedsSquareTimelineParam(BaseApplication.getAccessToken());
                squareTimelineParam.setApiIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
                // The square query sends the cursor as an after-time and sets no page size.
                squareTimelineParam.setApiAfterTime(feedTimestamp);
                listener = new MyResponseListener<FeedsTimelineResponse>(activity) {
                    @Override
                    public void onResponse(FeedsTimelineResponse response) {
                        super.onResponse(response);
                        handlerFeedData(response, isBefore);
                    }
                };
                errorListener = new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        setEmpty();
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                        pullRefreshListView.onRefreshComplete();
                    }
                };
                request = new ApiRequest<>(
                        squareTimelineParam, listener, errorListener);
                executeRequest(request, false);
                break;
            case 2:
                FeedsClubTimelineParam circleTimelineParam =
                        new FeedsClubTimelineParam(BaseApplication.getAccessToken());
                // Also casts the host to FeedListActivity, for the circle id.
                circleTimelineParam.setApiCid(((FeedListActivity) activity).getCircleId());
                circleTimelineParam.setApiNumber(10);
                circleTimelineParam.setApiQueryTimestamp(feedTimestamp);
                listener = new MyResponseListener<FeedsTimelineResponse>(activity) {
                    @Override
                    public void onResponse(FeedsTimelineResponse response) {
                        super.onResponse(response);
                        handlerFeedData(response, isBefore);
                    }
                };
                errorListener = new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        setEmpty();
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                        pullRefreshListView.onRefreshComplete();
                    }
                };
                request = new ApiRequest<>(
                        circleTimelineParam, listener, errorListener);
                executeRequest(request, false);
                break;
            case 4:
                ApiParam param = new ApiParam();
                param.setUrl(Url.FEED_LIST_BY_SUBJECT);
                param.setResponseClazz(FeedsTimelineResponse.class);
                param.putParam("baseRoleId", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                param.putParam("iid", activity.getBindIid());
                param.putParam("queryTimestamp", feedTimestamp);
                // The subject and circle id are added only when the host is a FeedListActivity.
                if (activity instanceof FeedListActivity) {
                    param.putParam("source", ((FeedListActivity) activity).getSubject());
                    param.putParam("cid", ((FeedListActivity) activity).getCircleId());
                }
                listener = new MyResponseListener<FeedsTimelineResponse>(activity) {
                    @Override
                    public void onResponse(FeedsTimelineResponse response) {
                        super.onResponse(response);
                        handlerFeedData(response, isBefore);
                    }
                };
                errorListener = new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        setEmpty();
                        pullRefreshListView.onRefreshComplete();
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                    }
                };
                request = new ApiRequest<>(
                        param, listener, errorListener);
                executeRequest(request, false);
                break;
            default:
                break;
        }
    }

    private void handlerFeedData(FeedsTimelineResponse response, final boolean isBefore) {
        // Ends the spinner and sets the footer from the page size: fewer than 10 feeds, for
        // example 7, sets TheEnd after 500 ms so no more pages are asked for; a full page of 10
        // sets Idle so the next one can load. A failed response only returns the footer to Idle.
        setEmpty();
        pullRefreshListView.onRefreshComplete();
        if (response.isSuccess()) {
            if (response.getFeeds().size() < 10) {
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
            } else {
                loadingFooter.setState(LoadingFooter.State.Idle);
            }
            final List<MyFeed> feeds = new ArrayList<>();
            // Feeds of unsupported types are dropped, and each remaining Feed becomes a MyFeed
            // through a JSON round trip, which copies fields with matching JSON names.
            for (Feed feed : response.getFeeds()) {
                if (isSupportFeedType(feed.getFeedType())) {
                    feeds.add(MyGsonUtils.fromJson(MyGsonUtils.toJson(feed), MyFeed.class));
                }
            }
            ignoreExistFeeds(feeds);
            transformFeeds(feeds, false);
            // Paging for older feeds appends. A refresh saves the new page to the cache in the
            // background, then drops from list every feed that is neither local nor failed.
            if (isBefore) {
                list.addAll(feeds);
            } else {
                BaseUtils.executeAsyncTask(saveFeedListTask = new AsyncTask<Object, Object, Void>() {
                    @Override
                    protected Void doInBackground(Object... params) {
                        FeedHandler.saveFeedList(feeds,
                                BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                                sourceType);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                    }
                });
                Iterator<MyFeed> iterator = list.iterator();
                while (iterator.hasNext()) {
                    MyFeed myFeed = iterator.next();
                    // Local and failed feeds exist only on this device, so a refresh keeps them
                    // rather than letting the server page replace them.
                    if (!myFeed.isLocalFeed() && !myFeed.isSendingFailure()) {
                        iterator.remove();
                    }
                }
                // A refresh ends with list holding the kept local feeds followed by the new page.
                list.addAll(feeds);
            }
            // mList is rebuilt before the redraw so video autoplay follows the new rows.
            caluteItemList();
            adapter.notifyDataSetChanged();
        } else {
            loadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    /**
     * Types 1, 2, 3, 5, 8 and 9 are the ones transformFeeds parses; others are filtered out of
     * server pages before parsing.
     */
    private boolean isSupportFeedType(int feedType) {
        return 1 == feedType
                || 2 == feedType
                || 3 == feedType
                || 5 == feedType
                || 8 == feedType
                || 9 == feedType;
    }

    /**
     * Builds the video create request and runs FeedPublishUtils on a new thread with the local id,
     * the video URL, the existing video image, the duration cast to int, the new thumbnail and the
     * current role id. isReSend is cleared right after the thread starts, so the guard covers the
     * hand-off, not the upload itself.
     */
    private void commitVideo(MyFeed feed) {
        FeedContentVideo videoContent
                = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentVideo.class);
        FeedVideoCreateParam videoCreateParam = new FeedVideoCreateParam(BaseApplication.getAccessToken());
        videoCreateParam.setApiPhoneType(feed.getPhoneType());
        videoCreateParam.setApiBelongId(feed.getFeedBelongId());
        if (feed.getLocation() != null) {
            Location location = MyGsonUtils.gson.fromJson(feed.getLocation(), Location.class);
            if (location != null) {
                videoCreateParam.setApiLat((float) location.latitude);
                videoCreateParam.setApiLng((float) location.longitude);
                videoCreateParam.setLoc(location.address);
            }
        }
        videoCreateParam.setApiIsBelongClub(feed.isBelongClub());
        videoCreateParam.setApiFeedContent(videoContent.getText());

        String videoThumb = null;
        // A URL that does not start with http is treated as a local file: a thumbnail is taken
        // from it and saved under a name built from the current time. A remote URL passes a null
        // thumbnail.
        if (!videoContent.getVideoUrl().startsWith("http")) {
            Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(videoContent.getVideoUrl(), 1);
            videoThumb = ImageBmUtils.saveBitmap("" + CommonDateUtils.getCurrentTime(), bitmap);
        }

        FeedPublishUtils feedPublishUtils =
                new FeedPublishUtils(feed.getFeedId(), videoCreateParam, videoContent.getVideoUrl(),
                        videoContent.getVideoImage(), (int) videoContent.getDuration(), videoThumb,
                        BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        Thread thread = new Thread(feedPublishUtils);
        thread.start();
        isReSend = false;
    }

    /**
     * Rebuilds mList to mirror the ListView's rows: one placeholder per header, one item per feed,
     * and one placeholder per footer. A video feed becomes a FeedVideoItem with its URL. Example:
     * one header, feeds [text, video, image] and one footer give [other, other, video, other,
     * other], so position 2 maps to the video row. The calculator is then run over the visible
     * range so the active row matches the new data.
     */
    private void caluteItemList() {
        mList.clear();
        int headerViewsCount = pullRefreshListView.getRefreshableView().getHeaderViewsCount();
        for (int i = 0; i < headerViewsCount; i++) {
            mList.add(new BaseOtherItem(mVideoPlayerManager));
        }
        if (list != null && list.size() > 0) {
            for (MyFeed feed : list) {
                if (feed.getFeedType() == 3) {
                    if (feed.getFeedContentVideo() != null) {
                        mList.add(new FeedVideoItem(mVideoPlayerManager, feed.getFeedContentVideo().getVideoUrl()));
                    } else if (!TextUtils.isEmpty(feed.getFeedContent())) {
                        FeedContentVideo video = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentVideo.class);
                        mList.add(new FeedVideoItem(mVideoPlayerManager, video.getVideoUrl()));
                    } else {
                        mList.add(new BaseOtherItem(mVideoPlayerManager));
                    }
                } else {
                    mList.add(new BaseOtherItem(mVideoPlayerManager));
                }
            }
        }
        int footerViewsCount = pullRefreshListView.getRefreshableView().getFooterViewsCount();
        for (int i = 0; i < footerViewsCount; i++) {
            mList.add(new BaseOtherItem(mVideoPlayerManager));
        }
        int currPos = pullRefreshListView.getRefreshableView().getFirstVisiblePosition();
        mVideoVisibilityCalculator.onScrollStateIdle(
                mItemsPositionGetter,
                currPos,
                pullRefreshListView.getRefreshableView().getLastVisiblePosition());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hiding the page stops any video; showing it makes the calculator pick the active row
        // again. Nothing happens before viewInit or while mList is empty.
        super.setUserVisibleHint(isVisibleToUser);
        if (mVideoPlayerManager != null) {
            if (!mList.isEmpty() && pullRefreshListView != null
                    && mVideoVisibilityCalculator != null
                    && mItemsPositionGetter != null) {
                if (!isVisibleToUser) {
                    if (mVideoPlayerManager != null) {
                        mVideoPlayerManager.stopAnyPlayback();
                    }
                } else {
                    int currPos = pullRefreshListView.getRefreshableView().getFirstVisiblePosition();
                    mVideoVisibilityCalculator.onScrollStateIdle(
                            mItemsPositionGetter,
                            currPos,
                            pullRefreshListView.getRefreshableView().getLastVisiblePosition());
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Same handling as setUserVisibleHint, for hide and show through fragment transactions.
        if (mVideoPlayerManager != null) {
            if (!mList.isEmpty() && pullRefreshListView != null
                    && mVideoVisibilityCalculator != null
                    && mItemsPositionGetter != null) {
                if (hidden) {
                    if (mVideoPlayerManager != null) {
                        mVideoPlayerManager.stopAnyPlayback();
                    }
                } else {
                    int currPos = pullRefreshListView.getRefreshableView().getFirstVisiblePosition();
                    mVideoVisibilityCalculator.onScrollStateIdle(
                            mItemsPositionGetter,
                            currPos,
                            pullRefreshListView.getRefreshableView().getLastVisiblePosition());
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A playing video is paused rather than stopped, and its status listener is told, so
        // onResume can start it again from where it was. In any other state playback is stopped.
        if (getUserVisibleHint()) {
            if (mVideoPlayerManager != null
                    && mVideoPlayerManager.getmCurrentPlayer() != null) {
                if (mVideoPlayerManager.getmCurrentPlayer().getmMediaPlayer() != null
                        && mVideoPlayerManager.getmCurrentPlayer().getCurrentState() == MediaPlayerWrapper.State.STARTED) {
                    mVideoPlayerManager.getmCurrentPlayer().getmMediaPlayer().pause();
                    if (mVideoPlayerManager.getmCurrentPlayer().getmVideoStatusListener() != null)
                        mVideoPlayerManager.getmCurrentPlayer().getmVideoStatusListener().onPauseStatus();

                } else {
                    mVideoPlayerManager.stopAnyPlayback();
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Resets the shared player because the views it drew into are being destroyed.
        super.onDestroyView();
        if (mVideoPlayerManager != null) {
            mVideoPlayerManager.resetMediaPlayer();
        }
    }

    /**
     * 展示视频大图
     * startTime 主要是为了防止快速点击
     */
    public void showVideoPopWindow(final FeedListAdapter.ViewHolder viewHolder, float percent, View parent) {


        // Used by the close button below, which ignores taps in the first 800 ms after the popup
        // opens.
        final long startTime = System.currentTimeMillis();
        final View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_video, null, false);
        final LinearLayout windowContainer = (LinearLayout) view.findViewById(R.id.windowContainer);
        ImageView cancelPopIv = (ImageView) view.findViewById(R.id.cancelPopIv);
        final ProgressBar seekBar = (ProgressBar) view.findViewById(R.id.seekBar);
        final ImageView vidoPlayIv = (ImageView) view.findViewById(R.id.vidoPlayIv);

        // Moves the row's own player view out of the list into the popup, so the same player keeps
        // playing; onDismiss puts it back in its row.
        viewHolder.videoPlayerView.setEnabled(false);
        viewHolder.playerContainer.removeView(viewHolder.videoPlayerView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.videoPlayerView.setClipToOutline(false);
        }
        // The popup's height is the activity root height, minus the status bar from KitKat on.
        int popH = activity.getRootView().getHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popH = popH - BaseUtils.getStatusBarHeight(getActivity());
        }

        //容器宽高
        int contentW = -1;
        int contentH = -1;
        // percent is height over width. The video fills the screen width when that height fits,
        // and otherwise fills the height and narrows. Example: width 1080 and percent 0.5625 give
        // 1080 by 607; with percent 2 and a popup height of 1800, 2160 is too tall, so the video
        // gets 1800 high and 900 wide.
        if (((int) (DeviceUtils.getScreenWidth() * percent)) <= popH) {
            contentH = (int) (DeviceUtils.getScreenWidth() * percent);
            contentW = DeviceUtils.getScreenWidth();
        } else {
            contentH = popH;
            contentW = (int) (popH / percent);
        }
        activity.changeKitkatStatusBarTintColor(Color.TRANSPARENT);
        windowContainer.addView(viewHolder.videoPlayerView, contentW, contentH);

        // The popup's progress bar is given to the view holder, so playback progress also shows in
        // the popup; onDismiss clears it again.
        viewHolder.setPopSeekBar(seekBar);

        window = new PopupWindow(view, DeviceUtils.getScreenWidth(), popH, true);
        cancelPopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long endTime = System.currentTimeMillis();
                // Taps within 800 ms of opening are ignored, so the tap that opened the popup
                // cannot close it at once.
                if ((endTime - startTime) > 800) {
                    if (window.isShowing()) {
                        window.dismiss();
                    }
                }
            }
        });
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));

        // A percent above 1 means the video is taller than wide, which selects the portrait scale
        // animation.
        if (percent > 1) {
            window.setAnimationStyle(R.style.AnimScalePortrait);
        } else {
            window.setAnimationStyle(R.style.AnimScale);
        }

        vidoPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button toggles between STARTED and PAUSED and swaps its icon to match;
                // other player states ignore the tap.
                if (viewHolder.videoPlayerView.getCurrentState() == MediaPlayerWrapper.State.STARTED) {
                    vidoPlayIv.setImageResource(R.drawable.ali_video_play_btn_play2);
                    viewHolder.videoPlayerView.pause();
                } else if (viewHolder.videoPlayerView.getCurrentState() == MediaPlayerWrapper.State.PAUSED) {
                    vidoPlayIv.setImageResource(R.drawable.ali_video_play_btn_pause);
                    viewHolder.videoPlayerView.start();
                }
            }
        });
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        int[] pos = BaseUtils.calculatePopWindowPos(parent, view);


        window.showAtLocation(parent, Gravity.CENTER, pos[0], pos[1]);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Puts the player view back into its row at full size, restores the status bar
                // tint and outline clipping, hides the row's still picture and enables the player
                // view again.
                windowContainer.removeAllViews();
                viewHolder.setPopSeekBar(null);
                activity.changeKitkatStatusBarTintColor(getResources().getColor(R.color.blue));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.videoPlayerView.setClipToOutline(true);
                }
                viewHolder.ivPicture.setVisibility(View.GONE);
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                viewHolder.playerContainer.addView(viewHolder.videoPlayerView, layoutParams);
                viewHolder.videoPlayerView.setEnabled(true);
                MediaPlayerWrapper.State currentState = viewHolder.videoPlayerView.getCurrentState();
            }
        });
    }

    /**
     * Returns 0 every time, so fresh loads and refreshes query with timestamp 0, and the square
     * timeline reloads its recommended subjects each time.
     */
    private long getFeedTimestamp() {
        return 0;
    }
}
