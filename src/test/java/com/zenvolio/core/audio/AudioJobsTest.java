/*
 * Runs the program's audio features end to end under Robolectric: listing albums by type from a
 * Sounds tab, recording and publishing a sound with upload, playing an album's items in sequence,
 * paging a news module, checking the album form for a cover, and preparing slow media off the main
 * thread. Each test starts one of three servers with JSON answers (RestStandIn used as a proxy,
 * ShellServer or MapMediaServer), launches the program with ProgramStart, drives the screens, and
 * checks the requests that server logged. waitFor polls the visible texts while advancing the main
 * looper. Each test sets only some of the server fields, which is why tearDown checks all three
 * for null.
 */
package com.zenvolio.core.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.ShellServer;
import com.zenvolio.app.module.MapMediaServer;
import com.zenvolio.app.module.outdoors.activity.ModulePageActivity;
import com.zenvolio.app.start.HostShadows;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.activity.AlbumCreateActivity;
import com.zenvolio.core.audio.activity.AlbumDetailActivity;
import com.zenvolio.core.audio.activity.AlbumListActivity;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.fragment.AlbumTypeListFragment;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
import com.zenvolio.core.audio.service.MusicService;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.standin.RestStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest {

    /**
     * Holds the edited responses, the request log and the cover image, and JUnit deletes it after
     * each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set only by the tests that use them; the other two stay null.
     */
    private RestStandIn rest;
    private ShellServer server;
    private MapMediaServer media;

    @After
    public void tearDown() {
        if (rest != null) {
            rest.stop();
        }
        if (server != null) {
            server.stop();
        }
        if (media != null) {
            media.stop();
        }
    }

    @Test
    public void tappingATypeOnTheSoundsTabListsThatTypesAlbums() throws Exception {
        // Starts from the shared start responses and edits the guest login's first role so that
        // its interest gains module 9 of moduleType 17 and a Sounds menu entry of type 11.
        JsonObject responses = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("src/test/resources/start/responses.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject interest = responses.getAsJsonObject("/v1/registerV2/login/guest").getAsJsonArray("roles").get(0)
                .getAsJsonObject().getAsJsonObject("interest");
        interest.add("modules", JsonParser.parseString("[{\"moduleId\":9,\"moduleType\":17}]"));
        interest.getAsJsonArray("menuInfo").add(JsonParser.parseString("{\"name\":\"Sounds\",\"type\":11}"));
        // One type, Travel with id 4, and one album under it in t1; the list request must then
        // carry typeId=4 and moduleId=9.
        responses.add("/v1/radio/listType", JsonParser.parseString("{\"success\":true,\"data\":[{\"id\":4,\"name\":\"Travel\"}]}"));
        responses.add("/v1/radio/listAlbum", JsonParser.parseString(
                "{\"success\":true,\"t1\":[{\"id\":3,\"typeId\":4,\"title\":\"Night Trails\",\"nickname\":\"Ann\"}],\"t2\":[]}"));
        File file = tmp.newFile("responses.json");
        Files.write(file.toPath(), responses.toString().getBytes(StandardCharsets.UTF_8));
        File log = tmp.newFile("requests.log");
        // The edited answers are served from the file, and requests are written to the log that is
        // read at the end of the test.
        rest = RestStandIn.start(file, log).useAsProxy();
        ProgramStart.launch();

        // Action 11 matches the menu type added above, and the fragment of that tab is tagged
        // tab11.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                IndexActivity.class).putExtra("action", 11)).setup().get();
        Fragment sounds = index.getSupportFragmentManager().findFragmentByTag("tab11");
        ((ViewPager) sounds.getView().findViewById(R.id.pager)).setCurrentItem(1);
        // Advancing the looper 16 ms lets the pager create page 1's fragment before the child
        // fragments are searched.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        View types = null;
        // Keeps the view of the last AlbumTypeListFragment among the child fragments; if none is
        // found, types stays null.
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
        // (?s) lets .* cross line breaks, while [^\n]* keeps typeId=4 and moduleId=9 on the same
        // logged line as the listAlbum path.
        assertTrue(logged, logged.matches("(?s).*/v1/radio/listAlbum \\{[^\n]*typeId=4[^\n]*moduleId=9.*"));
    }

    @Test
    public void aRecordingSavedFromTheMeTabIsUploadedAndAddedWhenItsDraftIsPublished() throws Exception {
        // profileConf is a JSON string whose one item, of type 19 and titled 录制声音, appears on the
        // Me tab; listMyAlbum offers album 5, Trail Notes.
        server = new ShellServer("{\"/v1/roles/profile\": {\"success\": true, \"roles\": {\"id\": 101, \"interestId\": 1,"
                + " \"loginName\": \"13812345678\", \"interest\": {\"iid\": 1, \"profileConf\": \"[{\\\"items\\\": [{\\\"type\\\": 19, \\\"title\\\": \\\"录制声音\\\"}]}]\"}}, \"dynamic\": {}},"
                + " \"/v1/radio/listMyAlbum\": {\"success\": true, \"data\": [{\"id\": 5, \"title\": \"Trail Notes\"}]},"
                + " \"/cloud/key/get/app\": {\"accessKeyId\": \"\", \"accessKeySecret\": \"\", \"securityToken\": \"\", \"expiration\": \"2099-01-01T00:00:00Z\"}}");
        ProgramStart.launch();
        // Action 4 opens the Me tab, whose fragment is tagged tab4.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                IndexActivity.class).putExtra("action", 4)).setup().get();
        View me = index.getSupportFragmentManager().findFragmentByTag("tab4").getView();
        waitFor(me, "录制声音");
        ProgramStart.click(me, "录制声音");
        Activity record = ProgramStart.follow(index);
        // The start button is pressed, the timer is awaited until it reads 00:00:01, and the
        // button is pressed again, so at least a second is recorded before confirming and saving.
        record.findViewById(R.id.tvStart).performClick();
        waitFor(record.getWindow().getDecorView(), "00:00:01");
        record.findViewById(R.id.tvStart).performClick();
        record.findViewById(R.id.tvConfirm).performClick();
        ProgramStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存");

        Activity publish = ProgramStart.follow(record);
        ((EditText) publish.findViewById(R.id.etTitle)).setText("Lake at dawn");
        publish.findViewById(R.id.rlAlbumChoose).performClick();
        waitFor(publish.getWindow().getDecorView(), "Trail Notes");
        ListView albums = publish.findViewById(R.id.listView);
        // Position 1 is taken as the Trail Notes row, so the add request must carry albumId=5.
        albums.performItemClick(albums.getChildAt(1), 1, 0);
        // A 40x40 bitmap, written as a PNG into the temp folder, is picked as the cover for
        // ivPicture.
        ProgramStart.pickImage(publish, R.id.ivPicture,
                ProgramStart.png(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), tmp.newFile("cover.png")));
        ShellServer.settle();
        publish.findViewById(R.id.btnAudioPublish).performClick();

        Activity drafts = ProgramStart.follow(publish);
        // Publishing is done from the drafts screen that the publish step leads to.
        ProgramStart.click(drafts.getWindow().getDecorView(), "发布");
        String added = server.await("/v1/radio/add", 1);
        assertTrue(added, added.contains("albumId=5") && added.contains("name=Lake at dawn"));
        File uploaded = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "oss/zenvolio-audio/" + added.replaceAll(".*url=http://[^/]*/([^,}]*).*", "$1"));
        // The size sent in the request must equal the stored file's length, and the file must
        // begin with the six-byte AMR header.
        assertTrue(added, added.contains("size=" + uploaded.length()));
        assertEquals("#!AMR\n", new String(Files.readAllBytes(uploaded.toPath()), 0, 6, StandardCharsets.US_ASCII));
    }

    @Test
    public void anAlbumsItemPlaysToItsEndAndTheNextItemFollows() throws Exception {
        // Album 3 has two items, 7021 Dusk and 7022 Owls, and /v1/radio/get answers Owls whatever
        // id is asked.
        media = new MapMediaServer("{\"/v1/radio/getAlbum\": {\"success\": true, \"data\": {\"id\": 3, \"title\": \"Night Trails\"}},"
                + " \"/v1/radio/list\": {\"success\": true, \"data\": [{\"id\": 7021, \"name\": \"Dusk\", \"url\": \"http://media.example/7021.mp3\"},"
                + " {\"id\": 7022, \"name\": \"Owls\", \"url\": \"http://media.example/7022.mp3\"}]},"
                + " \"/v1/radio/get\": {\"success\": true, \"data\": {\"id\": 7022, \"name\": \"Owls\"}}}").start();
        ProgramStart.launch();
        // Only create runs at first, so the album request is answered before start, resume and the
        // pager's first layout.
        ActivityController<AlbumDetailActivity> screen = Robolectric.buildActivity(AlbumDetailActivity.class,
                AlbumDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 3)).create();
        // The album's answer comes before the pager's first layout, as a quick answer may.
        assertTrue(media.await("/v1/radio/getAlbum").contains("id=3"));
        Activity album = screen.start().postCreate(null).resume().visible().get();
        assertTrue(media.await("/v1/radio/list").contains("albumId=3"));
        ((ViewPager) album.findViewById(R.id.pager)).setCurrentItem(1);
        // The item is tapped once the album (free, so playable) and its list have been shown.
        waitFor(album.getWindow().getDecorView(), "Night Trails");
        ListView items = ProgramStart.find(album.getWindow().getDecorView(), ListView.class);
        ShellServer.until(() -> items.getAdapter().getCount() > 2);
        // Clicking with a null view at position 0 plays the first item, Dusk.
        items.performItemClick(null, 0, 0);
        // MusicService plays the first item; at its end it goes on to the next, and the player screen follows.
        Activity player = ProgramStart.follow(album);
        assertEquals(AudioPlayerActivity.class, player.getClass());
        // Both get requests must be seen: 7021 for the tapped item, then 7022 once it has ended
        // and the next item follows.
        assertTrue(media.await("/v1/radio/get", "id=7021").length() > 0);
        assertTrue(media.await("/v1/radio/get", "id=7022").length() > 0);
        assertTrue(ProgramStart.visibleTexts(player.getWindow().getDecorView()).contains("Owls"));
    }

    @Test
    public void scrollingToTheEndOfTheNewsModuleLoadsItsNextPage() throws Exception {
        StringBuilder news = new StringBuilder();
        // Builds ten items with ids 7101 to 7110, named News 1 to News 10; only the first has no
        // leading comma.
        for (int i = 1; i <= 10; i++) {
            news.append(i == 1 ? "" : ",").append("{\"id\": ").append(7100 + i).append(", \"name\": \"News ").append(i).append("\"}");
        }
        server = new ShellServer("{\"/v1/radio/newsList\": {\"success\": true, \"data\": [" + news + "]}}");
        ProgramStart.launch();
        Activity page = Robolectric.buildActivity(ModulePageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ModulePageActivity.class).putExtra("module_type", 18).putExtra("module_id", 8).putExtra("module_name", "News")).setup().get();
        // The first page is requested on open with pageNumber=1.
        assertTrue(server.await("/v1/radio/newsList", 1).contains("pageNumber=1"));
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.info_list)).getRefreshableView();
        ShellServer.until(() -> list.getAdapter().getCount() > 10);
        // A full first page (10 items) may have more after it: dragging to its end asks for the second page.
        long t = SystemClock.uptimeMillis();
        // A down at y 300, moves upward in 20-pixel steps to -3000, then an up there, drag the
        // list far past its height.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 280; y >= -3000; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, -3000, 0));
        // The second request must ask for pageNumber=2.
        assertTrue(server.await("/v1/radio/newsList", 2).contains("pageNumber=2"));
    }

    @Test
    public void publishingANewAlbumWithNoCoverAsksForOne() throws Exception {
        server = new ShellServer("{\"/v1/radio/listType\": {\"success\": true, \"data\": [{\"id\": 4, \"name\": \"Travel\"}]}}");
        ProgramStart.launch();
        Activity create = Robolectric.buildActivity(AlbumCreateActivity.class,
                AlbumCreateActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        Spinner types = create.findViewById(R.id.spinnerType);
        // The wait ends once the spinner's adapter has more than one entry, so position 1 exists
        // to be selected.
        ShellServer.until(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        // Title, description and type are filled in; no cover is picked.
        types.setSelection(1);
        ((EditText) create.findViewById(R.id.etTitle)).setText("Night Trails");
        ((EditText) create.findViewById(R.id.etDesc)).setText("Walks after dark");
        ShellServer.settle();
        create.findViewById(R.id.btnAlbumPublish).performClick();
        ShellServer.settle();
        // The latest toast must be 请选择封面, and the screen must stay open.
        assertEquals("请选择封面", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }

    @Test
    public void anAudioThatPreparesSlowlyLeavesTheMainThreadFree() throws Exception {
        // The audio's address answers slowly: its media takes 2 s to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 2000));
        // The media info gives a duration of 3000 ms and a preparation delay of 2000 ms.
        Application app = RuntimeEnvironment.getApplication();
        AudioInfo dusk = new AudioInfo();
        dusk.setId(7021);
        dusk.setName("Dusk");
        dusk.setUrl("http://media.example/7021.mp3");
        AudioUtils.playAudioInList(app, Collections.singletonList(dusk), 0);
        // The service intent that playAudioInList started is handed to
        // HostShadows.ServiceBinding.start so the service actually runs.
        HostShadows.ServiceBinding.start(shadowOf(app).getNextStartedService());
        long asked = SystemClock.uptimeMillis();
        // The list reaches the service 500 ms on; the main thread is free again at once, not after the 2 s.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Idling the looper advances the clock by exactly 500 ms, so this sum holds only if
        // nothing on the main thread used clock time of its own, such as the 2000 ms of
        // preparation.
        assertEquals(asked + 500, SystemClock.uptimeMillis());
        // mediaPlayer is a static field of MusicService, read once the service has received the
        // list.
        ShellServer.until(() -> MusicService.mediaPlayer.isPlaying());
        assertTrue(MusicService.mediaPlayer.isPlaying());
    }

    /**
     * Tries up to 400 times, each round sleeping 25 ms of real time for background work and
     * advancing the main looper by 25 ms, about 10 s of each in all; the final assertion prints
     * every visible text if the wanted one never appeared.
     */
    private static void waitFor(View root, String text) throws InterruptedException {
        for (int i = 0; i < 400 && !ProgramStart.visibleTexts(root).contains(text); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue(ProgramStart.visibleTexts(root).toString(), ProgramStart.visibleTexts(root).contains(text));
    }
}
