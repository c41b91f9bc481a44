/*
 * Turns a login reply into session state and then navigates. parserResponse stores the reply and
 * calls executeResponse. With no roles, executeResponse keeps only the token and may open role
 * creation. Otherwise a background task stores token, roles and avatars and picks the role for the
 * company interest id. If that role is found, getContacts fetches friends, a second task rebuilds
 * the local contact table, and startMainActivity opens the main screen and finishes the login
 * activity. If it is not found, the flow falls back to the no-roles branch. startGuestLogin is a
 * separate path. onDestroy cancels both tasks, whose callbacks would otherwise navigate from a
 * dead activity.
 */
package com.zenvolio.app.util.common;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.account.activity.CreateRoleActivity;
import com.zenvolio.app.module.base.account.activity.NewLoginActivity;
import com.zenvolio.app.module.base.account.activity.PhoneLoginOrBindPhoneActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginResponse;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.contacts.util.RemarkUtils;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.image.imagepicker.ImagePicker;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllResponse;
import com.zenvolio.core.network.restful.api.request.account.RoleFriend;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseLoginUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpellUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理登录逻辑
 */
public class LoginUtil extends BaseLoginUtils {
    /**
     * Only the value 2 changes behaviour: startMainActivity then removes every activity except the
     * top one.
     */
    private int fromType;
    private SuperActivity activity;
    /**
     * The parsed login reply, shared by executeResponse, the profile task and startMainActivity.
     * It stays null until parserResponse runs.
     */
    private RegisterV2LoginResponse response;
    /**
     * Interest id of the role chosen in the profile task. The contacts task later uses it to look
     * up the current role id, so it must be set before getContacts runs.
     */
    private long bindIid;
    /**
     * Both tasks are kept only so that onDestroy can cancel them.
     */
    private AsyncTask loginProfileTask;
    private AsyncTask getContactsTask;

    public LoginUtil(SuperActivity activity, int fromType) {
        this.activity = activity;
        this.fromType = fromType;
    }


    public void parserResponse(Object data, int roleType) {
        // Data that is not already a RegisterV2LoginResponse, such as a parsed map, is converted
        // by serialising it to JSON and reading it back as that class.
        if (!(data instanceof RegisterV2LoginResponse)) {
            response = MyGsonUtils.fromJson(MyGsonUtils.toJson(data), RegisterV2LoginResponse.class);
        } else {
            response = (RegisterV2LoginResponse) data;
        }
        // The logout flag is reset before either branch runs, so it is cleared even for an account
        // with no roles.
        SharedPreferencesUtils.put("logout", false);
        executeResponse(roleType);
    }

    private void executeResponse(int roleType) {
        // With no roles, only the access token is kept, and the role list, current role and
        // avatars are cleared. When roleType is above 0, role creation starts with the stored
        // login name. Otherwise the flow stops here with the progress dismissed.
        if (response.getRoles() == null || response.getRoles().size() == 0) {
            AppApplication.setAccessToken(response.getAccessToken());
            activity.dismissProgress();
            AppApplication.setUserRoleList(null);
            AppApplication.setCurrentUserRole(null);
            AppApplication.setAvatars(null);

            long companyInterestId = BaseUtils.getCompanyInterestId(activity);
            if (roleType > 0) {
                String name = SharedPreferencesUtils.getString("login_username", null);
                CreateRoleActivity.start(activity, roleType, companyInterestId, AppApplication.getUserId_2(), name);
            }
        } else {
            executeLoginProfileTask(roleType);
        }
    }

