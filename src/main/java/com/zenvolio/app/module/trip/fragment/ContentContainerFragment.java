/*
 * Hosts a two-page pager, with the feed list on page 0 and the trip list on page 1, and a
 * draggable unread-notification badge laid over it. The inner adapter builds pages lazily and
 * caches them in baseFragments, and the tab strip's selection is stored in currentPosition, which
 * picks the app bar's right icon. The badge count is read from NotifyCenterHandler when init runs
 * and again when onNotify reports a notice for the current role; a shared CloudDrawable draws the
 * count. Dragging the badge keeps it inside the tab and pager area and snaps it to a side edge on
 * release, while a short tap shrinks it, plays a sound and opens the notification center.
 */
package com.zenvolio.app.module.trip.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.zenvolio.app.R;
import com.zenvolio.app.notify.activity.NotifyCenterActivity;
import com.zenvolio.app.view.common.CloudDrawable;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CustomViewPager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class ContentContainerFragment extends SuperFragment implements View.OnTouchListener, NotifyCenterHandler.ReceiveNotifyListener {
    /**
     * The array length sets both the adapter's page count and the size of baseFragments, so both
     * follow it if a title is added.
     */
    protected String[] titles = new String[]{"社区", "足迹"};
    /**
     * Page cache indexed by pager position; an entry stays null until the adapter's getItem first
     * creates it.
     */
    private SuperFragment[] baseFragments;
    private MyPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * Changed only by the tab strip's page listener, and read whenever the app bar icon is
     * refreshed.
     */
    private int currentPosition;

    private View rlTab;
    private ImageView tvNotifyNumber;
    private long unReadCount;

    /**
     * Raw screen point of ACTION_DOWN; on release, its distance to the last point decides between
     * a tap and a drag.
     */
    private float actionDownX;
    private float actionDownY;
    private CloudDrawable drawable;
    /**
     * Raw point of the previous touch event, so each ACTION_MOVE shifts the badge only by the
     * change since that event.
     */
    private float lastX;
    private float lastY;

    private Handler handler = new Handler();
    /**
     * Root view size, refreshed on each layout change of the badge; it stays 0 until the first
     * layout, so earlier drags clamp X to 0 or below.
     */
    private int containerWidth;
    private int containerHeight;

    private SoundPool soundPool;
    private int soundId;

    /**
     * @return the currentPosition
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Scans the cache from the last position down and returns the first FeedListFragment found; it
     * returns null when the feed page has not been created yet.
     */
    public FeedListFragment getFeedListFragment() {
        FeedListFragment feedListFragment = null;
        if (baseFragments.length > 0) {
            for (int i = baseFragments.length - 1; i >= 0; i--) {
                if (baseFragments[i] instanceof FeedListFragment) {
                    feedListFragment = (FeedListFragment) baseFragments[i];
                    break;
                }
            }
        }
        return feedListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sized to the titles array so the adapter can index it by position with no bounds check.
        baseFragments = new SuperFragment[titles.length];
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        drawable = new CloudDrawable();
        // The pool allows at most three streams at once; the sound is loaded ahead of time so a
        // tap can play it without a delay.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(activity, R.raw.water, 1);// 响铃
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_content_container, container, false);
        // From API 19 on, the status bar height is added to the existing top padding so the
        // content begins below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + statusBarHeight,
                    rootView.getPaddingRight(), rootView.getPaddingBottom());
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init needs rootView from onCreateView, and the listener is registered only after it,
        // because onNotify calls showUnReadMsgCount, which touches tvNotifyNumber.
        init();
        NotifyCenterHandler.getInstance().setListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before teardown so the handler no longer calls back into a destroyed
        // fragment.
        NotifyCenterHandler.getInstance().removeListener(this);
        super.onDestroy();
        soundPool.stop(soundId);
        soundPool.release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reapplies the page's app bar icon when the fragment becomes visible again, since the
        // activity's icon may have been changed while it was hidden.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showRightActionIcon(currentPosition);
        }
    }

    public void showAppBarRightIcon() {
        showRightActionIcon(currentPosition);
    }

    /**
     * Position 0 gets the publish icon and position 1 the add-route icon; any other position
     * leaves the current icon unchanged.
     */
    private void showRightActionIcon(int position) {
        switch (position) {
            case 0:
                ((AppBarActivity) activity).setAppBarRightIcon(R.drawable.appbar_publish_selector);
                break;
            case 1:
                ((AppBarActivity) activity).setAppBarRightIcon(R.drawable.appbar_icon_add_route_selector);
                break;
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public SuperFragment getItem(int position) {
            // Builds each page only once and then returns the cached instance, so
            // getFeedListFragment sees the same objects the pager shows.
            if (baseFragments[position] == null) {
                if (position == 1) {
                    baseFragments[position] = new TripListFragment();
                } else if (position == 0) {
                    baseFragments[position] = new FeedListFragment();
                    ((FeedListFragment) baseFragments[position]).setSourceType(3);
                }
            }
            return baseFragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * The empty body does not call super, so pages that scroll off screen are never detached
         * and keep their views.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    private void showUnReadMsgCount() {
        // Reads the unread count for the role bound to the activity's current interest id.
        unReadCount = NotifyCenterHandler.getInstance().getUnReadCount(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        // A count of 0 hides the badge at once without animation.
        if (unReadCount == 0) {
            tvNotifyNumber.setVisibility(View.GONE);
        } else {
            // The pop-in from scale 0 to 1 runs only when the badge was not already shown, so
            // later count changes update the digits without animating again.
            if (tvNotifyNumber.getVisibility() != View.VISIBLE) {
                animation(0f, 1f);
                tvNotifyNumber.setVisibility(View.VISIBLE);
            }
            // Counts of 100 or more are capped in the label: 150 shows "99+", while 42 shows "42".
            if (unReadCount >= 100) {
                drawable.setUnRead("99" + "+");
            } else {
                drawable.setUnRead(unReadCount + "");
            }
        }
    }

    /**
     * Animates the badge drawable's scale over 300 ms with an accelerating curve.
     */
    private void animation(float from, final float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) (animation.getAnimatedValue());
                drawable.setScale(value);
                // Only a shrink to 0 finishes with an action: once the scale reaches exactly 0,
                // the badge is hidden and the notification center opens with request code 100, so
                // a tap is followed by navigation only after the badge has vanished.
                if (to == 0 && value == 0) {
                    tvNotifyNumber.setVisibility(View.GONE);
                    Intent intent = NotifyCenterActivity.newIntent(activity);
                    startActivityForResult(intent, 100);
                }
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    protected void init() {
        rlTab = rootView.findViewById(R.id.rlTab);
        tvNotifyNumber = ((ImageView) rootView.findViewById(R.id.tvNotifyNumber));
        tvNotifyNumber.setImageDrawable(drawable);
        // The fragment is both the click and the touch listener; onTouch returns false for short
        // taps so that onClick still receives them.
        tvNotifyNumber.setOnClickListener(this);
        tvNotifyNumber.setOnTouchListener(this);
        tvNotifyNumber.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                containerHeight = rootView.getHeight();
                containerWidth = rootView.getWidth();
            }
        });
        // Runs before the pager is set up, so the badge already shows the current count on first
        // display.
        showUnReadMsgCount();
        viewPager = ((CustomViewPager) rootView.findViewById(R.id.pager));
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.blue);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.blue));
        // currentPosition is updated only by this tab strip listener; the one set on viewPager
        // above does nothing.
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                showRightActionIcon(currentPosition);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNotifyNumber:
                animation(1f, 0f);
                soundPool.play(soundId, 1, 0.3f, 1, 0, 1);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                actionDownX = event.getRawX();
                actionDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is the previous point minus the current one, so subtracting it adds
                // the movement: lastX 200 and raw X 230 give -30, and the badge moves 30 px right.
                float offsetX = lastX - event.getRawX();
                float offsetY = lastY - event.getRawY();
                float targetYValue = tvNotifyNumber.getY() - offsetY;
                float targetXValue = tvNotifyNumber.getX() - offsetX;

                // Y is clamped between the tab bar's top and the pager's bottom minus the badge
                // height, so the whole badge stays over the tab and pager area.
                if (targetYValue < rlTab.getTop()) {
                    targetYValue = rlTab.getTop();
                } else if (targetYValue > viewPager.getBottom() - tvNotifyNumber.getHeight()) {
                    targetYValue = viewPager.getBottom() - tvNotifyNumber.getHeight();
                }

                // X is clamped to [0, containerWidth - badge width].
                if (targetXValue < 0) {
                    targetXValue = 0;
                } else if (targetXValue > containerWidth - tvNotifyNumber.getWidth()) {
                    targetXValue = containerWidth - tvNotifyNumber.getWidth();
                }

                ObjectAnimator animatorY = ObjectAnimator.ofFloat(tvNotifyNumber, "y", tvNotifyNumber.getY(), targetYValue);
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(tvNotifyNumber, "x", tvNotifyNumber.getX(), targetXValue);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animatorX, animatorY);
                // A zero-duration set moves the badge to the target at once.
                animatorSet.setDuration(0);
                animatorSet.start();
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float targetX = 0;
                // Snaps to the nearer side edge: with containerWidth 1080, a release at raw X 600
                // is past 540, so the badge goes to the right edge at 1080 minus its width;
                // otherwise it goes to X 0. Y stays where it is.
                if (event.getRawX() > containerWidth / 2) {
                    targetX = containerWidth - tvNotifyNumber.getWidth();
                }
                ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(tvNotifyNumber, "y", tvNotifyNumber.getY(), tvNotifyNumber.getY());
                ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(tvNotifyNumber, "x", tvNotifyNumber.getX(), targetX);
                AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.playTogether(animatorX2, animatorY2);
                animatorSet2.setDuration(200);
                animatorSet2.start();
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Straight-line distance from the down point to the release point.
                double distance = Math.sqrt(Math.pow(Math.abs(lastX - actionDownX), 2) + Math.pow(Math.abs(lastY - actionDownY), 2));
                // 点击事件的最大距离
                if (distance > DeviceUtils.dip2px(2)) {
                    // Returning true consumes the release, so a drag longer than 2 dp never
                    // reaches onClick.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onNotify(DbNotifyBean bean, long rid) {
        // Null notices are ignored, and notices for a role other than the current one do not
        // change the badge.
        if (bean == null) {
            return;
        }
        if (rid == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
            // The refresh is posted to handler, which was created with the fragment, instead of
            // touching views directly in the callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showUnReadMsgCount();
                }
            });
        }
    }

}
