/*
 * Publishes one video feed in the background: local media are uploaded to OSS first, then the
 * create-feed request is posted to the app server, and the outcome is reported through local
 * broadcasts and FeedHandler. Control runs run → sendVideo, which either posts at once or goes
 * through one or two chained OSS uploads whose success callbacks lead to sendVideoFeed. Every
 * failure path ends in showSendFeedError and the server's success ends in sendSuccess, so each run
 * reports once. The shared feedVideoCreateParam is filled with the final image URL, video URL and
 * duration inside those callbacks just before it is sent.
 */
package com.zenvolio.core.feed.util;

import android.os.Process;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.FeedHandler;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.request.feed.FeedCreateResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedVideoCreateParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.volokh.danylo.video_player_manager.utils.Logger;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发feed
 */
public class FeedPublishUtils implements Runnable {
    /**
     * Local id of the feed being sent; it keys every status update and broadcast, and is mapped to
     * the server id on success.
     */
    private long feedId;
    private FeedVideoCreateParam feedVideoCreateParam;
    private String videoUrl;
    private String videoImageUrl;
    private int videoDuration;
    /**
     * Local path of the image uploaded as the thumbnail when the video itself is still a local
     * file.
     */
    private String thumbnailUrl;    //把自己的图片作为缩略图
    private long mCurrentRoleId;

    public FeedPublishUtils(long feedId, FeedVideoCreateParam feedVideoCreateParam, String videoUrl, String videoImageUrl, int videoDuration, String thumbnailUrl, long mCurrentRoleId) {
        this.feedId = feedId;
        this.feedVideoCreateParam = feedVideoCreateParam;
        this.videoUrl = videoUrl;
        this.videoImageUrl = videoImageUrl;
        this.videoDuration = videoDuration;
        this.thumbnailUrl = thumbnailUrl;
        this.mCurrentRoleId = mCurrentRoleId;
    }

    @Override
    public void run() {
        // Drops this thread to background priority so the uploads and request compete less with
        // the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        sendVideo(mCurrentRoleId);
    }

    private void sendVideo(long currentRoleId) {
        // A value starting with "http" counts as already on the server and is not uploaded again;
        // videoUrl and videoImageUrl must be non-null or startsWith throws.
        if (videoUrl.startsWith("http")) {
            // Both video and cover are remote, so the param is filled directly and no upload
            // happens.
            if (videoImageUrl.startsWith("http")) {
                feedVideoCreateParam.setApiVideoImage(videoImageUrl);
                feedVideoCreateParam.setApiVideoUrl(videoUrl);
                feedVideoCreateParam.setApiDuration(videoDuration);
                sendVideoFeed(feedVideoCreateParam, currentRoleId);
            } else {
                // The video is remote but its cover image is local, so only the image is uploaded
                // and its server URL is used as the cover.
                OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, videoImageUrl, BaseUtils.generateUniqueKey(currentRoleId), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String localFilePath, String serverUrl) {
                        feedVideoCreateParam.setApiVideoImage(serverUrl);
                        feedVideoCreateParam.setApiVideoUrl(videoUrl);
                        feedVideoCreateParam.setApiDuration(videoDuration);
                        sendVideoFeed(feedVideoCreateParam, currentRoleId);
                    }

                    @Override
                    public void onFailure(boolean clientException, PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        showSendFeedError(currentRoleId);
                    }
                });
            }
        } else {
            // A local video takes the two-step path, which uses thumbnailUrl rather than
            // videoImageUrl as the cover.
            uploadVideo(currentRoleId, videoUrl, thumbnailUrl, videoDuration);
        }
    }

    //先上传缩略图，再上传视频
    private void uploadVideo(final long roleId, final String videoPath, final String thumbnailPath, final long duration) {
        // The thumbnail upload must finish first, because its server URL is passed into the video
        // upload step and stored in the param there.
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, thumbnailPath, BaseUtils.generateUniqueKey(roleId), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String localFilePath, String serverUrl) {
                _uploadVideo(roleId, videoPath, serverUrl, duration);
            }

            @Override
            public void onFailure(boolean clientException, PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                showSendFeedError(roleId);
            }
        });
    }

    private void _uploadVideo(final long roleId, final String videoPath, final String thumbUrl, final long duration) {
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_VIDEO, videoPath, BaseUtils.generateUniqueKey(roleId), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String localFilePath, String serverUrl) {
                // Records which local file a server URL came from, so the uploaded video can be
                // matched to its local copy.
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localFilePath);
                feedVideoCreateParam.setApiVideoImage(thumbUrl);
                feedVideoCreateParam.setApiVideoUrl(serverUrl);
                // duration comes from the int videoDuration, so casting it back to int loses
                // nothing.
                feedVideoCreateParam.setApiDuration((int) duration);
                sendVideoFeed(feedVideoCreateParam, roleId);
            }

            @Override
            public void onFailure(boolean clientException, PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                showSendFeedError(roleId);
            }
        });
    }

    //发送视频feed给appserver
    private void sendVideoFeed(final FeedVideoCreateParam param, final long currentRoleId) {
        // The request body is built from every entry of param.getParams(), followed by the role
        // id.
        RequestParams requestParams = new RequestParams(param.getRestUrl());
        for (Map.Entry<String, String> entry : param.getParams().entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        // The feed's own token is sent as a bearer Authorization header.
        requestParams.addHeader("Authorization", "bearer " + param.getToken());
        requestParams.addHeader("User-Agent", BaseUtils.getUserAgent());
        requestParams.addBodyParameter("baseRoleId", String.valueOf(currentRoleId));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Any exception thrown while parsing or reading the response is logged and
                // reported as a send failure, as is a response with isSuccess false.
                try {
                    FeedCreateResponse response = MyGsonUtils.fromJson(result, FeedCreateResponse.class);
                    if (response.isSuccess()) {
                        // The server assigns the feed id; it is passed on with the uploaded URLs
                        // so the local feed entry can be updated.
                        sendSuccess(response.getFeedId(), param.getApiVideoUrl(), param.getApiVideoImage(), currentRoleId);
                        BaseUtils.notifySendSuccess(true);
                        LocalBroadcastUtils.notifyMePageDataChanged();
                    } else {
                        showSendFeedError(currentRoleId);
                    }
                } catch (Exception e) {
                    Logger.err("sendVideoFeed", e.getMessage());
                    showSendFeedError(currentRoleId);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or HTTP errors take the same failure path; cancellation and finish need
                // no action here.
                showSendFeedError(currentRoleId);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Marks the local feed as not sent, with server id 0 because none was assigned, and announces
     * the failure.
     */
    private void showSendFeedError(long roleId) {
        LocalBroadcastUtils.sendFeedFailure(feedId);
        FeedHandler.updateFeedSendingStatus(false, feedId, 0, roleId);
        BaseUtils.notifySendSuccess(false);
    }

    /**
     * Replaces the local feed's media with the server URLs and stores the server id against the
     * local feedId.
     */
    private void sendSuccess(long feedServerId, String apiVideoUrl, String apiVideoImage, long currentRoleId) {
        LocalBroadcastUtils.updateLocalFeed(feedId, feedServerId, apiVideoUrl, apiVideoImage);
        FeedHandler.updateFeedSendingStatus(true, feedId, feedServerId, currentRoleId);
        BaseUtils.notifySendSuccess(true);
    }
}
