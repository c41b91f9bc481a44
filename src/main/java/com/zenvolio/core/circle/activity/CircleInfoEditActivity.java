/*
 * Shows one club's details, taken as JSON from the "club" intent extra, and lets the user edit
 * them. Members whose role is 1 or 2 get click handlers for the name, description, announcement
 * and location pickers. Other members only see the rows, and tapping their logo opens a viewer.
 * Edits come back either from child screens through onActivityResult (request codes 100 to 104) or
 * from direct API calls. After each accepted change the in-memory Club is updated and setResult()
 * stores it as RESULT_OK JSON, so the screen that opened this one gets the latest state. A logo
 * change chains three steps: pick and crop the image, upload it to OSS, then save the uploaded key
 * through the API.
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
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.ClubsUpdateImgParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubsUpdateLocationParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubsUpdateNameParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.EditTextDialog;

import java.io.File;

public class CircleInfoEditActivity extends AppBarActivity {
    /**
     * Working copy of the club, parsed in initView. Every edit writes into it, and setResult()
     * serializes it back to the caller.
     */
    private Club circle;
    private TextView circleDesTv;
    private TextView circleNameTv;
    private TextView circleActivityTv;
    private TextView circleTagsTv;
    private ImageView circleIconIv;
    private EditText circleAddressTv;
    /**
     * Tags from the most recent tag-picker result. This is null until the picker first returns,
     * and it is passed back into the picker so it can show the current selection.
     */
    private String[] tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_club_info);
        setAppBarTitle("详情");
        initView();
    }

    private void initView() {
        circleDesTv = (TextView) findViewById(R.id.club_des_tv);
        circleNameTv = (TextView) findViewById(R.id.club_name_tv);
        circleIconIv = (ImageView) findViewById(R.id.club_icon_iv);
        circleAddressTv = (EditText) findViewById(R.id.club_address_tv);
        circleActivityTv = (TextView) findViewById(R.id.club_activity_tv);
        circleTagsTv = (TextView) findViewById(R.id.tvTags);

        // A missing or malformed "club" extra leaves circle null or throws here, so the role
        // checks below rely on the caller always supplying it.
        String clubJson = getIntent().getStringExtra("club");
        circle = MyGsonUtils.gson.fromJson(clubJson, Club.class);

        // Roles 1 and 2 are the editing roles. Everyone else has the arrow views hidden and made
        // unclickable instead of getting listeners.
        if (circle.getUseRoleClubRole() == 1 | circle.getUseRoleClubRole() == 2) {
            findViewById(R.id.club_des_v).setOnClickListener(this);
            findViewById(R.id.club_name_v).setOnClickListener(this);
            findViewById(R.id.goto_2).setOnClickListener(this);
            findViewById(R.id.club_activity_v).setOnClickListener(this);
        } else {
            findViewById(R.id.go_iv).setVisibility(View.GONE);
            findViewById(R.id.goto_1).setVisibility(View.GONE);
            findViewById(R.id.goto_2).setVisibility(View.GONE);
            findViewById(R.id.go_iv).setClickable(false);
            findViewById(R.id.goto_1).setClickable(false);
            findViewById(R.id.goto_2).setClickable(false);
        }
        //修改logo
        findViewById(R.id.avatarPanel).setOnClickListener(this);

        Glide.with(this)
                .load(BaseUtils.transformImageUrl(circle.getImgPath(), getResources().getDimensionPixelSize(R.dimen.avatar_size_normal), getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_club_icon)
                .bitmapTransform(new CircleCropTransformation(this))
                .into(circleIconIv);

        // The text is filled before the TextWatcher is attached below, so the initial value does
        // not send a location update.
        circleAddressTv.setText(circle.getLoc());
        circleAddressTv.setSelection(circleAddressTv.length());
        circleDesTv.setText(circle.getClubDesc());
        circleNameTv.setText(circle.getClubName());
        circleActivityTv.setText(circle.getAnnouncement());
        circleTagsTv.setText(TextUtils.isEmpty(circle.getTags()) ? "" : circle.getTags());
        // The tags row gets its listener whatever the role, unlike the rows wired above.
        circleTagsTv.setOnClickListener(this);

        circleAddressTv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty change, including every keystroke and each programmatic setText,
                // sends a separate location update. Clearing the field sends nothing, so the
                // server keeps the last non-empty value.
                if(s.length()!=0) {
                    updateCircleAddress(s.toString());
                }
            }
        });

    }

    /**
     * Writes the new address into circle and the activity result before the request is sent, so
     * the caller sees it even if the request fails. The latitude and longitude already stored on
     * circle are sent unchanged alongside it.
     */
    private void updateCircleAddress(String str) {
        circle.setLoc(str);
        setResult();
        ClubsUpdateLocationParam locationParam = new ClubsUpdateLocationParam(BaseApplication.getAccessToken());
        locationParam.setApiLoc(str);
        locationParam.setApiCid(circle.getId());
        locationParam.setApiLat(circle.getLatitude());
        locationParam.setApiLng(circle.getLongitude());
        executeRequest(new ApiRequest(locationParam, new MyResponseListener<ApiResponse>(this) {

            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

        }), false);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. The branches below only react to this
        // screen's ids.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.avatarPanel) {
            if (circle.getUseRoleClubRole() == 1 || circle.getUseRoleClubRole() == 2) {
                // Managers pick and crop an image; the crop aspect is 1 by 1. The result arrives
                // in onActivityResult under request code 100.
                BaseUtils.selectSingleImageAndCrop(this, 1, 1, 100);
            } else {
                // Non-managers get a viewer showing a 60 by 60 transformed thumbnail URL plus the
                // original path.
                BaseUtils.viewSingleImage(this, BaseUtils.transformImageUrl(circle.getImgPath(), 60.0F,
                        60.0F), circle.getImgPath(), true);
            }
        } else if (id == R.id.club_des_v) {
            Intent intent1 = new Intent(this, CircleDescEditActivity.class);
            intent1.putExtra("apiCid", circle.getId());
            intent1.putExtra("club_desc", circle.getClubDesc());
            // Request code 102 comes back with the new description under "club_desc".
            startActivityForResult(intent1, 102);
        } else if (id == R.id.club_activity_v) {
            Intent intent = new Intent(this, CircleAdPublishActivity.class);
            intent.putExtra("apiCid", circle.getId());
            // Request code 101 comes back with the new announcement under "club_ANN".
            startActivityForResult(intent, 101);
        } else if (id == R.id.goto_2) {
            Intent intent2 = new Intent(this, MapShowActivity.class);
            intent2.putExtra("type", 2);
            intent2.putExtra("apiCid", circle.getId());
            // Request code 103 comes back with the chosen address under "location".
            startActivityForResult(intent2, 103);
        } else if (id == R.id.club_name_v) {
            final EditTextDialog dialog = new EditTextDialog(this);
            dialog.setTitle("名称");
            // The dialog limits input to 10 characters. The length check in the right-button
            // handler repeats the same bound.
            dialog.setMaxLength(10);
            dialog.setHint("输入圈子的名称");
            dialog.setInput(circle.getClubName());
            dialog.setLeftBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order, and the first match shows its toast. Empty input
                    // gives "请输入圈子名称". Input made only of spaces, such as "  ", trims to "" and
                    // gives the same message. Input longer than 10 characters gives "昵称输入过长".
                    // Anything else closes the dialog and is sent untrimmed.
                    if (dialog.getInputText().isEmpty()) {
                        BaseUtils.showToastTop(CircleInfoEditActivity.this, "请输入圈子名称");
                    } else if (dialog.getInputText().trim().equals("")) {
                        BaseUtils.showToastTop(CircleInfoEditActivity.this, "请输入圈子名称");
                    }else if (dialog.getInputText().length() > 10) {
                        BaseUtils.showToastTop(CircleInfoEditActivity.this, "昵称输入过长");
                    } else {
                        dialog.dismiss();
                        updateCircleName(dialog.getInputText());
                    }
                }
            });
            dialog.addInputTextWatch();
            dialog.show();
        } else if (id == R.id.tvTags) {
            // Request code 104 routes the selection to the tags case of onActivityResult. The
            // current tags array is passed so the picker starts from the last selection.
            TagsSelectActivity.newInstance(this, 104, 2, tags, 202);
        }
    }

    /**
     * This no-argument overload serializes the whole current circle under "club" and marks the
     * result RESULT_OK. Later calls replace the earlier result, so the last accepted edit wins.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("club", MyGsonUtils.gson.toJson(circle));
        setResult(RESULT_OK, intent);
    }

    /**
     * The model, label and result change only when the server reports success. A failure leaves
     * the old name showing, and the error listener's base behaviour handles the rest.
     */
    private void updateCircleName(final String name) {
        ClubsUpdateNameParam updateparam = new ClubsUpdateNameParam(BaseApplication.getAccessToken());
        updateparam.setApiCid(circle.getId());
        updateparam.setApiClubName(name);
        executeRequest(new ApiRequest(updateparam, new MyResponseListener<ApiResponse>(this) {

            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    circle.setClubName(name);
                    circleNameTv.setText(name);
                    BaseUtils.showToast(CircleInfoEditActivity.this.getApplicationContext(), "修改成功");
                    setResult();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

        }));
    }

    /**
     * Shows progress, then uploads the local file under a unique key built from the current user's
     * role for bindIid. The returned task is registered so it is cancelled when the activity is
     * destroyed.
     */
    private void uploadCircleLogo(final String path) {
        showProgress();
        cancelTaskOnDestroy(OSSManager.uploadFile(BaseApplication.getUserId_2().longValue(), OSSManager.FILE_TYPE_IMAGE, path, BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String normalKey, String thumbKey) {
                // The thumbnail key, not the normal key, becomes the club's stored image path.
                editCircleLogo(path, thumbKey);
            }

            @Override
            public void onFailure(boolean isClientExp, PutObjectRequest request, ClientException clientExp, ServiceException serviceExp) {
                // Only service-side failures (isClientExp false) show the toast and dismiss the
                // progress here.
                if (!isClientExp) {
                    Toast.makeText(CircleInfoEditActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                    dismissProgress();
                }
            }
        }));
    }

    /**
     * path is the local cropped file and imgPath is the uploaded key. The view is reloaded from
     * the local file, so the new logo appears without downloading it again.
     */
    private void editCircleLogo(final String path, final String imgPath) {
        ClubsUpdateImgParam clubsUpdateImgParam = new ClubsUpdateImgParam(BaseApplication.getAccessToken());
        clubsUpdateImgParam.setApiCid(circle.getId());
        clubsUpdateImgParam.setApiImgPath(imgPath);
        executeRequest(new ApiRequest(clubsUpdateImgParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    Glide.with(CircleInfoEditActivity.this)
                            .load(new File(path))
                            .placeholder(R.drawable.placeholder_club_icon)
                            .bitmapTransform(new CircleCropTransformation(CircleInfoEditActivity.this))
                            .into(circleIconIv);
                    circle.setImgPath(imgPath);
                    setResult();
                } else {
                    BaseUtils.showToast(CircleInfoEditActivity.this.getApplicationContext(), "修改头像失败");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

        }));
    }

    /**
     * Sends a partial club update: cid and interestId always go, and each other field goes only
     * when non-empty. A sparse Club therefore changes only what it carries, as with the tags-only
     * Club built for request code 104.
     */
    private void updateCircle(final Club club) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.CIRCLE_UPDATE);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("cid", club.getId());
        param.putParam("interestId", bindIid);
        if (!TextUtils.isEmpty(club.getClubName())) {
            param.putParam("clubName", club.getClubName());
        }
        if (!TextUtils.isEmpty(club.getImgPath())) {
            param.putParam("imgPath", club.getImgPath());
        }

        if (club.getLatitude()!= 0) {
            param.putParam("lng", club.getLongitude());
        }
        if (club.getLongitude() != 0) {
            param.putParam("lat", club.getLatitude());
        }
        if (!TextUtils.isEmpty(club.getLoc())) {
            param.putParam("loc", club.getLoc());
        }
        if (!TextUtils.isEmpty(club.getClubDesc())) {
            param.putParam("clubDesc", club.getClubDesc());
        }
        if (!TextUtils.isEmpty(club.getAnnouncement())) {
            param.putParam("announcement", club.getAnnouncement());
        }
        if (!TextUtils.isEmpty(club.getTags())) {
            param.putParam("tags", club.getTags());
        }
        if (!TextUtils.isEmpty(club.getNoticeImg())) {
            param.putParam("noticeImg", club.getNoticeImg());
        }

        executeRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(this) {

            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // circle takes the new tags only when the sent Club had them, and the "修改成功"
                    // toast is shown only in that case. setResult() runs on every success.
                    if (!TextUtils.isEmpty(club.getTags())) {
                        circle.setTags(club.getTags());
                        BaseUtils.showToast(CircleInfoEditActivity.this.getApplicationContext(), "修改成功");
                    }
                    setResult();
                }

            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Joins the tags with a leading "#" each and two spaces between them. For example,
     * {"run","swim"} becomes "#run  #swim". A null or empty array clears the label.
     */
    private void showTags() {
        String tagsshow = "";
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                tagsshow += "#" + tags[i];
                if (i != tags.length - 1) {
                    tagsshow += "  ";
                }
            }
        }
        circleTagsTv.setText(tagsshow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored entirely, so nothing in the model changes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The cropped image's local path is passed to the upload, which later saves it
                    // through editCircleLogo.
                    String path = data.getStringExtra("extra_single_image_path");
                    uploadCircleLogo(path);
                    break;
                case 101: {// 启示
                    String circleActivity = data.getStringExtra("club_ANN");
                    // An empty announcement is ignored, so the old one stays.
                    if (!TextUtils.isEmpty(circleActivity)) {
                        circleActivityTv.setText(circleActivity);
                        circle.setAnnouncement(circleActivity);
                        setResult();
                    }
                    break;
                }
                case 102: {// 简介
                    // Unlike the announcement, the description is applied even when empty or
                    // absent, which clears it.
                    String clubDesc = data.getStringExtra("club_desc");
                    circleDesTv.setText(clubDesc);
                    circle.setClubDesc(clubDesc);
                    setResult();
                    break;
                }
                case 103: {
                    String loc = data.getStringExtra("location");
                    if(!TextUtils.isEmpty(loc)){
                        // setText here also fires the address TextWatcher, which sends a location
                        // update with the new text.
                        circleAddressTv.setText(loc);
                        circleAddressTv.setSelection(circleAddressTv.length());
                        circle.setLoc(loc);
                        setResult();
                    }
                    break;
                }
                case 104:
                    // The field is replaced even when the picker returns nothing. An empty result
                    // sends no request and leaves the label as it was.
                    tags = TagsSelectActivity.getResultTags(data);
                    if (tags != null && tags.length > 0) {
                        Club oclub = new Club();
                        oclub.setId(circle.getId());
                        String tagsStr = "";
                        // Joins the tags with commas for the API. For example, {"run","swim"}
                        // becomes "run,swim".
                        for (int i = 0; i < tags.length; i++) {
                            tagsStr += tags[i];
                            if (i != tags.length - 1) {
                                tagsStr += ",";
                            }
                        }
                        oclub.setTags(tagsStr);
                        updateCircle(oclub);
                        // The label is updated right away, before the server replies. circle
                        // itself only gets the new tags in updateCircle's success callback.
                        showTags();

                    }

                    break;
            }
        }
    }
}
