/*
 * Shows the announcement text from the "info" extra in a single text view under a fixed title,
 * with no network access.
 */
package com.zenvolio.core.circle.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;

/**公告详情
 */
public class CircleBulletinInfoActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_bulletin);
        setAppBarTitle("公告");
        TextView title= (TextView)findViewById(R.id.info_tv);
        String info = getIntent().getStringExtra("info");
        title.setText(info);
    }
}
