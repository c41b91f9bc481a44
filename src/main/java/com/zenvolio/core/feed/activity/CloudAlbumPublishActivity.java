/*
 * Lets the user add photos or one video to a cloud album identified by the albumId extra, then
 * uploads the media to object storage and registers the resulting URLs with the server. onCreate
 * picks the mode from the "from" extra: msgType 2 fills the photo grid from the paths extra, and
 * msgType 3 shows one video thumbnail. The app-bar confirm button runs getRequestParams. That call
 * uploads local images one at a time through _uploadImage, or uploads the video through
 * uploadVideo. Both paths end in publishCloudAlbum, which closes the screen with RESULT_OK once
 * the server reports success.
 */
package com.zenvolio.core.feed.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.CloudAlbumCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.CloudAlbumCreateResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.MyGridView;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description app上传云相册
 */
public class CloudAlbumPublishActivity extends AppBarActivity implements View.OnTouchListener{
    private ImageView ivVideoImage;
    private String fromType;
    /**
     * Grid entries in display order: local paths or http URLs, with the marker string "addPhoto"
     * kept last whenever fewer than 9 real items fit. The adapter is built on this same list, so
     * changes to it show after notifyDataSetChanged.
     */
    private List<String> list = new ArrayList<>();
    private MyGridView gridView;
    private CirclePublishAdapter adapter;
    private static final int SELECT_MULTISELECT_CODE = 100;
    private String TAG = "CloudAlbumPublishActivity";
    private FrameLayout flMediaContainer;
    /**
     * 2 for the photo grid, 3 for a single video; any other "from" value leaves it 0, and
     * submitting then does nothing.
     */
    private int msgType;
    private long albumId;
    private String videoUrl, videoImageUrl;
    /**
     * Entries that were already http URLs, collected on submit; they are sent after the newly
     * uploaded ones.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Formatted sizes of uploaded images, in upload order; JSON entries take their size by the
     * same index.
     */
    private List<String> imgSizes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_album_publish);
        setAppBarRightEnable(false);
        Intent intent = getIntent();
        fromType = intent.getStringExtra("from");
        albumId = intent.getLongExtra("albumId", 0);
        initView();
        dealEvents();
        // The inner from_web_share test cannot match inside this branch, so paths always come from
        // the paths extra here.
        if ("from_photo_choose".equals(fromType) || "from_image_pager".equals(fromType)){
            msgType = 2;
            String[] paths;
            if ("from_web_share".equals(fromType)) {
                String imgUrl = intent.getStringExtra("imageUrl");
                paths = new String[]{imgUrl};
            } else {
                paths = intent.getStringArrayExtra("paths");
            }

            initAddPhotos();
            loadPhotoData(Arrays.asList(paths));
        } else if ("from_video_choose".equals(fromType) || "from_video_pager".equals(fromType)) {
            msgType = 3;
            videoUrl = intent.getStringExtra("url");
            videoImageUrl = intent.getStringExtra("imageUrl");
            initAddVideo(videoUrl, videoImageUrl);
        }

        // The button stays off only when no photos were given; in video mode it is always enabled.
        if (list.size() == 0 && msgType != 3) {
            setAppBarRightEnable(false);
        } else {
            setAppBarRightEnable(true);
        }
    }

    /**
     * 加载照片数据
     */
    private void loadPhotoData(List<String> files) {
        // Appends the new files, then moves the marker to the end. For example, [a, addPhoto] plus
        // [b, c] becomes [a, addPhoto, b, c], then [a, b, c], then [a, b, c, addPhoto]. Once 9 or
        // more real items are present, no marker is added and the add cell disappears.
        if (files != null && files.size() > 0) {
            list.addAll(files);

            if (list.contains("addPhoto")) {
                list.remove("addPhoto");
            }

            if (list.size() < 9) {
                list.add("addPhoto");
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAppBarLeftClick() {
        quitConfirm();
    }

    @Override
    public void onBackPressed() {
        quitConfirm();
    }

    private void quitConfirm() {
        finish();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        BaseUtils.hideKeyBoard(this);

        if (msgType == 2) {
            // The marker counts as one entry, so a size of 1 or less means no real photo; a full
            // list of 9 has no marker and passes this check.
            if (list.size() <= 1) {
                BaseUtils.showToast(this, "至少选择一张图片");
                return;
            }
        }

        // Disabled before the request so a second tap cannot start a duplicate upload; the failure
        // handler and the non-Wi-Fi dialog path turn it back on.
        setAppBarRightEnable(false);

        getRequestParams(msgType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click leaves delete mode first, so the delete badges go away.
        refresh();

        int i = v.getId();
        if (i == R.id.ivPicture) {
            BaseUtils.hideKeyBoard(this);
            // The tag holds the video URL set in initAddVideo; http values are played as a stream
            // along with the thumbnail URL, anything else as a local file.
            String tag = (String) ivVideoImage.getTag();
            if (tag.startsWith("http")) {
                BaseUtils.toPlayVideo(this, tag, videoImageUrl, true, true);
            } else {
                BaseUtils.toPlayVideo(this, new File(tag), true);
            }

        }
    }

    protected void initView() {
        flMediaContainer = findViewById(R.id.flMediaContainer);
        setAppBarTitle("上传到活动云相册");
        setAppBarRightText("确定");
    }

    /**
     * @param videoUrl 视频路径
     */
    private void initAddVideo(String videoUrl, String videoImageUrl) {
        // Clears the container so only the inflated video layout remains; findViewById then
        // locates ivPicture inside it.
        flMediaContainer.removeAllViews();
        View view = layoutInflater.inflate(R.layout.layout_publish_feed_video, null);
        flMediaContainer.addView(view);
        ivVideoImage = findViewById(R.id.ivPicture);
        ivVideoImage.setOnClickListener(this);
        ivVideoImage.setTag(videoUrl);
        if (videoImageUrl.startsWith("http")) {
            Glide.with(this).load(videoImageUrl)
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(ivVideoImage);
        } else {
            Glide.with(this).load(new File(videoImageUrl))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(ivVideoImage);
        }
    }

    /**
     * 初始化加图片的view
     */
    private void initAddPhotos() {
        // The grid is inflated once; later calls only refresh it. The adapter shares the list
        // field, so the adapter must exist before loadPhotoData calls notifyDataSetChanged.
        if (gridView == null) {
            gridView = (MyGridView) layoutInflater.inflate(R.layout.layout_publish_circle_grid, null);
            flMediaContainer.addView(gridView);

            adapter = new CirclePublishAdapter(this, 0, list);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 为内容区域和根布局设置触摸监听
     */
    protected void dealEvents() {
        findViewById(R.id.svContent).setOnTouchListener(this);
        findViewById(R.id.rootView).setOnTouchListener(this);
    }

    private class CirclePublishAdapter extends ArrayAdapter<String> {

        boolean isShowDelete = false;

        public CirclePublishAdapter(Context context, int res,
                                    List<String> list) {
            super(context, res, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String url = getItem(position);
            // A new row is inflated for every position and convertView is not reused, so the
            // delete badge state is applied fresh on each bind.
            View view = layoutInflater.inflate(R.layout.list_item_publish_circle,
                    null);
            ImageView circleImageView = (ImageView) view
                    .findViewById(R.id.ivImage);

            View ivDelete = view.findViewById(R.id.ivDelete);
            ivDelete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);

            // A long press turns on delete mode for every row. Returning true consumes the
            // event, so the release does not also tap the photo.
            circleImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowDelete) {
                        isShowDelete = true;
                    }

                    adapter.notifyDataSetChanged();
                    return true;
                }
            });
            final String finalUrl = url;
            circleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The marker cell opens the picker; in delete mode a tap removes that item;
                    // otherwise all real items open in the image viewer.
                    if ("addPhoto".endsWith(finalUrl)) {
                        refresh();
                        addPhoto();
                    } else if (isShowDelete) {
                        list.remove(finalUrl);
                        // Re-adds the marker when a full list of 9 drops to 8, so the add cell
                        // returns.
                        if (!list.contains("addPhoto")) {
                            list.add("addPhoto");
                        }
                        adapter.notifyDataSetChanged();

                        // If only the marker is left, nothing can be submitted, so the button is
                        // disabled.
                        if (list.size() == 1 && msgType != 3) {
                            setAppBarRightEnable(false);
                        } else {
                            setAppBarRightEnable(true);
                        }
                    } else {
                        List<String> images = new ArrayList<>();
                        String head = getString(R.string.file_path_head);
                        for (String path : list) {
                            if (path.equals("addPhoto")) {
                                continue;
                            }
                            if (path.startsWith("http")) {
                                images.add(path);
                            } else {
                                // Local paths get the file_path_head prefix for the viewer.
                                // Because the marker is always last, position matches the item's
                                // index in images.
                                images.add(head + path);
                            }
                        }
                        String[] imgs = new String[images.size()];
                        images.toArray(imgs);
                        BaseUtils.viewMultiImageWithoutEvent(CloudAlbumPublishActivity.this, null, imgs, position);
                    }
                }
            });
            // The marker cell shows the add icon and never the delete badge.
            if ("addPhoto".equals(url)) {
                Glide.with(CloudAlbumPublishActivity.this).load("")
                        .placeholder(R.drawable.ic_add_image).fitCenter()
                        .into(circleImageView);
                ivDelete.setVisibility(View.GONE);
            } else {
                if (url.startsWith("http")) {
                    Glide.with(CloudAlbumPublishActivity.this).load(url)
                            .placeholder(R.color.default_img).centerCrop()
                            .into(circleImageView);
                } else {
                    String file;
                    if (!url.startsWith("file")) {
                        file = "file://" + url;
                    } else {
                        file = url;
                    }
                    Glide.with(CloudAlbumPublishActivity.this).load(file)
                            .placeholder(R.color.default_img).centerCrop()
                            .into(circleImageView);
                }
            }

            return view;
        }
    }

    /**
     * 添加照片
     */
    private void addPhoto() {
        // The count includes the marker, so 10 - size is how many more may be picked to reach 9.
        // For example, 4 photos plus the marker gives size 5, and 5 more are allowed.
        if (list.size() <= 9) {
            BaseUtils.selectMultiImage(this, 10 - list.size(),
                    SELECT_MULTISELECT_CODE);
        }
    }

    /**
     * 取消删除状态并刷新
     */
    private void refresh() {
        // Only refreshes when delete mode is actually on, so ordinary clicks do not redraw the
        // grid.
        if (adapter != null && adapter.isShowDelete) {
            adapter.isShowDelete = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_MULTISELECT_CODE:
                    // The picker returns its selection in this extra; it is appended through
                    // loadPhotoData, which also moves the marker.
                    String[] pathArr = data
                            .getStringArrayExtra("extra_multiple_images_path");

                    loadPhotoData(Arrays.asList(pathArr));
                    if (list.size() > 0) {
                        setAppBarRightEnable(true);
                    }
                    break;
            }
        }
    }

    /**
     * 上传动态到服务器
     *
     * @param type 上传的类型，1：视频，2：图片
     */
    private void publishCloudAlbum(Integer type, String json) {
        // Builds the create request from the current token, iid, albumId, media type (1 for video,
        // 2 for images, as the callers pass) and the JSON array of url/size objects. On success
        // the screen returns RESULT_OK to its caller and finishes; errors are left to the base
        // error listener.
        CloudAlbumCreateParam param = new CloudAlbumCreateParam(BaseApplication.getAccessToken());
        param.setApiIid(BaseApplication.getCurrentIid());
        param.setApiAlbumId(albumId);
        param.setApiType(type);
        param.setApiJson(json);

        executeRequest(new ApiRequest(param,
                new MyResponseListener<CloudAlbumCreateResponse>(this){
                    @Override
                    public void onResponse(CloudAlbumCreateResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.showToast(CloudAlbumPublishActivity.this, "上传成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String filePath) {
        // Records the server URL to original local path mapping off the main thread.
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, filePath);
                return null;
            }
        };
        BaseUtils.executeAsyncTask(task);
    }

    private void uploadImage(List<String> list) {
        LogUtils.e(TAG, "uploadImage");
        showProgress();
        String[] paths = new String[list.size()];
        list.toArray(paths);
        // Compression hands back two arrays aligned by index, compressed copies and originals.
        // Upload then starts at index 0 with an empty URL array.
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] compressedFilePaths, String[] filePaths) {
                LogUtils.e(TAG, "compress image success");
                _uploadImage(filePaths, compressedFilePaths, 0, new JSONArray());
            }
        });
    }

    /**
     * Uploads compressedFilePaths[index]; each success starts the next index, so images go up one
     * at a time and in order. After the last one, the full JSON is built and published.
     */
    private void _uploadImage(final String[] filePaths, final String[] compressedFilePaths, final int index, final JSONArray urlArray) {
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, compressedFilePaths[index],
                BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String filePath, String serverUrl) {
                        // Size is read before deleteFileIfIsCompressedImageFile may remove the
                        // file at this path; a read error is recorded as size 0.
                        File file = new File(filePath);
                        long fileSize;
                        try {
                            if (file.isDirectory()) {
                                fileSize = getFileSizes(file);
                            } else {
                                fileSize = getFileSize(file);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            fileSize = 0;
                        }
                        String fileSizeString = FormetFileSize(fileSize);
                        imgSizes.add(fileSizeString);

                        BaseUtils.deleteFileIfIsCompressedImageFile(filePath);
                        // Maps the new URL to the original, uncompressed path, not the compressed
                        // copy.
                        setupServerUrlLocalPathRelationshipAsync(serverUrl, filePaths[index]);
                        urlArray.put(serverUrl);
                        if (index + 1 < compressedFilePaths.length) {
                            _uploadImage(filePaths, compressedFilePaths, index + 1, urlArray);
                        } else {
                            // Existing remote URLs go after the uploaded ones. Sizes match by
                            // index, so these have no size entry. For example, 2 uploads and 1
                            // remote URL give sizes [s0, s1], and the remote entry gets "0".
                            for (String url : urls) {
                                urlArray.put(url);
                            }

                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < urlArray.length(); i++) {
                                String s = urlArray.optString(i);
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("url", s);
                                    jsonObject.put("size", i < imgSizes.size() ? imgSizes.get(i) : "0");
                                    jsonArray.put(jsonObject);
                                } catch (Exception ignored) {
                                }
                            }

                            String json = jsonArray.toString();
                            publishCloudAlbum(2, json);
                        }
                    }

                    @Override
                    public void onFailure(boolean canceled, PutObjectRequest request, ClientException clientException,
                                          ServiceException serviceException) {
                        // The getRequestParams call removed the marker; it is restored here, the
                        // progress is dismissed and the button is re-enabled so the user can
                        // retry.
                        BaseUtils.deleteFileIfIsCompressedImageFile(compressedFilePaths[index]);
                        BaseUtils.notifySendSuccess(false);
                        dismissProgress();
                        if (!list.contains("addPhoto") && list.size() < 9) {
                            list.add("addPhoto");
                        }
                        adapter.notifyDataSetChanged();
                        setAppBarRightEnable(true);
                    }
                });
    }

    private void uploadVideo(long roleId, String filePath) {
        showProgress();
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_VIDEO, filePath,
                BaseUtils.generateUniqueKey(roleId),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(final PutObjectRequest request, final PutObjectResult result, final String filePath, final String serverUrl) {
                        File file = new File(filePath);
                        long fileSize;
                        try {
                            if (file.isDirectory()) {
                                fileSize = getFileSizes(file);
                            } else {
                                fileSize = getFileSize(file);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            fileSize = 0;
                        }
                        // Formats the uploaded file size in megabytes for the JSON entry.
                        String s = FormetFileSize(fileSize);
                        CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, filePath);

                        // Publishes only when an http URL came back. ArrayList.toString joins the
                        // JSONObject texts inside brackets, producing a one-element JSON array.
                        if (serverUrl != null && serverUrl.startsWith("http")) {
                            ArrayList<JSONObject> arrayList = new ArrayList<>();
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("url", serverUrl);
                                jsonObject.put("size", s);
                                arrayList.add(jsonObject);
                            } catch (Exception ignored) {
                            }
                            
                            publishCloudAlbum(1, arrayList.toString());
                        }

                    }

                    @Override
                    public void onFailure(boolean canceled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // Shows an error toast and hides the progress; the confirm button is not
                        // re-enabled here.
                        BaseUtils.showToast(CloudAlbumPublishActivity.this, "上传视频出现错误");
                        dismissProgress();
                    }
                });
    }

    private void getRequestParams(int msgType) {
        // Sizes and remote URLs are reset on every submit, so a retry starts from empty lists.
        imgSizes.clear();
        urls.clear();
        if (msgType != 2) {
            if (msgType == 3) {
                // On a non-Wi-Fi connection, the dialog offers cancel or send anyway. The button
                // is re-enabled right away, so cancelling still allows a later submit.
                if (!Connectivity.isConnectedWifi()) {
                    final TextDialog dialog = new TextDialog().create(this);
                    dialog.setTitle("当前未连接Wifi网络，建议连接Wifi网络后重新发送，否则将可能导致发送缓慢以及带来额外的流量费用损失");
                    dialog.addButton("取消发送", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("仍然发送", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            sendVideo();
                        }
                    });
                    setAppBarRightEnable(true);
                } else {
                    sendVideo();
                }
            }
            return;
        }

        List<String> needUploadImagePaths = new ArrayList<>();
        // Removes the marker before sorting the entries into remote URLs and local files to
        // upload.
        list.remove("addPhoto");
        for (String path : list) {
            if (path.startsWith("http")) {
                urls.add(path);
            } else {
                needUploadImagePaths.add(path);
            }
        }
        // With nothing local to upload, every entry is already a URL. Since imgSizes was just
        // cleared, each size here is "0".
        if (needUploadImagePaths.size() > 0) {
            uploadImage(needUploadImagePaths);
        } else {

            JSONArray jsonArray = new JSONArray();
            String json = "";
            try {
                for (String s : list) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", s);
                    int index = list.indexOf(s);
                    jsonObject.put("size", index < imgSizes.size() ? imgSizes.get(index) : "0");
                    jsonArray.put(jsonObject);
                }
                json = jsonArray.toString();
            } catch (Exception ignored) {
            }
            publishCloudAlbum(2, json);
        }
    }

    private void sendVideo() {
        // Extracts a frame from the video and saves it under a time-based name, then uploads the
        // video under the current role id.
        Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(videoUrl, 1);
        ImageBmUtils.saveBitmap("" + CommonDateUtils.getCurrentTime(), bitmap);
        uploadVideo(BaseApplication.getCurrentUserRole(getBindIid()).getId(), videoUrl);
    }

    /**
     * Recursively sums the sizes of every file below f.
     */
    private static long getFileSizes(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * Reads the size with FileInputStream.available on a freshly opened stream. A missing file is
     * created empty and reported as 0.
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream in = new FileInputStream(f);
            try {
                size = in.available();
            } finally {
                in.close();
            }
        } else {
            f.createNewFile();
        }
        return size;
    }

    /**
     * Converts bytes to megabytes with two decimals, with a floor of 0.01 for nonzero sizes. For
     * example, 5,242,880 gives "5.00", 1,000 gives 0.00095 raised to "0.01", and 0 gives "0".
     */
    private static String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString;

        if (fileS == 0) {
            fileSizeString = "0";
        } else {
            double fileSize = (double) fileS / (1024 * 1024);

            if (fileSize < 0.01)
                fileSize = 0.01;
            fileSizeString = df.format(fileSize);
        }
        return fileSizeString;
    }
}
