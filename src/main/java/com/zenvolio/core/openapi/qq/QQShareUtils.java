/*
 * Builds the parameter Bundle for the QQ SDK and sends a share either to a QQ friend or to QZone.
 * Each short overload passes a null audio URL to the full one. The full method fills in title,
 * link, summary and an image, and picks req_type from whether audio is given. It also substitutes
 * a no-op listener when none is passed and creates a Tencent instance from the qq_key string
 * resource on every call. Both full methods need a live Activity, because its resources supply the
 * key and the SDK receives it.
 */
package com.zenvolio.core.openapi.qq;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.util.BaseUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareUtils {
    /**
     * 分享到qq好友
     *
     * @param activity
     * @param targetUrl   目标链接地址 不能为空
     * @param title       标题
     * @param imageUrl    图片地址
     * @param summary     描述
     * @param listener
     */
    public static void shareToQQ(Activity activity, String targetUrl,
                                 String title, String imageUrl,String imageLocalPath, String summary, IUiListener listener) {
        // A null audio URL makes the full overload send req_type 1 with no audio_url.
        shareToQQ(activity, targetUrl, title, imageUrl,imageLocalPath, summary, listener, null);
    }

    /**
     * 分享到qq好友
     *
     * @param activity
     * @param targetUrl   目标链接地址 不能为空
     * @param title       标题
     * @param imageUrl    图片地址
     * @param summary     描述
     * @param listener
     * @param audioUrl    音频地址
     */
    public static void shareToQQ(Activity activity, String targetUrl,
                                 String title, String imageUrl,String imageLocalPath, String summary,
                                 IUiListener listener, String audioUrl) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);
        // A local image path takes precedence; imageUrl is used only when imageLocalPath is null
        // or empty.
        if (!TextUtils.isEmpty(imageLocalPath)) {
            params.putString("imageLocalUrl", imageLocalPath);
        } else {
            params.putString("imageUrl",
                    TextUtils.isEmpty(imageUrl) ? "http://" : BaseUtils.transformImageUrl(imageUrl, 50.0F, 50.0F));
        }
        // req_type is 1 without audio; with audio it is 2 and audio_url is added.
        if (TextUtils.isEmpty(audioUrl)) {
            params.putInt("req_type", 1);
        } else {
            params.putString("audio_url", audioUrl);
            params.putInt("req_type", 2);
        }
        // The SDK call always receives a listener; this one ignores every result.
        if (listener == null) {
            listener = new IUiListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Object arg0) {
                }

                @Override
                public void onError(UiError arg0) {
                }
            };
        }
        // A new Tencent instance is created for each share, keyed by the qq_key resource and the
        // application context.
        Tencent mTencent = Tencent.createInstance(activity.getResources().getString(R.string.qq_key), BaseApplication.getContext());
        mTencent.shareToQQ(activity, params, listener);
    }

    /**
     * 分享到qq空间
     *
     * @param activity
     * @param targetUrl   目标链接地址 不能为空
     * @param title       标题
     * @param imageUrl    图片地址
     * @param summary     描述
     * @param listener
     */
    public static void shareToQZone(Activity activity, String targetUrl,
                                    String title, String imageUrl,String imageLocalPath, String summary, IUiListener listener) {
        shareToQZone(activity, targetUrl, title, imageUrl,imageLocalPath, summary, listener,null);
    }

    /**
     * 分享到qq空间
     *
     * @param activity
     * @param targetUrl   目标链接地址 不能为空
     * @param title       标题
     * @param imageUrl    图片地址
     * @param summary     描述
     * @param listener
     * @param audioUrl    音频地址
     */
    public static void shareToQZone(Activity activity, String targetUrl,
                                    String title, String imageUrl,String imageLocalPath, String summary, IUiListener listener,
                                    String audioUrl) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);
        if (!TextUtils.isEmpty(imageLocalPath)) {
            params.putString("imageLocalUrl", imageLocalPath);
        } else {
            imageUrl = TextUtils.isEmpty(imageUrl) ? "http://" : BaseUtils.transformImageUrl(imageUrl, 50.0F, 50.0F);
            params.putString("imageUrl",imageUrl);
        }
        // Putting the list under the same "imageUrl" key replaces the single string stored above.
        // When a local path was given, the list holds the untransformed imageUrl argument, which
        // may be null.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);

        // Unlike the friend share, QZone uses req_type 1 without audio and 0 with audio.
        if (TextUtils.isEmpty(audioUrl)) {
            params.putInt("req_type", 1);
        } else {
            params.putInt("req_type", 0);
            params.putString("audio_url", audioUrl);
        }
        if (listener == null) {
            listener = new IUiListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Object arg0) {
                }

                @Override
                public void onError(UiError arg0) {
                }
            };
        }
        Tencent mTencent = Tencent.createInstance(activity.getResources().getString(R.string.qq_key), BaseApplication.getContext());
        mTencent.shareToQzone(activity, params, listener);
    }

}
