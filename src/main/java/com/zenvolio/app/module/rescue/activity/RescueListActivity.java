/*
 * Screen whose title comes from the intent and which hosts a RescueListFragment given the intent's
 * type.
 */
package com.zenvolio.app.module.rescue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.module.rescue.fragment.RescueListFragment;
import com.zenvolio.core.activity.AppBarActivity;

public class RescueListActivity extends AppBarActivity {
    private int type;

    /**
     * Builds the intent this activity reads: the "type" extra goes to the fragment and "title"
     * becomes the app bar title.
     */
    public static Intent newIntent(Context context, int type,String title) {
        Intent i = new Intent(context, RescueListActivity.class);
        i.putExtra("type",type);
        i.putExtra("title",title);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_list);
        type = getIntent().getIntExtra("type", 0);
        setAppBarTitle(getIntent().getStringExtra("title"));
        RescueListFragment rescueListFragment = new RescueListFragment();
        // setType is called before the transaction commits.
        rescueListFragment.setType(type);
        getSupportFragmentManager().beginTransaction().add(R.id.llRoot,rescueListFragment).commit();
    }
}
