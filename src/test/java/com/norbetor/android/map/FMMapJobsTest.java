/*
 * Robolectric tests of the indoor store map screen against a local REST server, which is started
 * before each test with a phone-login answer for uid 3001. One test opens the map screen directly
 * and searches its log for the failure report. It then checks that no location-polling request
 * reached the server, before or after the screen is gone. The other test signs in by phone code,
 * opens a web page and calls the page's JavaScript bridge to open the map, then checks the started
 * screen and its map id.
 */
package com.norbetor.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.norbetor.android.data.FMMapDataManager;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.ShellServer;
import com.zenvolio.app.module.MapMediaServer;
import com.zenvolio.app.module.base.account.activity.PhoneLoginOrBindPhoneActivity;
import com.zenvolio.app.module.store.activity.FMMapActivity;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.jsbridge.BridgeWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/** The indoor store map opens its map by id; without the map it fails cleanly and polls no locations. */
@RunWith(RobolectricTestRunner.class)
public class FMMapJobsTest {
    private MapMediaServer server;

    @Before
    public void start() throws Exception {
        // Only the code-login answer is added to the shared start answers; it gives role 301 on
        // interest 1 to the sign-in in the second test.
        server = new MapMediaServer("{\"/v1/registerV2/loginbycode\": {\"success\": true, \"uid\": 3001, \"loginName\": \"13812345678\","
                + " \"accessToken\": \"tok-3001\", \"roles\": [{\"id\": 301, \"uid\": 3001, \"interestId\": 1, \"interest\": {\"iid\": 1}}]}}").start();
        ProgramStart.launch();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aMapThatCanNotBeHadFailsToOpenAndTheScreenClosesCleanly() throws Exception {
        // Cleared so that only this test's messages are searched.
        ShadowLog.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FMMapActivity.class)
                .putExtra("titleName", "Mall").putExtra("MapId", "1001").putExtra("MapName", "2001");
        // setup() runs create, start and resume, so the map's loading has begun before settle lets
        // its background answer arrive.
        ActivityController<FMMapActivity> controller = Robolectric.buildActivity(FMMapActivity.class, intent).setup();
        MapMediaServer.settle();
        // No map server here: the download answers 100, and the screen hears of it with the map's path.
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FMMapActivity")) {
            // The expected path comes from FMMapDataManager itself, so the check holds wherever
            // that class stores map 1001.
            reported |= item.msg.equals("onMapInitFailure: " + FMMapDataManager.getFMMapFilePath("1001"));
        }
        assertTrue(reported);
        controller.pause().stop().destroy();
        // await returns "" only after polling the request log for about 5 s, so this check keeps
        // the test running that long. Any getLocationV2 request in the log fails it, even one sent
        // before destroy.
        assertEquals("", server.await("/v1/lbs/getLocationV2"));
    }

    @Test
    public void aSignedInUsersStorePageOpensTheIndoorMapByItsRoute() throws Exception {
        PhoneLoginOrBindPhoneActivity login = Robolectric.buildActivity(PhoneLoginOrBindPhoneActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("13812345678");
        ((EditText) login.findViewById(R.id.verifyEdt)).setText("4321");
        login.findViewById(R.id.btn_bind).performClick();
        // Sign-in goes through the server, so the looper runs until the login screen has started
        // its next screen.
        ShellServer.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Only this start is checked for; the main screen itself is never built.
        shadowOf(login).getNextStartedActivity(); // the main screen, once signed in
        H5Activity page = Robolectric.buildActivity(H5Activity.class, new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
                .putExtra("url", "http://h5.example/store")).setup().get();
        // The bridge object is fetched from the shadow under the name AndroidBridge, the name a
        // page script would use.
        Object bridge = shadowOf((BridgeWebView) page.findViewById(R.id.webView)).getJavascriptInterface("AndroidBridge");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        // setAccessible lets the reflective call go through even when the interface's class is not
        // public.
        send.setAccessible(true);
        // Calls send as a page script would, with the action name and a JSON payload naming the
        // store, map id and map name.
        send.invoke(bridge, "openIndoorMap", "{\"storeName\": \"Mall\", \"mapId\": \"1001\", \"mapName\": \"2001\"}", "");
        Application app = RuntimeEnvironment.getApplication();
        // The map screen's start is looked for on the application, so it is expected to be started
        // through the application context rather than through the page.
        ShellServer.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FMMapActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("MapId"));
    }
}
