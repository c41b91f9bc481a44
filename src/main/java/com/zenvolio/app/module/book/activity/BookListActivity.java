/*
 * Sets the app bar title and places a BookListFragment into the content container.
 */
package com.zenvolio.app.module.book.activity;

import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.module.book.fragment.BookListFragment;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * 图书列表: hosts BookListFragment below the app bar (ProtocolHandler, module type 27).
 */
public class BookListActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("图书");
        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // fragment, and replacing it would throw away its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentContainer, new BookListFragment()).commit();
        }
    }
}
