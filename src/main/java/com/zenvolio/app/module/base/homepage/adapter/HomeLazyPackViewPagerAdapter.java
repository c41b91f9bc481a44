/*
 * A ViewPager adapter over a list of prebuilt views, where each page object is the view itself.
 * instantiateItem adds the view at that position to the container, and destroyItem removes it. The
 * list is kept by reference, so later changes to it are seen only after notifyDataSetChanged.
 */
package com.zenvolio.app.module.base.homepage.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HomeLazyPackViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> viewsLists;

    public HomeLazyPackViewPagerAdapter(ArrayList<View> viewsLists) {
        this.viewsLists = viewsLists;
    }

    @Override
    public int getCount() {
        return viewsLists.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // This identity check works because instantiateItem returns the very view it added as the
        // page key.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(viewsLists.get(position));
        return viewsLists.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(viewsLists.get(position));
    }
}
