/*
 * Shows the user's notes on a three-page pager (online, under review, drafts), or a single online
 * page with the tabs hidden when viewing another person. The app bar's publish icon opens
 * NoteInfoWriteActivity for a result. On RESULT_OK the pager moves to the review page and
 * refreshes it; on result 101 it moves to the drafts page and reloads it. Those refreshes reach
 * the pages through the fragments array, which the adapter fills both when it creates pages and
 * when the fragment manager instantiates them.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.fragment.NoteDraftsFragment;
import com.zenvolio.app.module.outdoors.fragment.NoteStatusFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class MyNotesActivity extends AppBarActivity {

    /**
     * Opens on the first page: -1 makes start omit the pageIndex extra, and onCreate then defaults
     * it to 0.
     */
    public static void start(Activity fromActivity, long roleId, boolean isOtherPeople) {
        start(fromActivity, -1, roleId, isOtherPeople);
    }

    /**
     * Opens directly on page 1, the review list.
     */
    public static void startOnStatusPage(Activity fromActivity, long roleId, boolean isOtherPeople) {
        start(fromActivity, 1, roleId, isOtherPeople);
    }

    private static void start(Activity fromActivity, int pageIndex, long roleId, boolean isOtherPeople) {
        Intent intent = new Intent(fromActivity, MyNotesActivity.class);
        intent.putExtra("role_id", roleId);
        intent.putExtra("otherPeople", isOtherPeople);
        if (pageIndex >= 0) intent.putExtra("pageIndex", pageIndex);
        fromActivity.startActivity(intent);
    }

    private ViewPager viewPager;
    /**
     * One slot per page, with the index matching the pager position; a slot stays null until that
     * page is created or instantiated.
     */
    private SuperFragment[] fragments = new SuperFragment[3];
    private boolean isOtherPeople;
    private int pageIndex;
    private long roleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOtherPeople = getIntent().getBooleanExtra("otherPeople", false);
        pageIndex = getIntent().getIntExtra("pageIndex", 0);
        roleId = getIntent().getLongExtra("role_id", 0);
        setContentView(R.layout.activity_my_note);
        setAppBarTitle(getString(R.string.company_note_name));
        initView();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        // With three pages, a limit of 2 keeps every page instantiated, so fragments[1] and
        // fragments[2] are filled by the time onActivityResult uses them.
        viewPager.setOffscreenPageLimit(2);
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        indicator.setIndicatorColorResource(R.color.blue);
        indicator.setTextColor(getResources().getColor(R.color.blue));
        indicator.setViewPager(viewPager);
        viewPager.setCurrentItem(pageIndex);
        // Other people get only the first page, matching getCount, so the tab panel is hidden and
        // no publish icon is added.
        if (isOtherPeople) {
            findViewById(R.id.tabPanel).setVisibility(View.GONE);
        } else {
            setAppBarRightIcon(R.drawable.appbar_publish_selector);
        }
    }

    @Override
    public void onAppBarRightClick() {
        startActivityForResult(new Intent(this, NoteInfoWriteActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one onAppBarRightClick starts the editor with.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The page switch runs 700 ms later through the pager's message queue; the
                // isFinishing check skips it if the screen is closing by then.
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        viewPager.setCurrentItem(1);
                        ((NoteStatusFragment) fragments[1]).update();
                    }
                }, 700);
            } else if (resultCode == 101) {
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        viewPager.setCurrentItem(2);
                        ((NoteDraftsFragment) fragments[2]).load();
                    }
                }, 700);
            }
        }
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        private String[] titles = new String[]{"已上线", "审核", "草稿箱"};

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager may return an existing fragment without calling getItem, for
            // example after the activity is recreated, so the slot is overwritten with the
            // instance actually attached. The cast assumes every page is a SuperFragment.
            SuperFragment f = (SuperFragment) super.instantiateItem(container, position);
            fragments[position] = f;
            return f;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a page only for an empty slot. Positions 0 and 1 are both
            // NoteStatusFragment, told apart by type argument 1 or 2 and given the role id;
            // position 2 is the drafts page and takes no arguments.
            if (fragments[position] == null) {
                if (position == 0) {
                    NoteStatusFragment f = new NoteStatusFragment();
                    Bundle args = new Bundle();
                    args.putInt("type", 1);
                    args.putLong("role_id", roleId);
                    f.setArguments(args);
                    fragments[position] = f;
                } else if (position == 1) {
                    NoteStatusFragment f = new NoteStatusFragment();
                    Bundle args = new Bundle();
                    args.putInt("type", 2);
                    args.putLong("role_id", roleId);
                    f.setArguments(args);
                    fragments[position] = f;
                } else {
                    fragments[position] = new NoteDraftsFragment();
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            // A count of 1 for other people limits paging to the online notes; otherwise there is
            // one page per title.
            return isOtherPeople ? 1 : titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
