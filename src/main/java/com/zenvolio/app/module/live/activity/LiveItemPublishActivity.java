/*
 * Lets the user attach either a set of photos (type 1) or one video with its cover image (type 2)
 * to a short text, uploads any media that are still local through OSSManager, and hands the
 * resulting URLs and the text back to the caller through setResult. Photos are kept in list, with
 * the string "addPhoto" as a trailing add tile while fewer than nine are chosen. Uploaded photo
 * URLs are collected in mediaMap, keyed by local path. The app bar's right button strips the add
 * tile and starts the uploads, and each upload callback asks checkMediaIsUpload whether anything
 * is still pending, so that complete runs once nothing is.
 */
package com.zenvolio.app.module.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class LiveItemPublishActivity extends AppBarActivity {

    private FrameLayout flMediaContainer;
    private EditText etText;

    private MyGridView gridView;
    private CirclePublishAdapter adapter;
    private ImageView ivVideoImage;

    /**
     * Selects the mode: 1 means photos and 2 means video, read from the "type" extra. Any other
     * value shows no media, and the right button then does nothing beyond the super call and
     * hiding the keyboard.
     */
    private int type;
    private String videoUrl;
    private String videoImage;
    private int videoDuration;

    private String[] imageList;

    /**
     * Holds the photo paths or URLs in display order, plus the "addPhoto" add tile as the last
     * entry while there is room for more.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Maps each local photo path, exactly as it appears in list, to the server URL returned by its
     * upload.
     */
    private Map<String, String> mediaMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_item_publish);
        setAppBarTitle("Live内容发布");
        setAppBarRightText("确定");
        etText = (EditText) findViewById(R.id.etText);
        flMediaContainer = (FrameLayout) findViewById(R.id.flMediaContainer);
        Intent intent = getIntent();
        type = getIntent().getIntExtra("type", 0);
