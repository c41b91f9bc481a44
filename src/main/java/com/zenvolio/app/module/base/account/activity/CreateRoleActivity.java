/*
 * Screen where an account creates a role by giving a nickname, a sex and an avatar, either right
 * after sign-up or as an extra role. onCreate reads the launch extras and initView wires the
 * views. A confirm tap checks the nickname, uploads a locally picked avatar through OSSManager
 * when needed, then posts the role to the server in createRoleOrChooseInterest. On success a
 * background AsyncTask copies the returned roles and login details into SharedPreferences and
 * AppApplication. Its onPostExecute then opens ExtraProfileActivity or moves on to IndexActivity.
 * The avatarUrl field is shared by the sex radio group, the image picker result, the upload
 * callback and the request.
 */
package com.zenvolio.app.module.base.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.RolesV2CreateResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.ExtraProfileActivity;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.openapi.weibo.User;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpecialConfigUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.util.List;

/**
 * 创建角色
 */
public class CreateRoleActivity extends AppBarActivity {

    /**
     * Read from the "extra_uid" extra, and 0 when it is absent; it is sent as the "uid" parameter,
     * becomes the app user id for a first role and suffixes the invite cache keys cleared after
     * creation.
     */
    private long uid; // 登录获取的uid
    /**
     * Holds either one of the two default avatar URLs, a third-party avatar URL, a local file path
     * from the crop picker or an uploaded URL; confirm refuses to continue while it still equals a
     * default.
     */
    private String avatarUrl = "http://avatars.example/default/default_avatar_man.png";

    private ImageView avatarIv;
    private EditText nicknameEdt;
    private ImageView nicknameClearIv;
    private RadioButton manRdt;
    private Button confirmBtn;

    private String username;
    private boolean isFirstRole;
    private User weiboUser;

    /**
     * Kept so onDestroy can cancel the post-creation bookkeeping if the screen goes away first.
     */
    private AsyncTask createRoleTask;

    /**
     * Set to true in onPostExecute once a role has been created; nothing in this class sets it
     * back to false.
     */
    public static boolean sCreatedRole = false;

    /**
     * An interestId of 0 adds no extra, and createRoleOrChooseInterest reads the extra with
     * default 0, so both cases send 0. "extra_first_role" is always true here, so every start
     * overload opens in first-role mode.
     */
    private static Intent newIntent(Context context, long interestId, long uid, String username, User user) {
        Intent intent = new Intent(context, CreateRoleActivity.class);
        if (interestId != 0) {
            intent.putExtra("extra_interest_id", interestId);
        }
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_username", username);
        intent.putExtra("extra_first_role", true);
        if (user != null)
            intent.putExtra("third_user_info", user);
        return intent;
    }

    public static void start(Activity activity, long interestId, long uid, String username) {
        activity.startActivity(newIntent(activity, interestId, uid, username, null));
    }

    /**
     * With an int literal as the second argument, Java picks this overload over the long
     * interestId one, so start(activity, 5, uid, name) means request code 5 and interest 0.
     */
    public static void start(Activity activity, int requestCode, long uid, String username) {
        activity.startActivityForResult(newIntent(activity, 0, uid, username, null), requestCode);
    }

    public static void start(Activity activity, int requestCode, long interestId, long uid, String username) {
        activity.startActivityForResult(newIntent(activity, interestId, uid, username, null), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_role);

        uid = getIntent().getLongExtra("extra_uid", 0);
        username = getIntent().getStringExtra("extra_username");
        isFirstRole = getIntent().getBooleanExtra("extra_first_role", true);
        // Null unless a third-party profile was passed under "third_user_info"; a non-null value
        // prefills the form in initView.
        weiboUser = (User) getIntent().getSerializableExtra("third_user_info");

        // 注册后跳转
        if (isFirstRole) {
            setAppBarLeftIconVisible(false);
            setAppBarTitle("注册");
        } else {
            setAppBarTitle("创建角色");
        }

        initView();
    }

