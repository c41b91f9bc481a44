/*
 * Builds a tabbed pager for one home-page section, with one tab and one HomeLazyPackFragment per
 * content item that has a title. Each item first receives the section's percent and radius
 * settings, so every fragment renders with the section's look. A height callback from each
 * fragment resizes the ViewPager. The tab mode is chosen from the tab count. The pager is then
 * linked to the tabs and given its adapter, and the tab texts are written last, by index.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.module.base.homepage.fragment.FmPagerAdapter;
import com.zenvolio.app.module.base.homepage.fragment.HomeLazyPackFragment;
import com.zenvolio.app.module.base.homepage.util.IndicatorLineUtil;
import com.zenvolio.app.util.ScaleUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;

import java.util.ArrayList;

public class HomeLazyPackHolder extends OutDoorBaseHolder{


    private final TabLayout my_tab;
    private final ViewPager viewpager;
    private Context context;

    public HomeLazyPackHolder(View itemView) {
        super(itemView);
        my_tab = (TabLayout) itemView.findViewById(R.id.my_tab);
        viewpager = (ViewPager) itemView.findViewById(R.id.viewpager);
    }

    /**
     * The fragments and titles lists are filled in the same loop, so index i in one always matches
     * index i in the other. The final loop relies on this to label tab i with the title of
     * fragment i.
     */
    public void onBindViewHolder(HomeTypeContent homeTypeContent, final SuperActivity context, RoundedCornersTransformation roundedCornersTransformation) {
        this.context = context;
        final ArrayList<Fragment> fragments = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < homeTypeContent.getContent().size(); i++) {
            // The section-level percent and radius are pushed down onto each item before its
            // fragment is created, because the fragment is built from the item alone.
            homeTypeContent.getContent().get(i).setPercent(homeTypeContent.getPercent());
            homeTypeContent.getContent().get(i).setSetRadius(homeTypeContent.isSetRadius());
            HomeLazyPackFragment fragment = new HomeLazyPackFragment(homeTypeContent.getContent().get(i));
            fragment.setViewPagerHeightListener(new HomeLazyPackFragment.ViewPagerHeightListener() {
                @Override
                public void getheight(int height) {
                    // The new pager height is twice the reported height plus 50dp. For example, a
                    // report of 200px on a density-2 screen gives 400 + 100 = 500px. Each
                    // fragment's callback overwrites the result of the previous one.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 2 + ScaleUtils.dip2px(context, 50.0F));
                    viewpager.setLayoutParams(params);
                }
            });
            // Items without a title get a fragment and copied settings, but that fragment is never
            // added, so they produce no page and no tab.
            if (homeTypeContent.getContent().get(i).getTitle() != null) {
                fragments.add(fragment);
                titles.add(homeTypeContent.getContent().get(i).getTitle());
                my_tab.addTab(my_tab.newTab());
            }
        }
        // More than three tabs scroll. Three or fewer are laid out fixed across the width. For
        // example, four titled items give a scrolling strip.
        if (fragments.size() > 3) {
            my_tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            my_tab.setTabMode(TabLayout.MODE_FIXED);
        }
        // The pager is linked before its adapter is set. The adapter's pages then define the tabs,
        // which is why the titles are applied only after setAdapter.
        my_tab.setupWithViewPager(viewpager, false);
        FmPagerAdapter adapter = new FmPagerAdapter(fragments, context.getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        IndicatorLineUtil.setIndicator(my_tab, 30, 30);
        for (int i = 0; i < fragments.size(); i++) {
            my_tab.getTabAt(i).setText(titles.get(i));
        }
    }

}
