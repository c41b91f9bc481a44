/*
 * Drives the forgot-password and feedback screens against a RestStandIn whose answers each test
 * writes to a temporary file, then checks both the screen's reaction and the request log. Every
 * test must call serve first, because tearDown stops rest without a null check. waitFor bridges
 * answers that arrive in real time and the paused main looper.
 */
package com.zenvolio.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenvolio.core.R;
import com.zenvolio.core.account.activity.ForgetPwdActivity;
import com.zenvolio.core.account.activity.ForgetPwdActivity2;
import com.zenvolio.core.activity.setting.SuggestSubmitActivity;
import com.zenvolio.standin.RestStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private RestStandIn rest;
    private File log;

    @After
    public void tearDown() {
        rest.stop();
    }

    /**
     * The JSON maps request paths to answers, and logged() reads the log file back.
     */
    private void serve(String responses) throws Exception {
        File file = tmp.newFile("responses.json");
        Files.write(file.toPath(), responses.getBytes(StandardCharsets.UTF_8));
        log = tmp.newFile("requests.log");
        rest = RestStandIn.start(file, log).useAsProxy();
    }

    @Test
    public void forgotPasswordSendsTheCodeThenOpensTheResetStep() throws Exception {
        serve("{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class).putExtra("from", 1);
        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.usernameEdt)).setText("13800000000");
        activity.findViewById(R.id.okBtn).performClick();
        // The code is sent on another thread, so the test waits until the screen starts an
        // activity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgetPwdActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("user_name"));
        // The whole log is the failure message; each request appears as its path, then " {", then
        // key=value fields.
        assertTrue(logged(), logged().contains("/v1/forgetV2/send_code {") && logged().contains("loginName=13800000000"));
    }

    @Test
    public void feedbackIsReportedAndKeptOnFailure() throws Exception {
        // The two answers for /v1/app/report are used in order: the first call fails with subMsg
        // "busy" and the second succeeds.
        serve("{\"/v1/app/report\": [{\"success\":false,\"subMsg\":\"busy\"}, {\"success\":true}]}");
        Activity activity = Robolectric.buildActivity(SuggestSubmitActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedbackEdt)).setText("more trails please");
        ((SuggestSubmitActivity) activity).onAppBarRightClick();
        // The failure's subMsg is shown as a toast.
        waitFor(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logged(), logged().contains("/v1/app/report {") && logged().contains("content=more trails please"));
        // A failed report leaves the screen open, so the same text can be sent again.
        assertFalse(activity.isFinishing());
        ((SuggestSubmitActivity) activity).onAppBarRightClick();
        // The second send gets the success answer and finishes the screen.
        waitFor(activity::isFinishing);
    }

    private String logged() {
        try {
            return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs up to 400 rounds of a 25 ms sleep plus 25 ms of main-looper time, about 10 s, and ends
     * early once the condition holds. For example, a condition that holds after round 3 returns
     * after about 75 ms, while one that never holds fails the final assert.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }
}
