/*
 * Runs an editor for an article made of ordered rows (titles, text, images and videos) and hands
 * the edited rows back to the caller as a parcelable list. Each add or edit action stores its
 * target row in tempPosition and launches a picker or text editor. onActivityResult then applies
 * the result to contentArrayList, which the adapter shows with a trailing controller row of view
 * type 4. Images that carry coordinates are reverse-geocoded asynchronously under a six-second
 * timeout, tracked through a GeoCoder-to-row map and a list of timeout handlers that onDestroy
 * tears down. Publishing uploads pending images one at a time, then pending videos, re-entering
 * preparePublishNote after each batch until nothing is pending, and then calls the overridable
 * publish hook. Caches keyed by local path keep uploaded URLs and resolved addresses, so media
 * already uploaded are skipped.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.adapter.ArticleWriteAdapter;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.CommonContent;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses change behaviour through the protected hooks shouldHandleHasContent,
 * shouldExecBeforePublishMethod, beforePublish, publish, updateDraft and the failure handlers; the
 * base versions return the rows to the caller without any server call.
 */
public class ArticleWriteActivity extends AppBarActivity {

    protected ArticleWriteAdapter articleWriteAdapter;

    /**
     * Set by preparePublishNote and cleared only by handleFailed; while it is true, back or
     * left-button presses show the discard dialog instead of returning.
     */
    protected boolean isPublishing;

    /**
     * Local media path to uploaded URL. It is seeded from incoming rows that already have both,
     * filled after each successful upload, and checked before every upload so the same file is not
     * sent twice.
     */
    private HashMap<String, String> localPathUrlMap;
    private HashMap<String, String> localThumbPathThumbUrlMap;// 存放本地缩略图路径和缩略图地址的映射关系
    /**
     * Values are stored as "address,latitude,longitude", for example "X,31.2,121.5", which
     * fillImageItems splits back into its three parts.
     */
    private HashMap<String, String> localPathAddressMap;// 存放本地图片路径和图片地址的映射关系

    /**
     * Created lazily by reverseImageAddress, so it stays null until the first lookup starts; a row
     * is removed from it once its lookup succeeds or times out.
     */
    private HashMap<GeoCoder, ArticleWriteAdapter.Content> geoCoderWriteArticleItemMap;
    /**
     * Pending six-second timeout handlers, kept so onDestroy can cancel them; also created lazily
     * and null until the first lookup.
     */
    private ArrayList<Handler> reverseGeoCodeTimingsHandler;

    private ArrayList<ArticleWriteAdapter.Content> contentArrayList;
    /**
     * Row index that the next picker or editor result applies to; every to* method sets it before
     * launching, and fillImageItems advances it once per inserted image.
     */
    private int tempPosition;

    /**
     * Built with usePath false, so media rows are compared by their URL fields and not by their
     * local paths.
     */
    private String iniContent;//初始化写文章时存在的内容,用于判断是否改变了原来的内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right (publish) button starts disabled and is enabled later by
        // updateNavigationRightStatus once content rows exist.
        setContentView(R.layout.activity_article_write);

        setAppBarTitle(getIntent().getStringExtra("navigationTitle"));
        setAppBarLeftText(getIntent().getStringExtra("navigationLeftText"));
        setAppBarRightText(getIntent().getStringExtra("navigationRightText"));
        setAppBarRightEnable(false);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        contentArrayList = new ArrayList<>();
        articleWriteAdapter = new ArticleWriteAdapter(this, contentArrayList);
        recyclerView.setAdapter(articleWriteAdapter);
        localPathUrlMap = new HashMap<>();
        localThumbPathThumbUrlMap = new HashMap<>();
        localPathAddressMap = new HashMap<>();

