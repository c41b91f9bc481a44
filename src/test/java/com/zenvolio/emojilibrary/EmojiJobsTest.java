package com.zenvolio.emojilibrary;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.standin.RestStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The emoji keyboard of the comment screen: a picked emoji goes in at the cursor, backspace takes it out whole. */
@RunWith(RobolectricTestRunner.class)
public class EmojiJobsTest {

    @Test
    public void pickedEmojiIsInsertedAtTheCursorAndDeleteRemovesIt() throws Exception {
        RestStandIn rest = RestStandIn.start(new File("src/test/resources/start/responses.json"), null).useAsProxy();
        try {
            ProgramStart.launch();
        } finally {
            rest.stop();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComCommentActivity.class)
                .putExtra("id", "5").putExtra("load_type", 1).putExtra("extra_title", "Comments");
        ComCommentActivity activity = Robolectric.buildActivity(ComCommentActivity.class, intent).setup().get();
        EditText edit = activity.findViewById(R.id.etComment);
        edit.setText("ab");
        edit.setSelection(1);
        Emojicon smile = Emojicon.fromCodePoint(0x1F604);
        activity.onEmojiconClicked(smile);
        assertEquals("a\uD83D\uDE04b", edit.getText().toString());
        activity.onEmojiconBackspaceClicked(null);
        assertEquals("ab", edit.getText().toString());
    }
}
