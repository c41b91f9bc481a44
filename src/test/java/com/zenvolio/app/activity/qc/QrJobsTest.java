/*
 * Robolectric tests of the QR code flow. In the first, a role's own code is drawn, decoded with
 * ZXing and fed to the scan handler as if the camera had read it. In the second, a scanned role
 * card's action joins the role's interest and applies for friendship. In the third, a code from
 * another scheme opens as a web page. Each test starts its own ShellServer with the answers it
 * needs, and tearDown stops it.
 */
package com.zenvolio.app.activity.qc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.ShellServer;
import com.zenvolio.app.module.base.barcode.BarcodeCaptureActivity;
import com.zenvolio.app.module.base.barcode.ProtocolAnalysis;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.activity.H5Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QrJobsTest {
    /**
     * The role-scan path, used both as an added answer and as the request awaited.
     */
    private static final String SCAN = "/v1/users/role/scan/id";
    private ShellServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myQrCodeScannedOpensTheRolesCard() throws Exception {
        // The answer gives role 101 the name that the card must show.
        server = new ShellServer("{\"" + SCAN + "\": {\"success\": true, \"roleScanInfo\": {\"id\": 101, \"nickname\": \"Trail Ann\","
                + " \"friendType\": 1, \"interestId\": 1}}}");
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), QcImageActivity.class)
                .putExtra("user_name", "Trail Ann").putExtra("extra_interest_name", "Outdoors").putExtra("role_id", 101L).putExtra("extra_interest_id", 1L);
        QcImageActivity qc = Robolectric.buildActivity(QcImageActivity.class, mine).setup().get();
        // The code is read back from the ImageView's bitmap, so the check covers the drawn image
        // itself.
        Bitmap code = ((BitmapDrawable) ((ImageView) qc.findViewById(R.id.scan_image)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource takes.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // decode throws when no readable QR code is found, which fails the test before any scan
        // handling.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();

        BarcodeCaptureActivity capture = Robolectric.buildActivity(BarcodeCaptureActivity.class).setup().get();
        // The capture activity serves as both arguments of ProtocolAnalysis, and onScanSuccess
        // gets the decoded text as a camera scan would.
        new ProtocolAnalysis(capture, capture).onScanSuccess(text);
        // await(SCAN, 1) gives the rest of the first scan request line, which must carry role 101.
        assertTrue(server.await(SCAN, 1).contains("rid=101"));
        ShellServer.until(() -> shadowOf(capture).peekNextStartedActivity() != null);
        Intent card = shadowOf(capture).getNextStartedActivity();
        assertEquals(ScanRoleInfoActivity.class.getName(), card.getComponent().getClassName());
        ScanRoleInfoActivity info = Robolectric.buildActivity(ScanRoleInfoActivity.class, card).setup().get();
        assertEquals("Trail Ann", ((TextView) info.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void joiningTheScannedRolesInterestSendsTheFriendApplication() throws Exception {
        server = new ShellServer("{\"/v1/rolesV2/create\": {\"success\": true}}");
        ProgramStart.launch();
        // The card's data comes as a JSON extra: role 202 on interest 2, named Climbing.
        Intent card = new Intent(RuntimeEnvironment.getApplication(), ScanRoleInfoActivity.class).putExtra("extra_data",
                "{\"id\": 202, \"nickname\": \"Bo\", \"friendType\": 4, \"interestId\": 2, \"interestName\": \"Climbing\"}");
        ScanRoleInfoActivity info = Robolectric.buildActivity(ScanRoleInfoActivity.class, card).setup().get();
        info.findViewById(R.id.action).performClick();
        // Joining is expected to create a role on interest 2 and to apply to befriend role 202.
        // Each await reads the log on its own, so the order of the two requests is not checked.
        assertTrue(server.await("/v1/rolesV2/create", 1).contains("interestIds=2"));
        assertTrue(server.await("/v1/friends/apply", 1).contains("applyId=202"));
    }

    @Test
    public void aForeignCodeOpensAsAWebPage() throws Exception {
        server = new ShellServer("{}");
        BarcodeCaptureActivity capture = Robolectric.buildActivity(BarcodeCaptureActivity.class).setup().get();
        // A link whose info parameter names a scheme other than the app's.
        String foreign = "http://shop.example/item?info={\"schemeName\":\"com.other-9\",\"type\":2,\"data\":{\"rid\":5,\"iid\":9}}";
        new ProtocolAnalysis(capture, capture).onScanSuccess(foreign);
        // No wait precedes this read, so the web page must be started inside onScanSuccess.
        Intent web = shadowOf(capture).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), web.getComponent().getClassName());
        // The whole scanned text, query included, is passed as the page's url.
        assertEquals(foreign, web.getStringExtra("url"));
    }
}
