/*
 * Collects a rescue request (personal details, emergency contact, number of people to rescue,
 * description, and image and voice attachments) and posts it together with the address and
 * coordinates handed in by the caller. newIntent packs a prefilled RescueDetail and the location
 * into the intent, and onCreate unpacks them and fills the form. Attachments build up in
 * mediaObjList from the image picker result and the audio recorder, and showSelectedMedias redraws
 * the attachment strip after each addition. Confirming runs checkNull and then request, which
 * uploads the local attachments and is re-entered from each upload callback. Once mediaMap holds a
 * server URL for every attachment, request builds the ext list and sends the form.
 */
package com.zenvolio.app.module.rescue.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.rescue.bean.MediaObj;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.module.rescue.bean.response.RescueRequestResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.media.util.MediaOperateUtils;
import com.zenvolio.core.media.view.AudioRecordPopWindow;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RescueRequestActivity extends AppBarActivity {
    private Spinner spinnerSex;
    private EditText etName, etPhone, etIdNumber, etAge, etEmergencyContact, etEmergencyContactName,
            etNeedNumber, etDesc;
    /**
     * Holds the server's sex code: spinner position 0 maps to 1 and position 1 maps to 2, so the
     * default of 1 matches the spinner's initial first item.
     */
    private int sex = 1;
    private TextDialog pDialog;
    private TextView tvAddMaterial;
    private LinearLayout llMediaContainer;
    /**
     * Rebuilt from scratch on each posting pass in request, so a second pass never repeats entries
     * from an earlier one.
     */
    private JSONArray ext = new JSONArray();
    private List<String> sexList = new ArrayList<>();
    private ArrayAdapter sexAdapter;
    /**
     * Attachments in the order the user added them; type 1 entries are images and type 2 entries
     * are voice clips, and url holds the local file path until mediaMap supplies the server URL.
     */
    private List<MediaObj> mediaObjList = new ArrayList<>();
    /**
     * Maps each attachment's local path to its uploaded server URL. request() checks that every
     * attachment in mediaObjList has an entry to decide whether uploads are still pending.
     */
    private Map<String, String> mediaMap = new HashMap<>();
    /**
     * Local paths whose upload is currently running.
     */
    private Set<String> uploadingPaths = new HashSet<>();
    /**
     * Taken from the intent extras with a default of 0; checkNull treats either coordinate equal
     * to 0 as missing location.
     */
    private double lng, lat;
    private String address;
    private RescueDetail rescueDetail;

    /**
     * Builds the launch intent with the RescueDetail serialised to a JSON string, which onCreate
     * parses back with MyGsonUtils.gson.
     */
    public static Intent newIntent(Context context, RescueDetail rescueDetail, String address,
                                   double lat, double lng) {
        Intent intent = new Intent(context, RescueRequestActivity.class);
        intent.putExtra("rescue_detail", MyGsonUtils.toJson(rescueDetail));
        intent.putExtra("address", address);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_request);

        setAppBarTitle("申请救援");
        setAppBarRightText("确认");

        Intent intent = getIntent();
        // If the caller left out the rescue_detail extra, Gson returns null for the null string,
        // and the prefill below is skipped.
        rescueDetail = MyGsonUtils.gson.fromJson(intent.getStringExtra("rescue_detail"), RescueDetail.class);
        address = intent.getStringExtra("address");
        lng = intent.getDoubleExtra("lng", 0);
        lat = intent.getDoubleExtra("lat", 0);
        etName = (EditText) findViewById(R.id.etName);
        spinnerSex = (Spinner) findViewById(R.id.spinnerSex);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etIdNumber = (EditText) findViewById(R.id.etIdNumber);
        etAge = (EditText) findViewById(R.id.etAge);
        etEmergencyContact = (EditText) findViewById(R.id.etEmergencyContact);
        etEmergencyContactName = (EditText) findViewById(R.id.etEmergencyContactName);
        etNeedNumber = (EditText) findViewById(R.id.etNeedNumber);
        etDesc = (EditText) findViewById(R.id.etDesc);
        tvAddMaterial = (TextView) findViewById(R.id.tvAddMaterial);
        tvAddMaterial.setOnClickListener(this);
        llMediaContainer = (LinearLayout) findViewById(R.id.llMediaContainer);

        sexList.add("男");
        sexList.add("女");

        sexAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sexList);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSex.setAdapter(sexAdapter);
        spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Turns the spinner position into the server code, for example position 1 gives
                // sex 2.
                sex = i == 0 ? 1 : 2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // initView dereferences rescueDetail without checking it, so this guard is its
        // precondition.
        if (rescueDetail != null) initView();
    }

    /**
     * Copies only the non-empty or positive values from rescueDetail into the form, so fields the
     * user already sees stay blank rather than showing "0" or "null".
     */
    private void initView() {
        if (!TextUtils.isEmpty(rescueDetail.getName())) {
            etName.setText(rescueDetail.getName());
        }
        // Only codes 1 and 2 are accepted, and each maps back to a spinner position by subtracting
        // one, for example sex 2 selects position 1 (the second item).
        if (rescueDetail.getSex() > 0 && rescueDetail.getSex() < 3) {
            spinnerSex.setSelection(rescueDetail.getSex() - 1);
        }
        if (!TextUtils.isEmpty(rescueDetail.getPhone())) {
            etPhone.setText(rescueDetail.getPhone());
        }
        if (!TextUtils.isEmpty(rescueDetail.getIdCode())) {
            etIdNumber.setText(rescueDetail.getIdCode());
        }
        // Age is int-valued here, so 0 or below is treated as unknown and the field is left empty.
        if (rescueDetail.getAge() > 0) {
            etAge.setText("" + rescueDetail.getAge());
        }
        if (!TextUtils.isEmpty(rescueDetail.getEname())) {
            etEmergencyContactName.setText(rescueDetail.getEname());
        }
        if (!TextUtils.isEmpty(rescueDetail.getEphone())) {
            etEmergencyContact.setText(rescueDetail.getEphone());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses the permission dialog built in noPermissionBack when the user returns, for
        // example from the system settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
        }
    }

    /**
     * Rebuilds the attachment strip from mediaObjList on every call instead of appending, so it
     * always mirrors the list exactly.
     */
    private void showSelectedMedias() {
        llMediaContainer.removeAllViews();
        // The add button is re-added first and every attachment view is then inserted just before
        // it, so it always stays the last child.
        llMediaContainer.addView(tvAddMaterial);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvAddMaterial.getLayoutParams();
        lp.rightMargin = DeviceUtils.dip2px(13.33f);
        if (mediaObjList.size() > 0) {
            // The add button hides once the list exceeds ten items: 10 attachments keep it
            // visible, and 11 hide it.
            tvAddMaterial.setVisibility(mediaObjList.size() > 10 ? View.GONE : View.VISIBLE);
            {
                tvAddMaterial.setText("");
                for (int i = 0; i < mediaObjList.size(); i++) {
                    final MediaObj mediaObj = mediaObjList.get(i);
                    if (mediaObj.getType() == 1) {// 图片
                        ImageView imageView = new ImageView(this);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaseUtils.viewSingleImage(RescueRequestActivity.this, mediaObj.getUrl(), mediaObj.getUrl(), false);
                            }
                        });
                        // Inserting at getChildCount() - 1 places the view before the add button;
                        // with [add] the first image goes to index 0 giving [img, add], and the
                        // next goes to index 1 giving [img, img, add].
                        llMediaContainer.addView(imageView, llMediaContainer.getChildCount() - 1);
                        // The params are read after addView because adding the view is what gives
                        // it LinearLayout params; they are then resized to 68dp squares with the
                        // same right margin as the add button.
                        lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        lp.width = DeviceUtils.dip2px(68f);
                        lp.height = DeviceUtils.dip2px(68f);
                        lp.rightMargin = DeviceUtils.dip2px(13.33f);

                        // mediaObj.getUrl() is still a local file path at this stage, so Glide
                        // loads it as a File.
                        Glide.with(this).load(new File(mediaObj.getUrl())).centerCrop().into(imageView);
                    } else if (mediaObj.getType() == 2) {// 语音
                        View audioView = layoutInflater.inflate(R.layout.layout_show_audio, null);
                        llMediaContainer.addView(audioView, llMediaContainer.getChildCount() - 1);
                        lp = (LinearLayout.LayoutParams) audioView.getLayoutParams();
                        lp.width = DeviceUtils.dip2px(68f);
                        lp.height = DeviceUtils.dip2px(68f);
                        lp.rightMargin = DeviceUtils.dip2px(13.33f);

                        audioView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // One player is created lazily and shared by every voice view in
                                // the strip, so starting a clip reuses the player that onDestroy
                                // later releases.
                                if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
                                try {
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.stop();
                                    } else {
                                        // reset returns the player to its idle state, which
                                        // setDataSource requires after an earlier clip has played
                                        // or been stopped; prepare runs synchronously on the UI
                                        // thread before start.
                                        mediaPlayer.reset();
                                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                        mediaPlayer.setDataSource(mediaObj.getUrl());
                                        mediaPlayer.prepare();
                                        mediaPlayer.start();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // When the clip ends the player is stopped, so the next tap takes
                                // the reset-and-play branch again instead of the stop branch.
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mediaPlayer.stop();
                                    }
                                });
                            }
                        });
                        ((TextView) audioView.findViewById(R.id.tvDuration)).setText(mediaObj.getDuration() + "\"");
                    }
                }
            }
        } else {
            tvAddMaterial.setVisibility(View.VISIBLE);
            tvAddMaterial.setText("添加图片、语音");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 100 is the one passed to BaseUtils.selectMultiImage from
                // addImageListener.
                case 100:
                    // Each returned path becomes a type 1 MediaObj appended after the existing
                    // attachments; an empty or missing array leaves the list and the strip
                    // unchanged.
                    String[] tempPaths = data.getStringArrayExtra("extra_multiple_images_path");
                    if (tempPaths != null && tempPaths.length > 0) {
                        for (int i = 0; i < tempPaths.length; i++) {
                            MediaObj mediaObj = new MediaObj();
                            mediaObj.setType(1);
                            mediaObj.setUrl(tempPaths[i]);
                            mediaObjList.add(mediaObj);
                        }
                        showSelectedMedias();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAddMaterial:
                // Opens the attachment menu under the add button; of its callbacks only image and
                // audio add anything, and the others are empty.
                MediaOperateUtils.initPopupWindow(layoutInflater, tvAddMaterial, new MediaOperateUtils.SelectAddMakerListener() {
                    @Override
                    public void addTextListener() {

                    }

                    @Override
                    public void addImageListener() {
                        // The result arrives in onActivityResult under request code 100.
                        BaseUtils.selectMultiImage(RescueRequestActivity.this, 6, 100);
                    }

                    @Override
                    public void addAudioListener() {
                        // The recorder reports the file path and the duration, which are stored as
                        // a type 2 MediaObj; the strip displays the duration followed by a
                        // double-quote mark.
                        AudioRecordPopWindow.getInstance().getPopupWindow(RescueRequestActivity.this, new AudioRecordPopWindow.AudioRecordCompleteListener() {
                            @Override
                            public void onComplete(String path, int duration) {
                                MediaObj mediaObj = new MediaObj();
                                mediaObj.setType(2);
                                mediaObj.setUrl(path);
                                mediaObj.setDuration(duration);
                                mediaObjList.add(mediaObj);
                                showSelectedMedias();
                            }
                        }).showAtLocation(tvAddMaterial, Gravity.BOTTOM, 0, 0);
                    }

                    @Override
                    public void addVideoListener() {

                    }

                    @Override
                    public void addBusinessListener() {

                    }
                }, false, true, true, false);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Shared by all voice views built in showSelectedMedias; it stays null until the first voice
     * view is tapped.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onDestroy() {
        // Stops and releases the shared player so its native resources are freed when the screen
        // goes away.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Validation runs only on the user's tap; the re-entries into request from the upload
        // callbacks skip it because the form was already checked.
        if (checkNull()) {
            request();
        }
    }

    /**
     * Returns true only when name, phone, ID number, age, number of people, address and both
     * nonzero coordinates are all present. Otherwise it toasts a message for the first missing
     * item, in that order; for example, with the name filled and the phone empty, the phone
     * message is shown even if later fields are empty too.
     */
    private boolean checkNull() {
        // The coordinates must be nonzero; with lat 39.9 and lng 0 the form is rejected with the
        // location message.
        if (!TextUtils.isEmpty(etName.getText()) && !TextUtils.isEmpty(etPhone.getText())
                && !TextUtils.isEmpty(etIdNumber.getText()) && !TextUtils.isEmpty(etAge.getText())
                && !TextUtils.isEmpty(etNeedNumber.getText()) && !TextUtils.isEmpty(address) && lat != 0 && lng != 0) return true;
        String msg = "必要信息不能为空";
        if (TextUtils.isEmpty(etName.getText())) msg = "姓名不能为空";
        else if (TextUtils.isEmpty(etPhone.getText())) msg = "手机号不能为空";
        else if (TextUtils.isEmpty(etIdNumber.getText())) msg = "身份证号不能为空";
        else if (TextUtils.isEmpty(etAge.getText())) msg = "年龄不能为空";
        else if (TextUtils.isEmpty(etNeedNumber.getText())) msg = "被困人数不能为空";
        else if (TextUtils.isEmpty(address) || lat == 0 || lng == 0) msg = "位置信息不能为空";
        BaseUtils.showToast(this, msg);
        return false;
    }

    /**
     * Compresses one image and then uploads the compressed copy; the progress indicator appears
     * before compression starts.
     */
    private void uploadImage(String path) {
        LogUtils.e(TAG, "uploadImage");
        showProgress();
        BitmapCompressUtils.compressImage(new String[]{path},
                new BitmapCompressUtils.CompressCallBack() {
                    @Override
                    public void onSuccess(String[] compressedPaths, String[] originalPaths) {
                        LogUtils.e(TAG, "compress image success");
                        // Each call compresses a single path, so both arrays hold one element and
                        // the upload starts at index 0.
                        _uploadImage(originalPaths, compressedPaths, 0, new JSONArray());
                    }
                });
    }

    /**
     * 上传图片
     */
    private void _uploadImage(final String[] originalImagePaths,
                              final String[] compressedImagePaths,
                              final int uploadIndex, final JSONArray imgUrls) {
        // Uploads the compressed file but keys every result by the original path, because
        // mediaObjList and mediaMap use the path the picker returned.
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, compressedImagePaths[uploadIndex],
                BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult,
                                          String localFilePath, String serverUrl) {
                        // The compressed temporary file is removed once uploaded, and also on
                        // failure, so no copies pile up.
                        BaseUtils.deleteFileIfIsCompressedImageFile(localFilePath);
                        setupServerUrlLocalPathRelationshipAsync(serverUrl,
                                originalImagePaths[uploadIndex]);
                        // Recording the URL and clearing the in-flight mark together lets a later
                        // request pass upload this file no more than once.
                        mediaMap.put(originalImagePaths[uploadIndex], serverUrl);
                        uploadingPaths.remove(originalImagePaths[uploadIndex]);
                        // Re-enters request only when this was the last missing URL; earlier
                        // completions just record their result.
                        if (allUploaded()) request();
                    }

                    @Override
                    public void onFailure(boolean serverTime, PutObjectRequest putObjectRequest,
                                          ClientException clientException,
                                          ServiceException serviceException) {
                        // On failure no URL is stored, so the image counts as pending and the next
                        // confirm tap starts a fresh upload for it.
                        BaseUtils.deleteFileIfIsCompressedImageFile(
                                compressedImagePaths[uploadIndex]);
                        uploadingPaths.remove(originalImagePaths[uploadIndex]);
                        dismissProgress();
                    }
                });
    }

    /**
     * Saves the server-URL-to-local-path pair through CommonHandler on a background task, keeping
     * the database write off the UI thread.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String serverUrl,
                                                          final String localPath) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPath);
                return null;
            }
        });
    }

    /**
     * 循环上传媒体
     */
    private void uploadMedia() {
        // Starts one upload per local attachment that has no server URL yet. uploadingPaths.add
        // returns false for a path that is already in flight, so tapping confirm twice does not
        // upload the same file twice. Paths for which BaseUtils.isFingerUrl returns true are not
        // uploaded.
        if (mediaObjList != null && mediaObjList.size() > 0) {
            for (int i = 0; i < mediaObjList.size(); i++) {
                MediaObj mediaObj = mediaObjList.get(i);
                // Images and voice clips take separate upload routes because only images go
                // through compression.
                if (mediaObj.getType() == 1) {// 图片
                    // 本地图片才执行上传操作
                    if (!BaseUtils.isFingerUrl(mediaObj.getUrl()) && !mediaMap.containsKey(mediaObj.getUrl())
                            && uploadingPaths.add(mediaObj.getUrl())) uploadImage(mediaObj.getUrl());
                } else if (mediaObj.getType() == 2) {// 语音
                    if (!BaseUtils.isFingerUrl(mediaObj.getUrl()) && !mediaMap.containsKey(mediaObj.getUrl())
                            && uploadingPaths.add(mediaObj.getUrl()))
                        uploadAudio(mediaObj.getUrl());
                }
            }
        }
    }

    /**
     * 上传语音
     *
     * @param localPath 语音本地路径
     */
    private void uploadAudio(final String localPath) {
        // Uploads the recording file as it is, with no compression step, and keys the result by
        // its local path.
        showProgress();
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_AUDIO, localPath,
                BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(getBindIid()).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult,
                                          String localFilePath, String serverUrl) {
                        dismissProgress();
                        // The database pair uses the callback's localFilePath, while mediaMap
                        // below is keyed by the path this method was given.
                        setupServerUrlLocalPathRelationshipAsync(serverUrl, localFilePath);
                        mediaMap.put(localPath, serverUrl);
                        uploadingPaths.remove(localPath);
                        // As with images, only the final outstanding upload triggers the posting
                        // pass.
                        if (allUploaded()) request();
                    }

                    @Override
                    public void onFailure(boolean serverTime, PutObjectRequest putObjectRequest,
                                          ClientException clientException,
                                          ServiceException serviceException) {
                        BaseUtils.showToast(RescueRequestActivity.this, "音频上传失败");
                        uploadingPaths.remove(localPath);
                        dismissProgress();
                    }
                });
    }

    /**
     * Serves both as the entry point and as the completion callback for uploads. While some
     * attachment has no entry in mediaMap it starts the uploads and returns; otherwise it posts
     * the form.
     */
    private void request() {
        if (!allUploaded()) {
            uploadMedia();
            return;
        }
        // From here on every attachment has a server URL, so each ext entry gets its url from
        // mediaMap; voice entries also carry the duration.
        ext = new JSONArray();
        for (int i = 0; i < mediaObjList.size(); i++) {
            MediaObj mediaObj = mediaObjList.get(i);
            try {
                if (mediaObj.getType() == 1) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 1);
                    // Looks up the server URL by the local path, for example a picked image at its
                    // local path becomes an entry with type 1 and the URL that its upload
                    // returned.
                    jsonObject.put("url", mediaMap.get(mediaObj.getUrl()));
                    ext.put(jsonObject);
                } else if (mediaObj.getType() == 2) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 2);
                    jsonObject.put("url", mediaMap.get(mediaObj.getUrl()));
                    jsonObject.put("duration", mediaObj.getDuration());
                    ext.put(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ApiParam param = new ApiParam(Url.RESCUE_CREATE, RescueRequestResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("senderRid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("name", etName.getText().toString());
        param.putParam("sex", sex);
        param.putParam("phone", etPhone.getText().toString());
        param.putParam("idCode", etIdNumber.getText().toString());
        param.putParam("ename", etEmergencyContactName.getText().toString());
        param.putParam("ephone", etEmergencyContact.getText().toString());
        param.putParam("age", etAge.getText().toString());
        param.putParam("desc", etDesc.getText().toString());
        param.putParam("rescueNum", etNeedNumber.getText().toString());
        // ext is sent only when there are attachments; with an empty list allUploaded is true at
        // once and the form goes out with no ext parameter.
        if (ext.length() > 0) param.putParam("ext", ext.toString());
        param.putParam("loc", address);
        // Coordinates are sent as longitude then latitude, for example lng 116.4 and lat 39.9 give
        // "116.4,39.9".
        param.putParam("lnglat", lng + "," + lat);
        executeRequest(new ApiRequest(param, new MyResponseListener<RescueRequestResponse>
                (RescueRequestActivity.this) {
            @Override
            public void onResponse(RescueRequestResponse response) {
                super.onResponse(response);
                // On success the response data is passed as the id to WaitRescueActivity and this
                // screen finishes; a response that is not successful leaves the form open for
                // another attempt.
                if (response.isSuccess()) {
                    BaseUtils.showToast(RescueRequestActivity.this, "救援请求发布成功");
                    Intent intent = new Intent(RescueRequestActivity.this, WaitRescueActivity.class);
                    intent.putExtra("id", response.getData());
                    startActivity(intent);
                    finish();
                }
            }
        }, new MyResponseErrorListener(RescueRequestActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Returns true when every attachment has a server URL in mediaMap, and so also for an empty
     * list; it is checked both before uploading and after each upload completes.
     */
    private boolean allUploaded() {
        for (MediaObj mediaObj : mediaObjList) {
            if (!mediaMap.containsKey(mediaObj.getUrl())) return false;
        }
        return true;
    }

    @Override
    public void noPermissionBack() {
        super.noPermissionBack();
        // On Android M and above it asks again for the recording and storage permissions; below M
        // it builds a dialog that cannot be cancelled, telling the user to enable the recording
        // permission, with a single button that dismisses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            checkPermissions(needPermissions);
        } else {
            pDialog = new TextDialog().create(RescueRequestActivity.this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setTitle("录音初始化失败，可能是没有权限，请到系统权限管理或360手机卫士等安全类应用中开启“本地/通话语音”权限。");
            pDialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDialog.dismiss();
                }
            });
        }
    }
}
