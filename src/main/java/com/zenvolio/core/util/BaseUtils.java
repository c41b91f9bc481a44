/*
 * Static helpers shared across the app's screens, grouped into a few jobs. They read manifest
 * meta-data and build the JSON device info and the user-agent string sent to the server. They
 * parse and rewrite image URLs from the cloud image service and launch the image, video and crop
 * pickers and viewers through explicit intents. They also cover toasts, the keyboard, the
 * clipboard, notifications, process state, bit-flag role checks and number or time formatting.
 * Most helpers use `BaseApplication.getContext()` as the application context; the rest take the
 * caller's Activity, Fragment or Context. The only shared state is the two static `DecimalFormat`
 * instances used by the distance and speed formatters.
 */
package com.zenvolio.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ali.aliyunshortvideo.crop.AliyunVideoCrop;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.snap.AliyunSnapVideoParam;
import com.baidu.mapapi.model.LatLng;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.LogoutAlertActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.image.imagepicker.ImagePagerActivity;
import com.zenvolio.core.image.imagepicker.ImagePickerActivity;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.websocket.api.MetallicaApi;
import com.zenvolio.core.video.activity.HttpVideoPlayActivity;
import com.zenvolio.core.video.activity.VideoPlayerActivity;
import com.zenvolio.core.video.videopicker.VideoPickerActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hashids.Hashids;

/**
 * Every member is static, and the class keeps no state except the two number formatters below.
 */
public class BaseUtils {

    /**
     * Pattern "0.00" always prints exactly two fraction digits; `getNewDouble` and `getMainDouble`
     * use it. `DecimalFormat` rounds HALF_EVEN by default, so 1.005 does not reliably become
     * "1.01".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * One-decimal pattern; `getMainDouble` uses it only for values of 100 or more.
     */
    private static DecimalFormat decimalOnlyFormat = new DecimalFormat("0.0");


