/*
 * Drives the emergency screen against a canned answer for its list request: every emergency number
 * from t1 and every word and its value from t2 must be shown. Tapping a number and then confirming
 * the dialog must start a call to that number. Each test starts its own server, and tearDown stops
 * it.
 */
package com.zenvolio.app.module.outdoors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvolio.app.module.outdoors.activity.SosActivity;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SosJobsTest {
    private OutdoorsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sosListsEmergencyNumbersAndWordsAndCallsAfterConfirming() throws Exception {
        // The t1 entry supplies the title and phone that are checked later, and the t2 entry
        // supplies a word and value that must both be visible.
        server = new OutdoorsServer("{\"/v1/sos/list\": {\"success\": true, \"t1\": [{\"title\": \"Mountain rescue\", \"phone\": \"12345\"}],"
                + " \"t2\": [{\"word\": \"Help\", \"value\": \"救命\"}]}}");
        server.launch();
        SosActivity sos = Robolectric.buildActivity(SosActivity.class).setup().get();
        server.await("/v1/sos/list", 1);
        List<String> texts = ProgramStart.visibleTexts(sos.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Mountain rescue") && texts.contains("Help") && texts.contains("救命"));

        // Tapping the number only opens a dialog; the call starts after the dialog's confirm
        // button, found by its text, is clicked.
        ProgramStart.click(sos.getWindow().getDecorView(), "Mountain rescue");
        ProgramStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The started intent must carry ACTION_CALL and a tel: URI built from the listed phone
        // 12345.
        Intent call = shadowOf(sos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12345", call.getDataString());
    }
}
