/*
 * Presents a form for adding or editing one person who signs up for an outdoor activity, and
 * returns the saved person to the caller as a result. onCreate reads the activity's settings from
 * the intent. Extra input rows come from the activity's need-info JSON, and in edit mode the form
 * is prefilled from the passed contact. The app-bar confirm button validates the form. If a photo
 * has been picked but not yet uploaded, it is compressed and uploaded first, and the resulting URL
 * goes into the infos JSON. The add or update request then finishes the screen with RESULT_OK and
 * a "contact" extra.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.ActivityAddress;
import com.zenvolio.app.module.outdoors.bean.ActivityContact;
import com.zenvolio.app.module.outdoors.bean.ActivityContactInfos;
import com.zenvolio.app.module.outdoors.bean.ActivityGroupInfo;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.AddActivityMemberResponse;
import com.zenvolio.app.view.dialog.SelectListDialog2;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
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
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * tempData, imgUrl and isLoad together track the photo. tempData holds a picked local path waiting
 * for upload, imgUrl holds the uploaded or previously saved URL, and isLoad blocks a second upload
 * while one is running.
 */
public class AddActivityContactActivity extends AppBarActivity {
    /**
     * Holds the adult/child radio group, which is shown only when the activity's isNeedChild flag
     * is non-zero.
     */
    private View llContactType;
    private LinearLayout needInfoLl;
    private LinearLayout imageLl;
    private SuperAdapter<ActivityAddress> mAddressAdapter;
    private SuperAdapter<ActivityGroupInfo> mGroupAdapter;
    private RadioButton rbMan;
    private RadioButton rbWoMan;
    private RadioButton rbChild;
    private RadioButton rbAdult;
    private EditText etIdentifyId;

