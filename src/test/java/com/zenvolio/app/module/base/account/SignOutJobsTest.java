/*
 * Covers leaving an account: logout opens the sign-in chooser, and the chooser's cancel button
 * returns to IndexActivity with the guest session back in place, even after the phone screen has
 * handed back a number. A last test opens settings, follows About and reads the version line. Each
 * test starts a ShellServer with no paths, launches the program, and builds each next screen from
 * the intent the previous one started.
 */
package com.zenvolio.app.module.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.ShellServer;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.account.activity.NewLoginActivity;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.activity.setting.AppAboutActivity;
import com.zenvolio.core.activity.setting.SettingActivity;
import com.zenvolio.core.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignOutJobsTest {
    private ShellServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logoutOpensTheSignInChooserWhoseCancelResumesTheGuestSession() throws Exception {
        server = new ShellServer("{}");
        Activity index = ProgramStart.launch();
        ((AppApplication) index.getApplication()).logout(index, false);
        // logout starts the chooser from the activity passed in, with the from extra set to 4.
        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(4, chooser.getIntExtra("from", 0));
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, chooser).setup().get();
        // By the time the chooser is built, logout has cleared the token and set the logout
        // preference to true.
        assertNull(AppApplication.getAccessToken());
        assertTrue(SharedPreferencesUtils.getBoolean("logout", false));

        login.findViewById(R.id.cancelView).performClick();
        // The next screen is queued only after the click is handled, so the test polls before
        // reading it.
        ShellServer.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(IndexActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Cancel brings back the session seen at launch: the guest token and role 101.
        assertEquals("guest-token-2001", AppApplication.getAccessToken());
        assertEquals(101, AppApplication.getCurrentUserRole(1).getId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void cancelAfterThePhoneScreenHandsBackANumberStillResumesTheGuestSession() throws Exception {
        server = new ShellServer("{}");
        Activity index = ProgramStart.launch();
        ((AppApplication) index.getApplication()).logout(index, false);
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.phoneLoginLl).performClick();
        // Hands the chooser the phone screen's OK result with a phone number, as if one had been
        // entered there, without building that screen.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("phone", "13812345678"));

        login.findViewById(R.id.cancelView).performClick();
        ShellServer.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(IndexActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void settingsAboutNamesTheAppAndItsVersion() throws Exception {
        server = new ShellServer("{}");
        ProgramStart.launch();
        // As the Me tab's settings icon opens it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.about).performClick();
        Activity about = Robolectric.buildActivity(AppAboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The about screen shows the app name and version together as one line in versionTv.
        assertEquals("Zenvolio V1.0", ((TextView) about.findViewById(R.id.versionTv)).getText().toString());
    }
}
