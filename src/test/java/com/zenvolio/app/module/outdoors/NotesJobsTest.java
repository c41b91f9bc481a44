/*
 * Robolectric tests for the notes module page, the user's comment list and the note editor. Each
 * test starts an OutdoorsServer with its own answers, launches the program and opens a screen.
 * Where the screen loads a list, the test waits for that request before checking the shown texts
 * or the next started activity. Items are clicked through the ListView inside
 * PullToRefreshListView, so click positions include that list's header rows.
 */
package com.zenvolio.app.module.outdoors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.ShellServer;
import com.zenvolio.app.activity.FeedCommentListActivity;
import com.zenvolio.app.module.outdoors.activity.ModulePageActivity;
import com.zenvolio.app.module.outdoors.activity.NoteInfoWriteActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.activity.TagsSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotesJobsTest {
    private static final String LIST = "/v1/activity/note/list/app";
    private OutdoorsServer server;

    /** Opens the notes module (type 11, id 4) as its page. */
    private static ModulePageActivity openNotesModule() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModulePageActivity.class)
                .putExtra("module_type", 11).putExtra("module_id", 4).putExtra("module_name", "Notes");
        return Robolectric.buildActivity(ModulePageActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void notesModuleListsItsNotesAndOpensOneAsANoteDetail() throws Exception {
        server = new OutdoorsServer("{\"" + LIST + "\": {\"success\": true, \"notes\": [{\"noteId\": \"n1\", \"title\": \"Two days on the ridge\"}]}}");
        server.launch();
        ModulePageActivity page = openNotesModule();
        server.await(LIST, 1);
        // moduleId=4 comes from the module_id extra; rid=101 is not in the intent.
        assertTrue(server.log(), server.request(LIST).matches(".*moduleId=4.*") && server.request(LIST).contains("rid=101"));

        ListView list = ((PullToRefreshListView) page.findViewById(R.id.info_list)).getRefreshableView();
        // Position 2 is where the test expects the one note to sit after the list's header rows.
        list.performItemClick(list, 2, 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(OutdoorsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("load_type", 0));
        assertEquals("n1", detail.getStringExtra("id"));
    }

    @Test
    public void aNotesModuleWithNoNotesSaysSo() throws Exception {
        server = new OutdoorsServer("{\"" + LIST + "\": {\"success\": true, \"notes\": []}}");
        server.launch();
        ModulePageActivity page = openNotesModule();
        server.await(LIST, 1);
        // visibleTexts gathers the texts in the window's view tree; with an empty notes array the
        // page is expected to show its empty-list text.
        assertTrue(ProgramStart.visibleTexts(page.getWindow().getDecorView()).contains("暂无数据"));
    }

    @Test
    public void aRefreshThatTakesTheBannersAwayLeavesTheNotesPageRunning() throws Exception {
        // The list path answers with an array of two bodies: the test expects the first load to
        // get the page with two banners and the refresh to get the page with none.
        server = new OutdoorsServer("{\"" + LIST + "\": [{\"success\": true, \"notes\": [], \"banners\": ["
                + "{\"id\": 1, \"bannerimage\": \"http://img.example/1.jpg\", \"bannername\": \"Spring hikes\"},"
                + " {\"id\": 2, \"bannerimage\": \"http://img.example/2.jpg\", \"bannername\": \"Lake days\"}]},"
                + " {\"success\": true, \"notes\": []}]}");
        server.launch();
        ModulePageActivity page = openNotesModule();
        server.await(LIST, 1);
        assertTrue(ProgramStart.visibleTexts(page.getWindow().getDecorView()).contains("Spring hikes"));

        // The user pulls the list down; the refreshed first page has no banners.
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.info_list);
        // The drag starts at y 20 and moves in 60-pixel steps from 40 to 400, seven moves, so the
        // list is pulled 380 pixels before release, far enough for a refresh to be expected.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 100, 400, 0));
        // The second logged list request is the refresh.
        server.await(LIST, 2);
        // Waits until the banner name is gone from the view tree before the clock is run forward.
        ShellServer.until(() -> !ProgramStart.visibleTexts(page.getWindow().getDecorView()).contains("Spring hikes"));
        // Past the banners' 5 s roll.
        for (int i = 0; i < 60; i++) {
            // Sixty steps of 100 ms advance the main looper's clock by 6 s, running anything the
            // banners had scheduled before they were removed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The page must still be running after that time, and must still show no banner text.
        assertFalse(ProgramStart.visibleTexts(page.getWindow().getDecorView()).contains("Spring hikes"));
    }

    @Test
    public void myCommentOnANoteOpensThatNote() throws Exception {
        // The keyPoint note_n1 carries the note's id after the note_ prefix, and both screens
        // opened below are expected to receive it as n1.
        server = new OutdoorsServer("{\"/v1/component/comment/getbyRid\": {\"success\": true, \"comments\": [{\"keyPoint\": \"note_n1\","
                + " \"ext\": \"Two days on the ridge\", \"comment\": \"Great trip\"}]}}");
        server.launch();
        FeedCommentListActivity comments = Robolectric.buildActivity(FeedCommentListActivity.class).setup().get();
        server.await("/v1/component/comment/getbyRid", 1);
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.info_list)).getRefreshableView();
        // The loading footer after the one comment opens nothing.
        list.performItemClick(list, list.getHeaderViewsCount() + 1, 0);
        assertNull(shadowOf(comments).getNextStartedActivity());
        // At the header count sits the one comment row, which is expected to open that comment's
        // thread.
        list.performItemClick(list, list.getHeaderViewsCount(), 0);
        Intent thread = shadowOf(comments).getNextStartedActivity();
        assertEquals(ComCommentActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("n1", thread.getStringExtra("id"));
        assertEquals(1, thread.getIntExtra("load_type", 0));
        // The adapter position counts header rows, so this builds the comment's row and clicks its
        // article title instead of the row itself.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tvArticleTitle).performClick();
        Intent note = shadowOf(comments).getNextStartedActivity();
        assertEquals(OutdoorsDetailActivity.class.getName(), note.getComponent().getClassName());
        assertEquals("n1", note.getStringExtra("id"));
    }

    @Test
    public void tagsPickedForANewNoteShowOnItsFirstPage() throws Exception {
        server = new OutdoorsServer("{}");
        server.launch();
        NoteInfoWriteActivity write = Robolectric.buildActivity(NoteInfoWriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoteInfoWriteActivity.class)).setup().get();
        // The tags panel opens the tag picker, whose result is handed back directly below.
        write.findViewById(R.id.tagsPanel).performClick();
        Intent pick = shadowOf(write).getNextStartedActivity();
        assertEquals(TagsSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_array", new String[]{"hiking", "lakes"}));
        // Each picked tag is expected to be shown on the page with a # prefix.
        assertTrue(ProgramStart.visibleTexts(write.getWindow().getDecorView()).containsAll(Arrays.asList("#hiking", "#lakes")));
    }
}