    /**
     * Builds an intent for add mode ("type" 1). It sets neither "add", "from" nor
     * "selected_group", so onCreate reads their defaults, and the title follows the isAdd == -1
     * branch.
     */
    public static Intent newIntent(Activity context, ActivityInfo info) {
        Intent intent = new Intent(context, AddActivityContactActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("obj", info);
        return intent;
    }

    /**
     * Builds an intent for edit mode ("type" 2) with the contact to prefill. requestContact later
     * uses that contact's id for the update call.
     */
    public static Intent newIntent(Activity context, ActivityContact contact,
                                   ActivityInfo info) {
        Intent intent = new Intent(context, AddActivityContactActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("contact", contact);
        intent.putExtra("obj", info);
        return intent;
    }

    private ActivityInfo mActivityInfo;

    /**
     * 1 means add and 2 means edit, as set by the newIntent factories. It decides whether
     * requestContact calls addContact or updateContact. Any other value makes the confirm button
     * do nothing after validation.
     */
    private int mType;

    private ActivityContact mActivityContact;

    private EditText mEtName;

    private EditText mEtPhoneNum;

    private TextView mTvAddress;

    private SelectListDialog2 mAddressDialog;

    private String selectedGroup;

    /**
     * When this is 1 or 2, checkContentComplish skips the ID-number requirement even if the
     * activity asks for it.
     */
    private int from;
    /**
     * 1 selects the add title. The default -1 (extra absent) selects the edit title.
     */
    private int isAdd;
    private ImageView imageShow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mActivityInfo is dereferenced right away, so the "obj" extra must be present.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_activity_join_member);
        mType = getIntent().getIntExtra("type", -1);
        from = getIntent().getIntExtra("from", -1);
        selectedGroup = getIntent().getStringExtra("selected_group");
        mActivityInfo = (ActivityInfo) getIntent().getSerializableExtra("obj");
        isAdd = getIntent().getIntExtra("add", -1);// 1 添加  -1编辑
        if (isAdd == 1) {
            setAppBarTitle("添加报名人员");
        } else {
            setAppBarTitle("编辑人员信息");
        }
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        etIdentifyId = (EditText) findViewById(R.id.et_identifyId);
        rbMan = (RadioButton) findViewById(R.id.manRdt);
        rbWoMan = (RadioButton) findViewById(R.id.womanRdt);
        llContactType = findViewById(R.id.llContactType);
        if (mActivityInfo.getIsNeedChild() == 0) {
            llContactType.setVisibility(View.GONE);
        } else {
            llContactType.setVisibility(View.VISIBLE);
        }
        rbAdult = (RadioButton) findViewById(R.id.adultRdt);
        rbChild = (RadioButton) findViewById(R.id.childRdt);
        TextView tvTitleHint = (TextView) findViewById(R.id.tv_title_hint);
        needInfoLl = (LinearLayout) findViewById(R.id.needInfoLl);
        imageLl = (LinearLayout) findViewById(R.id.imageLl);
        imageShow = (ImageView) findViewById(R.id.image_show);
        imageShow.setOnClickListener(this);
        setAppBarRightText("确定");
        // The cast to ArrayList on the adapter lines relies on these TypeTokens asking Gson for
        // ArrayList instances.
        List<ActivityAddress> activityAddresses = MyGsonUtils.fromJson(mActivityInfo.getAssembleInfo(),
                new TypeToken<ArrayList<ActivityAddress>>() {
                }.getType());
        List<ActivityGroupInfo> eventGroupInfos = MyGsonUtils.fromJson(mActivityInfo.getEventGroupInfo(),
                new TypeToken<ArrayList<ActivityGroupInfo>>() {
                }.getType());

        mAddressAdapter = new SelectListDialog2.DefaultAdapter(this, (ArrayList<ActivityAddress>) activityAddresses);
        mGroupAdapter = new SelectListDialog2.ActivityGroupAdapter(this, (ArrayList<ActivityGroupInfo>) eventGroupInfos);
        // initNeedInfo must run before fillData. fillData finds fields by walking the rows that
        // initNeedInfo adds to needInfoLl, so prefilling first would match nothing.
        initNeedInfo();
        if (mType == 2) {
            mActivityContact = (ActivityContact) getIntent().getSerializableExtra("contact");
            fillData(mActivityContact);
        }
        findViewById(R.id.ll_address).setVisibility(View.GONE);
        if (isAdd != 1) {
            findViewById(R.id.ll_address).setVisibility(View.GONE);
        }
        // 需要身份证号时显示保险提示，否则隐藏身份证一栏和提示
        if (mActivityInfo.getIsNeedIdCode() != 1) {
            findViewById(R.id.ll_identifyId).setVisibility(View.GONE);
            tvTitleHint.setVisibility(View.GONE);
        } else {
            tvTitleHint.setText("以下信息用于购买意外保险，请填写真实信息");
        }
    }

