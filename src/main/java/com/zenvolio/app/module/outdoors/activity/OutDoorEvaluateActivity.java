/*
 * Lets the user write a text review of a target, score it on three seek bars, attach up to nine
 * images and submit it all to the server. The grid items live in list, which mixes local paths,
 * http urls and an "addPhoto" placeholder. The picker result goes through loadPhotoData, and the
 * adapter draws and edits list. On submit, http items move to urls, and local paths are compressed
 * and then uploaded one by one by _uploadImage. Its last success callback merges both url sets and
 * calls addNewEvaluate; with no local images, addNewEvaluate is called at once.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class OutDoorEvaluateActivity extends AppBarActivity {

    private FrameLayout flMediaContainer;
    private EditText etText;
    private SeekBar descSb;
    private SeekBar experienceSb;
    private SeekBar leaderSb;
    private TextView descTv;
    private TextView experienceTv;
    private TextView leaderTv;
    private CheckBox checkbox;
    private CirclePublishAdapter adapter;

    private MyGridView gridView;
    /**
     * Grid items in display order: local file paths, http urls and the "addPhoto" placeholder,
     * which the add and delete paths keep after the images.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Remote urls split off from list on submit; _uploadImage appends them after the newly
     * uploaded ones.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Both come from the intent extras "id" and "extra_title" and are sent unchanged as targetId
     * and targetRec.
     */
    private String targetId;
    private String targetRec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoor_evaluate);
        initView();
    }

    private void initView() {
        targetId = getIntent().getStringExtra("id");
        targetRec = getIntent().getStringExtra("extra_title");
        setAppBarLeftIconVisible(true);
        setAppBarTitle("发布评论");
        setAppBarRightText("确定");
        flMediaContainer = (FrameLayout) findViewById(R.id.flMediaContainer);
        etText = (EditText) findViewById(R.id.etText);
        descSb = (SeekBar) findViewById(R.id.descSb);
        experienceSb = (SeekBar) findViewById(R.id.experienceSb);
        leaderSb = (SeekBar) findViewById(R.id.leaderSb);
        descTv = (TextView) findViewById(R.id.descTv);
        experienceTv = (TextView) findViewById(R.id.experienceTv);
        leaderTv = (TextView) findViewById(R.id.leaderTv);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        initListener();
        initAddPhotos();
    }


    /**
     * Each bar gets its own instance of the same listener class, which picks the label to update
     * by the bar's view id.
     */
    private void initListener() {
        descSb.setOnSeekBarChangeListener(new SeekBarChangeLitener());
        experienceSb.setOnSeekBarChangeListener(new SeekBarChangeLitener());
        leaderSb.setOnSeekBarChangeListener(new SeekBarChangeLitener());
    }

    /**
     * Makes sure the placeholder exists, and on the first call inflates the grid into
     * flMediaContainer and binds an adapter over list; later calls only redraw.
     */
    private void initAddPhotos() {
        // "addPhoto" is the placeholder item that shows the add-image button
        if (!list.contains("addPhoto")) {
            list.add("addPhoto");
        }
        if (gridView == null) {
            gridView = (MyGridView) layoutInflater.inflate(R.layout.layout_publish_circle_grid, null);
            flMediaContainer.addView(gridView);
            adapter = new CirclePublishAdapter(OutDoorEvaluateActivity.this, 0, list);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves delete mode, redrawing only if it was on; it runs before the picker opens.
     */
    private void refresh() {
        if (adapter != null && adapter.isShowDelete) {
            adapter.isShowDelete = false;
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Checks the text and all three scores before anything is sent, where a progress of 0 means
     * not scored yet; each failed check shows a toast and returns.
     */
    @Override
    public void onAppBarRightClick() {
        if (TextUtils.isEmpty(etText.getText().toString())) {
            BaseUtils.showToast(this, "请输入评价内容");
            return;
        }
        if (descSb.getProgress() == 0) {
            BaseUtils.showToast(this, "请为描述打分");
            return;
        }
        if (experienceSb.getProgress() == 0) {
            BaseUtils.showToast(this, "请为体验打分");
            return;
        }
        if (leaderSb.getProgress() == 0) {
            BaseUtils.showToast(this, "请为领队打分");
            return;
        }

        // Drops the placeholder so only real images are split: items starting with "http" are
        // already on the server and go to urls, and the rest are local paths to upload. For
        // example, two local paths and one http url give imgurls of size 2 and one entry in urls.
        List<String> imgurls = new ArrayList<>();
        list.remove("addPhoto");
        for (String url : list) {
            if (url.startsWith("http")) {
                urls.add(url);
            } else {
                imgurls.add(url);
            }
        }

        // Local images start the asynchronous upload chain, which submits by itself at the end;
        // otherwise the remote urls are copied into an array and submitted now.
        if (imgurls.size() > 0) {
            uploadImage(imgurls);
        } else {
            String[] imgs = new String[urls.size()];
            for (int i = 0; i < urls.size(); i++) {
                imgs[i] = urls.get(i);
            }
            addNewEvaluate(imgs);
        }
    }

    /**
     * Packs the text and any image urls into one JSON string under content, leaving out the images
     * key when there are none. The scores are the raw seek bar progress values and sync is 1 or 0
     * from the checkbox. A successful response returns RESULT_OK to the caller and closes the
     * screen; a failed response or a network error only shows a toast.
     */
    private void addNewEvaluate(String[] imgs) {
        Map map = new HashMap();
        map.put("text", etText.getText().toString());
        if (imgs != null && imgs.length > 0) {
            map.put("images", imgs);
        }

        ApiParam params = new ApiParam();
        params.putParam("iid", bindIid);
        params.putParam("type", 1);
        params.putParam("targetId", targetId);
        params.putParam("targetRec", targetRec);
        params.putParam("senderId", AppApplication.getCurrentUserRole(bindIid).getId());
        params.putParam("content", MyGsonUtils.toJson(map));
        params.putParam("score1", descSb.getProgress());
        params.putParam("score2", experienceSb.getProgress());
        params.putParam("score3", leaderSb.getProgress());
        params.putParam("sync", checkbox.isChecked()?1:0);
        params.setResponseClazz(ApiResponse.class);
        params.setUrl(Url.ACTIVITY_EVENT_ADD_COMMENT);
        executeRequest(new ApiRequest(params, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(OutDoorEvaluateActivity.this, "评价成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    com.zenvolio.core.util.BaseUtils.showToast(OutDoorEvaluateActivity.this, "评价失败");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                BaseUtils.showToast(OutDoorEvaluateActivity.this, "评价失败");
            }
        }));

    }

    /**
     * Opens the multi image picker with request code 100 and allows 10 minus the current item
     * count, with the placeholder counted as an item. For example, 3 images plus the placeholder
     * make 4 items, so 6 more may be picked, 9 in all.
     */
    private void addPhoto() {
        if (list.size() <= 9) {
            BaseUtils.selectMultiImage(this, 10 - list.size(), 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the request from addPhoto; the picked paths are merged into list and
        // the submit button is enabled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    loadPhotoData(Arrays.asList(data.getStringArrayExtra("extra_multiple_images_path")));
                    if (list.size() > 0) {
                        setAppBarRightEnable(true);
                    }
                    break;
            }
        }
    }

    /**
     * Appends the picked paths, then moves the placeholder to the end and adds it back only while
     * fewer than 9 items remain. So 8 images still show an add button, and 9 images show none. The
     * adapter redraws even when nothing was picked.
     */
    private void loadPhotoData(List<String> photos) {
        if (photos != null && photos.size() > 0) {
            list.addAll(photos);
            if (list.contains("addPhoto")) {
                list.remove("addPhoto");
            }
            if (list.size() < 9) {
                list.add("addPhoto");
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows progress, compresses the local images and starts the upload chain at index 0 with an
     * empty JSONArray. In the callback, uploadFilePaths are the files that are sent and then
     * deleted as compressed copies, and filePaths are recorded as the local path for each server
     * url.
     */
    private void uploadImage(List<String> paths) {
        showProgress();
        String[] s = new String[paths.size()];
        paths.toArray(s);
        BitmapCompressUtils.compressImage(s, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] uploadFilePaths, final String[] filePaths) {
                LogUtils.e(TAG, "compress image success");
                _uploadImage(filePaths, uploadFilePaths, 0, new JSONArray());
            }
        });
    }

    /**
     * Records the link between a server url and its local path on an AsyncTask, so the upload
     * callback does not wait for that write.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        com.zenvolio.core.util.BaseUtils.executeAsyncTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }

    // Uploads the images one after another, then submits the evaluation with all remote urls
    private void _uploadImage(final String[] filePaths, final String[] uploadFilePaths, final int uploadIndex, final JSONArray urls) {
        // Each call uploads the file at uploadIndex under a unique key made from the current role
        // id. The next call starts only from the success callback, so uploads never overlap and
        // urls keeps the order of the paths.
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE,
                uploadFilePaths[uploadIndex], com.zenvolio.app.util.common.BaseUtils.generateUniqueKey(
                        BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String uploadFilePath, String fileUrl) {
                        com.zenvolio.core.util.BaseUtils.deleteFileIfIsCompressedImageFile(uploadFilePath);
                        setupServerUrlLocalPathRelationshipAsync(fileUrl, filePaths[uploadIndex]);
                        urls.put(fileUrl);
                        // Trace for two local images and one existing url: index 0 uploads and
                        // recurses with 1; at index 1, 2 is not below 2, so the existing url is
                        // appended and three urls are submitted, the uploaded ones first.
                        if (uploadIndex + 1 < uploadFilePaths.length) {
                            _uploadImage(filePaths, uploadFilePaths, uploadIndex + 1, urls);
                        } else {
                            // The qualified name is needed because the parameter urls hides the
                            // field of the same name.
                            for (String url : OutDoorEvaluateActivity.this.urls) {
                                urls.put(url);
                            }
                            String[] s = new String[urls.length()];
                            for (int i = 0; i < urls.length(); i++) {
                                s[i] = urls.optString(i);
                            }
                            addNewEvaluate(s);
                        }
                    }

                    @Override
                    public void onFailure(boolean b, PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // A failure ends the chain: the compressed copy is deleted, progress is
                        // hidden and no evaluation is sent for this attempt.
                        com.zenvolio.core.util.BaseUtils.deleteFileIfIsCompressedImageFile(uploadFilePaths[uploadIndex]);
                        dismissProgress();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Writes each bar's progress into its label, followed by the score suffix 分.
     */
    private class SeekBarChangeLitener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.descSb:
                    descTv.setText(progress + "分");
                    break;
                case R.id.experienceSb:
                    experienceTv.setText(progress + "分");
                    break;
                case R.id.leaderSb:
                    leaderTv.setText(progress + "分");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Draws list into the grid: the placeholder shows the add icon, http items load from the
     * network and the rest load as local files. isShowDelete is a single flag for the whole grid;
     * a long press turns it on and refresh turns it off.
     */
    private class CirclePublishAdapter extends ArrayAdapter<String> {

        boolean isShowDelete = false;

        public CirclePublishAdapter(Context context, int resource, List<String> objects) { super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String url = getItem(position);
            // A new item view is inflated for every position and convertView is ignored, so no
            // listeners or images carry over from a reused view.
            convertView = layoutInflater.inflate(R.layout.list_item_publish_circle, null);
            ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            View ivDelete = convertView.findViewById(R.id.ivDelete);
            ivDelete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            ivImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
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
                    // Tapping the placeholder leaves delete mode and opens the picker.
                    if ("addPhoto".endsWith(url)) {
                        refresh();
                        addPhoto();
                    } else {
                        // In delete mode a tap removes that image and keeps an add button in the
                        // grid. Submit is disabled only when the placeholder is all that is left
                        // and the text is empty.
                        if (isShowDelete) {
                            list.remove(url);
                            if (!list.contains("addPhoto")) {
                                list.add("addPhoto");
                            }
                            adapter.notifyDataSetChanged();
                            if (list.size() == 1 && etText.getEditableText().length() == 0) {
                                setAppBarRightEnable(false);
                            } else {
                                setAppBarRightEnable(true);
                            }
                        } else {
                            // Otherwise opens a viewer over all images, with local paths prefixed
                            // by file_path_head. The placeholder sits after the images, so
                            // position is also the index of the tapped image in paths.
                            List<String> filePaths = new ArrayList<String>();
                            String fileHead = getString(R.string.file_path_head);
                            for (String path : list) {
                                if (path.equals("addPhoto")) {
                                    continue;
                                }
                                if (path.startsWith("http")) {
                                    filePaths.add(path);
                                } else {
                                    filePaths.add(fileHead + path);
                                }
                            }
                            String[] paths = filePaths.toArray(new String[filePaths.size()]);
                            com.zenvolio.core.util.BaseUtils.viewMultiImageWithoutEvent(OutDoorEvaluateActivity.this, null, paths, position);
                        }
                    }
                }
            });
            // The placeholder loads an empty model so Glide shows the add icon and fits it; its
            // delete badge stays hidden even in delete mode.
            if ("addPhoto".equals(url)) {
                Glide.with(OutDoorEvaluateActivity.this)
                        .load("")
                        .placeholder(R.drawable.ic_add_image)
                        .fitCenter()
                        .into(ivImage);
                ivDelete.setVisibility(View.GONE);
            } else if (url.startsWith("http")) {
                Glide.with(OutDoorEvaluateActivity.this)
                        .load(url)
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(ivImage);
            } else {
                String imgUrl = url.startsWith("file") ? url : ("file://" + url);
                Glide.with(OutDoorEvaluateActivity.this)
                        .load(imgUrl)
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(ivImage);
            }
            return convertView;
        }
    }
}
