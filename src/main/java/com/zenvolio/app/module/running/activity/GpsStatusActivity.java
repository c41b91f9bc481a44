/*
 * Shows a full-screen page with two buttons and no app bar. The cancel button closes the page. The
 * go button shows progress, opens CountdownActivity and closes this page, so pressing back from
 * the countdown skips it.
 */
package com.zenvolio.app.module.running.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.AppBarActivity;

public class GpsStatusActivity extends AppBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarVisible(false);
        setContentView(R.layout.activity_gpsstatus);
        initView();
    }

    private void initView() {
        findViewById(R.id.cancel_page).setOnClickListener(this);
        findViewById(R.id.go_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.cancel_page:
                finish();
                break;
            case R.id.go_btn:
                // The progress shown here is not dismissed on this path; it is dismissed in
                // onDestroy, which runs after the finish() below.
                showProgress();
                Intent intent=new Intent(this,CountdownActivity.class);
                startActivity(intent);
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Dismisses before super.onDestroy(), so the progress is never left attached to a
        // destroyed activity.
        dismissProgress();
        super.onDestroy();
    }
}
