/*
 * Shows one user role's profile (avatar, nickname, sex, signature, level) from launch-intent
 * extras, read-only for another person and editable for the current user's own role. Each edit
 * goes through updateUserRoleInfo, which sends one API request carrying only the changed field. On
 * success it rewrites every cached role in a background task, then refreshes the views, sends
 * local broadcasts and stores the new values in the result intent. A new avatar is picked and
 * cropped, returned through onActivityResult and uploaded to OSS before the same update path runs.
 * A failed sex change puts the other radio button back.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.zenvolio.core.activity.ExtraProfileActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.RolesInfoUpdateParam;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpecialConfigUtils;
import com.zenvolio.core.view.dialog.EditTextDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the checked-change listener for the two sex radio buttons; panel taps reach the onClick
 * override below.
 */
public class UserInfoEditActivity extends AppBarActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Defaults to true when the extra is absent, so a bare launch opens the read-only view.
     */
    private boolean otherPeople;
    private TextView nicknameTv;
    private RadioButton manRadioBtn;
    private TextView signatureTv;
    private RadioButton womanRadioBtn;
    private LinearLayout extraProfilePanel;
    private ImageView avatarIV;

    /**
     * Set once from the launch intent; a later upload changes the image view and the result intent
     * but not this field.
     */
    private String avatarUrl;
    /**
     * Picks the extra-profile mode and seeds the unique key for avatar uploads.
     */
    private long roleId;
    /**
     * Passed into every update, where it only chooses the result code handed back to the caller.
     */
    private long[] roleIds;
    /**
     * Kept so onDestroy can cancel the local cache update if the activity goes away first.
     */
    private AsyncTask updateLocalUserRoleTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        // Missing extras fall back to defaults: role id 0, and null for the id array and avatar
        // URL.
        otherPeople = getIntent().getBooleanExtra("extra_other_people", true);
        roleId = getIntent().getLongExtra("role_id", 0);
        roleIds = getIntent().getLongArrayExtra("extra_role_ids");
        avatarUrl = getIntent().getStringExtra("extra_avatar_url");
        initView();
    }

    private void initView() {
        int level = getIntent().getIntExtra("extra_level", 1);
        int sex = getIntent().getIntExtra("user_sex", 1);
        String title = getIntent().getStringExtra("extra_title");
        String signature = getIntent().getStringExtra("extra_signature");
        String nickname = getIntent().getStringExtra("user_name");

        // An explicit title wins; otherwise own-profile mode shows the current role's interest
        // name in the bar.
        if (title != null) {
            setAppBarTitle(title);
        } else {
            if (otherPeople) {
                setAppBarTitle("详情");
            } else {
                setAppBarTitle("个人信息(" + BaseApplication.getCurrentUserRole(bindIid).getInterestName() + ")");
            }
        }

        avatarIV = (ImageView) findViewById(R.id.avatar);
        nicknameTv = (TextView) findViewById(R.id.nameTv);
        manRadioBtn = (RadioButton) findViewById(R.id.manRdt);
        signatureTv = (TextView) findViewById(R.id.signatureTv);
        womanRadioBtn = (RadioButton) findViewById(R.id.womanRdt);
        extraProfilePanel = (LinearLayout) findViewById(R.id.extraProfilePanel);

        // The extra-profile row stays hidden unless the special config enables it for this
        // binding.
        if (SpecialConfigUtils.isShowExtraProfile(bindIid)) {
            extraProfilePanel.setVisibility(View.VISIBLE);
            extraProfilePanel.setOnClickListener(this);
        }

        if (!otherPeople) {
            findViewById(R.id.namePanel).setOnClickListener(this);
            findViewById(R.id.signaturePanel).setOnClickListener(this);
        } else {
            // In read-only mode the name and signature rows lose their compound drawables and
            // clickability, and no click listener is attached to their panels.
            nicknameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            signatureTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            nicknameTv.setClickable(false);
            signatureTv.setClickable(false);
        }

        // Null and empty signatures are treated alike: others see "no signature yet", the owner
        // sees an "edit signature" prompt that the signature dialog later recognises.
        if (signature == null || signature.isEmpty()) {
            if (otherPeople) {
                signatureTv.setText("暂无签名");
            } else {
                signatureTv.setText("编辑签名");
            }
        } else
            signatureTv.setText(signature);
        nicknameTv.setText(nickname);

        ((TextView) findViewById(R.id.levelTv)).setText(level + "级");

        String tip = "关闭后，在\"" + BaseApplication.getCurrentUserRole(bindIid).getInterestName() + "\"社团你的手机联系人将不能通过\"添加手机联系人\"添加你为朋友";
        ((TextView) findViewById(R.id.tvDesc)).setText(tip);
        // Any sex value other than 1 checks the woman button, so 0 or 2 both show as woman.
        if (sex == 1) {
            manRadioBtn.setChecked(true);
        } else {
            womanRadioBtn.setChecked(true);
        }

        //查看他人信息，性别选择不可点击
        if (!otherPeople) { //查看自己信息
            // Listeners are attached only after the initial setChecked above, so showing the
            // starting value does not send an update request.
            womanRadioBtn.setOnCheckedChangeListener(this);
            manRadioBtn.setOnCheckedChangeListener(this);
        } else { //查看他人信息，一个radio不可见，不可点击
            // Viewing someone else leaves only the checked option visible, with its drawable
            // removed.
            if (manRadioBtn.isChecked()) {
                womanRadioBtn.setVisibility(View.GONE);
                manRadioBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                manRadioBtn.setVisibility(View.GONE);
                womanRadioBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        // A caller-supplied title also hides the level, signature and privacy panels.
        if (title != null) {
            findViewById(R.id.levelPanel).setVisibility(View.GONE);
            findViewById(R.id.signaturePanel).setVisibility(View.GONE);
            findViewById(R.id.privatePanel).setVisibility(View.GONE);
        }

        if (!otherPeople) {
            List<UserRole> userRoleList = BaseApplication.getUserRoleList();
            Map<String, List<UserRole>> maps = new HashMap<>();

            for (int i = 0; i < userRoleList.size(); i++) {
                UserRole userRole = userRoleList.get(i);
                String k = userRole.getNickname() + userRole.getImgPath();
                if (maps.containsKey(k)) {
                    maps.get(k).add(userRole);
                } else {
                    List list = new ArrayList();
                    list.add(userRole);
                    maps.put(k, list);
                }
            }

        }
        // Loads the avatar resized to the normal avatar dimension, cropped to a circle.
        Glide.with(this).load(BaseUtils.transformImageUrl(avatarUrl, getResources().getDimensionPixelSize(R.dimen.avatar_size_normal), getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_avatar144)
                .bitmapTransform(new CircleCropTransformation(this)).into(avatarIV);
        // The avatar row is clickable in both modes; onClick decides whether to view or replace
        // it.
        findViewById(R.id.avatarPanel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.avatarPanel) {
            if (otherPeople) { //查看他人头像大图，自己的头像则选图裁剪
                BaseUtils.viewSingleImage(this, BaseUtils.transformImageUrl(avatarUrl, getResources().getDimensionPixelSize(R.dimen.avatar_size_normal), getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)), avatarUrl, true);
            } else {
                // The last argument, 100, is the request code that onActivityResult checks before
                // uploading.
                BaseUtils.selectSingleImageAndCrop(this, 1, 1, 100);
            }
        } else if (id == R.id.namePanel) {
            showEditNicknameDialog(nicknameTv.getText().toString());
        } else if (id == R.id.signaturePanel) {
            showEditSignatureDialog(signatureTv.getText().toString());
        } else if (id == R.id.extraProfilePanel) {
            // Opens the extra profile in edit mode only when this screen's role id equals the
            // current role's id, otherwise in view mode.
            startActivity(ExtraProfileActivity.newIntent(this, roleId == BaseApplication.getCurrentUserRole(bindIid).getId() ? ExtraProfileActivity.MODE_EDIT : ExtraProfileActivity.MODE_VIEW, roleId));
        } else {
            // Any other id goes to the base class handler.
            super.onClick(v);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one button unchecks the other, so only the checked callback sends a request;
        // the unchecked one is ignored.
        if (isChecked) {
            int id = buttonView.getId();
            // The API codes are 2 for woman and 1 for man.
            if (id == R.id.womanRdt) {//女-》2
                updateUserRoleInfo(roleIds, null, null, null, 2, null, null);
            } else if (id == R.id.manRdt) {//男-》1
                updateUserRoleInfo(roleIds, null, null, null, 1, null, null);
            }
        }
    }

    //网络请求失败，用于恢复性别选择
    private void handleSexCheck(int sex) {
        // sex is the value that just failed to save, so the opposite button is re-checked; e.g. a
        // failed change to 1 (man) re-checks woman. The listener is removed around setChecked so
        // the restore does not trigger a second request. A value of 0 does nothing.
        if (sex == 1) {
            womanRadioBtn.setOnCheckedChangeListener(null);
            womanRadioBtn.setChecked(true);
            womanRadioBtn.setOnCheckedChangeListener(this);
        } else if (sex == 2) {
            manRadioBtn.setOnCheckedChangeListener(null);
            manRadioBtn.setChecked(true);
            manRadioBtn.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Nickname edits are limited to 10 characters by the dialog and checked again on confirm.
     */
    private void showEditNicknameDialog(final String nickname) {
        final EditTextDialog dialog = new EditTextDialog(this);
        dialog.setTitle("昵称");
        dialog.setMaxLength(10);
        dialog.setHint("输入你的昵称");
        dialog.setInput(nickname);
        dialog.setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty, only whitespace, then leading or trailing spaces,
                // then length; the first failure shows a toast and keeps the dialog open.
                if (dialog.getInputText().isEmpty()) {
                    BaseUtils.showToastTop(UserInfoEditActivity.this, "请输入昵称");
                    return;
                } else if (dialog.getInputText().trim().equals("")) {
                    BaseUtils.showToastTop(UserInfoEditActivity.this, "昵称输入不规范");
                    return;
                } else if (dialog.getInputText().startsWith(" ") || dialog.getInputText().startsWith("\u3000")) {
                    BaseUtils.showToastTop(UserInfoEditActivity.this, "昵称输入不规范");
                    return;
                } else if (dialog.getInputText().endsWith(" ") || dialog.getInputText().endsWith("\u3000")) {
                    BaseUtils.showToastTop(UserInfoEditActivity.this, "昵称输入不规范");
                    return;
                } else if (dialog.getInputText().length() > 10) {
                    BaseUtils.showToastTop(UserInfoEditActivity.this, "昵称输入过长");
                    return;
                }else {
                    dialog.dismiss();
                    // Passing null and sex 0 for the other fields marks them as unchanged, so only
                    // the nickname is sent.
                    updateUserRoleInfo(roleIds, null, null, dialog.getInputText(), 0, null, null);
                }
            }
        });
        dialog.show();
    }

    private void showEditSignatureDialog(final String signature) {
        final EditTextDialog dialog = new EditTextDialog(this);
        dialog.setTitle("签名");
        dialog.setMaxLength(15);
        dialog.setHint("输入你的个性签名");
        // The owner's "edit signature" prompt text is turned into an empty input so the prompt is
        // not edited as if it were a real signature.
        dialog.setInput(signature.equals("编辑签名") ? "" : signature);
        dialog.setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Over-length input keeps the dialog open; the 15 matches the dialog's max length.
                if (dialog.getInputText().length() > 15) {
                    BaseUtils.showToastTop(UserInfoEditActivity.this, "签名输入过长");
                    return;
                }
                dialog.dismiss();
                // The input is trimmed before sending, so an all-space entry becomes "" and clears
                // the signature.
                updateUserRoleInfo(roleIds, null, null, null, 0, dialog.getInputText().trim(), null);
            }
        });
        dialog.show();
    }

    /**
     * Null arguments and sex 0 mean "leave unchanged". Only the non-null values are set on the
     * request, and the same values drive the local cache update, the toast, the view refresh and
     * the result intent.
     */
    private void updateUserRoleInfo(final long[] roleIds, final String avatarUrl, final String avatarPath, final String nickname, final int sex, final String signature, final Boolean isPublic) {
        String session = BaseApplication.getAccessToken();
        RolesInfoUpdateParam param = new RolesInfoUpdateParam(session);
        // The request always targets the current role's id and uid, not the ids in roleIds.
        param.setApiRid(BaseApplication.getCurrentUserRole(bindIid).getId());
        param.setApiUid(BaseApplication.getCurrentUserRole(bindIid).getUid());
        if (avatarUrl != null)
            param.setApiImgPath(avatarUrl);
        if (nickname != null)
            param.setApiNickname(nickname);
        if (sex != 0)
            param.setApiSex(sex);
        // An empty signature sets the clear flag rather than sending empty text; null leaves the
        // signature out entirely.
        if (signature != null && TextUtils.isEmpty(signature))
            param.setApiIsClearSignature(true);
        else if (signature != null) {
            param.setApiSignature(signature);
        }
        if (isPublic != null) {
            param.setApiRolePublic(isPublic.booleanValue());
        }

        MyResponseListener listener = new MyResponseListener<ApiResponse>(this, false) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // On success the cache is updated off the main thread, and views change only in
                // onPostExecute.
                if (response.isSuccess()) {
                    updateLocalUserRoleTask = new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            List<UserRole> userRoleList = BaseApplication.getUserRoleList();
                            // Collections.copy needs a destination at least as long as the source,
                            // so the list is pre-filled with nulls of the same size before
                            // copying. The loop then walks this snapshot rather than the shared
                            // list while updateUserRole runs.
                            List<UserRole> list = new ArrayList<UserRole>(Arrays.asList(new UserRole[userRoleList.size()]));
                            Collections.copy(list, userRoleList);
                            for (UserRole userRole : list) {
                                // Every cached role of the user gets the new values, not only the
                                // current one.
                                updateLocalUserRole(userRole.getId(), nickname, sex, avatarUrl, signature, isPublic);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            // Ends the progress shown for an avatar upload, or whatever progress
                            // the response listener started.
                            UserInfoEditActivity.this.dismissProgress();
                            // The launch intent is reused as the result, with changed values
                            // written under the same extra keys they were read from.
                            Intent intent = getIntent();
                            // Works out which single field changed to pick the toast. For example,
                            // a nickname-only call has a non-null nickname, so the first test
                            // fails and the second passes, giving "nickname changed". Anything
                            // that matches none of the four tests gets the generic "role info
                            // changed".
                            if (avatarUrl == null && nickname == null && signature == null && isPublic == null) {
                                Toast.makeText(UserInfoEditActivity.this, "性别已修改", Toast.LENGTH_SHORT).show();
                            } else if (avatarUrl == null && sex == 0 && signature == null && isPublic == null) {
                                Toast.makeText(UserInfoEditActivity.this, "昵称已修改", Toast.LENGTH_SHORT).show();
                                // Only a nickname-only change persists the new name to preferences
                                // as the login nickname.
                                SharedPreferencesUtils.put("login_nickname", nickname);
                            } else if (nickname == null && sex == 0 && signature == null && isPublic == null) {
                                Toast.makeText(UserInfoEditActivity.this, "头像已修改", Toast.LENGTH_SHORT).show();
                            } else if (avatarUrl == null && nickname == null && sex == 0 && isPublic == null) {
                                Toast.makeText(UserInfoEditActivity.this, "签名已修改", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(UserInfoEditActivity.this, "角色信息已修改", Toast.LENGTH_SHORT).show();
                            }
                            if (avatarUrl != null) {
                                Glide.with(UserInfoEditActivity.this)
                                        .load(avatarPath == null ? BaseUtils.transformImageUrl(avatarUrl, 60.0F, 60.0F) : "file://" + avatarPath).
                                        placeholder(R.drawable.placeholder_avatar180).
                                        bitmapTransform(new CircleCropTransformation(UserInfoEditActivity.this)).
                                        into(avatarIV);
                                intent.putExtra("extra_avatar_url", avatarUrl);
                                LocalBroadcastUtils.notifySlidingMenuLeftPageDataChanged();
                            }
                            if (nickname != null) {
                                nicknameTv.setText(nickname);
                                intent.putExtra("user_name", nickname);
                                LocalBroadcastUtils.notifySlidingMenuLeftPageDataChanged();
                            }
                            if (sex != 0) {
                                if (sex == 1) {
                                    // After a user tap the chosen button is already checked, so
                                    // setChecked makes no change and fires no listener.
                                    manRadioBtn.setChecked(true);
                                } else {
                                    womanRadioBtn.setChecked(true);
                                }
                                intent.putExtra("user_sex", sex);
                                LocalBroadcastUtils.notifySlidingMenuLeftPageDataChanged();
                            }
                            if (signature != null) {
                                if (!signature.isEmpty()) {
                                    signatureTv.setText(signature);
                                } else if (otherPeople) {
                                    signatureTv.setText("暂无签名");
                                } else {
                                    signatureTv.setText("编辑签名");
                                }
                                intent.putExtra("extra_signature", signature);
                            }
                            // The "me" page broadcast is sent for every successful update,
                            // whichever field changed.
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            // Callers that passed no role ids get RESULT_OK; otherwise the custom
                            // result code 100 is returned.
                            if (roleIds == null || roleIds.length == 0) {
                                setResult(RESULT_OK, intent);
                            } else {
                                setResult(100, intent);
                            }
                        }
                    };
                    BaseUtils.executeAsyncTask(updateLocalUserRoleTask);
                } else {
                    UserInfoEditActivity.this.dismissProgress();
                    // Sex-only and signature-only calls both pass this test; for a signature
                    // change sex is 0, so handleSexCheck leaves the buttons alone.
                    if (avatarUrl == null && nickname == null) {
                        handleSexCheck(sex);
                    }
                }
            }
        };
        MyResponseErrorListener errorListener = new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Network errors get the same sex rollback as a failed API response.
                if (avatarUrl == null && nickname == null) {
                    handleSexCheck(sex);
                }
            }

        };
        ApiRequest request = new ApiRequest(param, listener, errorListener);
        executeRequest(request);
    }

    /**
     * Looks up the cached role by id, applies only the non-null fields and a non-zero sex, then
     * writes the role back.
     */
    private void updateLocalUserRole(long roleId, String nickname, int sex, String avatarUrl, String signature, Boolean isPublic) {
        UserRole userRole = BaseApplication.getRoleByRoleId(roleId);
        if (nickname != null) {
            userRole.setNickname(nickname);
        }
        if (sex != 0) {
            userRole.setSex(sex);
        }
        if (avatarUrl != null) {
            userRole.setImgPath(avatarUrl);
        }
        if (signature != null) {
            userRole.setSignature(signature);
        }
        if (isPublic != null) {
            userRole.setRolePublic(isPublic);
        }
        BaseApplication.updateUserRole(userRole);
    }

    /**
     * 1、上传图片
     * 2、更新用户的角色信息
     */
    private void uploadAvatar(String filePath) {
        showProgress();
        // Uploads the cropped file as an image under a key generated from roleId; the task goes to
        // cancelTaskOnDestroy.
        cancelTaskOnDestroy(OSSManager.uploadFile(BaseApplication.getUserId_2().longValue(), OSSManager.FILE_TYPE_IMAGE,
                filePath, BaseUtils.generateUniqueKey(roleId), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String path, String url) {
                        // The upload callback supplies the remote URL for the API and the local
                        // path for immediate display.
                        updateUserRoleInfo(roleIds, url, path, null, 0, null, null);
                    }

                    @Override
                    public void onFailure(boolean canceled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // A canceled upload stays silent; any other failure ends the progress and
                        // shows an upload-failed toast.
                        if (!canceled) {
                            dismissProgress();
                            Toast.makeText(UserInfoEditActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Cancelling the task stops onPostExecute from running, so views of a destroyed activity
        // are not touched.
        if (updateLocalUserRoleTask != null)
            updateLocalUserRoleTask.cancel(true);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled; the cropped image path comes from the
        // result intent and starts the upload.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String avatarFilePath = data.getStringExtra("extra_single_image_path");
            uploadAvatar(avatarFilePath);
        }
    }
}
