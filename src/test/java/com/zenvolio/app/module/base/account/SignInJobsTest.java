/*
 * Walks the sign-in paths under Robolectric against a ShellServer: phone code login, a refused
 * code request, role creation, password login for an account lacking a role of this interest, and
 * buyer registration. Each step builds the next activity from the intent its predecessor started,
 * since Robolectric only records started intents. Success is judged by request parameters, toasts,
 * the intent started last, and the token and current role read from AppApplication. A second
 * ProgramStart.launch must find that token and role again.
 */
package com.zenvolio.app.module.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.ShellServer;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.app.module.base.account.activity.CreateRoleActivity;
import com.zenvolio.app.module.base.account.activity.NewLoginActivity;
import com.zenvolio.app.module.base.account.activity.PhoneLoginOrBindPhoneActivity;
import com.zenvolio.app.module.shopping.activity.signin.BuyerLoginActivity;
import com.zenvolio.app.module.shopping.activity.signin.BuyerRegisterActivity;
import com.zenvolio.app.module.shopping.activity.signin.GuideViewActivity;
import com.zenvolio.app.module.shopping.activity.signin.ShopKeeperLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    private static final String LOGIN = "/v1/registerV2/loginbycode";
    private ShellServer server;

    @After
    public void tearDown() {
        // Each test builds its own server, so each one is stopped after its test.
        server.stop();
    }

    @Test
    public void phoneCodeLoginSendsTheCodeShowsAFailureThenStoresTheSessionWhichTheNextStartKeeps() throws Exception {
        // The login path maps to a list of two answers, a refusal with a message and then a
        // success with role 301 of interest 1, which the first and second login clicks below
        // receive in turn.
        server = new ShellServer("{\"" + LOGIN + "\": [{\"success\": false, \"errorCode\": \"4\", \"subMsg\": \"验证码错误\"},"
                + " {\"success\": true, \"uid\": 3001, \"loginName\": \"13812345678\", \"accessToken\": \"tok-3001\", \"roles\": ["
                + "{\"id\": 301, \"uid\": 3001, \"interestId\": 1, \"nickname\": \"Ann\", \"interest\": {\"iid\": 1, \"menuInfo\": []}}],"
                + " \"avatars\": []}], \"/v1/friends/all\": {\"success\": true, \"friends\": []}}");
        // Logging out from the started program makes it start the sign-in chooser, whose intent is
        // picked up next.
        Activity guest = ProgramStart.launch();
        ((AppApplication) guest.getApplication()).logout(guest, false);
        NewLoginActivity chooser = Robolectric.buildActivity(NewLoginActivity.class, shadowOf(guest).getNextStartedActivity()).setup().get();
        chooser.findViewById(R.id.phoneLoginLl).performClick();
        PhoneLoginOrBindPhoneActivity login = Robolectric.buildActivity(PhoneLoginOrBindPhoneActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("13812345678");
        login.findViewById(R.id.verify_btn).performClick();
        assertTrue(server.await("/v1/login/sendCode", 1).contains("loginName=13812345678"));
        assertEquals("验证码已经发送到您的手机\n请查收", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.verifyEdt)).setText("4321");
        login.findViewById(R.id.btn_bind).performClick();
        String sent = server.await(LOGIN, 1);
        assertTrue(sent, sent.contains("verifyCode=4321") && sent.contains("loginName=13812345678"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The refused login must leave no token stored.
        assertNull(AppApplication.getAccessToken());

        // The same click again gets the second, successful answer.
        login.findViewById(R.id.btn_bind).performClick();
        server.await(LOGIN, 2);
        // The answer is handled asynchronously; peek waits without consuming the intent, which
        // getNextStartedActivity then takes.
        ShellServer.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("tok-3001", AppApplication.getAccessToken());
        // getCurrentUserRole(1) gives the role for interest 1, here 301 from the answer's roles
        // list.
        assertEquals(301, AppApplication.getCurrentUserRole(1).getId());
        assertTrue(login.isFinishing());

        // A fresh start must go straight to IndexActivity with the same token and role, so the
        // stored session is what the next start keeps.
        assertEquals(IndexActivity.class, ProgramStart.launch().getClass());
        assertEquals("tok-3001", AppApplication.getAccessToken());
        assertEquals(301, AppApplication.getCurrentUserRole(1).getId());
    }

    @Test
    public void aRefusedCodeRequestLetsTheCodeBeAskedForAgain() throws Exception {
        server = new ShellServer("{\"/v1/login/sendCode\": {\"success\": false, \"errorCode\": \"5\", \"msg\": \"发送失败\","
                + " \"subMsg\": \"发送失败\"}}");
        ProgramStart.launch();
        PhoneLoginOrBindPhoneActivity login = Robolectric.buildActivity(PhoneLoginOrBindPhoneActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("13812345678");
        login.findViewById(R.id.verify_btn).performClick();
        server.await("/v1/login/sendCode", 1);
        // The button is expected to become clickable again once the refusal is handled, so another
        // code can be asked for; until polls for that.
        ShellServer.until(() -> login.findViewById(R.id.verify_btn).isClickable());
        assertTrue(login.findViewById(R.id.verify_btn).isClickable());
    }

    @Test
    public void createRoleRefusesSpecialCharactersThenSendsTheRoleAndMakesItCurrent() throws Exception {
        server = new ShellServer("{\"/v1/rolesV2/create\": {\"success\": true, \"rolesList\": [{\"id\": 401, \"uid\": 3001,"
                + " \"interestId\": 1, \"nickname\": \"Ann\", \"interest\": {\"iid\": 1, \"menuInfo\": []}}], \"avatars\": []}}");
        // A bare activity serves as the caller that CreateRoleActivity.start launches from.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The create request below is expected to carry uid=3001 and interestIds=1 from these
        // arguments.
        CreateRoleActivity.start(caller, 1L, 3001L, "13812345678");
        CreateRoleActivity create = Robolectric.buildActivity(CreateRoleActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Both role-creation paths give the avatar view a picked image file before pressing OK.
        ProgramStart.pickImage(create, R.id.avatarImg, File.createTempFile("avatar", ".png"));
        EditText nickname = create.findViewById(R.id.nicknameEdt);
        // The '#' counts as a special character, so the first OK only shows the refusal toast.
        nickname.setText("Ann#1");
        create.findViewById(R.id.okBtn).performClick();
        assertEquals("昵称含有特殊字符", ShadowToast.getTextOfLatestToast());
        nickname.setText("Ann");
        ((RadioButton) create.findViewById(R.id.womanRdt)).setChecked(true);
        // With the plain nickname and the woman button checked, OK sends the create request.
        create.findViewById(R.id.okBtn).performClick();
        String sent = server.await("/v1/rolesV2/create", 1);
        // The woman button is expected to be sent as sex=2.
        assertTrue(sent, sent.contains("uid=3001") && sent.contains("nickname=Ann") && sent.contains("sex=2")
                && sent.contains("interestIds=1"));
        ShellServer.until(() -> shadowOf(create).peekNextStartedActivity() != null);
        assertEquals(IndexActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // The role from rolesList, 401, becomes the current one for interest 1.
        assertEquals(401, AppApplication.getCurrentUserRole(1).getId());
    }

    @Test
    public void anAccountWithRolesOnlyOfAnotherInterestIsAskedToCreateARoleOfThisOne() throws Exception {
        // The only role has interestId 2, so for interest 1 the program is expected to send the
        // user to role creation.
        server = new ShellServer("{\"/v1/registerV2/login\": {\"success\": true, \"uid\": 6001, \"accessToken\": \"tok-6001\","
                + " \"roles\": [{\"id\": 601, \"uid\": 6001, \"interestId\": 2, \"nickname\": \"Ann\", \"interest\": {\"iid\": 2,"
                + " \"menuInfo\": []}}], \"avatars\": []}}");
        ProgramStart.launch();
        ShopKeeperLoginActivity keeper = Robolectric.buildActivity(ShopKeeperLoginActivity.class).setup().get();
        ((EditText) keeper.findViewById(R.id.usernameEdt)).setText("13812345678");
        ((EditText) keeper.findViewById(R.id.passwordEdt)).setText("secret6");
        keeper.findViewById(R.id.loginBtn).performClick();
        server.await("/v1/registerV2/login", 1);
        ShellServer.until(() -> shadowOf(keeper).peekNextStartedActivity() != null);
        Intent create = shadowOf(keeper).getNextStartedActivity();
        assertEquals(CreateRoleActivity.class.getName(), create.getComponent().getClassName());
        // getLongExtra defaults to 0, so a missing extra fails; the interest asked for is 1, not
        // the role's 2.
        assertEquals(1, create.getLongExtra("extra_interest_id", 0));
        // The token is kept even though no role of this interest exists yet.
        assertEquals("tok-6001", AppApplication.getAccessToken());
    }

    @Test
    public void anAccountRegisteredFromTheBuyersSignInIsTheOneTheNextStartOpens() throws Exception {
        // Registration answers with token rather than accessToken, and the later start is still
        // expected to use tok-5001.
        server = new ShellServer("{\"/v1/registerV2/create_user\": {\"success\": true, \"uid\": 5001, \"token\": \"tok-5001\"},"
                + " \"/v1/rolesV2/create\": {\"success\": true, \"rolesList\": [{\"id\": 501, \"uid\": 5001, \"interestId\": 1,"
                + " \"nickname\": \"Ann\", \"interest\": {\"iid\": 1, \"menuInfo\": []}}], \"avatars\": []}}");
        ProgramStart.launch();
        // OpenStoreActivity's 开店成功 dialog opens the shop-keeper sign-in; its back opens the guide.
        ShopKeeperLoginActivity keeper = Robolectric.buildActivity(ShopKeeperLoginActivity.class).setup().get();
        // Each click below starts the next screen in turn: guide, buyer sign-in, registration,
        // then role creation.
        keeper.onAppBarLeftClick();
        Activity guide = Robolectric.buildActivity(GuideViewActivity.class, shadowOf(keeper).getNextStartedActivity()).setup().get();
        guide.findViewById(R.id.buyer_btn).performClick();
        Activity login = Robolectric.buildActivity(BuyerLoginActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.registerTv).performClick();
        Activity register = Robolectric.buildActivity(BuyerRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.passwordEdt)).setText("secret6");
        ((EditText) register.findViewById(R.id.verifyEdt)).setText("1234");
        ((EditText) register.findViewById(R.id.usernameEdt)).setText("13812345678");
        register.findViewById(R.id.registerBtn).performClick();
        server.await("/v1/registerV2/create_user", 1);
        // A successful registration starts role creation, built here from that intent.
        CreateRoleActivity create = Robolectric.buildActivity(CreateRoleActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        ProgramStart.pickImage(create, R.id.avatarImg, File.createTempFile("avatar", ".png"));
        ((EditText) create.findViewById(R.id.nicknameEdt)).setText("Ann");
        create.findViewById(R.id.okBtn).performClick();
        server.await("/v1/rolesV2/create", 1);
        ShellServer.until(() -> shadowOf(create).peekNextStartedActivity() != null);
        assertEquals(IndexActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        // The token from registration and role 501 from role creation must both be there on the
        // next start.
        assertEquals(IndexActivity.class, ProgramStart.launch().getClass());
        assertEquals("tok-5001", AppApplication.getAccessToken());
        assertEquals(501, AppApplication.getCurrentUserRole(1).getId());
    }
}
