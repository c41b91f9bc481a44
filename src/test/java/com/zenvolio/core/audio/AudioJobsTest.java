package com.zenvolio.core.audio;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.audio.activity.AlbumListActivity;
import com.zenvolio.core.audio.bean.AlbumType;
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
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private RestStandIn rest;

    @After
    public void tearDown() {
        rest.stop();
    }

    @Test
    public void albumListOfATypeLoadsFromTheRadioModule() throws Exception {
        JsonObject responses = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("src/test/resources/start/responses.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        responses.getAsJsonObject("/v1/registerV2/login/guest").getAsJsonArray("roles").get(0).getAsJsonObject()
                .getAsJsonObject("interest").add("modules", JsonParser.parseString("[{\"moduleId\":9,\"moduleType\":17}]"));
        responses.add("/v1/radio/listAlbum", JsonParser.parseString(
                "{\"success\":true,\"t1\":[{\"id\":3,\"typeId\":4,\"title\":\"Night Trails\",\"nickname\":\"Ann\"}],\"t2\":[]}"));
        File file = tmp.newFile("responses.json");
        Files.write(file.toPath(), responses.toString().getBytes(StandardCharsets.UTF_8));
        File log = tmp.newFile("requests.log");
        rest = RestStandIn.start(file, log).useAsProxy();
        ProgramStart.launch();

        AlbumType travel = new AlbumType();
        travel.setId(4);
        travel.setName("Travel");
        Activity activity = Robolectric.buildActivity(AlbumListActivity.class,
                AlbumListActivity.newIntent(RuntimeEnvironment.getApplication(), travel)).setup().get();
        View decor = activity.getWindow().getDecorView();
        for (int i = 0; i < 400 && !ProgramStart.visibleTexts(decor).contains("Night Trails"); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ProgramStart.visibleTexts(decor).toString(), ProgramStart.visibleTexts(decor).contains("Night Trails"));
        String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        for (String param : new String[]{"/v1/radio/listAlbum {", "typeId=4", "moduleId=9", "pageNumber=1"}) {
            assertTrue(logged, logged.contains(param));
        }
    }
}
