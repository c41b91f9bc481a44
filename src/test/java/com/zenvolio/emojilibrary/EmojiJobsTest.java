/*
 * Drives two emoji features on real activities after ProgramStart.run has brought the app up from
 * the test responses file. The first test calls the comment screen's emoji callbacks directly,
 * with the cursor between two letters, and reads the EditText. The second waits for sticker pack 1
 * to appear on disk and opens a chat with a built Contact. It then opens the emoji panel, pages to
 * the sticker page and counts the grid's items.
 */
package com.zenvolio.emojilibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;

import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.emojilibrary.fragment.EmoticonGridFragment;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.util.EmoticonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The emoji keyboard of the comment screen: a picked emoji goes in at the cursor, backspace takes it out whole. */
@RunWith(RobolectricTestRunner.class)
public class EmojiJobsTest {

    @Test
    public void pickedEmojiIsInsertedAtTheCursorAndDeleteRemovesIt() throws Exception {
        ProgramStart.run(new File("src/test/resources/start/responses.json"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComCommentActivity.class)
                .putExtra("id", "5").putExtra("load_type", 1).putExtra("extra_title", "Comments");
        ComCommentActivity activity = Robolectric.buildActivity(ComCommentActivity.class, intent).setup().get();
        EditText edit = activity.findViewById(R.id.etComment);
        edit.setText("ab");
        // Cursor at index 1, between a and b, so the emoji must land there rather than at the end.
        edit.setSelection(1);
        // U+1F604 lies above U+FFFF, so it takes two UTF-16 chars; the backspace check passes only
        // if both go together, as removing one would leave a lone surrogate before b.
        Emojicon smile = Emojicon.fromCodePoint(0x1F604);
        activity.onEmojiconClicked(smile);
        assertEquals("a\uD83D\uDE04b", edit.getText().toString());
        activity.onEmojiconBackspaceClicked(null);
        assertEquals("ab", edit.getText().toString());
    }

    @Test
    public void theChatsEmojiPanelShowsTheShippedStickerPage() throws Exception {
        Activity index = ProgramStart.run(new File("src/test/resources/start/responses.json"));
        File pack = new File(EmoticonUtils.getEmoticonRoot(index), "1");
        // Waits at most 200 × 25 ms = 5 s for the pack's config.json and stops early once it
        // exists; if it never appears there is no error here, and the later asserts fail instead.
        for (int i = 0; i < 200 && !new File(pack, "config.json").isFile(); i++) {
            Thread.sleep(25);
        }
        Contact bob = new Contact();
        bob.setId(202);
        bob.setUserId(22);
        bob.setNickename("Bob");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(index, ChatActivity.class)
                .putExtra("from", 1).putExtra("type", 1).putExtra("contact", bob)).setup().get();
        // The panel starts hidden; clicking ivExpress shows it, and the next line moves the pager
        // to page 5, the one expected to hold the sticker grid.
        assertEquals(View.GONE, chat.findViewById(R.id.emojicons).getVisibility());
        chat.findViewById(R.id.ivExpress).performClick();
        ((ViewPager) chat.findViewById(R.id.emoticonPager)).setCurrentItem(5);
        // Sixty 16 ms steps advance the main looper by about 960 ms, so posted work such as
        // fragment attachment runs before the grid is read.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        GridView stickers = null;
        // Keeps the grid of the last EmoticonGridFragment found; if none is attached, stickers
        // stays null and the count check throws NullPointerException.
        for (Fragment page : chat.getSupportFragmentManager().findFragmentById(R.id.emojicons).getChildFragmentManager().getFragments()) {
            stickers = page instanceof EmoticonGridFragment ? (GridView) page.getView().findViewById(R.id.gridView) : stickers;
        }
        assertEquals(View.VISIBLE, chat.findViewById(R.id.emojicons).getVisibility());
        assertEquals(4, stickers.getAdapter().getCount());
        assertTrue(new File(pack, "thumbnail/1.png").isFile() && new File(pack, "1_small.png").isFile());
    }
}
