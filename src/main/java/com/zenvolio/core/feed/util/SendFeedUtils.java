/*
 * Resends a stored feed post by its type: type 1 text is posted directly, type 2 images are
 * compressed and uploaded one at a time to OSS before the post, and type 3 video is passed to a
 * FeedPublishUtils thread, after a Wi-Fi warning when not on Wi-Fi. The isReSend flag makes a
 * second sendFeed on the same instance return early until a response, error, upload failure,
 * cancel or commitVideo clears it. pathMap remembers which local images already have server URLs,
 * so a retry on this instance skips them. After a successful post, the in-memory feed and its
 * database row get the server id on a background task.
 */
package com.zenvolio.core.feed.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.FeedHandler;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.FeedCreateResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedImageCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedTextCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedVideoCreateParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发现 重发 动态
 */

public class SendFeedUtils {

    /**
     * Used to show the Wi-Fi dialog, run API requests and look up the current user role through
     * getBindIid().
     */
    private SuperActivity activity;
    /**
     * True while a send is in progress; every success, error, failure and cancel path resets it so
     * the user can try again.
     */
    private boolean isReSend;
    /**
     * The feed last passed to sendFeed; the background database updates compare their feedId
     * against this object's current id.
     */
    private MyFeed feed;
    /**
     * Maps an original local image path to its uploaded server URL; it lives as long as this
     * instance, so images that uploaded before a failure are not uploaded again on retry.
     */
    private HashMap<String,String> pathMap;

    public SendFeedUtils(SuperActivity activity){
        this.activity = activity;
        pathMap = new HashMap<>();
    }

