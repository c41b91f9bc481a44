/*
 * Drives a shopkeeper sign-up screen: four input fields together gate the register button, and the
 * verify button requests a code and starts a 60-second countdown. Register sends the login name,
 * code, invite code and an AES-encrypted password. On success, the returned roles decide the next
 * step: no roles opens role creation, a usable last-used role loads the friend list into the local
 * contact store before opening the index screen, and a last-used role in status 2 leads to a
 * role-choice dialog. The countdown state in verifyWaitSeconds and countExec is shared with
 * onResume and onPause so it continues after the screen returns. The "from" extra decides where
 * the app-bar right button leads and whether other activities are cleared.
 */
package com.zenvolio.app.module.shopping.activity.signin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.account.activity.CreateRoleActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2CreateUserShopParam;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2CreateUserShopResponse;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2SendCodeParam;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2SendCodeResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.EditTextFilterUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.setting.HtmlActivity;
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
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpellUtils;
import com.zenvolio.core.util.UuidUtils;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 商家注册
 */

public class ShopKeeperRegisterActivity extends AppBarActivity {

  private EditText etUsername, etPassword, etVerify, etInviteCode;
  private TextView btnVerify;
  private Button btnRegister;
  /**
   * Seconds left before the verify button is re-enabled. getVerifyCode sets it to 60, each timer
   * tick decrements it on the UI thread, and onResume reads it to resume an interrupted countdown.
   */
  private int verifyWaitSeconds;
  /**
   * Single-thread scheduler for the countdown. It is shut down in onPause and when the count
   * reaches zero, so a fresh one is created in onResume and after a successful send, because a
   * shut-down executor accepts no new tasks.
   */
  private ScheduledExecutorService countExec;
  /**
   * Value of the "from" extra. 0 makes the app-bar button open the login screen, 1 and 3 make it
   * return to the caller, and 3 also sets isGuest and clears other activities after sign-up.
   */
  private int typeFrom;
  /**
   * Kept so onDestroy can cancel the role task and the contact-saving task if the screen goes away
   * first.
   */
  private AsyncTask loginProfileTask;
  private AsyncTask getContactsTask;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shop_keeper_register);
    initView();
    initIntent();
    initListener();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A new executor each time, because onPause shut the previous one down.
    countExec = Executors.newSingleThreadScheduledExecutor();
    // Resumes a countdown that onPause interrupted. The button is disabled again and stays
    // disabled until the timer reaches zero.
    if (verifyWaitSeconds > 1) {
      btnVerify.setEnabled(false);
      startVerifyTimer();
    }
  }

  private void initView() {
    btnRegister = (Button) findViewById(R.id.registerBtn);
    btnRegister.setOnClickListener(this);
    setAppBarTitle(getString(R.string.open_shop));
    setAppBarRightText(getString(R.string.shopkeeper_login));
    etInviteCode = (EditText) findViewById(R.id.invite_code);
    etUsername = (EditText) findViewById(R.id.usernameEdt);
    etPassword = (EditText) findViewById(R.id.passwordEdt);
    etVerify = (EditText) findViewById(R.id.verifyEdt);
    EditTextFilterUtils.setFilter(etPassword, " ");
    btnVerify = (TextView) findViewById(R.id.verify_btn);
  }

  private void initIntent() {
    typeFrom = getIntent().getIntExtra("from", 0);
    // From value 3 marks the guest flow.
    if (typeFrom == 3) {
      isGuest = true;
    }
    String userName = getIntent().getStringExtra("user_name");
    // Prefills only a name without "@", so a login name containing "@" passed by the caller is not
    // copied in. Register stays disabled because the other fields are still empty.
    if (!TextUtils.isEmpty(userName) && !userName.contains("@")) {
      etUsername.setText(userName);
      etUsername.setSelection(userName != null ? userName.length() : 0);
      btnRegister.setEnabled(false);
    }
  }

  private void initListener() {

    btnVerify.setOnClickListener(this);
    findViewById(R.id.usernameClearImg).setOnClickListener(this);
    findViewById(R.id.apply_invite_code).setOnClickListener(this);
    findViewById(R.id.agreement).setOnClickListener(this);

    // Starts disabled. Each of the four watchers below calls getEnableButtonStatus on every edit,
    // so the button always reflects all four fields at once, whichever one changed.
    btnRegister.setEnabled(false);
    etInviteCode.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (getEnableButtonStatus()) {
          btnRegister.setEnabled(true);
        } else {
          btnRegister.setEnabled(false);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    etUsername.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (getEnableButtonStatus()) {
          btnRegister.setEnabled(true);
        } else {
          btnRegister.setEnabled(false);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    etPassword.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (getEnableButtonStatus()) {
          btnRegister.setEnabled(true);
        } else {
          btnRegister.setEnabled(false);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    etVerify.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (getEnableButtonStatus()) {
          btnRegister.setEnabled(true);
        } else {
          btnRegister.setEnabled(false);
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

  /**
   * True only when the invite code has 6 to 8 characters, the username is exactly 11 digits, the
   * password has at least 6 characters and the code has exactly 4. Example: invite "ABC123",
   * username "13800000000", password "secret1", code "1234" gives true; a 9-character invite code
   * or a 12-digit username gives false.
   */
  private boolean getEnableButtonStatus() {
    String inviteCode = etInviteCode.getText().toString();
    String username = etUsername.getText().toString();
    String password = etPassword.getText().toString();
    String verify = etVerify.getText().toString();
    return !(inviteCode.length() < 6 || inviteCode.length() > 8) &&
        !(username.length() != 11 ||
            !username.matches("[0-9]+")) &&
        !(password.length() < 6) &&
        !(verify.length() != 4);
  }

  @Override
  public void onAppBarLeftClick() {
    super.onAppBarLeftClick();
  }

  @Override
  public void onAppBarRightClick() {
    // For typeFrom 0 the login screen opens and this screen stays. For 1 and 3 the screen finishes
    // back to the caller, passing the entered credentials as the result. Any other value does
    // nothing beyond super.
    super.onAppBarRightClick();
    switch (typeFrom) {
      case 0:
        Intent intent = new Intent(this, ShopKeeperLoginActivity.class);
        String loginName = etUsername.getText().toString();
        // Phone and password are forwarded only for an 11-character name, so the login screen
        // opens empty otherwise.
        if (!TextUtils.isEmpty(loginName) && loginName.length() == 11) {
          intent.putExtra("user_name", loginName);
          intent.putExtra("user_password", etPassword.getText().toString());
        }
        intent.putExtra("from", 1);
        // Request code 2 is matched in onActivityResult, so a successful login there also closes
        // this screen with RESULT_OK.
        startActivityForResult(intent, 2);
        return;
      case 1:
      case 3:
        break;
      default:
        return;
    }
    String userName = etUsername.getText().toString();
    // Result data is attached only for an 11-character name. The screen finishes either way.
    if (!TextUtils.isEmpty(userName) && userName.length() == 11) {
      Intent data = new Intent();
      data.putExtra("user_name", userName);
      data.putExtra("user_password", etPassword.getText().toString());
      setResult(RESULT_OK, data);
    }
    finish();

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.usernameClearImg:
        etUsername.getText().clear();
        break;
      case R.id.verify_btn:
        String userName = etUsername.getText().toString();
        // Same phone rule as getEnableButtonStatus, so a code is never requested for a number the
        // register button would reject.
        if (userName.length() != 11 || !userName.matches("[0-9]+")) {
          BaseUtils.showToast(ShopKeeperRegisterActivity.this,getString(R.string.input_right_phone));
          return;
        }
        getVerifyCode();
        break;
      case R.id.registerBtn:
        registerAndNextPage();
        break;
      case R.id.apply_invite_code:
        startActivity(new Intent(ShopKeeperRegisterActivity.this,ApplyInviteActivity.class));
        break;
      case R.id.agreement:
        Intent intent = new Intent(this, HtmlActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("title", getString(R.string.sample_app_role));
        startActivity(intent);
        break;
      default:
        super.onClick(v);
    }
  }

  /**
   * Builds the create-user-shop request from the four fields, with source 2 and type 2 fixed. The
   * password is not sent as typed but as the AES encryption of username + "&FINGER&" + password.
   * For example, username 13800000000 with password secret1 encrypts the text
   * "13800000000&FINGER&secret1", so the ciphertext depends on the login name too.
   */
  private void registerAndNextPage() {
    final String username = etUsername.getText().toString();
    final String verifycode = etVerify.getText().toString();
    final String password = etPassword.getText().toString();
    final String inviteCode = etInviteCode.getText().toString();
    RegisterV2CreateUserShopParam param = new RegisterV2CreateUserShopParam(AppApplication.getAccessToken());
    param.setApiDeviceInfo(BaseUtils.getDeviceInfo(1));
    param.setApiLoginName(username);
    param.setApiVerifyCode(verifycode);
    param.setApiSellerCode(inviteCode);
    param.setApiSource(2);
    String encryptedPassword = null;
    try {
      encryptedPassword = CommonAesUtils.encrypt(username + "&FINGER&" + password, "YOUR_AES_KEY_16B");
      param.setApiPassword(encryptedPassword);
    } catch (Exception e) {
      e.printStackTrace();
    }
    param.setApiType(2);
    param.setApiPassword(encryptedPassword);
    // The device UUID is sent as the registration device identifier.
    param.setApiRegistImei(new UuidUtils(this).getDeviceUuid().toString());
    ApiRequest request = new ApiRequest(param, new MyResponseListener<RegisterV2CreateUserShopResponse>(this) {
      @Override
      public void onResponse(final RegisterV2CreateUserShopResponse response) {
        super.onResponse(response);
        if (response.isSuccess()) {
          // On success, login state is stored before any role handling: the discovery flag, login
          // username, user id, bound phone and a saved account record stamped with the current
          // time.
          SharedPreferencesUtils.put("discovery_show",response.getDiscoverType());
          final String at = response.getAccessToken();
          SharedPreferencesUtils.put("login_username", username);
          AppApplication.setUserId(BaseUtils.opinionNullMold(response.getUid()));
          SharedPreferencesUtils.put("account_bind_phone", response.getLoginName());
          HAHandler.saveLoginAccount(username, System.currentTimeMillis(), password, "");
          // No roles means a brand-new account. The token is set and the role list, current role
          // and avatars are cleared, then role creation opens with the company interest id.
          if (response.getRoles() == null || response.getRoles().size() == 0) {
            AppApplication.setAccessToken(at);
            dismissProgress();
            AppApplication.setUserRoleList(null);
            AppApplication.setCurrentUserRole(null);
            AppApplication.setAvatars(null);
            if (typeFrom == 3) {
              // Guest flow: other activities are removed so back does not return to the guest
              // screens.
              removeAllActivitiesExceptTopOne();
            }
            long interestId = BaseUtils.getCompanyInterestId(ShopKeeperRegisterActivity.this);
            CreateRoleActivity.start(ShopKeeperRegisterActivity.this, 2, interestId,AppApplication.getUserId_2(),
                SharedPreferencesUtils.getString("login_username", null));
          } else {
            // With roles, the work runs in a background task. It looks for the role whose id
            // equals getLastUsedRole and stores that role's avatar and nickname. It returns the
            // whole list only when that role has status 2, and otherwise makes it current and
            // returns null. onPostExecute then either loads contacts (null) or asks the user to
            // choose a role (list).
            BaseUtils.executeAsyncTask(loginProfileTask = new AsyncTask<Object, Object, List<UserRole>>() {

              @Override
              protected List<UserRole> doInBackground(Object... params) {
                AppApplication.setAccessToken(at);
                AppApplication.setUserRoleList(response.getRoles());
                AppApplication.setAvatars(response.getAvatars());
                UserRole userRole = null;
                for (UserRole role : response.getRoles()) {
                  if (role.getId() == response.getLastUsedRole()) {
                    userRole = role;
                    SharedPreferencesUtils.put("avatar_url", role.getImgPath());
                    HAHandler.updateAccount(
                        SharedPreferencesUtils.getString("login_username", null),
                        role.getImgPath());
                    SharedPreferencesUtils.put("login_nickname", role.getNickname());
                    break;
                  }
                }
                // A null userRole (no id matched) is set as current and leads down the contacts
                // path too.
                if (userRole != null && userRole.getStatus() == 2) {
                  return response.getRoles();
                } else {
                  AppApplication.setCurrentUserRole(userRole);
                }
                return null;
              }

              @Override
              protected void onPostExecute(final List<UserRole> roles) {
                if (roles == null) {
                  getContacts();
                } else {
                  // The current role is cleared while the user chooses, so the status-2 role is
                  // not left selected.
                  AppApplication.setCurrentUserRole(null);
                  ListDialog dialog = null;
                  // One dialog item per role not in status 2. The dialog is created lazily, so it
                  // exists only when at least one such role remains. Choosing an item dismisses
                  // the dialog and switches role through changeRole.
                  for (final UserRole role : roles) {
                    if (role.getStatus() == 2) {
                      continue;
                    }
                    if (dialog == null) {
                      dialog = new ListDialog().create(ShopKeeperRegisterActivity.this);
                    }
                    final ListDialog finalDialog = dialog;
                    dialog.addItem(role.getNickname() + "（" + role.getInterestName() + "）",
                        new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                            finalDialog.dismiss();
                            changeRole(role);
                          }
                        });

                  }
                  if (dialog != null) {
                    dialog.setTitle(getString(R.string.frost_role_title));
                  } else {
                    final TextDialog dialog1 = new TextDialog().create(ShopKeeperRegisterActivity.this);
                    dialog1.setCanceledOnTouchOutside(false);
                    // Exactly one role gets the singular header. Otherwise the count is formatted
                    // into the header, e.g. 3 roles puts 3 into forst_role_num_title.
                    if (roles.size() == 1) {
                      dialog1.setHead(getString(R.string.select_frost_role_alert));
                    } else {
                      dialog1.setHead(String.format(getString(R.string.forst_role_num_title), roles.size()));
                    }
                    dialog1.setTitle(getString(R.string.invite_forst_role_title));
                    dialog1.addButton(getString(R.string.sure), new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                        dialog1.dismiss();
                        CreateRoleActivity.start(ShopKeeperRegisterActivity.this, 2,AppApplication.getUserId_2()
                            , SharedPreferencesUtils.getString("login_username", null));
                      }
                    });
                  }

                  // Progress is dismissed here for the dialog path. The contacts path dismisses it
                  // only after contacts are saved.
                  dismissProgress();
                }
              }
            });
          }
        } else {
          // Only the duplicate-login-name sub-code produces a toast. Other failures are only
          // logged with their error code and sub-message.
          if ("login_name_not_unique".equals(response.getSubCode())) {
            BaseUtils.showToast(ShopKeeperRegisterActivity.this,getString(R.string.exists_account));
          }
          LogUtils.e("mm", "code = " + response.getErrorCode() + " msg = " + response.getSubMsg());

        }
      }
    }, new MyResponseErrorListener(this) {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
      }
    });
    executeRequest(request);
  }

  /**
   * The wait is set to 60 and the button disabled before the request, so repeated taps cannot send
   * twice. A successful response starts the countdown on a new executor, while a failed response
   * or network error re-enables the button at once without starting a timer.
   */
  private void getVerifyCode() {
    verifyWaitSeconds = 60;
    btnVerify.setEnabled(false);
    final String userName = etUsername.getText().toString();
    RegisterV2SendCodeParam param = new RegisterV2SendCodeParam(AppApplication.getAccessToken());
    param.setApiLoginName(userName);
    param.setApiSource(2);
    ApiRequest request = new ApiRequest(param, new MyResponseListener<RegisterV2SendCodeResponse>(this) {
      @Override
      public void onResponse(RegisterV2SendCodeResponse response) {
        super.onResponse(response);
        if (response.isSuccess()) {
          // Fresh executor because the previous one may already be shut down by an earlier
          // countdown or by onPause.
          countExec = Executors.newSingleThreadScheduledExecutor();
          startVerifyTimer();
          BaseUtils.showToast(ShopKeeperRegisterActivity.this,"验证码获取成功");
        } else {
          btnVerify.setEnabled(true);
        }
      }
    }, new MyResponseErrorListener(this) {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        btnVerify.setEnabled(true);
      }
    });
    executeRequest(request);
  }

  /**
   * Ticks every 1000 ms, starting immediately. While time is left, each tick shows the remaining
   * seconds and decrements the count on the UI thread. At zero it shuts the executor down and
   * restores the button's text, colour and enabled state. Starting from 60, the label shows 60
   * down to 1 over 60 ticks, and the next tick re-enables the button.
   */
  private void startVerifyTimer() {
    btnVerify.setTextColor(getResources().getColor(R.color.menu_text));
    countExec.scheduleAtFixedRate(new Runnable() {
      @Override
      public void run() {
        if (verifyWaitSeconds > 0) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              btnVerify.setText(String.format(getString(R.string.resend_second) + "''", verifyWaitSeconds));
              verifyWaitSeconds--;
            }
          });
        } else {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              countExec.shutdown();
              btnVerify.setText(getString(R.string.resend));
              btnVerify.setTextColor(getResources().getColor(R.color.new_black));
              btnVerify.setEnabled(true);
            }
          });
        }
      }
    }, 0, 1000, TimeUnit.MILLISECONDS);
  }

  /**
   * Fetches all friends for the signed-in account, replaces the stored contacts of the current
   * role with them, then opens the index screen. A missing or empty friend list goes straight to
   * the index screen without touching the contact store.
   */
  public void getContacts() {

      executeRequest(new ApiRequest(new FriendsAllParam(AppApplication.getAccessToken())
          ,new MyResponseListener<FriendsAllResponse>(this,false){
        @Override
        public void onResponse(FriendsAllResponse response) {
          super.onResponse(response);
          if(response.isSuccess()){
            final List<Contact> contacts = new ArrayList<>();
            final List<RoleFriend> friends = response.getFriends();
            if(friends==null||friends.size()==0){
              dismissProgress();
              toMainActivity();
              return;
            }
            // Database work runs off the main thread: all contacts stored for the current role are
            // deleted, each friend is converted, and the new list is saved under that same role
            // id.
            BaseUtils.executeAsyncTask(getContactsTask = new AsyncTask<Object, Object, Object>() {

              @Override
              protected ArrayList<ImagePicker> doInBackground(Object... voids) {
                ContactHandler.getInstance().deleteAll(
                    AppApplication.getCurrentUserRole(bindIid).getId());
                for (RoleFriend role : friends) {
                  Contact contact = new Contact();
                  // Zero or null server values are skipped, so Contact keeps its own defaults for
                  // fields the server left empty.
                  if (0L != role.getAddTime()) {
                    contact.setAddtime(role.getAddTime());
                  }
                  if (role.getSource() != 0) {
                    contact.setSource(role.getSource());
                  }
                  UserRole userRole = role.getRole();
                  // A friend without a role ends the background work at once.
                  if (userRole == null) {
                    return null;
                  }
                  contact.setId(userRole.getId());
                  if (userRole.getImgPath() != null) {
                    contact.setImgPath(userRole.getImgPath());
                  }
                  if (0L != userRole.getBirthdate()) {
                    contact.setBirthdate(userRole.getBirthdate());
                  }
                  if (userRole.getNickname() != null) {
                    contact.setNickename(userRole.getNickname());
                    // The title is the first character of SpellUtils' conversion of the nickname,
                    // upper-cased; for example a conversion starting with "z" gives "Z". A title
                    // that BaseUtils.isChar rejects becomes "#".
                    contact.setTitle("" + SpellUtils.converterToFirstSpell(contact.getNickename())
                        .toUpperCase().charAt(0));
                    if (!BaseUtils.isChar(contact.getTitle())) {
                      contact.setTitle("#");
                    }
                  }
                  if (0L != userRole.getInterestId()) {
                    contact.setInterestId(userRole.getInterestId());
                  }
                  if (userRole.getSex() != 0) {
                    contact.setSex(userRole.getSex());
                  }
                  if (userRole.getLevel() != 0) {
                    contact.setLevel(userRole.getLevel());
                  }
                  if (0L != userRole.getUid()) {
                    contact.setUserId(userRole.getUid());
                  }
                  // Each contact records which of the user's roles it belongs to, matching the
                  // role id used for deleteAll and saveContactList.
                  contact.setMyRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                  contact.setLabel(userRole.getLabel());
                  contacts.add(contact);
                }
                ContactHandler.getInstance().saveContactList(contacts,
                    AppApplication.getCurrentUserRole(bindIid).getId());
                return null;
              }

              @Override
              protected void onPostExecute(Object o) {
                // Runs after saving, so the index screen opens with the new contact list already
                // stored.
                dismissProgress();
                toMainActivity();
              }
            });
          }
        }
      },new MyResponseErrorListener(this){
        @Override
        public void onErrorResponse(VolleyError volleyError) {
          super.onErrorResponse(volleyError);
        }
      }),false);
  }

  /**
   * Makes the chosen role current and stores its avatar and nickname, the same way the background
   * task does for the last-used role. It then loads contacts for that role, which leads to the
   * index screen.
   */
  private void changeRole(UserRole role) {
    SharedPreferencesUtils.put("avatar_url", role.getImgPath());
    AppApplication.setCurrentUserRole(role);
    HAHandler.updateAccount(SharedPreferencesUtils.getString("login_username", null),
        role.getImgPath());
    SharedPreferencesUtils.put("login_nickname", role.getNickname());
    getContacts();
  }

  private void toMainActivity() {
    // Marks first login as done and sets RESULT_OK for the caller before finishing. In the guest
    // flow the other activities are removed first.
    SharedPreferencesUtils.put("first_login", false);
    setResult(RESULT_OK);
    if (typeFrom == 3) {
      removeAllActivitiesExceptTopOne();
    }
    startActivity(new Intent(this, IndexActivity.class));
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 2, the login screen opened from the app bar, is handled. A successful
    // login there closes this screen with RESULT_OK as well.
    if (requestCode == 2 && resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops the countdown while hidden. verifyWaitSeconds keeps its remaining value, so onResume
    // can restart the timer from there.
    if (countExec != null) {
      countExec.shutdown();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels pending background tasks so their onPostExecute does not open dialogs or screens
    // from a destroyed activity.
    if (loginProfileTask != null) {
      loginProfileTask.cancel(true);
    }
    if (getContactsTask != null) {
      getContactsTask.cancel(true);
    }
  }
}
