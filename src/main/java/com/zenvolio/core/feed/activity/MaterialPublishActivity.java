/*
 * Lets the user compose and publish a material post made of text, up to nine images, or one video,
 * optionally with tags and a linked recommended business item. onCreate reads the intent's "from"
 * extra to choose msgType 1 (text), 2 (images) or 3 (video) and builds the matching media view.
 * The app bar's right button runs getRequestParams: image posts first upload local files one after
 * another, and video posts upload a generated cover and then the video. Each path reaches
 * publishMaterial, which adds tags and a link and sends the create request. The image list is
 * shared with the grid adapter and keeps an ADD_PHOTO placeholder at its end while fewer than nine
 * images are present.
 */
package com.zenvolio.core.feed.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.MaterialCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.MaterialCreateResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.video.activity.RecommendListActivity;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.MyGridView;
import com.zenvolio.core.view.ResizeLayout;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：发布素材
 */

public class MaterialPublishActivity extends AppBarActivity implements View.OnTouchListener {

    /**
     * Main text input; its TextWatcher rewrites the content with topic spans on each change.
     */
    private EditText etText;
    /**
     * Compared against fixed strings in onCreate to pick the publish mode.
     */
    private String fromType;//从哪里启动
    private FrameLayout flMediaContainer;
    /**
     * Video path or URL; sendVideo takes the thumbnail from it and uploads it.
     */
    private String videoUrl;
    // 圈子内的话题发布
    private MyGridView gridView;
    /**
     * Created only in initAddPhotos, so it stays null in text and video modes; refresh checks for
     * that.
     */
    private CirclePublishAdapter adapter;
    /**
     * Backing list of the adapter: image paths or URLs plus, while fewer than nine images, the
     * ADD_PHOTO placeholder as the last entry.
     */
    private List<String> list = new ArrayList<>();
    // 已是网络地址、无需上传的图片
    private List<String> urls = new ArrayList<>();
    /**
     * Its tag holds the video path or URL, which onClick reads to pick the player call.
     */
    private ImageView ivVideoImage;
    private String videoImageUrl;
    /**
     * Starts null and is set in publishMaterial only when the chosen business item has type 1 or
     * 4.
     */
    private String directUrl;
    /**
     * 1 = text, 2 = images, 3 = video; stays 0 when the "from" extra matches none of the known
     * values.
     */
    private int msgType;
    /**
     * Read from the "duration" extra, 0 when absent.
     */
    private int videoDuration;
    /**
     * Holds at most one chosen recommendation; onActivityResult clears it before adding, and the
     * clear icon empties it.
     */
    private List<BusinessItem> tempData;
    private LinearLayout recommendRl;
    private TextView recommendContentTv;
    private ImageView recommendClearIv;
    private LinearLayout recommendLl;
    private ImageView recommendIv;
    private TextView tvDesc;
    private EditText tagText;
    /**
     * Rebuilt on each publish as the comma-joined tag list.
     */
    private String etTagContent;
    /**
     * Last text the watcher handled, used to stop its own re-entry; getRequestParams overwrites it
     * with the trimmed text that the upload callbacks put into the JSON.
     */
    private String etContent = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_publish);
        // Kept disabled until the mode and initial content are known, then re-evaluated at the end
        // of onCreate.
        setAppBarRightEnable(false);

        Intent intent = getIntent();
        fromType = intent.getStringExtra("from");
        initView();
        dealEvents();
        if ("from_main_activity".equals(fromType)) {
            this.msgType = 1;
        } else if ("from_photo_choose".equals(fromType) || "from_image_pager".equals(fromType) || "from_web_share".equals(fromType)) {
            this.msgType = 2;
            String[] imagePaths;
            // A web share brings one image URL and prefilled text instead of a path array.
            if ("from_web_share".equals(fromType)) {
                String content = intent.getStringExtra("text");
                String imageUrl = intent.getStringExtra("imageUrl");
                imagePaths = new String[]{imageUrl};
                etText.setText(content);
                // Places the cursor after the prefilled text.
                etText.setSelection(etText.getText().length());
            } else {
                imagePaths = intent.getStringArrayExtra("paths");
            }
            // The grid and adapter must exist before loadPhotoData, which notifies the adapter.
            initAddPhotos();
            loadPhotoData(Arrays.asList(imagePaths));
        } else if ("from_video_choose".equals(fromType) || "from_video_pager".equals(fromType)) {
            msgType = 3;
            videoUrl = intent.getStringExtra("url");
            videoImageUrl = intent.getStringExtra("imageUrl");
            videoDuration = intent.getIntExtra("duration", 0);
            initAddVideo(videoUrl, videoImageUrl);
        }
        // Same enabling rule as the text watcher: off only when there are no list entries, the
        // mode is not video, and the text is empty; in image mode the list is never empty.
        if (list.size() == 0 && msgType != 3 && TextUtils.isEmpty(etText.getText().toString())) {
            setAppBarRightEnable(false);
        } else {
            setAppBarRightEnable(true);
        }
    }

    /**
     * 来自选中相册
     *
     * @param paths
     */
    private void loadPhotoData(List<String> paths) {
        // Appends the new paths, then moves the placeholder to the end; e.g. [a, b, ADD] plus [c]
        // becomes [a, b, ADD, c], then [a, b, c], then [a, b, c, ADD] because 3 < 9. With nine
        // images no placeholder is added, which hides the add cell.
        if (paths != null && paths.size() > 0) {
            list.addAll(paths);
            if (list.contains(CirclePublishAdapter.ADD_PHOTO)) {
                list.remove(CirclePublishAdapter.ADD_PHOTO);
            }
            if (list.size() < 9) {
                list.add(CirclePublishAdapter.ADD_PHOTO);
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
        // Only text mode with no text at all leaves without asking; any other state shows the
        // discard dialog, and whitespace-only text counts as content here because the text is not
        // trimmed.
        if (this.msgType == 1 && TextUtils.isEmpty(etText.getText())) {
            finish();
            return;
        }
        final TextDialog dialog = new TextDialog();
        dialog.create(this)
                .setTitle("放弃此次编辑？")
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


    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        BaseUtils.hideKeyBoard(this);
        // Text mode needs non-blank trimmed text; image mode needs a list size above 1 because the
        // placeholder takes one slot, so size 1 means no image; video mode has no check.
        if (this.msgType == 1 && TextUtils.isEmpty(etText.getText().toString().trim())) {
            BaseUtils.showToast(this, "内容不能为空");
        } else if (this.msgType == 2 && list.size() <= 1) {//图片数量要大于1
            BaseUtils.showToast(this, "至少选择一张图片");
        } else {
            // Disabled before sending so a second tap cannot start a duplicate publish.
            setAppBarRightEnable(false);
            getRequestParams(msgType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any click first leaves image delete mode.
        refresh();
        int viewId = view.getId();
        if (viewId == R.id.etText) {
            // 输入文字，不做处理
        } else if (viewId == R.id.ivPicture) {
            BaseUtils.hideKeyBoard(this);
            // The tag is the video path set in initAddVideo: "http" values are played as streams
            // with the cover URL, others as local files.
            String tag = (String) ivVideoImage.getTag();
            if (tag.startsWith("http")) {
                BaseUtils.toPlayVideo(this, tag, videoImageUrl, true, true);
            } else {
                BaseUtils.toPlayVideo(this, new File(tag), true);
            }
        } else if (viewId == R.id.recommendClearIv) {
            // Resets the row to its empty look and makes the icon unclickable again, so only a new
            // pick from the list can fill it; with tempData empty publishMaterial builds no link
            // from it.
            if (tempData != null) {
                tempData.clear();
                recommendClearIv.setImageResource(R.drawable.feed_publish_arrow_right);
                recommendClearIv.setClickable(false);
                recommendContentTv.setText("");
                tvDesc.setText("");
                recommendIv.setImageResource(R.color.transparent);
            }

            recommendLl.setVisibility(View.GONE);
        } else if (viewId == R.id.recommendRl) {
            // Request code 106 is handled in onActivityResult.
            Intent intent = new Intent(this, RecommendListActivity.class);
            startActivityForResult(intent, 106);
        }
    }

    protected void initView() {
        ResizeLayout rootLayout = (ResizeLayout) findViewById(R.id.rootView);
        recommendRl = (LinearLayout) findViewById(R.id.recommendRl);
        recommendLl = (LinearLayout) findViewById(R.id.recommendLl);
        recommendRl.setOnClickListener(this);
        tagText = (EditText) findViewById(R.id.tagText);
        int blueColor = ContextCompat.getColor(this, R.color.blue);
        tagText.setTextColor(blueColor);
        etText = (EditText) findViewById(R.id.etText);
        // 键盘输入监听，更新发布按钮状态并重新设置话题样式
        etText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText below fires this watcher again; on that second pass the text equals
                // etContent and the method returns, which stops endless recursion.
                if (editable.toString().equals(etContent)) {
                    return;
                }
                etContent = editable.toString();
                if (list.size() == 0 && msgType != 3 && editable.length() == 0) {
                    setAppBarRightEnable(false);
                } else {
                    setAppBarRightEnable(true);
                }
                // setText moves the cursor, so its position is saved first and restored
                // afterwards.
                int opt = etText.getSelectionStart();
                CharSequence spannableText = SpanUtils.getSubjectSpanned(editable.toString(), MaterialPublishActivity.this);
                etText.setText(spannableText);
                etText.setSelection(opt);
            }
        });
        recommendClearIv = (ImageView) findViewById(R.id.recommendClearIv);
        recommendClearIv.setOnClickListener(this);
        recommendClearIv.setClickable(false);
        recommendIv = (ImageView) findViewById(R.id.recommendIv);
        recommendContentTv = (TextView) findViewById(R.id.recommendContentTv);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        flMediaContainer = (FrameLayout) findViewById(R.id.flMediaContainer);
        setAppBarTitle("编辑素材");
        setAppBarRightText("发布");
    }

    /**
     * 初始化添加的视频布局
     */
    private void initAddVideo(final String url, String imageUrl) {
        // Replaces any earlier media view with the video layout.
        flMediaContainer.removeAllViews();
        View videoView = layoutInflater.inflate(R.layout.layout_publish_feed_video, null);
        flMediaContainer.addView(videoView);
        // Looked up on the activity, which works because the inflated layout has just been
        // attached to the container.
        ivVideoImage = (ImageView) findViewById(R.id.ivPicture);
        ivVideoImage.setOnClickListener(this);
        ivVideoImage.setTag(url);
        // Remote cover URLs load directly; anything else is treated as a local file path.
        if (imageUrl.startsWith("http")) {
            Glide.with(this).load(imageUrl)
                    .placeholder(R.color.default_img)
                    .centerCrop().into(ivVideoImage);
        } else {
            Glide.with(this).load(new File(imageUrl))
                    .placeholder(R.color.default_img)
                    .centerCrop().into(ivVideoImage);
        }
    }

    /**
     * 初始化添加的照片视图
     */
    private void initAddPhotos() {
        // Builds the grid and adapter once; the adapter wraps the shared list, so later list
        // changes show after notifyDataSetChanged.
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
     * Registers the activity as click and touch listener for the text, the scroll view and the
     * root layout.
     */
    protected void dealEvents() {
        etText.setOnClickListener(this);
        etText.setOnTouchListener(this);
        findViewById(R.id.svContent).setOnTouchListener(this);
        findViewById(R.id.rootView).setOnTouchListener(this);
    }


    /**
     * 区分动态发布的类型，组合后台请求的参数
     *
     * @param msgType 动态的类型
     */
    private void getRequestParams(final int msgType) {
        // Trims the text and stores it in etContent for the JSON built here and in the upload
        // callbacks.
        etContent = etText.getText().toString().trim();
        switch (msgType) {
            // Both branches build the same shape, e.g. "hi " gives {"selectValue":3,"text":"hi"},
            // and empty text gives an empty text value.
            case 1: {//文本
                String materialJson = "";
                if (etContent.length() > 0) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("selectValue", 3);
                        json.put("text", etContent);
                        materialJson = json.toString();
                    } catch (Exception e) {

                    }
                } else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("selectValue", 3);
                        json.put("text", "");
                        materialJson = json.toString();
                    } catch (Exception e) {

                    }
                }
                publishMaterial(materialJson);
            }
            break;
            case 2: {
                List<String> uploadList = new ArrayList<>();
                // This removes the add slot from a copy of the list before it is split. Entries
                // starting with "http" are already uploaded and go to urls, and every other entry
                // is a local file that must be uploaded first.
                List<String> publishList = new ArrayList<>(list);
                publishList.remove(CirclePublishAdapter.ADD_PHOTO);
                urls.clear();
                for (String temp : publishList) {
                    if (!temp.startsWith("http")) {//本地图片地址
                        uploadList.add(temp);
                    } else {//网络地址
                        urls.add(temp);
                    }
                }
                // Local images need uploading first, and the request is sent from the last upload
                // callback; with only remote URLs the request is built here at once.
                if (uploadList.size() > 0) {
                    uploadImage(uploadList);
                } else {
                    JSONArray images = new JSONArray();
                    // Every entry here starts with "http", so the images array keeps the grid
                    // order.
                    for (String url : publishList) {
                        images.put(url);
                    }
                    JSONObject json = new JSONObject();
                    String materialJson = "";
                    try {
                        // selectValue 0 marks an image post, 1 a video post and 3 a text post in
                        // the JSON built in this class.
                        json.put("selectValue", 0);
                        json.put("text", etContent);
                        json.put("images", images);
                        materialJson = json.toString();
                    } catch (Exception e) {
                    }
                    publishMaterial(materialJson);
                }
            }
            break;
            case 3:
                // Off Wi-Fi the user confirms first; the button is re-enabled so that after
                // "cancel" the user can tap publish again.
                if (!Connectivity.isConnectedWifi()) {
                    final TextDialog dialog = new TextDialog().create(this);
                    dialog.setTitle("当前未连接Wifi网络，建议连接Wifi网络后重新发送，否则将可能导致发送缓慢以及带来额外的流量费用损失");
                    dialog.addButton("取消发送", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("仍然发送", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            sendVideo();
                        }
                    });
                    setAppBarRightEnable(true);
                } else {
                    sendVideo();
                }
                break;
        }
    }

    /**
     * Takes a frame from the video, saves it as an image named by the current time, then uploads
     * it as the cover before the video.
     */
    private void sendVideo() {
        Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(videoUrl, 1);
        String fileName = CommonDateUtils.getCurrentTime() + "";
        String imagePath = ImageBmUtils.saveBitmap(fileName, bitmap);
        uploadCoverPhoto(BaseApplication.getCurrentUserRole(getBindIid()).getId(), videoUrl, imagePath, videoDuration);
    }

    private void publishMaterial(String materialJson) {
        // Splits tags on the full-width comma and then the ASCII comma, dropping empty pieces:
        // "a，b,,c" gives ["a", "b,,c"], then "a", "b", "c", joined as "a,b,c". Pieces are not
        // trimmed.
        etTagContent = "";
        String[] split = tagText.getText().toString().split("，");
        List<String> tagList = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            String temp = split[i];
            if (temp.length() > 0) {
                String[] split1 = temp.split(",");
                for (int j = 0; j < split1.length; j++) {
                    String s = split1[j];
                    if (s.length() > 0) {
                        tagList.add(s);
                    }
                }
            }
        }
        for (int i = 0; i < tagList.size(); i++) {
            etTagContent = etTagContent + tagList.get(i);
            if (i < tagList.size() - 1) {
                etTagContent = etTagContent + ",";
            }
        }
        // Only the first item is used; type 1 builds an activity detail link, type 4 a store
        // detail link, and other types leave directUrl unchanged.
        if (tempData != null && tempData.size() > 0) {
            BusinessItem businessItem = tempData.get(0);
            String id = businessItem.getKey();
            String strDomain = BaseApplication.getContext().getString(R.string.share_domain);
            if (businessItem.getType() == 1) {
                directUrl = "https://m." + strDomain + "/app/act/" + getResources().getString(R.string.company_interest_id) + "/detail/" + id;
            } else if (businessItem.getType() == 4) {
                directUrl = "https://m." + strDomain + "/app/store/" + getResources().getString(R.string.company_interest_id) + "/detail/" + id;
            }
        }

        // The request carries the access token, the current role's user id, the bound iid, the
        // tags, the link and the content JSON.
        MaterialCreateParam param = new MaterialCreateParam(BaseApplication.getAccessToken());
        param.setApiUserId(BaseApplication.getCurrentUserRole(bindIid).getId());
        param.setApiIid(getBindIid());
        param.setApiTags(etTagContent);
        param.setApiUrl(directUrl);
        param.setApiContent(materialJson);
        executeRequest(new ApiRequest(param
                , new MyResponseListener<MaterialCreateResponse>(this) {
            @Override
            public void onResponse(MaterialCreateResponse response) {
                super.onResponse(response);
                // On success the activity reports RESULT_OK and closes; other outcomes are left to
                // the base listeners.
                if (response.isSuccess()) {
                    BaseUtils.showToast(MaterialPublishActivity.this, "发布成功");
                    setResult(RESULT_OK);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));
    }

    /**
     * 上传成功以后异步保存图片的服务器路径与本地路径的对应关系
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String serverUrl, final String localPath) {
        // Runs the database write off the main thread and maps the server URL to the original,
        // uncompressed path.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPath);
                return null;
            }
        });
    }

    /**
     * 上传图片到阿里巴巴OSS服务器
     */
    private void uploadImage(final List<String> uploadList) {
        LogUtils.e("MaterialPublishActivity", "uploadImage");
        // Shows progress, compresses all images, then starts the upload chain at index 0 with an
        // empty JSON array that collects server URLs.
        showProgress();
        String[] paths = new String[uploadList.size()];
        uploadList.toArray(paths);
        // 压缩图片
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(final String[] newFilePaths, final String[] filePaths) {
                LogUtils.e("MaterialPublishActivity", "compress image success");
                _uploadImage(filePaths, newFilePaths, 0, new JSONArray());
            }
        });
    }

    /**
     * 上传单张照片到阿里巴巴OSS服务器
     */
    private void _uploadImage(final String[] filePaths, final String[] newFilePaths, final int index, final JSONArray images) {
        // Uploads the compressed file at index; each success starts the next index, so uploads run
        // one at a time and URLs enter images in upload order. The original path at the same index
        // is the one recorded against the server URL.
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, newFilePaths[index], BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String localPath, String serverUrl) {
                // The compressed copy is no longer needed once uploaded.
                BaseUtils.deleteFileIfIsCompressedImageFile(localPath);
                setupServerUrlLocalPathRelationshipAsync(serverUrl, filePaths[index]);
                images.put(serverUrl);
                if (index + 1 < newFilePaths.length) {// 上传下一张照片
                    _uploadImage(filePaths, newFilePaths, index + 1, images);
                } else {// 上传完毕
                    for (String temp : urls) {
                        images.put(temp);
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("selectValue", 0);
                        json.put("text", etContent);
                        json.put("images", images);
                    } catch (Exception e) {
                    }
                    publishMaterial(json.toString());
                }
            }

            @Override
            public void onFailure(boolean clientExcepion, PutObjectRequest request, ClientException clientExcepion1, ServiceException serviceException) {
                // Any failure ends the chain: the current compressed file is deleted, progress is
                // hidden and nothing is published, even for images already uploaded.
                BaseUtils.deleteFileIfIsCompressedImageFile(newFilePaths[index]);
                BaseUtils.notifySendSuccess(false);
                dismissProgress();
            }
        });
    }

    /**
     * 上传视频封面
     */
    private void uploadCoverPhoto(final long roleId, final String videoPath, String newFilePath, final long durationMills) {
        // The cover goes first so its URL can be put into the video JSON; if it fails only a toast
        // is shown and the video is not uploaded.
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, newFilePath, BaseUtils.generateUniqueKey(roleId),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String localPath, String serverUrl) {
                        // 上传视频
                        uploadVideo(roleId, videoPath, serverUrl, durationMills);
                    }

                    @Override
                    public void onFailure(boolean clientExcepion, PutObjectRequest request, ClientException clientExcepion1, ServiceException serviceException) {
                        BaseUtils.showToast(MaterialPublishActivity.this, "上传视频出现错误");
                    }
                });
    }

    /**
     * 上传视频文件
     */
    private void uploadVideo(long roleId, String videoPath, final String coverUrl, final long duration) {
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_VIDEO, videoPath, BaseUtils.generateUniqueKey(roleId), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String localPath, String serverUrl) {
                // Records the server URL to local path mapping directly on this callback.
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPath);
                String poster = coverUrl;
                // Publishes only when the returned URL starts with "http"; otherwise nothing more
                // happens.
                if (serverUrl != null && serverUrl.startsWith("http")) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("selectValue", 1);
                        json.put("text", etContent);
                        JSONObject video = new JSONObject();
                        video.put("url", serverUrl);
                        // A null cover URL is sent as an empty poster value.
                        if (poster != null) {
                            video.put("poster", poster);
                        } else {
                            video.put("poster", "");
                        }
                        json.put("video", video);
                    } catch (Exception e) {
                    }
                    publishMaterial(json.toString());
                }
            }

            @Override
            public void onFailure(boolean clientExcepion, PutObjectRequest request, ClientException clientExcepion1, ServiceException serviceException) {
                BaseUtils.showToast(MaterialPublishActivity.this, "上传视频出现错误");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 106 returns the chosen recommendation as JSON in "data"; it replaces any
            // earlier one, fills the row, and switches the icon to a clickable cancel button.
            if (requestCode == 106) {
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("data"))) {
                    String stringExtra = data.getStringExtra("data");
                    BusinessItem businessItem = MyGsonUtils.gson.fromJson(stringExtra, BusinessItem.class);
                    if (businessItem != null) {
                        if (tempData == null) {
                            tempData = new ArrayList<>();
                        }
                        recommendContentTv.setText(businessItem.getTitle());
                        tvDesc.setText(businessItem.getDesc());
                        Glide.with(this)
                                .load(businessItem.getImage())
                                .placeholder(R.color.default_img)
                                .centerCrop()
                                .into(recommendIv);
                        recommendClearIv.setImageResource(R.drawable.ic_publish_cancel);
                        recommendClearIv.setClickable(true);
                        tempData.clear();
                        tempData.add(businessItem);
                        recommendLl.setVisibility(View.VISIBLE);
                    }
                }
            } else if (requestCode == 100) {
                String[] strings = data.getStringArrayExtra("extra_multiple_images_path");
                loadPhotoData(Arrays.asList(strings));
                if (list.size() > 0) {
                    setAppBarRightEnable(true);
                }
            }
        }
    }

    /**
     * 添加图片
     */
    private void addPhoto() {
        // The size includes the placeholder, so the picker limit tops the total up to nine: 3
        // images plus placeholder is size 4, giving 10 - 4 = 6; 8 images plus placeholder gives 1.
        if (list.size() <= 9) {
            // 列表中包含添加按钮占位，最多共9张图片
            BaseUtils.selectMultiImage(this, 10 - list.size(), 100);
        }
    }

    /**
     * Grid adapter over the shared list: a long press on any cell turns on delete mode for all
     * cells, a tap in delete mode removes that image, and otherwise a tap opens the image viewer.
     */
    private class CirclePublishAdapter extends ArrayAdapter<String> {

        /**
         * Marker string stored in the list for the add cell.
         */
        static final String ADD_PHOTO = "addPhoto";

        /**
         * One flag for the whole grid; refresh clears it.
         */
        boolean isShowDelete = false;

        public CirclePublishAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String imgurl = getItem(position);
            // A new row view is inflated on every call, so convertView is not reused.
            View view = layoutInflater.inflate(R.layout.list_item_publish_circle, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
            View closeView = view.findViewById(R.id.ivDelete);
            closeView.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!isShowDelete)
                        isShowDelete = true;
                    adapter.notifyDataSetChanged();
                    return true;
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaves delete mode before opening the picker.
                    if (ADD_PHOTO.endsWith(imgurl)) {
                        refresh();
                        addPhoto();
                    } else {
                        if (isShowDelete) {
                            // Removes the first entry equal to this path; the count is now below
                            // nine, so the placeholder is restored if it was absent.
                            list.remove(imgurl);
                            if (!list.contains(ADD_PHOTO)) {
                                list.add(ADD_PHOTO);
                            }
                            adapter.notifyDataSetChanged();
                            // Size 1 means only the placeholder is left.
                            if (list.size() == 1 && msgType != 3 && etText.getEditableText().length() == 0) {
                                setAppBarRightEnable(false);
                            } else {
                                setAppBarRightEnable(true);
                            }
                        } else {
                            // The viewer gets the real images in list order, local ones prefixed
                            // with the file path head; the placeholder is last, so position still
                            // points at the tapped image.
                            List<String> localImages = new ArrayList<>();
                            String headImg = getString(R.string.file_path_head);
                            for (String imgUrl : list) {
                                if (imgUrl.equals(ADD_PHOTO)) {
                                    continue;
                                } else if (imgUrl.startsWith("http")) {// 网络图片
                                    localImages.add(imgUrl);
                                } else {// sd卡的图片
                                    localImages.add(headImg + imgUrl);
                                }
                            }
                            String[] result = new String[localImages.size()];
                            result = localImages.toArray(result);
                            BaseUtils.viewMultiImageWithoutEvent(MaterialPublishActivity.this, null, result, position);
                        }
                    }
                }
            });

            if (ADD_PHOTO.equals(imgurl)) {
                // Nothing is loaded, so the add icon shows as Glide's placeholder drawable.
                Glide.with(MaterialPublishActivity.this).load("")
                        .placeholder(R.drawable.ic_add_image)
                        .fitCenter().into(imageView);
                closeView.setVisibility(View.GONE);
            } else {
                if (imgurl.startsWith("http")) {// 网络图片
                    Glide.with(MaterialPublishActivity.this).load(imgurl)
                            .placeholder(R.color.default_img)
                            .centerCrop().into(imageView);
                } else {// sd卡图片
                    String path = imgurl;
                    if (!path.startsWith("file")) {
                        path = "file://" + path;
                    }
                    Glide.with(MaterialPublishActivity.this).load(path)
                            .placeholder(R.color.default_img)
                            .centerCrop().into(imageView);
                }
            }

            return view;
        }
    }

    /**
     * 隐藏图片的删除按钮并刷新列表
     */
    private void refresh() {
        // The adapter is null in text and video modes, and the list is only redrawn when delete
        // mode was actually on.
        if (adapter != null) {
            if (adapter.isShowDelete) {
                adapter.isShowDelete = false;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
