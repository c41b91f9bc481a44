/*
 * Ranking screen with three pages, week, month and overall, in a ViewPager, each a RunRankFragment
 * whose fromType equals its position. selectIndex keeps the three header tabs in step with the
 * pager: it records the current index and moves the selected state, and both tab clicks and page
 * swipes go through it. The starting page comes from the intent extra "index". updateView is
 * public and fills the header's rank text and crown from a RankResponse, choosing the week, month
 * or overall wording from selectIndex at the time of the call.
 */
package com.zenvolio.app.module.running.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.running.fragment.RunRankFragment;
import com.zenvolio.app.network.restful.api.request.running.RankResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CircleImageView;

public class RankingActivity extends AppBarActivity {

    private View heardViwe;
    private CircleImageView avatar;
    private ImageView crown;
    private TextView rank_num;

    private ViewPager viewPager;

    /**
     * Pages created lazily by MyPagerAdapter.getItem and cached here, in the same order as the
     * tabs, so onPageSelected can reach them.
     */
    public SuperFragment[] mFragments = new SuperFragment[3];

    private View week_id, month_id, year_id;        //排行榜的tab控件
    private View selectView;
    /**
     * Tab views at indexes 0 to 2, matching the pager pages; selectIndex toggles their selected
     * state.
     */
    private View views[] = new View[3];

    /**
     * Starting page read from the intent, defaulting to the week page.
     */
    private int mCurrentPagerIndex = 0;        //用于接收Index
    private int selectIndex = 0;                    //当前选择的Tab索引

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ranking);

        // Status bar and app bar get the same tint.
        changeKitkatStatusBarTintColor(getResources().getColor(R.color.run_data_text));
        setAppBarBackgroundColor(getResources().getColor(R.color.run_data_text));
        initView();

    }

    private void initView() {
        setAppBarTitle("排行榜");

        heardViwe = findViewById(R.id.rank_heard);
        avatar = (CircleImageView) heardViwe.findViewById(R.id.avatar);
        crown = (ImageView) heardViwe.findViewById(R.id.crown);
        rank_num = (TextView) heardViwe.findViewById(R.id.rank_num);

        // Loads the current user's avatar, resized to an avatar_item_height square and cropped to
        // a circle, with a placeholder while it loads.
        Glide.with(this).load(BaseUtils.transformImageUrl(
                AppApplication.getCurrentUserRole(bindIid).getImgPath(),
                getResources().getDimensionPixelSize(R.dimen.avatar_item_height),
                getResources().getDimensionPixelSize(R.dimen.avatar_item_height)))
                .placeholder(R.drawable.default_circle_img)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(this))
                .into(avatar);

        //ViewPager控件
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping moves the tab highlight to the new page.
                selectIndex(position);

                if (mFragments != null && mFragments.length > position) {
                    if (mFragments[position] != null) {
                        // Each time a page becomes selected it is asked to refresh; the bounds and
                        // null checks cover pages the adapter has not created yet.
                        mFragments[position].updateData(null);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // An out-of-range index is ignored by selectIndex, and ViewPager's setCurrentItem clamps
        // it to the page range.
        mCurrentPagerIndex = getIntent().getIntExtra("index", 0);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        // With three pages, from the middle page all three stay alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);

        //排行榜tab
        week_id = heardViwe.findViewById(R.id.week_id);
        // The views array must be filled before selectIndex is called at the end, since
        // selectIndex indexes into it.
        views[0] = week_id;
        week_id.setSelected(false);
        week_id.setOnClickListener(this);
        month_id = heardViwe.findViewById(R.id.month_id);
        month_id.setOnClickListener(this);
        month_id.setSelected(false);
        views[1] = month_id;
        year_id = heardViwe.findViewById(R.id.year_id);
        views[2] = year_id;
        year_id.setSelected(false);
        year_id.setOnClickListener(this);
        // Example: index 1 highlights the month tab and opens the month page.
        selectIndex(mCurrentPagerIndex);
        viewPager.setCurrentItem(mCurrentPagerIndex);
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.week_id:
                selectIndex(0);
                // When the page actually changes, onPageSelected calls selectIndex again with the
                // same index, which leaves the same state.
                viewPager.setCurrentItem(0);

                break;
            case R.id.month_id:
                selectIndex(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.year_id:
                selectIndex(2);
                viewPager.setCurrentItem(2);
                break;
        }
    }


    public void updateView(RankResponse getRank) {
        // The title color is set to white on every call.
        setAppBarTitleColor(getResources().getColor(R.color.white));
        // A missing response or data, or rank 0, is shown as no ranking; rank 1 also shows the
        // crown.
        if (getRank != null && getRank.getData1() != null && getRank.getData1().getIdx() != 0) {
            if (getRank.getData1().getIdx() == 1) {
                crown.setVisibility(View.VISIBLE);
            } else {
                crown.setVisibility(View.GONE);
            }
            if (selectIndex == 0) {
                // Example: on the week page with rank 7 this shows "你本周排名:7".
                rank_num.setText(String.format("你本周排名:%d", getRank.getData1().getIdx()));
            } else if (selectIndex == 1) {
                rank_num.setText(String.format("你本月排名:%d", getRank.getData1().getIdx()));
            } else {
                rank_num.setText(String.format("你总榜排名:%d", getRank.getData1().getIdx()));
            }
        } else {
            crown.setVisibility(View.GONE);
            if (selectIndex == 0) {
                rank_num.setText("你本周暂无排名");
            } else if (selectIndex == 1) {
                rank_num.setText("你本月暂无排名");
            } else {
                rank_num.setText("你总榜暂无排名");
            }
        }

    }


    public void selectIndex(int index) {
        // An index outside 0 to 2 changes nothing.
        if (index < 0 || index > 2) {
            return;
        }
        this.selectIndex = index;

        // The previous tab is deselected first, so a single tab carries the selected state.
        if (selectView != null) {
            selectView.setSelected(false);
        }

        views[index].setSelected(true);
        selectView = views[index];
    }


    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Page titles; their count of three matches the size of mFragments.
         */
        private String[] TITLES = {"本周", "本月", "总榜"};   //排行榜

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this when it has no fragment for the position; the
            // instance is cached in mFragments and reused on later calls.
            if (mFragments[position] == null) {
                //排行榜
                if (position == 0) {
                    mFragments[position] = new RunRankFragment();
                    ((RunRankFragment) mFragments[0]).setFromType(0);
                } else if (position == 1) {
                    mFragments[position] = new RunRankFragment();
                    ((RunRankFragment) mFragments[1]).setFromType(1);
                } else {
                    mFragments[position] = new RunRankFragment();
                    ((RunRankFragment) mFragments[2]).setFromType(2);
                }
            }
            return mFragments[position];
        }


    }
}
