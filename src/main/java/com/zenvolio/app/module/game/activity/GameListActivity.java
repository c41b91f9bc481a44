/*
 * Reads the int extra "type" once, and both the title and the fragment follow from whether it
 * equals 1. A missing extra defaults to 0 and so picks the home list.
 */
package com.zenvolio.app.module.game.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenvolio.app.R;
import com.zenvolio.app.module.game.fragment.GameHomeListFragment;
import com.zenvolio.app.module.game.fragment.GameListFragment;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * Extra type 1 lists the games (GameListFragment, each opening its detail); without it the game
 * home list (GameHomeListFragment, each opening a GameHomeActivity).
 */
public class GameListActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_home);
        // Any value other than 1, not just 0, picks the home list; type 2 does too.
        boolean list = getIntent().getIntExtra("type", 0) == 1;
        setAppBarTitle(list ? "赛事报名" : "赛事");
        // Only on a fresh start: after recreation the manager restores the fragment tagged
        // "content", so it is not replaced again.
        if (savedInstanceState == null) {
            Fragment fragment = list ? new GameListFragment() : new GameHomeListFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, fragment, "content").commit();
        }
    }
}
