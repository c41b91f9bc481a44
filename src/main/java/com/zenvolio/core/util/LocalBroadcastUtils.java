/*
 * Sends in-process broadcasts through LocalBroadcastManager on the application context, so only
 * receivers in this app registered for the same action string get them. Objects are passed as Gson
 * JSON strings via MyGsonUtils. Three methods share the ACTION_FEED_LIST_UPDATE_LOCAL_FEED action
 * and differ in the is_success flag and in which extras are present, so a receiver has to check
 * the flag and handle missing keys.
 */
package com.zenvolio.core.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.ArrayList;

/**
 * Description: 发送本地广播
 */

public class LocalBroadcastUtils {

    /**
     * 发送视频加锁通知
     */
    public static void notifyVideoLockChanged() {
        // Action strings are literals, so a receiver must register exactly the same text,
        // including the LocalBroadcastUtils. prefix.
        Intent intent = new Intent("LocalBroadcastUtils.VIDEO_LOCK_UPDATE");
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
    }


    /**
     * 通知我 页数据刷新
     */
    public static void notifyMePageDataChanged() {
        Intent intent = new Intent("LocalBroadcastUtils.ACTION_PROFILE_UPDATE");
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * 通知刷新左侧侧边栏界面数据
     */
    public static void notifySlidingMenuLeftPageDataChanged() {
        LocalBroadcastManager.getInstance(BaseApplication.getContext())
                .sendBroadcast(new Intent("LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_UPDATE"));
    }

    /**
     * 通知侧边栏切换本圈
     *
     * @param role 此本圈对应的 role
     */
    public static void notifySlidingMenuLeftPageChangeRole(UserRole role) {
        Intent i = new Intent("LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_CHANGE_ROLE");
        // The role travels as a JSON string under "obj", and the receiver has to parse it back
        // into a UserRole.
        i.putExtra("obj", MyGsonUtils.toJson(role));
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(i);
    }

    /**
     * 通知左侧侧滑栏加入新圈
     */
    public static void notifySlidingMenuLeftPageJoinIn() {
        Intent i = new Intent("LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_JOIN_WORLD");
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(i);
    }

    /**
     * 刷新 feed 列表
     */
    public static void refreshFeedList(Bundle bundle) {
        Intent intent = new Intent("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE");
        // Every mapping in the given bundle is copied onto the intent as an extra.
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * 添加转发本地feed
     */
    public static void addForwardLocalFeed(MyFeed feed) {
        Intent intent = new Intent("LocalBroadcastUtils.ACTION_FEED_LIST_REPOST_FEED");
        // The feed is sent as JSON text under "feed_string", not as a Parcelable.
        intent.putExtra("feed_string", MyGsonUtils.toJson(feed));
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * 更新 feed 发送成功状态
     *
     * @param id 本地 feed 的 id
     * @param newId  服务器返回的 id
     * @param imageUrls feed 图片 url 的集合，没有则为 null
     */
    public static void updateLocalFeed(long id, long newId, ArrayList<String> imageUrls) {
        Intent intent = new Intent("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED");
        intent.putExtra("is_success", true);
        intent.putExtra("id", id);
        intent.putExtra("new_id", newId);
        // When imageUrls is null, extra_image_url is left out entirely, so receivers find no key
        // rather than an empty list.
        if(imageUrls != null) {
            intent.putStringArrayListExtra("extra_image_url", imageUrls);
        }
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * 上传视频成功，更新feed列表, 通知更改本地 feed
     *
     * @param id            本地feed id
     * @param newId         服务器返回的 feed id
     * @param videoUrl      视频 url
     * @param videoThumbUrl 视频缩略图 url
     */
    public static void updateLocalFeed(long id, long newId, String videoUrl, String videoThumbUrl) {
        Intent intent = new Intent("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED");
        intent.putExtra("is_success", true);
        intent.putExtra("id", id);
        intent.putExtra("new_id", newId);
        // Unlike the image variant, both video extras are always put, even when they are null.
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("video_thumb_url", videoThumbUrl);
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * 发送失败，更新 feed 状态
     *
     * @param id 本地 feed 的 id
     */
    public static void sendFeedFailure(long id) {
        Intent intent = new Intent("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED");
        // Failure carries only the local id; new_id and the media extras are absent.
        intent.putExtra("is_success", false);
        intent.putExtra("id", id);
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
    }

    public static void notifyCouponCard() {
        // Sent with no extras; the action string alone is the signal.
        Intent intent = new Intent("LocalBroadcastUtils.ACTION_COUPON_UPDATE_LOCAL");
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
    }

}
