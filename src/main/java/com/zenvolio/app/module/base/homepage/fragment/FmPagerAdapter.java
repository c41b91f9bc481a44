/*
 * Adapts a fragment list for a ViewPager: the pager asks getCount for the number of pages and
 * getItem for the fragment at each position.
 */
package com.zenvolio.app.module.base.homepage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page for each fragment of the list, in its order.
 */
public class FmPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied, so changes to the caller's list show up here; the pager only
     * notices them after notifyDataSetChanged.
     */
    private List<? extends Fragment> fragments;

    public FmPagerAdapter(List<? extends Fragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return fragments == null ? 0 : fragments.size();
    }
}