    /**
     * Parses needInfos into required ("need") and optional ("noneed") lists. Each entry named with
     * the photo label only reveals the photo picker. Every other entry adds one label/input row to
     * needInfoLl, required rows first and then optional ones. checkContentComplish and fillData
     * depend on that order.
     */
    private void initNeedInfo() {
        if (!TextUtils.isEmpty(mActivityInfo.getNeedInfos())) {
            ActivityContactInfos activityContactInfos = MyGsonUtils.fromJson(mActivityInfo.getNeedInfos(),
                    ActivityContactInfos.class);
            if (activityContactInfos != null) {
                if (activityContactInfos.getNeed() != null && activityContactInfos.getNeed().size() > 0) {
                    List<ActivityContactInfos.SubInfo> need = activityContactInfos.getNeed();
                    for (ActivityContactInfos.SubInfo subInfo : need) {
                        if (TextUtils.equals("照片", subInfo.getName())) {
                            imageLl.setVisibility(View.VISIBLE);
                        } else {
                            View v = layoutInflater.inflate(R.layout.item_add_activity_join_info, null);
                            TextView needName = (TextView) v.findViewById(R.id.needName);
                            EditText needEdit = (EditText) v.findViewById(R.id.needEdit);
                            // Labels shorter than four characters are padded with spaces to line
                            // up with longer ones. For "ABC", inserting two spaces at index 1
                            // gives "A  BC", then two at index 4 gives "A  B  C". "AB" becomes "A"
                            // plus eight spaces plus "B", and a one-character label gets twelve
                            // trailing spaces, before the colon is appended. fillData and
                            // getNeedInfoParams strip spaces and colons to recover the name.
                            if (!TextUtils.isEmpty(subInfo.getName()) && subInfo.getName().length() < 4) {
                                StringBuffer stringBuffer = new StringBuffer(subInfo.getName());
                                if (stringBuffer.length() == 3) {
                                    stringBuffer.insert(1, "  ");
                                    stringBuffer.insert(4, "  ");
                                } else if (stringBuffer.length() == 2) {
                                    stringBuffer.insert(1, "        ");
                                } else if (stringBuffer.length() == 1) {
                                    stringBuffer.insert(1, "            ");
                                }
                                needName.setText(stringBuffer.append(":").toString());

                            } else {
                                needName.setText(subInfo.getName() + ":");
                            }
                            // Required rows show the hint as given. The optional loop below adds a
                            // not-required suffix to the hint, which is the only difference
                            // between the two loops.
                            needEdit.setHint(subInfo.getPh());
                            needInfoLl.addView(v);
                        }

                    }
                }
                if (activityContactInfos.getNoneed() != null && activityContactInfos.getNoneed().size() > 0) {
                    List<ActivityContactInfos.SubInfo> noneed = activityContactInfos.getNoneed();
                    for (ActivityContactInfos.SubInfo subInfo : noneed) {
                        if (TextUtils.equals("照片", subInfo.getName())) {
                            imageLl.setVisibility(View.VISIBLE);
                        } else {
                            View v = layoutInflater.inflate(R.layout.item_add_activity_join_info, null);
                            TextView needName = (TextView) v.findViewById(R.id.needName);
                            EditText needEdit = (EditText) v.findViewById(R.id.needEdit);
                            if (!TextUtils.isEmpty(subInfo.getName()) && subInfo.getName().length() < 4) {
                                StringBuffer stringBuffer = new StringBuffer(subInfo.getName());
                                if (stringBuffer.length() == 3) {
                                    stringBuffer.insert(1, "  ");
                                    stringBuffer.insert(4, "  ");
                                } else if (stringBuffer.length() == 2) {
                                    stringBuffer.insert(1, "        ");
                                } else if (stringBuffer.length() == 1) {
                                    stringBuffer.insert(1, "            ");
                                }
                                needName.setText(stringBuffer.append(":").toString());

                            } else {
                                needName.setText(subInfo.getName() + ":");
                            }
                            needEdit.setHint(subInfo.getPh() + "(非必填)");
                            needInfoLl.addView(v);
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds at most one local image path, set by onActivityResult. It is cleared after a
     * successful upload so a second confirm does not upload again.
     */
    private List<String> tempData;

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        if (checkContentComplish()) {
            if (tempData != null && tempData.size() > 0) {
                if (!isLoad) {
                    isLoad = true;
                    uploadImage(tempData);
                }

            } else {
                requestContact();
            }
        }
    }

    private void requestContact() {
        // The server codes are sex 1 for man and 2 otherwise, and adult 2 for child and 1
        // otherwise. An unchecked adult/child group therefore counts as adult.
        final int sex = rbMan.isChecked() ? 1 : 2;
        int adult = rbChild.isChecked() ? 2 : 1;
        if (mType == 1) {
            // The group is always sent as an empty string. The address text is passed along but
            // only copied into the returned contact, not into the request parameters.
            addContact(AppApplication.getUserId_2(), etIdentifyId.getText().toString(),
                    mEtPhoneNum.getText().toString(), mEtName.getText().toString(),
                    sex, mTvAddress.getText().toString(),
                    "", adult);
        } else if (mType == 2) {
            updateContact(mActivityContact.getId(), AppApplication.getUserId_2(), etIdentifyId.getText().toString(), mEtPhoneNum.getText().toString(),
                    mEtName.getText().toString(), sex, mTvAddress.getText().toString(), "", adult);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_show:
                addPhoto();
                break;
            case R.id.ll_address:
                // The address dialog is created once and reused. Its listener clears every entry's
                // select flag before marking the tapped one, so only one address stays selected,
                // and the chosen address text is shown in mTvAddress.
                if (mAddressDialog == null) {
                    mAddressDialog = new SelectListDialog2(AddActivityContactActivity.this);
                    mAddressDialog.setListAdapter(mAddressAdapter);
                    mAddressDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            for (ActivityAddress address : mAddressAdapter.getEntities()) {
                                address.setSelect(false);
                            }

                            ActivityAddress item = (ActivityAddress) parent.getAdapter().getItem(position);
                            item.setSelect(true);
                            mAddressAdapter.notifyDataSetChanged();
                            mTvAddress.setText(item.getAddress());

                            mAddressDialog.dismiss();
                        }
                    });
                }

                mAddressDialog.show();
                break;
        }
    }

    /**
     * Copies the contact into the form. Sex 1 checks man and anything else checks woman. Adult 2
     * checks child and anything else checks adult. The stored infos JSON is an array of name/value
     * pairs, which are matched to rows by label name. A photo value is also loaded into imageShow
     * and kept in imgUrl, so confirming without a new pick keeps the old photo.
     */
    private void fillData(ActivityContact mActivityContact) {
        mEtName.setText(mActivityContact.getNickName());
        mEtPhoneNum.setText(mActivityContact.getMobile());
        if (mActivityContact.getSex() == 1) {
            rbMan.setChecked(true);
            rbWoMan.setChecked(false);
        } else {
            rbWoMan.setChecked(true);
            rbMan.setChecked(false);
        }
        if (mActivityContact.getAdult() == 2) {
            rbAdult.setChecked(false);
            rbChild.setChecked(true);
        } else {
            rbAdult.setChecked(true);
            rbChild.setChecked(false);
        }
        etIdentifyId.setText(mActivityContact.getIdentifyId());
        mTvAddress.setText(mActivityContact.getAddress());
        if (!TextUtils.isEmpty(mActivityContact.getInfos())) {
            List<ActivityContactInfos.SubInfo> subInfos = (List<ActivityContactInfos.SubInfo>) MyGsonUtils.fromJson(mActivityContact.getInfos(),
                    new TypeToken<ArrayList<ActivityContactInfos.SubInfo>>() {
                    }.getType());

            for (int i = 0; i < needInfoLl.getChildCount(); i++) {
                EditText needEdit = (EditText) needInfoLl.getChildAt(i).findViewById(R.id.needEdit);
                TextView needName = (TextView) needInfoLl.getChildAt(i).findViewById(R.id.needName);
                for (ActivityContactInfos.SubInfo subInfo : subInfos) {
                    // Undoes the padding from initNeedInfo. For example "A  B  C:" becomes "ABC",
                    // which is compared to the stored name.
                    String name = needName.getText().toString().replaceAll(" ", "");
                    if (name.endsWith(":")) {
                        name = name.replaceAll(":", "");
                    }
                    if (name.equals(subInfo.getName())) {
                        needEdit.setText(subInfo.getV());
                    }
                }
            }
            // The photo is restored only when the activity's need-info still asks for one, since
            // imageLl is made visible only in that case.
            if (imageLl.getVisibility() == View.VISIBLE) {
                for (ActivityContactInfos.SubInfo subInfo : subInfos) {
                    if (("照片").equals(subInfo.getName())) {
                        String v = subInfo.getV();
                        if (!TextUtils.isEmpty(v)) {
                            imgUrl = v;
                            Glide.with(this).load(v).centerCrop().into(imageShow);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false after showing a toast for the first missing field. The checks are name, sex,
     * phone, then the ID number (only when required and from is neither 1 nor 2). Last come
     * required need-info fields, where a photo counts as present if either a pending local path or
     * an uploaded URL exists.
     */
    private boolean checkContentComplish() {
        if (TextUtils.isEmpty(mEtName.getText())) {
            BaseUtils.showToast(this, "姓名不能为空");
            return false;
        }

        if (!rbMan.isChecked() && !rbWoMan.isChecked()) {
            BaseUtils.showToast(this, "请选择性别");
            return false;
        }

        if (TextUtils.isEmpty(mEtPhoneNum.getText())) {
            BaseUtils.showToast(this, "手机号码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(etIdentifyId.getText()) && mActivityInfo.getIsNeedIdCode() == 1 && from != 1 && from != 2) {
            BaseUtils.showToast(this, "身份证号不能为空");
            return false;
        }

        if (TextUtils.isEmpty(mEtPhoneNum.getText())) {
            BaseUtils.showToast(this, "手机不能为空");
            return false;
        }

        if (!TextUtils.isEmpty(mActivityInfo.getNeedInfos())) {
            ActivityContactInfos activityContactInfos = MyGsonUtils.fromJson(mActivityInfo.getNeedInfos(),
                    ActivityContactInfos.class);
            if (activityContactInfos != null) {
                if (activityContactInfos.getNeed() != null && activityContactInfos.getNeed().size() > 0) {
                    boolean hasImg = false;
                    for (int i = 0; i < activityContactInfos.getNeed().size(); i++) {
                        if (TextUtils.equals("照片", activityContactInfos.getNeed().get(i).getName())) {
                            hasImg = true;
                            if ((tempData == null || tempData.size() == 0) && TextUtils.isEmpty(imgUrl)) {
                                BaseUtils.showToast(this, activityContactInfos.getNeed().get(i).getName() + "不能为空");
                                return false;
                            }
                        } else {
                            // the photo entry has no row in needInfoLl, so shift the index past it
                            if (needInfoLl.getChildCount() > i - (hasImg ? 1 : 0)) {
                                EditText needEdit = (EditText) needInfoLl.getChildAt(i - (hasImg ? 1 : 0))
                                        .findViewById(R.id.needEdit);
                                if (TextUtils.isEmpty(needEdit.getText().toString())) {
                                    BaseUtils.showToast(this, activityContactInfos.getNeed().get(i).getName() + "不能为空");
                                    return false;
                                }
                            }

                        }

                    }
                }
            }
        }
        return true;
    }

    private void addContact(long uid, final String identifyId, final String mobile, final String nickName,
                            final int sex, final String address, final String group, final int adult) {
        // On success, the response's ret value becomes the new contact's id. The contact returned
        // to the caller is built from the submitted values, not read back from the server.
        ApiParam param = new ApiParam();
        param.setResponseClazz(AddActivityMemberResponse.class);
        param.setUrl(Url.ADD_ACTIVITY_MEMBERS_URL);
        param.putParam("uid", uid);
        param.putParam("identifyId", identifyId);
        param.putParam("mobile", mobile);
        param.putParam("nickName", nickName);
        param.putParam("sex", sex);
        param.putParam("adult", adult);
        // An empty string means there were no extra fields or photo, and the "infos" parameter is
        // left out entirely.
        final String needInfo = getNeedInfoParams();
        if (!TextUtils.isEmpty(needInfo)) {
            param.putParam("infos", needInfo);
        }

        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<AddActivityMemberResponse>(this) {
                    @Override
                    public void onResponse(AddActivityMemberResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            ActivityContact contact = new ActivityContact();
                            contact.setAdult(adult);
                            contact.setMobile(mobile);
                            contact.setNickName(nickName);
                            contact.setSex(sex);
                            contact.setAddress(address);
                            contact.setIdentifyId(identifyId);
                            contact.setGroupName(group);
                            contact.setInfos(needInfo);
                            contact.setId(response.getRet());
                            Intent data = new Intent();
                            data.putExtra("contact", contact);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        }
                    }
                },
                new MyResponseErrorListener(this));
        executeRequest(request);

    }

    /**
     * Builds the infos JSON array. In edit mode it starts from the contact's saved pairs,
     * overwrites or appends a pair for each row with non-empty input, and sets the photo pair when
     * imgUrl is set. Empty inputs are skipped, so an old saved value survives a cleared field. It
     * returns "" when there are no rows and no photo, or when the merged list ends up empty.
     */
    private String getNeedInfoParams() {
        if (needInfoLl.getChildCount() > 0 || imageLl.getVisibility() == View.VISIBLE) {
            List<ActivityContactInfos.SubInfo> subInfos = new ArrayList<>();
            if (mActivityContact != null && !TextUtils.isEmpty(mActivityContact.getInfos())) {
                subInfos = (List<ActivityContactInfos.SubInfo>) MyGsonUtils.fromJson(mActivityContact.getInfos(),
                        new TypeToken<ArrayList<ActivityContactInfos.SubInfo>>() {
                        }.getType());
            }
            for (int i = 0; i < needInfoLl.getChildCount(); i++) {
                EditText needEdit = (EditText) needInfoLl.getChildAt(i).findViewById(R.id.needEdit);
                TextView needName = (TextView) needInfoLl.getChildAt(i).findViewById(R.id.needName);
                if (!TextUtils.isEmpty(needEdit.getText().toString())) {
                    String name = needName.getText().toString().replaceAll(" ", "");
                    if (name.endsWith(":")) {
                        name = name.replaceAll(":", "");
                    }
                    boolean isExists = false;
                    for (int i1 = 0; i1 < subInfos.size(); i1++) {
                        // Every saved pair with a matching name is updated, so duplicate names in
                        // the saved JSON all receive the new value.
                        if (subInfos.get(i1).getName().equals(name)) {
                            subInfos.get(i1).setV(needEdit.getText().toString());
                            isExists = true;
                        }
                    }
                    if (!isExists) {
                        ActivityContactInfos.SubInfo subInfo = new ActivityContactInfos.SubInfo();
                        subInfo.setName(name);
                        subInfo.setV(needEdit.getText().toString());
                        subInfos.add(subInfo);
                    }


                }
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                boolean isExists = false;
                for (int i1 = 0; i1 < subInfos.size(); i1++) {
                    if (subInfos.get(i1).getName().equals("照片")) {
                        subInfos.get(i1).setV(imgUrl);
                        isExists = true;
                    }
                }
                if (!isExists) {
                    ActivityContactInfos.SubInfo subInfo = new ActivityContactInfos.SubInfo();
                    subInfo.setName("照片");
                    subInfo.setV(imgUrl);
                    subInfos.add(subInfo);
                }
            }
            if (subInfos.size() > 0) {
                return MyGsonUtils.toJson(subInfos);
            }
        }
        return "";
    }

    /**
     * Set by fillData from a saved photo or by a successful upload, and read by
     * checkContentComplish and getNeedInfoParams.
     */
    private String imgUrl;

    /**
     * Mirrors addContact but posts to the update URL with the existing id. The response carries no
     * new id, so the passed id is reused in the returned contact.
     */
    private void updateContact(final long id, long uid, final String identifyId, final String mobile,
                               final String nickName, final int sex, final String address, final String group, final int adult) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(ApiResponse.class);
        param.setUrl(Url.UPDATE_ACTIVITY_MEMBERS_URL);
        param.putParam("id", id);
        param.putParam("uid", uid);
        param.putParam("identifyId", identifyId);
        param.putParam("mobile", mobile);
        param.putParam("nickName", nickName);
        param.putParam("sex", sex);
        param.putParam("adult", adult);
        final String needInfo = getNeedInfoParams();
        if (!TextUtils.isEmpty(needInfo)) {
            param.putParam("infos", needInfo);
        }

        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            ActivityContact contact = new ActivityContact();
                            contact.setAdult(adult);
                            contact.setMobile(mobile);
                            contact.setNickName(nickName);
                            contact.setSex(sex);
                            contact.setIdentifyId(identifyId);
                            contact.setId(id);
                            contact.setGroupName(group);
                            contact.setAddress(address);
                            contact.setInfos(needInfo);
                            Intent data = new Intent();
                            data.putExtra("contact", contact);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                },
                new MyResponseErrorListener(this));
        executeRequest(request);
    }


    private void addPhoto() {
        // Starts a single-image pick with crop. The last argument is the request code that
        // onActivityResult checks for 100. The two 1s are passed through unchanged.
        com.zenvolio.app.util.common.BaseUtils.selectSingleImageAndCrop(this, 1, 1, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("extra_single_image_path");
            tempData = new ArrayList<>();
            tempData.add(path);
            if (!TextUtils.isEmpty(path)) {
                if (!path.startsWith("file")) {
                    path = "file://" + path;
                }
                Glide.with(this)
                        .load(path)
                        .centerCrop()
                        .into(imageShow);
            }
        }
    }

    private boolean isLoad;

    /**
     * Shows progress and compresses the pending image in the background. When the screen is
     * already finishing, the callback returns before uploading. Only the first pair of source and
     * compressed paths is used, since tempData holds a single entry.
     */
    private void uploadImage(List<String> tempData) {
        showProgress();
        String[] imagePathArray = new String[tempData.size()];
        tempData.toArray(imagePathArray);
        BitmapCompressUtils.compressImage(imagePathArray, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(final String[] srcImagePathArray, final String[] compressedImagePathArray) {
                LogUtils.e(TAG, "compress image success");
                if (isFinishing()) {
                    LogUtils.e(TAG, "activity is finishing");
                    return;
                }
                _uploadImage(compressedImagePathArray[0], srcImagePathArray[0]);
            }
        });
    }

    private void _uploadImage(final String originalPath, final String compressPath) {
        // Uploads the file at compressPath under the current user with a generated key. The task
        // returned by OSSManager is registered through cancelTaskOnDestroy.
        cancelTaskOnDestroy(OSSManager.uploadFile(AppApplication.getUserId_2(),
                OSSManager.FILE_TYPE_IMAGE, compressPath, com.zenvolio.app.util.common.BaseUtils.generateUniqueKey(AppApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {

                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String localPath,
                                          String serverUrl) {
                        // The local file is deleted only if it is a compressed temporary. The
                        // server URL to local path mapping is then written on a background task.
                        com.zenvolio.app.util.common.BaseUtils.deleteFileIfIsCompressedImageFile(localPath);

                        setupServerUrlLocalPathRelationshipAsync(serverUrl, originalPath);

                        // Appending "#" and then trimming the last character leaves imgUrl equal
                        // to serverUrl.
                        StringBuilder builder = new StringBuilder();
                        builder.append(serverUrl).append("#");
                        if (builder.length() > 0) {
                            builder.setLength(builder.length() - 1);
                        }
                        imgUrl = builder.toString();
                        // Resetting isLoad and clearing tempData before requestContact means a
                        // retry after a failed contact request reuses imgUrl instead of uploading
                        // again.
                        isLoad = false;
                        tempData = null;
                        requestContact();
                    }

                    @Override
                    public void onFailure(boolean isCancel, PutObjectRequest putObjectRequest, ClientException clientException,
                                          ServiceException serviceException) {
                        // The upload failed or was cancelled, so the compressed file is removed
                        // and isLoad is reset to allow another try. On cancel, the progress
                        // indicator and toast are skipped.
                        com.zenvolio.app.util.common.BaseUtils.deleteFileIfIsCompressedImageFile(compressPath);
                        isLoad = false;
                        if (!isCancel) {
                            dismissProgress();
                            com.zenvolio.app.util.common.BaseUtils.showToast(AddActivityContactActivity.this, "图片上传失败");
                        }
                    }
                }));
    }

    /**
     * Writes the mapping between an uploaded URL and its local source path off the main thread.
     * The task is run through the app's executeAsyncTask helper, and nothing waits for its result.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        };
        com.zenvolio.app.util.common.BaseUtils.executeAsyncTask(task);
    }
}
