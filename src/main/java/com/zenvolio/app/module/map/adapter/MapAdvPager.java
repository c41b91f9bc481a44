/*
 * Shows a horizontally paged banner of images whose height follows the screen width, with one
 * indicator dot per image and optional timed auto-advance. setAdvs fills two parallel lists of
 * image views and installs advPagerAdapter, which reports a near-endless page count and maps each
 * virtual position onto a banner index and one of the two lists. Page changes reach setChooseDot
 * through the page listener, while startRoll, stopRoll and RollRunnable share the isRoll flag and
 * the handler to move one page every period milliseconds. The hosting context must be an Activity,
 * and a SuperActivity for banner taps to be dispatched.
 */
package com.zenvolio.app.module.map.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.bean.MapBanner;
import com.zenvolio.app.view.common.ThumbnailImageView;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页banner
 */
public class MapAdvPager extends RelativeLayout {
    private Context mContext;
    private ViewPager adv_pager;
    private LinearLayout current_choose_v;
    // adv
    private List<MapBanner> advs = new ArrayList<>();
    /**
     * Two copies of the banner image views; the adapter switches copy on every full cycle of
     * banners so that neighbouring pages mapping to the same banner index, as happens with two
     * banners, still get distinct view instances.
     */
    private List<ImageView>[] imglist = new ArrayList[2];
    private List<ImageView> idots = new ArrayList<>();

    private TextView moduleNameTv;
    private View moduleSp;

    /**
     * 轮播速度
     */
    private long period = 5000;
    /**
     * 切换动画时间
     */
    private int roll_gap = 300;
    /**
     * True while auto-advance is scheduled; startRoll checks it to avoid scheduling twice, and
     * RollRunnable stops rescheduling once stopRoll clears it.
     */
    private boolean isRoll = false;

    public MapAdvPager(Context context) {
        this(context, null, 0);
    }

    public MapAdvPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapAdvPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(
                R.layout.home_banner_pager_flow_style_01, this);
        adv_pager = (ViewPager) findViewById(R.id.adv_pager);
        moduleNameTv = (TextView) findViewById(R.id.module_name_tv);
        moduleSp = findViewById(R.id.moduleSp);

