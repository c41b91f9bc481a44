/*
 * Lets the user compose one media post (text only, images, a video or an audio clip) and send it
 * to the server, choosing the editor layout from the integer data type passed in the launching
 * intent. Images are kept in a grid backed by a list of paths that ends with an "addPhoto"
 * placeholder tile. On confirm, request() uploads any local files to OSS first and records each
 * returned URL against its local path. It then calls add(), which posts the JSON detail string.
 * The confirm button is disabled while a submission runs and is re-enabled by most failure paths.
 */
package com.zenvolio.core.media.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.MyGridView;
import com.zenvolio.core.view.VoiceImageView;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPublishActivity extends AppBarActivity {

    /**
     * Selects the editor and the submit path: the inline comments mark 2 as images, 3 as video and
     * 4 as audio, and 1 sends only the text. The same value is also sent to the server in add().
     */
    private int dataType;
    /**
     * This field, relateId and subRelateId are only read from the intent and forwarded unchanged
     * as request parameters in add().
     */
    private int type;
    private String relateId;
    private String subRelateId;

    private EditText etText;

    private FrameLayout flMediaContainer;
    private ImageView ivVideoImage;
    private MyGridView gridView;
    private CirclePublishAdapter adapter;
    /**
     * Backs the image grid. Entries are local paths or http URLs, plus the "addPhoto" placeholder
     * at the end whenever fewer than six real entries remain after loadPhotoData.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Filled by request() with the http entries of list, which need no upload. _uploadImage
     * appends them after the newly uploaded URLs.
     */
    private List<String> urls = new ArrayList<>();

    /**
     * Starts as a local path or an http URL from the intent, and is replaced with the remote URL
     * once _uploadVideo succeeds.
     */
    private String videoUrl;
    private String videoImageUrl;
    private int videoDuration;


    /**
     * Created lazily on the first tap of the audio view and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private String audioUrl;
    private int audioDuration;

    /**
     * Sets only the four common extras. onCreate also reads media extras ("paths", "url",
     * "imageUrl", "duration", "audio_url", "audio_duration"), which callers must add for data
     * types 2 to 4.
     */
    public static Intent newIntent(Context context,int dataType,int type,String relateId,String subRelateId){
        Intent intent = new Intent(context,MediaPublishActivity.class);
        intent.putExtra("data_type",dataType);
        intent.putExtra("type",type);
        intent.putExtra("relate_id",relateId);
        intent.putExtra("sub_relate_id",subRelateId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_publish);
        setAppBarTitle("添加标记");
        setAppBarRightText("确认");

        this.dataType=getIntent().getIntExtra("data_type",0);
        this.type=getIntent().getIntExtra("type",0);
        this.relateId=getIntent().getStringExtra("relate_id");
        this.subRelateId=getIntent().getStringExtra("sub_relate_id");

        etText= (EditText) this.findViewById(R.id.etText);
        flMediaContainer= (FrameLayout) this.findViewById(R.id.flMediaContainer);


        // For type 2 the "paths" extra must be present, because Arrays.asList on a null array
        // throws. initAddPhotos must run first because it creates the adapter that loadPhotoData
        // notifies.
        if (dataType==2){//图片
            String[] paths=getIntent().getStringArrayExtra("paths");
            initAddPhotos();
            List<String> pathsList= Arrays.asList(paths);
            loadPhotoData(pathsList);
        }else if (dataType==3){//视频
            videoUrl=getIntent().getStringExtra("url");
            videoImageUrl=getIntent().getStringExtra("imageUrl");
            videoDuration=getIntent().getIntExtra("duration",0);
            initAddVideo(videoUrl,videoImageUrl);
        }else if (dataType==4){//音频
            audioDuration=getIntent().getIntExtra("audio_duration",0);
            audioUrl=getIntent().getStringExtra("audio_url");
            initAudio(audioUrl,audioDuration);
        }

    }

    @Override
    public void onClick(View v) {

        // ivPicture exists only in the inflated video layout, so this branch is reachable only for
        // data type 3.
        if (v.getId() == R.id.ivPicture) {//视频
            BaseUtils.toPlayVideo(this,videoUrl,videoImageUrl,videoDuration,false);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onAppBarLeftClick() {
        quitConfirm();
    }

    @Override
    public void onBackPressed() {
        quitConfirm();
    }

    private void quitConfirm(){
        // A text-only post with empty text has nothing to lose and closes at once. Every other
        // case, including any media type, asks for confirmation first.
        if (dataType==1&&TextUtils.isEmpty(etText.getText())){
            finish();
        }else{
            final TextDialog dialog=new TextDialog();
            dialog.create(this).setTitle("放弃此次编辑？")
                    .addButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK) {
            switch (requestCode) {
                // 100 is the request code that addPhoto passes to the multi-image picker.
                case 100:
                    String[] paths=data.getStringArrayExtra("extra_multiple_images_path");
                    List<String> pathsList=Arrays.asList(paths);
                    loadPhotoData(pathsList);
                    // Enabling confirm whenever the list is non-empty also covers the
                    // placeholder-only case, because the picker must have returned paths to get
                    // here.
                    if (list.size()>0){
                        setAppBarRightEnable(true);
                    }
                    break;

            }
        }
    }

    /**
     * Appends new paths, moves the placeholder to the end and keeps it only while fewer than six
     * items remain. Example: [a, addPhoto] plus [b, c] becomes [a, addPhoto, b, c], then [a, b,
     * c], then [a, b, c, addPhoto]. An empty or null input only refreshes the grid.
     */
    private void loadPhotoData(List<String> pathsList){
        if (pathsList!=null&&pathsList.size()>0){
            list.addAll(pathsList);
            if (list.contains("addPhoto")){
                list.remove("addPhoto");
            }
            if (list.size()<6){
                list.add("addPhoto");
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initAddVideo(String url,String imageUrl){
        flMediaContainer.removeAllViews();
        View view=layoutInflater.inflate(R.layout.layout_publish_feed_video,null);
        flMediaContainer.addView(view);
        // Looking the view up through the activity works because the video layout has just been
        // attached to the container.
        ivVideoImage= (ImageView) this.findViewById(R.id.ivPicture);
        ivVideoImage.setOnClickListener(this);
        ivVideoImage.setTag(url);
        // imageUrl must be non-null. An http value is loaded as a remote URL and anything else as
        // a local file.
        if (imageUrl.startsWith("http")) {
            Glide.with(this).load(imageUrl).placeholder(R.color.default_img).centerCrop().into(ivVideoImage);
        }else{
            Glide.with(this).load(new File(imageUrl)).placeholder(R.color.default_img).centerCrop().into(ivVideoImage);
        }
    }

    /**
     * Leaves delete mode so the grid redraws its tiles without the delete markers.
     */
    private void refresh() {
        if (adapter != null) {
            if (adapter.isShowDelete) {
                adapter.isShowDelete = false;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The picker limit counts the placeholder. Example: two photos plus the placeholder gives size
     * 3, so 7 - 3 = 4 more can be picked, for a total of six.
     */
    private void addPhoto(){
        if (list.size()<=6) {
            BaseUtils.selectMultiImage(this,7-list.size(),100);
        }
    }

    /**
     * Inflates the grid and adapter only once. Later calls just redraw over the shared list.
     */
    private void initAddPhotos() {
        if (gridView==null) {
            gridView = (MyGridView) layoutInflater.inflate(R.layout.layout_publish_circle_grid, null);
            flMediaContainer.addView(gridView);
            adapter = new CirclePublishAdapter(this, 0, list);
            gridView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }

    }

    private void initAudio(final String audioUrl, int duration){
        flMediaContainer.removeAllViews();
        View view=layoutInflater.inflate(R.layout.layout_publish_audio,null);
        flMediaContainer.addView(view);
        final VoiceImageView voiceImageView= (VoiceImageView) view.findViewById(R.id.voiceImageView);
        // Each tap toggles playback. A tap while playing stops both the player and the animation,
        // and any other tap restarts the clip from the start.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                try {
                    if (mediaPlayer.isPlaying()) {
                        voiceImageView.stop();
                        mediaPlayer.stop();
                    } else {
                        voiceImageView.play();
                        // reset returns a reused player to the idle state, which setDataSource
                        // requires after an earlier stop or completion.
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(audioUrl);
                        // prepare is synchronous, so a slow or unreachable source blocks the click
                        // handler until it finishes or throws.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }
                } catch (IOException e) {
                    voiceImageView.stop();
                    e.printStackTrace();
                }
                // The listener is reattached on every tap. On completion it stops the player so
                // the next tap restarts the clip through reset.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mediaPlayer.stop();
                        voiceImageView.stop();
                    }
                });
            }
        });
        TextView tvDuration= (TextView) view.findViewById(R.id.tvDuration);
        // Shows the duration from the intent followed by a double-quote mark.
        tvDuration.setText(duration+"\"");
    }


    @Override
    protected void onDestroy() {
        // Stops and releases the player so the audio does not continue after the screen closes.
        if (mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
        super.onDestroy();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        BaseUtils.hideKeyBoard(this);
        // Validation runs after hiding the keyboard. Text-only posts need non-blank text after
        // trimming.
        if (dataType==1&& TextUtils.isEmpty(etText.getText().toString().trim())){
            BaseUtils.showToast(this,"动态不能为空");
            return;
        }
        // A list of size one holds only the placeholder, so at least one real image is required.
        if (dataType==2&&list.size()<=1){
            BaseUtils.showToast(this,"至少选择一张图片");
            return;
        }
        // Disabled before submitting so a second tap cannot start another upload. The failure
        // callbacks and add() re-enable it.
        setAppBarRightEnable(false);
        request();
    }

    private void publishImages(String[] images) {
        JSONObject data = new JSONObject();
        try {
            List<String> urlList = new ArrayList<>();
            if (images != null && images.length > 0) {
                for (int i = 0; i < images.length; i++) {
                    urlList.add(images[i]);
                }
            }
            data.put("text", etText.getText().toString());
            data.put("images", new JSONArray(urlList));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        add(data.toString());
    }

    private void publishVideo(String image,String video,int duration){
        JSONObject data=new JSONObject();
        try {
            data.put("text",etText.getText().toString());
            data.put("videoImage",image);
            data.put("videoUrl",video);
            data.put("duration",duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        add(data.toString());
    }

    private void publishAudio(){
        JSONObject data=new JSONObject();
        try {
            data.put("text",etText.getText().toString());
            data.put("audioUrl",audioUrl);
            data.put("duration",audioDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        add(data.toString());
    }

    /**
     * Each data type either posts directly or uploads its local media first and posts from the
     * upload callback.
     */
    private void request(){
        switch (dataType){
            case 1:
                JSONObject object=new JSONObject();
                try {
                    object.put("text",etText.getText());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                add(object.toString());
                break;
            case 2:
                List<String> filesToUpload =new ArrayList<>();
                // The placeholder is removed before splitting so it is never uploaded or sent.
                list.remove("addPhoto");
                urls.clear();
                // http entries are already remote and are kept as references. Every other entry is
                // a local file that must be uploaded first.
                for (String s : list) {
                    if (s.startsWith("http")) {//选择了 http 的图片为引用
                        urls.add(s);
                    } else {//先上传再发送
                        filesToUpload.add(s);
                    }
                }

                if (filesToUpload.size()>0){
                    uploadImage(filesToUpload);
                }else{
                    // When nothing needs uploading, every remaining entry is an http URL and list
                    // is sent as is.
                    String[] urlArray=new String[list.size()];
                    for (int i=0;i<list.size();i++){
                        urlArray[i]=list.get(i);
                    }
                    publishImages(urlArray);
                }

                break;

            case 3:
                String imagePath= null;
                // A local video needs a thumbnail. A mini thumbnail is extracted and saved under a
                // name built from the current time, and that file becomes the image to upload.
                if (!videoUrl.startsWith("http")) {
                    Bitmap thumbBitmap = VideoThumbBitmapUtils.getVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.MINI_KIND);
                    imagePath = ImageBmUtils.saveBitmap("" + CommonDateUtils.getCurrentTime(), thumbBitmap);
                }
                uploadVideo(BaseApplication.getCurrentUserRole(bindIid).getId(), videoUrl, imagePath,videoDuration);
                break;

            case 4:
                // When the check returns false, the local file is uploaded first and published
                // from the callback. Otherwise the current audioUrl is published directly.
                if (!BaseUtils.isFingerUrl(audioUrl)){
                    uploadAudio(audioUrl);
                }else{
                    publishAudio();
                }
                break;
        }
    }

    /**
     * Shows progress while uploading. On success it records the URL-to-path mapping in the
     * background and swaps audioUrl to the remote URL, so publishAudio sends that URL.
     */
    private void uploadAudio(final String audioUrl){
        showProgress();
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_AUDIO, audioUrl,
                BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(getBindIid()).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult result, String filePath, String url) {
                        dismissProgress();
                        setupServerUrlLocalPathRelationshipAsync(url,audioUrl);
                        MediaPublishActivity.this.audioUrl=url;
                        publishAudio();
                    }

                    @Override
                    public void onFailure(boolean imageUpload, PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                        dismissProgress();
                        BaseUtils.showToast(MediaPublishActivity.this, "音频上传失败");
                    }
                });
    }

    /**
     * The two uploads run in sequence: the thumbnail image first, then the video from the image
     * callback. Publishing happens only after both succeed, and either failure re-enables confirm.
     */
    private void uploadVideo(final long rid,final String videoPath, final String videoImagePath, final int duration){

        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, videoImagePath, BaseUtils.generateUniqueKey(rid), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult result, String filePath, String url) {
                videoImageUrl = url;
                _uploadVideo(rid, videoPath,url,duration);
            }

            @Override
            public void onFailure(boolean imageUpload, PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                BaseUtils.showToast(MediaPublishActivity.this, "视频上传失败");
                setAppBarRightEnable(true);
            }
        });
    }

    /**
     * Maps the remote video URL to the local path directly in the callback, unlike the image and
     * audio paths, which use the background helper.
     */
    private void _uploadVideo(final long rid, final String videoPath,final String videoImage,final int duration){
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_VIDEO, videoPath, BaseUtils.generateUniqueKey(rid), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult result, String filePath, String url) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, filePath);
                videoUrl=url;
                publishVideo(videoImage,url,duration);
            }

            @Override
            public void onFailure(boolean imageUpload, PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                BaseUtils.showToast(MediaPublishActivity.this, "视频上传失败");
                setAppBarRightEnable(true);
            }
        });
    }

    /**
     * Runs the URL-to-local-path mapping in an AsyncTask so the upload callback does not wait for
     * it.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String filePath){
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, filePath);
                return null;
            }
        });
    }

    /**
     * 先压缩本地图片，再依次上传到 oss，最后发送至服务器
     *
     * @param filesToUpload 需要上传的本地文件
     */
    private void uploadImage(List<String> filesToUpload) {
        LogUtils.e(TAG, "uploadImage");
        showProgress();

        String[] imagesToUpload = new String[filesToUpload.size()];
        filesToUpload.toArray(imagesToUpload);
        // Compression yields new temporary paths. oldPaths keeps the originals so each uploaded
        // URL can be mapped back to the file the user picked.
        BitmapCompressUtils.compressImage(imagesToUpload, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] newPaths, String[] oldPaths) {
                LogUtils.e(TAG, "compress image success");
                _uploadImage(oldPaths, newPaths, 0, new JSONArray());
            }
        });
    }

    /**
     * Uploads the compressed files one at a time by recursing with index + 1, collecting remote
     * URLs in order. Example: for [a, c] it uploads a, then c, and publishes [urlA, urlC] followed
     * by the referenced http URLs.
     */
    private void _uploadImage(final String[] oldPaths, final String[] newPaths, final int index, final JSONArray urls) {
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, newPaths[index],
                BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult result, String filePath, String url) {
                        // The compressed copy is no longer needed once uploaded. The mapping uses
                        // the original path, not the compressed one.
                        BaseUtils.deleteFileIfIsCompressedImageFile(filePath);
                        setupServerUrlLocalPathRelationshipAsync(url, oldPaths[index]);

                        urls.put(url);
                        if ((index + 1) < newPaths.length) {
                            _uploadImage(oldPaths, newPaths, index + 1, urls);
                        } else {
                            // Referenced http images are appended after the uploaded ones, so the
                            // published order can differ from the grid order.
                            for(String u:MediaPublishActivity.this.urls){
                                urls.put(u);
                            }
                            String[] us=new String[urls.length()];
                            for (int i=0;i<urls.length();i++){
                                us[i]=urls.optString(i);
                            }
                            publishImages(us);
                        }
                    }

                    @Override
                    public void onFailure(boolean imageUpload, PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                        // Deletes the compressed files from the failed index onward, which were
                        // never uploaded. Earlier ones were already removed in onSuccess.
                        for (int i = index; i < newPaths.length; i++) {
                            BaseUtils.deleteFileIfIsCompressedImageFile(newPaths[i]);
                        }
                        dismissProgress();
                        BaseUtils.showToast(MediaPublishActivity.this, "图片上传失败");
                        setAppBarRightEnable(true);
                    }
                });
    }

    /**
     * Posts the post with the current role id for bindIid and the pass-through relation fields.
     * dataDetail is the JSON string built by one of the publish methods.
     */
    public void add(String dataDetail){
        ApiParam param=new ApiParam(Url.MEDIA_CONTENT_ADD, AbstractResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("rid", BaseApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("relateId",relateId);
        param.putParam("subRelateId",subRelateId);
        param.putParam("type",type);
        param.putParam("dataType",dataType);
        param.putParam("dataDetail",dataDetail);


        ApiRequest<AbstractResponse> request=new ApiRequest<AbstractResponse>(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse resp) {
                super.onResponse(resp);
                // Success returns RESULT_OK to the caller and closes. An unsuccessful response or
                // a network error only re-enables confirm so the user can retry.
                if (resp.isSuccess()){
                    setResult(RESULT_OK);
                    finish();
                    BaseUtils.showToast(activity,"发布成功");

                }else{
                    setAppBarRightEnable(true);
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                setAppBarRightEnable(true);
            }
        });
        this.executeRequest(request);
    }

    /**
     * Renders each list entry as an image tile, with the placeholder shown as an add button. It
     * reads and changes the activity's list directly.
     */
    private class CirclePublishAdapter extends ArrayAdapter<String> {

        /**
         * Delete mode is shared by all tiles. A long press turns it on, and refresh() or tapping
         * the placeholder turns it off.
         */
        boolean isShowDelete = false;

        public CirclePublishAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position,View convertView, ViewGroup parent) {

            final String url = getItem(position);
            View view = layoutInflater.inflate(R.layout.list_item_publish_circle, null);

            ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
            View ivDelete = view.findViewById(R.id.ivDelete);
            ivDelete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);

            ivImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowDelete) {
                        isShowDelete = true;
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }
            });
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the placeholder leaves delete mode and opens the picker for the
                    // remaining slots.
                    if ("addPhoto".endsWith(url)){
                        refresh();
                        addPhoto();
                    }else {
                        if (isShowDelete) {
                            // Removes the tapped entry and guarantees a placeholder, since the
                            // count is now below six.
                            list.remove(url);
                            if(!list.contains("addPhoto")){
                                list.add("addPhoto");
                            }
                            adapter.notifyDataSetChanged();
                            // Confirm stays enabled if any image remains or text has been typed. A
                            // list holding only the placeholder with empty text disables it.
                            if (list.size()==1&&etText.getEditableText().length()==0){
                                setAppBarRightEnable(false);
                            }else{
                                setAppBarRightEnable(true);
                            }
                        } else {
                            // Builds the viewer list without the placeholder, prefixing local
                            // paths with the file_path_head string. The placeholder is always
                            // last, so position still indexes the same photo in this array.
                            List<String> urls=new ArrayList<String>();
                            String head=getString(R.string.file_path_head);
                            for (String s : list) {
                                if (s.equals("addPhoto")) {//为“addPhoto”时，不进入list
                                    continue;
                                }
                                if(s.startsWith("http")){
                                    urls.add(s);
                                }else{
                                    urls.add(head+s);
                                }
                            }

                            String[] us=new String[urls.size()];
                            us= urls.toArray(us);

                            BaseUtils.viewMultiImageWithoutEvent(MediaPublishActivity.this,null,us,position);
                        }
                    }

                }
            });
            // The placeholder loads an empty model, so Glide shows the add icon from the
            // placeholder drawable, and it never shows a delete marker.
            if ("addPhoto".equals(url)) {
                Glide.with(MediaPublishActivity.this).load("").placeholder(R.drawable.ic_add_image).fitCenter().into(ivImage);
                ivDelete.setVisibility(View.GONE);
            } else {
                if (url.startsWith("http")) {
                    Glide.with(MediaPublishActivity.this).load(url).placeholder(R.color.default_img).centerCrop().into(ivImage);
                } else {
                    String imgUrl = url;
                    if (!url.startsWith("file")) {
                        imgUrl = "file://" + imgUrl;
                    }
                    Glide.with(MediaPublishActivity.this).load(imgUrl).placeholder(R.color.default_img).centerCrop().into(ivImage);
                }

            }
            return view;
        }
    }
}
