/*
 * Signs a user in by phone code against a ShellServer, then has a separate MetallicaClient act as
 * the shop. The shop asks the ChatRelay's gate for a connector, enters there, and pushes a system
 * message for the signed-in user's role, which the program picks up over its own connection and
 * stores. Both tests check that the shop sessions list shows the push as its first row with a red
 * dot: one opens the list after the push and follows into the account's messages, the other opens
 * it before the push arrives. tearDown closes the program's clients, the shop socket, the relay
 * and the server, in that order.
 */
package com.zenvolio.app.module.shopping;

import static org.junit.Assert.assertEquals;
import static com.zenvolio.standin.StandInServersTest.call;
import static com.zenvolio.standin.StandInServersTest.open;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.R;
import com.zenvolio.app.database.handler.ShoppingMsgConversationHandler;
import com.zenvolio.app.activity.ShellServer;
import com.zenvolio.app.module.base.account.activity.PhoneLoginOrBindPhoneActivity;
import com.zenvolio.app.module.shopping.activity.ShoppingAccountInfoListActivity;
import com.zenvolio.app.module.shopping.activity.ShoppingSessionActivity;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.network.websocket.api.MetallicaApi;
import com.zenvolio.core.network.websocket.socket.MetallicaClient;
import com.zenvolio.standin.ChatRelay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;

/** A shop push through the relay reaches the user signed in by phone code after the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ShopMessagesJobsTest {
    /**
     * Both fields are assigned in signIn, so every test must call signIn first, because tearDown
     * stops them without a null check.
     */
    private ShellServer server;
    private ChatRelay relay;
    /**
     * The shop's connection stays null until pushACoupon runs, hence the check in tearDown.
     */
    private MetallicaClient shop;

    @After
    public void tearDown() {
        // The program's own clients are closed before the relay they connect to is stopped.
        MetallicaApi.Instance().closeAllClient();
        if (shop != null) {
            shop.close();
        }
        relay.stop();
        server.stop();
    }

    /** Ann signs in by phone code after the program's start. */
    private void signIn() throws Exception {
        // The login answer gives uid 3001 and one role with id 301, the two ids the coupon push
        // later addresses.
        server = new ShellServer("{\"/v1/registerV2/loginbycode\": {\"success\": true, \"uid\": 3001, \"loginName\": \"13812345678\","
                + " \"accessToken\": \"tok-3001\", \"roles\": [{\"id\": 301, \"uid\": 3001, \"interestId\": 1, \"nickname\": \"Ann\","
                + " \"interest\": {\"iid\": 1, \"menuInfo\": []}}], \"avatars\": []}, \"/v1/friends/all\": {\"success\": true, \"friends\": []}}");
        // The relay is started before the program is launched and the user signs in.
        relay = ChatRelay.start(3014);
        ProgramStart.launch();
        PhoneLoginOrBindPhoneActivity login = Robolectric.buildActivity(PhoneLoginOrBindPhoneActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("13812345678");
        ((EditText) login.findViewById(R.id.verifyEdt)).setText("4321");
        login.findViewById(R.id.btn_bind).performClick();
        ProgramStart.follow(login);
    }

    /** The shop pushes Ann a coupon through the relay, and the program stores it. */
    private void pushACoupon() throws Exception {
        // The shop first asks the gate for a connector's host and port, closes the gate socket,
        // then opens a new connection to that connector.
        shop = open("127.0.0.1", relay.getGatePort(), new LinkedBlockingQueue<>());
        JSONObject entry = call(shop, "gate.gateHandler.queryEntry", "{\"uid\":\"9\"}");
        shop.close();
        shop = open(entry.getString("host"), entry.getInt("port"), new LinkedBlockingQueue<>());
        // The shop enters as uid 9 before pushing, and the push must then answer with code 200.
        call(shop, "connector.entryHandler.enter", "{\"uid\":\"9\",\"token\":\"shop\"}");
        // The push is addressed to uid 3001 and role rid 301; its title and desc are the texts the
        // tests later read from the rows.
        assertEquals(200, call(shop, "chat.chatHandler.pushSystem", "{\"uid\":\"3001\",\"content\":{\"syscode\":40012,"
                + "\"arguments\":{\"rid\":301,\"type\":3,\"title\":\"Coupon received\",\"desc\":\"10 off your next order\"}}}").getInt("code"));

        // The program reconnects as Ann on its own timer (15 s at most); the relay keeps the push till then.
        for (int i = 0; i < 6 && !ShoppingMsgConversationHandler.isHasUnReadMessage(301); i++) {
            ShellServer.until(() -> ShoppingMsgConversationHandler.isHasUnReadMessage(301));
        }
    }

    @Test
    public void accountPushIsListedUnreadInTheShopMessages() throws Exception {
        signIn();
        pushACoupon();
        ShoppingSessionActivity session = Robolectric.buildActivity(ShoppingSessionActivity.class).setup().get();
        ListView sessions = session.findViewById(R.id.lv);
        // Waits for the loaded session list to hold four rows before the first row is read.
        ShellServer.until(() -> sessions.getAdapter().getCount() == 4);
        View row = sessions.getAdapter().getView(0, null, sessions);
        assertEquals("Coupon received", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivRedDot).getVisibility());

        // Clicking the first row starts the account message list, and that started intent is used
        // to build the next screen.
        sessions.performItemClick(row, 0, 0);
        ShoppingAccountInfoListActivity account = Robolectric.buildActivity(ShoppingAccountInfoListActivity.class,
                shadowOf(session).getNextStartedActivity()).setup().get();
        ListView messages = ((PullToRefreshListView) account.findViewById(R.id.ptrListView)).getRefreshableView();
        // The refreshable list wraps its adapter to add headers, so the message count is taken
        // from the wrapped adapter and the first message sits after the headers.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) messages.getAdapter();
        ShellServer.until(() -> adapter.getWrappedAdapter().getCount() == 1);
        View message = adapter.getView(adapter.getHeadersCount(), null, messages);
        assertEquals("10 off your next order", ((TextView) message.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void aPushWhileTheShopMessagesAreOpenShowsInTheirList() throws Exception {
        signIn();
        ShoppingSessionActivity session = Robolectric.buildActivity(ShoppingSessionActivity.class).setup().get();
        ListView sessions = session.findViewById(R.id.lv);
        ShellServer.until(() -> sessions.getAdapter().getCount() == 4);
        // Here the push arrives while the sessions screen is already showing, so its first row
        // must change in place.
        pushACoupon();
        ShellServer.until(() -> "Coupon received".equals(((TextView) sessions.getAdapter().getView(0, null, sessions)
                .findViewById(R.id.tvContent)).getText().toString()));
        View row = sessions.getAdapter().getView(0, null, sessions);
        assertEquals("Coupon received", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivRedDot).getVisibility());
    }
}
