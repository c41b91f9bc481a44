/*
 * Shows a paged, pull-to-refresh list of live and replayed video rooms for the current user role.
 * It has a header row that reports pending live uploads and a footer that drives paging. loadData
 * picks one of two request types by sourceType, then either replaces the shared videos list (first
 * page) or appends unseen items (later pages); the adapter reads that same list object. Two local
 * broadcasts either redraw the upload header or flag the list for a reload, which runs at once if
 * the fragment is attached or otherwise on the next resume. Rows offer like, comment, map and
 * share actions, and a finished share is counted only when a distribution key was fetched when the
 * view was created.
 */
package com.zenvolio.core.video.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.activity.CommonLikeActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.feed.fragment.FeedContainerFragment;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ShareDistrKeyResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.ComnPraiseParam;
import com.zenvolio.core.network.restful.api.request.livevideo.LiveVideoParam;
import com.zenvolio.core.network.restful.api.request.livevideo.VideoListResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;
import com.zenvolio.core.video.bean.Video;
import com.zenvolio.core.video.live.LiveUploadActivity;
import com.zenvolio.core.video.live.database.DbLiveRoomUtils;
import com.zenvolio.core.video.live.database.DbLiveUploadTaskUtils;
import com.zenvolio.core.video.live.request.UpdateLiveParam;
import com.zenvolio.core.video.live.upload.UploadService;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.ListDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment handles the inner list's clicks and long clicks itself. It is also passed to the
 * share dialog as its listener, and that listener's onSuccess leads to countDistrShare.
 */
