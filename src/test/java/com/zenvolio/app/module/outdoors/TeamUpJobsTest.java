/*
 * Exercises the team-up publish screen in edit mode and in new mode against a server whose only
 * canned answer is a cloud key. Editing must send every field of the form with tags stripped to
 * bare names, then finish with RESULT_OK. A form with no tags must stop before any request is
 * made. A newly picked poster must be uploaded to the image bucket and its object name sent with
 * the team-up.
 */
package com.zenvolio.app.module.outdoors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.TogetherPublishActivity;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamUpJobsTest {
    private static final String UPDATE = "/v1/mate/update/app";
    private OutdoorsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts this test's server with the cloud-key answer that the poster upload reads, then
     * builds the publish screen from the given intent after pointing the intent at the publish
     * activity class.
     */
    private TogetherPublishActivity open(Intent intent) throws Exception {
        server = new OutdoorsServer("{\"/cloud/key/get/app\": {\"accessKeyId\": \"\", \"accessKeySecret\": \"\","
                + " \"securityToken\": \"\", \"expiration\": \"2099-01-01T00:00:00Z\"}}");
        server.launch();
        return Robolectric.buildActivity(TogetherPublishActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), TogetherPublishActivity.class)).setup().get();
    }

    /**
     * The team-up being edited; its tags mix a name with a '#2' suffix and a bare name, so the
     * sent form must drop the suffix (hiking#2,camping becomes tags=hiking,camping).
     */
    private static final String HIKE = "{\"id\": 9, \"title\": \"Hike\", \"startTime\": 1767225600000, \"address\": \"Wutong Mountain\","
            + " \"poster\": \"http://img.example/p.jpg\", \"tags\": \"hiking#2,camping\", \"mateNum\": 1, \"mateType\": 2, \"costType\": 3, \"dataType\": 2}";

    @Test
    public void editingATeamUpSendsTheFormWithBareTagNames() throws Exception {
        // again_edit plus the obj JSON puts the screen in edit mode with HIKE's fields preloaded;
        // only the title is changed.
        TogetherPublishActivity publish = open(new Intent().putExtra("again_edit", true).putExtra("obj", HIKE));
        ((EditText) publish.findViewById(R.id.input_event_name)).setText("Night hike");
        publish.onAppBarRightClick();
        String logged = server.await(UPDATE, 1);
        String line = server.request(UPDATE);
        // Each field goes under its own parameter name: the id becomes mateId, the edited title
        // replaces Hike, and rid=101 is expected although HIKE does not hold it.
        for (String param : new String[]{"mateId=9", "title=Night hike", "address=Wutong Mountain", "startTime=1767225600000",
                "poster=http://img.example/p.jpg", "costType=3", "mateNum=1", "mateType=2", "tags=hiking,camping", "rid=101"}) {
            assertTrue(param + " in " + logged, line.contains(param));
        }
        assertTrue(publish.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
    }

    @Test
    public void publishingWithoutTagsAsksForThemAndSendsNothing() throws Exception {
        TogetherPublishActivity publish = open(new Intent());
        publish.onAppBarRightClick();
        // With no tags chosen the check stops the publish: the toast asks for them and no
        // /v1/mate/ path appears in the log.
        assertEquals("请选择兴趣点", ShadowToast.getTextOfLatestToast());
        assertFalse(server.await(UPDATE, 0).contains("/v1/mate/"));
    }

    @Test
    public void aNewPosterIsCompressedUploadedToTheImageBucketAndSentWithTheTeamUp() throws Exception {
        TogetherPublishActivity publish = open(new Intent().putExtra("again_edit", true).putExtra("obj", HIKE));
        // The picked poster is a 40x30 bitmap written to a PNG temp file, so the uploaded object's
        // name can be checked for that size.
        ProgramStart.pickImage(publish, R.id.iamge_show,
                ProgramStart.png(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), File.createTempFile("poster", ".png")));
        publish.onAppBarRightClick();
        server.await(UPDATE, 1);
        // Keeps the path after the host of the sent poster URL, up to the next comma or brace; it
        // must end in .40x30, and a file of that name must exist under oss/zenvolio-image in the
        // app's files directory.
        String poster = server.request(UPDATE).replaceAll(".*poster=http://[^/]*/([^,}]*).*", "$1");
        assertTrue(poster, poster.endsWith(".40x30"));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss/zenvolio-image/" + poster).isFile());
    }
}