    /**
     * 发送动态
     */
    public void sendFeed(MyFeed myFeed) {
        // A call made while an earlier send is still running is dropped silently rather than
        // queued.
        if (isReSend) {
            return;
        }
        isReSend = true;
        //执行动态发送逻辑
        this.feed = myFeed;
        // Feed types: 1 is text, 2 is text with images, 3 is text with video.
        switch (myFeed.getFeedType()) {
            case 1:
                final FeedTextCreateParam p = new FeedTextCreateParam(BaseApplication.getAccessToken());
                p.setApiSource(myFeed.getSource());
                p.setApiIsBelongClub(myFeed.isBelongClub());
                Location location = null;
                // The location is stored as a JSON string; it is parsed only when present, and its
                // double coordinates are narrowed to float for the request.
                if (myFeed.getLocation() != null) {
                    location = MyGsonUtils.gson.fromJson(myFeed.getLocation(), Location.class);
                }
                if (location != null) {
                    p.setApiLat((float) location.latitude);
                    p.setApiLng((float) location.longitude);
                    p.setLoc(location.address);
                }
                p.setApiBelongId(myFeed.getFeedBelongId());
                p.setApiPhoneType(myFeed.getPhoneType());

                // The feed content is JSON too; only its text field is sent for a text post.
                FeedContentText feedContentText = MyGsonUtils.gson.fromJson(myFeed.getFeedContent(), FeedContentText.class);
                p.setApiFeedContent(feedContentText.getText());
                sendTextFeed(p, myFeed.getFeedId());
                break;

            case 2:
                FeedImageCreateParam p1 = new FeedImageCreateParam(BaseApplication.getAccessToken());
                p1.setApiSource(myFeed.getSource());
                p1.setApiIsBelongClub(myFeed.isBelongClub());
                Location location1 = null;
                if (myFeed.getLocation() != null) {
                    location1 = MyGsonUtils.gson.fromJson(myFeed.getLocation(), Location.class);
                }
                if (location1 != null) {
                    p1.setApiLat((float) location1.latitude);
                    p1.setApiLng((float) location1.longitude);
                    p1.setLoc(location1.address);
                }
                p1.setApiBelongId(myFeed.getFeedBelongId());
                p1.setApiPhoneType(myFeed.getPhoneType());
                FeedContentImage feedContentImage = MyGsonUtils.gson.fromJson(myFeed.getFeedContent(), FeedContentImage.class);
                p1.setApiFeedContent(feedContentImage.getText());
                // The image post is not sent here; it is sent from the upload chain once every
                // image has a server URL.
                uploadImage(p1, feedContentImage.getImages(), myFeed.getFeedId());
                break;

            case 3:
                // On a non-Wi-Fi connection, the choice is left to the dialog: cancel clears
                // isReSend, and continue goes on to commitVideo.
                if (!Connectivity.isConnectedWifi()) {
                    final TextDialog dialog = new TextDialog().create(activity);
                    dialog.setTitle("当前未连接Wifi网络，建议连接Wifi网络后重新发送，否则将可能导致发送缓慢" +
                            "以及带来额外的流量费用损失");
                    dialog.addButton("取消发送", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // 取消后允许再次发送
                            isReSend = false;
                        }
                    });
                    dialog.addButton("仍然发送", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // commitVideo itself clears isReSend, so the continue button does not
                            // need to.
                            commitVideo(myFeed);
                        }
                    });

                } else {
                    commitVideo(myFeed);
                }

                break;

        }
    }

    /**
     * 重新发送
     */
    private void sendTextFeed(FeedTextCreateParam p, final long feedId) {
        ApiRequest<FeedCreateResponse> request = new ApiRequest<>(p, new MyResponseListener<FeedCreateResponse>(activity) {
            @Override
            public void onResponse(FeedCreateResponse response) {
                super.onResponse(response);
                isReSend = false;
                // isReSend is cleared before the success check, so both outcomes allow another
                // attempt.
                if (response.isSuccess()) {
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    // The three-argument overload only swaps the local id for the server id and
                    // clears the local and failure flags; the text content is kept as stored.
                    replaceLocalFeedIdWithNewIdAsync(feedId,response.getFeedId(),true);
                    BaseUtils.notifySendSuccess(true);
                }else {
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
        activity.executeRequest(request, false);
    }

    // 上传图片
    private void uploadImage(final FeedImageCreateParam p, String[] images, final long feedId) {
        if (images == null || images.length == 0) {
            return;
        }
        // The list is copied into an ArrayList because the fixed-size list from Arrays.asList does
        // not support the iterator remove below.
        List<String> list = new ArrayList<>(Arrays.asList(images));
        final JSONArray array = new JSONArray();
        // Already uploaded images are moved out of the list and their URLs go into the array
        // first. For [a, b, c] with only b in pathMap, the array starts as [urlB] and the list
        // becomes [a, c].
        for (Iterator<String> it = list.iterator(); it.hasNext();){
            String key = it.next();
            String url = pathMap.get(key);
            if (url != null){
                array.put(url);
                it.remove();
            }
        }
        // If every image was uploaded on an earlier try, the post goes out at once with no
        // compression or upload.
        if (list.size() == 0){
            p.setApiImages(array.toString());
            sendImageFeed(p, feedId);
            return;
        }
        images = new String[list.size()];
        list.toArray(images);
        // Only the images still without a URL are compressed; the callback returns the compressed
        // paths together with their original paths.
        BitmapCompressUtils.compressImage(images, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] files, final String[] originFiles) {
                _uploadImage(p,originFiles,files,0,feedId,array);
            }
        });
    }

    /**
     * Uploads one image per call and starts the next from the success callback, so uploads run
     * strictly in order and each URL is appended to the shared array in that order. The same
     * position is read from originFiles and compressFiles.
     */
    private void _uploadImage(final FeedImageCreateParam p, final String[] originFiles,
                              final String[] compressFiles, final int position, final long feedId,
                              final JSONArray array){
        // The object key is generated from the current user role id, so each upload gets its own
        // key.
        OSSManager.uploadFile(BaseApplication.getUserId_2(),OSSManager.FILE_TYPE_IMAGE,
                compressFiles[position], BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String localPath, String url) {
                // The compressed copy is no longer needed once the upload has succeeded.
                BaseUtils.deleteFileIfIsCompressedImageFile(localPath);
                // Keyed by the original path, not the compressed one, because uploadImage looks up
                // the original paths on a retry.
                pathMap.put(originFiles[position],url);
                setupServerUrlLocalPathRelationshipAsync(url,originFiles[position]);
                array.put(url);
                // With the list [a, c], position 0 uploads a, then position 1 uploads c; after c
                // the array is [urlB, urlA, urlC] and the post is sent.
                if (position + 1 < compressFiles.length){
                    _uploadImage(p,originFiles,compressFiles,position + 1,feedId,array);
                }else{
                    p.setApiImages(array.toString());
                    sendImageFeed(p, feedId);
                }
            }

            @Override
            public void onFailure(boolean b, PutObjectRequest request, ClientException e, ServiceException serviceException) {
                // The chain stops here, and the later images are not uploaded; URLs already stored
                // in pathMap are reused on the next sendFeed.
                BaseUtils.deleteFileIfIsCompressedImageFile(compressFiles[position]);
                isReSend = false;
                BaseUtils.showToast(BaseApplication.getContext(), "发送失败，请重新发送!");
            }
        });
    }

    /**
     * 图片动态提交服务器
     */
    private void sendImageFeed(final FeedImageCreateParam p, final long feedId) {
        ApiRequest<FeedCreateResponse> request = new ApiRequest<>(p, new MyResponseListener<FeedCreateResponse>(activity) {

            @Override
            public void onResponse(FeedCreateResponse response) {
                super.onResponse(response);
                isReSend = false;
                if (response.isSuccess()) {
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    //更新数据库数据
                    ArrayList<String> imgs = new ArrayList<>();
                    try {
                        // The image URLs are read back from the request parameter so the stored
                        // feed content can point at the server copies.
                        JSONArray array = new JSONArray(p.getApiImages());
                        for (int i = 0; i < array.length(); i++) {
                            imgs.add(array.optString(i));
                        }
                    } catch (JSONException e) {
                        // On a parse error imgs keeps only the entries read before the error; an
                        // empty list leaves the stored image list unchanged.
                        e.printStackTrace();
                    }
                    // The video arguments are null because only the image list changes for this
                    // feed type.
                    replaceLocalFeedIdWithNewIdAsync(feedId,response.getFeedId(),true,null,null,imgs);
                    BaseUtils.notifySendSuccess(true);
                }else{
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
        activity.executeRequest(request, false);
    }


    /**
     * 视频动态提交服务器
     */
    private void commitVideo(MyFeed feed) {
        FeedContentVideo video = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentVideo.class);
        FeedVideoCreateParam params = new FeedVideoCreateParam(BaseApplication.getAccessToken());
        params.setApiPhoneType(feed.getPhoneType());
        params.setApiBelongId(feed.getFeedBelongId());

        if (feed.getLocation() != null) {
            Location mLocation = MyGsonUtils.gson.fromJson(feed.getLocation(), Location.class);
            if (mLocation != null) {
                params.setApiLat((float) mLocation.latitude);
                params.setApiLng((float) mLocation.longitude);
                params.setLoc(mLocation.address);
            }
        }

        params.setApiIsBelongClub(feed.isBelongClub());
        params.setApiFeedContent(video.getText());

        // 发布动态的缩略图，利用本地路径
        String path = null;
        // A video path that does not start with http is treated as a local file: its thumbnail is
        // taken from the file and saved under a name built from the current time. For a remote
        // URL, path stays null.
        if (!video.getVideoUrl().startsWith("http")) {
            Bitmap bm = VideoThumbBitmapUtils.getVideoThumbnail(video.getVideoUrl(), 1);
            String filename = "" + CommonDateUtils.getCurrentTime();
            path = ImageBmUtils.saveBitmap(filename, bm);
        }

        // The flag is cleared before the publish thread starts, so this instance does not wait for
        // the video upload to finish.
        isReSend = false;
        // The new thread gets the old feed id, the request parameters, the video and thumbnail
        // sources, the duration in whole units, the local thumbnail path and the user role id.
        new Thread(new FeedPublishUtils(feed.getFeedId(), params, video.getVideoUrl(), video.getVideoImage(),
                (int) video.getDuration(), path, BaseApplication.getCurrentUserRole(activity.getBindIid()).getId())).start();
    }

    /**
     * 更新数据库发送状态
     * @param feedId 本次发送的动态ID
     */
    private void replaceLocalFeedIdWithNewIdAsync(final long feedId,final long newFeedId,final boolean isSendingSuccess){
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // The update happens only if the tracked feed still has the id this send started
                // with; if the id was already replaced, or a later sendFeed changed the feed,
                // nothing is written.
                if (SendFeedUtils.this.feed.getFeedId() == feedId){
                    if (isSendingSuccess) {
                        SendFeedUtils.this.feed.setLocalFeed(false);
                        SendFeedUtils.this.feed.setFeedId(newFeedId);
                        SendFeedUtils.this.feed.setSendingFailure(false);
                    }else{
                        SendFeedUtils.this.feed.setSendingFailure(true);
                    }
                    // The row is found by the old local id, and the feed object now carries the
                    // server id and the flags set just above.
                    FeedHandler.updateFeedSendingStatus(feedId, SendFeedUtils.this.feed,
                            BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(),0);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {

            }
        });
    }

    /**
     * 更新数据库发送状态
     * @param feedId 本次发送的动态ID
     */
    private void replaceLocalFeedIdWithNewIdAsync(final long feedId,
                                                  final long newFeedId,
                                                  final boolean isSendingSuccess,
                                                  final String videoUrl,
                                                  final String videoThumbnailUrl,
                                                  final ArrayList<String> imgs
    ){
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                if (SendFeedUtils.this.feed.getFeedId() == feedId){
                    if (isSendingSuccess) {
                        SendFeedUtils.this.feed.setLocalFeed(false);
                        SendFeedUtils.this.feed.setFeedId(newFeedId);
                        SendFeedUtils.this.feed.setSendingFailure(false);
                        // Content is rewritten only when there is stored content to parse;
                        // otherwise only the id and flags change.
                        if (!TextUtils.isEmpty(SendFeedUtils.this.feed.getFeedContent())) {
                            if (SendFeedUtils.this.feed.getFeedType() == 2 &&
                                    imgs != null && imgs.size() > 0){
                                FeedContentImage feedContentImage = MyGsonUtils.fromJson(
                                        SendFeedUtils.this.feed.getFeedContent(),
                                        FeedContentImage.class
                                );
                                // The stored image list is replaced with the server URLs, in the
                                // order they were sent with the post.
                                feedContentImage.setImages(imgs.toArray(new String[imgs.size()]));
                                SendFeedUtils.this.feed.setFeedContent(MyGsonUtils.toJson(feedContentImage));
                            }
                            if (SendFeedUtils.this.feed.getFeedType() == 3){
                                FeedContentVideo feedContentVideo = MyGsonUtils.fromJson(
                                        SendFeedUtils.this.feed.getFeedContent(),
                                        FeedContentVideo.class
                                );
                                // Video fields are replaced only by non-empty values, so a null
                                // argument keeps the stored local path.
                                if (!TextUtils.isEmpty(videoUrl)){
                                    feedContentVideo.setVideoUrl(videoUrl);
                                }
                                if (!TextUtils.isEmpty(videoThumbnailUrl)){
                                    feedContentVideo.setVideoImage(videoThumbnailUrl);
                                }
                                SendFeedUtils.this.feed.setFeedContent(MyGsonUtils.toJson(feedContentVideo));
                            }
                        }
                    }else{
                        SendFeedUtils.this.feed.setSendingFailure(true);
                    }
                    FeedHandler.updateFeedSendingStatus(feedId, SendFeedUtils.this.feed,
                            BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(),0);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {

            }
        });
    }

    //建立服务器地址和本地地址的映射关系
    private void setupServerUrlLocalPathRelationshipAsync(final String url,final String localPath){
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // Saves the server URL to local path link in the database on a background task so
                // the upload callback does not block.
                CommonHandler.setupServerUrlLocalPathRelationship(url,localPath);
                return null;
            }
        });
    }

}
