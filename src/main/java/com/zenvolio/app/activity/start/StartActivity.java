/*
 * Decides the first screen at launch. On the very first run it opens IntroductionActivity when the
 * guide video or image flag is on. With a complete stored session it goes straight on; otherwise
 * it signs in as a guest, from cached JSON under "login_guest" or from a new request, and sets up
 * the role in an AsyncTask before leaving. Leaving goes through startMainActivity and toMain,
 * which also refresh the per-role configuration and pick ImageFlashActivity or IndexActivity.
 * requestNum limits the no-role retry to one, and requestStartTime sets the splash's minimum
 * length.
 */
package com.zenvolio.app.activity.start;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.InterestConfig;
import com.zenvolio.core.database.handler.AccountHandler;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.account.Interest;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.config.ConfigGetV2Param;
import com.zenvolio.core.network.restful.api.request.config.ConfigGetV2Response;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.PackageInfoUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartActivity extends SuperActivity {

    /**
     * Counts guest re-fetches made after no role was found. Once it is above zero, another miss
     * goes on without a role instead of looping.
     */
    private int requestNum;
    /**
     * Set once, when the splash first appears for a network guest login, and kept across the
     * retry; zero means that splash was never shown.
     */
    private long requestStartTime;
    private AsyncTask loginProfileTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
        boolean isFirst = SharedPreferencesUtils.getBoolean("first", true);
        boolean isIntroductionHasVideo = getResources().getBoolean(R.bool.company_introduction_video);
        boolean isIntroductionHasImage = getResources().getBoolean(R.bool.company_guide_img);
        // "first" is written false before the check, so the guide is offered on one launch at
        // most, even if the user leaves it early.
        SharedPreferencesUtils.put("first", false);
        if (isFirst && (isIntroductionHasVideo || isIntroductionHasImage)) {
            startGuideActivity();
            return;
        }

        // A stored session counts only when all of these hold: no logout flag, a username, a
        // non-zero role id, an access token, a non-zero user id, a current role for the company
        // interest id and a non-empty role list. Any miss falls back to the guest path in
        // initData.
        if (!SharedPreferencesUtils.getBoolean("logout", false)
                && SharedPreferencesUtils.getString("login_username", null) != null
                && SharedPreferencesUtils.getLong("current_role_id", 0) != 0) {
            if (!TextUtils.isEmpty(AppApplication.getAccessToken())) {
                final long userId = AppApplication.getUserId_2();
                UserRole userRole = AppApplication.getCurrentUserRole(BaseUtils.getCompanyInterestId(this));
                if (userId != 0 && userRole != null) {
                    List<UserRole> roles = AppApplication.getUserRoleList();
                    if (roles != null && roles.size() > 0) {
                        toMain(true);
                    } else {
                        initData();
                    }
                } else {
                    initData();
                }
            } else {
                initData();
            }
        } else {
            initData();
        }
    }

    private void initData() {
        String guestJson = SharedPreferencesUtils.getString("login_guest", null);
        // With no cached guest JSON, the splash layout is shown and a guest login is fetched over
        // the network. With cached JSON the splash is skipped and setGuestData runs with sync
        // true.
        if (TextUtils.isEmpty(guestJson)) {
            shouldKitkatStatusBarTint(false);
            setContentView(R.layout.activity_image_flash);
            setFitsSystemWindows(false);

            ImageView imageView = (ImageView) findViewById(R.id.imageView);

            String path = getIntent().getStringExtra("extra_image_path");
            if (path != null) {
                Glide.with(this)
                        .load(new File(path))
                        .centerCrop()
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.placeholder_transition);
            }
            // Only the first call records the time, so a retry through initData keeps measuring
            // from the original start.
            if (requestStartTime == 0) {
                requestStartTime = System.currentTimeMillis();
            }
            getGuestData();
        } else {
            setGuestData(MyGsonUtils.fromJson(guestJson, RegisterV2LoginGuestResponse.class), true);
        }
    }

    private void getGuestData() {
        ApiParam param = new ApiParam("");
        param.setResponseClazz(RegisterV2LoginGuestResponse.class);
        param.setUrl(Url.REGISTER_V2_LOGIN_GUEST_URL);
        executeRequest(new ApiRequest(param, new MyResponseListener<RegisterV2LoginGuestResponse>(this) {
            @Override
            public void onResponse(RegisterV2LoginGuestResponse response) {
                super.onResponse(response);
                // Success caches the response before setting it up, so later launches can reuse
                // it. A failure or an error goes on to the main screen without a guest role.
                if (response.isSuccess()) {
                    SharedPreferencesUtils.put("login_guest", MyGsonUtils.toJson(response));
                    setGuestData(response, false);
                } else {
                    startMainActivity(false);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                startMainActivity(false);
            }
        }), false);
    }

    /**
     * Stores the discovery type, user id and login name on the calling thread, then sets the token
     * and picks a role in the background. The task returns null when a role was set and the
     * response's roles when none matched; onPostExecute uses that to go on or to retry.
     */
    private void setGuestData(final RegisterV2LoginGuestResponse response, final boolean sync) {
        SharedPreferencesUtils.put("discovery_show", response.getDiscoverType());
        AppApplication.setUserId(response.getUid());
        SharedPreferencesUtils.put("account_bind_phone", response.getLoginName());

        loginProfileTask = new AsyncTask<Object, Object, List<UserRole>>() {
            @Override
            protected List<UserRole> doInBackground(Object... objects) {
                AppApplication.setAccessToken(response.getAccessToken());
                UserRole role = null;
                // With no roles stored, the response's roles and avatars are adopted and the role
                // whose id equals the last-used role id is chosen. With roles already stored, the
                // current role for the company interest id is reused and the response's roles are
                // ignored.
                if (AppApplication.getUserRoleList().size() == 0) {
                    AppApplication.setUserRoleList(response.getRoles());
                    AppApplication.setAvatars(response.getAvatars());
                    for (UserRole userRole : response.getRoles()) {
                        if (userRole.getId() == response.getLastUsedRole()) {
                            role = userRole;
                            break;
                        }
                    }
                } else {
                    role = AppApplication.getCurrentUserRole(BaseUtils.getCompanyInterestId(StartActivity.this));
                }

                // Saves the chosen role's avatar path only when it is non-empty, updates the saved
                // account entry for the stored username and saves the nickname.
                if (role != null) {
                    AppApplication.setCurrentUserRole(role);
                    if (!TextUtils.isEmpty(role.getImgPath())) {
                        SharedPreferencesUtils.put("avatar_url", role.getImgPath());
                    }
                    HAHandler.updateAccount(SharedPreferencesUtils.getString("login_username", null), role.getImgPath());
                    SharedPreferencesUtils.put("login_nickname", role.getNickname());
                    return null;
                } else {
                    return response.getRoles();
                }
            }

            @Override
            protected void onPostExecute(List<UserRole> roles) {
                // There are three outcomes. If a role was set, it goes on with the caller's sync
                // flag. If no role was found after one retry, it goes on without sync. If no role
                // was found on the first try, it drops the stored role list and the cached guest
                // JSON and starts over through initData.
                if (roles == null) {// 有当前角色, 正常进入首页
                    startMainActivity(sync);
                } else if (requestNum > 0) {
                    startMainActivity(false);
                } else {
                    requestNum++;
                    // 没有当前角色, 清除游客数据, 重新获取一次
                    AppApplication.setUserRoleList(null);
                    SharedPreferencesUtils.put("login_guest", null);
                    initData();
                }
            }
        };
        BaseUtils.executeAsyncTask(loginProfileTask);
    }

    /**
     * Starts the config refresh, then leaves. ImageFlashActivity with a 3000 ms duration is chosen
     * only when the launcher count is zero and isSync is true. Every other case opens
     * IndexActivity and forwards the "from" extra if this activity received one.
     */
    private void toMain(boolean isSync) {
        updateConfig();
        boolean isLauncher = AppApplication.getLauncherCount() == 0;
        if (isLauncher && isSync) {
            Intent intent = new Intent(this, ImageFlashActivity.class);
            intent.putExtra("extra_duration", 3000L);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(StartActivity.this, IndexActivity.class);
            if (getIntent() != null && getIntent().getExtras() != null
                    && getIntent().getExtras().containsKey("from")) {
                intent.putExtra("from", getIntent().getStringExtra("from"));
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Runs only when a current role exists for the company interest id. The request timestamp is 0
     * when the saved config_version differs from the app's versionCode, so after an upgrade
     * everything is fetched; otherwise it is the per-user "config_timestamp" value saved by the
     * last update.
     */
    private void updateConfig() {
        if (AppApplication.getCurrentUserRole(BaseUtils.getCompanyInterestId(this)) != null) {
            ConfigGetV2Param param = new ConfigGetV2Param(AppApplication.getAccessToken());
            int configVersion = SharedPreferencesUtils.getInt("config_version", 0);
            int versionCode = PackageInfoUtils.getVersion(this).versionCode;
            if (configVersion != versionCode) {
                param.setApiTimestamp(0L);
            } else {
                long timestamp = SharedPreferencesUtils.getLong("config_timestamp"
                        + AppApplication.getUserId_2(), 0L);
                param.setApiTimestamp(timestamp);
            }
            // The request goes straight onto RequestManager's queue, along with the current role's
            // id, instead of through executeRequest.
            RequestManager.addToRequestQueue(new ApiRequest(param,
                            new MyResponseListener<ConfigGetV2Response>(this) {
                                @Override
                                public void onResponse(ConfigGetV2Response response) {
                                    super.onResponse(response);
                                    if (response == null) return;
                                    LogUtils.e("StartActivity",
                                            "updateConfig, content=" + response.getConfMapJsonStr());
                                    // Only a successful response flagged as an update is stored.
                                    // The new timestamp and version code are saved before the
                                    // config map is parsed.
                                    if (response.isSuccess() && response.isUpdate()) {
                                        try {
                                            SharedPreferencesUtils.put("config_timestamp"
                                                    + AppApplication.getUserId_2(), response.getTimestamp());
                                            SharedPreferencesUtils.put("config_version",
                                                    PackageInfoUtils.getVersion(AppApplication.getContext()).versionCode);
                                            // Each key of the config map is read as an integer.
                                            // Key 1 holds interest objects, key 3 holds
                                            // per-interest module lists, and other keys are
                                            // skipped. Both feed one InterestConfig per interest
                                            // id in configMap, so an id found under both keys ends
                                            // up with its interest and its modules together.
                                            JSONObject object = new JSONObject(response.getConfMapJsonStr());
                                            Iterator<String> iterator = object.keys();
                                            Map<Long, InterestConfig> configMap = new HashMap<>();
                                            while (iterator.hasNext()) {
                                                String key = iterator.next();
                                                switch (Integer.parseInt(key)) {
                                                    case 1:
                                                        JSONArray interestArray = object.optJSONArray(key);
                                                        for (int i = 0; i < interestArray.length(); i++) {
                                                            JSONObject jsonObjectNode = interestArray.getJSONObject(i);
                                                            Interest interest = MyGsonUtils.gson.fromJson(jsonObjectNode.toString(), Interest.class);
                                                            // The interest id is taken from the raw "id" field
                                                            // and is used as the configMap key.
                                                            interest.setIid(jsonObjectNode.optLong("id"));
                                                            InterestConfig interestConfig = configMap.get(interest.getIid());
                                                            if (interestConfig == null) {
                                                                interestConfig = new InterestConfig();
                                                                configMap.put(interest.getIid(), interestConfig);
                                                            }
                                                            interestConfig.setIid(interest.getIid());
                                                            interestConfig.setInterest(interest);
                                                        }
                                                        break;
                                                    case 3:
                                                        JSONArray array = object.optJSONArray(key);
                                                        for (int i = 0; i < array.length(); i++) {
                                                            JSONObject jsonObject = array.getJSONObject(i);
                                                            long iid = jsonObject.optLong("iid");
                                                            List<ArticleModule> articleModuleList = new ArrayList<>();
                                                            JSONArray moduleArray = jsonObject.optJSONArray("modules");
                                                            for (int j = 0; j < moduleArray.length(); j++) {
                                                                JSONObject module = moduleArray.optJSONObject(j);
                                                                ArticleModule articleModule = new ArticleModule();
                                                                articleModule.setModuleId(module.optInt("id"));
                                                                articleModule.setModuleName(module.optString("moduleName"));
                                                                articleModule.setModuleType(module.optInt("moduleType"));
                                                                articleModule.setP(module.optString("p"));
                                                                // Tags are optional; a module without a "tags" array
                                                                // keeps its tags unset.
                                                                JSONArray tags = module.optJSONArray("tags");
                                                                if (tags != null) {
                                                                    List<String> tagList = MyGsonUtils.fromJson(tags.toString(), new TypeToken<List<String>>() {
                                                                    }.getType());
                                                                    articleModule.setTags(tagList);
                                                                }
                                                                articleModuleList.add(articleModule);
                                                            }
                                                            InterestConfig interestConfig = configMap.get(iid);
                                                            if (interestConfig == null) {
                                                                interestConfig = new InterestConfig();
                                                                configMap.put(iid, interestConfig);
                                                            }
                                                            interestConfig.setIid(iid);
                                                            interestConfig.setModules(articleModuleList);
                                                        }
                                                        break;
                                                }
                                            }
                                            // Written only after every key has been parsed. Any
                                            // exception inside the try, such as a non-numeric key
                                            // or a JSON error, skips this write.
                                            AccountHandler.updateUserRoleConfig(configMap);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, new MyResponseErrorListener(this) {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    super.onErrorResponse(error);

                                }
                            }),
                    AppApplication.getCurrentUserRole(BaseUtils.getCompanyInterestId(this)).getId());
        }
    }

    private void startGuideActivity() {
        Intent intent = new Intent(this, IntroductionActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Clears "first_login" and reports RESULT_OK before leaving. In sync mode the hand-off waits
     * until at least 1000 ms have passed since requestStartTime: a start 300 ms ago gives a 700 ms
     * delay, and a start 1200 ms ago gives none. When requestStartTime is still zero, the span is
     * the whole clock value and the delay is 0.
     */
    private void startMainActivity(final boolean isSync) {
        SharedPreferencesUtils.put("first_login", false);
        setResult(RESULT_OK);
        if (isSync) {
            long spanMillis = System.currentTimeMillis() - requestStartTime;
            long delay = Math.max(1000L - spanMillis, 0L);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toMain(isSync);
                }
            }, delay);
        } else {
            toMain(isSync);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideStatusBarAndNavigationBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the role setup with interruption, so its onPostExecute does not run after the
        // activity is destroyed.
        if (loginProfileTask != null) {
            loginProfileTask.cancel(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for request code 2 reruns initData to retry the guest setup.
        if (requestCode == 2
                && resultCode == RESULT_OK) {
            initData();
        }
    }
}
