/*
 * Shows the user's audio in two swipeable tabs, with published clips on page 0 and drafts on page
 * 1, and a tab strip bound to the pager. The page_index extra of the launch intent picks the
 * starting page, which is how saving a draft lands on the drafts tab. The adapter creates each
 * tab's fragment on first request and caches it in baseFragments. Its destroyItem keeps
 * swiped-away pages from being detached.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.fragment.AudioDraftListFragment;
import com.zenvolio.core.audio.fragment.AudioPublishedListFragment;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class MyVoiceActivity extends AppBarActivity
        implements ViewPager.OnPageChangeListener {
    protected ViewPager pager;
    /**
     * The order fixes the page index (0 published, 1 drafts), and the length sets both the page
     * count and the size of the fragment cache.
     */
    public String[] titles = {"已发布", "草稿箱"};
    public SuperFragment[] baseFragments;
    protected PagerSlidingTabStrip tabs;
    private MyAdapter adapter;
    private int currentPagerIndex;

    /**
     * Opens on the published tab.
     */
    public static Intent newIntent(Context context) {
        return newIntent(context, 0);
    }

    /**
     * draftTab is a page index, so 1 selects the drafts tab.
     */
    public static Intent newIntent(Context context, int draftTab) {
        Intent intent = new Intent(context, MyVoiceActivity.class);
        intent.putExtra("page_index", draftTab);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_voice);
        setAppBarTitle("我的声音");

        currentPagerIndex = getIntent().getIntExtra("page_index", 0);

        {
            tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
            baseFragments = new SuperFragment[titles.length];
            adapter = new MyAdapter(this.getSupportFragmentManager());
            pager = (ViewPager) findViewById(R.id.pager);
            pager.setPageMargin(DeviceUtils.dip2px(3.33f));
            pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
            pager.setAdapter(adapter);
            // Set after the adapter so the index refers to existing pages; ViewPager clamps values
            // outside 0 to 1.
            pager.setCurrentItem(currentPagerIndex);
            pager.setOffscreenPageLimit(0);
            pager.setOnPageChangeListener(this);
            // The strip reads the tab labels through getPageTitle; the page-change listener given
            // to it below ignores every event.
            tabs.setViewPager(pager);
            tabs.setIndicatorColorResource(R.color.blue);
            tabs.setTextColor(this.getResources().getColor(R.color.blue));
            tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public SuperFragment getItem(int position) {
            // Each position gets its fragment created once, and later calls return the cached
            // instance.
            if (MyVoiceActivity.this.baseFragments[position] == null) {
                if (position == 0)
                    MyVoiceActivity.this.baseFragments[position] = new AudioPublishedListFragment();
                else if (position == 1)
                    MyVoiceActivity.this.baseFragments[position] = new AudioDraftListFragment();
            }
            return MyVoiceActivity.this.baseFragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
