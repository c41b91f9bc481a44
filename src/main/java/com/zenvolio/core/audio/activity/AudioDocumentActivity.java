/*
 * Displays an audio's text content under a title, both passed in the intent. An empty name falls
 * back to a default title, and ContentViewUtils renders the content into llContent.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.ContentViewUtils;

public class AudioDocumentActivity extends AppBarActivity {

    private String content;
    private String name;
    private LinearLayout llContent;

    /**
     * These keys must match the ones onCreate reads back.
     */
    public static Intent newIntent(Context context, String content, String name) {
        Intent intent = new Intent(context, AudioDocumentActivity.class);
        intent.putExtra("audio_content", content);
        intent.putExtra("audio_name", name);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_document);

        name = getIntent().getStringExtra("audio_name");
        if (TextUtils.isEmpty(name)) {
            setAppBarTitle("文稿");
        } else {
            setAppBarTitle(name);
        }

        llContent = (LinearLayout) findViewById(R.id.llContent);
        content = getIntent().getStringExtra("audio_content");
        // Runs after llContent is bound, because showData renders the content into it.
        showData();
    }

    private void showData() {
        ContentViewUtils.initView(this, llContent, content);
    }
}
