/*
 * Plays a whole run. Setup grants location, enables GPS, opens the run screen and hands the
 * screen's start command to the tracking service by hand. The fix helper feeds GPS positions and
 * advances the main looper. Stopping then either uploads the track and opens the track screen, or,
 * for a short run, offers a discard dialog and sends nothing. Two small checks cover the track
 * screen's speed unit and the day count across a year boundary. After each test, the service is
 * destroyed and the server is stopped.
 */
package com.zenvolio.app.module.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.MapMediaServer;
import com.zenvolio.app.module.running.activity.MainSportRunActivity;
import com.zenvolio.app.module.running.activity.MapPathActivity;
import com.zenvolio.app.module.running.bean.TrackRecordBean;
import com.zenvolio.app.module.running.utils.TimeUtils;
import com.zenvolio.app.start.HostShadows;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** A run: the run screen starts the tracking service, fixes add up the distance, stopping uploads the track. */
@RunWith(RobolectricTestRunner.class)
public class RunningJobsTest {
    private MapMediaServer server;
    private MainSportRunActivity run;

    @Before
    public void startRun() throws Exception {
        server = new MapMediaServer("{}").start();
        ProgramStart.launch();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        run = Robolectric.buildActivity(MainSportRunActivity.class).setup().get();
        // Idling runs the screen's posted work, including the start command it sends to the
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        // The host's part: the start command the screen sent (status 1, running) reaches the service.
        RunningService service = HostShadows.ServiceBinding.created(RunningService.class);
        Intent command;
        // Robolectric records started services without running them, so each recorded
        // RunningService command is handed to the service's onStartCommand here; commands for
        // other services are dropped.
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            if (RunningService.class.getName().equals(command.getComponent().getClassName())) {
                service.onStartCommand(command, 0, 1);
            }
        }
        // Draining the started activities leaves only the ones a test itself triggers for its
        // later checks.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // The start's own screens are behind us.
        }
    }

    @After
    public void stop() {
        // The host's part at the end: the run's service goes (its unfinished-run record with it).
        HostShadows.ServiceBinding.created(RunningService.class).onDestroy();
        server.stop();
    }

    /**
     * Builds a GPS fix at the given point, stamped with the current wall and elapsed clocks, and
     * then runs 4 s of main-looper time so the fix is taken in before the next one.
     */
    private static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void fixesMakeTheTrackAndStoppingUploadsIt() throws Exception {
        // 0.001° of latitude is about 111 m, which gives the bounds of 100 to 125 on the uploaded
        // distance.
        fix(22.5400, 114.0500);
        fix(22.5410, 114.0500);
        run.back();
        String added = server.await("/v1/lbs/orbit/add");
        // Reads the distance parameter out of the logged upload line.
        double distance = Double.parseDouble(added.replaceAll(".*distance=([0-9.]+).*", "$1"));
        assertTrue(added, distance > 100 && distance < 125);
        Intent result = shadowOf(run).getNextStartedActivity();
        assertEquals(MapPathActivity.class.getName(), result.getComponent().getClassName());
        // The track screen receives the same distance that was uploaded, within 0.01.
        assertEquals(distance, ((TrackRecordBean) result.getSerializableExtra("obj")).getDistance(), 0.01);
        assertTrue(run.isFinishing());
    }

    @Test
    public void aRunOfFiftyMetresOrLessIsOfferedForDiscardNotUploaded() throws Exception {
        fix(22.5400, 114.0500);
        // 0.0003° of latitude is about 33 m, which is under the 50 m limit; back shows a dialog,
        // the log holds no upload, so await gives an empty string, and no screen is started.
        fix(22.5403, 114.0500);
        run.back();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals("", server.await("/v1/lbs/orbit/add"));
        assertNull(shadowOf(run).getNextStartedActivity());
    }

    @Test
    public void theTrackScreenLabelsItsSpeedInKilometresPerHour() {
        TrackRecordBean record = new TrackRecordBean();
        record.setId(1);
        // 5000 m in 1500 s is 12 km/h; only the unit suffix of the label is checked.
        record.setDistance(5000);
        record.setTimespan(1500);
        MapPathActivity path = Robolectric.buildActivity(MapPathActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapPathActivity.class).putExtra("obj", record)).setup().get();
        String speed = ((TextView) path.findViewById(R.id.mapRunSpeedTv)).getText().toString();
        assertTrue(speed, speed.endsWith("公里/小时"));
    }

    @Test
    public void newYearsDayOfALeapYearIsOneDayAfterNewYearsEve() {
        // Both calendars are set at noon on consecutive days, so the count across the year
        // boundary must be exactly 1.
        Calendar eve = Calendar.getInstance();
        eve.set(2023, Calendar.DECEMBER, 31, 12, 0);
        Calendar newYear = Calendar.getInstance();
        newYear.set(2024, Calendar.JANUARY, 1, 12, 0);
        assertEquals(1, TimeUtils.daysOfTwo(eve.getTimeInMillis(), newYear.getTimeInMillis()));
    }
}