        // Initial pager height is 0.334 of the screen width, e.g. a 1080 px wide screen gives
        // (int) 360.72 = 360 px; setAdvs may change it later.
        final int height = (int) (0.334 * BaseUtils.getScreenInfo(
                (Activity) mContext).widthPixels);
        ViewGroup.LayoutParams lp = adv_pager.getLayoutParams();
        lp.height = height;
        adv_pager.setLayoutParams(lp);
        adv_pager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Consuming every touch when there are zero or one banners blocks swiping; with
                // more banners, returning false lets the ViewPager handle the gesture.
                if (advs.size() == 0 || advs.size() == 1)
                    return true;
                return false;
            }
        });
        adv_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Positions run far past the banner count, so the modulo maps them to a dot index,
                // e.g. page 7 with 3 banners selects dot 1; the size check avoids a division by
                // zero after the list has been emptied.
                if (advs.size() > 0)
                    setChooseDot(arg0 % advs.size());
                moduleNameTv.setVisibility(View.GONE);
            }
        });
        current_choose_v = (LinearLayout) findViewById(R.id.current_choose_v);

        // Replaces the ViewPager's private scroller by reflection so every page change, swiped or
        // automatic, animates in roll_gap ms with an accelerating curve; if the lookup or
        // assignment throws, the message is logged and the default scroller stays in place.
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(
                    adv_pager.getContext(), new AccelerateInterpolator());
            mScroller.set(adv_pager, scroller);
            scroller.setmDuration(roll_gap);
        } catch (Exception e) {
            LogUtils.e("", e.getMessage());
        }
    }

    public void setBannerVisible(boolean isVisible) {
        View view = findViewById(R.id.banner);
        view.setVisibility(isVisible ? VISIBLE : GONE);
    }


    /**
     * Replaces the banner set and rebuilds pages and dots. imageBL is the height-to-screen-width
     * ratio, with 0 meaning the 0.334 default; e.g. 0.5 on a 1080 px screen gives 540 px. With a
     * null or empty list the adapter is removed and no pages are built. Auto-advance is not
     * started here; startRoll has to be called afterwards because it checks the new banner count.
     */
    public void setAdvs(List<MapBanner> advs, float imageBL) {
        if (advs == null || advs.isEmpty()) {
            adv_pager.setAdapter(null);
        }
        this.advs.clear();
        if (advs != null)
            this.advs.addAll(advs);

        if (imageBL == 0.00F) {
            imageBL = 0.334F;
        }

        final int height = (int) (imageBL * BaseUtils.getScreenInfo((Activity) mContext).widthPixels);
        ViewGroup.LayoutParams lp = adv_pager.getLayoutParams();
        if (height != lp.height) {
            lp.height = height;
            adv_pager.setLayoutParams(lp);
        }
        int widthPixels = BaseUtils.getScreenInfo((Activity) mContext).widthPixels;
        if (this.advs.size() > 0) {
            // Builds imglist.length (two) full sets of views, one per banner in order, each view
            // with its own image load and click listener.
            for (int i = 0; i < imglist.length; i++) {
                List<ImageView> list = new ArrayList<>();
                for (final MapBanner banner : this.advs) {
                    ImageView iv = new ThumbnailImageView(mContext);
                    String imgUrl = BaseUtils.transformImageUrl(banner.getImg(), widthPixels, height);
                    // Image loads start only while the activity is not finishing; otherwise the
                    // view is still added but stays empty.
                    if (!((Activity) mContext).isFinishing()) {
                        Glide.with((Activity) mContext)
                                .load(imgUrl).placeholder(R.color.default_img)
                                .centerCrop().into(iv);
                    }
                    iv.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A banner without an action is still shown but ignores taps; with
                            // one, the action is handed to ProtocolHandleManager with the context
                            // cast to SuperActivity.
                            if (banner.getAction() != null) {
                                ProtocolHandleManager.handleEvent(
                                        (SuperActivity) mContext,
                                        banner.getAction());
                            }
                        }
                    });
                    list.add(iv);
                }
                imglist[i] = list;
            }
            adv_pager.setAdapter(advPagerAdapter);
            if (adv_pager.getCurrentItem() >= 0) {
                moduleNameTv.setVisibility(View.GONE);
            }
        }

        current_choose_v.removeAllViews();
        idots.clear();
        // Dots are created only for two or more banners, which is why setChooseDot returns early
        // for a single banner; the first dot starts highlighted.
        if (this.advs.size() > 1) {
            for (final MapBanner advert : this.advs) {
                ImageView dot = new ImageView(mContext);
                dot.setImageResource(R.drawable.shape_banner_dot_gray);
                idots.add(dot);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DeviceUtils.dip2px(8.0F), DeviceUtils.dip2px(8.0F));
                params.setMargins(DeviceUtils.dip2px(8.0F), 0, 0, 0);
                current_choose_v.addView(dot, params);
            }
            idots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }

    /**
     * Grays every dot, then whitens the one at current, which must be a banner index below
     * idots.size().
     */
    private void setChooseDot(int current) {
        if (advs.size() == 1)
            return;
        for (ImageView dot : idots)
            dot.setImageResource(R.drawable.shape_banner_dot_gray);
        idots.get(current).setImageResource(R.drawable.shape_banner_dot_white_alpha60);

    }

    private PagerAdapter advPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // With two or more banners the count is Integer.MAX_VALUE so swiping and auto-advance
            // can keep moving forward; a single banner gives exactly one page.
            return advs.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            if (advs.size() == 1) {
                // Uses the same copy and index mapping as instantiateItem, so the view removed is
                // the one that was added for this position.
                container.removeView(imglist[(position / advs.size()) % 2].get(0));
            } else {
                container.removeView(imglist[(position / advs.size()) % 2]
                        .get(position % advs.size()));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // position / size picks the copy by full cycle and position % size picks the banner,
            // e.g. 3 banners at position 4 gives imglist[1].get(1). A view that still has a parent
            // is not added again, since addView throws for a child that already has a parent.
            if (advs.size() == 1) {
                if ((imglist[position / advs.size() % 2].get(0))
                        .getParent() == null) {
                    container.addView(imglist[position / advs.size() % 2]
                            .get(0));
                }
                // With one banner the count is 1, so position is 0 here and both expressions
                // select imglist[0].
                return imglist[(position % 2)].get(0);
            } else {
                if ((imglist[position / advs.size() % 2]
                        .get(position % advs.size())).getParent() == null) {
                    container.addView(imglist[position / advs.size() % 2]
                            .get(position % advs.size()));
                }
                return imglist[position / advs.size() % 2].get(position
                        % advs.size());
            }
        }
    };

    /**
     * Starts auto-advance only for two or more banners and only once; calling it again while
     * rolling does nothing.
     */
    public void startRoll() {
        if (advs.size() > 1 && !isRoll) {
            isRoll = true;
            roll();
        }
    }

    private RollRunnable rollRunnable;
    /**
     * Bound to the looper of the thread that constructs the view, normally the UI thread, so
     * RollRunnable runs where the pager may be changed.
     */
    private Handler handler = new Handler();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRoll();
    }

    /**
     * Advances one page and reschedules itself, so pages move every period ms until isRoll is
     * cleared.
     */
    private class RollRunnable implements Runnable {
        @Override
        public void run() {
            if (isRoll) {
                adv_pager.setCurrentItem(adv_pager.getCurrentItem() + 1);
                roll();
            }
        }
    }

    private void roll() {
        if (rollRunnable == null)
            rollRunnable = new RollRunnable();
        // Removing any pending copy first keeps at most one advance queued, so repeated calls do
        // not speed up the rotation.
        handler.removeCallbacks(rollRunnable);
        handler.postDelayed(rollRunnable, period);
    }

    public void stopRoll() {
        isRoll = false;
        handler.removeCallbacks(rollRunnable);
    }

    /**
     * 控制ViewPager切换速度的类
     */
    public class FixedSpeedScroller extends Scroller {

        /**
         * Animation length in ms used for every scroll; init replaces the 1500 default with
         * roll_gap, 300.
         */
        private int mDuration = 1500;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int time) {
            mDuration = time;
        }
    }

}
