package com.zenvolio.core.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.MapMediaServer;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.activity.AlbumDetailActivity;
import com.zenvolio.core.audio.activity.AlbumListActivity;
import com.zenvolio.core.audio.fragment.AlbumTypeListFragment;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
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
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private RestStandIn rest;
    private MapMediaServer server;

    @After
    public void tearDown() {
        if (rest != null) {
            rest.stop();
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void tappingATypeOnTheSoundsTabListsThatTypesAlbums() throws Exception {
        JsonObject responses = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("src/test/resources/start/responses.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject interest = responses.getAsJsonObject("/v1/registerV2/login/guest").getAsJsonArray("roles").get(0)
                .getAsJsonObject().getAsJsonObject("interest");
        interest.add("modules", JsonParser.parseString("[{\"moduleId\":9,\"moduleType\":17}]"));
        interest.getAsJsonArray("menuInfo").add(JsonParser.parseString("{\"name\":\"Sounds\",\"type\":11}"));
        responses.add("/v1/radio/listType", JsonParser.parseString("{\"success\":true,\"data\":[{\"id\":4,\"name\":\"Travel\"}]}"));
        responses.add("/v1/radio/listAlbum", JsonParser.parseString(
                "{\"success\":true,\"t1\":[{\"id\":3,\"typeId\":4,\"title\":\"Night Trails\",\"nickname\":\"Ann\"}],\"t2\":[]}"));
        File file = tmp.newFile("responses.json");
        Files.write(file.toPath(), responses.toString().getBytes(StandardCharsets.UTF_8));
        File log = tmp.newFile("requests.log");
        rest = RestStandIn.start(file, log).useAsProxy();
        ProgramStart.launch();

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                IndexActivity.class).putExtra("action", 11)).setup().get();
        Fragment sounds = index.getSupportFragmentManager().findFragmentByTag("tab11");
        ((ViewPager) sounds.getView().findViewById(R.id.pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        View types = null;
        for (Fragment page : sounds.getChildFragmentManager().getFragments()) {
            types = page instanceof AlbumTypeListFragment ? page.getView() : types;
        }
        waitFor(types, "Travel");
        ((RecyclerView) types.findViewById(R.id.listView)).getChildAt(0).performClick();
        Activity albums = Robolectric.buildActivity(AlbumListActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
        waitFor(albums.getWindow().getDecorView(), "Night Trails");
        // Only the owner's own list (我的专辑) offers delete and edit.
        assertFalse(ProgramStart.visibleTexts(albums.getWindow().getDecorView()).contains("删除"));
        String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(logged, logged.matches("(?s).*/v1/radio/listAlbum \\{[^\n]*typeId=4[^\n]*moduleId=9.*"));
    }

    @Test
    public void anAlbumsItemPlaysToItsEndAndTheNextItemFollows() throws Exception {
        server = new MapMediaServer("{\"/v1/radio/getAlbum\": {\"success\": true, \"data\": {\"id\": 3, \"title\": \"Night Trails\"}},"
                + " \"/v1/radio/list\": {\"success\": true, \"data\": [{\"id\": 7021, \"name\": \"Dusk\", \"url\": \"http://media.example/7021.mp3\"},"
                + " {\"id\": 7022, \"name\": \"Owls\", \"url\": \"http://media.example/7022.mp3\"}]},"
                + " \"/v1/radio/get\": {\"success\": true, \"data\": {\"id\": 7022, \"name\": \"Owls\"}}}").start();
        ProgramStart.launch();
        Activity album = Robolectric.buildActivity(AlbumDetailActivity.class,
                AlbumDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 3)).setup().get();
        assertTrue(server.await("/v1/radio/list").contains("albumId=3"));
        ((ViewPager) album.findViewById(R.id.pager)).setCurrentItem(1);
        ProgramStart.find(album.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        // MusicService plays the first item; at its end it goes on to the next, and the player screen follows.
        Activity player = ProgramStart.follow(album);
        assertEquals(AudioPlayerActivity.class, player.getClass());
        assertTrue(server.await("/v1/radio/get", "id=7021").length() > 0);
        assertTrue(server.await("/v1/radio/get", "id=7022").length() > 0);
        assertTrue(ProgramStart.visibleTexts(player.getWindow().getDecorView()).contains("Owls"));
    }

    private static void waitFor(View root, String text) throws InterruptedException {
        for (int i = 0; i < 400 && !ProgramStart.visibleTexts(root).contains(text); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue(ProgramStart.visibleTexts(root).toString(), ProgramStart.visibleTexts(root).contains(text));
    }
}
