/*
 * Screen for creating a live session or editing a saved one. It collects a cover image, title,
 * tags, location, hosts, fee, introduction and start time, then posts them to the live-create
 * endpoint. The intent extra typeFor picks the mode: 1 pre-fills the form from a serialized
 * LiveInfo and sends its id, and 2 fixes the location passed in and, on success, returns location,
 * new id and poster. Clicks and touches both pass through dealEvent, which opens dialogs or child
 * screens whose results arrive in onActivityResult and fill the fields that submission reads.
 * onAppBarRightClick validates, then createLive uploads a newly picked cover first and is called
 * again from the upload callback once the poster id is known.
 */
package com.zenvolio.app.module.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.response.LiveCreateResponse;
import com.zenvolio.app.module.outdoors.activity.ArticleWriteActivity;
import com.zenvolio.app.module.outdoors.adapter.ArticleWriteAdapter;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app.view.dialog.DateTimePickDialog;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.activity.TagsSelectActivity;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.ComponentDigitCtrlFilter;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.MoneyEditTextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCreateActivity extends AppBarActivity {

    private View blackCover;
    private EditText etTitle;
    private EditText etManager;
    private TextView startLiveEt;
    private ImageView ivAddImg;
    private ImageView ivImage;
    private EditText etPosition;
    private EditText etTag;
    private EditText etSubjects;
    private EditText etFee;
    /**
     * Tag strings from the tag picker or split from a saved comma list; entries may carry a "#"
     * suffix that createLive strips before sending.
     */
    private String[] tags;
    /**
     * Host mode sent as "type": 1 shows "仅自己", 2 "指定用户" and 3 "全体成员" in etManager.
     */
    private int type = 1;
    /**
     * Local path of a newly cropped cover; createLive uploads it whenever imageUrl is empty.
     */
    private String imagePath;
    private String address;
    private double longitude;
    private double latitude;
    /**
     * Hosts chosen in the contact picker, or read from the saved anchors in edit mode; createLive
     * builds the anchors JSON from this list.
     */
    private List<Contact> selectedContactList = new ArrayList<>();
    /**
     * Fee sent to the server; falls back to 0 when the dialog input can't be parsed as a double.
     */
    private double liveFee;
    /**
     * Plain-text introduction, set only from a saved LiveInfo's "text" field and used by
     * createLive only when contentItems is null.
     */
    private String subjects;
    /**
     * Poster value sent to the server: the saved poster in edit mode, or the id returned by the
     * upload; picking a new image clears it.
     */
    private String imageUrl;
    private LiveInfo liveInfo;
    /**
     * Mode from the intent: 0 when absent (plain create), 1 edit, 2 create at a given location.
     */
    private int typeFor;
    /**
     * Rich introduction from ArticleWriteActivity; when non-null it is sent as subjectText and
     * takes precedence over subjects.
     */
    private ArrayList<ArticleWriteAdapter.Content> contentItems;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies white title and right-text colors on every window focus change.
        setAppBarTitleColor(getResources().getColor(R.color.white));
        setAppBarRightTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        // 把AppBar设置为透明状态
        setAppBarTransparent();
        // 把AppBar设置到状态栏之后
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_live_create);
        setAppBarTitle("新建LIVE");
        setAppBarRightText("创建");
        setAppBarLeftIcon(R.drawable.appbar_feed_back);
        blackCover = findViewById(R.id.blackCover);
        ivAddImg = (ImageView) findViewById(R.id.ivAddImg);
        ivAddImg.setOnClickListener(this);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etTag = (EditText) findViewById(R.id.etTag);
        // These touch listeners go to onTouch, which consumes every event, so the EditTexts never
        // take focus or show the keyboard and act as buttons instead.
        etTag.setOnTouchListener(this);
        etPosition = (EditText) findViewById(R.id.etPosition);
        etPosition.setOnTouchListener(this);
        etManager = (EditText) findViewById(R.id.etManager);
        etManager.setOnTouchListener(this);
        etFee = (EditText) findViewById(R.id.etFee);
        etFee.setOnTouchListener(this);
        etSubjects = (EditText) findViewById(R.id.etSubjects);
        etSubjects.setOnTouchListener(this);
        startLiveEt = (TextView) findViewById(R.id.startLiveEt);
        startLiveEt.setOnClickListener(this);

        // Defaults to 0, in which case neither branch below runs and the form starts empty.
        typeFor = getIntent().getIntExtra("typeFor",0);
        if (typeFor == 1) {
            setAppBarRightText("保存");
            // The edit mode relies on the "liveInfo" extra that the three-argument newIntent
            // writes as JSON.
            liveInfo = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("liveInfo"), LiveInfo.class);
            initData();
        }
        // A disabled view doesn't dispatch to its touch listener, so the location here can't be
        // changed through the map picker; with an empty address only the label shows "未知位置" while
        // address stays empty, so the address check on submit fails.
        if (typeFor == 2) {
            Intent intent = getIntent();
            longitude = intent.getDoubleExtra("lng", 0);
            latitude = intent.getDoubleExtra("lat", 0);
            address = intent.getStringExtra("address");
            if (TextUtils.isEmpty(address)) {
                etPosition.setText("未知位置");
            } else {
                etPosition.setText(address);
            }
            etPosition.setEnabled(false);
        }


    }

    /**
     * Copies the saved live into the fields and widgets; location, subjects and anchors are JSON
     * strings, and a parse failure only logs and leaves that part of the form as it was.
     */
    private void initData(){
        imageUrl = liveInfo.getPoster();
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).into(ivImage);
            blackCover.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(liveInfo.getLocation())) {
            try {
                JSONObject jsonObject = new JSONObject(liveInfo.getLocation());
                address = jsonObject.optString("addr");
                // optDouble yields NaN when the key is missing, and that value is then sent back
                // unchanged on save.
                latitude = jsonObject.optDouble("lat");
                longitude = jsonObject.optDouble("lng");
                if (!TextUtils.isEmpty(address)) {
                    etPosition.setText(address);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        long startTime = liveInfo.getStartTime();
        if (startTime > 0) {
            String time = CommonTimeUtils.formatTime(startTime);
            startLiveEt.setText(time);
        }

        liveFee = liveInfo.getFee();
        // For example a fee of 12.5 shows as "需要  12.5元"; a zero fee leaves the field blank.
        if (liveFee != 0) {
            etFee.setText("需要  " + liveFee + "元");
        }
        etTitle.setText(liveInfo.getTitle());
        if (!TextUtils.isEmpty(liveInfo.getSubjects())) {
            try {
                // A saved "text" wins; otherwise "subjectText" is rebuilt into contentItems, so
                // either subjects or contentItems is set, not both.
                String subjects = new JSONObject(liveInfo.getSubjects()).optString("text");
                if (!TextUtils.isEmpty(subjects)) {
                    this.subjects = subjects;
                    etSubjects.setText(subjects);
                } else {
                    String subjectText = new JSONObject(liveInfo.getSubjects()).optString("subjectText");
                    if (!TextUtils.isEmpty(subjectText)) {
                        contentItems = ArticleWriteActivity.getItemsFromContent(subjectText,
                                false);
                        etSubjects.setText("已填写");
                    } else {
                        etSubjects.setText("请填写Live介绍");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        type = liveInfo.getType();


        if (!TextUtils.isEmpty(liveInfo.getTags())) {
            // Split on commas, so "a,b" gives two tags and marks the field as chosen.
            tags = liveInfo.getTags().split(",");
            if (tags.length > 0) {
                etTag.setText("已选择");
            }
        }

        type = liveInfo.getType();
        if (type == 1) {
            etManager.setText("仅自己");
        } else if (type == 2) {
            etManager.setText("指定用户");
            // Anchors are only read back for type 2; each array item's rid, img and name become a
            // Contact in selectedContactList.
            String anchors = liveInfo.getAnchors();
            if (!TextUtils.isEmpty(anchors)) {
                try {
                    JSONArray jsonArray = new JSONArray(anchors);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Contact contact = new Contact();
                        selectedContactList.add(contact);
                        contact.setId(jsonObject.optLong("rid"));
                        contact.setImgPath(jsonObject.optString("img"));
                        contact.setNickename(jsonObject.optString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 3) {
            etManager.setText("全体成员");
        }
    }

    /**
     * Intent without a saved live, for modes where none is needed.
     */
    public static Intent newIntent(Context context, int typeFor) {
        return newIntent(context,typeFor,null);
    }
    /**
     * liveInfo is serialized to JSON and is only added when non-null; onCreate parses it back when
     * typeFor is 1.
     */
    public static Intent newIntent(Context context,int typeFor,LiveInfo liveInfo) {
        Intent intent = new Intent(context, LiveCreateActivity.class);
        intent.putExtra("typeFor",typeFor);
        if (liveInfo != null) {
            intent.putExtra("liveInfo", MyGsonUtils.toJson(liveInfo));
        }
        return intent;
    }

    /**
     * Intent carrying a fixed location, read by the typeFor 2 branch of onCreate.
     */
    public static Intent newIntent(Context context, int typeFor, String address, double latitude,
                                   double longitude) {
        Intent intent = new Intent(context, LiveCreateActivity.class);
        intent.putExtra("typeFor", typeFor);
        intent.putExtra("lat", latitude);
        intent.putExtra("lng", longitude);
        intent.putExtra("address", address);
        return intent;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_UP with source 2, and returning true consumes the whole gesture so
        // the view's own handling never runs.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dealEvent(v, 2);
        }
        return true;
    }

    /**
     * Shared handler for clicks (source 1) and touches (source 2); views with no case here go to
     * super.onClick only for clicks, so touches on other views are dropped.
     */
    private void dealEvent(View v, int source) {
        if (v.getId() == R.id.ivAddImg) {
            // The cropped image comes back to onActivityResult under request code 100.
            BaseUtils.selectSingleImageAndCrop(this, 3, 2, 100);
        } else if (v.getId() == R.id.etFee) {
            final MoneyEditTextDialog dialog = new MoneyEditTextDialog(this);
            // Starts from the current value, e.g. "0.0" for no fee, because liveFee is
            // concatenated as a double.
            dialog.setInput(liveFee+"");
            dialog.setTitle("设置付费金额");
            dialog.setHint("输入金额");
            dialog.getInputEditText().setFilters(new InputFilter[]{new ComponentDigitCtrlFilter(true, 2)});
            dialog.setLeftBtn(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setRightBtn(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    try {
                        // The label uses the raw input, so "12.50" shows "需要  12.50元" while
                        // liveFee holds 12.5; an unparsable input clears both.
                        liveFee = Double.parseDouble(dialog.getInputText());
                    } catch (NumberFormatException e) {
                        liveFee = 0;
                        etFee.setText("");
                        return;
                    }
                    etFee.setText("需要  " + dialog.getInputText() + "元");
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.etPosition) {
            Intent intent = new Intent(this, MapShowActivity.class);
            intent.putExtra("type", 6);
            intent.putExtra("lat", latitude);
            intent.putExtra("lng", longitude);
            intent.putExtra("address", address);
            // Opens the map at the current point; the pick returns under request code 105.
            startActivityForResult(intent, 105);
        } else if (v.getId() == R.id.etManager) {
            final ListDialog dialog = new ListDialog();
            dialog.create(this)
                    .addItem("仅自己", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            type = 1;
                            etManager.setText("仅自己");
                        }
                    })
                    .addItem("指定用户", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // type is not changed here; it is set once the chooser replies with
                            // result code 101, based on whether the returned list is empty.
                            Intent intent = new Intent(LiveCreateActivity.this,
                                    ContactsChooseActivity.class);
                            intent.putExtra("from", 102);
                            intent.putExtra("maxCount", selectedContactList.size());
                            // Passes the current selection so the chooser starts from it.
                            intent.putExtra("list", (ArrayList) selectedContactList);
                            startActivityForResult(intent, 101);

                        }
                    })
                    .addItem("全体成员", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            type = 3;
                            etManager.setText("全体成员");
                        }
                    });
        } else if (v.getId() == R.id.etTag) {
            // Tag picker result returns under request code 102, with the current tags preselected.
            TagsSelectActivity.newInstance(this, 102, 4, tags, 23);
        } else if (v.getId() == R.id.etSubjects) {
            // Editor result returns under request code 106, starting from the current content
            // items.
            ArticleWriteActivity.start(this, 106, "返回", "添加简介", "确认", contentItems);
        } else if (v.getId() == R.id.startLiveEt) {
            // Despite its name this holds the shown start time, used as the dialog's initial
            // value; with nothing shown the default is the current hour rounded down plus 48 hours
            // (3600000 ms per hour, 172800000 ms for two days), e.g. 10:37 now gives 10:00 two
            // days later.
            String subjects = startLiveEt.getText().toString();
            if (TextUtils.isEmpty(subjects)) {
                // 默认为当前整点时间往后两天
                subjects = CommonTimeUtils.formatTime
                        (System.currentTimeMillis() / 3600000L * 3600000L + 172800000L);
            }
            DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(this,
                    subjects, System.currentTimeMillis());
            // The picked time is written straight into startLiveEt, which submission later parses.
            dateTimePicKDialog.createTimePickDialog(startLiveEt);
        } else {
            if (source == 1) {
                super.onClick(v);
            }
        }
    }

    @Override
    public void onClick(View v) {
        dealEvent(v, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each child screen's data is only read on RESULT_OK, except the contact chooser, which
        // replies with result code 101.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    imagePath = data.getStringExtra("extra_single_image_path");
                    if (!TextUtils.isEmpty(imagePath)) {
                        // Clearing imageUrl makes createLive upload the new file instead of
                        // reusing the saved poster.
                        imageUrl = null;
                        Glide.with(this).load(imagePath).into(ivImage);
                        blackCover.setVisibility(View.VISIBLE);
                    }
                    break;
                case 105:
                    double lat = data.getDoubleExtra("lat", 0);
                    double lng = data.getDoubleExtra("lng", 0);
                    String loc = data.getStringExtra("location");
                    // A point with either coordinate equal to 0 is ignored and the previous
                    // location is kept.
                    if (lat != 0 && lng != 0) {
                        latitude = lat;
                        longitude = lng;
                        address = loc;
                        etPosition.setText(address);
                    }
                    break;
                case 102:
                    tags = TagsSelectActivity.getResultTags(data);
                    if (tags != null && tags.length > 0) {
                        etTag.setText("已选择");
                    } else {
                        // An empty result leaves tags empty, so submission stops at the tag check.
                        etTag.setText("");
                    }
                    break;
                case 106:
                    contentItems = ArticleWriteActivity.getResultContentItems(data);
                    if (contentItems != null && contentItems.size() > 0) {
                        etSubjects.setText("已填写");
                    }else {
                        etSubjects.setText("请填写Live介绍");
                    }
                    break;
            }
        } else if(resultCode == 101){
            if (requestCode == 101) {
                ArrayList list = (ArrayList) data.getSerializableExtra("list");
                // A null list keeps the previous selection; an empty one switches back to type 1
                // "仅自己", any other to type 2.
                if (list != null) this.selectedContactList = (List<Contact>) list;
                if (selectedContactList.size() == 0) {
                    type = 1;
                    etManager.setText("仅自己");
                } else {
                    type = 2;
                    etManager.setText("指定用户");
                }
            }
        }
    }

    @Override
    public void onAppBarRightClick() {
        // Checks run in order and the first failure shows a toast and stops; fee, hosts and
        // introduction are not required.
        super.onAppBarRightClick();
        BaseUtils.hideKeyBoard(this);
        // A newly picked cover is required unless an existing poster is kept.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {
            BaseUtils.showToast(this, "请添加LIVE封面");
            return;
        }
        if (TextUtils.isEmpty(etTitle.getText())) {
            BaseUtils.showToast(this, "标题不能为空");
            return;
        }
        if (tags == null || tags.length == 0) {
            BaseUtils.showToast(this, "标签不能为空");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            BaseUtils.showToast(this, "地址不能为空");
            return;
        }

        if (TextUtils.isEmpty(startLiveEt.getText().toString())) {
            BaseUtils.showToast(this, "开播时间不能为空");
            return;
        }
        createLive();
    }

    /**
     * Shows progress, compresses the file, then uploads it; progress is hidden here only on upload
     * failure.
     */
    private void uploadImage(String path) {
        LogUtils.e(TAG, "uploadImage");
        showProgress();
        BitmapCompressUtils.compressImage(new String[]{path}, new BitmapCompressUtils
                .CompressCallBack() {

            @Override
            public void onSuccess(String[] imgUrl, String[] oriUrl) {
                LogUtils.e(TAG, "compress image success");
                // The callback's first array, imgUrl, is passed as originPaths, and originPaths is
                // the array _uploadImage uploads and deletes.
                _uploadImage(oriUrl, imgUrl, 0, new JSONArray());
            }
        });
    }

    /**
     * Uploads only the file at index, under a unique key built from the current user role id;
     * uploadArray and imagePaths are not read.
     */
    private void _uploadImage(final String[] imagePaths, final String[] originPaths, final int
            index, final JSONArray uploadArray) {
        OSSManager.uploadFile(BaseApplication.getUserId_2(),OSSManager.FILE_TYPE_IMAGE, originPaths[index], BaseUtils
                .generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()), new
                OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String
                            path, String id) {
                        BaseUtils.deleteFileIfIsCompressedImageFile(path);
                        // The returned id becomes the poster, so the second createLive call skips
                        // the upload branch and sends the request.
                        imageUrl = id;
                        createLive();
                    }

                    @Override
                    public void onFailure(boolean isClientException, PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // On failure the temporary file is deleted and progress hidden; the form
                        // stays as it was and can be resubmitted.
                        BaseUtils.deleteFileIfIsCompressedImageFile(originPaths[index]);
                        dismissProgress();
                    }
                });

    }

    /**
     * Entered twice when a new cover was picked: first to start the upload, then from the upload
     * callback once imageUrl is set.
     */
    private void createLive() {
        if (TextUtils.isEmpty(imageUrl)) {
            uploadImage(imagePath);
            return;
        }

        Map<String, Object> location = new HashMap<>();
        location.put("lat", latitude);
        location.put("lng", longitude);
        location.put("addr", address);
        String anchors;
        // Anchors come from selectedContactList whatever type is; if the current role is not in
        // it, it is inserted first, e.g. picks A and B give [self, A, B], and an empty list gives
        // [self].
        if (selectedContactList.size() > 0) {
            List<Map<String, Object>> anchorsMapList = new ArrayList<>();
            boolean hasManager = false;
            for (int i = 0; i < selectedContactList.size(); i++) {
                Contact contact = selectedContactList.get(i);
                if (AppApplication.getRoleIdByInterestId(bindIid) == contact.getId()) {
                    hasManager = true;
                }
                Map<String, Object> map = new HashMap<>();
                anchorsMapList.add(map);
                map.put("rid", contact.getId());
                map.put("img", contact.getImgPath());
                map.put("name", contact.getNickename());
            }
            if (hasManager == false) {
                Map<String, Object> map = new HashMap<>();
                anchorsMapList.add(0,map);
                map.put("rid", AppApplication.getRoleIdByInterestId(bindIid));
                map.put("img", AppApplication.getCurrentUserRole(bindIid).getImgPath());
                map.put("name", AppApplication.getCurrentUserRole(bindIid).getNickname());
            }
            anchors = MyGsonUtils.toJson(anchorsMapList);
        } else {
            List<Map<String, Object>> anchorsMapList = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            anchorsMapList.add(map);
            map.put("rid", AppApplication.getRoleIdByInterestId(bindIid));
            map.put("img", AppApplication.getCurrentUserRole(bindIid).getImgPath());
            map.put("name", AppApplication.getCurrentUserRole(bindIid).getNickname());
            anchors = MyGsonUtils.toJson(anchorsMapList);
        }

        StringBuffer tagsBuffer = new StringBuffer();
        // Builds a comma list without the text after "#", e.g. ["hiking#3", "camp"] gives
        // "hiking,camp"; the last comma is cut, which is safe because at least one tag was
        // appended.
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                if (tags[i].contains("#")) {
                    tagsBuffer.append(tags[i].split("#")[0]);
                    tagsBuffer.append(",");
                } else {
                    tagsBuffer.append(tags[i]);
                    tagsBuffer.append(",");
                }
            }
            tagsBuffer.setLength(tagsBuffer.length() - 1);
        }
        JSONObject jsonObject = new JSONObject();
        // Content items are written as subjectText. Otherwise a plain text introduction is kept
        // as text, and with neither the server receives "{}".
        if (contentItems != null) {
            try {
                jsonObject.put("subjectText", ArticleWriteActivity.contentToString(contentItems, false));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(subjects)) {
            try {
                jsonObject.put("text", subjects);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Parses the shown start time text back into the numeric startTime that is sent.
        long startTime = CommonTimeUtils.formatDate(startLiveEt.getText().toString());
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.LIVE_CREATE);
        apiParam.setResponseClazz(LiveCreateResponse.class);
        // Only edit mode sends the saved live's id; the other fields are sent the same way in
        // every mode.
        if (typeFor == 1) {
            apiParam.putParam("id", liveInfo.getId());
        }
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("title", etTitle.getText().toString());
        apiParam.putParam("poster", imageUrl);
        apiParam.putParam("anchors", anchors);
        apiParam.putParam("subjects", jsonObject.toString());
        apiParam.putParam("tags", tagsBuffer.toString());
        // Sent as a double, e.g. 12.5 for a fee of 12.50.
        apiParam.putParam("fee", liveFee);
        apiParam.putParam("rid", AppApplication.getRoleIdByInterestId(bindIid));
        apiParam.putParam("name", AppApplication.getCurrentUserRole(bindIid).getNickname());
        apiParam.putParam("hdImg", AppApplication.getCurrentUserRole(bindIid).getImgPath());
        apiParam.putParam("type", type);
        // Location goes as a JSON string with lat, lng and addr, the same keys initData reads
        // back.
        apiParam.putParam("location", MyGsonUtils.toJson(location));
        apiParam.putParam("startTime", startTime);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<LiveCreateResponse>(this) {

            @Override
            public void onResponse(LiveCreateResponse response) {
                super.onResponse(response);
                // Only a successful response sets a result and closes; otherwise the screen stays
                // open with its data.
                if (response.isSuccess()) {
                    // Mode 2 callers get the location, the new id from response.getT() and the
                    // poster back; other modes get RESULT_OK with no data.
                    if (typeFor == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("lat", latitude);
                        intent.putExtra("lng", longitude);
                        intent.putExtra("address", address);
                        intent.putExtra("id", response.getT());
                        intent.putExtra("imageUrl", imageUrl);
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error handling is left entirely to MyResponseErrorListener.
                super.onErrorResponse(error);
            }
        }));
    }
}
