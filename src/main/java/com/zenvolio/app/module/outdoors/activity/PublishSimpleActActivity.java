/*
 * Runs a form screen that publishes a new simple event or re-edits an existing one. The form
 * covers title, cost and currency, start time or a long-term flag, place, interest tags, rich
 * details, notes and one poster image. Child screens for image crop, details, tags and map place
 * write their results back through onActivityResult into shared fields. The right app-bar button
 * validates the form, then either compresses and uploads a newly picked poster to OSS or, when
 * editing, reuses the stored poster URL. postEventsRequest builds the request from those fields
 * and finishes with RESULT_OK on success.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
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
import com.zenvolio.app.module.outdoors.adapter.ArticleWriteAdapter;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.MateCreateResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SimpleActvityCreateParam;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.view.dialog.DateTimePickDialog;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.activity.TagsSelectActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpecialConfigUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.zenvolio.emojilibrary.view.EmojiconTextView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class PublishSimpleActActivity extends AppBarActivity {


    private ImageView imageShow;
    private View clickEventTime;
    private EmojiconEditText inputEventName;// （必填）活动主题
    private EmojiconEditText inputEventCost;// （必填）活动花费
    private Spinner spinnerMoney;// 活动花费货币
    private TextView eventTime;// 活动时间
    private EmojiconEditText eventLocation;// （必填）活动地点
    private EmojiconEditText notes;
    private EmojiconTextView eventDetails;// （必填）活动详情

    private EmojiconTextView eventLeaderName;// 同登录人姓名
    private EditText eventLeaderPhone;// 手机号
    private CircleImageView eventLeaderAvatar;
    /**
     * When checked the event has no start time: the time row is hidden and startTime is sent as 0.
     */
    private SwitchButton isLongEventSwitchButton;
    private ArrayList<ArticleWriteAdapter.Content> contentItems;
    private ArrayAdapter moneyAdapter;
    private List<String> moneyList;
    /**
     * Set when a poster upload starts and cleared when the upload fails or the server answers;
     * onAppBarRightClick starts no new upload while it is true.
     */
    private boolean isLoad;
    private TextView selectTagsHintTv;
    private LinearLayout tagsPanel;
    /**
     * Set only in edit mode from the intent JSON; when present the request is an update for its
     * id, and the form may be submitted without picking a new poster.
     */
    private ActivityInfo activityInfo;
    /**
     * Confirmation dialog built by exit(); the success handler dismisses it if it is still showing
     * before finishing.
     */
    private TextDialog dialog;

    /**
     * Copies of the form values taken by onAppBarRightClick and read later by postEventsRequest,
     * which may run after an asynchronous upload.
     */
    private String address;
    private float cost;
    /**
     * Each entry is either "name" or "name#label"; the label is display-only and is cut off before
     * sending.
     */
    private String[] tags;
    /**
     * Path of the newly cropped poster; replaced on every pick, and only its first entry is
     * uploaded.
     */
    private List<String> tempData;
    /**
     * Filled from the map screen; they stay 0 when no place was picked, and then no coordinates
     * are sent.
     */
    private double longitude;
    private double latitude;
    private String title;
    private long startTime;
    private int feeType = 1; //花费币种 默认为人民币:1， 欧元：2；

    /**
     * Limits the cost field by how many digits already follow the dot in the current text,
     * trimming the incoming text by that count.
     */
    InputFilter lengthfilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 删除等特殊字符，直接返回
            if ("".equals(source.toString())) {
                return null;
            }

            String dValue = dest.toString();
            // split drops trailing empty strings, so "12." yields one part and input is still
            // accepted until a digit follows the dot.
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                // diff is the number of digits already after the dot. Example: dest "12.5" and
                // typing "7" gives diff 1 and subSequence(0, 0), so the key is rejected; dest "12"
                // has no second part and anything passes.
                int diff = dotValue.length() + 1 - 1;
                if (diff > 0) {
                    // The incoming text is shortened from its end by up to that many characters.
                    // Only the existing text is looked at, not the caret position.
                    return source.subSequence(start, Math.max(start, end - diff));
                }
            }

            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_pubilsh);
        initView();

    }

    private void initView() {

        setAppBarTitle(String.format("发布%s", getString(R.string.company_event_name)));
        setAppBarRightText("发布");
        setAppBarLeftText("取消", 0, 0);

        imageShow = (ImageView) findViewById(R.id.image_show);

        inputEventName = (EmojiconEditText) this.findViewById(R.id.input_event_name);
        inputEventCost = (EmojiconEditText) this.findViewById(R.id.input_event_cost);
        eventTime = (TextView) this.findViewById(R.id.event_time);
        eventLocation = (EmojiconEditText) this.findViewById(R.id.event_location);
        eventDetails = (EmojiconTextView) this.findViewById(R.id.event_details);
        eventLeaderName = (EmojiconTextView) this.findViewById(R.id.event_loder_name);
        eventLeaderPhone = (EditText) this.findViewById(R.id.event_loder_phone);
        eventLeaderAvatar = (CircleImageView) this.findViewById(R.id.event_loder_avatar);
        clickEventTime = this.findViewById(R.id.click_event_time);
        isLongEventSwitchButton = (SwitchButton) this.findViewById(R.id.isLongEventSwitchButton);
        // Toggling the long-term switch hides or shows the time row; the time text itself is kept.
        isLongEventSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                clickEventTime.setVisibility(b ? View.GONE : View.VISIBLE);

            }
        });

        notes = (EmojiconEditText) this.findViewById(R.id.notes);
        tagsPanel = (LinearLayout) this.findViewById(R.id.tagsPanel);
        selectTagsHintTv = (TextView) this.findViewById(R.id.selectTagsHintTv);
        tagsPanel.setOnClickListener(this);

        spinnerMoney = (Spinner) findViewById(R.id.spinnerMoney);
        // The currency picker is made visible only when the config allows it for this bindIid.
        if (SpecialConfigUtils.isShowFeedType(bindIid)) {
            spinnerMoney.setVisibility(View.VISIBLE);
        }
        // List order fixes the currency code: position 0 maps to feeType 1 and position 1 to
        // feeType 2.
        moneyList = new ArrayList<>();
        moneyList.add("人民币");
        moneyList.add("欧元");

        moneyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, moneyList);
        moneyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMoney.setAdapter(moneyAdapter);

        spinnerMoney.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position plus one gives the feeType sent to the server, and the icon on the cost
                // field follows the chosen currency.
                feeType = position + 1;
                if (feeType == 1) {
                    inputEventCost.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.activities_ic_cost), null);
                } else if (feeType == 2) {
                    inputEventCost.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.activities_ic_cost2), null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        inputEventCost.setFilters(new InputFilter[]{lengthfilter});

        imageShow.setOnClickListener(this);

        eventDetails.setOnClickListener(this);

        eventLeaderAvatar.setOnClickListener(this);
        this.findViewById(R.id.click_event_time).setOnClickListener(this);
        this.findViewById(R.id.click_event_location).setOnClickListener(this);

        // The leader avatar and name come from the current role for bindIid; the image URL is
        // requested at 60x60 and cropped to a circle.
        Glide.with(this)
                .load(BaseUtils.transformImageUrl(AppApplication.getCurrentUserRole(bindIid).getImgPath(), 60f, 60f))
                .placeholder(R.drawable.placeholder_me_avatar)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(this)).into(eventLeaderAvatar);

        eventLeaderName.setText(AppApplication.getCurrentUserRole(bindIid).getNickname());

        // The phone field is prefilled from the stored login name when there is one; whatever the
        // field holds at submit is sent.
        String loginName = SharedPreferencesUtils.getString("login_username", null);

        if (!TextUtils.isEmpty(loginName)) {
            eventLeaderPhone.setText(loginName);
        }

        //再次编辑
        if (getIntent().getBooleanExtra("again_edit", false)) {
            setAppBarTitle(String.format("编辑%s", getString(R.string.company_event_name)));
            // The record arrives as JSON under "obj"; insertActivityData copies it into the views
            // and rebuilds contentItems and tags, so validation can pass without reopening the
            // child screens.
            activityInfo = MyGsonUtils.fromJson(getIntent().getStringExtra("obj"), ActivityInfo.class);
            insertActivityData();
        }

    }

    public void insertActivityData() {
        if (activityInfo != null) {
            inputEventName.setText(activityInfo.getTitle());
            inputEventName.setSelection(inputEventName.getText().length());

            // A start time of 0 marks a long-term event; checking the switch fires its listener
            // and hides the time row, while eventTime still receives the formatted 0 value.
            if (activityInfo.getStartTime() == 0) {
                isLongEventSwitchButton.setChecked(true);
            }
            eventTime.setText(CommonTimeUtils.formatTime(activityInfo.getStartTime()));

            eventLocation.setText(activityInfo.getAddress());
            // feeType 1 selects position 0 and any other value position 1; the spinner's listener
            // then sets feeType from that position.
            spinnerMoney.setSelection(activityInfo.getFeeType() == 1 ? 0 : 1);

            inputEventCost.setText(String.valueOf(activityInfo.getCost()));

            if (TextUtils.isEmpty(activityInfo.getIntroduce())) {
                eventDetails.setText(String.format("添加%s详情", getString(R.string.company_event_name)));
            } else {
                eventDetails.setText(String.format("编辑%s详情", getString(R.string.company_event_name)));
                // The stored introduce text is parsed back into content items so the details
                // editor opens with the existing content.
                contentItems = ArticleWriteActivity.getItemsFromContent(activityInfo.getIntroduce(), false);
            }

            Glide.with(this).load(activityInfo.getPoster()).centerCrop().into(imageShow);
            // Splitting on commas always gives at least one element; an empty tags string yields
            // one empty tag, which fillTags shows as "#".
            tags = activityInfo.getTags().split(",");
            if (tags.length > 0) {
                fillTags(tags);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_show:
                addPhoto();
                break;
            case R.id.tagsPanel:
                // The current tags are passed in so the picker opens with them; the picked set
                // comes back in the case 2 branch of onActivityResult.
                TagsSelectActivity.newInstance(this, 2, 3, tags, 13);
                break;

            case R.id.event_details:
                // Request code 3 matches the details branch of onActivityResult; contentItems is
                // passed so the editor starts from the current content.
                ArticleWriteActivity.start(this, 3, "返回", String.format("编辑%s", getString(R.string.company_event_name)), "确认", contentItems);
                break;
            case R.id.click_event_time:
                BaseUtils.hideKeyBoard(PublishSimpleActActivity.this);
                String startTime = eventTime.getText().toString();
                // Integer division drops minutes and seconds before adding 48 hours, e.g. a tap at
                // 10:25 proposes 10:00 two days later.
                if (TextUtils.isEmpty(startTime)) {
                    // 默认为整点后 48 小时
                    startTime = CommonTimeUtils.formatTime((System.currentTimeMillis() / 3600000L) * 3600000L + 3600000L * 48L);
                }
                // The current time is passed along with the start text, and the dialog writes the
                // chosen value into eventTime.
                DateTimePickDialog dateTimePickDialog = new DateTimePickDialog(PublishSimpleActActivity.this, startTime, System.currentTimeMillis());
                dateTimePickDialog.createTimePickDialog(eventTime);
                break;
            case R.id.click_event_location:
                // Request code 103 matches the place branch of onActivityResult, which reads lat,
                // lng and location.
                startActivityForResult(new Intent(PublishSimpleActActivity.this, MapShowActivity.class), 103);
                break;

            default:
                super.onClick(v);
                break;
        }


    }

    private void addPhoto() {
        // Request code 100 matches the image branch of onActivityResult, which reads
        // extra_single_image_path.
        BaseUtils.selectSingleImageAndCrop(this, 5, 3, 100);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();

        //提交
        title = inputEventName.getText().toString();
        // Checks run in form order and stop at the first failure with a toast; passing values are
        // copied into title, cost, startTime and address for postEventsRequest.
        if (TextUtils.isEmpty(title)) {
            BaseUtils.showToast(PublishSimpleActActivity.this, "请输入活动主题");
            return;
        }

        String costStr = inputEventCost.getText().toString();
        if (TextUtils.isEmpty(costStr)) {
            BaseUtils.showToast(PublishSimpleActActivity.this, "请输入活动费用");
            return;
        }
        try {
            // Text such as "12.5" parses; text that is not a number gets the same toast as an
            // empty field.
            cost = Float.valueOf(costStr);
        } catch (NumberFormatException e) {
            BaseUtils.showToast(PublishSimpleActActivity.this, "请输入活动费用");
            return;
        }

        String time = eventTime.getText().toString();

        if (!isLongEventSwitchButton.isChecked() && TextUtils.isEmpty(time)) {
            BaseUtils.showToast(PublishSimpleActActivity.this, "请设置活动时间");
            return;
        }
        // A long-term event sends startTime 0 whatever the time text says; otherwise the shown
        // text is parsed back into milliseconds.
        if (isLongEventSwitchButton.isChecked()) {
            startTime = 0;
        } else {
            startTime = CommonTimeUtils.formatDate(time);
        }

        address = eventLocation.getText().toString();

        if (TextUtils.isEmpty(address)) {
            BaseUtils.showToast(PublishSimpleActActivity.this, "请输入活动地点");
            return;
        }

        if (tags == null || tags.length < 1) {
            BaseUtils.showToastTop(this, "请选择兴趣点");
            return;
        }

        if (contentItems == null || contentItems.size() == 0) {
            BaseUtils.showToast(PublishSimpleActActivity.this, "请添加活动详情");
            return;
        }

        // An empty notes field is filled with a default notice, and that text is what gets sent.
        if (TextUtils.isEmpty(notes.getText().toString())) {
            notes.setText("报名后，若无法参加活动，请提前与发起人联系");
        }

        //添加选择的图片创建
        if (tempData == null || tempData.size() <= 0) {
            // With no new picture, editing posts the stored poster URL at once, with no upload and
            // no progress dialog; creating needs a picture.
            if (activityInfo != null) {
                postEventsRequest(activityInfo.getPoster());
            } else {
                BaseUtils.showToast(this, "请选择主题图片");
            }
            return;
        }


        // isLoad keeps a second tap from starting another upload while one is running.
        if (!isLoad) {
            isLoad = true;
            uploadImage(tempData);
        }


    }

    /**
     * Shows progress, compresses the picked images, and uploads the first result unless the screen
     * is already finishing.
     */
    private void uploadImage(List<String> data) {
        showProgress();

        String[] paths = new String[data.size()];
        data.toArray(paths);
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] destPaths, String[] srcPaths) {
                LogUtils.e("PublishSimpleActActivity", "compress image success");
                if (isFinishing()) {
                    LogUtils.e("PublishSimpleActActivity", "activity is finishing");
                    return;
                }
                // srcPaths holds the original path and destPaths the compressed copy; only index 0
                // is used, matching the single picked image.
                final String localPath = srcPaths[0];
                String file = destPaths[0];
                _uploadImage(localPath, file);
            }
        });
    }

    /**
     * Records which local file a server URL came from, on an AsyncTask background thread so the
     * store write stays off the UI thread.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String localPath) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... voids) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, localPath);
                return null;
            }
        });
    }

    private void _uploadImage(final String localPath, final String imagePath) {
        // Uploads the compressed file under a key generated from the role id; cancelTaskOnDestroy
        // ties the task to this screen's lifetime, and a cancelled upload reaches onFailure with
        // canceled true and shows nothing.
        cancelTaskOnDestroy(OSSManager.uploadFile(AppApplication.getUserId_2().longValue(), OSSManager.FILE_TYPE_IMAGE, imagePath, BaseUtils.generateUniqueKey(AppApplication.getCurrentUserRole(bindIid).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String uploadedFile, String signedPhotoUrl) {
                // On success the compressed copy is deleted, the URL-to-local-path link is saved
                // in the background, and the signed URL becomes the poster.
                BaseUtils.deleteFileIfIsCompressedImageFile(uploadedFile);
                setupServerUrlLocalPathRelationshipAsync(signedPhotoUrl, localPath);
                //设置服务器的图片
                StringBuilder uploadImages = new StringBuilder();
                // Appending "#" and trimming it again leaves exactly signedPhotoUrl as the poster
                // value.
                uploadImages.append(signedPhotoUrl);
                uploadImages.append("#");
                if (uploadImages.length() > 0) {
                    //去除掉最后一个 #
                    uploadImages.setLength(uploadImages.length() - 1);
                }
                postEventsRequest(uploadImages.toString());
            }

            @Override
            public void onFailure(boolean canceled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // On failure the compressed copy is deleted and isLoad cleared so a new submit can
                // retry; progress and toast are skipped when the upload was cancelled.
                BaseUtils.deleteFileIfIsCompressedImageFile(imagePath);
                isLoad = false;
                if (!canceled) {
                    dismissProgress();
                    BaseUtils.showToast(PublishSimpleActActivity.this, "图片上传失败");
                }

            }
        }));

    }

    private void postEventsRequest(String path) {

        // Skips the request if the screen is already closing, e.g. when the upload finished after
        // the user left.
        if (isFinishing()) return;
        // The boolean tells the param whether this is an edit; in that case the existing id is set
        // as well.
        SimpleActvityCreateParam param = new SimpleActvityCreateParam(AppApplication.getAccessToken(), activityInfo != null);

        if (activityInfo != null) {
            param.setApiId(activityInfo.getId());
        }

        param.setApiDataType(2);

        param.setApiTitle(title);
        param.setApiAddress(address);
        // Interest id, role id and leader name come from the current role for bindIid, not from
        // the form; only the phone is read from its field.
        param.setApiIid(AppApplication.getCurrentUserRole(bindIid).getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(bindIid).getId());
        param.setApiLeaderName(AppApplication.getCurrentUserRole(bindIid).getNickname());
        param.setApiCost(cost);
        param.setFeeType(feeType);
        param.setApiLeaderPhone(eventLeaderPhone.getText().toString());
        param.setApiStartTime(startTime);
        param.setApiPoster(path);

        param.setApiRegistNotice(notes.getText().toString());
        // Tags are sent comma-joined with any "#label" part removed, e.g. {"hiking#A", "yoga"}
        // becomes "hiking,yoga".
        if (tags != null && tags.length > 0) {
            StringBuffer tagsBuffer = new StringBuffer();
            for (int i = 0; i < tags.length; i++) {


                if (tags[i].contains("#")) {
                    tagsBuffer.append(tags[i].split("#")[0]);
                    tagsBuffer.append(",");
                } else {
                    tagsBuffer.append(tags[i]);
                    tagsBuffer.append(",");
                }

            }

            // Drops the trailing comma; the loop has appended at least one because tags.length >
            // 0.
            tagsBuffer.setLength(tagsBuffer.length() - 1);
            param.setApiTags(tagsBuffer.toString());
        }
        if (contentItems != null && contentItems.size() > 0) {
            // The details content is serialized back to one string for the introduce field.
            param.setApiIntroduce(ArticleWriteActivity.contentToString(contentItems, false));
        }

        // Coordinates are sent only when latitude is positive, so the default 0 from an unpicked
        // place is left out.
        if (latitude > 0.0) {
            param.setApiLat(String.valueOf(latitude));
            param.setApiLng(String.valueOf(longitude));
        }


        executeRequest(new ApiRequest(param, new MyResponseListener<MateCreateResponse>(this) {
            @Override
            public void onResponse(MateCreateResponse response) {
                super.onResponse(response);
                dismissProgress();
                isLoad = false;
                // On a non-success response progress is closed and isLoad cleared, but the screen
                // stays open so the user can submit again.
                if (response.isSuccess()) {
                    BaseUtils.showToast(PublishSimpleActActivity.this, String.format("发布%s成功", getString(R.string.company_event_name)));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // The caller receives RESULT_OK only after a successful publish.
                    setResult(RESULT_OK);
                    finish();
                }

            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // A network or server error clears isLoad, shows a toast and closes progress,
                // leaving the form intact for another try.
                isLoad = false;
                BaseUtils.showToast(PublishSimpleActActivity.this, "发布失败");
                dismissProgress();
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 3://活动详情
                // The details label switches between add and edit depending on whether the
                // returned content is non-empty.
                if (resultCode == RESULT_OK) {
                    contentItems = ArticleWriteActivity.getResultContentItems(data);
                    if (contentItems != null && contentItems.size() > 0) {
                        eventDetails.setText(String.format("编辑%s详情", getString(R.string.company_event_name)));
                    } else {
                        eventDetails.setText(String.format("添加%s详情", getString(R.string.company_event_name)));
                    }


                }
                break;

            case 100: {
                if (resultCode == RESULT_OK) {
                    String imagePath = data.getStringExtra("extra_single_image_path");

                    // Each pick replaces the list, so it always holds the latest single image
                    // path.
                    tempData = new ArrayList<>();


                    tempData.add(imagePath);

                    if (!TextUtils.isEmpty(imagePath)) {
                        String resizeImagePath = imagePath;
                        if (!resizeImagePath.startsWith("file")) {
                            resizeImagePath = "file://" + resizeImagePath;
                        }
                        Glide.with(this)
                                .load(resizeImagePath)
                                .centerCrop()
                                .into(imageShow);

                    }

                }
                break;
            }
            case 2: {
                if (resultCode == RESULT_OK) {

                    //设置兴趣点标签
                    tags = TagsSelectActivity.getResultTags(data);
                    fillTags(tags);

                }
                break;
            }
            case 103:
                if (resultCode == RESULT_OK) {

                    // Missing coordinates default to 0, which postEventsRequest treats as no place
                    // picked.
                    latitude = data.getDoubleExtra("lat", 0);
                    longitude = data.getDoubleExtra("lng", 0);

                    // This local address is separate from the address field; the field is set from
                    // the location text only at submit, so the place text can still be edited
                    // after picking.
                    String address = data.getStringExtra("location");

                    if (TextUtils.isEmpty(address)) {
                        BaseUtils.showToast(this.getApplicationContext(), this.getString(R.string.get_location_failed));
                    } else {
                        eventLocation.setText(address);
                        eventLocation.setSelection(address.length());
                    }
                }
                break;
        }


    }

    /**
     * Hides every tag slot, then fills slots in order; tags beyond the number of child layouts are
     * not shown.
     */
    private void fillTags(String[] data) {

        for (int i = 0; i < tagsPanel.getChildCount(); i++) {
            tagsPanel.getChildAt(i).setVisibility(View.GONE);
        }

        for (int i = 0; i < data.length; i++) {
            if (tagsPanel.getChildCount() > i) {
                LinearLayout layout = (LinearLayout) tagsPanel.getChildAt(i);

                TextView textView1 = (TextView) layout.getChildAt(0);
                TextView textView2 = (TextView) layout.getChildAt(1);
                // "name#label" shows name in the second view and label in bold in the first; a
                // "name#" entry leaves the first view's visibility as it was.
                if (data[i].contains("#")) {
                    String[] tag = data[i].split("#");
                    textView2.setText(tag[0]);
                    if (tag.length > 1) {
                        textView1.setVisibility(View.VISIBLE);
                        textView1.getPaint().setFakeBoldText(true);
                        textView1.setText(tag[1]);
                    }

                } else {
                    textView1.setVisibility(View.GONE);
                    textView2.setText("#" + data[i]);
                }
                layout.setVisibility(View.VISIBLE);

            }
        }

        // The hint is hidden after any fill, even when data is empty.
        selectTagsHintTv.setVisibility(View.GONE);
    }

    /**
     * Closes at once when title, time, place, tags, details and cost are all blank; notes, phone
     * and poster are not checked. Otherwise it builds a dialog whose confirm button finishes the
     * screen.
     */
    private void exit() {
        if (inputEventName.getText().toString().trim().equals("") &&
                eventTime.getText().toString().trim().equals("") &&
                eventLocation.getText().toString().trim().equals("") &&
                (tags == null || tags.length <= 0) &&
                (contentItems == null || contentItems.size() <= 0) &&
                inputEventCost.getText().toString().trim().equals("")) {
            finish();
            return;
        }
        dialog = new TextDialog().create(this);
        dialog.setTitle("放弃此次编辑？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is always routed through exit(), so a partly filled form asks before closing.
        exit();
    }

}
