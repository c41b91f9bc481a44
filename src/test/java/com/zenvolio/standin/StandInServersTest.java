package com.zenvolio.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.websocket.api.MetallicaApi;
import com.zenvolio.core.network.websocket.socket.MetallicaClient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class StandInServersTest {

    /**
     * A fresh folder for each test, removed afterwards, so the responses and log files never carry
     * over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void restRequestIsAnsweredFromTheResponsesFileAndLogged() throws Exception {
        File responses = tmp.newFile("responses.json");
        // Only the path of APP_REPORT_URL serves as the key; the stored envelope is a failure with
        // errorCode 4 and subMsg busy.
        String path = new URL(Url.APP_REPORT_URL).getPath();
        Files.write(responses.toPath(), ("{\"" + path + "\":{\"success\":false,\"errorCode\":\"4\",\"subMsg\":\"busy\"}}")
                .getBytes(StandardCharsets.UTF_8));
        File log = tmp.newFile("requests.log");
        RestStandIn rest = RestStandIn.start(responses, log).useAsProxy();
        try {
            ApiParam param = new ApiParam("tok");
            param.setUrl(Url.APP_REPORT_URL);
            param.setResponseClazz(ApiResponse.class);
            param.putParam("rid", 7);
            // Both listeners store into one reference, so it holds either the parsed ApiResponse
            // or the error; the instanceof check tells them apart, and its message prints
            // whichever arrived.
            AtomicReference<Object> result = new AtomicReference<>();
            RequestManager.addToRequestQueue(new ApiRequest<ApiResponse>(param, result::set, result::set), 0);
            // Polls at most 400 × 25 ms = 10 s, idling the main looper each round so a delivery
            // posted there can run.
            for (int i = 0; i < 400 && result.get() == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(String.valueOf(result.get()), result.get() instanceof ApiResponse);
            ApiResponse response = (ApiResponse) result.get();
            assertFalse(response.isSuccess());
            assertEquals("4", response.getErrorCode());
            assertEquals("busy", response.getSubMsg());
            String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            assertTrue(logged, logged.contains("POST " + Url.APP_REPORT_URL.substring("http://".length()) + " "));
            // baseRoleId=0 is never set by the test, so it comes from the request-building code,
            // while rid and the token come from the param.
            assertTrue(logged, logged.contains("rid=7") && logged.contains("token=tok") && logged.contains("baseRoleId=0"));
        } finally {
            // Runs even when an assert fails, and the JVM-wide proxy properties are cleared, so
            // later tests in the same JVM are not sent to a stopped proxy.
            rest.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void twoClientsExchangeAMessageThroughTheRelay() throws Exception {
        // Port 0; the test only ever reads the gate port back through getGatePort.
        ChatRelay relay = ChatRelay.start(0);
        MetallicaClient bob = null;
        try {
            BlockingQueue<JSONObject> aliceEntered = new LinkedBlockingQueue<>();
            BlockingQueue<JSONObject> aliceInbox = new LinkedBlockingQueue<>();
            // Alice is uid 11 with tokA; going by the asserts below, the first queue gets the
            // notice of Bob entering and the second gets chat pushes, while the open and close
            // handlers do nothing.
            MetallicaApi.Instance().connect(Url.CHAT_HOST, relay.getGatePort(), "11", "tokA",
                    message -> aliceEntered.add(message.getBodyJson()),
                    message -> aliceInbox.add(message.getBodyJson()),
                    () -> { }, (code, reason, remote) -> { }, Throwable::printStackTrace);

            BlockingQueue<JSONObject> bobInbox = new LinkedBlockingQueue<>();
            // Bob's login takes two steps: the gate's queryEntry names a connector host and port,
            // the gate connection is closed, and a new connection to that connector enters with
            // uid 22 and tokB.
            MetallicaClient gate = open(Url.CHAT_HOST, relay.getGatePort(), bobInbox);
            JSONObject entry = call(gate, "gate.gateHandler.queryEntry", "{\"uid\":\"22\"}");
            gate.close();
            bob = open(entry.getString("host"), entry.getInt("port"), bobInbox);
            assertEquals(200, call(bob, "connector.entryHandler.enter", "{\"uid\":\"22\",\"token\":\"tokB\"}").getInt("code"));
            // Bob's enter must reach Alice as a body with code 200 within 10 s.
            JSONObject entered = aliceEntered.poll(10, TimeUnit.SECONDS);
            assertNotNull(entered);
            assertEquals(200, entered.getInt("code"));

            // The channel id pairs role ids 101-202 and uids 11_22, the same values the two
            // senders put in their bodies.
            String cid = "CHANNEL_P2P_101-202_11_22";
            BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
            MetallicaApi.Instance().sendMessage(new JSONObject("{\"scope\":1,\"content\":{\"tempID\":5,\"cid\":\"" + cid
                    + "\",\"sender\":{\"uid\":11,\"roleID\":101},\"body\":{\"type\":1,\"text\":\"hello\"}}}"),
                    message -> replies.add(message.getBodyJson()));
            // The reply to Alice and the push to Bob must carry the same id, and the push must
            // have flag 1; poll returns null on timeout, so a missing message fails with
            // NullPointerException.
            JSONObject reply = replies.poll(5, TimeUnit.SECONDS);
            assertEquals(200, reply.getInt("code"));
            JSONObject push = bobInbox.poll(5, TimeUnit.SECONDS);
            assertEquals(1, push.getInt("flag"));
            assertEquals(reply.getLong("id"), push.getLong("id"));
            assertEquals("hello", push.getJSONObject("content").getJSONObject("body").getString("text"));

            // Bob sends over the raw route, and Alice's push queue must receive the text.
            assertEquals(200, call(bob, "chat.chatHandler.send", "{\"scope\":1,\"content\":{\"cid\":\"" + cid
                    + "\",\"sender\":{\"uid\":22,\"roleID\":202},\"body\":{\"type\":1,\"text\":\"hi\"}}}").getInt("code"));
            assertEquals("hi", aliceInbox.poll(5, TimeUnit.SECONDS).getJSONObject("content").getJSONObject("body").getString("text"));
        } finally {
            // Closes Alice's clients, then Bob, then the relay; bob stays null if the test failed
            // before his connector opened.
            MetallicaApi.Instance().closeAllClient();
            if (bob != null) {
                bob.close();
            }
            relay.stop();
        }
    }

    /** A relay client, as a second phone would connect; pushes it gets go to inbox. */
    public static MetallicaClient open(String host, int port, BlockingQueue<JSONObject> inbox) throws Exception {
        MetallicaClient client = new MetallicaClient(host, port);
        // Handlers are registered before connect so an early handshake or push cannot be missed;
        // the latch turns the asynchronous handshake into a wait of at most 20 s.
        CountDownLatch shaken = new CountDownLatch(1);
        client.on("onMessage", message -> inbox.add(message.getBodyJson()));
        client.setOnHandshakeSuccessHandler(resp -> shaken.countDown());
        client.connect();
        assertTrue(shaken.await(20, TimeUnit.SECONDS));
        return client;
    }

    /**
     * Sends one request on route and blocks up to 20 s for its reply; a queue per call keeps
     * replies from different calls apart, and a timeout fails the assert with the route as its
     * message.
     */
    public static JSONObject call(MetallicaClient client, String route, String body) throws Exception {
        BlockingQueue<JSONObject> reply = new LinkedBlockingQueue<>();
        client.request(route, body, message -> reply.add(message.getBodyJson()));
        JSONObject answer = reply.poll(20, TimeUnit.SECONDS);
        assertNotNull(route, answer);
        return answer;
    }
}
