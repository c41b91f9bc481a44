/*
 * Shows an about screen with the app name and version, and opens HtmlActivity for the help page or
 * the user agreement when one of those rows is tapped.
 */
package com.zenvolio.core.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.PackageInfoUtils;

/**
 * 关于：应用名、版本号，以及帮助与用户协议（HtmlActivity 类型 2、3）
 */
public class AppAboutActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_about);
        setAppBarTitle("关于");
        // getVersion may return null, and the text is then the app name plus a trailing space;
        // otherwise a versionName of 1.2.0 gives "<app name> V1.2.0".
        PackageInfo info = PackageInfoUtils.getVersion(this);
        ((TextView) findViewById(R.id.versionTv)).setText(
                getString(R.string.app_name) + " " + (info == null ? "" : "V" + info.versionName));
        // Passing this as the listener requires AppBarActivity to implement View.OnClickListener;
        // taps on both rows come back through onClick below.
        findViewById(R.id.helpTv).setOnClickListener(this);
        findViewById(R.id.agreementTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.helpTv) {
            openHtml(2, "帮助");
        } else if (v.getId() == R.id.agreementTv) {
            openHtml(3, "用户协议");
        }
    }

    private void openHtml(int type, String title) {
        Intent intent = new Intent(this, HtmlActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
