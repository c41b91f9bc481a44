package com.zenvolio.core.feed;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.R;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private RestStandIn rest;

    @After
    public void tearDown() {
        rest.stop();
    }

    @Test
    public void publishingATextFeedPostsItForTheCurrentRole() throws Exception {
        File log = tmp.newFile("requests.log");
        rest = RestStandIn.start(new File("src/test/resources/start/responses.json"), log).useAsProxy();
        ProgramStart.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedPublishActivity.class)
                .putExtra("from", "from_main_activity");
        FeedPublishActivity activity = Robolectric.buildActivity(FeedPublishActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etText)).setText("hello trail");
        activity.onAppBarRightClick();
        String logged = "";
        for (int i = 0; i < 400 && !logged.contains("/v1/feed_text/create"); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(logged, logged.contains("POST api."));
        for (String param : new String[]{"feedContent=hello trail", "belongId=101", "isBelongClub=false", "phoneType=android"}) {
            assertTrue(logged, logged.contains(param));
        }
    }
}
