package com.zenvolio.app.module.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.OutdoorsServer;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TripJobsTest {
    private static final String GET = "/v1/trip/get";
    private OutdoorsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tripDetailShowsTheTripsCountsAndALikeCountsOnce() throws Exception {
        server = new OutdoorsServer("{\"" + GET + "\": {\"success\": true, \"data\": {\"id\": 12, \"title\": \"Coast walk\", \"praiseNum\": 3,"
                + " \"commentNum\": 2, \"collectNum\": 1, \"tripSiteList\": [{\"lat\": 22.5, \"lng\": 114.5, \"location\": \"Dapeng\", \"tripSiteContentList\": []}]}}}");
        server.launch();
        TripDetailActivity trip = Robolectric.buildActivity(TripDetailActivity.class,
                TripDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 12L)).setup().get();
        server.await(GET, 1);
        assertTrue(server.request(GET).contains("id=12"));
        TextView likes = trip.findViewById(R.id.tvLike);
        assertEquals("3", likes.getText().toString());

        trip.findViewById(R.id.flLike).performClick();
        server.await("/api/praise", 1);
        assertTrue(server.request("/api/praise").contains("keyPoint=trip_12"));
        assertEquals("4", likes.getText().toString());
        trip.findViewById(R.id.flLike).performClick();
        assertEquals(1, server.await("/api/praise", 1).split("/api/praise ").length - 1);
    }
}
