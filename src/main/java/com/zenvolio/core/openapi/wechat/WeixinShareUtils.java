/*
 * Wraps the WeChat SDK behind a lazily created singleton for login authorization, payment, link or
 * music sharing, single-image sharing and multi-image sharing. One IWXAPI is created on first use
 * from the app key and then reused. isWXAppInstalled() always creates it, so methods that check
 * installation first can use it directly. When WeChat is missing, most methods show the
 * is_no_weixin toast and report failure through the stored Callback or PayCallback. Multi-image
 * sharing downloads images into external storage on a worker thread and posts the result back to
 * the main thread.
 */
package com.zenvolio.core.openapi.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.ShareUtil;
import com.zenvolio.core.util.SingleMediaScanner;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信第三方信息共享.
 */
public class WeixinShareUtils {

    /**
     * Created on the first getInstance call; the synchronized accessor keeps concurrent first
     * calls from creating two instances.
     */
    private static WeixinShareUtils sInstance;

    /**
     * Created lazily from BaseUtils.getWeixinAppkey and then shared by every method.
     */
    private IWXAPI iwxapi;
    /**
     * Invoked here only when WeChat is not installed for share or shareImage; also readable
     * through getCallback().
     */
    private Callback callback;
    private PayCallback payCallback;

    private WeixinShareUtils() {
    }

    public static synchronized WeixinShareUtils getInstance() {
        if (sInstance == null) {
            sInstance = new WeixinShareUtils();//确保唯一进入
        }
        return sInstance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return this.callback;
    }

    public void setPayCallBack(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * 授权回调
     */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    /**
     * 授权微信登录
     */
    public void authToWx() {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory
                    .createWXAPI(
                            BaseApplication.getContext(),
                            BaseUtils
                                    .getWeixinAppkey(BaseApplication.getContext()));
        }
        // Registers the app key before every login request; the request asks for the
        // snsapi_userinfo scope and carries the fixed state "finger_login".
        iwxapi.registerApp(BaseUtils.getWeixinAppkey(BaseApplication
                .getContext()));
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "finger_login";
        iwxapi.sendReq(req);
    }

    /**
     * 授权微信登录
     */
    public void authToWx(String state) {
        // Unlike authToWx(), this overload does not call registerApp before sending; the caller's
        // state value goes with the request.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory
                    .createWXAPI(
                            BaseApplication.getContext(),
                            BaseUtils
                                    .getWeixinAppkey(BaseApplication.getContext()));
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        iwxapi.sendReq(req);
    }


