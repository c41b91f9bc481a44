/*
 * Collects a logo image, a name, a location and optional tags, then creates a circle in two
 * chained steps: the cropped logo is uploaded through OSSManager, and on success the returned
 * image URL is posted with the other fields to the circle-create endpoint. The confirm button in
 * the app bar starts disabled and is re-evaluated whenever the name or position text changes and
 * after the crop and map screens return. Results from the crop, map and tag screens fill the
 * shared fields that createCircle later reads. On a successful create it broadcasts a me-page
 * change, returns RESULT_OK and finishes.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.activity.TagsSelectActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.ClubsCreateResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;

import java.io.File;

/**
 * 创建俱乐部 Activity。
 */
public class CircleCreateActivity extends AppBarActivity {
    /**
     * Request codes that onActivityResult uses to tell the crop, map and tag screens apart, so
     * they must stay distinct.
     */
    private static final int REQUEST_CODE_SCALE_PIC = 100;
    private static final int REQUEST_LOCAL = 101;
    private static final int REQUEST_LOCAL_TAGS = 102;

    private EditText circleNameEdt;
    private ImageView addCircleLogoIv;
    private EditText circlePositionTv;
    private TextView tvTags;
    private String circleName;
    /**
     * Set both by typing in the position field and by the map result; an empty value counts as
     * unset and keeps confirm disabled.
     */
    private String location = "";
    /**
     * Stays null until the tag picker returns a result; the current value is passed along each
     * time the picker is opened.
     */
    private String[] tags;
    /**
     * Coordinates are only written by the map result, so they stay 0 (or keep the last map pick)
     * when the address is typed by hand.
     */
    private double latitude;
    private double longitude;

