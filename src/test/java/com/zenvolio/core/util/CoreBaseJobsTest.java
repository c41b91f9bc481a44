/*
 * Robolectric tests check core helpers: guest login gating, AES round trip and pinyin initials,
 * search history order and cap, and CSS-style font sizes on a TextView. The first test boots the
 * program from a recorded responses file; the others use Robolectric's application context
 * directly.
 */
package com.zenvolio.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenvolio.app.module.base.account.activity.NewLoginActivity;
import com.zenvolio.app.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CoreBaseJobsTest {

    @Test
    public void guestCheckOpensTheLoginScreen() throws Exception {
        Activity index = ProgramStart.run(new File("src/test/resources/start/responses.json"));
        assertTrue(GuestUtils.isGuest());
        assertTrue(GuestUtils.checkLogin(index));
        // The login screen may be started from the application or from the activity, so both
        // shadows are checked.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (login == null) {
            login = shadowOf(index).getNextStartedActivity();
        }
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        // With a stored username and guest record, checkLogin returns false.
        SharedPreferencesUtils.put("login_username", "ann");
        SharedPreferencesUtils.put("login_guest", "{\"uid\":1}");
        assertFalse(GuestUtils.checkLogin(index));
    }

    @Test
    public void aesRoundTripAndPinyinInitials() {
        String secret = CommonAesUtils.encrypt("ann&FINGER&pw", "k1");
        assertNotEquals("ann&FINGER&pw", secret);
        assertEquals("ann&FINGER&pw", CommonAesUtils.decrypt(secret, "k1"));
        // Chinese characters become pinyin initials, while Latin letters and digits pass through:
        // "北京Ab1" gives "bjAb1".
        assertEquals("bjAb1", SpellUtils.converterToFirstSpell("北京Ab1"));
    }

    @Test
    public void searchHistoryKeepsNewestFirstWithoutRepeatsAndAtMostTen() {
        Context context = RuntimeEnvironment.getApplication();
        SearchHistory.saveSearchHistory("tent", context);
        SearchHistory.saveSearchHistory("boots", context);
        // Saving "tent" again moves it to the front without adding a second entry.
        SearchHistory.saveSearchHistory("tent", context);
        assertEquals(Arrays.asList("tent", "boots"), SearchHistory.getSearchHistory(context));
        // Twelve more entries push the list past its cap, so only ten remain, with "k11" first.
        for (int i = 0; i < 12; i++) {
            SearchHistory.saveSearchHistory("k" + i, context);
        }
        assertEquals(10, SearchHistory.getSearchHistory(context).size());
        assertEquals("k11", SearchHistory.getSearchHistory(context).get(0));
    }

    @Test
    public void aDecimalFontSizeIsRoundedAndAValueWithoutDigitsIsSkipped() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        CommonContentUtils.setTextViewStyle(Arrays.asList("font-size: 13.5px"), text);
        // A delta of zero requires exactly 14, the rounding of 13.5.
        assertEquals(14f, text.getTextSize(), 0f);
        // "normal" has no digits, so the line-height entry is skipped and the later font-size
        // still applies.
        CommonContentUtils.setTextViewStyle(Arrays.asList("line-height: normal", "font-size: 12px"), text);
        assertEquals(12f, text.getTextSize(), 0f);
    }
}
