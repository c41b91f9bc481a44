/*
 * Robolectric tests of two screens that are reached only through another screen's controls. The
 * first starts the server with a guest login whose menu holds only a Map tab. It taps that tab and
 * checks that the publish view replaces the tab bar until its close button is tapped. The second
 * walks from the buyer guide through the buyer login to registration. It then hands the
 * registration's result back to the login by hand, since Robolectric records results but does not
 * deliver them.
 */
package com.zenvolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.zenvolio.app.R;
import com.zenvolio.app.module.MapMediaServer;
import com.zenvolio.app.module.map.view.GlobalMapPublishView;
import com.zenvolio.app.module.shopping.activity.signin.BuyerLoginActivity;
import com.zenvolio.app.module.shopping.activity.signin.BuyerRegisterActivity;
import com.zenvolio.app.module.shopping.activity.signin.GuideViewActivity;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens that only the main screen's or a sign-in screen's own controls open, tapped from the start. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJoinsTest {
    private MapMediaServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aSecondTapOnTheMapTabOpensTheMapsPublishViewAndItsCloseBringsTheTabsBack() throws Exception {
        // Built but not yet started, so its answers can still be changed before start writes them
        // out.
        server = new MapMediaServer("{}");
        // Replaces the first guest role's menu with one Map entry of type 26. This needs the start
        // answers to hold that login with a role and an interest.
        server.answers.getAsJsonObject("/v1/registerV2/login/guest").getAsJsonArray("roles").get(0).getAsJsonObject()
                .getAsJsonObject("interest").add("menuInfo", JsonParser.parseString("[{\"name\": \"Map\", \"type\": 26}]"));
        server.start();
        IndexActivity index = (IndexActivity) ProgramStart.launch();
        GlobalMapPublishView publish = index.findViewById(R.id.globalMapPublishView);
        // Hidden after launch, so the checks below see the tap's effect.
        assertEquals(View.GONE, publish.getVisibility());
        // With Map the only tab, and already current after launch, this click is the second tap on
        // it.
        index.getTabBottomTool().getChildAt(0).performClick();
        MapMediaServer.settle();
        // The publish view shows with its text entry visible, and the tab bar is hidden.
        assertTrue(publish.isShow());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.feedPublishTextLL).getVisibility());
        assertEquals(View.GONE, index.getTabBottomTool().getVisibility());

        publish.findViewById(R.id.closeIv).performClick();
        MapMediaServer.settle();
        assertEquals(View.GONE, publish.getVisibility());
        assertEquals(View.VISIBLE, index.getTabBottomTool().getVisibility());
    }

    @Test
    public void theBuyersSignInRegisterLinkOpensBuyerRegistrationWhichHandsTheAccountBack() throws Exception {
        server = new MapMediaServer("{}").start();
        ProgramStart.launch();
        // As AppApplication.logout does in the shop edition (company_type 15).
        Activity guide = Robolectric.buildActivity(GuideViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GuideViewActivity.class).putExtra("from", 3)).setup().get();
        // Robolectric only records the start, so the buyer login is built from the intent taken
        // off the guide's shadow.
        guide.findViewById(R.id.buyer_btn).performClick();
        BuyerLoginActivity login = Robolectric.buildActivity(BuyerLoginActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.registerTv).performClick();
        // The register link's start is recorded on the login, the activity that asked for the
        // result.
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(BuyerRegisterActivity.class.getName(), opened.getComponent().getClassName());
        BuyerRegisterActivity register = Robolectric.buildActivity(BuyerRegisterActivity.class, opened).setup().get();

        ((EditText) register.findViewById(R.id.usernameEdt)).setText("13812345678");
        ((EditText) register.findViewById(R.id.passwordEdt)).setText("secret6");
        register.findViewById(R.id.rightTextView).performClick();
        // No wait precedes this check, so submitting must finish the register screen at once, with
        // the account as its result.
        assertTrue(register.isFinishing());
        // receiveResult matches the started intent to the login's request and calls its
        // onActivityResult with the register screen's result code and data.
        shadowOf(login).receiveResult(opened, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        // The login fields now hold the phone number and password typed into registration.
        assertEquals("13812345678", ((EditText) login.findViewById(R.id.usernameEdt)).getText().toString());
        assertEquals("secret6", ((EditText) login.findViewById(R.id.passwordEdt)).getText().toString());
    }
}