    /**
     * Roles with none for the company interest id are handled as an account with no roles.
     */
    private void executeLoginProfileTask(final int roleType) {
        // doInBackground returns null when a role matching the company interest id was found and
        // made current. It returns the reply's role list when none matched, and onPostExecute
        // branches on that.
        loginProfileTask = new AsyncTask<Object, Object, List<UserRole>>() {

            @Override
            protected List<UserRole> doInBackground(Object... params) {
                AppApplication.setAccessToken(response.getAccessToken());
                AppApplication.setUserRoleList(response.getRoles());
                AppApplication.setAvatars(response.getAvatars());
                UserRole userRole = null;
                for (UserRole ur : response.getRoles()) {
                    // The first role whose interest id equals the company interest id wins. Its
                    // avatar URL is saved only when non-empty, but the account record and nickname
                    // are updated either way.
                    if (ur.getInterestId() == BaseUtils.getCompanyInterestId(activity)) {
                        userRole = ur;
                        if (!TextUtils.isEmpty(userRole.getImgPath())) {
                            SharedPreferencesUtils.put("avatar_url", userRole.getImgPath());
                        }
                        String name = SharedPreferencesUtils.getString("login_username", null);
                        HAHandler.updateAccount(name, userRole.getImgPath());
                        SharedPreferencesUtils.put("login_nickname", userRole.getNickname());
                        break;
                    }
                }
                if (userRole == null) {
                    return response.getRoles();
                }
                bindIid = userRole.getInterestId();
                RemarkUtils.getAllRemarks(AppApplication.getUserId_2(),
                        AppApplication.getCurrentUserRole(bindIid).getId(), activity);
                activity.setBindIid(userRole.getInterestId());
                AppApplication.setCurrentUserRole(userRole);

                return null;
            }

            @Override
            protected void onPostExecute(List<UserRole> userRoles) {
                // The list returned here came from response.getRoles(). It is cleared, and
                // executeResponse runs again, which checks that same getter for an empty list.
                if (userRoles != null) {
                    userRoles.clear();
                    executeResponse(roleType);
                    return;
                }
                getContacts();
            }
        };

        BaseUtils.executeAsyncTask(loginProfileTask);
    }

