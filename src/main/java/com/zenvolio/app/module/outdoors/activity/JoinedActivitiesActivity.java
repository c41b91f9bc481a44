/*
 * Hosts the list of events a user has joined, and for the viewer's own profile with pro status a
 * second tab of published mate listings. The launch extras from newIntent are passed unchanged
 * into the fragments' factory methods. The fragments list is filled before the pager adapter is
 * attached, and the adapter reads that list and the titles map on each call rather than holding
 * copies.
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

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.fragment.JoinedActivitiesFragment;
import com.zenvolio.app.module.outdoors.fragment.PublishMateFragment;
import com.zenvolio.app.module.outdoors.fragment.SuperActivitiesFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;

public class JoinedActivitiesActivity extends AppBarActivity {

    private HashMap<Integer, String> titles;
    private ArrayList<SuperActivitiesFragment> fragments;

    /**
     * Bundles the ids, sex and viewer flag under the keys onCreate reads; onCreate substitutes
     * defaults for any that are absent.
     */
    public static Intent newIntent(Activity fromActivity, long intrestId, long roleId, long userId, int userSex, boolean isOtherPeople) {
        Intent intent = new Intent(fromActivity, JoinedActivitiesActivity.class);
        intent.putExtra("intrest_id", intrestId);
        intent.putExtra("role_id", roleId);
        intent.putExtra("user_id", userId);
        intent.putExtra("is_other_people", isOtherPeople);
        intent.putExtra("user_sex", userSex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joined_activities);
        setAppBarTitle(getString(R.string.company_event_name));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        Intent intent = getIntent();
        // A missing flag defaults to true, so an intent not built by newIntent shows only the
        // joined-events page.
        boolean isOtherPeople = intent.getBooleanExtra("is_other_people", true);

        final long intrestId = intent.getLongExtra("intrest_id", 0);
        final long roleId = intent.getLongExtra("role_id", 0);
        final long userId = intent.getLongExtra("user_id", 0);
        // Ids default to 0 and sex to 1 when the extras are absent.
        final int userSex = intent.getIntExtra("user_sex", 1);

        fragments = new ArrayList<>();

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Viewing someone else or lacking pro status gives one page with the tab strip hidden;
        // otherwise two pages, with title keys 0 and 1 matching the fragment order below.
        if (isOtherPeople || !isPro()) {
            tabStrip.setVisibility(View.GONE);
            fragments.add(JoinedActivitiesFragment.newInstance(intrestId, roleId, userId, userSex));
            viewPager.setAdapter(adapter);
        } else {
            titles = new HashMap<>();
            titles.put(0, "参加的");
            titles.put(1, "发布的");
            fragments.add(JoinedActivitiesFragment.newInstance(intrestId, roleId, userId, userSex));
            fragments.add(PublishMateFragment.newInstance(intrestId, roleId, userId));
            viewPager.setAdapter(adapter);

            tabStrip.setVisibility(View.VISIBLE);
            tabStrip.setIndicatorColorResource(R.color.blue);
            tabStrip.setTextColor(getResources().getColor(R.color.blue));
            // Bound after setAdapter so the strip can read the page count and titles from the
            // adapter.
            tabStrip.setViewPager(viewPager);

        }
    }

    /**
     * Reads the interest flag of the current role for bindIid. A flag of 0 or more is decided by
     * BaseUtils.getFlagDigitPosition at position 2; a negative flag falls back to the interest's
     * own isPro value. Because of the || in onCreate it runs only when the viewer is looking at
     * their own profile.
     */
    private boolean isPro() {
        long flag = AppApplication.getCurrentUserRole(bindIid).getInterest().getFlag();
        if (flag >= 0){
            return BaseUtils.getFlagDigitPosition(flag, 2);
        } else {
            return AppApplication.getCurrentUserRole(bindIid).getInterest().isPro();
        }

    }

    /**
     * Serves pages straight from the activity's fragments list, so the count is whatever onCreate
     * added, one or two.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
