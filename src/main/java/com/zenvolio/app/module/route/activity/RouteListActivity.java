/*
 * Thin host activity that hides its app bar and places one RouteListFragment in the layout's
 * fragmentContainer.
 */
package com.zenvolio.app.module.route.activity;

import android.os.Bundle;
import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.app.module.route.fragment.RouteListFragment;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * Hosts a RouteListFragment, which draws its own header; extras iid and FILTER_TAG are read by it.
 */
public class RouteListActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses this layout, so the layout must keep a view with id fragmentContainer for the
        // transaction below.
        setContentView(R.layout.activity_game_home);
        getAppBar().setVisibility(View.GONE);
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, and replacing it again would throw away its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new RouteListFragment(), "content").commit();
        }
    }
}