public class LiveListFragment extends SuperFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
        , BaseShareDialog.WeiXinShareListener {
    private PullToRefreshListView listView;
    private VideoListAdapter adapter;
    private LoadingFooter loadingFooter;
    private View liveUploadView;
    private LocalBroadcastManager broadcastManager;
    private LiveListReceiver liveListReceiver;
    /**
     * Row last opened for playback; onActivityResult for request code 10 either removes it or
     * bumps its play count.
     */
    private Video tempClickVideo;
    /**
     * refreshList clears this before reloading, so one broadcast causes at most one reload.
     */
    private boolean shouldRefreshList;//收到更新列表的广播时置为true
    /**
     * Set by share and read later by countDistrShare for the room number it reports.
     */
    private Video currentShareVideo;
    /**
     * Stays empty until loadDistributionKey succeeds; countDistrShare sends nothing while its
     * length is zero.
     */
    private String distrKey = "";
    /**
     * Value 3 selects the online-by-role request in loadData; any other value uses LiveVideoParam.
     */
    private int sourceType;
    /**
     * Sent only on the LiveVideoParam path, so it has no effect when sourceType is 3.
     */
    private String tag;
    public void setSourceType(int sourceType){
        this.sourceType = sourceType;
    }

    public void setTag(String tag){
        this.tag = tag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_live_video, container, false);
        if (getArguments() != null) {
            // Only a fragment shown as a tab adds extra top padding; other uses keep the layout's
            // own padding.
            boolean isATabFragment = getArguments().getBoolean("isATabFragment", false);
            if (isATabFragment) {
                // From KitKat on, the status bar height is added on top of the content margin. For
                // example, base 0 + status bar 24px + margin 48px gives 72px of top padding.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
                    rootView.setPadding(rootView.getPaddingLeft(),
                            rootView.getPaddingTop() + statusBarHeight + getResources().getDimensionPixelSize(R.dimen.content_view_margin_top),
                            rootView.getPaddingRight(),
                            rootView.getPaddingBottom());
                } else {
                    rootView.setPadding(rootView.getPaddingLeft(),
                            rootView.getPaddingTop() + getResources().getDimensionPixelSize(R.dimen.content_view_margin_top),
                            rootView.getPaddingRight(),
                            rootView.getPaddingBottom());
                }
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        listView = (PullToRefreshListView) view.findViewById(R.id.video_lv);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh always reloads the first page (loadMore false), which replaces
                // the whole list.
                loadData(false, false);
            }
        });
        // Inflated with the inner ListView as parent only for layout params; addHeaderView
        // attaches it. As a header it takes a list position before the first video.
        liveUploadView = layoutInflater.inflate(R.layout.header_live_upload_msg, listView.getRefreshableView(), false);
        listView.getRefreshableView().addHeaderView(liveUploadView);
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Blocks a second page request while one is in flight, and stops paging once a
                // short page has set TheEnd.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                loadData(false, true);
            }
        });

        // The long-click listener is set on the inner ListView, while the item-click listener is
        // set on the wrapper.
        listView.getRefreshableView().setOnItemLongClickListener(this);
        adapter = new VideoListAdapter();
        listView.setAdapter(adapter);
        // Registered here and unregistered in onDestroy. The two actions match the strings
        // compared in LiveListReceiver.onReceive.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        liveListReceiver = new LiveListReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvolio.core.video.fragment.UPDATE_LIVE_UPLOAD_VIEW");
        filter.addAction("com.zenvolio.core.video.fragment.UPDATE_LIVE_LIST");
        broadcastManager.registerReceiver(liveListReceiver,filter);

        // Hands this fragment to the notify callback when one is present.
        if(notify!=null){
            notify.backParent(this);
        }

        // Started once per view creation, so distrKey is fixed for this view's lifetime unless the
        // view is recreated.
        loadDistributionKey();
    }

    /**
     * 获取分销key
     * */
    private void loadDistributionKey(){
        ApiParam apiParam = new ApiParam(BaseApplication.getAccessToken());
        apiParam.setUrl(Url.SALE_MARK);
        apiParam.setResponseClazz(ShareDistrKeyResponse.class);
        // With no role for the bound iid, no request is sent and distrKey stays empty.
        UserRole currentUserRole = BaseApplication.getCurrentUserRole(activity.getBindIid());
        if (currentUserRole == null) {
            return;
        }
        apiParam.putParam("iid", currentUserRole.getInterestId());
        apiParam.putParam("rid", currentUserRole.getId());
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ShareDistrKeyResponse>(getActivity()) {
            @Override
            public void onResponse(ShareDistrKeyResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    // A null payload is stored as an empty string, so countDistrShare's length
                    // check never sees null.
                    distrKey = response.getData()==null?"":response.getData();
                }
            }
        }, new MyResponseErrorListener(getActivity()){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);

            }
        }));
    }

    /**
     * Makes updateData start only one initial load; refreshList also sets it so a later updateData
     * does not load again.
     */
    private boolean isLoad;

    @Override
    public void updateData(Bundle savedInstanceState) {
        super.updateData(savedInstanceState);
        if (!isLoad) {
            isLoad = true;
            // The 500 ms delay lets the list finish layout before loading starts.
            // adapter.isEmpty() also counts the upload header.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.startLoad(adapter.isEmpty());
                }
            }, 500);
        }
    }

    /**
     * Item count of the latest response; a value below 10 marks the last page.
     */
    private int size = 10;

    /**
     * Next page to request when loading more. A first-page load sets it to 2, and each appended
     * page adds one.
     */
    private int pageNo = 1;

    /**
     * This same list object is handed to the adapter via setVideos, so changes here show after
     * notifyDataSetChanged.
     */
    private List<Video> videos = new ArrayList<>();

    /**
     * isRefresh is only passed through to executeRequest. loadMore chooses the page number and
     * whether results merge or replace.
     */
    private void loadData(boolean isRefresh, final boolean loadMore) {
        // Without a role for the bound iid nothing is requested, and any refresh indicator or
        // Loading footer state is left unchanged.
        if(BaseApplication.getCurrentUserRole(activity.getBindIid()) ==null){
            return;
        }
        BaseApiParam apiParam;
        if(sourceType == 3){
            ApiParam onlineParam = new ApiParam();
            onlineParam.setUrl(Url.ONLINE_GET_BY_RID);
            onlineParam.setResponseClazz(VideoListResponse.class);
            onlineParam.putParam("iid",activity.getBindIid());
            // Role id comes from the hosting activity's intent extra "role_id", with -1 when
            // absent.
            onlineParam.putParam("rid",activity.getIntent().getLongExtra("role_id",-1));
            onlineParam.putParam("baseRoleId", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
            // A refresh always asks for page 1, whatever pageNo holds.
            onlineParam.putParam("pageNo", loadMore ? pageNo : 1);
            apiParam = onlineParam;
        }else {
            LiveVideoParam liveVideoParam = new LiveVideoParam();
            liveVideoParam.setIid(String.valueOf(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()));
            liveVideoParam.setRid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
            liveVideoParam.setTag(tag);
            liveVideoParam.setPageNo(loadMore ? pageNo : 1);
            apiParam = liveVideoParam;
        }
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<VideoListResponse>(getActivity()) {

            @Override
            public void onResponse(VideoListResponse response) {
                super.onResponse(response);
                listView.onRefreshComplete();
                // A missing body or video list resets the footer to Idle so scrolling can retry,
                // and keeps the current rows.
                if (response == null || response.getVideos() == null) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loadMore) {
                    List<Video> videoList = response.getVideos();
                    // Skips videos already shown, using Video.equals through contains. For
                    // example, a page of 10 with 2 repeats appends 8, and size stays 10 so the
                    // footer goes back to Idle.
                    for(Video video:videoList){
                        if(!videos.contains(video)){
                            videos.add(video);
                        }
                    }
                    // The page counts as consumed even if every item was a duplicate.
                    pageNo++;
                    size = videoList.size();
                } else {
                    // Clearing and refilling in place keeps the adapter's reference valid. A stale
                    // later page cannot mix with the new first page, because pageNo is reset to 2.
                    videos.clear();
                    videos.addAll(response.getVideos());
                    size = videos.size();
                    pageNo = 2;
                    adapter.setVideos(videos);
                    // Scrolls to list position 1 after a full reload.
                    listView.getRefreshableView().setSelection(1);
                }
                // Page size is treated as 10. For example, a page of 7 sets TheEnd, so
                // onLastItemVisible stops requesting; 10 or more keeps it Idle.
                if (size < 10) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
                adapter.notifyDataSetChanged();
                // The empty view is attached only after the first response, so the list shows no
                // empty notice while it first loads.
                setEmptyView();
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // Back to Idle after 500 ms, so scrolling to the bottom again can retry the failed
                // page.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                listView.onRefreshComplete();
                Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
            }
        }), isRefresh);
    }

    private void setEmptyView() {
        // Builds the empty view once; later calls find it already set and do nothing.
        if(listView.getRefreshableView().getEmptyView()==null){
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, com.zenvolio.core.R.drawable.empty_ic_video, "暂无视频直播");
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the upload header opens the upload screen instead of a video.
        if (liveUploadView != null && view == liveUploadView) {
            startActivity(new Intent(activity, LiveUploadActivity.class));
            return;
        }
        if(videos==null||videos.size()==0){
            return;
        }
        Intent intent = new Intent(getActivity(), VideoPlayNewVersionActivity.class);
        // parent.getAdapter() is the header-wrapping adapter, so the raw position already accounts
        // for the header row.
        tempClickVideo = (Video) parent.getAdapter().getItem(position);
        // the loading footer has no video behind it
        if (tempClickVideo == null) {
            return;
        }
        intent.putExtra("room_number", tempClickVideo.getRoomNo());
        // Request code 10 is the one checked in onActivityResult.
        startActivityForResult(intent, 10);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves a long press on the header unhandled.
        if (liveUploadView != null && view == liveUploadView) {
            return false;
        }
        final Video video = (Video) parent.getAdapter().getItem(position);
        if(video ==null)return false;
        // Only videos owned by the current role get the action menu; others fall through
        // unconsumed.
        if(video.getRid()!=BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()){
            return false;
        }
        final ListDialog dialog = new ListDialog().create(getActivity());
        dialog.addItem("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is sent as an update that sets status 4 on the room.
                UpdateLiveParam liveParam = new UpdateLiveParam();
                liveParam.setIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterest().getIid());
                liveParam.setRid(video.getRid());
                liveParam.setRoomNo(video.getRoomNo());
                liveParam.setStatus(4);
                ApiRequest request = new ApiRequest<>(liveParam, new MyResponseListener<ApiResponse>(getActivity()) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // Removed locally only after the server reports success; remove
                            // matches using Video.equals.
                            videos.remove(video);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new MyResponseErrorListener(getActivity()));
                executeRequest(request);
                dialog.dismiss();
            }
        });
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the player started with code 10 changes the list.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (adapter != null) {
                    boolean need_refresh = data.getBooleanExtra("is_success", false);
                    // When the player reports "is_success", the clicked video is dropped and the
                    // play-count bump below is skipped.
                    if (need_refresh) {
                        videos.remove(tempClickVideo);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
            // Otherwise the local play count goes up by one. For example, 12 becomes 13, shown in
            // the replay row's viewer text.
            if(adapter != null&&tempClickVideo!=null){
                tempClickVideo.setPlayTimes(tempClickVideo.getPlayTimes()+1);
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * The holder is cached in the row's tag, so findViewById runs only once per inflated row.
     */
    private ViewHolder getViewHolder(View contentView) {
        ViewHolder viewHolder = (ViewHolder) contentView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        }
        return viewHolder;
    }

    class VideoListAdapter extends BaseAdapter {
        private List<Video> videoList;

        @Override
        public boolean isEmpty() {
            // The list counts as non-empty while the upload header content is visible, even with
            // zero videos. This value is passed to startLoad.
            return getCount() == 0 && liveUploadView.findViewById(R.id.liveUploadContent).getVisibility() == View.GONE;
        }

        @Override
        public int getCount() {
            return videoList == null ? 0 : videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across reloads or removals.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below sets visibility, text and listeners both
            // ways to avoid showing a previous row's state.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.list_item_video_live, null);
            }
            ViewHolder viewHolder = getViewHolder(convertView);
            final Video video = (Video) getItem(position);
            // The avatar is requested at 45x45 and cropped to a circle; tapping it opens that
            // owner's personal page.
            Glide.with(LiveListFragment.this)
                    .load(BaseUtils.transformImageUrl(video.getImgPath(),45,45))
                    .placeholder(R.drawable.placeholder_avatar96)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(getActivity()))
                    .into(viewHolder.playerAvatar);
            viewHolder.playerAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = PersonalPageManager.newIntent(getActivity(), video.getRid());
                    startActivity(intent);
                }
            });

            // Sex value 1 shows the male badge; any other value shows the female one.
            viewHolder.playerAvatar.setDrawableRightBottomResource(video.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman, true);
            // Status 1 is a running live room, with viewer count, creation time and an animated
            // badge. Every other status is shown as a replay, with play count, duration and finish
            // time.
            if (video.getStatus() == 1) {
                viewHolder.tvVideoLength.setVisibility(View.GONE);
                viewHolder.time.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(video.getCreateTime()));
                viewHolder.viewerCount.setText(video.getLiveNum() + "人在看");
                viewHolder.ivLive.setVisibility(View.VISIBLE);
                Glide.with(LiveListFragment.this).load(R.drawable.live_list_gif).asGif().dontTransform().into(viewHolder.ivLive);
                viewHolder.tvStatus.setText("直播");
            } else {
                viewHolder.ivLive.setVisibility(View.GONE);
                viewHolder.tvVideoLength.setVisibility(View.VISIBLE);
                viewHolder.viewerCount.setText(video.getPlayTimes() + "人看过");
                // Duration is truncated to whole seconds before formatting.
                viewHolder.tvVideoLength.setText(CommonDateUtils.formatSeconds((int) video.getDur()));
                viewHolder.time.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(video.getFinishTime()));
                viewHolder.tvStatus.setText("回放");
            }
            // The fee block shows only for a positive fee.
            if (video.getFee() > 0) {
                viewHolder.llFee.setVisibility(View.VISIBLE);
                viewHolder.tvFee.setText("¥"+video.getFee());
            } else {
                viewHolder.llFee.setVisibility(View.GONE);
            }
            // The cover is requested at screen width by 0.67 of it; for example, width 1080 gives
            // height 723.
            Glide.with(LiveListFragment.this)
                    .load(BaseUtils.transformImageUrl(video.getCover(),DeviceUtils.getScreenWidth(),(int)(DeviceUtils.getScreenWidth()*0.67)))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(viewHolder.videoThumb);
            viewHolder.title.setText(video.getTitle());
            viewHolder.playerName.setText(video.getNickname());
            if(TextUtils.isEmpty(video.getLabel())){
                viewHolder.tvLabel.setVisibility(View.GONE);
            }else {
                viewHolder.tvLabel.setVisibility(View.VISIBLE);
                viewHolder.tvLabel.setText(video.getLabel());
            }
            viewHolder.tvRepost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(video);
                }
            });
            // Counts above zero show the number; zero shows the plain label instead.
            viewHolder.tvComment.setText(video.getCommentNum()>0?String.valueOf(video.getCommentNum()):"评论");
            viewHolder.tvDigg.setText(video.getPraiseNum()>0?String.valueOf(video.getPraiseNum()):"喜欢");
            viewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ComCommentActivity.class);
                    intent.putExtra("extra_title", video.getTitle());
                    intent.putExtra("id", String.valueOf(video.getRoomNo()));
                    intent.putExtra("load_type", 3);
                    startActivity(intent);
                }
            });
            // An already-liked row gets the selected style and no click handler, so digg cannot be
            // sent twice from it.
            if (video.isPraise()) {
                viewHolder.tvDigg.setOnClickListener(null);
                viewHolder.tvDigg.setSelected(true);
            } else {
                viewHolder.tvDigg.setSelected(false);
                viewHolder.tvDigg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        digg(video);
                    }
                });
            }
            // The "onlineVideo" type makes the same "onlineVideo_<roomNo>" key that digg sends.
            showDiggListView(video.getPraiseRoles(), viewHolder.llDiggList, String.valueOf(video.getRoomNo()),"onlineVideo");
            // With an area set, the row shows the animated pin and opens a map at the video's
            // coordinates. Without one, it shows a static icon, fixed placeholder text and no
            // click.
            if(!TextUtils.isEmpty(video.getArea())){
                viewHolder.address.setText(video.getArea());
                viewHolder.gifLocation.setVisibility(View.VISIBLE);
                Glide.with(LiveListFragment.this)
                        .load(R.drawable.ic_position_g)
                        .asGif()
                        .dontTransform()
                        .into(viewHolder.gifLocation);
                // Clears the static left icon that a recycled row may still carry from the
                // empty-area branch.
                viewHolder.address.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                viewHolder.address.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MapShowActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lat", video.getLatitude());
                        intent.putExtra("lng", video.getLongitude());
                        intent.putExtra("address", video.getArea());
                        startActivity(intent);
                    }
                });
            }else {
                viewHolder.address.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_position,0,0,0);
                viewHolder.address.setText("火星");
                viewHolder.address.setOnClickListener(null);
            }
            return convertView;
        }

        /**
         * Stores the reference, so later changes to the fragment's list reach the adapter without
         * calling this again.
         */
        public void setVideos(List<Video> videos) {
            this.videoList = videos;
        }
    }

    static class ViewHolder {
        TextView title;
        TextView address;
        TextView playerName;
        ImageView videoThumb;
        ImageView gifLocation;
        TextView viewerCount;
        CircleImageView playerAvatar;
        TextView time;
        View tvRepost;
        TextView tvComment;
        TextView tvDigg;
        public LinearLayout llDiggList;
        TextView tvVideoLength;
        ImageView ivLive;
        TextView tvStatus;
        TextView tvLabel;
        LinearLayout llFee;
        ImageView ivState;
        TextView tvFee;

        public ViewHolder(View contentView) {
            title = (TextView) contentView.findViewById(R.id.title);
            address = (TextView) contentView.findViewById(R.id.tvLocation);
            // The location and viewer-count views are forced visible, whatever the row layout sets
            // as default.
            address.setVisibility(View.VISIBLE);
            playerName = (TextView) contentView.findViewById(R.id.tvName);
            videoThumb = (ImageView) contentView.findViewById(R.id.video_image);
            gifLocation  = (ImageView) contentView.findViewById(R.id.gifLocation);
            viewerCount = (TextView) contentView.findViewById(R.id.tvRightTop);
            viewerCount.setVisibility(View.VISIBLE);
            playerAvatar = (CircleImageView) contentView.findViewById(R.id.ivAvatar);
            time = (TextView) contentView.findViewById(R.id.tvTime);
            tvRepost = contentView.findViewById(R.id.tvRepost);
            tvComment = (TextView) contentView.findViewById(R.id.tvComment);
            tvDigg = (TextView) contentView.findViewById(R.id.tvDigg);
            llDiggList = (LinearLayout) contentView.findViewById(R.id.llDiggList);
            tvVideoLength = (TextView) contentView.findViewById(R.id.tv_video_length);
            ivLive = (ImageView) contentView.findViewById(R.id.iv_live);
            tvStatus = (TextView) contentView.findViewById(R.id.tv_status);
            tvLabel = (TextView) contentView.findViewById(R.id.tvLevel);
            llFee = (LinearLayout) contentView.findViewById(R.id.llFee);
            ivState = (ImageView) contentView.findViewById(R.id.ivState);
            tvFee = (TextView) contentView.findViewById(R.id.tvFee);
            // The layout's share icon is hidden; sharing goes through tvRepost instead.
            contentView.findViewById(R.id.ivShare).setVisibility(View.GONE);
        }
    }

    /**
     * Opens the full like list for a point key of the form "<type>_<id>".
     */
    class OtherPraiseListClick implements View.OnClickListener {
        String pointKey;

        public OtherPraiseListClick(String pointKey) {
            this.pointKey = pointKey;
        }

        @Override
        public void onClick(View v) {

            // The like list opens only when GuestUtils.checkLogin returns false.
            if (!GuestUtils.checkLogin(getActivity())) {
                Intent intent = CommonLikeActivity.newIntent(getActivity(), pointKey);
                startActivity(intent);
            }
        }
    }

    class UserClick implements View.OnClickListener {

        private UserRole bean;

        public UserClick(UserRole bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (bean != null) {
                // Navigation is skipped when the liker belongs to another interest than the bound
                // one and the company interest id is 1000.
                if (activity.getBindIid() != bean.getInterestId()
                        && BaseUtils.getCompanyInterestId(getActivity()) == 1000) {
                    return;
                }
                //跳转到个人页
                Intent intent = PersonalPageManager.newIntent(getActivity(), bean.getId());
                startActivity(intent);
            }
        }
    }

    /**
     * Builds a share card whose click payload holds aid 41, a "p" field holding the room number as
     * an embedded JSON string, and the current distrKey. For room 123 that is "p" =
     * "{\"roomNo\":123}".
     */
    private void share(Video video){
        currentShareVideo = video;
        CommonCard card = new CommonCard();
        card.setCardTitle(video.getTitle());
        card.setCardType(0);
        card.setCardImage(video.getCover());
        card.setCardDescr("时间: " + CommonDateUtils.getYMD(video.getCreateTime()));
        JSONObject clickObj = new JSONObject();
        try {
            clickObj.put("aid", 41);
            JSONObject pObj = new JSONObject();
            pObj.put("roomNo", video.getRoomNo());
            clickObj.put("p",pObj.toString());
            clickObj.put("distrKey",distrKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        card.setCardClick(clickObj.toString());

        ShareDialogManager.getShareDialog().show(activity, card, this, false, false);
    }

    /**
     * Likes the room under the key point "onlineVideo_<roomNo>", for example "onlineVideo_123".
     */
    private void digg(final Video info){
        ComnPraiseParam param = new ComnPraiseParam(BaseApplication.getAccessToken());
        param.setApiIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setApiRid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.setApiKeyPoint("onlineVideo" +"_"+info.getRoomNo());
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(getActivity()) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // On success the current role is put first in the liker list, the count rises
                    // by one, and the row is rebound. The list is created first if it was null.
                    info.setPraise(true);
                    UserRole roleInfo = BaseApplication.getCurrentUserRole(activity.getBindIid());
                    if(info.getPraiseRoles()==null){
                        info.setPraiseRoles(new ArrayList<UserRole>());
                    }
                    info.getPraiseRoles().add(0, roleInfo);
                    info.setPraise(true);
                    info.setPraiseNum(info.getPraiseNum()+1);
                    adapter.notifyDataSetChanged();
                    BaseUtils.showToast(getActivity(), "点赞成功");
                }
            }
        }, new MyResponseErrorListener(getActivity())));
    }

    /**
     * Child 0 of parentView is not an avatar; slot i uses child i+1. The last slot becomes a
     * "more" button whenever enough likers reach it. With 6 children and 7 likers, slots 0-3 show
     * avatars and slot 4 shows "more". With 2 likers, slots 2-4 are hidden.
     */
    private void showDiggListView(List<UserRole> likeInfo, LinearLayout parentView, String pointId, String pointType) {
        if (likeInfo!=null&&likeInfo.size() > 0) {
            parentView.setVisibility(View.VISIBLE);
            for (int i = 0; i < parentView.getChildCount()-1; i++) {
                ImageView civ = (ImageView) parentView.getChildAt(i+1);
                if (i < likeInfo.size()) {
                    civ.setVisibility(View.VISIBLE);
                    if (i == parentView.getChildCount()-2) {
                        civ.setOnClickListener(new OtherPraiseListClick(pointType+"_" + pointId));
                        civ.setImageResource(R.drawable.feed_list_more_normal);
                    } else {
                        final UserRole role = likeInfo.get(i);
                        // Tags the avatar with the role id of the liker it shows.
                        civ.setTag(role.getId());
                        civ.setOnClickListener(new UserClick(role));
                        Glide.with((Activity) getActivity())
                                .load(BaseUtils.transformImageUrl(role.getImgPath(), 30.34f, 30.34f))
                                .placeholder(R.drawable.placeholder_avatar108)
                                .bitmapTransform(new CircleCropTransformation(getActivity()))
                                .into(civ);
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the remaining avatars in their fixed
                    // positions.
                    civ.setVisibility(View.INVISIBLE);
                }
            }


        } else {
            parentView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only when a list-update broadcast has set the flag. It clears the flag and reloads
     * after a 500 ms delay.
     */
    private void refreshList() {
        if (shouldRefreshList) {
            shouldRefreshList = false;
            isLoad = true;
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task can fire after the fragment is detached or its activity is
                    // closing, so it then does nothing.
                    if(getActivity()==null||getActivity().isFinishing()){
                        return;
                    }
                    if(activity.isFinishing()){
                        return;
                    }
                    // Inside a feed container, the pager is switched to index 2 without animation
                    // before the list reloads.
                    if(getParentFragment() instanceof FeedContainerFragment){
                        ((FeedContainerFragment)getParentFragment()).setViewPagerIndex(2, false);
                    }
                    listView.getRefreshableView().setSelection(0);
                    listView.startLoad(adapter.isEmpty());
                }
            }, 500);
        }
    }

    /**
     * Resuming re-checks the upload header and carries out any reload flagged while the fragment
     * was not attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLiveUploadView();
        refreshList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, so no broadcast reaches this fragment
        // after destruction.
        broadcastManager.unregisterReceiver(liveListReceiver);
    }

    class LiveListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zenvolio.core.video.fragment.UPDATE_LIVE_UPLOAD_VIEW")) {
                updateLiveUploadView();
            } else if(action.equals("com.zenvolio.core.video.fragment.UPDATE_LIVE_LIST")) {
                shouldRefreshList = true;
                // When not attached, the flag stays set and onResume performs the reload later.
                if(isAdded()){
                    refreshList();
                }
            }
        }
    }

    /**
     * Shows the header in one of two modes: a progress bar while UploadService reports an upload,
     * or an info icon for a live waiting to be published.
     */
    private void refreshLiveUploadView() {
        if (liveUploadView != null) {
            liveUploadView.findViewById(R.id.liveUploadContent).setVisibility(View.VISIBLE);
            if (UploadService.isUploading()) {
                liveUploadView.findViewById(R.id.infoImg).setVisibility(View.GONE);
                liveUploadView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                ((TextView)liveUploadView.findViewById(R.id.textView)).setText("直播正在上传");
            } else {
                liveUploadView.findViewById(R.id.infoImg).setVisibility(View.VISIBLE);
                liveUploadView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                ((TextView)liveUploadView.findViewById(R.id.textView)).setText("有待发布的直播");
            }
        }
    }

    private void hideLiveUploadView() {
        if (liveUploadView != null) {
            liveUploadView.findViewById(R.id.liveUploadContent).setVisibility(View.GONE);
        }
    }

    /**
     * Reads both database counts off the main thread. The header shows only when the user has
     * saved live rooms and there is at least one upload task.
     */
    private void updateLiveUploadView() {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Boolean>() {

            @Override
            protected Boolean doInBackground(Object... params) {
                return (DbLiveRoomUtils.getCount(BaseApplication.getUserId_2()) > 0)
                        && (DbLiveUploadTaskUtils.getCount() > 0);
            }

            @Override
            protected void onPostExecute(Boolean hasUpload) {
                // Skips view updates when the result arrives after the activity started finishing.
                if(activity.isFinishing()){
                    return;
                }
                if (hasUpload) {
                    refreshLiveUploadView();
                } else {
                    hideLiveUploadView();
                }
                // Header visibility feeds adapter.isEmpty(), so the adapter is notified even when
                // no video changed.
                adapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Called through the share dialog listener passed in share; it reports the share for counting.
     */
    @Override
    public void onSuccess() {
        LogUtils.e(TAG,"onSuccess");
        countDistrShare();
    }

    private void countDistrShare(){
        // With no distribution key there is nothing to count, so no request is sent.
        if(distrKey.length()<=0){
            return;
        }
        ApiParam apiParam = new ApiParam(BaseApplication.getAccessToken());
        apiParam.setUrl(Url.COUNT_SALE_SHARE);
        apiParam.setResponseClazz(ApiResponse.class);
        UserRole currentUserRole = BaseApplication.getCurrentUserRole(activity.getBindIid());
        apiParam.putParam("iid", currentUserRole.getInterestId());
        apiParam.putParam("rid", currentUserRole.getId());
        // Reports data type 3 with the shared room number as the data id.
        apiParam.putParam("dataType", 3);
        apiParam.putParam("dataId", currentShareVideo.getRoomNo());
        apiParam.putParam("multiDisKey",distrKey);
        // Both listeners are built with a false flag and the request is sent with false as its
        // last argument. The response is not inspected beyond the base listener's own handling.
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(getActivity(),false) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
            }
        }, new MyResponseErrorListener(getActivity(),false){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);

            }
        }),false);
    }
}
