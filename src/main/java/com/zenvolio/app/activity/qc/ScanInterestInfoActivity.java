/*
 * Shows an interest passed as JSON in the "extra_data" extra, and offers either to join it or to
 * enter it. onCreate finishes with a toast when the extra is empty; otherwise setData parses and
 * binds the interest. The button's label and action depend on whether AppApplication already maps
 * the interest id to a role. Joining runs checkIfCanAddRole and then createRole. createRole posts
 * a role-creation request, and on success a background task stores the returned roles in shared
 * preferences and AppApplication. Entering calls transitionImageOrVideo, which switches the
 * current role, may open IndexActivity, and always finishes this screen.
 */
package com.zenvolio.app.activity.qc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.RolesV2CreateResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.Interest;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.List;

public class ScanInterestInfoActivity extends AppBarActivity {

    private TextView nameTv;
    private TextView introduceTv;
    private ImageView avatarIv;
    private Button actionBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("详细资料");
        setContentView(R.layout.activity_scaned_interest_info);
        nameTv = (TextView) findViewById(R.id.name);
        actionBtn = (Button) findViewById(R.id.action);
        avatarIv = (ImageView) findViewById(R.id.head_img);
        introduceTv = ((TextView) findViewById(R.id.real_introduce));
        String string = getIntent().getStringExtra("extra_data");
        if (TextUtils.isEmpty(string)) {
            BaseUtils.showToast(ScanInterestInfoActivity.this, "数据加载失败");
            finish();
            return;
        }
        setData(string);
    }

    private void setData(String string) {
        // fromJson throws on malformed JSON, and nothing in this method catches it.
        final Interest interest = new Gson().fromJson(string, Interest.class);
        nameTv.setText(interest.getIname());
        // TextUtils.isEmpty covers both null and "", so either gives the fallback text.
        if (TextUtils.isEmpty(interest.getInterestDesc()))
            introduceTv.setText("暂无介绍");
        else
            introduceTv.setText(interest.getInterestDesc());
        Glide.with(ScanInterestInfoActivity.this)
                .load(BaseUtils.transformImageUrl(interest.getImage(),60,60))
                .placeholder(R.drawable.placeholder_me_avatar)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(ScanInterestInfoActivity.this))
                .into(avatarIv);
        // A role id of 0 is taken to mean the user has no role in this interest yet.
        if (AppApplication.getRoleIdByInterestId(interest.getIid()) == 0) {
            actionBtn.setText("加入");
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the check fails, the click does nothing and the user gets no message.
                    if (checkIfCanAddRole(interest.getIid(), interest.getOperateType()))
                        createRole(interest.getIid());
                }
            });
        } else {
            actionBtn.setText("进入社团");
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares the current role's interest id with this interest; on a match it
                    // only shows a toast and stays on the screen.
                    if (AppApplication.getCurrentUserRole(bindIid).getInterestId() == interest.getIid()) {
                        BaseUtils.showToast(ScanInterestInfoActivity.this, "已经在该社团");
                    } else if (AppApplication.getRoleByInterestName(interest.getIname()) != null) {
                        transitionImageOrVideo(AppApplication.getRoleByInterestName(interest.getIname()));
                    }
                }
            });
        }
    }

    private void transitionImageOrVideo(UserRole role) {
        // The current role is switched before the checks below, so it changes even when
        // IndexActivity is not started.
        AppApplication.setCurrentUserRoleAndTop(role, true);
        // IndexActivity opens only with a non-zero user id, a non-null role and a non-empty role
        // list; finish runs in every case.
        if (AppApplication.getUserId_2() != 0 && role != null) {
            List<UserRole> userRoles = AppApplication.getUserRoleList();
            if (userRoles != null && userRoles.size() > 0) {
                Intent intent = new Intent(this, IndexActivity.class);
                startActivity(intent);
            }
        }
        finish();
    }

    private void createRole(long iid) {
        // Sex, uid, nickname and avatar come from the current role, so the new role reuses the
        // current profile.
        int sex = AppApplication.getCurrentUserRole(bindIid).getSex();
        long uid = AppApplication.getCurrentUserRole(bindIid).getUid();
        String nickname = AppApplication.getCurrentUserRole(bindIid).getNickname();
        final String avatarUrl = AppApplication.getCurrentUserRole(bindIid).getImgPath();
        ApiParam param = new ApiParam();
        param.setUrl(Url.ROLE_CREATE_V2_URL);
        param.setResponseClazz(RolesV2CreateResponse.class);
        param.putParam("uid", uid);
        param.putParam("deviceInfo", BaseUtils.getDeviceInfo());
        // A single id is sent under the plural key "interestIds".
        param.putParam("interestIds", iid);
        param.putParam("nickname", nickname);
        param.putParam("sex", sex);
        param.putParam("imgPath", avatarUrl);
        executeRequest(new ApiRequest(param, new MyResponseListener<RolesV2CreateResponse>(this, false) {
            @Override
            public void onResponse(final RolesV2CreateResponse response) {
                super.onResponse(response);
                // An unsuccessful response does nothing beyond what the base listener does.
                if (response.isSuccess()) {
                    // The storage work runs off the main thread; onPostExecute is empty, so after
                    // joining the screen is neither refreshed nor closed.
                    BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            List<UserRole> userRoles = response.getRolesList();
                            if (userRoles != null) {
                                for (UserRole role : userRoles) {
                                    // Each returned role id, as a string, is stored as a key with
                                    // the value true.
                                    SharedPreferencesUtils.put(
                                            role.getId() + "", true);
                                }
                            }
                            // The avatar URL is saved only when it is non-empty, so an empty one
                            // keeps any earlier stored value.
                            if (!TextUtils.isEmpty(avatarUrl))
                                SharedPreferencesUtils.put("avatar_url", avatarUrl);
                            AppApplication.addUserRolesToList(userRoles);
                            AppApplication
                                    .setAvatars(response.getAvatars());
                            // When roles come back, the first one in the response becomes the
                            // current role.
                            if (userRoles != null && !userRoles.isEmpty())
                                AppApplication.setCurrentUserRole(userRoles.get(0), false);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                        }
                    });
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    private boolean checkIfCanAddRole(long iid, int operateType) {
        // Joining is refused for id 0 or operate type 1; for example (5, 1) gives false and (5, 0)
        // gives true.
        if (iid == 0 || operateType == 1) {
            return false;
        }
        return true;
    }
}
