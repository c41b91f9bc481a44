/*
 * Form screen that either creates an audio album or edits one, chosen by the "type" extra (0
 * create, 1 edit). onCreate decodes the album to edit, seeds the category labels with a
 * placeholder and wires the views. loadData then fetches the categories, and only after they
 * arrive does initData prefill the form, because the spinner position depends on them. publish
 * validates the inputs and uploads a locally picked cover through OSSManager first, re-entering
 * itself with the returned url. It then posts to the add or edit endpoint and returns the album as
 * JSON in the result intent.
 */
package com.zenvolio.core.audio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.audio.bean.AlbumType;
import com.zenvolio.core.audio.bean.response.AlbumAddResponse;
import com.zenvolio.core.audio.bean.response.AlbumTypeListResponse;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumCreateActivity extends AppBarActivity {
    private RadioGroup radioGroup;
    private EditText etTitle;
    private EditText etDesc;
    private Button btnAlbumPublish;
    /**
     * Holds one of three values: the existing cover url, a local file path set in
     * onActivityResult, or the url returned by the upload. publish tells them apart with
     * BaseUtils.isFingerUrl.
     */
    private String avatarUrl;
    private ImageView ivPicture;
    private ArrayAdapter adapter;
    /**
     * Spinner labels. Index 0 is the placeholder added in onCreate, followed by category names in
     * albumTypes order, so spinner position p maps to albumTypes index p - 1.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Set to 1 when the public radio button is checked and to 2 for any other checked button; it
     * defaults to 1.
     */
    private int secrecyType = 1;
    /**
     * 0 means no category is chosen, and publish refuses to continue while it is 0.
     */
    private long typeId;
    private List<AlbumType> albumTypes = new ArrayList<>();
    private Spinner spinnerType;
    private Album album;
    /**
     * 0 for create and 1 for edit, read from the intent. It picks the title, the prefill, the
     * endpoint and the result extra key.
     */
    private int type;

    /**
     * @param type 0新建 1编辑
     */
    public static Intent newIntent(Context context, int type, Album album) {
        Intent intent = new Intent(context, AlbumCreateActivity.class);
        intent.putExtra("type", type);
        if (album != null)
            intent.putExtra("album", MyGsonUtils.toJson(album));
        return intent;
    }

    /**
     * Convenience overloads: this one passes no album, and the no-type overload below also
     * defaults to create mode (0).
     */
    public static Intent newIntent(Context context, int type) {
        return newIntent(context, type, null);
    }

    public static Intent newIntent(Context context) {
        return newIntent(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_create);
        type = getIntent().getIntExtra("type", 0);
        if (type == 1)
            setAppBarTitle("编辑专辑");
        else
            setAppBarTitle("创建专辑");

        if (type == 1) {
            // The album is decoded only in edit mode. In create mode it stays null until publish
            // builds a new one.
            album = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("album"), Album.class);
        }

        // The placeholder must go in before loadData appends the names, which keeps the p - 1
        // mapping between spinner and albumTypes.
        list.add("请选择分类");
        initView();

        loadData();
    }

    /**
     * Scans by name and returns the first match's id, or 0 when nothing matches. So picking the
     * placeholder gives typeId 0, and publish then asks for a category.
     */
    private long getTypeIdByTypeName(String name) {
        for (int i = 0; i < albumTypes.size(); i++) {
            AlbumType type = albumTypes.get(i);
            if (name.equals(type.getName()))
                return type.getId();
        }
        return 0;
    }

    /**
     * Returns the index within albumTypes, not the spinner position, or 0 when the id is absent.
     * Callers add 1 to skip the placeholder.
     */
    private int getTypePositionByTypeId(long id) {
        for (int i = 0; i < albumTypes.size(); i++) {
            if (id == albumTypes.get(i).getId())
                return i;
        }
        return 0;
    }

    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ALBUM_TYPE_LIST);//专辑分类列表
        param.setResponseClazz(AlbumTypeListResponse.class);
        param.putParam("iid", BaseApplication.getCurrentIid());
        executeRequest(new ApiRequest(param, new MyResponseListener<AlbumTypeListResponse>(this) {
            @Override
            public void onResponse(AlbumTypeListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // On a failed or empty response the spinner gets no adapter and initData never
                    // runs, so an edited album is not prefilled.
                    if (response.getData() != null && response.getData().size() > 0) {
                        albumTypes.clear();
                        albumTypes.addAll(response.getData());
                        for (int i = 0; i < albumTypes.size(); i++) {
                            list.add(albumTypes.get(i).getName());
                        }
                        adapter = new ArrayAdapter<String>(AlbumCreateActivity.this, android.R.layout.simple_spinner_item, list);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerType.setAdapter(adapter);
                        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Resolves the id from the label text. For example, position 2
                                // gives list[2], the name of albumTypes[1], and returns that
                                // type's id.
                                typeId = getTypeIdByTypeName(list.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // Prefill runs only here, after the adapter is set, so setSelection has
                        // entries to select.
                        initData();
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    private void initView() {
        spinnerType = (Spinner) findViewById(R.id.spinnerType);
        ivPicture = (ImageView) findViewById(R.id.ivPicture);
        ivPicture.setOnClickListener(this);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etDesc = (EditText) findViewById(R.id.etDesc);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButtonPublic)
                    secrecyType = 1;
                else
                    secrecyType = 2;
            }
        });
        btnAlbumPublish = (Button) findViewById(R.id.btnAlbumPublish);
        btnAlbumPublish.setOnClickListener(this);
        findViewById(R.id.rlRoot).setOnClickListener(this);
    }

    private void initData() {
        if (type == 1 && album != null) {
            //编辑专辑时加载原专辑信息
            avatarUrl = album.getImage();
            // Loads a resized version of the cover, showing the add-album icon as placeholder.
            Glide.with(this).load(BaseUtils.transformImageUrl(avatarUrl, 91.0f, 91.0f))
                    .placeholder(R.drawable.broadcast_icon_add_album)
                    .centerCrop().into(ivPicture);
            etTitle.setText(album.getTitle());
            etDesc.setText(TextUtils.isEmpty(album.getDesc()) ? "" : album.getDesc());
            secrecyType = album.getSecrecyType();
            // Checks the button that matches the stored value: 1 selects public, and anything else
            // selects private.
            radioGroup.check(album.getSecrecyType() == 1 ? R.id.radioButtonPublic : R.id.radioButtonPrivate);

            int position = getTypePositionByTypeId(album.getTypeId());
            // Assigned directly so publish has the album's category even before the spinner
            // reports a selection.
            typeId = album.getTypeId();
            // Adds 1 for the placeholder. For example, a type at albumTypes index 2 selects
            // spinner item 3.
            spinnerType.setSelection(position + 1);
        }
    }

    private void publish() {
        // Checks run in the order title, description, category, cover. The first failure shows a
        // toast and stops publishing.
        if (TextUtils.isEmpty(etTitle.getText())) {
            BaseUtils.showToast(this, "请输入标题");
            return;
        }
        if (TextUtils.isEmpty(etDesc.getText())) {
            BaseUtils.showToast(this, "请输入简介");
            return;
        }

        if (typeId == 0) {
            BaseUtils.showToast(this, "请选择分类");
            return;
        }

        if (TextUtils.isEmpty(avatarUrl)) {
            BaseUtils.showToast(this, "请选择封面");
            return;
        }

        // When isFingerUrl returns false for avatarUrl, such as for the local path from the
        // picker, the file is uploaded first. uploadAvatar's onSuccess stores the returned url and
        // calls publish again, which re-runs every check.
        if (!BaseUtils.isFingerUrl(avatarUrl)) {
            uploadAvatar(avatarUrl);
            return;
        }

        // Create mode builds a fresh Album. Edit mode updates the decoded one in place, so the
        // result keeps its id along with the edited fields.
        if (album == null)
            album = new Album();
        album.setTitle(etTitle.getText().toString());
        album.setImage(avatarUrl);
        album.setDesc(etDesc.getText().toString());
        album.setSecrecyType(secrecyType);
        album.setTypeId(typeId);
        if (type == 1) {
            ApiParam param = new ApiParam(Url.ALBUM_EDIT, AbstractResponse.class);
            param.putParam("id", album.getId());
            param.putParam("iid", BaseApplication.getCurrentIid());
            // rid is the id of the current user's role for the current iid.
            param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
            param.putParam("title", etTitle.getText().toString());
            param.putParam("image", avatarUrl);
            param.putParam("desc", etDesc.getText().toString());
            param.putParam("tags", "");
            param.putParam("secrecyType", secrecyType);
            param.putParam("typeId", typeId);

            executeRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(this) {
                @Override
                public void onResponse(AbstractResponse response) {
                    super.onResponse(response);
                    if (response.isSuccess()) {
                        Intent intent = new Intent();
                        intent.putExtra("album", MyGsonUtils.toJson(album));
                        // The edit result uses the "album" key, while the create branch uses
                        // "create_album", so the caller must read the key for its mode.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            }));
        } else {
            ApiParam param = new ApiParam(Url.ALBUM_ADD, AlbumAddResponse.class);
            param.putParam("iid", BaseApplication.getCurrentIid());
            param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
            param.putParam("title", etTitle.getText().toString());
            param.putParam("image", avatarUrl);
            param.putParam("desc", etDesc.getText().toString());
            param.putParam("tags", "");
            param.putParam("secrecyType", secrecyType);
            param.putParam("typeId", typeId);
            executeRequest(new ApiRequest(param, new MyResponseListener<AlbumAddResponse>(this) {
                @Override
                public void onResponse(AlbumAddResponse response) {
                    super.onResponse(response);
                    if (response.isSuccess()) {
                        BaseUtils.showToast(AlbumCreateActivity.this, "专辑创建成功");
                        // The new id from the response data is stored before serializing, so the
                        // caller receives an album carrying its id.
                        album.setId(response.getData());
                        Intent intent = new Intent();
                        intent.putExtra("create_album", MyGsonUtils.toJson(album));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            }));
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens a confirmation dialog instead of leaving. Only its confirm button calls
        // super.onBackPressed, which performs the real back action.
        TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("确定退出？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AlbumCreateActivity.super.onBackPressed();
            }
        }, getResources().getColor(R.color.red));
    }

    @Override
    public void onClick(View v) {
        // initView registers the activity as click listener for these three views. Other ids fall
        // through to super.onClick.
        if (v.getId() == R.id.ivPicture) {
            //选择图片
            BaseUtils.selectSingleImageAndCrop(this, 1, 1, 101);
        } else if (v.getId() == R.id.btnAlbumPublish) {
            publish();
        } else if (v.getId() == R.id.rlRoot) {
            // A tap on the root background hides the soft keyboard.
            BaseUtils.hideKeyBoard(this);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for code 101 replaces avatarUrl. The new value is a local path,
        // so the next publish uploads it.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // The local path replaces any remote url, so the next publish uploads the new picture.
            avatarUrl = data.getStringExtra("extra_single_image_path");

            Glide.with(this).load(new File(avatarUrl)).centerCrop().into(ivPicture);
        }
    }

    private void uploadAvatar(String filePath) {
        showProgress();
        // The upload task is passed to cancelTaskOnDestroy, and its object key comes from
        // BaseUtils.generateUniqueKey.
        cancelTaskOnDestroy(OSSManager.uploadFile(1L, OSSManager.FILE_TYPE_IMAGE, filePath, BaseUtils.generateUniqueKey(BaseUtils.getCompanyInterestId(this)),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {

                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String objectKey, String url) {
                        dismissProgress();
                        avatarUrl = url;
                        publish();
                    }

                    @Override
                    public void onFailure(boolean isClientExcepiton, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // On failure only the progress is dismissed. avatarUrl keeps the local
                        // path, so another publish tap tries the upload again.
                        dismissProgress();
                    }
                }));
    }
}
