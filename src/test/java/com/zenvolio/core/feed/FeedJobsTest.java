/*
 * Tests feed screens against one of two servers: a RestStandIn proxy with canned answers from
 * responses.json and a request log, or a ShellServer built from a JSON map of path to answer.
 * ShellServer.await waits for a path's nth request and returns text that tests search for
 * parameters. Each test launches the program through ProgramStart before opening a screen, drives
 * it, and checks either the logged request or the texts visible in the screen's views via
 * ProgramStart.visibleTexts. tearDown stops whichever server the test started, hence the null
 * checks.
 */
package com.zenvolio.core.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.ShellServer;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.R;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.feed.activity.FeedSubjectListActivity;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private RestStandIn rest;
    private ShellServer server;

    @After
    public void tearDown() {
        if (rest != null) rest.stop();
        if (server != null) server.stop();
    }

    @Test
    public void publishingATextFeedPostsItForTheCurrentRole() throws Exception {
        File log = tmp.newFile("requests.log");
        rest = RestStandIn.start(new File("src/test/resources/start/responses.json"), log).useAsProxy();
        // Launched after the proxy is set, so start-up requests go through it.
        ProgramStart.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedPublishActivity.class)
                .putExtra("from", "from_main_activity");
        FeedPublishActivity activity = Robolectric.buildActivity(FeedPublishActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etText)).setText("hello trail");
        // The app bar's right button sends the feed.
        activity.onAppBarRightClick();
        String logged = "";
        // The log is reread each turn until the create path appears, up to 400 turns;
        // idleMainLooper with no argument runs only work already due.
        for (int i = 0; i < 400 && !logged.contains("/v1/feed_text/create"); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        }
        // The request must go out as a POST to a host beginning with "api.".
        assertTrue(logged, logged.contains("POST api."));
        // belongId 101 is the role the start-up responses set as current, and isBelongClub false
        // marks a personal feed.
        for (String param : new String[]{"feedContent=hello trail", "belongId=101", "isBelongClub=false", "phoneType=android"}) {
            assertTrue(logged, logged.contains(param));
        }
    }

    @Test
    public void repostingIntoAChosenClubPostsItForThatClub() throws Exception {
        // An empty map: only the forward request matters here.
        server = new ShellServer("{}");
        ProgramStart.launch();
        // CircleListActivity passes the chosen club as apiCid, with no club_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedPublishActivity.class)
                .putExtra("from", "from_club_repost").putExtra("apiCid", 7L)
                .putExtra("feed_string", "{\"feed_id\": 9, \"feed_type\": 1, \"sender_name\": \"Ann\","
                        + " \"feed_content\": \"{\\\"text\\\": \\\"Up the ridge\\\"}\"}");
        FeedPublishActivity activity = Robolectric.buildActivity(FeedPublishActivity.class, intent).setup().get();
        activity.onAppBarRightClick();
        // Waits for the first forward request and returns it as logged.
        String logged = server.await("/v1/feeds/forward", 1);
        // apiCid 7 becomes belongId with isBelongClub true, and the feed's feed_id 9 becomes
        // forwardFeedId.
        for (String param : new String[]{"belongId=7", "isBelongClub=true", "forwardFeedId=9"}) {
            assertTrue(logged, logged.contains(param));
        }
    }

    @Test
    public void searchingTopicsListsOnlyTheCurrentAnswer() throws Exception {
        // The subjects path answers the same two names to every query.
        server = new ShellServer("{\"/v1/feeds/subjects\": {\"success\": true, \"data\": [\"Lake trail\", \"Ridge walk\"]}}");
        ProgramStart.launch();
        FeedSubjectListActivity subjects = Robolectric.buildActivity(FeedSubjectListActivity.class).setup().get();
        // The first request is the screen's load on opening, before anything is typed.
        server.await("/v1/feeds/subjects", 1);
        ((EditText) subjects.findViewById(R.id.etSearch)).setText("trail");
        // Typing triggers a second subjects request.
        server.await("/v1/feeds/subjects", 2);
        ListAdapter adapter = ((ListView) subjects.findViewById(R.id.lv)).getAdapter();
        // The first answer's two rows stay until the second answer is shown.
        ShellServer.until(() -> adapter.getCount() > 2);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        // The typed text is listed first, then the second answer's two rows; exactly three rows
        // shows the first answer's rows were replaced, not appended.
        assertEquals(Arrays.asList("trail", "Lake trail", "Ridge walk"), rows);
    }

    @Test
    public void theMomentsTabListsTheFeedsTheServerAnswers() throws Exception {
        // One feed whose feed_content is a JSON string holding the text.
        server = new ShellServer("{\"/v1/feeds/square_timeline\": {\"success\": true, \"feeds\": [{\"feed_id\": 9, \"feed_type\": 1,"
                + " \"sender_name\": \"Ann\", \"feed_content\": \"{\\\"text\\\": \\\"Up the ridge\\\"}\"}]}}");
        ProgramStart.launch();
        // The action extra of 2 selects the starting tab; the test then reads the fragment tagged
        // tab2.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                IndexActivity.class).putExtra("action", 2)).setup().get();
        // A second of looper time lets the tab fragments attach and send their requests.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        server.await("/v1/feeds/square_timeline", 1);
        View moments = index.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        // The list fills after the answer is parsed, so poll up to 100 turns of 100 ms looper time
        // until the feed text shows.
        for (int i = 0; i < 100 && !ProgramStart.visibleTexts(moments).contains("Up the ridge"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(ProgramStart.visibleTexts(moments).toString(), ProgramStart.visibleTexts(moments).containsAll(Arrays.asList("Ann", "Up the ridge")));
    }

    @Test
    public void aSentCommentAppearsInTheFeedDetailListUnderTheFeed() throws Exception {
        // Three paths: the feed profile, a comment post answered with commentId 2, and a comment
        // list holding Bob's comment.
        server = new ShellServer("{\"/v1/feeds/profile\": {\"success\": true, \"feed\": {\"feed_id\": 5, \"feed_type\": 1, \"sender_name\": \"Ann\","
                + " \"feed_content\": \"{\\\"text\\\": \\\"Up the ridge\\\"}\"}}, \"/v1/feeds/comment\": {\"success\": true, \"commentId\": 2},"
                + " \"/v1/feeds/comments/list\": {\"success\": true, \"comments\": [{\"commentId\": 1, \"content\": \"Nice view\", \"senderName\": \"Bob\"}]}}");
        ProgramStart.launch();
        NewFeedDetailActivity detail = Robolectric.buildActivity(NewFeedDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewFeedDetailActivity.class).putExtra("id", 5L)).setup().get();
        // Waits for the comment list request, then idles so both the feed and its comments render.
        server.await("/v1/feeds/comments/list", 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) detail.findViewById(R.id.etComment)).setText("Great trip");
        detail.findViewById(R.id.btnSend).performClick();
        // After the post is answered, the new comment must appear in the same list as the feed and
        // the old comment.
        server.await("/v1/feeds/comment", 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> texts = ProgramStart.visibleTexts(detail.findViewById(R.id.list));
        // Feed text, existing comment and sent comment all live under R.id.list.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Up the ridge", "Nice view", "Great trip")));
    }

    @Test
    public void aFeedWithNoCommentsOpensItsDetail() throws Exception {
        // The comment list answer has no comments field at all; the detail must still show the
        // feed.
        server = new ShellServer("{\"/v1/feeds/profile\": {\"success\": true, \"feed\": {\"feed_id\": 5, \"feed_type\": 1, \"sender_name\": \"Ann\","
                + " \"feed_content\": \"{\\\"text\\\": \\\"Up the ridge\\\"}\"}}, \"/v1/feeds/comments/list\": {\"success\": true}}");
        ProgramStart.launch();
        NewFeedDetailActivity detail = Robolectric.buildActivity(NewFeedDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewFeedDetailActivity.class).putExtra("id", 5L)).setup().get();
        server.await("/v1/feeds/comments/list", 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> texts = ProgramStart.visibleTexts(detail.findViewById(R.id.list));
        assertTrue(texts.toString(), texts.contains("Up the ridge"));
    }

    @Test
    public void anActionTagEndingAFeedTextIsShownAsALink() throws Exception {
        // Builds an action tag object with aid, p and con fields, which Gson writes in insertion
        // order.
        JsonObject action = new JsonObject();
        action.addProperty("aid", 36);
        action.addProperty("p", "{\"id\": 3}");
        action.addProperty("con", "Spring hike");
        JsonObject content = new JsonObject();
        // The tag sits between <a> and </a> at the very end of the feed text.
        content.addProperty("text", "Join us: <a>" + action + "</a>");
        // JsonPrimitive quotes and escapes the content, so feed_content arrives as a string that
        // holds JSON.
        server = new ShellServer("{\"/v1/feeds/profile\": {\"success\": true, \"feed\": {\"feed_id\": 5, \"feed_type\": 1,"
                + " \"sender_name\": \"Ann\", \"feed_content\": " + new JsonPrimitive(content.toString()) + "}}}");
        ProgramStart.launch();
        NewFeedDetailActivity detail = Robolectric.buildActivity(NewFeedDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewFeedDetailActivity.class).putExtra("id", 5L)).setup().get();
        server.await("/v1/feeds/profile", 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches on containment ignoring case, so exactly one view must show
        // the text with the tag rendered from its con value.
        detail.findViewById(R.id.list).findViewsWithText(found, "Join us: * Spring hike", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        CharSequence text = ((TextView) found.get(0)).getText();
        // Exactly one ClickableSpan means the tag became a single link.
        assertEquals(1, ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length);
    }
}