        // Rows passed in through putExtra; when the extra is absent, the editor starts with only
        // the controller row.
        ArrayList<ArticleWriteAdapter.Content> list = getIntent().getParcelableArrayListExtra("list");
        if (list != null) {
            if (list.size() > 0) {
                boolean existInvalidResources = false;
                for (ArticleWriteAdapter.Content item : list) {
                    // View type 2 is an image row and 3 is a video row, matching types 3 and 4 in
                    // contentToString.
                    if (item.getViewType() == 2 || item.getViewType() == 3) {
                        boolean invalid = false;
                        if (!TextUtils.isEmpty(item.getPath()) && !item.getPath().startsWith("http://")) {
                            invalid = true;
                            File file = new File(item.getPath());
                            if (file.exists() && !file.isDirectory()) {
                                if (item.getViewType() == 3) {
                                    File thumbFile = new File(item.getThumbPath());
                                    // A video stays valid only if its thumbnail file also exists
                                    // and is not a directory.
                                    invalid = !thumbFile.exists() || thumbFile.isDirectory();
                                } else {
                                    invalid = false;
                                }
                            }
                        }
                        // Invalid rows are dropped from the list and only counted for the toast
                        // shown below.
                        if (invalid) {
                            existInvalidResources = true;
                        } else {
                            // Seeding the caches from rows that were already uploaded lets
                            // getItemsNotUploadedByType skip them at publish time.
                            if (item.getViewType() == 2 || item.getViewType() == 3) {
                                if (!TextUtils.isEmpty(item.getUrl()) && !TextUtils.isEmpty(item.getPath())) {
                                    localPathUrlMap.put(item.getPath(), item.getUrl());
                                }
                            }

                            if (item.getViewType() == 2) {
                                if (!TextUtils.isEmpty(item.getAddress()) && !TextUtils.isEmpty(item.getPath())) {
                                    localPathAddressMap.put(item.getPath(), item.getAddress());
                                }
                            }

                            if (item.getViewType() == 3) {
                                if (!TextUtils.isEmpty(item.getThumbUrl()) && !TextUtils.isEmpty(item.getThumbPath())) {
                                    localThumbPathThumbUrlMap.put(item.getThumbPath(), item.getThumbUrl());
                                }
                            }

                            contentArrayList.add(item);
                        }
                    } else {
                        contentArrayList.add(item);
                    }

                    // An image that has coordinates but no address starts a reverse lookup; the
                    // row shows its locating state until the lookup finishes or times out.
                    if (item.getViewType() == 2 && TextUtils.isEmpty(item.getAddress()) && (item.getLatitude() != 0 || item.getLongitude() != 0)) {
                        item.setLocating(true);
                        articleWriteAdapter.notifyDataSetChanged();
                        reverseImageAddress(item);
                    }
                }
                // Enables publishing only when the restored rows include content.
                updateNavigationRightStatus();

                if (existInvalidResources) {
                    Toast.makeText(this, "部分图片/视频资源失效，已为你移除相应内容", Toast.LENGTH_LONG).show();
                }
            }
        }
        // The controller row of view type 4 always sits last; later inserts at the last index
        // place new rows before it.
        ArticleWriteAdapter.Content item = new ArticleWriteAdapter.Content();
        item.setViewType(4);
        contentArrayList.add(item);
        articleWriteAdapter.notifyDataSetChanged();
        // Snapshot taken after the controller row is added; contentToString skips view type 4, so
        // the controller row does not affect later comparisons.
        iniContent = contentToString(articleWriteAdapter.getItemsButController(), false);
    }

    public static void start(Activity activity, int requestCode, String navigationLeftText, String navigationTitle,
                             String navigationRightText, ArrayList<ArticleWriteAdapter.Content> items) {
        Intent intent = new Intent(activity, ArticleWriteActivity.class);
        putExtra(intent, navigationLeftText, navigationTitle, navigationRightText, items);
        // The edited rows come back in onActivityResult through getResultContentItems, with
        // RESULT_OK after publishing or RESULT_CANCELED after an unchanged back press.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shared by start and callers that build their own Intent, so the extra keys read in onCreate
     * stay in one place.
     */
    protected static void putExtra(Intent intent, String navigationLeftText, String navigationTitle,
                                   String navigationRightText, ArrayList<ArticleWriteAdapter.Content> items) {
        intent.putExtra("navigationLeftText", navigationLeftText);
        intent.putExtra("navigationTitle", navigationTitle);
        intent.putExtra("navigationRightText", navigationRightText);
        intent.putParcelableArrayListExtra("list", items);
    }

    public static ArrayList<ArticleWriteAdapter.Content> getResultContentItems(Intent data) {
        return data.getParcelableArrayListExtra("list");
    }

    @Override
    public void onAppBarLeftClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While an upload is in progress, back asks for confirmation instead of leaving.
        if (isPublishing) {
            handlePublishing();
            return;
        }
        if (shouldHandleHasContent()) {
            // Leaving with edits asks first; the dialog's confirm button finishes without setting
            // a result here.
            if (isHasContentChange()) {
                handlePublishing();
                return;
            }
        }

        // An unchanged editor still returns its current rows without the controller row, marked as
        // cancelled.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("list", articleWriteAdapter.getItemsButController());
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    /**
     * 判断当前文章内容是否与开始写文章时的内容是否已经改变
     */
    private boolean isHasContentChange() {
        String currentContent = contentToString(articleWriteAdapter.getItemsButController(), false);
        // TextUtils.equals treats two nulls as equal, so an editor that started empty and is still
        // empty counts as unchanged.
        return !TextUtils.equals(currentContent, iniContent);
    }

    /**
     * 是否需要处理内容
     */
    protected boolean shouldHandleHasContent() {
        // Subclasses return false to skip the unsaved-changes prompt in onBackPressed.
        return true;
    }

    protected void handlePublishing() {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("是否放弃本次编辑？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Finishes directly, bypassing onBackPressed, so no result list is set by this
                // path.
                finish();
            }
        });
    }

    @Override
    public void onAppBarRightClick() {
        // Reached only when the button is enabled, which updateNavigationRightStatus allows only
        // while content rows exist.
        preparePublishNote();
    }

    public void toEditTitle(int position, String text) {
        tempPosition = position;
        // Request code 5 replaces the title text at tempPosition; code 1 in toAddTitle inserts a
        // new title.
        NoteWordsWriteActivity.newInstance(this, 5, "编辑标题", 1, 0, 15, null, text);
    }

    public void toAddWords(int position) {
        tempPosition = position;
        NoteWordsWriteActivity.newInstance(this, 2, "编辑文字", 0, 6, 600, "输入文字内容", null);
    }

    public void toAddImage(int position) {
        tempPosition = position;
        // The picker may return at most the remaining slots of a 100-image cap; with 37 images
        // present, 63 more can be chosen.
        int maxMultiImageCount = 100 - articleWriteAdapter.getImageItemCount();
        BaseUtils.selectMultiImage(this, maxMultiImageCount, 3);
    }

    public void toEditWords(int position, String text) {
        tempPosition = position;
        NoteWordsWriteActivity.newInstance(this, 6, "编辑文字", 0, 6, 600, null, text);
    }

    public void toAddTitle(int position) {
        tempPosition = position;
        NoteWordsWriteActivity.newInstance(this, 1, "段落标题", 1, 0, 15, "输入标题内容，限15个字符", null);
    }

    public void toEditImage(int position) {
        tempPosition = position;
        // Request code 7 replaces the image at tempPosition; code 3 from toAddImage inserts
        // several images.
        BaseUtils.selectSingleImage(this, 7);
    }

    public void toAddVideo(int position) {
        tempPosition = position;
        // Request code 4 inserts a video and code 8 in toEditVideo replaces one; both are handled
        // by fillVideoItem.
        BaseUtils.selectVideo(this, false, 20, 4);
    }

    public void toEditVideo(int position) {
        tempPosition = position;
        BaseUtils.selectVideo(this, false, 20, 8);
    }

    public void toSelectLocation(int position) {
        tempPosition = position;
        Intent intent = new Intent(this, MapShowActivity.class);
        // Asks the map screen for BD-09 coordinates, the same system the reverse lookup results
        // are stored in.
        intent.putExtra("extra_take_bd09", true);
        startActivityForResult(intent, 9);
    }

    /**
     * For each chosen path it finds a location, either from the address cache or from EXIF, then
     * replaces or inserts a row and starts a reverse lookup when a location exists but no address
     * is known.
     */
    private void fillImageItems(String images[], boolean isSingle) {
        for (String path : images) {
            String address = localPathAddressMap.get(path);
            float latLong[] = new float[2];
            boolean locating = false;
            double latitude = 0;
            double longitude = 0;

            // A cached entry means the path was located before, so its address and coordinates are
            // reused and no EXIF read is needed.
            if (!TextUtils.isEmpty(address)) {
                String[] split = address.split(",");
                // An empty first field becomes a null address, so the row is treated as having no
                // address.
                address = TextUtils.isEmpty(split[0]) ? null : split[0];
                latitude = Double.valueOf(split[1]);
                longitude = Double.valueOf(split[2]);
                locating = true;
            } else {
                ExifInterface exifInterface;
                try {
                    exifInterface = new ExifInterface(path);
                    // getLatLong leaves the array untouched when the image has no GPS tags, so
                    // both values stay 0.
                    exifInterface.getLatLong(latLong);
                    LogUtils.e("ArticleWriteActivity", "selected image's latitude " + latLong[0] + " longitude " + latLong[1]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A zero latitude or longitude counts as no location, which skips the lookup.
                locating = !(latLong[0] == 0 || latLong[1] == 0);
            }

            // Single mode edits the existing row at tempPosition in place.
            if (isSingle) {
                ArticleWriteAdapter.Content item = contentArrayList.get(tempPosition);

                // Picking the same file again changes nothing, but tempPosition still moves
                // forward.
                if (TextUtils.equals(item.getPath(), path)) {
                    tempPosition++;
                    continue;
                }
                // A lookup still running for the old image is destroyed and unregistered so its
                // late result cannot overwrite the new image's row.
                if (item.getGeoCoder() != null) {
                    item.getGeoCoder().destroy();
                    geoCoderWriteArticleItemMap.remove(item.getGeoCoder());
                    item.setGeoCoder(null);
                }

                if (item.getReverseGeoCodeTiming() != null) {
                    item.getReverseGeoCodeTiming().removeCallbacksAndMessages(null);
                    reverseGeoCodeTimingsHandler.remove(item.getReverseGeoCodeTiming());
                    item.setReverseGeoCodeTiming(null);
                }

                item.setPath(path);
                item.setUrl(localPathUrlMap.get(path));
                item.setAddress(address);
                item.setLatitude(latitude);
                item.setLongitude(longitude);
                // The row shows its locating state only when an address must still be looked up.
                item.setLocating(TextUtils.isEmpty(address) && locating);
                articleWriteAdapter.notifyDataSetChanged();
            } else {
                // In multi mode, a non-last row of view type 4 at the insertion index is removed
                // first, and the image is added in its place.
                if (tempPosition != articleWriteAdapter.getItemCount() - 1) {
                    if (contentArrayList.get(tempPosition).getViewType() == 4) {
                        contentArrayList.remove(tempPosition);
                    }
                }
                articleWriteAdapter.addImage(tempPosition, path, address, latitude, longitude, TextUtils.isEmpty(address) && locating);
            }

            // Runs the lookup for the row just filled at tempPosition, before tempPosition moves
            // on to the next path.
            if (TextUtils.isEmpty(address) && locating) {
                // EXIF 坐标为 GPS 坐标，需转换为百度坐标后再反查地址
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(new LatLng(latLong[0], latLong[1]));
                LatLng latLng = converter.convert();
                // The converted coordinates overwrite those set above, so the row and the later
                // cache entry hold the converted values.
                ArticleWriteAdapter.Content item = contentArrayList.get(tempPosition);
                item.setLatitude(latLng.latitude);
                item.setLongitude(latLng.longitude);
                reverseImageAddress(item);
                tempPosition++;
            } else {
                tempPosition++;
            }
        }
    }

    /**
     * Starts an asynchronous reverse lookup for the row's coordinates and wires up three outcomes:
     * an address found, no address, or a six-second timeout, each of which ends the row's locating
     * state.
     */
    private void reverseImageAddress(final ArticleWriteAdapter.Content item) {
        final long startTime = System.currentTimeMillis();
        final LatLng destLatLng = new LatLng(item.getLatitude(), item.getLongitude());
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
                // The GeoCoder is single-use and is destroyed as soon as any result arrives.
                geoCoder.destroy();
                if (isFinishing()) {
                    return;
                }
                // A missing entry means the timeout or a replaced image already gave up on this
                // lookup, so the late result is dropped.
                final ArticleWriteAdapter.Content content = geoCoderWriteArticleItemMap.get(geoCoder);
                geoCoderWriteArticleItemMap.remove(geoCoder);
                if (content == null) {
                    return;
                }
                // The timeout is cancelled so it cannot clear the locating state while the delayed
                // address update below is still pending.
                if (content.getReverseGeoCodeTiming() != null) {
                    content.getReverseGeoCodeTiming().removeCallbacksAndMessages(null);
                    reverseGeoCodeTimingsHandler.remove(content.getReverseGeoCodeTiming());
                    content.setReverseGeoCodeTiming(null);
                }
                content.setGeoCoder(null);
                // An empty result ends the locating state at once with no address.
                if (result.getAddressDetail() == null || TextUtils.isEmpty(result.getAddress())) {
                    content.setLocating(false);
                    articleWriteAdapter.notifyDataSetChanged();
                } else {
                    // 定位状态至少显示 1 秒
                    long locatingTime = System.currentTimeMillis() - startTime;
                    // Keeps the locating indicator up for at least one second: a reply after 300
                    // ms waits 700 ms more, and a reply after 1200 ms gives -200, clamped to 0.
                    long delayTime = 1000 - locatingTime;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            // The address is city, district, street and street number joined with
                            // no separators.
                            String address = result.getAddressDetail().city + result.getAddressDetail().district + result.getAddressDetail().street + result.getAddressDetail().streetNumber;
                            content.setAddress(address);
                            // Cached by path, so picking the same image again later reuses this
                            // address without another lookup.
                            localPathAddressMap.put(content.getPath(), address + "," + destLatLng.latitude + "," + destLatLng.longitude);
                            content.setLocating(false);
                            articleWriteAdapter.notifyDataSetChanged();
                        }
                    }, delayTime > 0 ? delayTime : 0);

                }
            }
        });
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(destLatLng);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
        // Stored on the row so a replacement or the timeout can find and destroy this GeoCoder.
        item.setGeoCoder(geoCoder);
        // 反查地址超时处理
        final Handler handler = new Handler();
        // After six seconds, if the row still has a GeoCoder, the lookup is abandoned and removed
        // from the map so any late reply is ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reverseGeoCodeTimingsHandler.remove(handler);
                if (isFinishing()) {
                    return;
                }
                if (item.getGeoCoder() != null) {
                    item.getGeoCoder().destroy();
                    geoCoderWriteArticleItemMap.remove(item.getGeoCoder());
                    item.setReverseGeoCodeTiming(null);
                    item.setGeoCoder(null);
                    item.setLocating(false);
                    articleWriteAdapter.notifyDataSetChanged();
                }
            }
        }, 6000);
        item.setReverseGeoCodeTiming(handler);
        // The lazy creation runs after reverseGeoCode has started; the lookup answers
        // asynchronously, so the map exists by the time the listener reads it.
        if (reverseGeoCodeTimingsHandler == null) {
            reverseGeoCodeTimingsHandler = new ArrayList<>();
        }
        reverseGeoCodeTimingsHandler.add(handler);
        if (geoCoderWriteArticleItemMap == null) {
            geoCoderWriteArticleItemMap = new HashMap<>();
        }
        geoCoderWriteArticleItemMap.put(geoCoder, item);
    }

    /**
     * Makes a thumbnail for the chosen video and either replaces the row at tempPosition or
     * inserts a new video row there.
     */
    private void fillVideoItem(String path, int seconds, boolean isReplace) {
        if (isReplace) {
            ArticleWriteAdapter.Content content = contentArrayList.get(tempPosition);
            // Choosing the same video again keeps the existing row and its thumbnail untouched.
            if (TextUtils.equals(content.getPath(), path)) {
                return;
            }
        } else {
            // For an insert, the row at tempPosition is removed unless it is the last row, and
            // addVideo puts the video in its place.
            if (tempPosition != articleWriteAdapter.getItemCount() - 1) {
                contentArrayList.remove(tempPosition);
            }
        }
        // The frame is scaled to 640x480 and saved under the current millisecond timestamp as its
        // file name.
        Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(path, 640, 480, 1);
        String thumbPath = ImageBmUtils.saveBitmap(String.valueOf(System.currentTimeMillis()), bitmap);
        // The bitmap is recycled once it has been written, since the row keeps only the saved
        // thumbnail path.
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (isReplace) {
            ArticleWriteAdapter.Content item = contentArrayList.get(tempPosition);
            item.setPath(path);
            item.setUrl(localPathUrlMap.get(path));
            item.setThumbUrl(localThumbPathThumbUrlMap.get(thumbPath));
            // Any address on the replaced row is cleared, since address fields apply only to image
            // rows.
            item.setAddress(null);
            item.setThumbPath(thumbPath);
            item.setDuration(seconds);
            articleWriteAdapter.notifyDataSetChanged();
        } else {
            articleWriteAdapter.addVideo(tempPosition, path, thumbPath, seconds);
        }
    }

    @Override
    protected void onDestroy() {
        if (geoCoderWriteArticleItemMap != null) {
            for (Map.Entry<GeoCoder, ArticleWriteAdapter.Content> entry : geoCoderWriteArticleItemMap.entrySet()) {
                entry.getKey().destroy();
            }
        }
        if (reverseGeoCodeTimingsHandler != null) {
            for (Handler handler : reverseGeoCodeTimingsHandler) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        // Keep-screen-on is also cleared here, because a publish that is still running when the
        // screen closes never reaches handleFailed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Uploads the head of the list and removes it, recursing until the list is empty; then
     * preparePublishNote runs again and moves on to videos or publishing. The list must not be
     * empty.
     */
    private void uploadImages(final ArrayList<ArticleWriteAdapter.Content> items) {
        final String path = items.get(0).getPath();
        // A path already uploaded just copies its cached URL, with no compression and no network
        // call.
        if (localPathUrlMap.containsKey(path)) {
            String url = localPathUrlMap.get(path);
            items.get(0).setUrl(url);
            items.remove(0);
            if (items.size() > 0) {
                uploadImages(items);
            } else {
                preparePublishNote();
            }
        } else {
            LogUtils.e("ArticleWriteActivity", "uploadImages path=" + path);
            // Compression runs before the upload; the callback passes the compressed path and the
            // original path, in matching positions.
            BitmapCompressUtils.compressImage(new String[]{path}, new BitmapCompressUtils.CompressCallBack() {

                @Override
                public void onSuccess(String[] compressImagePaths, String[] originalPaths) {
                    LogUtils.e("ArticleWriteActivity", "compress image success");
                    // No upload starts once the screen is finishing, so the chain simply stops.
                    if (!isFinishing()) {
                        _uploadImages(items, originalPaths[0], compressImagePaths[0]);
                    } else {
                        LogUtils.e("ArticleWriteActivity", "activity is finishing");
                    }
                }
            });
        }
    }

    private void _uploadImages(final ArrayList<ArticleWriteAdapter.Content> items, final String path, final String compressImagePath) {
        // The task is registered with cancelTaskOnDestroy; a cancel then arrives in onFailure with
        // isCancel true.
        cancelTaskOnDestroy(OSSManager.uploadFile(AppApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, compressImagePath, BaseUtils.generateUniqueKey(AppApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String uploadedPath, String url) {
                        // Deletes the compressed copy that was just uploaded.
                        BaseUtils.deleteFileIfIsCompressedImageFile(uploadedPath);
                        setupServerUrlLocalPathRelationshipAsync(url, path);

                        // Keyed by the original path, not the compressed one, which is the key
                        // getItemsNotUploadedByType checks.
                        localPathUrlMap.put(path, url);
                        items.get(0).setUrl(url);
                        items.remove(0);
                        if (items.size() > 0) {
                            uploadImages(items);
                        } else {
                            preparePublishNote();
                        }
                    }

                    @Override
                    public void onFailure(boolean isCancel, PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                        // A cancelled upload resets nothing and shows no toast; only a real
                        // failure ends publishing and informs the user.
                        if (!isCancel) {
                            handleFailed();
                            handleUploadImageFailed();
                        }
                        // The compressed copy is deleted on failure and on cancel alike.
                        BaseUtils.deleteFileIfIsCompressedImageFile(compressImagePath);
                    }
                }));
    }

    /**
     * Same head-first recursion as uploadImages, but a video counts as uploaded only when both its
     * file URL and its thumbnail URL are cached.
     */
    private void uploadVideos(final ArrayList<ArticleWriteAdapter.Content> items) {
        final String videoPath = items.get(0).getPath();
        final String thumbPath = items.get(0).getThumbPath();
        if (localPathUrlMap.containsKey(videoPath) && localThumbPathThumbUrlMap.containsKey(thumbPath)) {
            String url = localPathUrlMap.get(videoPath);
            String thumbUrl = localThumbPathThumbUrlMap.get(thumbPath);
            items.get(0).setUrl(url);
            items.get(0).setThumbUrl(thumbUrl);
            items.remove(0);
            if (items.size() > 0) {
                uploadVideos(items);
            } else {
                preparePublishNote();
            }
        } else {
            // 先上传缩略图，再上传视频
            cancelTaskOnDestroy(OSSManager.uploadFile(AppApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, thumbPath, BaseUtils.generateUniqueKey(AppApplication.getCurrentUserRole(bindIid).getId()),
                    new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String path, String thumbUrl) {
                            // Only after the thumbnail succeeds does the video upload start,
                            // carrying the thumbnail's path and URL along.
                            _uploadVideo(videoPath, path, thumbUrl, items);
                        }

                        @Override
                        public void onFailure(boolean isCancel, PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                            if (!isCancel) {
                                handleFailed();
                                handleUploadVideoFailed();
                            }
                        }
            }));
        }
    }

    /**
     * Uploads the video file and, on success, caches both URLs and sets them on the head row
     * before moving to the next video.
     */
    private void _uploadVideo(final String videoPath, final String thumbPath, final String thumbUrl, final ArrayList<ArticleWriteAdapter.Content> items) {
        cancelTaskOnDestroy(OSSManager.uploadFile(AppApplication.getUserId_2(), OSSManager.FILE_TYPE_VIDEO, videoPath, BaseUtils.generateUniqueKey(AppApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String path, String url) {
                        setupServerUrlLocalPathRelationshipAsync(url, path);

                        localPathUrlMap.put(path, url);
                        // The thumbnail URL is cached only after the video itself succeeds, so a
                        // failed video upload is retried together with its thumbnail next time.
                        localThumbPathThumbUrlMap.put(thumbPath, thumbUrl);

                        items.get(0).setUrl(url);
                        items.get(0).setThumbUrl(thumbUrl);
                        items.remove(0);
                        if (items.size() > 0) {
                            uploadVideos(items);
                        } else {
                            // With videos done, preparePublishNote finds nothing pending and calls
                            // publish.
                            preparePublishNote();
                        }
                    }

                    @Override
                    public void onFailure(boolean isCancel, PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                        if (!isCancel) {
                            handleFailed();
                            handleUploadVideoFailed();
                        }
                    }
                }));
    }

    /**
     * Records the URL-to-path link through CommonHandler on a background AsyncTask; the upload
     * chain continues without waiting for it.
     */
    protected void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }

    /**
     * Undoes exactly what preparePublishNote set: the publishing flag, the progress display and
     * keep-screen-on.
     */
    protected void handleFailed() {
        isPublishing = false;
        dismissProgress();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void handleUploadImageFailed() {
        Toast.makeText(this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
    }

    protected void handleUploadVideoFailed() {
        Toast.makeText(this, "视频上传失败，请重试", Toast.LENGTH_SHORT).show();
    }

    public void updateNavigationRightStatus() {
        if (articleWriteAdapter.hasContentItems()) {
            setAppBarRightEnable(true);
        } else {
            setAppBarRightEnable(false);
        }
    }

    private ArrayList<ArticleWriteAdapter.Content> getImageItemsNotUploaded() {
        return getItemsNotUploadedByType(2);
    }

    private ArrayList<ArticleWriteAdapter.Content> getVideoItemsNotUploaded() {
        return getItemsNotUploadedByType(3);
    }

    /**
     * Collects rows of the given view type that have a local path but no cached upload; rows
     * without a path are skipped and never uploaded.
     */
    private ArrayList<ArticleWriteAdapter.Content> getItemsNotUploadedByType(int type) {
        ArrayList<ArticleWriteAdapter.Content> items = new ArrayList<>();
        for (ArticleWriteAdapter.Content item : contentArrayList) {
            if (item.getPath() != null) {
                if (item.getViewType() == type) {
                    // For videos (type 3), a missing thumbnail URL alone also counts as not yet
                    // uploaded.
                    if (!localPathUrlMap.containsKey(item.getPath())
                            || (type == 3 && !localThumbPathThumbUrlMap.containsKey(item.getThumbPath()))) {//判断是否已经上传了

                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    private boolean hasImageNotUpload() {
        return getImageItemsNotUploaded().size() > 0;
    }

    private boolean hasVideoNotUpload() {
        return getVideoItemsNotUploaded().size() > 0;
    }

    /**
     * Entry point for publishing and also re-entered by each upload chain when it finishes, so
     * images, then videos, then publish are reached over several calls.
     */
    protected void preparePublishNote() {
        isPublishing = true;
        showProgress();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // When a subclass opts in, beforePublish replaces the whole upload and publish sequence,
        // and the subclass must continue it itself.
        if (shouldExecBeforePublishMethod()) {
            beforePublish();
        } else {
            // Images are uploaded before any video, so a failed image upload stops the chain
            // before videos are tried.
            if (hasImageNotUpload()) {
                uploadImages(getImageItemsNotUploaded());
            } else if (hasVideoNotUpload()) {
                uploadVideos(getVideoItemsNotUploaded());
            } else {
                // The rows passed to publish carry the URLs set during upload and exclude the
                // controller row.
                publish(articleWriteAdapter.getItemsButController());
            }
        }
    }

    /**
     * 返回是否执行beforePublish方法
     */
    protected boolean shouldExecBeforePublishMethod() {
        // Returning true hands control to beforePublish on every preparePublishNote call,
        // including the re-entries after each upload batch.
        return false;
    }

    protected void beforePublish() {

    }

    /**
     * The base version skips any server call and goes straight to returning the rows.
     */
    protected void publish(ArrayList<ArticleWriteAdapter.Content> items) {
        handlePublishSuccess();
    }

    protected void handlePublishSuccess() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("list", articleWriteAdapter.getItemsButController());
        // RESULT_OK tells the caller the rows were published; they carry the uploaded URLs set
        // during the upload chain.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Rebuilds rows from the JSON produced by contentToString; usePath picks whether media strings
     * go into path fields or URL fields. Empty input gives null.
     */
    public static ArrayList<ArticleWriteAdapter.Content> getItemsFromContent(String content, boolean usePath) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        LogUtils.e("ArticleWriteActivity", "getItemsFromContent, fromDrafts=" + usePath + " content=" + content);

        ArrayList<ArticleWriteAdapter.Content> items = new ArrayList<>();
        Type type = new TypeToken<ArrayList<CommonContent>>() {
        }.getType();
        ArrayList<CommonContent> c = (ArrayList<CommonContent>) MyGsonUtils.fromJson(content, type);
        for (CommonContent commonContent : c) {
            ArticleWriteAdapter.Content item = new ArticleWriteAdapter.Content();
            // Stored types are one higher than view types, so a stored type 3 image becomes view
            // type 2.
            int viewType = commonContent.getType() - 1;
            item.setViewType(viewType);
            if (commonContent.getType() == 1 || commonContent.getType() == 2) {
                item.setText(commonContent.getContent().getCon());
            } else if (commonContent.getType() == 3 || commonContent.getType() == 4) {
                // The same con and img strings hold either local paths or URLs, depending on the
                // usePath value they were written with.
                if (usePath) {
                    item.setPath(commonContent.getContent().getCon());
                } else {
                    item.setUrl(commonContent.getContent().getCon());
                }

                if (commonContent.getType() == 3) {
                    item.setAddress(commonContent.getContent().getExt().getAddress());
                    item.setLatitude(commonContent.getContent().getExt().getLat());
                    item.setLongitude(commonContent.getContent().getExt().getLng());
                } else {
                    if (usePath) {
                        item.setThumbPath(commonContent.getContent().getExt().getImg());
                    } else {
                        item.setThumbUrl(commonContent.getContent().getExt().getImg());
                    }
                    item.setDuration(commonContent.getContent().getExt().getPlayTime());
                }
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Serializes rows to a JSON list of CommonContent, skipping the controller row; the result is
     * null for a null or empty list or when only controller rows remain.
     */
    public static String contentToString(ArrayList<ArticleWriteAdapter.Content> items, boolean usePath) {
        if (items == null || items.size() < 1) {
            return null;
        }
        ArrayList<CommonContent> list = new ArrayList<>();
        for (ArticleWriteAdapter.Content item : items) {
            if (item.getViewType() == 4) {
                continue;
            }
            CommonContent c = new CommonContent();
            // For example, an image row (view type 2) is written as type 3, matching the case
            // labels below.
            int type = item.getViewType() + 1;
            c.setType(type);

            CommonContent.Content content = new CommonContent.Content();
            String con;
            switch (c.getType()) {
                case 3://图片
                case 4://视频
                    // With usePath false, a row not yet uploaded writes a null con.
                    con = usePath ? item.getPath() : item.getUrl();
                    break;
                default:
                    con = item.getText();
                    break;
            }
            content.setCon(con);

            // Only media rows get an ext block: address and coordinates for images, thumbnail and
            // play time for videos.
            if (c.getType() == 3 || c.getType() == 4) {
                CommonContent.Content.Ext ext = new CommonContent.Content.Ext();
                if (c.getType() == 3) {//图片,设置地址
                    ext.setAddress(item.getAddress());
                    ext.setLat(item.getLatitude());
                    ext.setLng(item.getLongitude());
                } else {//视频，设置缩略图与播放时间
                    ext.setPlayTime(item.getDuration());
                    ext.setImg(usePath ? item.getThumbPath() : item.getThumbUrl());
                }
                content.setExt(ext);
            }
            c.setContent(content);

            list.add(c);
        }
        if (list.size() == 0) {
            return null;
        }
        String jsonString = MyGsonUtils.toJson(list);
        return jsonString;
    }

    /**
     * Applies each picker or editor result to the row at tempPosition, then hands the rows without
     * the controller to updateDraft; results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
            case 5://文字标题
                if (resultCode == RESULT_OK) {
                    String text = NoteWordsWriteActivity.getResultText(data);

                    // Code 5 edits the title in place, while code 1 removes the row at
                    // tempPosition unless it is last, then inserts the new title there.
                    if (requestCode == 5) {
                        ArticleWriteAdapter.Content o = contentArrayList.get(tempPosition);
                        o.setText(text);
                        articleWriteAdapter.notifyDataSetChanged();
                    } else {
                        if (tempPosition != articleWriteAdapter.getItemCount() - 1) {
                            contentArrayList.remove(tempPosition);
                        }
                        articleWriteAdapter.addText(tempPosition, text);
                    }
                    updateDraft(articleWriteAdapter.getItemsButController());
                }
                break;
            case 2://文字
            case 6://文字
                if (resultCode == RESULT_OK) {
                    String text = NoteWordsWriteActivity.getResultText(data);

                    // Code 6 edits text in place, while code 2 removes a non-last row at
                    // tempPosition and inserts the text there.
                    if (requestCode == 6) {
                        ArticleWriteAdapter.Content o = contentArrayList.get(tempPosition);
                        o.setText(text);
                        articleWriteAdapter.notifyDataSetChanged();
                    } else {
                        if (tempPosition != articleWriteAdapter.getItemCount() - 1) {
                            contentArrayList.remove(tempPosition);
                        }
                        articleWriteAdapter.addWords(tempPosition, text);
                    }
                    updateDraft(articleWriteAdapter.getItemsButController());
                }
                break;
            case 3://图片 多个
            case 7://图片 单个
                if (resultCode == RESULT_OK) {
                    String paths[];
                    // Code 3 returns an array of paths and code 7 a single path, wrapped into a
                    // one-element array so both share fillImageItems.
                    if (requestCode == 3) {
                        paths = data.getStringArrayExtra("extra_multiple_images_path");
                    } else {
                        paths = new String[]{data.getStringExtra("extra_single_image_path")};
                    }
                    fillImageItems(paths, requestCode == 7 ? true : false);
                    updateDraft(articleWriteAdapter.getItemsButController());
                }
                break;
            case 4://视频 单个
            case 8://视频 单个
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("extra_video_path");
                    int seconds = data.getIntExtra("extra_video_time", 0);
                    // A missing duration extra defaults to 0 seconds.
                    fillVideoItem(path, seconds, requestCode == 8 ? true : false);
                    updateDraft(articleWriteAdapter.getItemsButController());
                }
                break;
            case 9://位置
                if (resultCode == RESULT_OK) {
                    String location = data.getStringExtra("location");
                    double lat = data.getDoubleExtra("lat", 0.0);
                    double lng = data.getDoubleExtra("lng", 0.0);

                    // A location picked on the map replaces any lookup result and also ends the
                    // locating state.
                    ArticleWriteAdapter.Content o = contentArrayList.get(tempPosition);
                    o.setAddress(location);
                    // Cached in the same "address,latitude,longitude" form as the lookup results,
                    // so re-picking this image reuses the chosen place.
                    localPathAddressMap.put(o.getPath(), location + "," + lat + "," + lng);
                    o.setLatitude(lat);
                    o.setLongitude(lng);
                    o.setLocating(false);
                    articleWriteAdapter.notifyDataSetChanged();
                    updateDraft(articleWriteAdapter.getItemsButController());
                }
                break;
        }
    }

    /**
     * Called after every successful edit in onActivityResult; empty here for subclasses that save
     * drafts.
     */
    protected void updateDraft(ArrayList<ArticleWriteAdapter.Content> items) {

    }
}