    public void getContacts() {
        // Fetches the friend list with the stored access token. An empty list or a network error
        // skips the local contacts rebuild and goes straight to the main screen.
        FriendsAllParam friendsParam = new FriendsAllParam(
                AppApplication.getAccessToken());
        ApiRequest friendsRequest = new ApiRequest<>(
                friendsParam,
                new MyResponseListener<FriendsAllResponse>(activity, false) {
                    @Override
                    public void onResponse(FriendsAllResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            final List<RoleFriend> friendList = response.getFriends();
                            if (friendList == null || friendList.size() == 0) {
                                activity.dismissProgress();
                                showChooseTagDialog();
                                return;
                            }
                            executeGetContactsTask(friendList);
                        }
                    }
                },
                new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        showChooseTagDialog();
                    }
                });
        activity.executeRequest(friendsRequest, false);
    }

    private void executeGetContactsTask(final List<RoleFriend> friendList) {
        // Rebuilds the local contacts for the current role on a background thread. All rows for
        // that role id are deleted first, then each friend with a non-null role is saved, so the
        // table matches the latest list.
        getContactsTask = new AsyncTask() {
            @Override
            protected ArrayList<ImagePicker> doInBackground(Object... params) {
                List<Contact> contacts = new ArrayList<>();
                ContactHandler.getInstance().deleteAll(
                        AppApplication.getCurrentUserRole(bindIid).getId());
                for (RoleFriend roleFriend : friendList) {
                    UserRole user = roleFriend.getRole();
                    if (user == null)
                        continue;
                    Contact contact = new Contact();
                    contact.setAddtime(BaseUtils.opinionNullMold(roleFriend.getAddTime()));
                    contact.setSource(BaseUtils.opinionNullMold(roleFriend.getSource()));
                    contact.setId(BaseUtils.opinionNullMold(user.getId()));
                    contact.setImgPath(user.getImgPath());
                    contact.setBirthdate(BaseUtils.opinionNullMold(user.getBirthdate()));
                    if (user.getNickname() != null) {
                        contact.setNickename(user.getNickname());
                        // The index title is the first character of
                        // SpellUtils.converterToFirstSpell for the nickname, upper-cased, so a
                        // result starting with 'w' gives "W". Anything BaseUtils.isChar rejects
                        // becomes "#", and a friend without a nickname gets no title.
                        contact.setTitle(SpellUtils.converterToFirstSpell(
                                contact.getNickename()).toUpperCase().charAt(0) + "");
                        if (!BaseUtils.isChar(contact.getTitle())) {
                            contact.setTitle("#");
                        }
                    }
                    contact.setInterestId(BaseUtils.opinionNullMold(user.getInterestId()));
                    contact.setSex(BaseUtils.opinionNullMold(user.getSex()));
                    contact.setLevel(BaseUtils.opinionNullMold(user.getLevel()));
                    contact.setUserId(BaseUtils.opinionNullMold(user.getUid()));
                    contact.setMyRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                    contact.setLabel(user.getLabel());
                    contacts.add(contact);

                }
                ContactHandler.getInstance().saveContactList(contacts,
                        AppApplication.getCurrentUserRole(bindIid).getId());
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Runs only if the task was not cancelled, so navigation happens after the
                // contacts are saved.
                activity.dismissProgress();
                showChooseTagDialog();
            }
        };
        BaseUtils.executeAsyncTask(getContactsTask);
    }

    /**
     * Always opens the main screen, because startIndex is passed as true.
     */
    private void showChooseTagDialog() {
        startMainActivity(true);
    }

    private void startMainActivity(boolean startIndex) {
        // Marks the first login as done and returns RESULT_OK to whatever started this activity
        // before navigating.
        SharedPreferencesUtils.put("first_login", false);
        activity.setResult(Activity.RESULT_OK);
        if (fromType == 2)
            activity.removeAllActivitiesExceptTopOne();
        Intent intent;
        if (startIndex) {
            intent = new Intent(activity, IndexActivity.class);
            // bind_dialog is set only for a NewLoginActivity with a non-empty login name and a
            // reply whose mobile flag is true. A null flag counts as not set.
            if (activity instanceof NewLoginActivity && !TextUtils.isEmpty(((NewLoginActivity) activity).getLoginName()) && response != null && response.isMobileUser() != null && response.isMobileUser()) {
                intent.putExtra("bind_dialog", true);
            }
            activity.startActivity(intent);
        }
        if (activity instanceof NewLoginActivity && response != null) {
            String loginName = ((NewLoginActivity) activity).getLoginName();
            // An explicit false flag also opens PhoneLoginOrBindPhoneActivity with the login name
            // as phone, started after IndexActivity. A null flag opens no extra screen.
            if (response.isMobileUser() != null && !response.isMobileUser()) {
                intent = new Intent(activity, PhoneLoginOrBindPhoneActivity.class);
                intent.putExtra("phone", loginName);
                intent.putExtra("type", 100);
                activity.startActivity(intent);
            }
        }
        // The login activity finishes whichever screens were started.
        activity.finish();
    }

    /**
     * Guest login bypasses parserResponse, and its response parameter shadows the field.
     * startMainActivity therefore reads the field, which may still be null, and in that case adds
     * no bind extra or phone screen.
     */
    public void startGuestLogin(final RegisterV2LoginGuestResponse response, final boolean isStart) {
        SharedPreferencesUtils.put("discovery_show", response.getDiscoverType());
        AppApplication.setUserId(BaseUtils.opinionNullMold(response.getUid()));
        loginProfileTask = new AsyncTask<Object, Object, List<UserRole>>() {
            @Override
            protected List<UserRole> doInBackground(Object... params) {
                AppApplication.setAccessToken(response.getAccessToken());
                UserRole u = null;
                // With no roles in memory yet, the reply's roles are stored and the role whose id
                // equals lastUsedRole is chosen. Otherwise the role already current for the
                // company interest id is reused, and the reply's roles are not stored.
                if (AppApplication.getUserRoleList().size() == 0) {
                    AppApplication.setUserRoleList(response.getRoles());
                    AppApplication.setAvatars(response.getAvatars());
                    for (UserRole ur : response.getRoles()) {
                        if (ur.getId() == response.getLastUsedRole()) {
                            u = ur;
                            break;
                        }
                    }
                } else {
                    u = AppApplication.getCurrentUserRole(BaseUtils.getCompanyInterestId(AppApplication.getContext()));
                }
                if (u != null) {
                    AppApplication.setCurrentUserRole(u);
                    if (!TextUtils.isEmpty(u.getImgPath())) {
                        SharedPreferencesUtils.put("avatar_url", u.getImgPath());
                    }
                    String name = SharedPreferencesUtils.getString("login_username", null);
                    HAHandler.updateAccount(name, u.getImgPath());
                    SharedPreferencesUtils.put("login_nickname", u.getNickname());
                } else {
                    return response.getRoles();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<UserRole> list) {
                // null means a role was set, and the main screen opens only when isStart is true.
                // A non-null list means no role was found, and the activity just finishes.
                if (list == null) {
                    if (isStart)
                        startMainActivity(true);
                } else {
                    activity.finish();
                }
            }
        };
        BaseUtils.executeAsyncTask(loginProfileTask);

    }

    public void onDestroy() {
        // cancel(true) interrupts a running background step and prevents onPostExecute, so no
        // navigation follows a destroyed activity.
        if (loginProfileTask != null) {
            loginProfileTask.cancel(true);
        }
        if (getContactsTask != null) {
            getContactsTask.cancel(true);
        }
    }

}
