/*
 * Shows two SaleFragment tabs in a ViewPager under a tab strip, and sends one shared search box to
 * whichever tab is selected. The selected index, currentPosition, is shared by the page listener,
 * the text watcher, the click handler and the reload callback. A keyword filters a tab only when
 * the search button is pressed or the user switches to that tab. Emptying the box, or tapping the
 * clear icon, removes the filter and reloads the current tab from the network. The share button
 * builds a CommonCard from the first tab's distribution.
 */
package com.zenvolio.app.module.sale.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.sale.SaleFragment;
import com.zenvolio.app.module.sale.bean.Distribution;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleListActivity extends SuperActivity implements SuperFragment.ReLoadNotify {

    /**
     * The adapter takes its page count from this array, so it must have one title per fragment in
     * tabListFragmentList, in the same order.
     */
    protected String[] titles = {"活动", "商品"};
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager pager;
    private List<SuperTabListFragment> tabListFragmentList;
    private Button btnSearch;
    private EditText etSearch;
    private ImageView usernameClearImg;
    /**
     * Starts at 0 and changes only in onPageSelected. Every search, clear, reload and share action
     * uses it to pick a fragment.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_list);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.shareIv).setOnClickListener(this);
        // The list must be filled before the adapter is set, because getItem reads fragments from
        // it.
        tabListFragmentList = new ArrayList<>();
        // The first tab gets argument 1 and the second gets 6. This order must match titles.
        tabListFragmentList.add(SaleFragment.getInstance(1));
        tabListFragmentList.add(SaleFragment.getInstance(6));
        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.blue);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.blue));
        pager = (ViewPager) rootView.findViewById(R.id.viewPager);
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        // 设置ViewPager的间距
        pager.setPageMargin(DeviceUtils.dip2px(3.33f));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal); // 设置分割线的资源
        // With a count of 2, both pages are kept alive, so neither fragment's view is torn down
        // when the other tab is shown.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        pager.setAdapter(pagerAdapter);
        currentPosition = 0;
        pagerSlidingTabStrip.setViewPager(pager);
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                currentPosition = arg0;
                // Bounds guard: an index past the list size does nothing.
                if (tabListFragmentList != null && tabListFragmentList.size() > currentPosition) {
                    String keyWord = etSearch.getText().toString();
                    // When the box holds text, the newly shown tab is filtered by it. When the box
                    // is empty, the tab's filter is cleared and it reloads, so each tab switch
                    // with an empty box causes a network load.
                    if (!TextUtils.isEmpty(keyWord)){
                        // 按关键字过滤
                        tabListFragmentList.get(currentPosition).filterSearch(keyWord);
                        return;
                    }else{
                        // 清除搜索
                        tabListFragmentList.get(currentPosition).filterSearch(null);
                        tabListFragmentList.get(currentPosition).loadNetWorkData();
                    }
                }
            }
        });
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyWord = etSearch.getText().toString();
                // Typing only shows the clear icon and does not filter. When the box becomes
                // empty, for example after deleting the last character, it acts like the clear
                // icon: the filter is dropped and the current tab reloads.
                if (!TextUtils.isEmpty(keyWord)){
                    usernameClearImg.setVisibility(View.VISIBLE);
                }else{
                    if (tabListFragmentList != null && tabListFragmentList.size() > currentPosition) {
                        // 清除搜索
                        tabListFragmentList.get(currentPosition).filterSearch(null);
                        tabListFragmentList.get(currentPosition).loadNetWorkData();
                    }
                    usernameClearImg.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher above uses this field only on later edits, which happen after this
        // assignment.
        usernameClearImg = (ImageView) findViewById(R.id.usernameClearImg);
        usernameClearImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An empty keyword applies no filter; the keyboard is hidden in either case.
        if (v.getId() == R.id.btnSearch) {
            String keyWord = etSearch.getText().toString();
            if (!TextUtils.isEmpty(keyWord)
                    && tabListFragmentList != null && tabListFragmentList.size() > currentPosition) {
                tabListFragmentList.get(currentPosition).filterSearch(keyWord);
            }
            // 隐藏软键盘
            BaseUtils.hideKeyBoard(this);
        } else if (v.getId() == R.id.usernameClearImg) {
            // Clearing the text also fires the text watcher with empty text.
            etSearch.getText().clear();
            if (tabListFragmentList != null && tabListFragmentList.size() > currentPosition) {
                // 清除搜索
                tabListFragmentList.get(currentPosition).filterSearch(null);
                tabListFragmentList.get(currentPosition).loadNetWorkData();
            }
            // 隐藏软键盘
            BaseUtils.hideKeyBoard(this);
        } else if (v.getId() == R.id.ivBack) {
            BaseUtils.hideKeyBoard(this);
            finish();
        } else if (v.getId() == R.id.shareIv) {
            // Share data is always taken from the first tab (index 0), whichever tab is selected.
            // Nothing is shared when that distribution is null.
            if (tabListFragmentList.get(currentPosition) instanceof SaleFragment) {
                // 分享
                Distribution distribution = ((SaleFragment)tabListFragmentList.get(0)).getShareDistribution();
                if (distribution != null) {
                    shareSaleList(distribution);
                }
            }
        } else {
            // Any other id is left to the superclass, which handles clicks this screen does not
            // claim.
            super.onClick(v);
        }
    }

    /**
     * Builds a card of type 0 with the distribution's title, an empty description and the image,
     * or "" if there is none. Its click payload holds aid 72 plus the inherited bindIid. If a
     * JSONException occurs, the stack trace is printed and the card is still shown with whatever
     * keys were already put.
     */
    private void shareSaleList(Distribution shareDistribution) {
        // 生成分享Card
        CommonCard card = new CommonCard();
        card.setCardType(0);
        card.setCardTitle(shareDistribution.getTitle());
        card.setCardDescr("");
        String image = shareDistribution.getImage();
        if (!TextUtils.isEmpty(image)) {
            card.setCardImage(image);
        } else {
            card.setCardImage("");
        }

        JSONObject cc = new JSONObject();
        JSONObject p = new JSONObject();
        try {
            p.put("iid", bindIid);
            cc.put("aid", 72);
            // p is stored as a string, so the payload nests JSON inside a string. For example,
            // with bindIid 5 it becomes {"aid":72,"p":"{\"iid\":5}"}.
            cc.put("p", p.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        card.setCardClick(cc.toString());
        ShareDialogManager.getShareDialog().show(this, card, false);
    }

    @Override
    public void backParent(SuperFragment sonfragment) {
        if (tabListFragmentList != null && tabListFragmentList.size() > currentPosition) {
            tabListFragmentList.get(currentPosition).loadNetWorkData();
        }
    }

    /**
     * Returns the prebuilt fragments by position and takes page titles from titles.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a position that has no fragment yet. The
            // instances come from the list, not from new instances.
            return tabListFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from titles, not from the list. If titles held more entries than the
            // list, getItem would go out of range.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
