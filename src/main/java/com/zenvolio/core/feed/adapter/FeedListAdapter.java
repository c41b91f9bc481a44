/*
 * Binds MyFeed items into list rows, picking one of 22 row layouts per feed and caching each row's
 * child views in a ViewHolder stored as the row's tag. The static getItemViewType(MyFeed) maps the
 * feed type, and for image feeds the image count and first-image aspect ratio, to a type id.
 * getView reads that id back from the feed, inflates the matching layout, and fills the shared
 * header and footer in initBaseView. It then fills the content with the picture, video, card or ad
 * binder. Clicks carry the row position as the view tag and set myClickFeed; like, comment and
 * share then act on it, and likes change the model at once and roll back if the request fails.
 * Video rows start playback through the shared VideoPlayerManager, and each holder's Handler ticks
 * the progress bars while a video plays.
 */
package com.zenvolio.core.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.FeedHandler;
import com.zenvolio.core.feed.activity.FeedLikeListActivity;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.feed.bean.FeedContentAd;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.feed.view.FeedShareDialog;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.ComnPraiseParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheerParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheerResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LinkMovementListener;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.calculatorlistvideo.utils.TextureVideoViewOutlineProvider;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.TextViewFixTouchConsume;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;
import com.volokh.danylo.video_player_manager.ui.ScalableTextureView;
import com.volokh.danylo.video_player_manager.ui.SimpleMainThreadMediaPlayerListener;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 圈子动态列表页面适配器
 */
