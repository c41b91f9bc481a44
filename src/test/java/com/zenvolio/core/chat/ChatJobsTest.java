/*
 * Drives the chat path end to end inside Robolectric. setUp starts a ShellServer for REST answers
 * and a ChatRelay, launches the program, creates ChatService and waits until MetallicaApi's
 * connector client reports connected, so every test begins with the guest already on the relay.
 * Tests then either push a message in as another member through sendAs, which walks the relay's
 * gate and connector the way a client does, or act in ChatActivity opened by openChatWithBob.
 * Results are read back from the message and conversation tables, the notification manager or the
 * views. waitFor is the shared polling loop, and tearDown closes the program's clients, the second
 * member's client, the relay and the REST server.
 */
package com.zenvolio.core.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.activity.ContactActivity;
import com.zenvolio.app.activity.ShellServer;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.app3055.R;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.network.websocket.api.MetallicaApi;
import com.zenvolio.core.network.websocket.socket.MetallicaClient;
import com.zenvolio.standin.ChatRelay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Chat as the program runs it: the guest's ChatService on the relay, the messages tab, the chat room. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Channel id shared by sendAs, the chat screen opened for Bob and every lookup under owner
     * 101; the lookups find nothing if these differ.
     */
    private static final String CID = "CHANNEL_P2P_101-202_22_2001";
    private ShellServer rest;
    private ChatRelay relay;
    /**
     * Second member's connector client, kept in a field so tearDown can close it; it is set only
     * once sendAs reaches the connector step, hence the null check there.
     */
    private MetallicaClient bob;
    private Activity index;

    @Before
    public void setUp() throws Exception {
        // ShellServer is given a JSON map from path to answer; only the key-fetch path is answered
        // here.
        rest = new ShellServer("{\"/cloud/key/get/app\": {\"accessKeyId\": \"\", \"accessKeySecret\": \"\", \"securityToken\": \"\","
                + " \"expiration\": \"2099-01-01T00:00:00Z\"}}");
        // The relay and the REST server come up before the program launches, so the program's
        // first requests find them.
        relay = ChatRelay.start(3014);
        index = ProgramStart.launch();
        Robolectric.buildService(ChatService.class).create();
        ChatService.connect();
        // Blocks until the guest's connector client exists and is connected, polling for up to
        // about 10 seconds.
        waitFor(() -> MetallicaApi.Instance().getConnectorClient() != null && MetallicaApi.Instance().getConnectorClient().isConnected());
    }

    @After
    public void tearDown() {
        // The program's clients are closed before the relay they talk to is stopped.
        MetallicaApi.Instance().closeAllClient();
        if (bob != null) {
            bob.close();
        }
        relay.stop();
        rest.stop();
    }

    @Test
    public void pushedMessageIsStoredAndListedOnTheMessagesTab() throws Exception {
        // Bob (uid 22, role 202) posts one text on CID; the guest is then expected to store a
        // conversation for that channel under owner 101 with one unread message.
        sendAs(22, "tokB", CID, 202, "Bob", "see you at the lake");
        // The push arrives over the relay on another thread, so the conversation row appears
        // asynchronously and must be polled for.
        waitFor(() -> ConversationHandler.getConversationByChannelId(101, CID) != null);
        assertEquals(1, ConversationHandler.getUnreadMessageCount(101));

        // The index's messages tab asks a guest to log in; ContactActivity hosts the same tab.
        Activity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // Runs the activity's first posted main-thread work before its views are read.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        ListView list = contacts.findViewById(R.id.list);
        // The adapter fills after the conversation query, so poll until the single row is there.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Builds the row view fresh, with no recycled view, so its texts come only from the
        // adapter item.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("see you at the lake", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
        // The unread badge shows the count as text, so one unread message reads "1".
        assertEquals("1", ((TextView) row.findViewById(R.id.unread_tv)).getText().toString());
    }

    @Test
    public void pushedMessageFromASenderWithoutAvatarRaisesANotification() throws Exception {
        // Carl uses his own channel and uid, so this push is independent of Bob's channel.
        sendAs(33, "tokC", "CHANNEL_P2P_101-303_33_2001", 303, "Carl", "the bus leaves at eight");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until exactly one notification has been posted.
        waitFor(() -> shadowOf(manager).size() == 1);
        // The ticker is the nick, a colon and the text with no space between them: "Carl" + ":" +
        // "the bus leaves at eight".
        assertEquals("Carl:the bus leaves at eight", shadowOf(manager).getAllNotifications().get(0).tickerText.toString());
    }

    @Test
    public void sentTextMessageIsMarkedSentWhenTheServerAnswers200() throws Exception {
        ChatActivity chat = openChatWithBob();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("on my way");
        // The row is stored when the click sends it and marked successful when the relay answers;
        // getIsSendingSuccess is a Boolean that can still be null while pending, so
        // Boolean.TRUE.equals avoids unboxing null.
        chat.findViewById(R.id.send_iv).performClick();
        waitFor(() -> {
            LocalMessageObj sent = MessageHandler.getLatestLocalMessageObjByChannelId(101, CID);
            return sent != null && Boolean.TRUE.equals(sent.getIsSendingSuccess());
        });
        // The latest message on the channel must be the one just typed.
        assertEquals("on my way", MessageHandler.getLatestLocalMessageObjByChannelId(101, CID).getText());
    }

    @Test
    public void heldVoiceButtonRecordsAndSendsTheRecordingAsAVoiceMessage() throws Exception {
        ChatActivity chat = openChatWithBob();
        // Switches the input from the keyboard to the hold-to-talk button.
        chat.findViewById(R.id.ivVoiceOrKeyboard).performClick();
        View voice = chat.findViewById(R.id.btn_yuyin);
        // Both touch events share this down time; MotionEvent.obtain takes down time, event time,
        // action, x, y and meta state.
        long down = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Sixty turns of 25 ms sleep plus 25 ms of looper time hold the button for about 1.5 s, so
        // the screen has time to record before release.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        // Releasing with the current time as event time ends the press, which makes the screen
        // send the recording.
        voice.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> {
            LocalMessageObj sent = MessageHandler.getLatestLocalMessageObjByChannelId(101, CID);
            // Waits for a message of type 3, the type this test expects for the voice message,
            // that is also marked sent.
            return sent != null && sent.getType() == 3 && Boolean.TRUE.equals(sent.getIsSendingSuccess());
        });
        String url = MessageHandler.getLatestLocalMessageObjByChannelId(101, CID).getVoiceUrl();
        File uploaded = new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss/zenvolio-audio/" + url.replaceAll(".*/", ""));
        // The uploaded file's first six bytes, read as ASCII, must be the AMR file header, which
        // shows real recorded audio was sent.
        assertEquals("#!AMR\n", new String(Files.readAllBytes(uploaded.toPath()), 0, 6, "US-ASCII"));
    }

    /**
     * Opens ChatActivity for Bob (contact id 202, user id 22) with from=1 and type=1 extras, then
     * gives it 40 turns of 25 ms sleep and looper time, about 1 s, to finish its start-up work
     * before the test touches it.
     */
    private ChatActivity openChatWithBob() throws InterruptedException {
        Contact bobContact = new Contact();
        bobContact.setId(202);
        bobContact.setUserId(22);
        bobContact.setNickename("Bob");
        Intent intent = new Intent(index, ChatActivity.class).putExtra("from", 1).putExtra("type", 1).putExtra("contact", bobContact);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        return chat;
    }

    /** Enters the relay as another member's client does (gate, then connector) and sends a text message on cid. */
    private void sendAs(int uid, String token, String cid, int roleId, String nick, String text) throws Exception {
        // One queue collects every reply; each request waits for its reply before the next is
        // sent, so each poll takes that request's answer.
        BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
        MetallicaClient gate = open(Url.CHAT_HOST, relay.getGatePort());
        // The gate answers with the host and port of the connector to enter.
        gate.request("gate.gateHandler.queryEntry", "{\"uid\":\"" + uid + "\"}", m -> replies.add(m.getBodyJson()));
        // poll returns null after 20 s, and the getString below then throws, failing the test.
        JSONObject entry = replies.poll(20, TimeUnit.SECONDS);
        gate.close();
        // Stored in the field before entering, so tearDown closes it even if a later assert fails.
        bob = open(entry.getString("host"), entry.getInt("port"));
        bob.request("connector.entryHandler.enter", "{\"uid\":\"" + uid + "\",\"token\":\"" + token + "\"}", m -> replies.add(m.getBodyJson()));
        assertEquals(200, replies.poll(20, TimeUnit.SECONDS).getInt("code"));
        // The body has scope 1 and content carrying tempID, the channel, the sender's uid, roleID,
        // interestID and nick_name, and a type 1 text body.
        bob.request("chat.chatHandler.send", "{\"scope\":1,\"content\":{\"tempID\":1,\"cid\":\"" + cid + "\",\"sender\":{\"uid\":" + uid + ","
                + "\"roleID\":" + roleId + ",\"interestID\":1,\"nick_name\":\"" + nick + "\"},\"body\":{\"type\":1,\"text\":\"" + text + "\"}}}",
                m -> replies.add(m.getBodyJson()));
        assertEquals(200, replies.poll(20, TimeUnit.SECONDS).getInt("code"));
    }

    /**
     * Connects a fresh client and blocks up to 20 s until its handshake handler counts down the
     * latch; the assert fails the test on timeout, so callers only ever get a handshaken client.
     */
    private static MetallicaClient open(String host, int port) throws Exception {
        MetallicaClient client = new MetallicaClient(host, port);
        CountDownLatch shaken = new CountDownLatch(1);
        client.setOnHandshakeSuccessHandler(resp -> shaken.countDown());
        client.connect();
        assertTrue(shaken.await(20, TimeUnit.SECONDS));
        return client;
    }

    /**
     * Up to 400 turns of 25 ms sleep plus 25 ms of main looper time, about 10 s in all; it stops
     * as soon as the condition holds, and the final assert reads it once more so a timeout fails
     * the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }
}