    /**
     * Encodes the user id and the current time in milliseconds as a Hashids string with a fixed
     * salt, so two calls for the same user in different milliseconds give different keys.
     */
    public static String generateUniqueKey(long userId) {
        String id = new Hashids("finder-android").encode(userId, System.currentTimeMillis());
        // Hashids gives an empty string when it cannot encode the numbers, for example a negative
        // userId. In that case the key falls back to an MD5 digest of the user id and the time
        // concatenated as decimal text.
        if(TextUtils.isEmpty(id)) {
            id = MD5.getMessageDigest((String.valueOf(userId) + String.valueOf(System.currentTimeMillis())).getBytes());
        }
        return id;
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo() {
        // Passing 0 leaves out the regAccountType entry entirely.
        return getDeviceInfo(0);
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo(int registerWay) {
        // Builds a flat string map and serializes it to JSON. `HashMap` gives no key order, so the
        // server must not depend on field order.
        Map<String, String> map = new HashMap<>();
        String regNetType = "";
        // Only connection codes 1 to 4 get a label; any other code from Connectivity leaves
        // regNetType as an empty string, but the key is still sent.
        switch(Connectivity.getConnectType()) {
            case 1:
                regNetType = "WIFI";
                break;
            case 2:
                regNetType = "2G";
                break;
            case 3:
                regNetType = "3G";
                break;
            case 4:
                regNetType = "4G";
                break;
        }
        map.put("regNetType", regNetType);
        map.put("regOsVersion", "Android" + android.os.Build.VERSION.RELEASE);
        map.put("regDeviceName", android.os.Build.MODEL);
        // When registerWay is 0 the key is left out; any value other than 1, 2 or 3 still adds the
        // key with an empty string.
        if (registerWay != 0) {
            String type = "";
            switch (registerWay) {
                case 1:
                    type = "mobile";
                    break;
                case 2:
                    type = "weibo";
                    break;
                case 3:
                    type = "qq";
                    break;
            }
            map.put("regAccountType", type);
        }
        return MyGsonUtils.toJson(map);
    }

    /**
     * 获取app标识，用于http请求头
     * @return
     */
    public static String getUserAgent() {
        // The result has the form
        // android/versionName/versionCode/company_identifier/interestId/channel, for example
        // "android/2.1/21/abc/0/xyz" when the Company_InterestId meta-data is absent.
        // `getCompanyInterestId` then returns 0.
        PackageInfo packageInfo = PackageInfoUtils.getVersion(BaseApplication.getContext());
        String um = getUmengChannel(BaseApplication.getContext());
        return "android/" + packageInfo.versionName
                + "/" + packageInfo.versionCode + "/" +
                BaseApplication.getContext().getString(R.string.company_identifier) + "/" +
                getCompanyInterestId(BaseApplication.getContext()) + "/" + um;
    }

    /**
     * 获取应用名称
     * @param context
     * @return
     */
    public static String getApplicationName(Context context) {
        // Looks up the label of the app's own package through PackageManager, so it returns the
        // name from the manifest's application label.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * 是否是公司版
     * @param context
     * @return
     */
    public static boolean isCompanyVersion(Context context) {
        // Returns true only when the manifest carries a non-empty Company_Identifier meta-data
        // value. Any exception, including a missing meta-data bundle, is caught and gives false.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && !TextUtils.isEmpty(info.metaData.getString("Company_Identifier"))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取umeng渠道
     * @param context
     * @return
     */
    public static String getUmengChannel(Context context) {
        // Returns an empty string only when the lookup throws. If the UMENG_CHANNEL key is simply
        // absent, `Bundle.getString` returns null instead.
        String um = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            um = info.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return um;
    }

    /**
     * 获取公司版的圈子类型
     * @param context
     * @return
     */
    public static int getCompanyInterestType(Context context) {
        // Reads the type from a string resource rather than manifest meta-data. An empty resource
        // maps to 0, and a non-numeric value throws NumberFormatException to the caller.
        String type = context.getString(R.string.company_type);
        if (TextUtils.isEmpty(type)) {
            return 0;
        } else {
            return Integer.parseInt(type);
        }
    }

    /**
     * 获取清单文件Company_InterestId元数据
     * @return
     */
    public static long getCompanyInterestId(Context context) {
        // Returns 0 when the meta-data is missing or empty. A non-numeric value also gives 0,
        // because its NumberFormatException is caught below.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                String interestId = info.metaData.getString("Company_InterestId");
                if (!TextUtils.isEmpty(interestId)) {
                    return Long.parseLong(interestId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null when the lookup throws. The value of the Weibo_Appkey meta-data key is returned
     * as-is, which may also be null if the key is absent.
     */
    public static String getWeiboAppkey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                return info.metaData.getString("Weibo_Appkey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取清单文件Weixin_Appkey元数据
     * @return
     */
    public static String getWeixinAppkey(Context context) {
        // Same lookup as `getWeiboAppkey` but for the Weixin_Appkey key; it likewise returns null
        // when the lookup throws or the key is absent.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                return info.metaData.getString("Weixin_Appkey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否是压缩后的图片文件
     * @param path
     * @return
     */
    public static boolean isCompressedImageFile(String path) {
        // A path counts as a compressed temp image only if it contains the
        // `FileSaveDir.IMAGE_TEMP` directory name and ends with "_temp"; both conditions are
        // required. `deleteFileIfIsCompressedImageFile` relies on this check as its only guard
        // before deleting.
        if (path == null) {
            LogUtils.e("BaseUtils", "isCompressedImageFile path=null");
            return false;
        }
        if (path.contains(FileSaveDir.IMAGE_TEMP) && path.endsWith("_temp")) {
            LogUtils.e("BaseUtils", "isCompressedImageFile path=" + path + ", isCompressedImageFile=true");
            return true;
        }
        LogUtils.e("BaseUtils", "isCompressedImageFile path=" + path + ", isCompressedImageFile=false");
        return false;
    }

    /**
     * 是否由我们服务器提供服务的链接（比如图片、音视频文件）
     * @param url
     * @return
     */
    public static boolean isFingerUrl(String url){
        if (url.matches(".*\\.oss-cn-shenzhen\\.aliyuncs\\.com.*")
                || url.matches(".*\\.img-cn-shenzhen\\.aliyuncs\\.com.*")) {
            return true;
        }
        return false;
    }

    /**
     * 从path中获取文件宽高
     * @param path
     * @return 宽高对应的数组，索引0代表宽（单位是像素），索引1代表高（单位是像素）
     */
    public static int[] getWidthHeightFromPath(String path) {
        // Returns {width, height} in pixels, or null when the size cannot be found. Remote URLs
        // are parsed from their text and never downloaded; local files are decoded for their
        // bounds only.
        if (TextUtils.isEmpty(path)) {
            LogUtils.e("BaseUtils", "getWidthHeightFromPath path is empty, return null");
            return null;
        }
        int[] widthAndHeight = new int[2];
        // Only links on the recognised image hosts are parsed; any other http link returns null
        // right away.
        if (path.startsWith("http")) { //网络链接
            if (!isFingerUrl(path)) { //非由我们服务器提供服务的链接（比如图片、音视频文件）
                LogUtils.e("BaseUtils", "getWidthHeightFromPath is not finger ufl, return null");
                return null;
            }
            // For ".../a.jpg@200w_100h_1e" the text after the last '@' is "200w_100h_1e". The
            // width loop keeps the last "<digits>w" match, giving 200, and the height loop gives
            // 100 the same way.
            if (path.contains("@")) {//带有@的路径地址
                String afterAt = path.substring(path.lastIndexOf("@") + 1);
                Pattern pattern = Pattern.compile("[0-9]+w");
                Matcher matcher = pattern.matcher(afterAt);
                String width = null;
                while(matcher.find()) {
                    width = matcher.group();
                }
                if (width == null) {
                    LogUtils.e("BaseUtils", "getWidthHeightFromPath width not found, return null");
                    return null;
                }
                widthAndHeight[0] = Integer.valueOf(width.replace("w", ""));
                pattern = Pattern.compile("[0-9]+h");
                matcher = pattern.matcher(afterAt);
                String height = null;
                while(matcher.find()) {
                    height = matcher.group();
                }
                if (height == null) {
                    LogUtils.e("BaseUtils", "getWidthHeightFromPath height not found, return null");
                    return null;
                }
                widthAndHeight[1] = Integer.valueOf(height.replace("h", ""));
            } else {
                // Without '@', the size must be a ".<w>x<h>" suffix at the very end. For
                // ".../a.640x480" the match ".640x480" splits into ".640" and "480";
                // `substring(1)` drops the dot, giving 640 and 480.
                Pattern pattern = Pattern.compile("\\.[0-9]+x[0-9]+$");
                Matcher matcher = pattern.matcher(path);
                if (matcher.find()) {
                    String params = matcher.group(0);
                    String[] sizes = params.split("x");
                    widthAndHeight[0] = Integer.valueOf(sizes[0].substring(1));
                    widthAndHeight[1] = Integer.valueOf(sizes[1]);
                } else {
                    LogUtils.e("BaseUtils", "getWidthHeightFromPath width/height not found, return null");
                    return null;
                }
            }
            LogUtils.e("BaseUtils", "getWidthHeightFromPath, from finger service, width=" + widthAndHeight[0] + ", height=" + widthAndHeight[1]);
            return widthAndHeight;
        } else { //本地文件
            // A local path that does not exist falls through to the final return null.
            File file = new File(path);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, `decodeFile` reads only the header and fills
                // outWidth and outHeight without allocating pixel memory.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int width = options.outWidth;
                int height = options.outHeight;
                // A 90 or 270 degree EXIF rotation means the photo is displayed upright with its
                // stored axes swapped. A 4000x3000 image rotated 90 is therefore reported as
                // {3000, 4000}.
                int degree = ExifUtils.getFileExifRotation(Uri.fromFile(file));
                if (degree == 90 || degree == 270) {//照片是竖着的
                    //width和height的值交换
                    widthAndHeight[0] = height;
                    widthAndHeight[1] = width;
                } else {
                    widthAndHeight[0] = width;
                    widthAndHeight[1] = height;
                    LogUtils.e("BaseUtils", "getWidthHeightFromPath, from local file, width=" + widthAndHeight[0] + ", height=" + widthAndHeight[1]);
                }
                return widthAndHeight;
            }
        }
        return null;
    }
    
    /**
     * 选择视频
     * @param activity
     * @param isNeedCapture
     */
    public static void selectVideo(Activity activity, boolean isNeedCapture, int requestCode) {
        // The three-argument form passes 0 as the maximum pick size to the overload below.
        selectVideo(activity, isNeedCapture, 0, requestCode);
    }

    /**
     * 调用AliyunVideoCrop，截取某一段视频
     * @param context
     * @param fragment
     * @param code
     */
    public static void aliyunSortVideo(Activity context, Fragment fragment, int code) {
        // Builds crop and record parameters for the short-video crop screen: 25 fps, minimum video
        // duration 2000, minimum crop duration 3000 and a maximum duration of 60,000,000
        // (60*1000*1000). The resolution, ratio and sort modes are passed as the numeric codes 2.
        AliyunSnapVideoParam alivcQuVideoParam = new AliyunSnapVideoParam.Builder()
                .setFrameRate(25)
                .setGop(5)
                .setVideoBitrate(0)
                .setFilterList(null)
                .setCropMode(AliyunVideoCrop.SCALE_CROP)//设置裁剪模式
                .setVideoQuality(VideoQuality.HD) //设置视频质量
                .setResolutionMode(2) //分辨率
                .setRatioMode(2) //比例
                .setNeedRecord(true)//是否需要拍摄功能
                .setMinVideoDuration(2000)//设置短视频最短时长
                .setMaxVideoDuration(60* 1000 * 1000)//设置短视频最大时长
                .setMinCropDuration(3* 1000)//设置视频片段裁剪最小时长
                .setSortMode(2) //设置视频编辑器的排序模式
                .setCropUseGPU(false)
                .build();
        // With no fragment the activity receives the result. With a fragment, the result goes to
        // that fragment's onActivityResult. The activity is still used for the colour resource, so
        // it must not be null in either case.
        if(fragment == null){
            AliyunVideoCrop.startCropForResult(context, code, alivcQuVideoParam, context.getResources().getColor(R.color.blue));
        } else{
            AliyunVideoCrop.startCropForResult(fragment, code, alivcQuVideoParam, context.getResources().getColor(R.color.blue));
        }
    }

    /**
     * Starts the video picker for a result; isNeedCapture and maxPickSize travel as intent extras
     * read by VideoPickerActivity.
     */
    public static void selectVideo(Activity activity, boolean isNeedCapture, int maxPickSize, int requestCode) {
        Intent i = new Intent(activity, VideoPickerActivity.class);
        i.putExtra("extra_capture_long_duration", isNeedCapture);
        i.putExtra("extra_max_pick_size", maxPickSize);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Exactly one of activity or fragment is expected; activity wins when both are given. The
     * fragment path needs the fragment to be attached, because its host activity builds the intent
     * and the fragment receives the result.
     */
    private static void selectImage(Activity activity, Fragment fragment, boolean isMultiple, boolean isCrop, int maxCount, int aspectRatioX, int aspectRatioY, int requestCode) {
        Intent intent = new Intent(activity == null ? fragment.getActivity() : activity, ImagePickerActivity.class);
        intent.putExtra("extra_is_multiple", isMultiple);
        intent.putExtra("extra_is_crop", isCrop);
        // Extras are added only for positive values. A maxCount of 0 or an aspect ratio with
        // either side 0 leaves the picker's own defaults in force.
        if (maxCount > 0) {
            intent.putExtra("extra_multiple_select_max_count", maxCount);
        }
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            intent.putExtra("extra_aspect_ratio_x", aspectRatioX);
            intent.putExtra("extra_aspect_ratio_y", aspectRatioY);
        }
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The single-pick, single-crop and multi-pick entry points below differ only in the flags they
     * forward to selectImage.
     */
    public static void selectSingleImage(Activity activity, int requestCode) {
        selectImage(activity, null, false, false, 0, 0, 0, requestCode);
    }

    public static void selectSingleImageAndCrop(Activity activity, int aspectRatioX, int aspectRatioY, int requestCode) {
        selectImage(activity, null, false, true, 0, aspectRatioX, aspectRatioY, requestCode);
    }

    public static void selectSingleImageAndCrop(Fragment fragment, int aspectRatioX, int aspectRatioY, int requestCode) {
        selectImage(null, fragment, false, true, 0, aspectRatioX, aspectRatioY, requestCode);
    }

    public static void selectMultiImage(Activity activity, int maxCount, int requestCode) {
        selectImage(activity, null, true, false, maxCount, 0, 0, requestCode);
    }

    public static void selectMultiImage(Fragment fragment, int maxCount, int requestCode) {
        selectImage(null, fragment, true, false, maxCount, 0, 0, requestCode);
    }

    /**
     * 浏览多张图片
     * @param activity
     * @param smallPaths 小图地址
     * @param largePaths 大图地址
     * @param pageIndex 起始页签
     */
    public static void viewMultiImage(Activity activity, String[] smallPaths, String[] largePaths, int pageIndex, boolean canCollect) {
        // The large-image paths are required and checked before the activity starts, so a null
        // array throws without launching anything. The small paths may be null.
        Intent i = new Intent(activity, ImagePagerActivity.class);
        i.putExtra("extra_small_images_path", smallPaths);
        if(largePaths == null)
            throw new IllegalArgumentException("largePaths must not be null.");
        if (smallPaths != null) {
            for (int j=0; j<smallPaths.length; j++) {
                if (smallPaths[j] != null) {
                    if (!smallPaths[j].startsWith("http://")) {
                        LogUtils.e("viewMultiImage", "smallUrls not network url: " + "(position " + j  + ") " + smallPaths[j]);
                    }
                } else {
                    LogUtils.e("viewMultiImage", "smallUrls is null: " + "(position " + j  + ") ");
                }
            }
        }
        i.putExtra("extra_images_path", largePaths);
        i.putExtra("extra_page_index", pageIndex);
        i.putExtra("extra_can_add_to_favorites", canCollect);
        // Inside a ChatActivity whose conversation reports `isConversationFromOtherWord()`, an
        // extra flag is passed so the pager can tell it apart.
        if(activity instanceof ChatActivity){
            if(((ChatActivity)activity).isConversationFromOtherWord()){
                i.putExtra("extra_is_from_other_chat_world", true);
            }
        }
        activity.startActivity(i);
    }

    /**
     * 浏览多张图片
     * @param activity
     * @param smallPaths 小图地址
     * @param largePaths 大图地址
     * @param pageIndex 起始页签
     */
    public static void viewMultiImage(Activity activity, List<String> smallPaths, List<String> largePaths, int pageIndex, boolean canCollect) {
        // Converts both lists to arrays and delegates, so the array overload's null check on
        // largePaths and its logging still apply.
        String[] smallPathArray = smallPaths.toArray(new String[smallPaths.size()]);
        String[] largePathArray = largePaths.toArray(new String[largePaths.size()]);
        viewMultiImage(activity, smallPathArray, largePathArray, pageIndex, canCollect);
    }

    /**
     * 浏览一张图片
     * @param activity
     * @param smallPath 小图地址
     * @param largePath 大图地址
     * @param canCollect 是否可收藏
     */
    public static void viewSingleImage(Activity activity, String smallPath, String largePath, boolean canCollect) {
        // Wraps the single pair into one-element arrays and always opens the pager at index 0.
        viewMultiImage(activity, new String[]{smallPath}, new String[]{largePath}, 0, canCollect);
    }

    /**
     * 浏览多张图片，没有点击事件
     * @param activity
     * @param smallPaths 小图地址
     * @param largePaths 大图地址
     * @param pageIndex 起始页签
     */
    public static void viewMultiImageWithoutEvent(Activity activity, String[] smallPaths, String[] largePaths, int pageIndex) {
        // Same checks and extras as `viewMultiImage`, except that extra_no_event is set and no
        // favorites flag is passed.
        Intent i = new Intent(activity, ImagePagerActivity.class);
        i.putExtra("extra_small_images_path", smallPaths);
        if(largePaths == null)
            throw new IllegalArgumentException("largePaths must not be null.");
        if (smallPaths != null) {
            for (int j=0; j<smallPaths.length; j++) {
                if (smallPaths[j] != null) {
                    if (!smallPaths[j].startsWith("http://")) {
                        LogUtils.e("viewMultiImage", "smallUrls not network url: " + "(position " + j  + ") " + smallPaths[j]);
                    }
                } else {
                    LogUtils.e("viewMultiImage", "smallUrls is null: " + "(position " + j  + ") ");
                }
            }
        }
        i.putExtra("extra_images_path", largePaths);
        i.putExtra("extra_page_index", pageIndex);
        i.putExtra("extra_no_event", true);
        if(activity instanceof ChatActivity){
            if(((ChatActivity)activity).isConversationFromOtherWord()){
                i.putExtra("extra_is_from_other_chat_world", true);
            }
        }
        activity.startActivity(i);
    }

    /**
     * 播放资讯界面视频
     * @param activity
     * @param videoPath
     * @param videoThumbUrl
     * @param videoSize
     * @param canCollect
     */
    public static void toPlayVideoOfInformation(Activity activity, String videoPath, String videoThumbUrl,long videoSize, boolean canCollect) {
        // A path not starting with "http" is played as a local file, and the thumbnail, size and
        // canCollect are dropped. Remote paths always open HttpVideoPlayActivity, with canCollect
        // passed under the is_hidden_share key.
        if(!videoPath.startsWith("http")){
            toPlayVideo(activity, new File(videoPath));
        }else{
            Intent intent=new Intent(activity,HttpVideoPlayActivity.class);
            intent.putExtra("path",videoPath);
            intent.putExtra("thumbUrl",videoThumbUrl);
            intent.putExtra("video_length",videoSize);
            intent.putExtra("is_hidden_share",canCollect);
            activity.startActivity(intent);
        }
    }
    /**
     * 播放获取视频网络链接方式
     * @param activity
     * @param videoPath
     * @param videoThumbUrl
     * @param videoSize
     * @param canCollect
     */
    public static void toPlayVideo(Activity activity, String videoPath, String videoThumbUrl,long videoSize, boolean canCollect) {
        // Local paths go to the file overload. Remote paths need a thumbnail whenever canCollect
        // is true; this is checked before any intent is built.
        if(!videoPath.startsWith("http")){
            toPlayVideo(activity, new File(videoPath));
        }else{
            if(canCollect && videoThumbUrl == null)
                throw new IllegalArgumentException("when canAddToFavorites is true, thumbUrl must not be null.");
            // Paths ending in "m3u8" open HttpVideoPlayActivity without the collect or chat-world
            // extras. All other remote paths open VideoPlayerActivity.
            if(videoPath.endsWith("m3u8")){
                Intent intent=new Intent(activity,HttpVideoPlayActivity.class);
                intent.putExtra("path",videoPath);
                intent.putExtra("thumbUrl",videoThumbUrl);
                intent.putExtra("video_length",videoSize);
                activity.startActivity(intent);
            } else{
                Intent i = new Intent(activity, VideoPlayerActivity.class);
                i.putExtra("extra_url", videoPath);
                i.putExtra("video_length", videoSize);
                i.putExtra("extra_thumb_url", videoThumbUrl);
                i.putExtra("extra_can_collect", canCollect);
                if(activity instanceof ChatActivity){
                    if(((ChatActivity)activity).isConversationFromOtherWord()){
                        i.putExtra("extra_is_from_other_chat_world", true);
                    }
                }
                activity.startActivity(i);
            }
        }
    }

    /**
     * 播放网络视频，可取消点击事件
     * @param activity
     * @param videoPath
     * @param videoThumbUrl
     * @param canCollect
     * @param isNoClick 是否取消点击事件
     */
    public static void toPlayVideo(Activity activity, String videoPath, String videoThumbUrl, boolean canCollect, boolean isNoClick) {
        // Same routing as the overload above, but every remote path goes to VideoPlayerActivity
        // with the extra_no_click flag, and no video length is passed.
        if(!videoPath.startsWith("http")){
            toPlayVideo(activity, new File(videoPath));
        }else{
            if(canCollect && videoThumbUrl == null)
                throw new IllegalArgumentException("when canAddToFavorites is true, thumbUrl must not be null.");
            Intent i = new Intent(activity, VideoPlayerActivity.class);
            i.putExtra("extra_url", videoPath);
            i.putExtra("extra_thumb_url", videoThumbUrl);
            i.putExtra("extra_can_collect", canCollect);
            i.putExtra("extra_no_click", isNoClick);
            if(activity instanceof ChatActivity){
                if(((ChatActivity)activity).isConversationFromOtherWord()){
                    i.putExtra("extra_is_from_other_chat_world", true);
                }
            }
            activity.startActivity(i);
        }
    }

    /**
     * 播放本地视频
     * @param activity
     * @param videoFile
     */
    public static void toPlayVideo(Activity activity, File videoFile) {
        // Only the file path is sent; VideoPlayerActivity tells local playback apart by the
        // extra_local_path key instead of extra_url.
        Intent i = new Intent(activity, VideoPlayerActivity.class);
        i.putExtra("extra_local_path", videoFile.getPath());
        activity.startActivity(i);
    }

    /**
     * 播放本地视频
     * @param activity
     * @param videoFile
     * @param isNoClick 是否取消点击事件
     */
    public static void toPlayVideo(Activity activity, File videoFile, boolean isNoClick) {
        // Same as the overload above, plus the extra_no_click flag.
        Intent i = new Intent(activity, VideoPlayerActivity.class);
        i.putExtra("extra_local_path", videoFile.getPath());
        i.putExtra("extra_no_click", isNoClick);
        activity.startActivity(i);
    }

    /**
     * 把缩略图地址还原成原图地址（去掉@后的处理参数）
     * @param url
     * @return
     */
    public static String transformImageUrlToOriginal(String url) {
        // Strips everything from the last '@', the image-processing suffix, for example
        // ".../a.jpg@200w_100h_1e" becomes ".../a.jpg". Null gives null, and URLs outside the
        // recognised hosts come back unchanged.
        if (url == null) {
            return null;
        }
        if (!isFingerUrl(url)) {
            LogUtils.e("transformImageUrlToOriginal", "not finger url " + url);
            return url;
        }
        LogUtils.e("transformImageUrlToOriginal before", url);
        if(url.contains("@")) {
            url = url.substring(0, url.lastIndexOf("@"));
        }
        LogUtils.e("transformImageUrlToOriginal after", url);
        return url;
    }

    /**
     * 把原图地址转成高分辨率的缩略图地址
     * @param url
     * @param  width  图像宽（像素）
     * @param  height  图像高（像素）
     * @return
     */
    public static String transformImageUrl(String url, int width, int height) {
        // URLs that already contain "x-oss-process" or lie outside the recognised hosts come back
        // unchanged. Otherwise any old '@' suffix is removed and the host changes from ".oss-cn"
        // to ".img-cn". For 200 by 100 the URL then ends in "@200w_100h_1e_1c_1l_2o_1wh_90Q.jpg".
        if (url == null) {
            return null;
        }
        if(url.indexOf("x-oss-process") != -1){
            return url;
        }
        if (!isFingerUrl(url)) {
            LogUtils.e("transformImageUrl", "not finger url " + url);
            return url;
        }
        LogUtils.e("transformImageUrl before", url);
        if(url.contains("@")) {
            url = url.substring(0, url.lastIndexOf("@"));
        }
        // `replaceFirst` changes only the first ".oss-cn", so the bucket name and path after the
        // host are not touched.
        url = url.replaceFirst("\\.oss-cn", ".img-cn");
        url = url + "@" + width + "w_" + height + "h_1e_1c_1l_2o_1wh_90Q.jpg";
        LogUtils.e("transformImageUrl after", url);
        return url;
    }

    /**
     * 把原图地址转成缩略图地址，宽高单位为dp
     */
    public static String transformImageUrl(String url, float width, float height) {
        // Converts dp to pixels with `DeviceUtils.dip2px` before delegating, so the int overload's
        // rules apply to the converted size.
        if (url == null) {
            return null;
        }
        int w = DeviceUtils.dip2px(width);
        int h = DeviceUtils.dip2px(height);
        return transformImageUrl(url, w, h);
    }

    /**
     * 把原图地址转成高分辨率的缩略图地址（不裁剪）
     * @param url
     * @return
     */
    public static String transformImageUrlWithCenterInside(String url, int width, int height) {
        // Same rewriting as `transformImageUrl`, but the suffix leaves out the "1e_1c" part, for
        // example "@200w_100h_1l_2o_1wh_90Q.jpg".
        if (url == null) {
            return null;
        }

        if(url.indexOf("x-oss-process") != -1){
            return url;
        }
        if (!isFingerUrl(url)) {
            LogUtils.e("transformImageUrlWithCenterInside", "not finger url " + url);
            return url;
        }
        LogUtils.e("transformImageUrlWithCenterInside before", url);
        if(url.contains("@")) {
            url = url.substring(0, url.lastIndexOf("@"));
        }
        url = url.replaceFirst("\\.oss-cn", ".img-cn");
        url = url + "@" + width + "w_" + height + "h_1l_2o_1wh_90Q.jpg";
        LogUtils.e("transformImageUrlWithCenterInside after", url);
        return url;
    }

    /**
     * 异步任务<br/>
     * 区别点在于此方法可以保证在3.0及以上系统使用线程池去执行任务，以允许最大限度地使用并发
     *
     * @param task
     * @param params
     */
    public static <Params, Progress, Result> AsyncTask executeAsyncTask(AsyncTask<Params, Progress, Result> task, Params... params) {
        // From API 11 on, plain `execute` runs tasks one after another on a single serial
        // executor. Passing `THREAD_POOL_EXECUTOR` lets several tasks run in parallel; older
        // systems keep the default `execute`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            return task.execute(params);
        }
    }

    /**
     * 复制文本
     * @param text
     * @param toast
     */
    public static void copyText(String text, String toast) {
        // Uses the application context for both the clipboard service and the toast, so it can be
        // called without an Activity.
        ClipboardManager cbm = (ClipboardManager) BaseApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cbm.setText(text);
        showToast(BaseApplication.getContext(), toast);
    }

    /**
     * URL编码
     * @param url
     * @return
     */
    public static String urlEncode(String url) {
        // Encodes as form data in UTF-8, so "a b/c" becomes "a+b%2Fc". UTF-8 is always supported,
        // so the catch branch returns the input unchanged only in theory.
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 生成以逗号分隔的参数
     * @param params
     * @return
     */
    public static String makeParamSeparateByCommas(String[] params) {
        // Joins with commas and no trailing separator, so {"a","b"} gives "a,b". A null array and
        // an empty array both give null, and null elements appear as the text "null".
        String param = null;
        if(params == null)
            return null;
        for (String p :
                params) {
            if(param == null) {
                param = "" + p;
            } else {
                param = param + "," + p;
            }
        }
        return param;
    }

    /**
     * 通知媒体文件扫描
     * @param context
     * @param filePath
     */
    public static void notifyScanFile(Context context, String filePath) {
        Uri localUri = Uri.parse("file://" + filePath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
        context.sendBroadcast(intent);
    }

    /**
     * 如果是压缩后的文件就删除
     * @param path
     */
    public static void deleteFileIfIsCompressedImageFile(String path) {
        // Deletion happens only for paths that pass `isCompressedImageFile`, so user-picked
        // originals are never removed here.
        if (!isCompressedImageFile(path)) {
            LogUtils.e("BaseUtils", "deleteFileIfIsCompressedImageFile failure, cause file is not a compressed image file");
            return;
        }
        File file = new File(path);
        if(file.exists()) {
            file.delete();
            LogUtils.e("BaseUtils", "deleteFileIfIsCompressedImageFile success path=" + path);
        } else {
            LogUtils.e("BaseUtils", "deleteFileIfIsCompressedImageFile failure, cause file not exists, path=" + path);
        }
    }

    public static void hideKeyBoard(Activity activity) {
        try {
            // Works only on the view that currently has focus; with no focused view, or when the
            // input method is not active for it, nothing happens. Exceptions are swallowed.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View view = activity.getCurrentFocus();
                if (view != null && imm.isActive(view)) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showKeyBoard(Activity activity) {
        try {
            // Needs a focused view to get a window token; it both requests the soft input and
            // toggles it for that window.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View view = activity.getCurrentFocus();
                if (view != null) {
                    imm.showSoftInputFromInputMethod(view.getWindowToken(), 0);
                    imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This two-argument form catches any exception from making the toast, while the overloads
     * below let exceptions reach the caller.
     */
    public static void showToast(Context context,String msg){
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showToast(Context context,String msg,int duration){
        Toast.makeText(context, msg, duration).show();
    }
    /**
     * Places the toast at the top, pushed down by 150dp converted to pixels for the current screen
     * density.
     */
    public static void showToastTop(Context context, String msg){
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, DeviceUtils.dip2px(150.0F));
        toast.show();
    }

    public static void showToastCenter(Context context, String msg){
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 获取屏幕信息
     * @return
     */
    public static DisplayMetrics getScreenInfo(Activity activity){
        // Fills a fresh DisplayMetrics from the activity's default display, so the values reflect
        // that window's display.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取状态栏的高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the system "status_bar_height" dimension by name; a resource id of 0 means not
        // found, and the height stays 0.
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 打电话
     * @param context
     * @param telNumber 不带横线及空白的电话号码
     */
    public static void call(Context context, String telNumber) {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission. A non-Activity context
        // would also need FLAG_ACTIVITY_NEW_TASK, which is not set here.
        Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:" + telNumber));
        context.startActivity(intent);
    }

    /**
     * 判断SD卡是否可用
     * @return
     */
    public static boolean isSDCardUsable() {
        // Only the MEDIA_MOUNTED state counts; read-only mounts and every other state return
        // false.
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(status)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前程序是否在后台运行
     * @param context
     * @return
     */
    public static boolean isBackground(Context context) {
        // The first process whose name equals the package name decides the result, and only
        // IMPORTANCE_BACKGROUND counts as background. Other levels, or no matching process, give
        // false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                }else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断字符是否为字母
     * @param c
     * @return
     */
    public static boolean isChar(String c) {
        // True only for exactly one ASCII letter: "a" matches, while "ab", "é" and "" do not.
        return c.matches("[a-zA-Z]");
    }

    /**
     * Posts a notification carrying only an icon and a ticker text, then cancels the same id -1 at
     * once, so no entry remains in the notification list.
     */
    public static void notifySendSuccess(boolean success) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) BaseApplication.getContext().getSystemService(ns);
        String tickerText = success ? "发送成功" : "发送失败";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApplication.getContext());
        builder.setSmallIcon(R.drawable.ic_notify).setTicker(tickerText);
        Notification n = builder.build();
        n.defaults = 16;
        n.flags = Notification.FLAG_AUTO_CANCEL;

        mNotificationManager.notify(-1, n);
        mNotificationManager.cancel(-1);
    }

    /**
     * 判断返回对象是否为空，若为空则模具初始化参数
     * @param num
     */
    public static Number opinionNullMold(Number num){

        // Replaces null with an anonymous Number whose four accessors all return zero; a non-null
        // value is returned as it is.
        if (num == null){
            num = new Number() {
                @Override
                public int intValue() {
                    return 0;
                }

                @Override
                public long longValue() {
                    return 0;
                }

                @Override
                public float floatValue() {
                    return 0;
                }

                @Override
                public double doubleValue() {
                    return 0;
                }
            };
        }
        return num;
    }

    /**
     * The boxed overloads replace null with a typed zero, keeping the static type. Java picks the
     * most specific overload at compile time, so a Long argument never reaches the Number version.
     */
    public static Long opinionNullMold(Long num) {
        return num == null ? 0L : num;
    }

    public static Integer opinionNullMold(Integer num) {
        return num == null ? 0 : num;
    }

    public static Double opinionNullMold(Double num) {
        return num == null ? 0d : num;
    }

    /**
     * 米转换成千米（保留1位小数点）
     * @param distance
     * @return
     */
    public static String getDistance(double distance) {
        // Distances under 100 metres always show as "0.1". Otherwise the kilometre text is cut,
        // not rounded, after one decimal: 1234 gives "1.234", then "1.2", and 1999 gives "1.9".
        if(distance < 100){
            return "0.1";
        }
        String d = String.valueOf(distance / 1000);
        try {
            d = d.substring(0, d.indexOf(".") + 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * In the background, a preference flag is stored for the app to act on later. In the
     * foreground, the flag is cleared and the alert is started from the application context, which
     * needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void showLoginOtherDeviceDialog() {
        if(isBackground(BaseApplication.getContext())){
            SharedPreferencesUtils.put("is_login_on_other_device", true);
        }else{
            SharedPreferencesUtils.put("is_login_on_other_device", false);
            BaseApplication.getContext().startActivity(new Intent(BaseApplication.getContext(), LogoutAlertActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * 重新登录
     */
    public static void reLogin() {
        // The socket clients are closed before `logout` runs on the application instance.
        MetallicaApi.Instance().closeAllClient();
        ((BaseApplication)BaseApplication.getContext()).logout(BaseApplication.getContext(), true);
    }

    /**
     * 验证权限
     * @param userRole 用户对应身份
     * @param typeOfRoleFlag 判断权限位置
     * @return
     */
    public static boolean getRoleAuth(UserRole userRole, int typeOfRoleFlag) {
        // ORs the interest's default role flags with the user's own flags, then tests bit
        // typeOfRoleFlag. With defaults 4 (binary 100), user flag 1 and type 2, 4 & 5 is 4, so the
        // result is true.
        long roleFlag = userRole.getInterest().getRoleDefaultFlag() | userRole.getFlag();
        int idAuth = (int) ((int) Math.pow(2, typeOfRoleFlag) & roleFlag);
        return idAuth > 0;

    }

    /**
     * 获取检测二进制对应位 0或者1
     * @param flagLong 检测的二进制获取
     * @param position 要检测的位置
     * @return 返回此位的值
     */
    public static boolean getFlagDigitPosition(long flagLong,int position) {

        // Tests one bit of flagLong. For 6 (binary 110), position 1 gives 2 & 6 = 2, so true;
        // position 0 gives 0, so false.
        return (int) (flagLong & (int) Math.pow(2, position)) > 0;

    }

    /**
     * 检测gps开关是否打开与地图打开跳转
     * @param activity
     * @return
     */
    public static boolean checkGpsVi(Activity activity) {
        // When GPS is off it shows a toast, opens the location settings screen and returns false.
        // The caller must check again after returning from settings.
        boolean result = false;

        android.location.LocationManager locationManager = (android.location.LocationManager) BaseApplication.getContext()
                .getSystemService(Context.LOCATION_SERVICE);

        // 判断GPS模块是否开启，如果没有则跳转到设置界面
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(BaseApplication.getContext(), "请开启GPS导航...", Toast.LENGTH_SHORT).show();
            // 转到手机设置界面，用户设置GPS
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(intent);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 拼装功能经纬度
     * @param locationData
     * @return
     */
    public static String assemblyLatLng(LatLng locationData) {
        // Uses the sign of each coordinate to pick the east/west or north/south label and prints
        // the absolute value to two decimals. Longitude -73.9857 with latitude 40.7484 gives the
        // west and north labels with 73.99 and 40.75, plus a trailing space.
        if(locationData == null)
            return "";
        String tips = "";
        if(locationData.longitude >= 0){
            tips += String.format("东经:%.2f ", locationData.longitude);
        }else{
            tips += String.format("西经:%.2f ", Math.abs(locationData.longitude));
        }
        if(locationData.latitude >= 0){
            tips += String.format("北纬:%.2f ", locationData.latitude);
        }else{
            tips += String.format("南纬:%.2f ", Math.abs(locationData.latitude));
        }
        return tips;
    }

    /**
     * 拼装功能小数点后两位
     * @param speed
     * @return
     */
    public static String getNewDouble(double speed) {

        // 3.14159 gives "3.14", and 2 gives "2.00".
        return decimalFormat.format(speed);
}

    /**
     * 拼装功能小数点后一位/两位
     * @param speed
     * @return
     */
    public static String getMainDouble(double speed) {
        // Values of 100 or more get one decimal, for example 123.456 gives "123.5". Smaller values
        // get two, but 99.999 rounds up to "100.00" because the test uses the raw value.
        if (speed >= 100) {
            return decimalOnlyFormat.format(speed);
        } else {
            return decimalFormat.format(speed);
        }
    }

    /**
     * 格式化时长
     * @param time
     * @return
     */
    public static String getRunTimeFormat(long time){
        // Milliseconds are first cut to whole seconds. 3,725,000 ms is 3725 s, so hour 1, min 2,
        // sec 5, giving "01:02:05"; 125,000 ms has no hours and gives "02:05".
        time = time / 1000;

        long hour = time / 3600;
        long min = time % 3600 / 60;
        long sec = time % 3600 % 60;
        String runTime;
        if(hour == 0){
            runTime = String.format("%02d:%02d", min, sec);
        }else{
            runTime = String.format("%02d:%02d:%02d", hour, min, sec);
        }
        return runTime;

    }

    /**
     * 本App是否在前台显示
     * @return
     */
    public static boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // True only when a process named after the package reports IMPORTANCE_FOREGROUND; a null
        // process list gives false.
        String packageName = BaseApplication.getContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    /**
     * map->字符串转换
     * @param map
     * @return
     */
    public static String transMapToString(Map map, String separator1, String separator2){
            // Writes key, separator1 and value for each entry, with separator2 only between
            // entries. {a=1, b=null} with "=" and "&" gives "a=1&b=", in the map's own iteration
            // order.
            java.util.Map.Entry entry;
            StringBuffer sb = new StringBuffer();
            for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)
            {
                entry = (java.util.Map.Entry)iterator.next();
                sb.append(entry.getKey().toString()).append( separator1).append(null==entry.getValue()?"":
                        entry.getValue().toString()).append (iterator.hasNext() ? separator2 : "");
            }
            return sb.toString();
    }

    /**
     * Trims leading and trailing whitespace before copying; unlike `copyText`, no toast is shown.
     */
    public static void copy(String content, Context context)
    {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    /**
     * 根据锚点view和pop的view计算pop的位置坐标
     *
     * @param anchor  锚点view
     * @param popView 自定义popwindow的view
     * @return int[0]-> pop x-axis; int[1]-> pop y-axis
     */
    public static int[] calculatePopWindowPos(View anchor, final View popView) {
        // Measures popView with UNSPECIFIED specs to get its natural size, then opens upward only
        // when the space below the anchor is smaller than that height. On a 1920-high screen, an
        // anchor at y 1700 and 100 high leaves 120 below; a 300-high pop then goes to y 1400.
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchor.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchor.getHeight(); // 获取屏幕的高宽
        final int screenHeight = DeviceUtils.getScreenHeight();
        final int screenWidth = DeviceUtils.getScreenWidth(); // 测量View
        popView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED); // 期望的宽宽和高
        final int popHeight = popView.getMeasuredHeight();
        final int popWidth = popView.getMeasuredWidth(); // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < popHeight);
        if (isNeedShowUp) {
            // In both branches x places the pop's right edge at the screen's right edge, whatever
            // the anchor's horizontal position.
            windowPos[0] = screenWidth - popWidth;
            windowPos[1] = anchorLoc[1] - popHeight;
        } else {
            windowPos[0] = screenWidth - popWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /**
     * 换算卡路里
     * @param num
     */
    public static int getCal(double num){
        // The product is cut, not rounded: 10 gives 10*60*1.036 = 621.6, returned as 621.
        return (int) (num*60*1.036);
    }

    /**
     * 判断是否显示本聊天时间
     * 两条消息之间超过3分钟时是，否则否
     * @param now
     * @param after
     * @return
     */
    public static boolean isShowMessageSendTime(long now, long after){
        // Returns true only when the gap is strictly over 180,000 ms; a gap of exactly three
        // minutes returns false.
        return now - after > (3 * 60 * 1000);
    }



}
