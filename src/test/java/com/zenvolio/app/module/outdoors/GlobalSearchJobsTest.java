package com.zenvolio.app.module.outdoors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.GlobalSearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchJobsTest {
    private static final String SEARCH = "/v1/search/all";
    private OutdoorsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchingGivesOneTabPerResultType() throws Exception {
        server = new OutdoorsServer("{\"" + SEARCH + "\": {\"success\": true, \"objs\": [{\"id\": \"7\", \"type\": 1, \"typeName\": \"Events\", \"title\": \"Kayak day\"},"
                + " {\"id\": \"n1\", \"type\": 3, \"typeName\": \"Notes\", \"title\": \"Kayak notes\"}, {\"id\": \"8\", \"type\": 1, \"typeName\": \"Events\", \"title\": \"Kayak night\"}]}}");
        server.launch();
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.etSearch);
        box.setText(" kayak ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.await(SEARCH, 1);
        assertTrue(server.log(), server.request(SEARCH).matches(".*queryKey=kayak[,}].*") && server.request(SEARCH).contains("type=0"));
        TabLayout tabs = search.findViewById(R.id.global_search_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Events", tabs.getTabAt(0).getText().toString());
        assertEquals("Notes", tabs.getTabAt(1).getText().toString());
    }
}