    /**
     * Local path of the cropped logo; non-empty means a logo has been chosen, which both the
     * confirm gate and onAppBarRightClick check first.
     */
    private String circleLogoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_circle);
        setAppBarTitle("创建圈子");
        setAppBarRightText("确定");
        //默认不能点击确定按钮，输入内容后变亮
        setAppBarRightEnable(false);
        initView();
    }

    private void initView() {
        tvTags = (TextView) findViewById(R.id.tvTags);
        tvTags.setOnClickListener(this);

        circleNameEdt = (EditText) findViewById(R.id.club_name_et);
        addCircleLogoIv = (ImageView) findViewById(R.id.add_club_logo);
        circlePositionTv = (EditText) findViewById(R.id.club_position_tv);
        addCircleLogoIv.setOnClickListener(this);
        circlePositionTv.setOnClickListener(this);
        findViewById(R.id.mark_position_iv).setOnClickListener(this);

        // Typing here overwrites location directly, without touching latitude or longitude.
        circlePositionTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                location = s.toString();
                if (!TextUtils.isEmpty(circleLogoPath) && !TextUtils.isEmpty(location) && s.length() > 0) {
                    setAppBarRightEnable(true);
                } else {
                    setAppBarRightEnable(false);
                }
            }
        });
        // Enables confirm only when a logo path, a location and a non-empty name are all present.
        circleNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(circleLogoPath) && !TextUtils.isEmpty(location) && s.length() > 0) {
                    setAppBarRightEnable(true);
                } else {
                    setAppBarRightEnable(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.add_club_logo) {
            // Requests a square (1:1) crop; the cropped file path comes back under
            // REQUEST_CODE_SCALE_PIC.
            BaseUtils.selectSingleImageAndCrop(this, 1, 1, REQUEST_CODE_SCALE_PIC);
        } else if (id == R.id.mark_position_iv) {
            Intent intent = new Intent(this, MapShowActivity.class);
            startActivityForResult(intent, REQUEST_LOCAL);
        } else if (id == R.id.tvTags) {
            TagsSelectActivity.newInstance(this, REQUEST_LOCAL_TAGS, 2, tags, 202);
        }
    }

    @Override
    public void onAppBarRightClick() {
        // Checks run in a fixed order (logo, name, location, name length), and the first failure
        // shows its toast and stops before any upload starts.
        if (TextUtils.isEmpty(circleLogoPath)) {
            BaseUtils.showToast(getApplicationContext(), "请设置圈子头像");
            return;
        }
        circleName = circleNameEdt.getText().toString();
        if (TextUtils.isEmpty(circleName)) {
            BaseUtils.showToast(getApplicationContext(), "请输入圈子名称");
            return;
        }
        if (TextUtils.isEmpty(location)) {
            BaseUtils.showToast(getApplicationContext(), "请设置圈子地址");
            return;
        }
        // Length counts Java chars, so a 10-character name passes and an 11-character one is
        // rejected.
        if (circleName.length() > 10) {
            BaseUtils.showToast(getApplicationContext(), "圈子名称不能超过10个字。创建圈子失败");
            return;
        }
        uploadCircleLogo();
    }

    private void uploadCircleLogo() {
        // The progress shown here is dismissed by the create callbacks or by a non-network upload
        // failure.
        showProgress();
        // The upload task is registered with cancelTaskOnDestroy, and its object key is generated
        // from the id of the current role for bindIid.
        cancelTaskOnDestroy(OSSManager.uploadFile(BaseApplication.getUserId_2(),
                OSSManager.FILE_TYPE_IMAGE, circleLogoPath, BaseUtils.generateUniqueKey(BaseApplication.
                        getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result,
                                          String objectKey, String imageUrl) {
                        // The uploaded image URL is handed straight to the create request, so
                        // creation only happens after a successful upload.
                        createCircle(imageUrl);
                    }

                    @Override
                    public void onFailure(boolean isNetworkError, PutObjectRequest request, ClientException clientException,
                                          ServiceException serviceException) {
                        // Only non-network failures show a toast and dismiss the progress in this
                        // callback.
                        if (!isNetworkError) {
                            Toast.makeText(CircleCreateActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                            dismissProgress();
                        }
                    }
                }));
    }

    private void createCircle(String imageUrl) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.CIRCLE_CREATE);
        param.setResponseClazz(ClubsCreateResponse.class);
        param.putParam("imgPath", imageUrl);
        param.putParam("clubName", circleName);
        // Coordinates are narrowed from double to float before sending.
        param.putParam("lat", (float) latitude);
        param.putParam("lng", (float) longitude);
        param.putParam("loc", location);
        param.putParam("interestId", bindIid);
        // Tags are joined with commas and no spaces, for example {"run","yoga"} gives "run,yoga";
        // the parameter is left out entirely when tags is null or empty.
        if (tags != null && tags.length > 0) {
            String tagStr = "";
            for (int i = 0; i < tags.length; i++) {
                tagStr += tags[i];
                if (i != tags.length - 1) {
                    tagStr += ",";
                }
            }
            param.putParam("tags", tagStr);
        }
        ApiRequest apiRequest = new ApiRequest(param, new MyResponseListener<ClubsCreateResponse>(this) {
            @Override
            public void onResponse(ClubsCreateResponse response) {
                super.onResponse(response);
                dismissProgress();
                // Success shows a toast, notifies the me page through a local broadcast, returns
                // RESULT_OK and closes this screen.
                if (response.isSuccess()) {
                    BaseUtils.showToast(getApplicationContext(), "圈子创建成功");
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    setResult(RESULT_OK);
                    finish();
                } else if ("4".equals(response.getErrorCode()) || "5".equals(response.getErrorCode())) {
                } else {
                    BaseUtils.showToast(getApplicationContext(), "创建圈子失败");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError e) {
                // The progress is dismissed and a failure toast shown before the base error
                // listener runs.
                dismissProgress();
                BaseUtils.showToast(getApplicationContext(), "创建圈子失败");
                super.onErrorResponse(e);
            }
        });
        executeRequest(apiRequest, false);
    }

    /**
     * Builds the display text by prefixing each tag with "#" and separating them with two spaces,
     * for example {"run","yoga"} gives "#run  #yoga"; null or empty tags clear the view.
     */
    private void showTags() {
        String tagStr = "";
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                tagStr += "#" + tags[i];
                if (i != tags.length - 1) {
                    tagStr += "  ";
                }
            }
        }
        tvTags.setText(tagStr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SCALE_PIC://头像
                if (resultCode == RESULT_OK) {
                    // The crop path is shown circle-cropped through Glide, stored as the logo
                    // path, and then the confirm gate is re-checked.
                    String cropPath = data.getStringExtra("extra_single_image_path");
                    Glide.with(this).load(new File(cropPath)).bitmapTransform(new CircleCropTransformation(this)).into
                            (addCircleLogoIv);
                    circleLogoPath = cropPath;
                    if (!TextUtils.isEmpty(circleLogoPath) && !TextUtils.isEmpty(location) && circleNameEdt.getText()
                            .length() > 0) {
                        setAppBarRightEnable(true);
                    } else {
                        setAppBarRightEnable(false);
                    }
                }
                break;
            case REQUEST_LOCAL://位置
                if (resultCode == RESULT_OK) {
                    // Missing "lat" or "lng" extras default to 0; setText also fires the position
                    // watcher, and setSelection puts the cursor at the end of the text.
                    location = data.getStringExtra("location");
                    latitude = data.getDoubleExtra("lat", 0);
                    longitude = data.getDoubleExtra("lng", 0);
                    circlePositionTv.setText(location);
                    circlePositionTv.setSelection(circlePositionTv.length());
                    if (!TextUtils.isEmpty(circleLogoPath) && !TextUtils.isEmpty(location) && circleNameEdt.getText()
                            .length() > 0) {
                        setAppBarRightEnable(true);
                    } else {
                        setAppBarRightEnable(false);
                    }
                }
                break;
            case REQUEST_LOCAL_TAGS:
                if (resultCode == RESULT_OK) {
                    // The picker result replaces the previous tags completely before they are
                    // redisplayed.
                    tags = TagsSelectActivity.getResultTags(data);
                    showTags();
                }
                break;
        }
    }

}
