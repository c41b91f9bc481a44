/*
 * Main settings screen: it routes row taps to the sub-screens, logs the user out after
 * confirmation, and checks for a newer app version. onCreate starts a silent version check, whose
 * response sets needToUpdate and, when an update exists, version and the new-version badge. The
 * check-new row reads that state: null means no answer yet, so it asks again and announces an
 * up-to-date result; true offers to download version; false only shows a toast.
 */
package com.zenvolio.core.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.account.activity.AccountInfoActivity;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.update.AppVersion;
import com.zenvolio.core.network.restful.api.request.update.AppVersionCheckResponse;
import com.zenvolio.core.util.AppUpdateUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.TextDialog;

/**
 * Module:  SettingActivity.java
 *
 * 设置
 */

public class SettingActivity extends AppBarActivity {
    private AppVersion version;
    /**
     * Three states: null until a successful check response arrives, since errors and unsuccessful
     * responses leave it null; after that, the server's update flag.
     */
    private Boolean needToUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setAppBarTitle("设置");

        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.check_new_tv).setOnClickListener(this);
        // A build resource flag hides the account row, but the row still gets a click listener
        // below.
        if (getResources().getBoolean(R.bool.hide_account_info)) {
            findViewById(R.id.tvAccountInfo).setVisibility(View.GONE);
        }
        findViewById(R.id.tvAccountInfo).setOnClickListener(this);

        checkUpdate(false);
    }

    /**
     * tip decides whether an up-to-date result is announced with a toast; the startup call passes
     * false, the check-new tap passes true.
     */
    private void checkUpdate(final boolean tip) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(AppVersionCheckResponse.class);
        param.setUrl(Url.APP_VERSION_CHECK_URL);
        param.putParam("appName", BaseUtils.getApplicationName(this));
        executeRequest(new ApiRequest(param, new MyResponseListener<AppVersionCheckResponse>(this) {
            @Override
            public void onResponse(AppVersionCheckResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // version is only set when an update is reported, so it is non-null whenever
                    // needToUpdate is true.
                    needToUpdate = response.isUpdate();
                    if (needToUpdate) {
                        findViewById(R.id.new_version_tv).setVisibility(View.VISIBLE);
                        version = response.getAppNewVersion();
                    } else {
                        if (tip) {
                            BaseUtils.showToast(getApplicationContext(), "当前版本为最新版本");
                        }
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

    @Override
    public void onClick(View v) {

        // Ids not matched here fall through to super.onClick at the end, so base-class clicks
        // still work.
        if (v.getId() == R.id.settings) {
            Intent intent = new Intent(this, CommonSettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.feedback) {
            startActivity(new Intent(this, SuggestSubmitActivity.class));
        } else if (v.getId() == R.id.tvAccountInfo) {
            startActivity(new Intent(this, AccountInfoActivity.class));
        } else if (v.getId() == R.id.about) {
            startActivity(new Intent(this, AppAboutActivity.class));
        } else if (v.getId() == R.id.exit) {
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("退出登录后不会删除任何历史数据");

            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.addButton("退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current role's nickname and image path are saved under the stored login
                    // username before the token is cleared. Then RESULT_OK is set for the caller,
                    // the application logs out, and this screen closes.
                    dialog.dismiss();
                    SharedPreferencesUtils.put("login_nickname", BaseApplication.getCurrentUserRole(bindIid).getNickname());
                    HAHandler.updateAccount(SharedPreferencesUtils.getString("login_username", null)
                            , BaseApplication.getCurrentUserRole(bindIid).getImgPath());
                    BaseApplication.setAccessToken(null);
                    setResult(RESULT_OK);
                    ((BaseApplication) getApplication()).logout(SettingActivity.this, false);
                    finish();
                }
            }, getResources().getColor(R.color.red));
        } else if (v.getId() == R.id.check_new_tv) {
            if (needToUpdate == null) {
                checkUpdate(true);
            } else if (needToUpdate) {
                final TextDialog dialog = new TextDialog();
                dialog.create(this);
                dialog.setTitle(version.getDescription());
                dialog.setHead("版本升级");
                dialog.addButton("稍后再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addButton("立即升级", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts downloading the new version from its download address; per the
                        // toast, progress appears in the notification bar.
                        AppUpdateUtils.getsInstance().download(version.getDownload());
                        BaseUtils.showToast(SettingActivity.this, "版本正在下载，请在通知栏查看进度.");
                        dialog.dismiss();
                    }
                });
            } else {
                BaseUtils.showToast(this, "当前版本为最新版本");
            }
        } else {
            super.onClick(v);
        }

    }

}
