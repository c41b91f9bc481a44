/*
 * Builds and submits a form that either creates a new mate record or, when started with an
 * "again_edit" extra carrying a JSON MateInfo, prefills the form from it and sends an update.
 * Three groups of option views act as single-choice selectors, and the Integer tag of each group's
 * selected view becomes the mate number, mate sex and cost type sent to the server. Tags, details
 * content, location and poster image come back from other screens through onActivityResult.
 * Publishing first validates the form. If a new picture was picked, it compresses and uploads it
 * to OSS and only then calls postEventsRequest or againPublishTogerther with the resulting URL;
 * without a new picture, an edit reuses the stored poster URL.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenvolio.app.network.restful.api.request.outdoors.MateCreateParam;
import com.zenvolio.app.network.restful.api.request.outdoors.MateCreateResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.MateInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.MateUpdateAppParam;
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
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class TogetherPublishActivity extends AppBarActivity {

    /**
     * Currently selected view in the mate-number group; selectPlacesView keeps this field and the
     * selected state in step, and the view's Integer tag is sent as the mate number.
     */
    private View placesView;
    /**
     * Currently selected view in the sex group; its Integer tag is sent as the mate type.
     */
    private View objectView;
    /**
     * Selected cost-type view, or null when none is chosen. Null blocks publishing, and it is
     * reset to null when choosing a group disables the His option while His is selected.
     */
    private View payView;
    private TextView publishIconTwo;
    private TextView publishIconPeople;
    private TextView publishIconMan;
    private TextView publishIconWoman;
    private TextView publishIconAll;
    private TextView publishIconAa;
    private TextView publishIconI;
    private TextView publishIconHis;
    private EditText inputEventName;
    private TextView eventTime;
    private LinearLayout clickEventTime;
    private EmojiconEditText eventLocation;
    private ImageView clickEventLocation;
    /**
     * Coordinates from the map screen; they stay 0 until a location is picked, and requests send
     * them only when latitude is greater than zero.
     */
    private double latitude;
    private double longitude;
    /**
     * Filled from the location text field at publish time, not from the map result.
     */
    private String address;
    private EmojiconTextView eventDetails;
    private CircleImageView eventLoaderAvatar;
    private EmojiconTextView eventLoaderName;
    private EditText eventLoaderPhone;
    private ImageView imageShow;
    /**
     * Parsed from the displayed time text at publish time, then sent as the start time.
     */
    private long startTime;
    private String title;
    /**
     * Holds the single picked image path; a non-null, non-empty list means a poster must be
     * uploaded before the request is sent.
     */
    private List<String> tempData;
    private TextDialog dialog;
    private TextView selectTagsHintTv;
    private LinearLayout tagsPanel;
    /**
     * Non-null only in edit mode; its presence decides update versus create and supplies the
     * fallback poster, record id and coordinates.
     */
    private MateInfo mateInfo;
    /**
     * Rich content from the details editor; it is serialized into the introduction only when it is
     * non-empty.
     */
    private ArrayList<ArticleWriteAdapter.Content> contentItems;
    /**
     * Tag strings as returned by the tag picker or split from mateInfo, each either a plain name
     * or name#level.
     */
    private String[] tags;
    /**
     * True while an upload runs, so repeated publish taps do not start a second upload; cleared on
     * upload failure and when a request finishes.
     */
    private boolean isLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_togerther_publish);
        // The layout must be set before initView looks up views, and initView must run before
        // initListener because the listener calls use the fields it assigns.
        initView();
        initListener();

    }

    /**
     * Looks up views, selects the default option in each group (two, man, Aa), shows the current
     * role's avatar and nickname, prefills the phone and configures the app bar; in edit mode
     * insertDataMate then overwrites these defaults.
     */
    private void initView() {

        // Tags carry the values sent to the server: mate number, mate sex and cost type
        publishIconTwo = (TextView) findViewById(R.id.publish_icon_two);
        publishIconTwo.setTag(1);
        publishIconPeople = (TextView) findViewById(R.id.publish_icon_people);
        publishIconPeople.setTag(2);
        // Selecting after the tags are set makes this the default; any later selectPlacesView call
        // moves the selection.
        selectPlacesView(publishIconTwo);

        publishIconMan = (TextView) findViewById(R.id.publish_icon_man);
        publishIconMan.setTag(2);
        publishIconWoman = (TextView) findViewById(R.id.publish_icon_woman);
        publishIconWoman.setTag(3);
        publishIconAll = (TextView) findViewById(R.id.publish_icon_all);
        publishIconAll.setTag(1);
        selectObjectView(publishIconMan);
        publishIconAa = (TextView) findViewById(R.id.publish_icon_aa);
        publishIconAa.setTag(2);
        publishIconI = (TextView) findViewById(R.id.publish_icon_i);
        publishIconI.setTag(3);
        publishIconHis = (TextView) findViewById(R.id.publish_icon_his);
        publishIconHis.setTag(4);
        selectPayView(publishIconAa);
        inputEventName = (EditText) findViewById(R.id.input_event_name);
        eventTime = (TextView) findViewById(R.id.event_time);

        clickEventTime = (LinearLayout) findViewById(R.id.click_event_time);
        eventLocation = (EmojiconEditText) findViewById(R.id.event_location);
        clickEventLocation = (ImageView) findViewById(R.id.click_event_location);
        eventDetails = (EmojiconTextView) findViewById(R.id.event_details);
        eventLoaderAvatar = (CircleImageView) findViewById(R.id.event_loder_avatar);
        eventLoaderName = (EmojiconTextView) findViewById(R.id.event_loder_name);
        eventLoaderPhone = (EditText) findViewById(R.id.event_loder_phone);
        // The details, poster and tags views get their listeners here rather than in initListener;
        // all of these clicks arrive in onClick.
        eventDetails.setOnClickListener(this);
        imageShow = (ImageView) findViewById(R.id.iamge_show);
        imageShow.setOnClickListener(this);

        Glide.with(this)
                .load(BaseUtils.transformImageUrl(AppApplication.getCurrentUserRole(bindIid)
                        .getImgPath(), 60.0F, 60.0F))
                .placeholder(R.drawable.placeholder_me_avatar)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(this))
                .into(eventLoaderAvatar);
        eventLoaderName.setText(AppApplication.getCurrentUserRole(bindIid).getNickname());
        // The saved login name is used as the leader phone when present; otherwise the field stays
        // empty for the user to fill.
        String phone = SharedPreferencesUtils.getString("login_username", null);
        if (!TextUtils.isEmpty(phone)) {
            eventLoaderPhone.setText(phone);
        }
        setAppBarLeftIconVisible(false);
        setAppBarLeftText("取消", 0, 0);
        setAppBarTitle(String.format("发起%s", getString(R.string.company_meet_name)));
        setAppBarRightEnable(true);
        setAppBarRightText("发布");
        tagsPanel = (LinearLayout) findViewById(R.id.tagsPanel);
        selectTagsHintTv = (TextView) findViewById(R.id.selectTagsHintTv);
        tagsPanel.setOnClickListener(this);
        // Edit mode reads the record from the "obj" extra as JSON and also changes the title.
        boolean againEdit = getIntent().getBooleanExtra("again_edit", false);
        if (againEdit) {
            setAppBarTitle(String.format("编辑%s", getString(R.string.company_meet_name)));
            mateInfo = MyGsonUtils.fromJson(getIntent().getStringExtra("obj"), MateInfo.class);
            insertDataMate();
        }
    }

    /**
     * Routes the option, time and location clicks to onClick; it relies on initView having
     * assigned these fields.
     */
    private void initListener() {
        publishIconTwo.setOnClickListener(this);
        publishIconPeople.setOnClickListener(this);
        publishIconMan.setOnClickListener(this);
        publishIconWoman.setOnClickListener(this);
        publishIconAll.setOnClickListener(this);
        publishIconAa.setOnClickListener(this);
        publishIconI.setOnClickListener(this);
        publishIconHis.setOnClickListener(this);
        clickEventTime.setOnClickListener(this);
        clickEventLocation.setOnClickListener(this);
    }

    public void insertDataMate() {
        if (mateInfo != null) {
            int datatType = mateInfo.getDataType();
            // Any mate number other than 1 disables the His cost option and, if His was selected,
            // deselects it and leaves payView null so that publishing asks for a cost type again,
            // the same rule as the click handler.
            if (BaseUtils.opinionNullMold(mateInfo.getMateNum()) == 1) {
                selectPlacesView(publishIconTwo);
                findViewById(R.id.publish_icon_his).setEnabled(true);
            } else {
                selectPlacesView(publishIconPeople);
                findViewById(R.id.publish_icon_his).setEnabled(false);
                if (findViewById(R.id.publish_icon_his).isSelected()) {
                    findViewById(R.id.publish_icon_his).setSelected(false);
                    payView = null;
                }
            }
            if (BaseUtils.opinionNullMold(mateInfo.getMateType()) == 1) {
                selectObjectView(publishIconAll);
            } else if (BaseUtils.opinionNullMold(mateInfo.getMateType()) == 2) {
                selectObjectView(publishIconMan);
            } else {
                selectObjectView(publishIconWoman);
            }
            if (BaseUtils.opinionNullMold(mateInfo.getCostType()) == 2) {
                selectPayView(publishIconAa);
            } else if (BaseUtils.opinionNullMold(mateInfo.getCostType()) == 3) {
                selectPayView(publishIconI);
            } else if (BaseUtils.opinionNullMold(mateInfo.getCostType()) == 4) {
                selectPayView(publishIconHis);
            }
            inputEventName.setText(mateInfo.getTitle());
            eventTime.setText(CommonTimeUtils.formatTime(mateInfo.getStartTime()));
            eventLocation.setText(mateInfo.getAddress());
            // Data type 1 shows the introduction as fixed text and disables the details view so it
            // cannot open the editor; data type 2 parses the introduction into contentItems so the
            // editor opens with it.
            if (datatType == 1) {
                eventDetails.setText(mateInfo.getIntroduce());
                eventDetails.setCompoundDrawables(null, null, null, null);
                eventDetails.setEnabled(false);
            } else if (datatType == 2) {
                if (TextUtils.isEmpty(mateInfo.getIntroduce())) {
                    eventDetails.setText(String.format("添加%s详情", getString(R.string.company_meet_name)));
                } else {
                    eventDetails.setText(String.format("编辑%s详情", getString(R.string.company_meet_name)));
                    Log.e("hello", mateInfo.getIntroduce());
                    contentItems = ArticleWriteActivity.getItemsFromContent(mateInfo.getIntroduce(), false);
                }
            }
            eventLoaderPhone.setText(mateInfo.getLeaderPhone());
            Glide.with(this)
                    .load(mateInfo.getPoster())
                    .centerCrop()
                    .into(imageShow);
            // Stored tags are a comma-separated list; each part is shown by fillTags and later
            // resent with any #level suffix stripped.
            tags = mateInfo.getTags().split(",");
            fillTags(tags);
        }
    }

    /**
     * Checks the form in a fixed order and stops with a toast at the first gap: tags, cost type,
     * title, time, location. Only then does it choose a path: upload a newly picked image (once,
     * guarded by isLoad), reuse the stored poster when editing, or ask for an image.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        if (tags == null || tags.length < 1) {
            BaseUtils.showToastTop(this, "请选择兴趣点");
            return;
        }
        if (payView == null) {
            BaseUtils.showToast(this, "请选择费用方式");
            return;
        }
        title = inputEventName.getText().toString();
        if (TextUtils.isEmpty(title)) {
            BaseUtils.showToast(this, "请输入约伴主题");
            return;
        }
        String time = eventTime.getText().toString();
        if (TextUtils.isEmpty(time)) {
            BaseUtils.showToast(this, "请设置约伴时间");
            return;
        }
        // The time is read back from the text the picker wrote, so the display format and
        // CommonTimeUtils.formatDate must agree.
        startTime = CommonTimeUtils.formatDate(time);
        address = eventLocation.getText().toString();
        if (TextUtils.isEmpty(address)) {
            BaseUtils.showToast(this, "请输入约伴地点");
            return;
        }
        // A new image takes priority even in edit mode; the upload callback then chooses between
        // update and create.
        if (tempData != null && tempData.size() > 0) {
            if (!isLoad) {
                isLoad = true;
                uploadImage(tempData);
            }
        } else {
            if (mateInfo != null) {
                againPublishTogerther(mateInfo.getPoster());
            } else {
                BaseUtils.showToast(this, "请选择主题图片");
            }
        }
    }

    /**
     * Single-choice selection for the mate-number group: it deselects the previous view, selects
     * the new one, and ignores a click on the view that is already selected.
     */
    private void selectPlacesView(View view) {
        if (view != placesView) {
            if (placesView != null) {
                placesView.setSelected(false);
            }
            placesView = view;
            placesView.setSelected(true);
        }
    }

    /**
     * Same single-choice rule for the sex group.
     */
    private void selectObjectView(View view) {
        if (view != objectView) {
            if (objectView != null) {
                objectView.setSelected(false);
            }
            objectView = view;
            objectView.setSelected(true);
        }
    }

    /**
     * Same single-choice rule for the cost group; this is the only place payView becomes non-null.
     */
    private void selectPayView(View view) {
        if (view != payView) {
            if (payView != null) {
                payView.setSelected(false);
            }
            payView = view;
            payView.setSelected(true);
        }
    }

    /**
     * Leaves at once when title, time and location are all blank after trimming; otherwise it asks
     * for confirmation, and only the confirm button finishes. The dialog is kept in the field so a
     * successful publish can dismiss it.
     */
    private void exit() {
        if (inputEventName.getText().toString().trim().equals("")
                && eventTime.getText().toString().trim().equals("")
                && eventLocation.getText().toString().trim().equals("")) {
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

    /**
     * Dispatches every click registered in initView and initListener; unlisted ids fall through to
     * the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_event_time:
                BaseUtils.hideKeyBoard(this);
                String timeStr = eventTime.getText().toString();
                // For example, at 10:37 with no time set, the picker opens at 10:00 two days
                // later; the dialog writes the chosen time into eventTime.
                if (TextUtils.isEmpty(timeStr)) {
                    // Default: current hour rounded down, plus two days
                    timeStr = CommonTimeUtils
                            .formatTime((System.currentTimeMillis() / (60 * 60 * 1000) * (60 * 60 * 1000) + 48 * 60 * 60 * 1000));
                }
                DateTimePickDialog dateTimePickDialog =
                        new DateTimePickDialog(this, timeStr, System.currentTimeMillis());
                dateTimePickDialog.createTimePickDialog(eventTime);
                break;
            case R.id.click_event_location:
                // Request code 103 is handled in onActivityResult, which reads lat, lng and
                // location from the result.
                startActivityForResult(new Intent(this, MapShowActivity.class), 103);
                break;
            case R.id.publish_icon_two:
                selectPlacesView(v);
                findViewById(R.id.publish_icon_his).setEnabled(true);
                break;
            // A group of people disables the His cost option; if His was selected it is also
            // deselected and payView cleared.
            case R.id.publish_icon_people:
                selectPlacesView(v);
                findViewById(R.id.publish_icon_his).setEnabled(false);
                if (findViewById(R.id.publish_icon_his).isSelected()) {
                    findViewById(R.id.publish_icon_his).setSelected(false);
                    payView = null;
                }
                break;
            case R.id.publish_icon_man:
                selectObjectView(v);
                break;
            case R.id.publish_icon_woman:
                selectObjectView(v);
                break;
            case R.id.publish_icon_all:
                selectObjectView(v);
                break;
            case R.id.publish_icon_aa:
                selectPayView(v);
                break;
            case R.id.publish_icon_i:
                selectPayView(v);
                break;
            case R.id.publish_icon_his:
                selectPayView(v);
                break;
            case R.id.event_details:
                // Request code 3 returns the edited items; the current contentItems are passed so
                // the editor starts from the existing content.
                ArticleWriteActivity.start(this, 3, "返回"
                        , String.format("编辑%s", getString(R.string.company_meet_name)), "确认", contentItems);
                break;
            case R.id.iamge_show:
                addPhoto();
                break;
            case R.id.tagsPanel:
                // The picked tags come back under request code 2, where getResultTags reads them;
                // the current tags are passed in.
                TagsSelectActivity.newInstance(this, 2, 2, tags, 10);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 103:
                if (resultCode == RESULT_OK) {
                    // Coordinates are stored even when no address comes back, and they fall back
                    // to 0 when the extras are missing.
                    latitude = data.getDoubleExtra("lat", 0);
                    longitude = data.getDoubleExtra("lng", 0);
                    // This local variable shadows the address field, so the field is still set
                    // only from the text at publish time.
                    String address = data.getStringExtra("location");
                    if (TextUtils.isEmpty(address)) {
                        BaseUtils.showToast(getApplicationContext(), getString(R.string.get_location_failed));
                    } else {
                        eventLocation.setText(address);
                        eventLocation.setSelection(address.length());
                    }
                }
                break;
            case 100:
                if (resultCode == RESULT_OK) {
                    // Each pick replaces tempData with a one-element list, so only the latest
                    // image is uploaded.
                    String selectImagePath = data.getStringExtra("extra_single_image_path");
                    tempData = new ArrayList<>();
                    tempData.add(selectImagePath);
                    if (!TextUtils.isEmpty(selectImagePath)) {
                        String imagePath;
                        if (selectImagePath.startsWith("file")) {
                            imagePath = selectImagePath;
                        } else {
                            imagePath = "file://" + selectImagePath;
                        }
                        Glide.with(this)
                                .load(imagePath)
                                .centerCrop()
                                .into(imageShow);
                    }
                }
                break;
            case 2: {
                if (resultCode == RESULT_OK) {
                    // The returned tags replace the previous ones completely and are redrawn.
                    tags = TagsSelectActivity.getResultTags(data);
                    fillTags(tags);
                }
                break;
            }
            case 3:
                if (resultCode == RESULT_OK) {
                    // Empty or null content switches the label back to the add text; the items are
                    // kept as returned and sent only when non-empty.
                    contentItems = ArticleWriteActivity.getResultContentItems(data);
                    if (contentItems != null && contentItems.size() > 0) {
                        eventDetails.setText(String.format("编辑%s详情", getString(R.string.company_meet_name)));
                    } else {
                        eventDetails.setText(String.format("添加%s详情", getString(R.string.company_meet_name)));
                    }
                    Log.e("hello", ArticleWriteActivity.contentToString(contentItems, false));
                }
                break;
        }
    }

    /**
     * Shows at most as many tags as tagsPanel has child rows; extra tags are not shown but stay in
     * the tags array and are still sent. Every row is hidden first, so rows left over from an
     * earlier, longer list disappear.
     */
    private void fillTags(String[] tags) {
        for (int i = 0; i < tagsPanel.getChildCount(); i++) {
            tagsPanel.getChildAt(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < tags.length; i++) {
            if (tagsPanel.getChildCount() > i) {
                // The casts require each row to be a LinearLayout whose first child is the level
                // text and second child is the name.
                LinearLayout linearLayout = (LinearLayout) tagsPanel.getChildAt(i);
                TextView levelTv = (TextView) linearLayout.getChildAt(0);
                TextView nameTv = (TextView) linearLayout.getChildAt(1);
                // For example, "Hiking#3" shows the name Hiking with a bold level of 3, while
                // "Hiking" hides the level and shows #Hiking.
                if (tags[i].contains("#")) {
                    String[] split = tags[i].split("#");
                    nameTv.setText(split[0]);
                    if (split.length > 1) {
                        levelTv.setVisibility(View.VISIBLE);
                        levelTv.getPaint().setFakeBoldText(true);
                        levelTv.setText(split[1]);
                    }
                } else {
                    levelTv.setVisibility(View.GONE);
                    nameTv.setText("#" + tags[i]);
                }
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
        // The hint is hidden whenever this runs, even for an empty tag array.
        selectTagsHintTv.setVisibility(View.GONE);
    }

    private void addPhoto() {
        // The last argument, 100, is the request code handled in onActivityResult, which reads
        // extra_single_image_path.
        BaseUtils.selectSingleImageAndCrop(this, 2, 1, 100);
    }

    /**
     * Runs CommonHandler.setupServerUrlLocalPathRelationship in an AsyncTask's doInBackground, off
     * the main thread; nothing is returned or reported back.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String local_path) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, local_path);
                return null;
            }
        });
    }

    /**
     * Shows progress, then compresses the picked images; the callback skips the upload if the
     * activity is already finishing. Only the first entry of each path array is used, matching the
     * single image tempData holds.
     */
    private void uploadImage(final List<String> tempData) {
        showProgress();
        final String[] paths = new String[tempData.size()];
        tempData.toArray(paths);
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(final String[] ori_paths, String[] compress_paths) {
                LogUtils.e("TogetherPublishActivity", "compress image success");
                if (!isFinishing()) {
                    _uploadImage(compress_paths[0], ori_paths[0]);
                } else {
                    LogUtils.e("TogetherPublishActivity", "activity is finishing");
                }
            }
        });
    }

    /**
     * Uploads the file passed as compressPath to OSS under a key that BaseUtils.generateUniqueKey
     * builds from the current role id, and hands the returned task to cancelTaskOnDestroy. On
     * success the uploaded URL becomes the poster for the request; on failure the compressed file
     * is deleted and isLoad is cleared so another publish tap can retry.
     */
    private void _uploadImage(final String originalPath, final String compressPath) {
        cancelTaskOnDestroy(OSSManager.uploadFile(AppApplication.getUserId_2().longValue(),
                OSSManager.FILE_TYPE_IMAGE,
                compressPath,
                BaseUtils.generateUniqueKey(AppApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {

                    @Override
                    public void onSuccess(PutObjectRequest request1, PutObjectResult result, String resourceUrl, String originalUrl) {
                        // The local file is deleted only if it is a compressed image file, and the
                        // server URL is linked to the local path off the main thread.
                        BaseUtils.deleteFileIfIsCompressedImageFile(resourceUrl);
                        setupServerUrlLocalPathRelationshipAsync(originalUrl, originalPath);
                        // The builder appends a # and then drops the last character, so for an
                        // originalUrl of a.jpg the poster string is a.jpg again.
                        StringBuilder builder = new StringBuilder();
                        builder.append(originalUrl);
                        builder.append("#");
                        if (builder.length() > 0)
                            builder.setLength(builder.length() - 1);
                        // Edit mode sends an update for the existing record; otherwise a new
                        // record is created.
                        if (mateInfo != null) {
                            againPublishTogerther(builder.toString());
                        } else {
                            postEventsRequest(builder.toString());
                        }
                    }

                    @Override
                    public void onFailure(boolean isCancel, PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        BaseUtils.deleteFileIfIsCompressedImageFile(compressPath);
                        isLoad = false;
                        // A cancelled upload leaves the progress indicator alone and shows no
                        // toast; any other failure dismisses progress and reports the error.
                        if (!isCancel) {
                            dismissProgress();
                            BaseUtils.showToast(TogetherPublishActivity.this, "图片上传失败");
                        }
                    }
                }));

    }

    /**
     * Builds the create request from the values captured in onAppBarRightClick (title, address,
     * startTime), the current role, the selected views' tags and the uploaded imageUrl, then sends
     * it with executeRequest. Nothing is sent if the activity is finishing.
     */
    private void postEventsRequest(String imageUrl) {
        if (isFinishing()) return;
        MateCreateParam mateCreateRequestParam = new MateCreateParam(AppApplication.getAccessToken());
        // Data type 2 is the kind that insertDataMate treats as editable rich content when the
        // record is edited later.
        mateCreateRequestParam.setApiDataType(2);
        mateCreateRequestParam.setApiTitle(title);
        mateCreateRequestParam.setApiAddress(address);
        mateCreateRequestParam.setApiIid(AppApplication.getCurrentUserRole(bindIid).getInterestId());
        mateCreateRequestParam.setApiRid(AppApplication.getCurrentUserRole(bindIid).getId());
        mateCreateRequestParam.setApiLeaderName(AppApplication.getCurrentUserRole(bindIid).getNickname());
        mateCreateRequestParam.setApiLeaderPhone(eventLoaderPhone.getText().toString());
        mateCreateRequestParam.setApiStartTime(startTime);
        mateCreateRequestParam.setApiPoster(imageUrl);
        // The casts rely on the Integer tags set in initView; payView is non-null here because
        // onAppBarRightClick rejects a missing cost type.
        mateCreateRequestParam.setApiCostType((Integer) payView.getTag());
        mateCreateRequestParam.setApiMateType((Integer) objectView.getTag());
        mateCreateRequestParam.setApiMateNum((Integer) placesView.getTag());
        // Level suffixes are stripped before joining, so ["Hiking#3", "Yoga"] becomes
        // "Hiking,Yoga".
        StringBuffer tagBuffer = new StringBuffer();
        for (int i = 0; i < tags.length; i++) {
            if (tags[i].contains("#")) {
                tagBuffer.append(tags[i].split("#")[0]);
                tagBuffer.append(",");
            } else {
                tagBuffer.append(tags[i]);
                tagBuffer.append(",");
            }
        }
        // Drops the trailing comma; onAppBarRightClick guarantees at least one tag, so the buffer
        // is never empty here.
        tagBuffer.setLength(tagBuffer.length() - 1);
        mateCreateRequestParam.setApiTags(tagBuffer.toString());
        // The introduction is serialized from the editor items only when there is content;
        // otherwise none is set.
        if (contentItems != null && contentItems.size() > 0) {
            mateCreateRequestParam.setApiIntroduce(ArticleWriteActivity.contentToString(contentItems, false));
        }
        // Coordinates are sent only for a picked location with a latitude above zero; otherwise
        // none are set.
        if (this.latitude > 0) {
            mateCreateRequestParam.setApiLat(String.valueOf(this.latitude));
            mateCreateRequestParam.setApiLng(String.valueOf(this.longitude));

        }
        ApiRequest<MateCreateResponse> request =
                new ApiRequest<>(mateCreateRequestParam,
                        new MyResponseListener<MateCreateResponse>(this) {
                            @Override
                            public void onResponse(MateCreateResponse response) {
                                super.onResponse(response);
                                dismissProgress();
                                isLoad = false;
                                if (response.isSuccess()) {
                                    BaseUtils.showToast(TogetherPublishActivity.this, String.format("发布%s成功", getString(R.string.company_meet_name)));
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        },
                        new MyResponseErrorListener(this) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                isLoad = false;
                                BaseUtils.showToast(TogetherPublishActivity.this, "发布相约失败");
                                dismissProgress();
                            }
                        });
        executeRequest(request);
    }

    /**
     * Sends the same fields as postEventsRequest as an update for mateInfo's id, without a data
     * type. It requires a non-null mateInfo, which both callers check before calling it.
     */
    private void againPublishTogerther(String imageUrl) {
        MateUpdateAppParam mateUpdateAppParam = new MateUpdateAppParam(AppApplication.getAccessToken());
        mateUpdateAppParam.setApiMateId(mateInfo.getId());
        mateUpdateAppParam.setApiTitle(title);
        mateUpdateAppParam.setApiAddress(address);
        mateUpdateAppParam.setApiIid(AppApplication.getCurrentUserRole(bindIid).getInterestId());
        mateUpdateAppParam.setApiRid(AppApplication.getCurrentUserRole(bindIid).getId());
        mateUpdateAppParam.setApiLeaderName(AppApplication.getCurrentUserRole(bindIid).getNickname());
        mateUpdateAppParam.setApiLeaderPhone(eventLoaderPhone.getText().toString());
        mateUpdateAppParam.setApiStartTime(startTime);
        mateUpdateAppParam.setApiPoster(imageUrl);
        mateUpdateAppParam.setApiCostType((Integer) payView.getTag());
        mateUpdateAppParam.setApiMateType((Integer) objectView.getTag());
        mateUpdateAppParam.setApiMateNum((Integer) placesView.getTag());
        StringBuffer tagBuffer = new StringBuffer();
        for (int i = 0; i < tags.length; i++) {
            if (tags[i].contains("#")) {
                tagBuffer.append(tags[i].split("#")[0]);
                tagBuffer.append(",");
            } else {
                tagBuffer.append(tags[i]);
                tagBuffer.append(",");
            }
        }
        tagBuffer.setLength(tagBuffer.length() - 1);
        mateUpdateAppParam.setApiTags(tagBuffer.toString());
        if (contentItems != null && contentItems.size() > 0) {
            mateUpdateAppParam.setApiIntroduce(ArticleWriteActivity.contentToString(contentItems, false));
        }
        // Without a newly picked location that has a positive latitude, the stored coordinates are
        // resent so that the update keeps them.
        if (this.latitude > 0) {
            mateUpdateAppParam.setApiLat(String.valueOf(this.latitude));
            mateUpdateAppParam.setApiLng(String.valueOf(this.longitude));
        } else {
            mateUpdateAppParam.setApiLat(mateInfo.getLat());
            mateUpdateAppParam.setApiLng(mateInfo.getLng());
        }
        ApiRequest<MateCreateResponse> request =
                new ApiRequest<>(mateUpdateAppParam,
                        new MyResponseListener<MateCreateResponse>(this) {
                            @Override
                            public void onResponse(MateCreateResponse response) {
                                super.onResponse(response);
                                dismissProgress();
                                isLoad = false;
                                if (response.isSuccess()) {
                                    BaseUtils.showToast(TogetherPublishActivity.this, String.format("发布%s成功", getString(R.string.company_meet_name)));
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        },
                        new MyResponseErrorListener(this) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                isLoad = false;
                                BaseUtils.showToast(TogetherPublishActivity.this, "发布相约失败");
                                dismissProgress();
                            }
                        });
        executeRequest(request);
    }


    /**
     * The app bar cancel button and the back key both go through exit, so unsaved input triggers
     * the same confirmation.
     */
    @Override
    public void onAppBarLeftClick() {
        exit();
    }

    /**
     * super is not called, so back leaves the screen only through exit's finish.
     */
    @Override
    public void onBackPressed() {
        exit();
    }
}