    private void initView() {
        confirmBtn = (Button) findViewById(R.id.okBtn);
        manRdt = (RadioButton) findViewById(R.id.manRdt);
        nicknameEdt = (EditText) findViewById(R.id.nicknameEdt);
        avatarIv = (ImageView) findViewById(R.id.avatarImg);
        nicknameClearIv = (ImageView) findViewById(R.id.nicknameClearImg);

        avatarIv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        nicknameEdt.setOnClickListener(this);

        nicknameClearIv.setOnClickListener(this);

        // Swaps the avatar only while it is still one of the two defaults, so a picked photo or
        // third-party avatar survives a sex change; for example, default male plus choosing woman
        // gives the default female URL.
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rgSex);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (("http://avatars.example/default/default_avatar_man.png").equals(avatarUrl) ||
                        ("http://avatars.example/default/default_avatar_woman.png").equals(avatarUrl)) {
                    if (group.getCheckedRadioButtonId() == R.id.manRdt) {
                        avatarUrl = "http://avatars.example/default/default_avatar_man.png";
                    } else {
                        avatarUrl = "http://avatars.example/default/default_avatar_woman.png";
                    }
                }
            }
        });

        // Prefills from the third-party profile: a 12-character name keeps its first 10
        // characters, the cursor moves to the end, and gender "m" checks the man button while any
        // other value checks woman.
        if (weiboUser != null) {
            if (weiboUser.name != null && weiboUser.name.length() > 10) {
                nicknameEdt.setText(weiboUser.name.substring(0, 10));
            } else {
                nicknameEdt.setText(weiboUser.name);
            }
            nicknameEdt.setSelection(nicknameEdt.getText().length());

            confirmBtn.setEnabled(true);

            avatarUrl = weiboUser.avatar_large;
            Glide.with(this)
                    .load(BaseUtils
                            .transformImageUrl(avatarUrl,
                                    getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                                    getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                    .placeholder(R.drawable.placeholder_avatar144).bitmapTransform(new CircleCropTransformation(this))
                    .into(avatarIv);
            if (weiboUser.gender.equals("m")) {
                manRdt.setChecked(true);
            } else {
                ((RadioButton) findViewById(R.id.womanRdt)).setChecked(true);
            }
        }

        // Hides the keyboard on any touch of the scroll area; returning false leaves the touch
        // unconsumed so scrolling still works.
        findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.hideKeyBoard(CreateRoleActivity.this);
                return false;
            }
        });

        // Keeps the confirm button and the clear icon in step with the text: both are off or
        // hidden for an empty nickname and on or shown otherwise.
        nicknameEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (nicknameEdt.getText().toString().equals("")) {
                    nicknameClearIv.setVisibility(View.GONE);
                    confirmBtn.setEnabled(false);
                } else {
                    nicknameClearIv.setVisibility(View.VISIBLE);
                    confirmBtn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatarImg:
                // Request code 101 is handled in onActivityResult, which stores the picked file
                // path.
                BaseUtils.selectSingleImageAndCrop(this, 1, 1, 101);
                break;

            case R.id.nicknameEdt:
                final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                // Scrolls to a y offset equal to the view's own height after 180 ms, moving toward
                // the bottom of the form.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, scrollView.getHeight());
                    }
                }, 180);
                break;

            case R.id.nicknameClearImg:
                nicknameEdt.setText("");
                break;

            case R.id.okBtn:
                BaseUtils.hideKeyBoard(this);
                String nickname = nicknameEdt.getText().toString();
                if (nickname.startsWith(" ") || nickname.startsWith("　")) {
                    BaseUtils.showToast(this, "昵称输入不规范");
                    break;
                }
                if (nickname.endsWith(" ") || nickname.endsWith("　")) {
                    BaseUtils.showToast(this, "昵称输入不规范");
                    break;
                }
                // Rejects a nickname containing @, #, %, / or their full-width forms, such as
                // "a/b". This branch returns, so super.onClick is skipped, unlike the break in the
                // space checks above.
                if (nickname.matches(".*@.*|.*#.*|.*%.*|.*/.*|.*％.*|.*＃.*|.*＠.*|.*／.*")) {
                    BaseUtils.showToast(this, "昵称含有特殊字符");
                    return;
                }
                // Sex is sent as 1 for man and 2 for any other state, including when neither
                // button is checked.
                int sex = manRdt.isChecked() ? 1 : 2;
                if (avatarUrl.equals("http://avatars.example/default/default_avatar_man.png") ||
                        avatarUrl.equals("http://avatars.example/default/default_avatar_woman.png")) {
                    BaseUtils.showToast(this, "请设置头像后，再进行下一步");
                    return;
                }
                // Uploads unless the value is recognised by isFingerUrl or is an unchanged
                // non-empty third-party avatar. A picked local file therefore goes through
                // uploadAvatar, while a third-party user who kept avatar_large is sent straight to
                // creation.
                if (!BaseUtils.isFingerUrl(avatarUrl)
                        && (weiboUser == null || !avatarUrl.equals(weiboUser.avatar_large) ||
                        TextUtils.isEmpty(weiboUser.avatar_large))) {
                    uploadAvatar(nickname, sex, avatarUrl);
                } else {
                    createRoleOrChooseInterest(nickname, sex, avatarUrl);
                }
                break;
        }
        // Reached for every click except the two validation returns above.
        super.onClick(v);
    }

    @Override
    public void onBackPressed() {
        // In first-role mode back opens a two-button dialog: cancel only dismisses it, and confirm
        // dismisses it and finishes without setting a result.
        if (isFirstRole) { // 第一个角色
            final TextDialog dialog = new TextDialog();
            dialog.create(this);
            dialog.setTitle("退出操作将在下次登录时引导你完成未完成的操作\n\n确定要退出操作吗？");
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
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows progress and uploads filePath under a key built from the company interest id; the
     * returned task is handed to cancelTaskOnDestroy. Success stores the uploaded URL in the field
     * before creating the role. A non-cancelled failure still creates the role with the default
     * user head URL, and a cancelled one does nothing.
     */
    private void uploadAvatar(final String nickname, final int sex, String filePath) {
        showProgress();
        String key = BaseUtils.generateUniqueKey(BaseUtils.getCompanyInterestId(this));
        cancelTaskOnDestroy(OSSManager.uploadFile(AppApplication.getUserId_2().longValue(), OSSManager.FILE_TYPE_IMAGE, filePath, key,
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String bucketName, String url) {
                avatarUrl = url;
                createRoleOrChooseInterest(nickname, sex, avatarUrl);
            }

            @Override
            public void onFailure(boolean cancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (cancelled) return;
                createRoleOrChooseInterest(nickname, sex, "http://avatars.example/default/default_user_head.png");
            }
        }));
    }

    private void createRoleOrChooseInterest(final String nickname, final int sex, final String avatarUrl) {
        // Read from the launch intent with default 0, matching newIntent, which omits the extra
        // for 0.
        long interestId = getIntent().getLongExtra("extra_interest_id", 0);
        ApiParam param = new ApiParam();
        param.setUrl(Url.ROLE_CREATE_V2_URL);
        param.setResponseClazz(RolesV2CreateResponse.class);
        param.putParam("uid", uid);
        param.putParam("deviceInfo", BaseUtils.getDeviceInfo());
        param.putParam("interestIds", interestId);
        param.putParam("nickname", nickname);
        param.putParam("sex", sex);
        param.putParam("imgPath", avatarUrl);
        // A success response starts the background bookkeeping and leaves the progress shown until
        // onPostExecute; a non-success response only dismisses the progress.
        executeRequest(new ApiRequest(param, new MyResponseListener<RolesV2CreateResponse>(this, false) {
            @Override
            public void onResponse(final RolesV2CreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    createRoleTask = new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            List<UserRole> roles = response.getRolesList();
                            if (roles != null) {
                                for (UserRole role : roles) {
                                    // Each returned role id is stored as its own preference key
                                    // with the value true.
                                    SharedPreferencesUtils.put("" + role.getId(), true);
                                }
                            }
                            // The parameter avatarUrl shadows the field here; the account update
                            // below reads the field explicitly through CreateRoleActivity.this.
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                SharedPreferencesUtils.put("avatar_url", avatarUrl);
                            }
                            // Only username logins without a third-party profile save the username
                            // and nickname; the username is written first and then read back for
                            // HAHandler.updateAccount.
                            if (username != null && weiboUser == null) {
                                SharedPreferencesUtils.put("login_username", username);
                                HAHandler.updateAccount(SharedPreferencesUtils.getString("login_username", null), CreateRoleActivity.this.avatarUrl);
                                SharedPreferencesUtils.put("login_nickname", nickname);
                            }

                            // A first role replaces the app user id and role list and clears the
                            // logout flag; a later role is appended to the existing list instead.
                            if (isFirstRole) {
                                // 设置UserId
                                AppApplication.setUserId(uid);
                                // 设置角色列表
                                AppApplication.setUserRoleList(roles);
                                SharedPreferencesUtils.put("logout", false);
                            } else {
                                AppApplication.addUserRolesToList(roles);
                            }
                            // 设置头像
                            AppApplication.setAvatars(response.getAvatars());
                            // 设置当前角色为第一个角色
                            if (roles != null && !roles.isEmpty()) {
                                // The first role in the response becomes current; a null or empty
                                // list leaves the current role unchanged.
                                AppApplication.setCurrentUserRole(roles.get(0), false);
                            }
                            // 清除之前加入公司的缓存数据
                            SharedPreferencesUtils.remove("invite_interest_name" + uid);
                            SharedPreferencesUtils.remove("invite_interest_id" + uid);
                            SharedPreferencesUtils.remove("invite_interest_operate_type" + uid);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            // Runs on the main thread after the background work; when the config
                            // for bindIid asks for an extra profile, request 203 opens it, and
                            // onActivityResult continues to showChooseTagDialog for any result
                            // code.
                            sCreatedRole = true;
                            dismissProgress();
                            if (SpecialConfigUtils.isShowExtraProfile(bindIid)) {
                                Intent intent = ExtraProfileActivity.newIntent(CreateRoleActivity.this, ExtraProfileActivity.MODE_CREATE);
                                startActivityForResult(intent, 203);
                            } else {
                                showChooseTagDialog();
                            }
                        }
                    };
                    BaseUtils.executeAsyncTask(createRoleTask);
                } else {
                    dismissProgress();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    private void showChooseTagDialog() {
        // Always passes true, so this path always launches IndexActivity before finishing.
        next(true);
    }

    private void next(boolean isFirst) {
        // RESULT_OK reaches callers that used a startActivityForResult overload; IndexActivity is
        // started only when isFirst is true, and the screen finishes either way.
        setResult(Activity.RESULT_OK);
        if (isFirst) {
            startActivity(new Intent(this, IndexActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (createRoleTask != null) {
            // Cancelling the AsyncTask means onPostExecute will not run, so no navigation happens
            // after the screen is destroyed.
            createRoleTask.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                // An OK result from request 100 is passed on to this screen's caller and finishes;
                // other result codes leave the screen open.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            case 101:
                if (resultCode == RESULT_OK) {
                    // The picked local path replaces avatarUrl and is shown cropped to a circle;
                    // the upload happens later, when confirm is tapped.
                    avatarUrl = data.getStringExtra("extra_single_image_path");
                    Glide.with(this)
                            .load(new File(avatarUrl))
                            .bitmapTransform(new CircleCropTransformation(this)).into(avatarIv);
                }
                break;

            case 203:
                // Runs whatever the extra profile screen returned, so cancelling it still moves on
                // to IndexActivity.
                showChooseTagDialog();
                break;
        }
    }
}