//        Live内容发布
        switch (type){
            case 1:
                // The "paths" extra must be present here, since Arrays.asList throws on a null
                // array.
                String[] paths = getIntent().getStringArrayExtra("paths");
                // Must run before loadPhotoData, because that method calls
                // adapter.notifyDataSetChanged and the adapter is created in initAddPhotos.
                initAddPhotos();
                loadPhotoData(Arrays.asList(paths));
                break;
            case 2:
                videoUrl = intent.getStringExtra("url");
                videoImage = intent.getStringExtra("imageUrl");
                videoDuration = intent.getIntExtra("duration", 0);
                initAddVideo(videoUrl, videoImage);
                break;
            default:
                break;
        }
    }

    private void initAddVideo(String videoUrl, String videoImage) {
        flMediaContainer.removeAllViews();
        View view = layoutInflater.inflate(R.layout.layout_publish_feed_video, null);
        flMediaContainer.addView(view);
        // Found through the activity rather than the inflated view; this works only because the
        // view was added to flMediaContainer on the line above.
        ivVideoImage = (ImageView) findViewById(R.id.ivPicture);
        ivVideoImage.setOnClickListener(this);
        ivVideoImage.setTag(videoUrl);
        // A cover starting with "http" is loaded as a remote URL, and anything else is treated as
        // a local file path.
        if (videoImage.startsWith("http")) {
            Glide.with(this).load(videoImage).placeholder(R.color.default_img).centerCrop().into(ivVideoImage);
        } else {
            Glide.with(this).load(new File(videoImage)).placeholder(R.color.default_img).centerCrop().into(ivVideoImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivPicture:
                // Reads the fields rather than the tag, so after an upload it plays the server
                // URLs stored by uploadVideo and _uploadVideo.
                BaseUtils.toPlayVideo(this, videoUrl, videoImage, videoDuration, true);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        BaseUtils.hideKeyBoard(this);
        if (type == 1){
            // The add tile is removed so it is neither uploaded nor returned; complete relies on
            // list holding real entries only.
            list.remove("addPhoto");
            if (!checkMediaIsUpload(type)) {
                // Each path for which isFingerUrl is false gets its own compress and upload. These
                // run independently, and whichever finishes last finds checkMediaIsUpload true and
                // calls complete.
                for (int i = 0; i < list.size(); i++) {
                    String path = list.get(i);
                    if (!BaseUtils.isFingerUrl(path)) {
                        uploadImage(path);
                    }
                }
            } else {
                complete();
            }
        }else if (type == 2){
            if (!checkMediaIsUpload(type)) {
                if (!(BaseUtils.isFingerUrl(videoUrl) && BaseUtils.isFingerUrl(videoImage))) {
                    uploadVideo(AppApplication.getRoleIdByInterestId(bindIid), videoUrl, videoImage, videoDuration);
                }
            } else {
                complete();
            }
        }
    }

    private void complete(){
        Intent intent = new Intent();
        intent.putExtra("type", type);
        if (type == 1){
            imageList = new String[list.size()];
            for (int i = 0; i < list.size(); i++){
                String path = list.get(i);
                // Entries already passing isFingerUrl go out unchanged, while local paths are
                // swapped for the URL their upload stored in mediaMap.
                imageList[i] = BaseUtils.isFingerUrl(path) ? path : mediaMap.get(path);
            }
            intent.putExtra("content", imageList);
        }else if (type == 2){
            intent.putExtra("url", videoUrl);
            intent.putExtra("imageUrl", videoImage);
            intent.putExtra("duration", videoDuration);
        }
        intent.putExtra("text", etText.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 加载照片数据
     */
    private void loadPhotoData(List<String> photoList){
        // A null or empty result adds nothing but still refreshes the grid.
        if (photoList != null && photoList.size() > 0) {
            list.addAll(photoList);
            if (list.contains("addPhoto"))
                list.remove("addPhoto");

            // The add tile is moved to the end and kept only while there is room. For example, 5
            // photos plus 3 new ones give 8, so the tile returns; 9 photos leave no tile.
            if (list.size() < 9)
                list.add("addPhoto");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化添加的照片
     */
    private void initAddPhotos() {
        // On later calls the grid already exists, so only the adapter is refreshed instead of
        // adding a second grid.
        if (gridView == null){
            gridView = (MyGridView) layoutInflater.inflate(R.layout.layout_publish_circle_grid, null);
            flMediaContainer.addView(gridView);
            adapter = new CirclePublishAdapter(this, 0, list);
            gridView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Leaves delete mode so the grid redraws without delete badges.
     */
    private void refresh() {
        if (adapter != null) {
            if (adapter.isShowDelete) {
                adapter.isShowDelete = false;
                adapter.notifyDataSetChanged();
            }
        }
    }


    private class CirclePublishAdapter extends ArrayAdapter<String> {

        /**
         * Shared by every tile. A long press on any tile turns it on, after which taps remove
         * photos instead of previewing them.
         */
        boolean isShowDelete = false;

        public CirclePublishAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final String url = getItem(position);

            // A new view is inflated on each call, so convertView is never reused.
            View view = layoutInflater.inflate(R.layout.list_item_publish_circle, null);
            ImageView image = (ImageView) view.findViewById(R.id.ivImage);
            View ivDelete = view.findViewById(R.id.ivDelete);
            ivDelete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            image.setOnLongClickListener(new View.OnLongClickListener() {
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
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add tile clears delete mode first and then opens the picker.
                    if ("addPhoto".endsWith(finalUrl)) {
                        refresh();
                        addPhoto();
                    } else {

                        if (isShowDelete) {
                            list.remove(finalUrl);
                            // Removing a photo frees a slot, so the add tile is appended again if
                            // it had been dropped at nine photos.
                            if (!list.contains("addPhoto")) {
                                list.add("addPhoto");
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            ArrayList<String> imageList = new ArrayList<>();
                            // Remote URLs pass through as they are, while local paths get the
                            // file_path_head string resource prefixed for the viewer.
                            String headStr = getString(R.string.file_path_head);
                            for (String url : list) {
                                if (url.equals("addPhoto")) {
                                    continue;
                                }

                                if (url.startsWith("http")) {
                                    imageList.add(url);
                                } else {
                                    imageList.add(headStr + url);
                                }
                            }
                            String[] images = imageList.toArray(new String[imageList.size()]);
                            // Position indexes the viewer's array directly. This lines up because
                            // the add tile, the only entry skipped, always sits at the end of
                            // list.
                            BaseUtils.viewMultiImageWithoutEvent(LiveItemPublishActivity.this,
                                    null, images, position);
                        }
                    }
                }
            });

            // The add tile shows the add icon and never a delete badge, even in delete mode.
            if ("addPhoto".equals(url)) {
                Glide.with(LiveItemPublishActivity.this).load("").placeholder(R.drawable.ic_add_image).fitCenter().into(image);
                ivDelete.setVisibility(View.GONE);
            } else if (url.startsWith("http")) {
                Glide.with(LiveItemPublishActivity.this).load(url).placeholder(R.color.default_img).centerCrop().into(image);
            } else {
                String link;
                if (!url.startsWith("file")) {
                    link = "file://" + url;
                } else {
                    link = url;
                }
                Glide.with(LiveItemPublishActivity.this).load(link).placeholder(R.color.default_img).centerCrop().into(image);
            }
            return view;
        }
    }

    /**
     * 添加照片
     */
    private void addPhoto() {
        // The count includes the add tile. With 3 photos plus the tile, the size is 4, so the
        // picker allows 10 - 4 = 6 more, reaching the cap of 9.
        if (list.size() <= 9) {
            BaseUtils.selectMultiImage(this, 10 - list.size(), 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the one passed by addPhoto.
        if (resultCode == RESULT_OK && requestCode == 100){
            String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
            loadPhotoData(Arrays.asList(paths));
        }
    }

    /**
     * 上传图片
     * @param uri
     */
    private void uploadImage(String uri) {
        LogUtils.e(TAG, "uploadImage");
        showProgress();
        String[] paths = new String[]{uri};
        // The single path is compressed first, and the compressed copy is uploaded, but results
        // are still keyed by the original path.
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] compressPaths, String[] originalPaths) {
                LogUtils.e(TAG, "compress image success");
                _uploadImage(originalPaths, compressPaths, 0, new JSONArray());
            }
        });
    }

    /**
     * 上传图片
     * @param originalPaths
     * @param compressPaths
     * @param index
     * @param imageUrls
     */
    private void _uploadImage(final String[] originalPaths, final String[] compressPaths, final int index, final JSONArray imageUrls) {
        // The object key comes from generateUniqueKey with the current role id for bindIid; index
        // picks the one entry of the arrays.
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, compressPaths[index], com.zenvolio.app.util.common.BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String localPath, String serverUrl) {
                BaseUtils.deleteFileIfIsCompressedImageFile(localPath);
                setupServerUrlLocalPathRelationshipAsync(serverUrl, originalPaths[index]);
                // Keyed by the original path so complete and checkMediaIsUpload can look it up
                // from list.
                mediaMap.put(originalPaths[index], serverUrl);
                if (checkMediaIsUpload(type)){
                    complete();
                }
            }

            @Override
            public void onFailure(boolean autoRetry, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The compressed copy is deleted and mediaMap gets no entry, so checkMediaIsUpload
                // stays false and complete is not reached.
                BaseUtils.deleteFileIfIsCompressedImageFile(compressPaths[index]);
                dismissProgress();
            }
        });
    }

    private void setupServerUrlLocalPathRelationshipAsync(final String serverUrl, final String uri){
        // Runs the database write on a background thread so the upload callback does not wait on
        // it.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, uri);
                return null;
            }
        });
    }

    /**
     * For photos, this returns false as soon as a path failing isFingerUrl has no URL in mediaMap,
     * and it returns true for an empty list. For video, it needs both videoUrl and videoImage to
     * pass isFingerUrl. Any other type counts as done.
     */
    private boolean checkMediaIsUpload(int type){
        if (type == 1){
            for (int i = 0; i < list.size(); i++){
                String path = list.get(i);
                if (!BaseUtils.isFingerUrl(path)){
                    if (mediaMap.get(path) == null){
                        return false;
                    }
                }
            }
        }else if (type == 2){
            if (!BaseUtils.isFingerUrl(videoUrl) || !BaseUtils.isFingerUrl(videoImage)){
                return false;
            }
        }
        return true;
    }

    /**
     * 上传视频
     *
     * @param roleId
     * @param uri
     * @param imagePath
     */
    private void uploadVideo(final long roleId, final String uri, String imagePath, final int duration) {
        // The cover is uploaded first when needed. Its server URL then replaces videoImage before
        // the video itself is uploaded, so the two uploads run one after the other, not in
        // parallel.
        if (BaseUtils.isFingerUrl(imagePath)) {
            if (!BaseUtils.isFingerUrl(uri)){
                _uploadVideo(roleId, uri, imagePath, duration);
            }
        } else {
            showProgress();
            OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, imagePath, BaseUtils.generateUniqueKey(roleId), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result, String localPath, String serverUrl) {
                    dismissProgress();
                    videoImage = serverUrl;
                    if (!BaseUtils.isFingerUrl(uri)){
                        _uploadVideo(roleId, uri, serverUrl, duration);
                    } else if (checkMediaIsUpload(type)) {
                        complete();
                    }
                }

                @Override
                public void onFailure(boolean autoRetry, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    dismissProgress();
                }
            });
        }
    }

    private void _uploadVideo(long roleId, final String uri, final String videoImage, final int duration) {
        showProgress();
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_VIDEO, uri, BaseUtils.generateUniqueKey(roleId), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String localPath, String serverUrl) {
                dismissProgress();
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPath);
                // Replacing the local path with the server URL is what makes checkMediaIsUpload
                // pass for type 2.
                videoUrl = serverUrl;
                if (checkMediaIsUpload(type)){
                    complete();
                }
            }

            @Override
            public void onFailure(boolean autoRetry, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                dismissProgress();
            }
        });
    }

}
