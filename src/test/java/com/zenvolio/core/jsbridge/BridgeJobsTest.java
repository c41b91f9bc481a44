/*
 * Drives InformationDetailActivity's BridgeWebView without a real page. The first test takes the
 * JavaScript interface registered under AndroidBridge from Robolectric's WebView shadow and calls
 * its send method by reflection as page script would, with a handler name, a JSON payload and a
 * callback id. Answers are read as the last javascript: URL the view loaded, and outgoing REST
 * calls as lines in the RestStandIn request log. The second test hands a link straight to the
 * view's WebViewClient and checks which screen starts.
 */
package com.zenvolio.core.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.R;
import com.zenvolio.core.information.activity.InformationDetailActivity;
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

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The news page's web bridge: the page calls the screen's handlers, and the screen answers the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private RestStandIn rest;

    @After
    public void tearDown() {
        rest.stop();
    }

    @Test
    public void pageCallsTheScreensHandlersAndGetsItsCallback() throws Exception {
        File log = tmp.newFile("requests.log");
        // The proxy with canned answers is set before launch, so every request the screen makes is
        // logged.
        rest = RestStandIn.start(new File("src/test/resources/start/responses.json"), log).useAsProxy();
        ProgramStart.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class)
                .putExtra("information_id", "12");
        InformationDetailActivity activity = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        BridgeWebView web = activity.findViewById(R.id.webView);
        Object page = shadowOf(web).getJavascriptInterface("AndroidBridge");
        // The three strings are the handler name, its JSON data and the callback id; setAccessible
        // lets the call work even when the interface's class is not public.
        Method send = page.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);

        // An empty callback id asks for no answer; the handler sets the title bar from the
        // payload's title, which is visible after one short looper step.
        send.invoke(page, "getH5Info", "{\"title\":\"Spring hike\",\"desc\":\"d\"}", "");
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        assertEquals("Spring hike", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());

        // h5Collect with callback id cb_7 sends the collect request and then answers the page
        // through the bridge.
        send.invoke(page, "h5Collect", "", "cb_7");
        String answer = "";
        // Polls up to 400 turns until the last loaded URL carries the callback id; String.valueOf
        // turns a null URL into "null", so contains never sees null.
        for (int i = 0; i < 400 && !answer.contains("cb_7"); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            answer = String.valueOf(shadowOf(web).getLastLoadedUrl());
        }
        // The answer is a javascript: call to _fromNative with a JSON message whose responseId
        // echoes cb_7.
        assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._fromNative({") && answer.contains("\"responseId\":\"cb_7\""));
        String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The collect request carries the title set by the earlier getH5Info call, so the two
        // calls must run in this order.
        assertTrue(logged, logged.contains("/v1/collect/add {") && logged.contains("Spring hike"));
    }

    @Test
    public void aLinkToAnEventOpensTheEvent() throws Exception {
        rest = RestStandIn.start(new File("src/test/resources/start/responses.json"), tmp.newFile("requests.log")).useAsProxy();
        ProgramStart.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class)
                .putExtra("information_id", "12");
        InformationDetailActivity activity = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        BridgeWebView web = activity.findViewById(R.id.webView);
        // Returning true means the view does not load the link itself; the screen handles the
        // event detail link instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.zenvolio.example/app/act/detail/88?from=news"));
        Intent event = shadowOf(activity).getNextStartedActivity();
        // The number after detail/ in the link's path becomes the event's id extra, 88.
        assertEquals(EventInfoActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(88L, event.getLongExtra("id", 0));
    }
}
