/*
 * Shows a caller-supplied title and text. The "extra_title" extra becomes the app bar title, and
 * the "club_desc" extra fills descTv.
 */
package com.zenvolio.app.module.base.video.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.AppBarActivity;

public class DescActivity extends AppBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desc);
        init();
    }

    private void init() {
        String title=getIntent().getStringExtra("extra_title");
        String desc=getIntent().getStringExtra("club_desc");
        setAppBarTitle(title);
        ((TextView)findViewById(R.id.descTv)).setText(desc);

    }

}
