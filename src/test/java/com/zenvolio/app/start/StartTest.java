/*
 * Checks that a guest start from the launcher, answered from the shared responses file, settles on
 * IndexActivity with four visible tabs, one labelled "Messages".
 */
package com.zenvolio.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3055.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void guestStartReachesTheMainScreenWithItsTabs() throws Exception {
        Activity foreground = ProgramStart.run(new File("src/test/resources/start/responses.json"));
        assertEquals(IndexActivity.class, foreground.getClass());
        ViewGroup tabs = foreground.findViewById(R.id.rgTab);
        int shown = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Only VISIBLE children count, so INVISIBLE or GONE tabs add 0.
            shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(4, shown);
        // visibleTexts also needs every ancestor shown, so a label inside a hidden tab would not
        // count.
        assertTrue(ProgramStart.visibleTexts(tabs).contains("Messages"));
    }
}
