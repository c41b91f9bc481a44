package com.zenvolio.app.module.outdoors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.TogetherPublishActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeamUpJobsTest {
    private static final String UPDATE = "/v1/mate/update/app";
    private OutdoorsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private TogetherPublishActivity open(Intent intent) throws Exception {
        server = new OutdoorsServer("{}");
        server.launch();
        return Robolectric.buildActivity(TogetherPublishActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), TogetherPublishActivity.class)).setup().get();
    }

    @Test
    public void editingATeamUpSendsTheFormWithBareTagNames() throws Exception {
        TogetherPublishActivity publish = open(new Intent().putExtra("again_edit", true).putExtra("obj",
                "{\"id\": 9, \"title\": \"Hike\", \"startTime\": 1767225600000, \"address\": \"Wutong Mountain\", \"poster\": \"http://img.example/p.jpg\","
                        + " \"tags\": \"hiking#2,camping\", \"mateNum\": 1, \"mateType\": 2, \"costType\": 3, \"dataType\": 2}"));
        ((EditText) publish.findViewById(R.id.input_event_name)).setText("Night hike");
        publish.onAppBarRightClick();
        String logged = server.await(UPDATE, 1);
        String line = server.request(UPDATE);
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
        assertEquals("请选择兴趣点", ShadowToast.getTextOfLatestToast());
        assertFalse(server.await(UPDATE, 0).contains("/v1/mate/"));
    }
}
