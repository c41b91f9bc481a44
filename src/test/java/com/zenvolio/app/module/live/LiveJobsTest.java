/*
 * Each test starts a MapMediaServer with answers keyed by path, launches the program through
 * ProgramStart, and then drives one live screen or the upload service under Robolectric, reading
 * the requests it sent through await. The server field is shared by a test and its helper
 * openFeeDialog, and the @After method stops it, so each test sets it before anything else. The
 * dialog tests find their views in ShadowDialog's latest dialog and confirm through the core
 * button2.
 */
package com.zenvolio.app.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.zenvolio.app.R;

import com.zenvolio.app.module.MapMediaServer;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.activity.LiveCreateActivity;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.video.live.upload.UploadQueuedThread;
import com.zenvolio.core.video.live.upload.UploadService;
import com.zenvolio.core.video.live.upload.UploadTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

/**
 * A photo-and-text live: its header from /live/get, then its items from /live/item/list; a ticketed one is entered once paid;
 * its start time is picked in the date and time dialog and saved with /live/save.
 * A recorded video live's upload queue ends each room it finishes with /online/update, status 2.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    private MapMediaServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aLiveShowsItsTitleAndItems() throws Exception {
        // The item's content is itself a JSON string, so its quotes are escaped twice; its text
        // field is what must appear on screen.
        server = new MapMediaServer("{\"/live/get\": {\"success\": true, \"t\": {\"id\": 3, \"rid\": 900, \"type\": 1,"
                + " \"title\": \"Summit push\"}}, \"/live/item/list\": {\"success\": true, \"t\": [{\"id\": 1, \"type\": 1,"
                + " \"createTime\": 1000, \"senderName\": \"Ann\", \"content\": \"{\\\"text\\\":\\\"Camp 2 reached\\\"}\"}]}}").start();
        ProgramStart.launch();
        ActivityController<LiveContentListActivity> controller = Robolectric.buildActivity(LiveContentListActivity.class,
                LiveContentListActivity.newIntent(RuntimeEnvironment.getApplication(), 3)).setup();
        LiveContentListActivity live = controller.get();
        // The live's id travels in both requests as liveId.
        assertTrue(server.await("/live/get").contains("liveId=3"));
        assertTrue(server.await("/live/item/list").contains("liveId=3"));
        // Settled before the views are read, so that both answers are shown when the visible texts
        // are collected.
        MapMediaServer.settle();
        List<String> texts = ProgramStart.visibleTexts(live.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Summit push") && texts.contains("Camp 2 reached"));
        // Takes the activity through the rest of its life cycle before the @After method stops the
        // server.
        controller.pause().stop().destroy();
    }

    @Test
    public void aTicketedLiveIsEnteredOnlyOncePaid() throws Exception {
        // A fee of 30 makes this live a ticketed one; the order path answers with an orderId.
        server = new MapMediaServer("{\"/live/get\": {\"success\": true, \"t\": {\"id\": 4, \"rid\": 900, \"type\": 1,"
                + " \"title\": \"Night climb\", \"fee\": 30}}, \"/v1/order/createV2\": {\"success\": true, \"orderId\": 9}}").start();
        ProgramStart.launch();
        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class,
                LiveDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 4)).setup().get();
        assertTrue(server.await("/live/get").contains("liveId=4"));
        // Drains every start queued so far, so the later reads see only what entering and paying
        // start.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // Screens the start opened are behind us.
        }
        detail.findViewById(R.id.btnEnter).performClick();
        String order = server.await("/v1/order/createV2");
        // The ticket order is sent as orderType 17 with the live's id 4 as keys.
        assertTrue(order, order.contains("orderType=17") && order.contains("keys=4"));
        // Creating the order alone starts no screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The WeChat stand-in answers unpaid; here the test reports a paid ticket.
        detail.call(0);
        // Paying opens the content list with the live's id, 4, as its id extra.
        Intent entered = shadowOf(detail).getNextStartedActivity();
        assertEquals(LiveContentListActivity.class.getName(), entered.getComponent().getClassName());
        assertEquals(4L, entered.getLongExtra("id", 0));
    }

    @Test
    public void theStartTimePickedIsTheOneSaved() throws Exception {
        // An empty answer map: only the save request sent is checked.
        server = new MapMediaServer("{}").start();
        ProgramStart.launch();
        // The location is a JSON string inside the bean, hence its doubled escaping.
        LiveInfo info = MyGsonUtils.gson.fromJson("{\"id\": 5, \"type\": 1, \"title\": \"Ridge walk\", \"poster\": \"p.jpg\","
                + " \"tags\": \"hiking\", \"location\": \"{\\\"addr\\\": \\\"Camp\\\", \\\"lat\\\": 22.5, \\\"lng\\\": 114.0}\"}", LiveInfo.class);
        LiveCreateActivity edit = Robolectric.buildActivity(LiveCreateActivity.class,
                LiveCreateActivity.newIntent(RuntimeEnvironment.getApplication(), 1, info)).setup().get();
        // Tapping the start field opens the dialog with its date picker first.
        edit.findViewById(R.id.startLiveEt).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Calendar at = Calendar.getInstance();
        // A date 30 days ahead at 09:30:00.000; seconds and milliseconds are zeroed because the
        // pickers carry only date, hour and minute, and the saved startTime is compared with
        // getTimeInMillis exactly.
        at.add(Calendar.DAY_OF_MONTH, 30);
        at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH), 9, 30, 0);
        at.set(Calendar.MILLISECOND, 0);
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        // The first button2 click confirms the date and brings up the time picker, which must then
        // be shown.
        dialog.findViewById(com.zenvolio.core.R.id.button2).performClick();
        TimePicker time = (TimePicker) dialog.findViewById(R.id.timepicker);
        assertTrue(time.isShown());
        time.setHour(9);
        time.setMinute(30);
        // The second button2 click confirms the time; onAppBarRightClick then sends /live/save.
        dialog.findViewById(com.zenvolio.core.R.id.button2).performClick();
        edit.onAppBarRightClick();
        String save = server.await("/live/save");
        assertTrue(save, save.contains("startTime=" + at.getTimeInMillis()));
    }

    @Test
    public void anEmptyFeeConfirmedClearsTheFee() throws Exception {
        EditText fee = openFeeDialog();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(com.zenvolio.core.R.id.input)).setText("");
        dialog.findViewById(com.zenvolio.core.R.id.button2).performClick();
        assertEquals("", fee.getText().toString());
    }

    @Test
    public void aFeeEditedAtTheStartOfThePrefilledOneIsSet() throws Exception {
        EditText fee = openFeeDialog();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Editable input = ((EditText) dialog.findViewById(com.zenvolio.core.R.id.input)).getText();
        // The prefilled "0.0" loses its leading 0, and 3 is typed in its place.
        input.delete(0, 1);
        input.insert(0, "3");
        dialog.findViewById(com.zenvolio.core.R.id.button2).performClick();
        // The field shows 需要, two spaces, the amount with one decimal, then 元: the typed 3 becomes
        // 3.0.
        assertEquals("需要  3.0元", fee.getText().toString());
    }

    @Test
    public void aWaitingRoomWithNoStoredFilesIsEndedAfterTheCurrentOne() throws Exception {
        server = new MapMediaServer("{}").start();
        ProgramStart.launch();
        // The upload thread is taken from a freshly created service; r2 waits in it with no task
        // of its own.
        UploadQueuedThread queue = Robolectric.buildService(UploadService.class).create().get().getUploadThread();
        queue.getWaitingRooms().add("r2");
        // The current room's one segment was deleted before its upload, so it leaves the queue at once.
        queue.addTask(new UploadTask(1, 900, 1, 3, 0, "r1", "/nowhere/index0.ts", 3000, 3000, 10, 10, null));
        // Polls every 20 ms until the task has left the queue and the thread is parked in WAITING;
        // only then is the queue told every task is added.
        while (queue.getQueueSize() > 0 || queue.getState() != Thread.State.WAITING) {
            Thread.sleep(20);
        }
        queue.setAllTaskAdded(true);
        ShadowLooper.idleMainLooper();
        // The connectivity broadcast follows an idle main looper; afterwards both r1 and r2 must
        // be reported ended with status 2.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The second argument to await is text that the awaited request must contain.
        assertTrue(server.await("/online/update", "roomNo=r1, status=2").length() > 0);
        assertTrue("r2 was not ended", server.await("/online/update", "roomNo=r2, status=2").length() > 0);
    }

    /** Opens the live creation screen and taps its fee field, which opens the fee dialog; returns the field. */
    private EditText openFeeDialog() throws Exception {
        server = new MapMediaServer("{}").start();
        ProgramStart.launch();
        LiveCreateActivity create = Robolectric.buildActivity(LiveCreateActivity.class,
                LiveCreateActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        EditText fee = (EditText) create.findViewById(R.id.etFee);
        // The field gets a lone ACTION_UP event rather than a click.
        fee.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return fee;
    }
}
