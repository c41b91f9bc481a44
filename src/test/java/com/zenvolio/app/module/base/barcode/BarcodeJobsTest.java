/*
 * Checks where the scanner sends a scanned QR text. scan builds BarcodeCaptureActivity, reads its
 * private callback field by reflection, feeds it a QR_CODE result with the text, and returns the
 * intent the activity then started. A download link whose info names this app's scheme with type 4
 * opens the member view with the ids from data. The same link naming another scheme opens the web
 * page with the full text.
 */
package com.zenvolio.app.module.base.barcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.zenvolio.app.module.base.integral.activity.ScanVipInfoActivity;
import com.zenvolio.app.module.shopping.CommerceServer;
import com.zenvolio.core.activity.H5Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BarcodeJobsTest {

    /**
     * Each scanned text is this prefix followed by a JSON info object.
     */
    private static final String DOWN = "http://www.app-download.example/down.html?t=1&info=";
    private CommerceServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent scan(String text) {
        BarcodeCaptureActivity capture = Robolectric.buildActivity(BarcodeCaptureActivity.class, new Intent()).setup().get();
        BarcodeCallback callback = ReflectionHelpers.getField(capture, "callback");
        // The result carries only the text and the QR_CODE format, with null raw bytes, points and
        // image.
        callback.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        return shadowOf(capture).getNextStartedActivity();
    }

    @Test
    public void vipCodeOfThisAppOpensMemberViewAndForeignCodeOpensWebPage() throws Exception {
        server = CommerceServer.start("{}", 0);
        Intent vip = scan(DOWN + "{\"schemeName\":\"com.zenvolio.app-1\",\"type\":4,\"data\":{\"iid\":1,\"rid\":102,\"timestamp\":5}}");
        assertEquals(ScanVipInfoActivity.class.getName(), vip.getComponent().getClassName());
        // The keys of data become extras: iid becomes intrest_id, rid becomes role_id and
        // timestamp becomes extra_time.
        assertEquals(1L, vip.getLongExtra("intrest_id", 0));
        assertEquals(102L, vip.getLongExtra("role_id", 0));
        assertEquals(5L, vip.getLongExtra("extra_time", 0));

        String foreign = DOWN + "{\"schemeName\":\"com.other.app-9\",\"type\":4,\"data\":{\"iid\":1,\"rid\":102,\"timestamp\":5}}";
        Intent web = scan(foreign);
        assertEquals(H5Activity.class.getName(), web.getComponent().getClassName());
        // The url extra is the whole scanned text, prefix included.
        assertEquals(foreign, web.getStringExtra("url"));
    }
}