public class FeedListAdapter extends ArrayAdapter<MyFeed>
        implements View.OnClickListener{
    /**
     * Parses the location JSON string kept on each feed into a Location in initBaseView.
     */
    private Gson gson = MyGsonUtils.gson;
    /**
     * The adapter's context cast to SuperActivity; the constructor throws ClassCastException for
     * any other context. It serves dialogs, intents and request execution, and its getBindIid
     * picks the current user role.
     */
    private SuperActivity baseActivity;

    private LayoutInflater inflater;
    /**
     * Owning fragment: the Glide lifecycle owner for every image load, and the target of the
     * resend, delete, detail-jump and video-popup callbacks.
     */
    private FeedListFragment feedListFragment;
    /**
     * Rounded-corner transforms, each with a 6dp radius: four single corners, four sides, and one
     * for all corners. getTransformation hands one to each image slot so that only the outer
     * corners of a multi-image grid are rounded.
     */
    private RoundedCornersTransformation transformationLT,
            transformationRT,
            transformationLB,
            transformationRB,
            transformationLeft,
            transformationTop,
            transformationBottom,
            transformationRight,
            transformationAll;
    /**
     * Feed of the row last clicked, set in onClick and in the repost listener before the like,
     * comment or share helpers run. Those helpers and their async callbacks read this field, so
     * they act on whatever it holds when they execute.
     */
    private MyFeed myClickFeed;
    /**
     * In-flight guard for the cheer request, cleared in both the success and error callbacks.
     * There is one flag for the whole adapter, so a like tap on any row is ignored until the
     * pending request finishes.
     */
    private boolean isLiking;
    /**
     * Same in-flight guard as isLiking, but for ad-card likes sent by likeAd.
     */
    private boolean isAdLiking;

    /**
     * 区分不同的数据来源
     */
    private int sourceType;

    /**
     * Circle id, role and logo path are filled only when the context is a FeedListActivity;
     * otherwise they keep their defaults (0, 0, null). Every SpanUtils.getFeedSpanned call
     * receives them.
     */
    private long circleId;
    private int circleRole;
    private String circleLogoPath;
    /**
     * Player manager shared with the fragment; playNewVideo on it starts playback in a row's
     * VideoPlayerView.
     */
    private VideoPlayerManager<MetaData> mVideoPlayerManager;
    /**
     * When true and sourceType is 2, onClick offers delete instead of report on feeds sent by
     * others.
     */
    private boolean isCircleCreator;

    /**
     * The transforms are built once here and reused for every row, not allocated per image load.
     * All of them draw on Glide's shared bitmap pool.
     */
    public FeedListAdapter(FeedListFragment feedListFragment,
                           Context context, int textViewResourceId, List<MyFeed> objects,
                           VideoPlayerManager<MetaData> mVideoPlayerManager) {
        super(context, textViewResourceId, objects);
        this.mVideoPlayerManager = mVideoPlayerManager;
        transformationLT = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),
                DeviceUtils.dip2px(6),
                TransformationUtils.CornerType.TOP_LEFT);
        transformationRT = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),
                DeviceUtils.dip2px(6),
                TransformationUtils.CornerType.TOP_RIGHT);
        transformationLB = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),
                DeviceUtils.dip2px(6),
                TransformationUtils.CornerType.BOTTOM_LEFT);
        transformationRB = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),
                DeviceUtils.dip2px(6),
                TransformationUtils.CornerType.BOTTOM_RIGHT);
        transformationLeft = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),
                DeviceUtils.dip2px(6),
                TransformationUtils.CornerType.LEFT);
        transformationTop = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),
                DeviceUtils.dip2px(6),
                TransformationUtils.CornerType.TOP);
        transformationBottom = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),
                DeviceUtils.dip2px(6),
                TransformationUtils.CornerType.BOTTOM);
        transformationRight = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),
                DeviceUtils.dip2px(6),
                TransformationUtils.CornerType.RIGHT);
        transformationAll = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),
                DeviceUtils.dip2px(6));
        // Its layout inflater is taken once and reused by getView for every row.
        baseActivity = (SuperActivity) context;
        inflater = baseActivity.getLayoutInflater();
        this.feedListFragment = feedListFragment;
        // Only a FeedListActivity host supplies circle data for building spans.
        if (context instanceof FeedListActivity) {
            FeedListActivity feedListActivity = (FeedListActivity) context;
            circleId = feedListActivity.getCircleId();
            circleRole = feedListActivity.getCircleRole();
            circleLogoPath = feedListActivity.getCircleLogoPath();
        }
    }

    /**
     * sourceType decides who counts as the owner in onClick, keys the local database delete, and
     * is passed to the share dialog.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Read only when sourceType is 2, where it grants the delete option on any feed.
     */
    public void setCircleCreator(boolean circleCreator) {
        this.isCircleCreator = circleCreator;
    }

    /**
     * 删除发送失败的动态
     */
    private void delSendFailedFeed(final MyFeed feed) {
        // Asks for confirmation before deleting a feed that failed to send; cancel only dismisses
        // the dialog. Confirm drops the feed from the adapter, deletes the local database row
        // keyed by feed id, current role id and sourceType, and then broadcasts the change.
        final TextDialog textWithButtonsDialog = new TextDialog();
        textWithButtonsDialog.create(baseActivity)
                .setTitle("删除此动态？")
                .addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textWithButtonsDialog.dismiss();
                    }
                })
                .addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textWithButtonsDialog.dismiss();
                        // The adapter list is updated and redrawn first, so the row disappears
                        // even if the database delete finds nothing.
                        remove(feed);
                        notifyDataSetChanged();
                        //删除本地数据库的动态
                        FeedHandler.deleteFeedByFeedId(feed.getFeedId(), BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId(), sourceType);
                        LocalBroadcastUtils.notifyMePageDataChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position, set as an Integer by initBaseView or showAdType2Data; the
        // cast unboxes it. The item is fetched at click time, so it reflects the adapter's current
        // contents at that position.
        myClickFeed = getItem((int) v.getTag());
        // Resend, delete and recommend are handled before the local-feed check below, so a feed
        // that failed to send can still be resent or deleted.
        if (v.getId() == R.id.tvReSend) {
            feedListFragment.sendFeed(myClickFeed);
            return;
        } else if (v.getId() == R.id.tvDelete) {
            delSendFailedFeed(myClickFeed);
            return;
        } else if (v.getId() == R.id.ivRecommend) {
            // Recommends is a JSON array of BusinessItem and only the first entry is used. Type 1
            // sends action aid 20 with the title as con and an actId parameter; type 4 sends aid
            // 26 with goodsId; other types do nothing. Long.parseLong throws NumberFormatException
            // if the key is not numeric.
            if (!TextUtils.isEmpty(myClickFeed.getRecommends())) {
                List<BusinessItem> businessItem = MyGsonUtils.gson.fromJson(myClickFeed.getRecommends(), new TypeToken<List<BusinessItem>>() {
                }.getType());
                if (businessItem != null && businessItem.size() > 0) {
                    BusinessItem businessItemData = businessItem.get(0);
                    if (businessItemData.getType() == 1) {
                        OperateAction operateAction = new OperateAction();
                        operateAction.setAid(20);
                        operateAction.setCon(businessItemData.getTitle());
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("actId", Long.parseLong(businessItemData.getKey()));
                        operateAction.setP(jsonObject.toString());
                        ProtocolHandleManager.handleEvent(baseActivity, operateAction);
                    } else if (businessItemData.getType() == 4) {
                        OperateAction operateAction = new OperateAction();
                        operateAction.setAid(26);
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("goodsId", Long.parseLong(businessItemData.getKey()));
                        operateAction.setP(jsonObject.toString());
                        ProtocolHandleManager.handleEvent(baseActivity, operateAction);
                    }
                }
            }
            return;
        }

        // Feeds that exist only locally block every action below: a failed send shows a resend
        // hint, otherwise a still-sending hint.
        if (myClickFeed.isLocalFeed()) {
            if (myClickFeed.isSendingFailure()) {
                BaseUtils.showToast(baseActivity, "请重发");
            } else {
                BaseUtils.showToast(baseActivity, "动态发送中");
            }
            return;
        }

        int id = v.getId();
        // tvDiggNumber is the like button of the ad layout bound in showAdType2Data, so it goes to
        // the ad-like path; tvDigg is the normal feed like.
        if (id == R.id.tvDiggNumber) {//点赞
            likeAd();
        } else if (id == R.id.tvDigg) {//点赞
            like();
        } else if (id == R.id.tvComment) {//评论
            goToComment();
        } else if (id == R.id.ivShare) {//分享 编辑动态
            //如果是我自己发的动态
            boolean isMySelf = false;
            // Who counts as owner: for sourceType 1 only the sender. For 0, 2, 3 and 4 the sender,
            // or the circle creator when sourceType is 2. Any other value gives no owner. Example:
            // sourceType 2, isCircleCreator true, a feed by another user gets the delete item.
            switch (sourceType) {
                case 1:
                    if (myClickFeed.getSenderId() == BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId()) {
                        isMySelf = true;
                    }
                    break;
                case 2:
                case 4:
                case 0:
                case 3:
                    if (myClickFeed.getSenderId() == BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId()
                            || (isCircleCreator && sourceType == 2)) {
                        isMySelf = true;
                    }
                    break;
                default:
                    break;
            }

            // The dialog gets exactly one item: delete for the owner, report for everyone else.
            final ListDialog commonListDialog = new ListDialog().create(baseActivity);
            if (isMySelf) {
                commonListDialog.addItem("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonListDialog.dismiss();
                        // Deletion goes to the detail activity when that is the host; otherwise
                        // the fragment handles it.
                        if (baseActivity instanceof NewFeedDetailActivity) {
                            ((NewFeedDetailActivity) baseActivity).deleteCircleDynamic(myClickFeed);
                        } else {
                            feedListFragment.delCircleDynamic(myClickFeed);
                        }
                    }
                });
            } else {
                commonListDialog.addItem("举报", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonListDialog.dismiss();
                        // The report screen gets type 2 and the feed id passed as a String.
                        Intent intent = new Intent(baseActivity, InformActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("id", String.valueOf(myClickFeed.getFeedId()));
                        baseActivity.startActivity(intent);
                    }
                });
            }
        } else if (id == R.id.ivAvatar) {
            // Avatar tap opens the sender's personal page by sender id.
            Intent intent1 = PersonalPageManager.newIntent(baseActivity, myClickFeed.getSenderId());
            baseActivity.startActivity(intent1);
        }
    }

    /**
     * Opens the detail of the clicked feed and passes true to jumpToFeedDetail.
     */
    private void goToComment() {
        feedListFragment.jumpToFeedDetail(myClickFeed, true);
    }

    /**
     * 转发
     */
    private void forward() {
        // Posts the share-count request before showing the share dialog, so the count request is
        // sent whether or not the user finishes sharing.
        uploadShareNum();
        new FeedShareDialog().show(feedListFragment, baseActivity, myClickFeed, sourceType, isCircleCreator);
    }

    /**
     * 广告位点赞
     */
    private void addAdLike() {
        // Local optimistic half of an ad like. The guard makes it a no-op without ad content or
        // when already liked, so the count can never be raised twice; e.g. praiseNum 3 becomes 4
        // once.
        if (myClickFeed.getFeedContentAd() == null
                || myClickFeed.getFeedContentAd().getIsPraise()) {
            //如果动态为空或者已经点过赞了
            return;
        }
        myClickFeed.getFeedContentAd().setIsPraise(true);
        myClickFeed.getFeedContentAd().setPraiseNum(myClickFeed.getFeedContentAd().getPraiseNum() + 1);
        notifyDataSetChanged();
    }

    /**
     * Rollback for addAdLike: clears the flag and lowers the count, e.g. 4 back to 3. It is a
     * no-op if the ad is not marked liked, so repeated failures cannot go below the original
     * count.
     */
    private void cancelAdLike() {
        if (myClickFeed.getFeedContentAd() == null
                || !myClickFeed.getFeedContentAd().getIsPraise()) {
            //如果动态为空或者还没有点赞
            return;
        }
        myClickFeed.getFeedContentAd().setIsPraise(false);
        myClickFeed.getFeedContentAd().setPraiseNum(myClickFeed.getFeedContentAd().getPraiseNum() - 1);
        notifyDataSetChanged();
    }

    /**
     * 取消点赞
     */
    private void cancelLike() {
        // Rollback for addLike after the cheer request fails, e.g. count 5 raised to 6 and
        // restored to 5. Unlike cancelAdLike it has no guard, so it relies on like() having called
        // addLike first.
        myClickFeed.setPraiseByMe(false);
        myClickFeed.setPraiseNum(myClickFeed.getPraiseNum() - 1);
        removeOrAddMeToLikeArray(false);
        notifyDataSetChanged();
    }

    /**
     * 点赞
     */
    private void addLike() {
        // Optimistic like shown before the server answers: flag set, count raised by one, current
        // role added to the liker list, row redrawn.
        myClickFeed.setPraiseByMe(true);
        myClickFeed.setPraiseNum(myClickFeed.getPraiseNum() + 1);
        removeOrAddMeToLikeArray(true);
        notifyDataSetChanged();
    }

    /**
     * Keeps the feed's liker list in step with the like flag. It first creates the list if null,
     * then scans for the current role id. With on false the match is removed through the iterator,
     * which is allowed during iteration. With on true and no match the current role goes in at
     * index 0, so the newest liker shows first and no duplicate is added.
     */
    private void removeOrAddMeToLikeArray(boolean on) {
        boolean isContain = false;
        if (myClickFeed.getRoles() == null) {
            myClickFeed.setRoles(new ArrayList<UserRole>());
        }
        for (Iterator<UserRole> iterator = myClickFeed.getRoles().iterator(); iterator.hasNext(); ) {
            if (iterator.next().getId() ==
                    BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId()) {
                isContain = true;
                if (!on) {
                    iterator.remove();
                }
                break;
            }
        }
        if (!isContain && on) {
            myClickFeed.getRoles().add(0, BaseApplication.getCurrentUserRole(baseActivity.getBindIid()));
        }
    }

    /**
     * Sends the share-count request to FEED_ADD_SHARE_NUM. Both listeners only delegate to their
     * base classes, so the result does not change the adapter. The feed's forward count is not
     * raised locally.
     */
    private void uploadShareNum() {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.FEED_ADD_SHARE_NUM);
        apiParam.setResponseClazz(ApiResponse.class);
        ApiRequest request = new ApiRequest<ApiResponse>(apiParam,
                new MyResponseListener<ApiResponse>(baseActivity) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                    }
                }, new MyResponseErrorListener(baseActivity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        baseActivity.executeRequest(request, false);
    }

    /**
     * 广告位点赞
     */
    private void likeAd() {
        // Steps run in order: in-flight guard, already-liked guard, set the flag, optimistic local
        // update, then the request. Setting the flag before sending makes double taps during the
        // request do nothing.
        if (isAdLiking){
            return;
        }
        if (myClickFeed.getFeedContentAd() == null
                || myClickFeed.getFeedContentAd().getIsPraise()) {
            //如果动态为空或者已经点过赞了
            return;
        }
        isAdLiking = true;
        addAdLike();
        ComnPraiseParam param = new ComnPraiseParam(BaseApplication.getAccessToken());
        param.setApiIid(BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getInterestId());
        param.setApiRid(BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());
        // The praise key combines the prefix ad_ with the feed id. The interest id and role id
        // come from the current user role.
        param.setApiKeyPoint("ad_"+myClickFeed.getFeedId());

        ApiRequest request = new ApiRequest<ApiResponse>(param,
                new MyResponseListener<ApiResponse>(baseActivity) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        isAdLiking = false;
                        // On success the optimistic state stays and the row is only redrawn. A
                        // failed response or a network error rolls back through cancelAdLike.
                        if (response.isSuccess()) {
                            notifyDataSetChanged();
                        } else {
                            cancelAdLike();
                        }
                    }
                },
                new MyResponseErrorListener(baseActivity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        isAdLiking = false;
                        cancelAdLike();
                    }
                });

        baseActivity.executeRequest(request, false);
    }

    /**
     * 点赞
     */
    private void like() {
        // Likes only go one way: a feed already liked by me returns at once, and this adapter has
        // no unlike request.
        if (myClickFeed.isPraiseByMe()) {
            //已经点过赞了
            return;
        }
        if (isLiking) {
            return;
        }
        isLiking = true;

        addLike();
        // The cheer request carries the access token and the feed id. The like was already shown
        // by addLike, and cancelLike restores it if the server rejects the request or the call
        // errors.
        FeedsCheerParam param = new FeedsCheerParam(BaseApplication.getAccessToken());
        param.setApiFeedId(myClickFeed.getFeedId());
        ApiRequest request = new ApiRequest<FeedsCheerResponse>(param,
                new MyResponseListener<FeedsCheerResponse>(baseActivity) {
                    @Override
                    public void onResponse(FeedsCheerResponse response) {
                        super.onResponse(response);
                        isLiking = false;
                        if (response.isSuccess()) {
                            notifyDataSetChanged();
                        } else {
                            cancelLike();
                        }
                    }
                },
                new MyResponseErrorListener(baseActivity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        isLiking = false;
                        cancelLike();
                    }
                });

        baseActivity.executeRequest(request, false);

    }

    /**
     * Picks the image-layout id from the image count. 1 gives 3, 6 gives 13, and 9 gives 18,
     * whatever the shape. Other counts read the first image's size from its path; the ratio is
     * width over height, and 1 when the size is unreadable. For 2, 3, 5, 7 and 8 images, ratio >=
     * 1 picks the first layout of the pair. Counts above 9 fall through and return 0.
     */
    private static int getImageViewType(String[] images) {
        int itemViewType = 0;
        if (images.length == 1) {
            itemViewType = 3;
            return itemViewType;
        }
        if (images.length == 6) {
            return 13;
        }
        if (images.length == 9) {
            return 18;
        }
        float ratio = 1f;
        int[] widthAndHeight = BaseUtils.getWidthHeightFromPath(
                images[0]);
        if (widthAndHeight != null) {
            ratio = (float) widthAndHeight[0] / widthAndHeight[1];
        }
        switch (images.length) {
            case 2:
                if (ratio >= 1f) {
                    itemViewType = 4;
                } else {
                    itemViewType = 5;
                }
                break;
            case 3:
                if (ratio >= 1f) {
                    itemViewType = 6;
                } else {
                    itemViewType = 7;
                }
                break;
            // Four images have three bands. Example: first image 1200x800 gives ratio 1.5, so 8;
            // 800x1000 gives 0.8, which is <= 0.84, so 9; 1000x1000 gives 1.0, so 10.
            case 4:
                if (ratio >= 1.25) {
                    itemViewType = 8;
                } else if (ratio <= 0.84) {
                    itemViewType = 9;
                } else {
                    itemViewType = 10;
                }
                break;
            case 5:
                if (ratio >= 1f) {
                    itemViewType = 11;
                } else {
                    itemViewType = 12;
                }
                break;
            case 7:
                if (ratio >= 1f) {
                    itemViewType = 14;
                } else {
                    itemViewType = 15;
                }
                break;
            case 8:
                if (ratio >= 1f) {
                    itemViewType = 16;
                } else {
                    itemViewType = 17;
                }
                break;
        }
        return itemViewType;
    }

    /**
     * Maps a feed to its row type id. Feed type 1 gives 1, 3 gives 2, 8 gives 19, type 2 uses
     * getImageViewType, and type 9 gives 20 or 21 by ad type. An image feed without images, an
     * unknown feed type or an unknown ad type gives 0, which getView draws as an empty View.
     */
    public static int getItemViewType(MyFeed activity) {
        int itemViewType = 0;
        switch (activity.getFeedType()) {
            case 1:
                itemViewType = 1;
                break;
            case 2:
                FeedContentImage feedContentImage = activity.getFeedContentImage();
                if (feedContentImage == null
                        || feedContentImage.getImages() == null
                        || feedContentImage.getImages().length <= 0) {
                    break;
                }
                itemViewType = getImageViewType(feedContentImage.getImages());
                break;
            case 3:
                itemViewType = 2;
                break;
            case 8:
                itemViewType = 19;
                break;
            case 9:
                FeedContentAd feedContentAd = activity.getFeedContentAd();
                if (feedContentAd.getAdType() == 1) {
                    itemViewType = 20;
                } else if (feedContentAd.getAdType() == 2) {
                    itemViewType = 21;
                }
                break;
        }
        return itemViewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Rendering reads the type stored on the feed through getViewType, not the static mapping.
        // That value must be within 0..21 to match getViewTypeCount; ListView then recycles only
        // rows of the same type, so each convertView matches its holder.
        int itemViewType = getItem(position).getViewType();
        return itemViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int itemViewType = getItemViewType(position);
        // Inflates only when no recycled row is given. The parent is passed as null, so the layout
        // root gets no parent-based layout params. Type 0 gets a bare View with no children.
        if (convertView == null) {
            // 根据类型加载对应的布局
            switch (itemViewType) {
                case 2:
                    convertView = inflater.inflate(R.layout.feed_list_item_video, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.feed_list_item_text, null);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture1, null);
                    break;
                case 4:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture2_type1, null);
                    break;
                case 5:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture2_type2, null);
                    break;
                case 6:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture3_type1, null);
                    break;
                case 7:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture3_type2, null);
                    break;
                case 8:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture4_type1, null);
                    break;
                case 9:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture4_type2, null);
                    break;
                case 10:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture4_type3, null);
                    break;
                case 11:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture5_type1, null);
                    break;
                case 12:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture5_type2, null);
                    break;
                case 13:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture6, null);
                    break;
                case 14:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture7_type1, null);
                    break;
                case 15:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture7_type2, null);
                    break;
                case 16:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture8_type1, null);
                    break;
                case 17:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture8_type2, null);
                    break;
                case 18:
                    convertView = inflater.inflate(R.layout.feed_list_item_picture9, null);
                    break;
                case 20:
                    convertView = inflater.inflate(R.layout.feed_list_item_ad1, null);
                    break;
                case 21:
                    convertView = inflater.inflate(R.layout.feed_list_item_ad2, null);
                    break;
                case 19:
                    convertView = inflater.inflate(R.layout.feed_list_item_cards, null);
                    break;
                case 0:
                    convertView = new View(baseActivity);
                    break;
                default:
                    break;
            }
            // The white background is set once, when the row is created, and kept through
            // recycling.
            convertView.setBackgroundColor(baseActivity.getResources().getColor(R.color.white));
        }

        // Reuses the holder cached on a recycled row, or builds one by looking up this type's
        // views.
        ViewHolder viewHolder = getViewHolder(itemViewType, convertView);

        MyFeed feed = getItem(position);
        // The divider is hidden on the last row only. The ad layouts bind their own divider in the
        // ViewHolder, so they get the same rule.
        if (viewHolder.itemDivider != null) {
            if (position == getCount() - 1) {
                viewHolder.itemDivider.setVisibility(View.GONE);
            } else {
                viewHolder.itemDivider.setVisibility(View.VISIBLE);
            }
        }

        // Every type except the blank 0 and the two ad layouts gets the avatar, name, counters and
        // footer.
        if (hasCommonTopAndBottom(itemViewType)) {
            initBaseView(viewHolder, feed, position);
        }

        switch (itemViewType) {
            case 2:
                setVideoData(viewHolder, feed);
                break;
            case 1:
                // Text feed: SpanUtils builds the spans using the circle data, and the touch
                // listener makes links in them clickable.
                Spanned spanned = SpanUtils.getFeedSpanned(feed.getFeedContentText().getText(), baseActivity, circleId, circleRole, circleLogoPath);
                viewHolder.tvText.setVisibility(View.VISIBLE);
                viewHolder.tvText.setText(spanned);
                viewHolder.tvText.setOnTouchListener(new LinkMovementListener());
                break;
            case 19:
                setCardData(viewHolder, feed);
                break;
            case 20:
                showAdType1Data(viewHolder, feed);
                break;
            case 21:
                showAdType2Data(viewHolder, feed, position);
                break;
            // Every picture layout, 3 through 18, shares one binder that loads slots by falling
            // through the cases.
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 3:
                setPictureData(itemViewType, viewHolder, feed);
                break;
            case 0:
            default:
                break;
        }

        return convertView;
    }

    /**
     * A full-width ad image, loaded only when the URL is non-empty.
     */
    private void showAdType1Data(ViewHolder viewHolder, MyFeed feed) {
        if (!TextUtils.isEmpty(feed.getFeedContentAd().getImg())) {
            Glide.with(feedListFragment)
                    .load(feed.getFeedContentAd().getImg())
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(viewHolder.ivPicture);
        }
    }

    /**
     * Ad card with image, title and like counter. A count of 0 shows a text label instead of a
     * number. The selected state mirrors isPraise, and the row position goes in the tag so that
     * onClick can route the tap to likeAd.
     */
    private void showAdType2Data(ViewHolder viewHolder, MyFeed feed, int position) {
        if (!TextUtils.isEmpty(feed.getFeedContentAd().getImg())) {
            Glide.with(feedListFragment)
                    .load(feed.getFeedContentAd().getImg())
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(viewHolder.ivPicture);
        }
        viewHolder.tvText.setText(feed.getFeedContentAd().getTitle());
        //点赞数量为0时，显示喜欢
        if (feed.getFeedContentAd().getPraiseNum() > 0) {
            viewHolder.tvAdDiggNumber.setText(feed.getFeedContentAd().getPraiseNum() + "");
        } else {
            viewHolder.tvAdDiggNumber.setText("喜欢");
        }
        viewHolder.tvAdDiggNumber.setSelected(feed.getFeedContentAd().getIsPraise());
        viewHolder.tvAdDiggNumber.setTag(position);
        viewHolder.tvAdDiggNumber.setOnClickListener(this);
    }

    private void showImage(ViewHolder viewHolder,
                           String[] images, int index,
                           boolean setIvOnClilckListener,
                           RoundedCornersTransformation transformation) {
        ImageView[] iv = new ImageView[]{
                viewHolder.ivPicture,
                viewHolder.ivPicture2,
                viewHolder.ivPicture3,
                viewHolder.ivPicture4,
                viewHolder.ivPicture5,
                viewHolder.ivPicture6,
                viewHolder.ivPicture7,
                viewHolder.ivPicture8,
                viewHolder.ivPicture9};
        if (images[index].startsWith("http")) {
            String transUrl = getTransUrl(iv[index], images[index]);
            DrawableRequestBuilder<String> drawableRequestBuilder = Glide.with(feedListFragment)
                    .load(transUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.default_img);
            if (transformation != null) {
                drawableRequestBuilder
                        .bitmapTransform(transformation)
                        .into(iv[index]);
            } else {
                drawableRequestBuilder.centerCrop()
                        .into(iv[index]);
            }
        } else {
            DrawableRequestBuilder<String> drawableRequestBuilder = Glide.with(feedListFragment)
                    .load("file://" + images[index])
                    .placeholder(R.color.default_img);
            if (transformation != null) {
                drawableRequestBuilder
                        .bitmapTransform(transformation)
                        .into(iv[index]);
            } else {
                drawableRequestBuilder.centerCrop()
                        .into(iv[index]);
            }
        }
        if (setIvOnClilckListener) {
            setIvOnClickListener(iv, index, images);
        }
    }

    /**
     * Corner rounding for one slot of a picture layout. Slots on the outer corners get the
     * matching corner or side transform, others get null. Example for type 18: slots 0, 2, 6 and 8
     * get top-left, top-right, bottom-left and bottom-right, and slot 4 gets null, so showImage
     * centre-crops it with square corners.
     */
    private RoundedCornersTransformation getTransformation(int viewType, int index) {
        switch (viewType) {
            case 18:
                if (index == 6) {
                    return transformationLB;
                } else if (index == 8) {
                    return transformationRB;
                }
                if (index == 0) {
                    return transformationLT;
                } else if (index == 2) {
                    return transformationRT;
                }
                break;
            case 16:
                if (index == 5) {
                    return transformationLB;
                } else if (index == 7) {
                    return transformationRB;
                }
                if (index == 0) {
                    return transformationLT;
                } else if (index == 1) {
                    return transformationRT;
                }
                break;
            case 17:
                if (index == 5) {
                    return transformationLB;
                } else if (index == 7) {
                    return transformationRB;
                }
                if (index == 0) {
                    return transformationLT;
                } else if (index == 2) {
                    return transformationRT;
                }
                break;
            case 14:
                if (index == 4) {
                    return transformationLB;
                } else if (index == 6) {
                    return transformationRB;
                }
                if (index == 0) {
                    return transformationLT;
                } else if (index == 1) {
                    return transformationRT;
                }
                break;
            case 15:
                if (index == 4) {
                    return transformationLB;
                } else if (index == 6) {
                    return transformationRB;
                }
                if (index == 0) {
                    return transformationLT;
                } else if (index == 2) {
                    return transformationRT;
                }
                break;
            case 13:
                if (index == 3) {
                    return transformationLB;
                } else if (index == 5) {
                    return transformationRB;
                }
                if (index == 0) {
                    return transformationLT;
                } else if (index == 1) {
                    return transformationRT;
                }
                break;
            case 11:
                if (index == 1) {
                    return transformationLB;
                } else if (index == 4) {
                    return transformationRB;
                }
                if (index == 0) {
                    return transformationLT;
                } else if (index == 2) {
                    return transformationRT;
                }
                break;
            case 12:
                if (index == 2) {
                    return transformationLB;
                } else if (index == 4) {
                    return transformationRB;
                }
                if (index == 0) {
                    return transformationLT;
                } else if (index == 1) {
                    return transformationRT;
                }
                break;
            // Four images of about equal shape: each of the four slots owns one corner.
            case 10:
                if (index == 0) {
                    return transformationLT;
                } else if (index == 1) {
                    return transformationRT;
                } else if (index == 2) {
                    return transformationLB;
                } else {
                    return transformationRB;
                }
            // Wide four-image layout: slot 0 is rounded on top, slots 1 and 3 take the bottom
            // corners, and slot 2 returns null.
            case 8:
                if (index == 1) {
                    return transformationLB;
                } else if (index == 3) {
                    return transformationRB;
                }
                if (index == 0) {
                    return transformationTop;
                }
                break;
            // Tall four-image layout: slot 0 is rounded on its left side, slots 1 and 3 take the
            // right corners, and slot 2 returns null.
            case 9:
                if (index == 1) {
                    return transformationRT;
                } else if (index == 3) {
                    return transformationRB;
                }
                if (index == 0) {
                    return transformationLeft;
                }
                break;
            case 6:
                if (index == 1) {
                    return transformationLB;
                } else if (index == 2) {
                    return transformationRB;
                }
                if (index == 0) {
                    return transformationTop;
                }
                break;
            case 7:
                if (index == 1) {
                    return transformationRT;
                } else if (index == 2) {
                    return transformationRB;
                }
                if (index == 0) {
                    return transformationLeft;
                }
                break;
            // Two wide images stack, top then bottom; two tall ones sit side by side, left then
            // right.
            case 4:
                if (index == 0) {
                    return transformationTop;
                } else {
                    return transformationBottom;
                }
            case 5:
                if (index == 0) {
                    return transformationLeft;
                } else {
                    return transformationRight;
                }
            // A single image is rounded on all corners.
            case 3:
                return transformationAll;
        }
        return null;
    }

    /**
     * The ImageView tag must be a String of two comma-separated numbers. Anything else throws
     * ClassCastException, NumberFormatException or ArrayIndexOutOfBoundsException. Example: tag
     * "100,80" calls transformImageUrl(url, 100f, 80f).
     */
    private static String getTransUrl(ImageView iv, String origUrl) {
        String[] tagInfo = ((String) iv.getTag()).split(",");
        float width = Float.parseFloat(tagInfo[0]);
        float height = Float.parseFloat(tagInfo[1]);
        return BaseUtils.transformImageUrl(origUrl, width, height);
    }

    private void setIvOnClickListener(final ImageView[] iv,
                                      final int index,
                                      final String[] images) {
        final String[] small = new String[images.length];
        final String[] large = images.clone();
        for (int i = 0; i < images.length; i++) {
            if (images[i].startsWith("http")) {
                small[i] = getTransUrl(iv[i], images[i]);
            } else {
                large[i] = "file://" + images[i];
            }
        }
        //大的为原始路径，小的为根据宽高拼接的路径
        iv[index].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtils.viewMultiImage(baseActivity,
                        small,
                        large, index, true);
            }
        });
    }

    /**
     * The case order matters: with no breaks, entry at the layout's highest slot falls through
     * down to case 3, so every slot from the last down to 0 is loaded. Example: type 13, six
     * images, loads slots 5, 4, 3, 2, 1, then sets the caption and loads slot 0. Types come from
     * the image count, so the array is long enough for the entry slot.
     */
    private void setPictureData(final int itemViewType, ViewHolder viewHolder, MyFeed feed) {
        switch (itemViewType) {
            case 18:
                showImage(viewHolder, feed.getFeedContentImage().getImages(), 8, true, getTransformation(itemViewType, 8));
            case 16:
            case 17:
                showImage(viewHolder, feed.getFeedContentImage().getImages(), 7, true, getTransformation(itemViewType, 7));
            case 14:
            case 15:
                showImage(viewHolder, feed.getFeedContentImage().getImages(), 6, true, getTransformation(itemViewType, 6));
            case 13:
                showImage(viewHolder, feed.getFeedContentImage().getImages(), 5, true, getTransformation(itemViewType, 5));
            case 11:
            case 12:
                showImage(viewHolder, feed.getFeedContentImage().getImages(), 4, true, getTransformation(itemViewType, 4));
            case 8:
            case 9:
            case 10:
                showImage(viewHolder, feed.getFeedContentImage().getImages(), 3, true, getTransformation(itemViewType, 3));
            case 6:
            case 7:
                showImage(viewHolder, feed.getFeedContentImage().getImages(), 2, true, getTransformation(itemViewType, 2));
            case 4:
            case 5:
                showImage(viewHolder, feed.getFeedContentImage().getImages(), 1, true, getTransformation(itemViewType, 1));
            case 3:
                // On an empty caption the text is hidden and cleared, so a recycled row drops text
                // from an earlier feed.
                if (feed.getFeedContentImage() != null && !TextUtils.isEmpty(feed.getFeedContentImage().getText())) {
                    viewHolder.tvText.setText(SpanUtils.getFeedSpanned(feed.getFeedContentImage().getText(), baseActivity, circleId, circleRole, circleLogoPath));
                    viewHolder.tvText.setOnTouchListener(new LinkMovementListener());
                    viewHolder.tvText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvText.setVisibility(View.GONE);
                    viewHolder.tvText.setText("");
                }
                showImage(viewHolder, feed.getFeedContentImage().getImages(), 0, true, getTransformation(itemViewType, 0));
                break;
        }
    }

    /**
     * Binds a video row. It shows the caption and resets the popup debounce time, then sizes the
     * video box from the cover image, or 240x480dp when the size is unknown. Cover, player and
     * controls then get click handlers. scale is height over width, e.g. 2.0 for the fallback box,
     * and is passed to the fullscreen popup.
     */
    private void setVideoData(final ViewHolder viewHolder, final MyFeed myFeed) {
        if (!TextUtils.isEmpty(myFeed.getFeedContentVideo().getText())) {
            viewHolder.tvText.setVisibility(View.VISIBLE);
            viewHolder.tvText.setText(SpanUtils.getFeedSpanned(myFeed.getFeedContentVideo().getText(), baseActivity, circleId, circleRole, circleLogoPath));
            viewHolder.tvText.setOnTouchListener(new LinkMovementListener());
        } else {
            viewHolder.tvText.setVisibility(View.GONE);
        }
        viewHolder.startTime = 0;

        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.videoRl.getLayoutParams();
        int[] widthAndHeight = getProperWidthAndHeight(baseActivity, myFeed.getFeedContentVideo().getVideoImage());
        if (widthAndHeight != null) {
            layoutParams.width = widthAndHeight[0];
            layoutParams.height = widthAndHeight[1];
        } else {
            layoutParams.width = DeviceUtils.dip2px(240);
            layoutParams.height = DeviceUtils.dip2px(480);
        }

        final float scale = (float) layoutParams.height / layoutParams.width;

        viewHolder.videoRl.setLayoutParams(layoutParams);

        //视频图片的处理
        if (myFeed.getFeedContentVideo().getVideoImage().startsWith("http")) {
            String url = BaseUtils.transformImageUrl(myFeed.getFeedContentVideo().getVideoImage(), layoutParams.width, layoutParams.height);
            Glide.with(feedListFragment)
                    .load(url)
                    .override(layoutParams.width, layoutParams.height)
                    .placeholder(R.drawable.shape_gray_corners_18px)
                    .bitmapTransform(transformationAll)
                    .into(viewHolder.ivPicture);
        } else {
            Glide.with(feedListFragment)
                    .load(new File(myFeed.getFeedContentVideo().getVideoImage()))
                    .override(layoutParams.width, layoutParams.height)
                    .placeholder(R.drawable.shape_gray_corners_18px)
                    .bitmapTransform(transformationAll)
                    .into(viewHolder.ivPicture);
        }

        // The play/pause icon stays hidden until the player reports it is prepared.
        viewHolder.vidoPlayIv.setVisibility(View.GONE);
        // A tap on the playing surface does nothing before a player exists, and resumes a paused
        // video. The popup opens only if more than 800ms have passed since the last time it
        // opened, so a double tap opens it once.
        viewHolder.videoPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.videoPlayerView.getmMediaPlayer() == null) {
                    return;
                }
                if (viewHolder.videoPlayerView.getCurrentState() == MediaPlayerWrapper.State.PAUSED) {
                    viewHolder.videoPlayerView.start();
                }
                if ((System.currentTimeMillis() - viewHolder.startTime) > 800) {
                    viewHolder.startTime = System.currentTimeMillis();
                    feedListFragment.showVideoPopWindow(viewHolder, scale,viewHolder.videoRl);
                }
            }
        });
        // A tap on the cover resumes a paused video and hides the cover. Otherwise it starts a new
        // playback through the manager, but only while the loading spinner is hidden, so taps
        // during loading start nothing further.
        viewHolder.ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.videoPlayerView != null &&
                        viewHolder.videoPlayerView.getmMediaPlayer() != null &&
                        viewHolder.videoPlayerView.getCurrentState() == MediaPlayerWrapper.State.PAUSED) {
                    viewHolder.vidoPlayIv.setImageResource(R.drawable.ali_video_play_btn_pause);
                    viewHolder.ivPicture.setVisibility(View.GONE);
                    viewHolder.videoPlayerView.start();
                    return;
                }
                if (viewHolder.loadding.getVisibility() == View.GONE) {
                    viewHolder.loadding.setVisibility(View.VISIBLE);
                    viewHolder.vidoPlayIv.setVisibility(View.GONE);
                    mVideoPlayerManager.playNewVideo(null,
                            viewHolder.videoPlayerView,
                            myFeed.getFeedContentVideo().getVideoUrl());
                }
            }
        });
        // The icon starts playback when no player exists yet and otherwise toggles between STARTED
        // and PAUSED. Other player states are ignored.
        viewHolder.vidoPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.videoPlayerView.getmMediaPlayer() == null) {
                    viewHolder.loadding.setVisibility(View.VISIBLE);
                    mVideoPlayerManager.playNewVideo(null,
                            viewHolder.videoPlayerView,
                            myFeed.getFeedContentVideo().getVideoUrl());
                } else if (viewHolder.videoPlayerView.getCurrentState() == MediaPlayerWrapper.State.STARTED) {
                    viewHolder.videoPlayerView.pause();
                } else if (viewHolder.videoPlayerView.getCurrentState() == MediaPlayerWrapper.State.PAUSED) {
                    viewHolder.videoPlayerView.start();
                }
            }
        });
    }

    /**
     * Returns null when the path is null or its size cannot be read; setVideoData then uses its
     * fixed fallback box.
     */
    public static int[] getProperWidthAndHeight(Activity activity, String imagePath) {
        if (imagePath == null) {
            return null;
        }
        int[] widthAndHeight = BaseUtils.getWidthHeightFromPath(imagePath);
        if(widthAndHeight==null){
            return null;
        }
        return dealCount(activity, widthAndHeight[0], widthAndHeight[1]);
    }

    /**
     * Width rule: portrait or square images take two thirds of the first getDeviceInfo value, used
     * here as the screen width. Landscape images take the full width minus two horizontal margins.
     * The height keeps the image ratio and is truncated to int. Example: width 1080 and a 600x900
     * image give 720x1080; a 1600x900 image with a 32px margin gives 1016x571.
     */
    private static int[] dealCount(Activity activity, int width, int height) {
        int[] deviceInfo = DeviceUtils.getDeviceInfo(activity);
        int width1 = deviceInfo[0] * 2 / 3;
        if (width > height) {
            width1 = deviceInfo[0] - activity.getResources().getDimensionPixelOffset(R.dimen.margin_horizontal) * 2;
        }
        float wh = (float) height / width;
        int height1 = (int) (width1 * wh);
        return new int[]{width1, height1};
    }

    /**
     * Card thumbnail at a fixed requested size. With no URL the placeholder colour itself is
     * loaded, which replaces any image a recycled row still shows.
     */
    private void setCardData(ViewHolder viewHolder, MyFeed myFeed) {
        String url = BaseUtils.transformImageUrl(myFeed.getFeedContentCard().getImage(), 96.67f, 96.67f);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(feedListFragment)
                    .load(url)
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(viewHolder.ivPicture);
        } else {
            Glide.with(feedListFragment)
                    .load(R.color.default_img)
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(viewHolder.ivPicture);
        }
        // Card caption shown with spans when present, hidden otherwise.
        if (TextUtils.isEmpty(myFeed.getFeedContentCard().getText())) {
            viewHolder.tvText.setVisibility(View.GONE);
        } else {
            viewHolder.tvText.setVisibility(View.VISIBLE);
            viewHolder.tvText.setText(SpanUtils.getFeedSpanned(myFeed.getFeedContentCard().getText(), baseActivity, circleId, circleRole, circleLogoPath));
            viewHolder.tvText.setOnTouchListener(new LinkMovementListener());
        }
        viewHolder.tvTitle.setText(myFeed.getFeedContentCard().getTitle());
        viewHolder.tvContent.setText(myFeed.getFeedContentCard().getDescr());
        // A tap anywhere on the card body opens the card's detail.
        viewHolder.llNewsContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCardDetail(myFeed);
            }
        });
    }

    /**
     * 卡片类的动态点击进入卡片详情
     */
    private void gotoCardDetail(MyFeed myFeed) {
        // Copies the feed's card fields into a CommonCard, which ProtocolHandleManager uses to
        // pick and open the detail screen.
        CommonCard commonCard = new CommonCard();
        commonCard.setCardType(myFeed.getFeedContentCard().getType());
        commonCard.setCardTitle(myFeed.getFeedContentCard().getTitle());
        commonCard.setCardDescr(myFeed.getFeedContentCard().getDescr());
        commonCard.setCardImage(myFeed.getFeedContentCard().getImage());
        commonCard.setCardClick(myFeed.getFeedContentCard().getClick());
        ProtocolHandleManager.goToDetail(baseActivity, commonCard);
    }


    /**
     * 初始化公共的头部和底部View
     */
    private void initBaseView(ViewHolder holder, final MyFeed feed, final int position) {
        // Fills the header and footer shared by every non-ad type: avatar, name, label, time,
        // location, counters and recommend card. It also tags the action views with the row
        // position and wires their click handlers. It returns early when either argument is null.
        if (holder == null || feed == null) {
            return;
        }

        String avatar = feed.getSenderImg();

        // The avatar URL is resized to the medium avatar dimension before loading.
        String transformUrl = BaseUtils.transformImageUrl(avatar,
                getContext().getResources().getDimensionPixelSize(R.dimen.avatar_size_medium),
                getContext().getResources().getDimensionPixelSize(R.dimen.avatar_size_medium));

        // Sex 1 gets the male badge; any other value gets the female badge.
        holder.ivAvatar.setDrawableRightBottomResource(feed.getSenderSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);

        Glide.with(feedListFragment)
                .load(transformUrl)
                .placeholder(R.drawable.placeholder_avatar126)
                .bitmapTransform(new CircleCropTransformation(feedListFragment.getActivity()))
                .into(holder.ivAvatar);

        // Screens 480 px wide or less get the smaller maximum name width, so the name leaves room
        // for the other header items.
        if (DeviceUtils.getScreenWidth() <= 480) {
            holder.tvName.setMaxWidth(baseActivity.getResources().getDimensionPixelSize(R.dimen.feed_name_width_small));
        } else {
            holder.tvName.setMaxWidth(baseActivity.getResources().getDimensionPixelSize(R.dimen.feed_name_width_large));
        }
        holder.tvName.setText(feed.getSenderName());

        if (TextUtils.isEmpty(feed.getSenderLabel())) {
            holder.tvLevel.setVisibility(View.GONE);
        } else {
            holder.tvLevel.setVisibility(View.VISIBLE);
            holder.tvLevel.setText(feed.getSenderLabel());
        }
        holder.tvTime.setText(CommonDateUtils.getFeedTimeByMilliseconds(feed.getFeedTime()));


        // Location is a JSON string on the feed. When it parses, the address is shown next to an
        // animated pin, and a tap opens the map screen with type 1, latitude, longitude and
        // address.
        Location location = null;
        if (feed.getLocation() != null) {
            location = gson.fromJson(feed.getLocation(), Location.class);
        }
        if (location != null) {
            holder.tvLocation.setText(location.address);
            holder.tvLocation.setVisibility(View.VISIBLE);
            // The text view's own drawables are cleared because the separate gifLocation view
            // shows the pin.
            holder.tvLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.gifLocation.setVisibility(View.VISIBLE);
            Glide.with(baseActivity)
                    .load(R.drawable.ic_position_g)
                    .asGif()
                    .dontTransform()
                    .into(holder.gifLocation);
            final Location finalLocation = location;
            holder.tvLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseActivity, MapShowActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("lat", finalLocation.latitude);
                    intent.putExtra("lng", finalLocation.longitude);
                    intent.putExtra("address", finalLocation.address);
                    baseActivity.startActivity(intent);
                }
            });
        } else {
            holder.tvLocation.setVisibility(View.GONE);
            holder.gifLocation.setVisibility(View.GONE);
        }
        holder.tvDigg.setSelected(feed.isPraiseByMe());
        if (feed.getPraiseNum() > 0) {
            holder.tvDigg.setText(feed.getPraiseNum() + "");
        } else {
            holder.tvDigg.setText("喜欢");
        }

        if (feed.getRelpyNum() > 0) {
            holder.tvComment.setText(feed.getRelpyNum() + "");
        } else {
            holder.tvComment.setText("评论");
        }

        if (feed.getForwardNum() > 0) {
            holder.tvRepost.setText(feed.getForwardNum() + "");
        } else {
            holder.tvRepost.setText("分享");
        }

        // Parses the same recommends JSON that onClick parses; only the first item is used. The
        // card shows its image, title and description, and its tap runs the same aid 20 and aid 26
        // actions as the ivRecommend branch of onClick.
        if (!TextUtils.isEmpty(feed.getRecommends())) {
            List<BusinessItem> businessItem = MyGsonUtils.gson.fromJson(feed.getRecommends(), new TypeToken<List<BusinessItem>>() {
            }.getType());
            if (businessItem != null && businessItem.size() > 0) {
                holder.recommendLayout.setVisibility(View.VISIBLE);
                final BusinessItem businessItemData = businessItem.get(0);
                String transFormImageUrl = businessItemData.getImage();
                Glide.with(feedListFragment)
                        .load(BaseUtils.transformImageUrl(transFormImageUrl, DeviceUtils.dip2px(63), DeviceUtils.dip2px(42)))
                        .placeholder(R.drawable.placeholder_rounded_corners_16px)
                        .bitmapTransform(new RoundedCornersTransformation(feedListFragment.getActivity(), DeviceUtils.dip2px(2f)))
                        .into(holder.ivActImage);
                holder.tvActTitle.setText(businessItemData.getTitle());
                holder.tvActDesc.setText(businessItemData.getDesc());
                holder.recommendLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (businessItemData.getType() == 1) {
                            OperateAction operateAction = new OperateAction();
                            operateAction.setAid(20);
                            operateAction.setCon(businessItemData.getTitle());
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("actId", Long.parseLong(businessItemData.getKey()));
                            operateAction.setP(jsonObject.toString());
                            ProtocolHandleManager.handleEvent(baseActivity, operateAction);
                        } else if (businessItemData.getType() == 4) {
                            OperateAction operateAction = new OperateAction();
                            operateAction.setAid(26);
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("goodsId", Long.parseLong(businessItemData.getKey()));
                            operateAction.setP(jsonObject.toString());
                            ProtocolHandleManager.handleEvent(baseActivity, operateAction);
                        }
                    }
                });
            } else {
                holder.recommendLayout.setVisibility(View.GONE);
            }
        } else {
            holder.recommendLayout.setVisibility(View.GONE);
        }

        // Each action view gets the row position as its tag, which onClick and the repost listener
        // use to look up the feed.
        holder.tvDigg.setTag(position);
        holder.tvComment.setTag(position);
        holder.tvRepost.setTag(position);
        holder.ivShare.setTag(position);
        holder.ivAvatar.setTag(position);
        holder.tvReSend.setTag(position);
        holder.ivRecommend.setTag(position);
        holder.feedSendFailView.setTag(position);
        holder.tvDelete.setTag(position);

        // INVISIBLE keeps the icon's space when there are no recommends, so the footer layout does
        // not shift.
        if (!TextUtils.isEmpty(feed.getRecommends())) {
            holder.ivRecommend.setVisibility(View.VISIBLE);
        } else {
            holder.ivRecommend.setVisibility(View.INVISIBLE);
        }

        // Each of these goes through the adapter's onClick and its id dispatch.
        holder.tvDigg.setOnClickListener(this);
        holder.tvComment.setOnClickListener(this);
        holder.ivShare.setOnClickListener(this);
        holder.ivAvatar.setOnClickListener(this);
        holder.tvReSend.setOnClickListener(this);
        holder.tvDelete.setOnClickListener(this);
        holder.ivRecommend.setOnClickListener(this);

        // Repost has its own listener. It checks local-send status on the feed captured at bind
        // time, then resolves myClickFeed from the position tag before opening the share flow.
        holder.tvRepost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feed.isLocalFeed()) {
                    if (feed.isSendingFailure()) {
                        BaseUtils.showToast(baseActivity, "请重发");
                    } else {
                        BaseUtils.showToast(baseActivity, "动态发送中");
                    }
                    return;
                }
                int index = (int) v.getTag();
                myClickFeed = getItem(index);
                forward();
            }
        });

        // The send-failure bar with resend and delete is shown only for feeds whose send failed.
        if (feed.isSendingFailure()){//是否是本地添加的动态，且发送失败
            holder.ivShare.setVisibility(View.GONE);
            holder.feedSendFailView.setVisibility(View.VISIBLE);
        }else {
            holder.ivShare.setVisibility(View.GONE);
            holder.feedSendFailView.setVisibility(View.GONE);
        }
    }

    /**
     * The holder lives in the row's tag. Recycled rows always come with their own type, so a
     * holder built for one type keeps valid references.
     */
    private ViewHolder getViewHolder(int type, View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(type, convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    /**
     * Must be greater than the largest type id, 21, or ListView's recycler rejects the type.
     */
    @Override
    public int getViewTypeCount() {
        return 22;
    }

    /**
     * Types 0, 20 and 21 have no shared avatar or footer views; ViewHolder and getView both use
     * this test to skip them.
     */
    private boolean hasCommonTopAndBottom(int itemViewType) {
        return itemViewType != 0 && itemViewType != 20 && itemViewType != 21;
    }

    /**
     * Expects a Long role id as the view tag and opens that role's personal page.
     */
    private View.OnClickListener likeAvatar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long roleId = (long) v.getTag();
            Intent intent = PersonalPageManager.newIntent(baseActivity, roleId);
            baseActivity.startActivity(intent);
        }
    };

    /**
     * Expects a Long feed id as the view tag and opens the list of users who liked that feed.
     */
    private View.OnClickListener defaultLikeAvatar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long feedId = (long) v.getTag();
            Intent intent = new Intent(baseActivity, FeedLikeListActivity.class);
            intent.putExtra("feed_id", feedId);
            baseActivity.startActivity(intent);
        }
    };

    /**
     * Inner class so its code can use the adapter's activity and hasCommonTopAndBottom. It holds
     * the child views for one row type; fields for views the type's layout lacks stay null.
     */
    public class ViewHolder {
        /**
         * Time the video popup last opened, for the 800ms debounce; setVideoData resets it to 0 on
         * each bind.
         */
        public long startTime = 0;
        public ProgressBar popSeekBar;

        /**
         * Sets the popup's progress bar to the player's duration and current position at once, so
         * it is right before the next tick.
         */
        public void setPopSeekBar(ProgressBar popSeekBar) {
            this.popSeekBar = popSeekBar;
            if (popSeekBar != null && videoPlayerView != null) {
                popSeekBar.setMax(videoPlayerView.getDuration());
                popSeekBar.setProgress(videoPlayerView.getCurrentPosition());
            }
        }

        /**
         * The no-argument Handler binds to the looper of the thread that builds the holder, which
         * is the UI thread inside getView. Each message 1 copies the playing position into both
         * bars. The first time the position passes 0 it hides the cover and unmutes. It posts the
         * next tick after 1000ms only while the cover is hidden, so showing the cover ends the
         * loop.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (videoPlayerView.getmMediaPlayer() != null &&videoPlayerView.getmMediaPlayer().isPlaying()) {
                    seekBar.setProgress(videoPlayerView.getCurrentPosition());
                    if (popSeekBar != null) {
                        popSeekBar.setProgress(videoPlayerView.getCurrentPosition());
                    }
                    if (videoPlayerView.getCurrentPosition() > 0) {
                        if (ivPicture.getVisibility() == View.VISIBLE) {
                            ivPicture.setVisibility(View.GONE);
                            videoPlayerView.unMuteVideo();
                        }
                    }
                }
                if (ivPicture.getVisibility() == View.GONE) {
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        };

        /**
         * Player events: prepared resets and sizes the seek bar, hides the spinner, shows the
         * pause icon and starts ticking after 500ms. Stopped resets the bar, shows the cover and
         * cancels pending ticks. Completion restarts from the beginning, so videos loop. The other
         * callbacks only log.
         */
        public SimpleMainThreadMediaPlayerListener simpleMainThreadMediaPlayerListener = new SimpleMainThreadMediaPlayerListener() {
            @Override
            public void onVideoPreparedMainThread() {
                seekBar.setProgress(0);
                seekBar.setMax(videoPlayerView.getDuration());
                loadding.setVisibility(View.GONE);
                vidoPlayIv.setVisibility(View.VISIBLE);
                vidoPlayIv.setImageResource(R.drawable.ali_video_play_btn_pause);
                mHandler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onVideoSizeChangedMainThread(int width, int height) {
                super.onVideoSizeChangedMainThread(width, height);
            }

            @Override
            public void onVideoStoppedMainThread() {
                seekBar.setProgress(0);
                ivPicture.setVisibility(View.VISIBLE);
                vidoPlayIv.setVisibility(View.GONE);
                mHandler.removeMessages(1);
                loadding.setVisibility(View.GONE);
                Log.e("FeedListAdapter", "onVideoStoppedMainThread");
            }

            @Override
            public void onVideoCompletionMainThread() {
                seekBar.setProgress(0);
                videoPlayerView.start();
            }

            @Override
            public void onErrorMainThread(int what, int extra) {
                super.onErrorMainThread(what, extra);
                Log.e("FeedListAdapter", "onErrorMainThread");
            }

            @Override
            public void onBufferingUpdateMainThread(int percent) {
                super.onBufferingUpdateMainThread(percent);
                Log.e("FeedListAdapter", "FeedListAdapter" + percent);
            }
        };

        /**
         * Failure bar with resend and delete; initBaseView shows it only for feeds whose send
         * failed.
         */
        public View feedSendFailView;//发送失败布局

        //this holder include all view
        public View unknownTypeView;

        //common
        public CircleImageView ivAvatar;
        public TextView tvName;
        public TextView tvLevel;
        public TextView tvTime;
        public TextView tvLocation;
        public ImageView gifLocation;
        public TextView tvDigg;
        public TextView tvComment;
        public TextView tvRepost;
        public ImageView ivShare;
        public View itemDivider;
        public LinearLayout llDiggList;
        public ImageView ivRecommend;
        public LinearLayout recommendLayout;
        public ImageView ivActImage;
        public TextView tvActTitle;
        public TextView tvActDesc;

        //common text
        public TextView tvText;

        //common picture
        public ImageView ivPicture;
        public ImageView ivPicture2;
        public ImageView ivPicture3;
        public ImageView ivPicture4;
        public ImageView ivPicture5;
        public ImageView ivPicture6;
        public ImageView ivPicture7;
        public ImageView ivPicture8;
        public ImageView ivPicture9;

        public LinearLayout llBottomContainer;
        public TextView tvReSend;
        public TextView tvDelete;

        //video
        public ImageView vidoPlayIv;
        public FrameLayout playerContainer;
        public VideoPlayerView videoPlayerView;
        public ProgressBar seekBar;
        public ProgressBar loadding;
        public RelativeLayout videoRl;

        //card
        public TextView tvTitle;
        public TextView tvContent;
        public LinearLayout llNewsContent;

        //ad
        public TextView tvAdDiggNumber;


        /**
         * Looks up this type's views once, when the row is created. The shared header and footer
         * views are found first, then the type-specific ones.
         */
        public ViewHolder(int itemViewType, View convertView) {

            // The recommend card is sized from the screen width: seven eighths of it minus 16dp.
            // Example: a 1080 px screen at density 3 gives 945 - 48 = 897 px.
            if (hasCommonTopAndBottom(itemViewType)) {
                //common
                ivAvatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
                tvName = (TextView) convertView.findViewById(R.id.tvName);
                tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);
                tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
                gifLocation = (ImageView) convertView.findViewById(R.id.gifLocation);
                tvDigg = (TextView) convertView.findViewById(R.id.tvDigg);
                tvComment = (TextView) convertView.findViewById(R.id.tvComment);
                tvRepost = (TextView) convertView.findViewById(R.id.tvRepost);
                ivShare = (ImageView) convertView.findViewById(R.id.ivShare);
                ivRecommend = (ImageView) convertView.findViewById(R.id.ivRecommend);
                //动态列表底部推荐活动的布局，根据屏幕宽度设置其本身的宽度
                recommendLayout = (LinearLayout) convertView.findViewById(R.id.recommendLayout);
                ViewGroup.LayoutParams layoutParam = recommendLayout.getLayoutParams();
                layoutParam.width = (int) (DeviceUtils.getScreenWidth() * 7.0f / 8.0f - DeviceUtils.dip2px(16));
                recommendLayout.setLayoutParams(layoutParam);
                ivActImage = (ImageView) convertView.findViewById(R.id.ivActImage);
                tvActTitle = (TextView) convertView.findViewById(R.id.tvActTitle);
                tvActDesc = (TextView) convertView.findViewById(R.id.tvActDesc);

                llBottomContainer = (LinearLayout) convertView.findViewById(R.id.layoutBottom);
                tvReSend = (TextView) convertView.findViewById(R.id.tvReSend);
                tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);
                feedSendFailView =  convertView.findViewById(R.id.feed_send_fail_v);
                itemDivider = convertView.findViewById(R.id.itemDivider);
                // The grid of liker avatars stays hidden for every row.
                llDiggList = (LinearLayout) convertView.findViewById(R.id.llDiggList);
                //点赞头像网格暂隐藏
                llDiggList.setVisibility(View.GONE);
            }
            // The cases fall through on purpose. Type 19 binds the card fields and then runs type
            // 2's player setup, which happens only when the layout has a playerContainer, and type
            // 1's caption lookup. Picture types cascade from their highest slot down to ivPicture
            // and tvText. The ad types map ivPicture and tvText onto the ad layout's image and
            // name views.
            switch (itemViewType) {
                case 0:
                    unknownTypeView = new View(baseActivity);
                    break;
                case 19:
                    tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                    llNewsContent = (LinearLayout) convertView.findViewById(R.id.llNewsContent);
                case 2:
                    ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
                    playerContainer = (FrameLayout) convertView.findViewById(R.id.playerContainer);
                    if (playerContainer != null) {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Each video row creates its own VideoPlayerView and adds it to the
                        // container at full size.
                        videoPlayerView = new VideoPlayerView(baseActivity);
                        playerContainer.addView(videoPlayerView, lp);
                        seekBar = (ProgressBar) convertView.findViewById(R.id.seekBar);
                        loadding = (ProgressBar) convertView.findViewById(R.id.loadding);
                        vidoPlayIv = (ImageView) convertView.findViewById(R.id.vidoPlayIv);
                        videoRl = (RelativeLayout) convertView.findViewById(R.id.videoRl);
                        // On Lollipop and later the player's outline is clipped to 6dp rounded
                        // corners, to match the rounded cover image.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            videoPlayerView.setOutlineProvider(new TextureVideoViewOutlineProvider(DeviceUtils.dip2px(6f)));
                            videoPlayerView.setClipToOutline(true);
                        }
                        // FILL scale makes the video cover the box sized in setVideoData.
                        videoPlayerView.setScaleType(ScalableTextureView.ScaleType.FILL);

                        // The listener fields above drive the seek bar, the spinner, the cover and
                        // the tick loop from player events.
                        videoPlayerView.addMediaPlayerListener(simpleMainThreadMediaPlayerListener);
                        // Status callbacks may arrive off the main thread, as the logged looper
                        // check shows, so each view change is posted through runOnUiThread.
                        // onPlayStatus also restarts the progress ticks.
                        videoPlayerView.setmVideoStatusListener(new VideoPlayerView.VideoStatusListener() {
                            @Override
                            public void onStopStatus() {
                                LogUtils.e("FeedListAdapter", "onStopStatus:" + (Looper.myLooper() == Looper.getMainLooper()));
                                baseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivPicture.setVisibility(View.VISIBLE);
                                        vidoPlayIv.setVisibility(View.GONE);
                                    }
                                });

                            }

                            @Override
                            public void onPauseStatus() {
                                LogUtils.e("FeedListAdapter", "onPauseStatus:" + (Looper.myLooper() == Looper.getMainLooper()));
                                baseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        vidoPlayIv.setImageResource(R.drawable.ali_video_play_btn_play2);
                                        ivPicture.setVisibility(View.VISIBLE);
                                        vidoPlayIv.setVisibility(View.VISIBLE);
                                    }
                                });

                            }

                            @Override
                            public void onPlayStatus() {
                                LogUtils.e("FeedListAdapter", "onPlayStatus:" + (Looper.myLooper() == Looper.getMainLooper()));
                                baseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        vidoPlayIv.setImageResource(R.drawable.ali_video_play_btn_pause);
                                        mHandler.sendEmptyMessageDelayed(1, 1000);
                                    }
                                });
                            }
                        });
                    }
                case 1:
                    tvText = (TextView) convertView.findViewById(R.id.tvText);
                    // Link taps in the caption are handled by this movement method instead of
                    // plain text selection.
                    tvText.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                    break;
                case 21:
                    // In ad layouts the shared ivPicture and tvText fields point at the ad image
                    // and the goods name, so the ad binders can reuse them.
                    ivPicture = (ImageView) convertView.findViewById(R.id.ivAdImage);
                    tvText = (TextView) convertView.findViewById(R.id.tvGoodName);
                    tvAdDiggNumber = (TextView) convertView.findViewById(R.id.tvDiggNumber);
                    itemDivider = convertView.findViewById(R.id.itemDivider);
                    break;
                case 20:
                    ivPicture = (ImageView) convertView.findViewById(R.id.ivAdImage);
                    itemDivider = convertView.findViewById(R.id.itemDivider);
                    break;
                case 18:
                    ivPicture9 = (ImageView) convertView.findViewById(R.id.ivPicture9);
                case 16:
                case 17:
                    ivPicture8 = (ImageView) convertView.findViewById(R.id.ivPicture8);
                case 14:
                case 15:
                    ivPicture7 = (ImageView) convertView.findViewById(R.id.ivPicture7);
                case 13:
                    ivPicture6 = (ImageView) convertView.findViewById(R.id.ivPicture6);
                case 11:
                case 12:
                    ivPicture5 = (ImageView) convertView.findViewById(R.id.ivPicture5);
                case 8:
                case 9:
                case 10:
                    ivPicture4 = (ImageView) convertView.findViewById(R.id.ivPicture4);
                case 6:
                case 7:
                    ivPicture3 = (ImageView) convertView.findViewById(R.id.ivPicture3);
                case 4:
                case 5:
                    ivPicture2 = (ImageView) convertView.findViewById(R.id.ivPicture2);
                case 3:
                    ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
                    tvText = (TextView) convertView.findViewById(R.id.tvText);
                    tvText.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                    break;
            }
        }
    }
}
