/*
 * Shares text, an optional image and a link to the Weibo app through a plain ACTION_SEND intent,
 * and reads the share results the app sends back in an intent. A single lazily created instance
 * holds a WeiboShareAPI. That object checks whether the app is installed and turns the result
 * extras into a BaseResponse for an IWeiboHandler.Response.
 */
package com.zenvolio.core.openapi.weibo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.zenvolio.core.util.BaseUtils;

/**
 * 分享到微博：交给已安装的微博客户端（系统分享意图），未安装时提示
 */
public class WeiboShareUtils {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static WeiboShareUtils instance;
    private final WeiboShareAPI weiboShareAPI = new WeiboShareAPI();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized WeiboShareUtils getInstance() {
        if (instance == null) {
            instance = new WeiboShareUtils();
        }
        return instance;
    }

    public WeiboShareAPI getWeiboShareAPI() {
        return weiboShareAPI;
    }

    public void share(Context context, String title, String desc, Bitmap thumb, String link) {
        // Without the app installed, a toast is shown and no intent is sent.
        if (!weiboShareAPI.isWeiboAppInstalled(context)) {
            BaseUtils.showToast(context, "您还没有安装微博客户端");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEIBO_PACKAGE);
        // The text is title, description and link joined by spaces, with a null description or
        // link treated as empty; for example, "Hi", null, "u" gives "Hi  u".
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + (desc == null ? "" : desc) + " " + (link == null ? "" : link));
        intent.setType("text/plain");
        if (thumb != null) {
            // The bitmap is saved to the media store so it can be attached by URI; if saving
            // returns null, the share stays text only.
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), thumb, title, desc);
            if (path != null) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                intent.setType("image/*");
            }
        }
        // NEW_TASK lets a context that is not an activity start the share.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 微博客户端的状态与分享结果
     */
    public static class WeiboShareAPI {

        public boolean isWeiboAppInstalled(Context context) {
            try {
                // The lookup succeeds only when the package is installed; flags 0 asks for no
                // extra info.
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * 分享结果由微博客户端回传到 onNewIntent
         * @return true 意图中带有分享结果
         */
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            // Returns false for intents without the errcode extra, so any intent can be passed in;
            // handler must be non-null once that extra is present.
            if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) return false;
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra("_weibo_resp_errcode", -1);
            response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
            response.reqPackageName = intent.getStringExtra("_weibo_appPackage");
            handler.onResponse(response);
            return true;
        }
    }
}
