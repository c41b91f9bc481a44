/*
 * Sets the list layout after the app bar's own setup in super.onCreate and looks up the list.
 * Subclasses can use ptrListView once their call to super.onCreate returns.
 */
package com.zenvolio.app.activity;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * A screen that is one pull-to-refresh list under the app bar; subclasses fill ptrListView.
 */
public class ListViewActivity extends AppBarActivity {

    protected PullToRefreshListView ptrListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        ptrListView = (PullToRefreshListView) findViewById(R.id.ptrListView);
    }
}
