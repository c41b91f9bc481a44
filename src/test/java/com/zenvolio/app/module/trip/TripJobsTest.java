/*
 * Exercises trip screens under Robolectric against an OutdoorsServer: the trip detail's like count
 * and its single praise request, playback of a voice row, the business list's footer tap, and the
 * release of a voice playing in the editor or the preview when that screen is destroyed. Voice
 * checks read the icon drawable's source resource through its shadow, and playback state through
 * ShadowMediaPlayer players recorded by a create listener. closedWhilePlaying holds the steps
 * shared by the two close tests, and voiceSite builds the one-voice site both of them pass in.
 */
package com.zenvolio.app.module.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.activity.ShellServer;
import com.zenvolio.app.module.outdoors.OutdoorsServer;
import com.zenvolio.app.module.trip.activity.BusinessListActivity;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.activity.LocationTripPreviewActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.app.module.trip.bean.TripSiteContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class TripJobsTest {
    private static final String GET = "/v1/trip/get";
    /**
     * Each test assigns its own server, including through closedWhilePlaying, and tearDown stops
     * it.
     */
    private OutdoorsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tripDetailShowsTheTripsCountsAndALikeCountsOnce() throws Exception {
        // praiseNum 3 is the starting like count; the single site has no contents.
        server = new OutdoorsServer("{\"" + GET + "\": {\"success\": true, \"data\": {\"id\": 12, \"title\": \"Coast walk\", \"praiseNum\": 3,"
                + " \"commentNum\": 2, \"collectNum\": 1, \"tripSiteList\": [{\"lat\": 22.5, \"lng\": 114.5, \"location\": \"Dapeng\", \"tripSiteContentList\": []}]}}}");
        server.launch();
        TripDetailActivity trip = Robolectric.buildActivity(TripDetailActivity.class,
                TripDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 12L)).setup().get();
        // newIntent carries id 12, which must show up as id=12 in the get request.
        server.await(GET, 1);
        assertTrue(server.request(GET).contains("id=12"));
        TextView likes = trip.findViewById(R.id.tvLike);
        assertEquals("3", likes.getText().toString());

        // The first tap sends one praise request keyed trip_12 and raises the shown count from 3
        // to 4.
        trip.findViewById(R.id.flLike).performClick();
        server.await("/api/praise", 1);
        assertTrue(server.request("/api/praise").contains("keyPoint=trip_12"));
        assertEquals("4", likes.getText().toString());
        trip.findViewById(R.id.flLike).performClick();
        // A second tap must not send another praise: splitting the log on the path plus a space
        // gives one piece more than the number of requests, so "x /api/praise y" gives two pieces
        // and a count of 1.
        assertEquals(1, server.await("/api/praise", 1).split("/api/praise ").length - 1);
    }

    /**
     * True only when the icon's drawable was created from editor_icon_voice; a null drawable
     * counts as not at rest.
     */
    private static boolean voiceIconAtRest(ImageView icon) {
        Drawable shown = icon.getDrawable();
        return shown != null && shadowOf(shown).getCreatedFromResId() == R.drawable.editor_icon_voice;
    }

    @Test
    public void aTappedVoicePlaysToItsEnd() throws Exception {
        // Type 4 content holds a JSON string with a duration of 3 and an audio URL, and the row is
        // expected to show that duration.
        server = new OutdoorsServer("{\"" + GET + "\": {\"success\": true, \"data\": {\"id\": 12, \"title\": \"Coast walk\", \"tripSiteList\":"
                + " [{\"lat\": 22.5, \"lng\": 114.5, \"location\": \"Dapeng\", \"tripSiteContentList\": [{\"type\": 4,"
                + " \"content\": \"{\\\"duration\\\": 3, \\\"audioUrl\\\": \\\"http://media.example/waves.mp3\\\"}\"}]}]}}}");
        server.launch();
        TripDetailActivity trip = Robolectric.buildActivity(TripDetailActivity.class,
                TripDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 12L)).setup().get();
        server.await(GET, 1);
        RecyclerView list = trip.findViewById(R.id.recyclerView);
        // The voice row is the last item, so the list scrolls there and settles before its
        // children are searched.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShellServer.settle();
        View row = null;
        // Keeps the last laid-out child that has a voice icon; row stays null if no child has one.
        for (int i = 0; i < list.getChildCount(); i++) {
            row = list.getChildAt(i).findViewById(R.id.ivVoiceIcon) != null ? list.getChildAt(i) : row;
        }
        ImageView icon = row.findViewById(R.id.ivVoiceIcon);
        // The label shows the content's duration, 3, followed by a double quote.
        assertEquals("语音时长 3\"", ((TextView) row.findViewById(R.id.tvVoiceLength)).getText().toString());
        // At rest before any play, the row shows the voice icon.
        assertTrue(voiceIconAtRest(icon));
        row.performClick();
        // Prepared and playing: the icon turns to the animated one; at the voice's end it is back at rest.
        ShellServer.until(() -> !voiceIconAtRest(icon));
        assertFalse(voiceIconAtRest(icon));
        ShellServer.until(() -> voiceIconAtRest(icon));
        assertTrue(voiceIconAtRest(icon));
    }

    @Test
    public void tappingTheFooterOfTheBusinessListChoosesNothing() throws Exception {
        // One business row titled Camp.
        server = new OutdoorsServer("{\"/v1/trip/businessList\": {\"success\": true, \"data\": [{\"key\": \"9\", \"type\": 1, \"title\": \"Camp\"}]}}");
        server.launch();
        BusinessListActivity businesses = Robolectric.buildActivity(BusinessListActivity.class).setup().get();
        // The tab's list is there once the pager has laid out its first page.
        ShellServer.until(() -> businesses.findViewById(R.id.listView) != null
                && ((ListView) businesses.findViewById(R.id.listView)).getCount() == 2);
        ListView list = businesses.findViewById(R.id.listView);
        // The business row, then the loading footer.
        assertEquals(2, list.getCount());
        // Position 1 is the footer, and clicking it must leave the screen open.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertFalse(businesses.isFinishing());
    }

    @Test
    public void aVoicePlayingInTheEditorStopsWhenTheEditorCloses() throws Exception {
        // voiceSite goes in as the obj extra; in the editor, the tap goes to the row's
        // llContentVoice view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationTripEditActivity.class).putExtra("obj", voiceSite());
        // Closed while the voice plays: its player is released, so the voice stops with the screen.
        assertEquals(ShadowMediaPlayer.State.END, closedWhilePlaying(LocationTripEditActivity.class, intent,
                row -> row.findViewById(R.id.llContentVoice).performClick()));
    }

    @Test
    public void aVoicePlayingInThePreviewStopsWhenThePreviewCloses() throws Exception {
        Intent intent = LocationTripPreviewActivity.newIntent(RuntimeEnvironment.getApplication(), voiceSite());
        // Closed while the voice plays: its player is released, so the voice stops with the screen.
        assertEquals(ShadowMediaPlayer.State.END, closedWhilePlaying(LocationTripPreviewActivity.class, intent, View::performClick));
    }

    /** Opens the screen on the voice site, taps its voice row, closes the screen while the voice plays and returns that player's state. */
    private <T extends Activity> ShadowMediaPlayer.State closedWhilePlaying(Class<T> screen, Intent intent, Consumer<View> tapVoice) throws Exception {
        // These screens need no answers, so the server's map is empty.
        server = new OutdoorsServer("{}");
        server.launch();
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created after this point is recorded, so the one the tap starts can be
        // picked out by its state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        ShellServer.settle();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // The site has one content, so the first child of the list is its voice row.
        tapVoice.accept(list.getChildAt(0));
        ShellServer.until(() -> players.stream().anyMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED));
        // The earlier until guarantees a STARTED player exists, so get() has one to return.
        MediaPlayer playing = players.stream().filter(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED).findFirst().get();
        // The screen runs through pause, stop and destroy, and the player's state afterwards is
        // what the tests compare with END, the state of a released player.
        controller.pause().stop().destroy();
        return shadowOf(playing).getState();
    }

    /** A trip site at Dapeng whose one content is a voice of 3 s. */
    private static TripSite voiceSite() {
        // Type 4, with a JSON string holding duration and audioUrl, is the same voice content
        // shape the detail test serves.
        TripSiteContent voice = new TripSiteContent();
        voice.setType(4);
        voice.setContent("{\"duration\": 3, \"audioUrl\": \"http://media.example/waves.mp3\"}");
        TripSite site = new TripSite();
        site.setLocation("Dapeng");
        // The list is copied into an ArrayList so it can be changed, which singletonList on its
        // own does not allow.
        site.setTripSiteContentList(new ArrayList<>(Collections.singletonList(voice)));
        return site;
    }
}
