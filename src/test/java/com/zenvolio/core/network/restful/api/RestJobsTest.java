/*
 * Feeds hand-written JSON envelopes through MyResponseListener and checks which screen it opens or
 * which toast it shows, then checks how ApiRequest builds a URL and header and how GsonRequest
 * parses a body. setUp builds an AppAboutActivity to host the listener and clears the intents and
 * toasts its startup produced, so each test sees only what its own answers cause. answer parses a
 * string with MyGsonUtils.gson into an ApiResponse and hands it to a fresh listener. Tests then
 * read the activity shadow's next started intent or ShadowToast's latest text. The last test
 * builds requests directly and never queues them.
 */
package com.zenvolio.core.network.restful.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.zenvolio.app.module.base.account.activity.NewLoginActivity;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.setting.AppAboutActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllParam;
import com.zenvolio.core.util.MyGsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** The envelope handling every screen's response listener runs (RetrofitCallback via MyResponseListener). */
@RunWith(RobolectricTestRunner.class)
public class RestJobsTest {

    /**
     * Hosts each listener and receives the login intents it starts; it is rebuilt before every
     * test.
     */
    private AppAboutActivity activity;

    @Before
    public void setUp() {
        // setup() runs the whole lifecycle; the loop after it pops started intents until none is
        // left, so getNextStartedActivity later returns only what a response caused.
        activity = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        ShadowToast.reset();
    }

    /**
     * Each call builds a new listener on the activity, so nothing carries from one answer to the
     * next.
     */
    private void answer(String json) {
        new MyResponseListener<ApiResponse>(activity).onResponse(MyGsonUtils.gson.fromJson(json, ApiResponse.class));
    }

    @Test
    public void invalidTokenAndNeedLoginLogOut() {
        // errorCode 2 opens NewLoginActivity with extra from=4, and errorCode 9 with subCode
        // need_login opens it with from=2; getIntExtra defaults to 0, so a missing extra fails
        // both checks.
        answer("{\"success\":false,\"errorCode\":\"2\"}");
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(4, login.getIntExtra("from", 0));
        answer("{\"success\":false,\"errorCode\":\"9\",\"subCode\":\"need_login\"}");
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("from", 0));
    }

    @Test
    public void businessErrorsToastTheirSubMessageExceptTheSilentCases() {
        answer("{\"success\":false,\"errorCode\":\"4\",\"subMsg\":\"sold out\"}");
        assertEquals("sold out", ShadowToast.getTextOfLatestToast());
        // Cleared here so the zero count below covers only the two errorCode 5 answers, which must
        // stay silent and start no screen.
        ShadowToast.reset();
        answer("{\"success\":false,\"errorCode\":\"5\",\"subCode\":\"login_name_not_unique\",\"subMsg\":\"taken\"}");
        answer("{\"success\":false,\"errorCode\":\"5\",\"subCode\":\"5\",\"subMsg\":\""
                + RuntimeEnvironment.getApplication().getString(R.string.account_not_exist) + "\"}");
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherFailuresToastSubMessageThenMessageThenNetworkError() {
        // Fallback order for other failures: subMsg, then msg, then the network_error resource
        // when both are absent; the last of these answers has no errorCode at all.
        answer("{\"success\":false,\"errorCode\":\"7\",\"subMsg\":\"sub\",\"msg\":\"main\"}");
        assertEquals("sub", ShadowToast.getTextOfLatestToast());
        answer("{\"success\":false,\"errorCode\":\"7\",\"msg\":\"main\"}");
        assertEquals("main", ShadowToast.getTextOfLatestToast());
        answer("{\"success\":false}");
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        answer("{\"success\":true}");
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void requestFillsPathParamsSendsTheTokenAndRejectsBadJson() throws Exception {
        FriendsAllParam param = new FriendsAllParam("tok");
        param.setApiRid(101L);
        // Null listeners are enough because the request is never queued.
        ApiRequest<ApiResponse> request = new ApiRequest<>(param, null, null);
        // rid is filled in as a query pair and the URL keeps a trailing &; the param's token goes
        // out as the Authorization header "bearer tok".
        assertEquals(Url.HEAD_SERVER_URL + "/v1/friends/all?rid=101&", request.getUrl());
        assertEquals("bearer tok", request.getHeaders().get("Authorization"));
        // A truncated body must come back as a Response whose error is a ParseError rather than as
        // a thrown exception; the second parse also passes an empty header map.
        Response<ApiResponse> bad = new GsonRequest<>(0, "http://x", ApiResponse.class, null, null)
                .parseNetworkResponse(new NetworkResponse("{\"success\":".getBytes(StandardCharsets.UTF_8)));
        assertTrue(bad.error instanceof ParseError);
        Response<ApiResponse> good = new GsonRequest<>(0, "http://x", ApiResponse.class, null, null)
                .parseNetworkResponse(new NetworkResponse("{\"success\":true,\"errorCode\":\"0\"}".getBytes(StandardCharsets.UTF_8),
                        Collections.<String, String>emptyMap()));
        assertTrue(good.result.isSuccess());
    }
}
