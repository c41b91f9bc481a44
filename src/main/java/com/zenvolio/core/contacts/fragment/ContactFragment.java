package com.zenvolio.core.contacts.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.BaseIndexActivity;
import com.zenvolio.core.chat.fragment.ConversationListFragment;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CustomViewPager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

/**
 * Two pages: index 0 is ConversationListFragment and index 1 is ContactsListFragment. Every cast
 * of baseFragments relies on that order.
 */
public class ContactFragment extends BaseContactFragment {
    private ContactPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles = getResources().getStringArray(R.array.contacts_title);
        tabCount = titles.length;
        // Sized by the title array, but getItem only creates fragments for positions 0 and 1.
        baseFragments = new SuperFragment[tabCount];
        pagerAdapter = new ContactPagerAdapter(this.getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationBarBackground();
        rootView = layoutInflater.inflate(R.layout.fragment_friends, container, false);
        View barRl = rootView.findViewById(R.id.barRl);
        // Only bind id 1000 recolours the bar and root. The root colour then depends on
        // isChangeStatusBar.
        if (activity.getBindIid() == 1000) {
            barRl.setBackgroundColor(activity.getResources().getColor(R.color.appbar_color));
            if (activity.isChangeStatusBar() == false) {
                rootView.setBackgroundColor(getResources().getColor(R.color.new_black));
            } else {
                rootView.setBackgroundColor(getResources().getColor(R.color.appbar_color));
            }
        }
        // On API 19 and up, the status bar height is added to the root's top padding so content
        // starts below it. A fresh view is inflated on each call, so the padding does not pile up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = BaseUtils.getStatusBarHeight(getActivity());
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + statusHeight, rootView.getPaddingRight(), rootView.getPaddingBottom());
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    public void setNavigationBarBackground() {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((AppBarActivity) activity).setAppBarBackgroundColor(0);
            } else {
                ((AppBarActivity) activity).setAppBarBackgroundColor(0);
            }
        }
    }

    @Override
    public void applyFriendChange(ApplyFriend applyFriend) {
        long count;
        // The count is read on the calling thread. The tab update is posted through dealHandler so
        // it runs on the thread that created the fragment.
        count = ApplyFriendHandler.instance().getCountUnread(
                BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        if (pagerSlidingTabStrip != null) {
            final long finalCount = count;
            dealHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (finalCount > 0) {
                        // Tab 1 is the contacts tab. Counts above 99 show as "...", so 150 shows
                        // "..." and 42 shows "42".
                        pagerSlidingTabStrip.getTip(1, finalCount > 99 ? "..." : "" + finalCount);
                    } else if(finalCount == 0){
                        pagerSlidingTabStrip.setTipGone(1);
                    }
                }
            });
        }
    }

    /**
     * Updates the unread dot on tab 0 and broadcasts the count to the index activity. Nothing
     * happens before init has created the tab strip, and the broadcast goes out only while
     * attached.
     */
    @Override
    public void refresh(int count) {
        if (pagerSlidingTabStrip != null) {
            if (count == 0){
                pagerSlidingTabStrip.setTipGone(0);
                if(getActivity()!=null){
                    Intent i = new Intent("com.zenvolio.IndexActivity.update_unread_msg");
                    i.putExtra("arg_unread_number", 0);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                }
            }else{
                pagerSlidingTabStrip.getTip(0, count > 99 ? "..." : "" + count);
                // 发送通知类
                if(getActivity()!=null){
                    Intent i = new Intent("com.zenvolio.IndexActivity.update_unread_msg");
                    i.putExtra("arg_unread_number", count);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPagerIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Detaches the unread handler and the apply-friend listener set in getItem and init before the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (baseFragments[0] != null) {
            ((ConversationListFragment) baseFragments[0]).removeUnReadMsgHandler();
        }
        ApplyFriendHandler.instance().removeListener(this);
        super.onDestroy();
    }

    public int getViewPagerCurrentIndex() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return 0;
    }

    public void setViewPagerIndex(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    protected void init() {
        viewPager = (CustomViewPager) rootView.findViewById(R.id.pager);
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        viewPager.setAdapter(pagerAdapter);
        // Restores the page last reported to onPageSelected.
        viewPager.setCurrentItem(currentPagerIndex);
        // ViewPager raises limits below 1 to 1, so the neighbouring page stays loaded.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(this);
        // Only inside BaseIndexActivity does the pager keep the layout's bottom margin.
        if (!(activity instanceof BaseIndexActivity)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            params.bottomMargin = 0;
            viewPager.setLayoutParams(params);
        }
        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        pagerSlidingTabStrip.setViewPager(viewPager);
        if (1000 == activity.getBindIid()){
            pagerSlidingTabStrip.setIndicatorColorResource(R.color.new_black);
            pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.new_black));
            pagerSlidingTabStrip.setUnSelTextColor(getResources().getColor(R.color.contact_color_tab));
        }else {
            pagerSlidingTabStrip.setIndicatorColorResource(R.color.white);
            pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.white));
            pagerSlidingTabStrip.setUnSelTextColor(getResources().getColor(R.color.login_white_50));
        }
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The keyboard is hidden 100ms after a page change rather than at once. Selecting
                // page 1 also calls focus() on the contacts list.
                dealHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseUtils.hideKeyBoard(activity);
                    }
                }, 100);
                if (position == 1) {
                    focus();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Matched by removeListener in onDestroy.
        ApplyFriendHandler.instance().setListener(this);
    }

    /**
     * Returns false until the contacts page exists, so the back press is not consumed.
     */
    public boolean onBackPressFragment() {
        if (baseFragments[1] != null) {
            return ((ContactsListFragment) baseFragments[1]).onBackDown();
        }
        return false;
    }

    public void focus() {
        if (baseFragments != null && baseFragments[1]!= null) {
            ((ContactsListFragment) baseFragments[1]).requestFos();
        }
    }

    public void refreshMessageList(String fromWhere) {
        if (baseFragments[0] != null) {
            ((ConversationListFragment) baseFragments[0]).updateMsgList(fromWhere);
            ((ConversationListFragment) baseFragments[0]).refreshUnreadCount();
        }
    }

    private class ContactPagerAdapter extends FragmentPagerAdapter {
        public ContactPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public SuperFragment getItem(int position) {
            // Fragments are created lazily and cached in baseFragments. The conversation list gets
            // this fragment as its unread handler, which drives refresh().
            if (baseFragments[position] == null) {
                if (position == 0) {
                    baseFragments[position] = new ConversationListFragment();
                    ((ConversationListFragment) baseFragments[0]).setUnReadMsgHandler(ContactFragment.this);
                } else if (position == 1) {
                    baseFragments[position] = new ContactsListFragment();
                }
            }
            return baseFragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Left empty so pages scrolled out of range are never removed, and cached fragments keep
         * their state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