    public void openWxApp() {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory
                    .createWXAPI(BaseApplication.getContext(),
                            BaseUtils.getWeixinAppkey(BaseApplication
                                    .getContext()));
        }
        iwxapi.openWXApp();
    }

    /**
     * Sends a prepared PayReq only when WeChat is installed, registering the app key first; any
     * exception from registering or sending is caught and ignored, so no callback fires in that
     * case.
     */
    public void sendPay(PayReq req) {
        boolean isInstall = isWXAppInstalled();
        if (isInstall) {
            try {
                iwxapi.registerApp(BaseUtils.getWeixinAppkey(BaseApplication
                        .getContext()));
                iwxapi.sendReq(req);
            } catch (Exception e) {

            }
        } else {
            // Without WeChat, the pay callback gets -1 before the toast is shown.
            if (payCallback != null) {
                payCallback.call(-1);
            }
            BaseUtils.showToast(BaseApplication.getContext(),
                    BaseApplication.getContext().getString(R.string.is_no_weixin));
        }
    }

    public void share(String webpageUrl, String title, String description, Bitmap bmp, int scene) {
        share(webpageUrl, title, description, bmp, scene, null);
    }

    /**
     * 第三方app和微信通信
     *
     * @param scene 0 发送到聊天界面   1 发送到朋友圈
     */
    public void share(String webpageUrl, String title, String description, Bitmap bmp, int scene, String musicDataUrl) {
        boolean isInstall = isWXAppInstalled();
        if (isInstall) {
            try {
                WXMediaMessage msg = new WXMediaMessage();
                // A thumbnail is attached only when a bitmap is given; it is JPEG-compressed to at
                // most 32 KB and is null if that limit cannot be reached.
                if(bmp != null){
                    msg.thumbData = compressBitmapToByteArray(bmp);
                }
                // A music URL switches the message from a web page to a music object, in which
                // webpageUrl becomes musicUrl.
                if (TextUtils.isEmpty(musicDataUrl)) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = webpageUrl;
                    msg.mediaObject = webpage;
                } else {
                    WXMusicObject music = new WXMusicObject();
                    music.musicUrl = webpageUrl;
                    music.musicDataUrl = musicDataUrl;
                    msg.mediaObject = music;
                }
                msg.description = description;
                // Blank or whitespace-only titles fall back to a fixed default title.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
                    msg.title = "与你分享";
                } else {
                    msg.title = title;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is "img" or "music" followed by the current time in
                // milliseconds.
                if (TextUtils.isEmpty(musicDataUrl)) {
                    req.transaction = createTransaction("img");
                } else {
                    req.transaction = createTransaction("music");
                }
                req.message = msg;
                // Scene 0 maps to the chat session; every other value maps to the timeline.
                req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                // iwxapi is non-null here because isWXAppInstalled() created it; exceptions while
                // building or sending are dropped.
                iwxapi.sendReq(req);
            } catch (Exception e) {}
        } else {
            if (callback != null) {
                callback.onFailure();
            }
            BaseUtils.showToast(BaseApplication.getContext(),
                    BaseApplication.getContext().getString(R.string.is_no_weixin));
        }
    }

    /**
     * 分享图片
     */
    public void shareImage(Bitmap bmp, Bitmap original, int scene) {
        boolean isInstall = isWXAppInstalled();
        if (isInstall) {
            // 初始化一个WXImageObject对象
            WXImageObject imageObj = new WXImageObject();
            // 初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObj;
            // The full image is JPEG-encoded at quality 40 and then recycled, as is the thumbnail
            // below, so both bitmaps must be non-null and unused by the caller afterwards.
            imageObj.imageData = bitmapToByteArray(original, false);
            original.recycle();
            // 指定自定义的缩略图
            msg.thumbData=compressBitmapToByteArray(bmp);
            bmp.recycle();
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransaction("img");
            req.message = msg;
            req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            // 调用api接口发送数据到微信
            iwxapi.sendReq(req);
        } else {
            if (callback != null) {
                callback.onFailure();
            }
            BaseUtils.showToast(BaseApplication.getContext(),
                    BaseApplication.getContext().getString(R.string.is_no_weixin));
        }
    }

    /**
     * 微信是否已安装
     */
    public boolean isWXAppInstalled() {
        // Creates the shared IWXAPI if needed, which is why the share and pay methods can call
        // iwxapi after checking installation.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(BaseApplication.getContext(),
                    BaseUtils.getWeixinAppkey(BaseApplication
                            .getContext()));
        }
        return iwxapi.isWXAppInstalled();
    }

    private String createTransaction(String type) {
        // A null type yields only the millisecond time; otherwise the type is prefixed, e.g. "img"
        // and time 123 give "img123".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * 以JPEG压缩到不超过32K, 质量降到0时返回null.
     */
    private byte[] compressBitmapToByteArray(Bitmap bmpo) {

        Bitmap bmp = bmpo;
        byte[] result = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Starts at JPEG quality 60 and lowers it by 10 while the output exceeds 32 KB. For
        // example, 50 KB at 60, 35 KB at 50 and 28 KB at 40 returns the quality-40 bytes. Reaching
        // quality 0 returns null, so at most six encodings (60 down to 10) are tried.
        int quality = 60;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, os);
        do {
            float size = os.size() / (float) 1024;
            if (size > 32) {
                // The stream is reset so each attempt is measured on its own rather than appended
                // to the last one.
                os.reset();
                quality -= 10;
                if (quality == 0) {
                    return null;
                }
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, os);
            } else {
                result = os.toByteArray();
                break;
            }
        } while (true);
        return result;
    }


    /**
     * Encodes at a fixed JPEG quality of 40 with no size limit; needRecycle frees the bitmap after
     * encoding, so it must not be used afterwards.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("WeixinShareUtils", "bitmapToByteArray  length " + result.length);
        return result;
    }


    /**
     * 微信多图分享
     */
    public void shareImages(int position, final SuperActivity mContext, final String[] stringItem,
                            final String text, final Callback callback) {

        // The Callback parameter, not the stored field, receives the result; when WeChat is
        // missing, only a toast is shown.
        boolean isInstall = isWXAppInstalled();
        if (!isInstall) {
            BaseUtils.showToast(
                    BaseApplication.getContext(),
                    BaseApplication.getContext().getString(
                            R.string.is_no_weixin));
            return;
        }
        // Downloading runs on a new thread because saveImageToSdCard opens network connections and
        // writes files; everything touching the activity or callback is posted back to the main
        // looper.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<File> files = new ArrayList<>();
                    // Images are fetched one after another in array order; a failed download adds
                    // null rather than stopping the loop.
                    for (int i = 0; i < stringItem.length; i++) {
                        File file = saveImageToSdCard(mContext, stringItem[i]);
                        files.add(file);
                    }
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<Uri> list = new ArrayList<>();
                            for(File file:files){
                                // failed downloads leave null entries
                                if (file != null) {
                                    list.add(Uri.fromFile(file));
                                }
                            }
                            // Progress is dismissed and failure reported only when every download
                            // failed; otherwise the files found are shared and success is
                            // reported.
                            if (list.isEmpty()) {
                                mContext.dismissProgress();
                                if (callback != null) {
                                    callback.onFailure();
                                }
                                return;
                            }
                            ShareUtil.sendMoreImage(mContext,  list,text);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception escaping the loop, such as one from a null stringItem, is
                    // reported as failure on the main thread.
                    e.printStackTrace();
                    LogUtils.e("WeixinShareUtils", e.getMessage());
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mContext.dismissProgress();
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    });
                }
            }
        });
        thread.start();
    }



    /**
     * Counts files created in this process; it starts at 0, so names restart at iv_share_1.jpg in
     * each new process.
     */
    public static int imageIndex;
    /**
     * Prefix for the file names built in createStableImageFile.
     */
    public static String IMAGE_NAME = "iv_share_";
    /**
     * Downloads the image at url, decodes it and writes it as PNG into a file from
     * createStableImageFile, then runs a SingleMediaScanner on it. Any exception, including a
     * failed decode that leaves bitmap null, makes it return null.
     */
    public static final File saveImageToSdCard(Context context, String url) {
        boolean status = false;
        File imgFile = null;
        try {
            imgFile = createStableImageFile(context);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
            FileOutputStream out = new FileOutputStream(imgFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (status) {
            new SingleMediaScanner(context, imgFile);
            return imgFile;
        } else {
            return null;
        }
    }

    /**
     * Each call increments imageIndex and names a new file in the external storage DCIM directory;
     * for example, the third call gives iv_share_3.jpg. It builds the File object but writes
     * nothing. It also broadcasts a scan request for the path and asks MediaStore to insert it,
     * only printing any FileNotFoundException.
     */
    public static File createStableImageFile(Context context) {
        File imageFile = null;
        String imageFileName = IMAGE_NAME;
        imageIndex++;
        imageFileName = imageFileName + imageIndex + ".jpg";
        File parentFile = Environment.getExternalStorageDirectory();
        String storageDir = parentFile.getAbsolutePath() + "/DCIM";
        imageFile = new File(storageDir, imageFileName);
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse(imageFile.getAbsolutePath())));
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    imageFile.getAbsolutePath(), "title", "description");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return imageFile;
    }


}
