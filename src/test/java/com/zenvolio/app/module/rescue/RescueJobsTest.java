/*
 * Covers the rescue flow against canned server answers. A filled request form is sent with the
 * place and coordinates, and the waiting screen then opens with the created id. An empty ID number
 * is refused before any request. The task list is loaded by type and opens a task, while its
 * loading footer opens nothing. fillRequest shares the setup and leaves the started server in the
 * field that tearDown stops.
 */
package com.zenvolio.app.module.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.OutdoorsServer;
import com.zenvolio.app.module.rescue.activity.RescueListActivity;
import com.zenvolio.app.module.rescue.activity.RescueRequestActivity;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.rescue.activity.WaitRescueActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RescueJobsTest {
    private static final String CREATE = "/v1/rescue/create";
    private OutdoorsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts a server whose create answer carries data 31 as the new rescue's id, opens the
     * request screen at a named place with 22.58 and 114.21, fills the six fields in order and
     * submits; passing an empty idNumber lets a test reach the form's guard.
     */
    private RescueRequestActivity fillRequest(String idNumber) throws Exception {
        server = new OutdoorsServer("{\"" + CREATE + "\": {\"success\": true, \"data\": 31}}");
        server.launch();
        RescueRequestActivity request = Robolectric.buildActivity(RescueRequestActivity.class, RescueRequestActivity.newIntent(
                RuntimeEnvironment.getApplication(), null, "Wutong Mountain", 22.58, 114.21)).setup().get();
        int[] fields = {R.id.etName, R.id.etPhone, R.id.etIdNumber, R.id.etAge, R.id.etNeedNumber, R.id.etDesc};
        String[] values = {"Ann", "13800000000", idNumber, "30", "2", "Ankle hurt"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) request.findViewById(fields[i])).setText(values[i]);
        }
        request.onAppBarRightClick();
        return request;
    }

    @Test
    public void rescueRequestSendsTheFormAndPlaceThenWaitsForHelp() throws Exception {
        RescueRequestActivity request = fillRequest("440300199001010011");
        String logged = server.await(CREATE, 1);
        String line = server.request(CREATE);
        // lnglat puts 114.21 before 22.58, the reverse of their order in newIntent; iid=1 and
        // senderRid=101 are not typed into the form.
        for (String param : new String[]{"iid=1", "senderRid=101", "name=Ann", "phone=13800000000", "idCode=440300199001010011",
                "age=30", "desc=Ankle hurt", "rescueNum=2", "loc=Wutong Mountain", "lnglat=114.21,22.58"}) {
            assertTrue(param + " in " + logged, line.contains(param));
        }
        // On success the screen starts the waiting screen with the id 31 taken from the create
        // answer and finishes itself.
        Intent wait = shadowOf(request).getNextStartedActivity();
        assertEquals(WaitRescueActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals(31, wait.getLongExtra("id", 0));
        assertTrue(request.isFinishing());
    }

    @Test
    public void aMissingIdNumberIsNamedAndNothingIsSent() throws Exception {
        RescueRequestActivity request = fillRequest("");
        // An empty ID number stops the submit with this toast, logs no create request and leaves
        // the screen open.
        assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(server.await(CREATE, 0).contains(CREATE));
        assertFalse(request.isFinishing());
    }

    @Test
    public void rescueListShowsMyTasksAndOpensOne() throws Exception {
        server = new OutdoorsServer("{\"/v1/rescue/myList\": {\"success\": true, \"data\": [{\"id\": 31, \"name\": \"Ann\", \"status\": 1}]}}");
        server.launch();
        RescueListActivity tasks = Robolectric.buildActivity(RescueListActivity.class,
                RescueListActivity.newIntent(RuntimeEnvironment.getApplication(), 2, "Rescues")).setup().get();
        server.await("/v1/rescue/myList", 1);
        // The list type 2 given to newIntent reaches the server as type=2.
        assertTrue(server.log(), server.request("/v1/rescue/myList").contains("type=2"));
        ListView list = tasks.findViewById(R.id.listView);
        // One task plus the loading footer gives two rows.
        assertEquals(2, list.getCount());
        // The loading footer after the one task opens nothing.
        list.performItemClick(list, 1, 0);
        assertNull(shadowOf(tasks).getNextStartedActivity());
        list.performItemClick(list, 0, 0);
        Intent task = shadowOf(tasks).getNextStartedActivity();
        assertEquals(RescueTaskActivity.class.getName(), task.getComponent().getClassName());
        // The clicked task's id 31 is passed as rescue_id.
        assertEquals(31, task.getLongExtra("rescue_id", 0));
    }
}
