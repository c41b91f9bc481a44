/*
 * A horizontal banner carousel for the home page, built around a ViewPager whose layout and paging
 * depend on the flow style of the attached HomeTypeContent. setHomeTypeContent must be called
 * before init, and init before setAdvs, because those later steps read the flow style and the
 * views that init finds. setAdvs fills the ad list, builds the image views and page dots, and
 * installs the adapter. Style 2 shows a finite list of inflated cards with side peeking; other
 * styles loop over an effectively endless page count. Auto-rolling runs on a Handler through
 * startRoll, stopRoll and detachment from the window.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.view.common.ThumbnailImageView;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeAdvPager extends RelativeLayout {

    private Context mContext;
    private View inflate;
    private ViewPager adv_pager;

    private LinearLayout current_choose_v;
    private TextView moduleNameTv;
    private List<HomeItemContent> advs = new ArrayList<>();
    /**
     * Two parallel copies of each ad's image view; looping pages alternate between them so
     * consecutive passes over the list use different view instances.
     */
    private List<ImageView>[] imglist = new List[2];
    private List<ImageView> idots = new ArrayList<>();
    /**
     * Pixel padding on one side of the pager in flow style 2, which leaves part of a neighbouring
     * card visible.
     */
    private final int VIEWPAGEPADDING = 200;
    /**
     * Pixel gap kept between cards, and between dots, on the side matching the pager padding.
     */
    private final int IMAGEPADDING = 30;
    private View moduleSp;
    private boolean isRoll = false;        // 是否自动轮播
    private long period = 5000;    // 轮播周期
    private int roll_gap = 300;    // 轮播一次动画持续时间

    private View inflate1;
    /**
     * Created lazily by roll() and reused, so removeCallbacks can always cancel the pending post.
     */
    private RollRunnable rollRunnable;
    private Handler handler = new Handler();

    private HomeTypeContent homeTypeContent;
    private ThumbnailImageView img;
    private boolean isRadius;
    private RoundedCornersTransformation transformation;


    public HomeAdvPager(Context context) {
        this(context, null, 0);
    }

    public HomeAdvPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeAdvPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Inflates the layout for the flow style (style 2 has its own; 1 and anything else share style
     * 01), sizes the pager, and wires the touch, page-change and scroller behaviour.
     */
    public void init() {
        if (homeTypeContent != null) {
            if (homeTypeContent.getFlowStyle() == 2) {
                inflate = LayoutInflater.from(mContext).inflate(R.layout.home_banner_pager_flow_style_02, this);
            } else if (homeTypeContent.getFlowStyle() == 1) {
                inflate = LayoutInflater.from(mContext).inflate(R.layout.home_banner_pager_flow_style_01, this);
            } else {
                inflate = LayoutInflater.from(mContext).inflate(R.layout.home_banner_pager_flow_style_01, this);
            }
        } else {
            inflate = LayoutInflater.from(mContext).inflate(R.layout.home_banner_pager_flow_style_01, this);
        }
        adv_pager = (ViewPager) findViewById(R.id.adv_pager);
        if (homeTypeContent.getFlowStyle() == 2) {
            adv_pager.setPadding(0, 0, VIEWPAGEPADDING, 0);
        }
        moduleNameTv = findViewById(R.id.module_name_tv);
        moduleSp = findViewById(R.id.moduleSp);
        ViewGroup.LayoutParams lp = adv_pager.getLayoutParams();

        // Default height is 60% of screen width, e.g. 1080 px wide gives 648 px; setAdvs may
        // replace it with its own ratio.
        int requestHeight = (int) (BaseUtils.getScreenInfo((Activity) mContext).widthPixels * 0.6);
        lp.height = requestHeight;
        adv_pager.setLayoutParams(lp);
        adv_pager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so with zero or one ad the pager cannot be
                // swiped.
                return advs.size() == 0 || advs.size() == 1;
            }
        });
        adv_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the previously selected page so the swipe direction can be worked out.
            int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // In style 2 the peek side follows the direction: moving back puts padding on the
                // right, moving forward puts it on the left. The title views are hidden here and
                // may be shown again just below.
                if (homeTypeContent.getFlowStyle() == 2) {
                    moduleSp.setVisibility(View.GONE);
                    moduleNameTv.setVisibility(GONE);
                    if (lastPosition > position) {
                        adv_pager.setPadding(0, 0, VIEWPAGEPADDING, 0);
                        current_choose_v.setPadding(0, 0, IMAGEPADDING, 0);
                    }
                    if (lastPosition < position) {
                        adv_pager.setPadding(VIEWPAGEPADDING, 0, 0, 0);
                        current_choose_v.setPadding(IMAGEPADDING, 0, 0, 0);
                    }
                    lastPosition = position;
                }
                if (advs.size() > 0) {
                    // Looping positions can be far beyond the list size, so the modulo maps them
                    // back, e.g. position 7 with 3 ads highlights dot 1.
                    setChooseDot(position % advs.size());
                }
                if (advs.size() > 0 && !TextUtils.isEmpty(advs.get(position % advs.size()).getTitle())) {
                    moduleNameTv.setText(advs.get(position % advs.size()).getTitle());
                    moduleNameTv.setVisibility(VISIBLE);
                    moduleSp.setVisibility(VISIBLE);
                } else {
                    moduleSp.setVisibility(GONE);
                    moduleNameTv.setVisibility(GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        current_choose_v = findViewById(R.id.current_choose_v);

        // Swaps the ViewPager's private scroller through reflection so each page change animates
        // for roll_gap (300 ms); if this fails the error is only logged and the default scroller
        // stays.
        try {
            Field mField;
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(adv_pager.getContext(),
                    new AccelerateInterpolator());
            mField.set(adv_pager, scroller);
            scroller.setmDuration(roll_gap);
        } catch (Exception e) {
            LogUtils.e("", e.getMessage());
        }
    }

    public void setBannerVisible(boolean isVisible) {
        findViewById(R.id.banner).setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Replaces the ad list, resizes the pager to screenWidth * widthHeightRatio, then rebuilds the
     * image views, adapter, title and dots. A ratio of 0 falls back to 0.6.
     */
    public void setAdvs(List<HomeItemContent> banners, float widthHeightRatio, boolean isRadius, boolean isTopPadding, RoundedCornersTransformation transformation) {
        this.isRadius = isRadius;
        this.transformation = transformation;
        // With top padding requested the view has no padding at all; otherwise each side gets 8
        // dp.
        if (isTopPadding) {
            this.setPadding(0, 0, 0, 0);
        } else {
            this.setPadding(DeviceUtils.dip2px(8), DeviceUtils.dip2px(8), DeviceUtils.dip2px(8), DeviceUtils.dip2px(8));
        }
        advs.clear();
        if (banners != null) advs.addAll(banners);
        float ratio = widthHeightRatio == 0 ? 0.6f : widthHeightRatio;

        int screenWidth = BaseUtils.getScreenInfo((Activity) mContext).widthPixels;
        // For example, a 1080 px screen with ratio 0.5 gives a 540 px pager, and the layout params
        // are only reset when this height changes.
        int requestHeight = (int) (screenWidth * ratio);

        ViewGroup.LayoutParams lp = adv_pager.getLayoutParams();
        if (requestHeight != lp.height) {
            lp.height = requestHeight;
            adv_pager.setLayoutParams(lp);
        }
        // The same width and height are passed to transformImageUrl so the requested image matches
        // the banner size.
        int requestWidth = BaseUtils.getScreenInfo((Activity) mContext).widthPixels;
        if (advs.size() > 0) {
            // Builds one full set of views per copy, two sets in all, each with its own click
            // listener bound to its ad.
            for (int i = 0; i < imglist.length; i++) {
                List<ImageView> imgs = new ArrayList<>();
                for (final HomeItemContent banner : advs) {
                    img = new ThumbnailImageView(mContext);
                    if (homeTypeContent.getFlowStyle() == 2) {
                        img.setPadding(0, 0, IMAGEPADDING, 0);
                    }
                    String imgUrl = BaseUtils.transformImageUrl(banner.getImage(), requestWidth, requestHeight);

                    // Skips the Glide load when the activity is finishing; the view is still
                    // created and added.
                    if (!((Activity) mContext).isFinishing()) {
                        // Rounded mode uses the transformation passed in with a rounded
                        // placeholder; otherwise the image is center-cropped over a plain colour
                        // placeholder.
                        if (isRadius) {
                            Glide.with((Activity) mContext)
                                    .load(imgUrl)
                                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                                    .bitmapTransform(transformation)
                                    .into(img);
                        } else {
                            Glide.with((Activity) mContext)
                                    .load(imgUrl)
                                    .placeholder(R.color.default_img)
                                    .centerCrop()
                                    .into(img);
                        }
                    }


                    img.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (banner.getAction() != null) {
                                ProtocolHandleManager.handleEvent((SuperActivity) mContext,
                                        banner.getAction());
                            }
                        }
                    });
                    imgs.add(img);
                }
                imglist[i] = imgs;
            }
            // Setting the adapter again makes the pager rebuild its pages from the new view sets.
            adv_pager.setAdapter(advPagerAdapter);
            if (adv_pager.getCurrentItem() >= 0) {
                if (!TextUtils.isEmpty(advs.get(adv_pager.getCurrentItem()).getTitle())) {
                    moduleNameTv.setText(advs.get(adv_pager.getCurrentItem()).getTitle());
                    moduleNameTv.setVisibility(VISIBLE);
                    moduleSp.setVisibility(VISIBLE);
                } else {
                    moduleNameTv.setVisibility(GONE);
                    moduleSp.setVisibility(GONE);
                }
            }
        }
        current_choose_v.removeAllViews();
        idots.clear();
        // Dots are only drawn for two or more ads; each is 8 dp square with an 8 dp left margin,
        // and the first starts highlighted.
        if (advs.size() > 1) {
            for (HomeItemContent b : advs) {
                ImageView dot = new ImageView(mContext);
                dot.setImageResource(R.drawable.shape_banner_dot_gray);
                idots.add(dot);
                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                        DeviceUtils.dip2px(8), DeviceUtils.dip2px(8));
                lps.setMargins(DeviceUtils.dip2px(8), 0, 0, 0);
                current_choose_v.addView(dot, lps);
            }
            idots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }

        // Style 2 never shows the dot row.
        if (homeTypeContent.getFlowStyle() == 2) {
            current_choose_v.setVisibility(GONE);
        }
    }

    /**
     * Style 2 inflates a fresh card per page; other styles reuse the pooled views from imglist,
     * indexed by copy (position / size) % 2 and item position % size.
     */
    private PagerAdapter advPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The object returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // Style 2 pages through the list once. Otherwise one ad gives one page, and more ads
            // give Integer.MAX_VALUE pages, which makes the carousel appear endless.
            if (homeTypeContent.getFlowStyle() == 2) {
                return advs.size();
            }
            return advs.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same pooled view that instantiateItem added, using the same copy and
            // index, e.g. position 4 with 3 ads removes copy 1, item 1.
            if (homeTypeContent.getFlowStyle() == 2) {
                container.removeView((View) object);
            } else {
                if (advs.size() == 1) {
                    container.removeView(imglist[position / advs.size() % 2].get(0));
                } else {
                    container
                            .removeView(imglist[position / advs.size() % 2].get(position
                                    % advs.size()));
                }
            }

        }

        // 初始化Item
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // 百分比
            float percent =  homeTypeContent.getPercent();
            // The card's image height is its natural width times the configured percent, e.g. 600
            // px at 0.5 gives 300 px.
            if (homeTypeContent.getFlowStyle() == 2) {
                inflate1 = View.inflate(mContext, R.layout.item_home_adv_pager, null);
                TextView time_tv = inflate1.findViewById(R.id.time_tv);
                TextView content = inflate1.findViewById(R.id.tv_content);
                // Appends a day suffix to the trip duration; durations below 1 hide the label.
                time_tv.setText(advs.get(position).getTripDur() + "天");
                if (advs.get(position).getTripDur() < 1) {
                    time_tv.setVisibility(GONE);
                }else {
                    time_tv.setVisibility(VISIBLE);
                }
                if (advs.get(position).getTitle() != null) {
                    content.setText("" + advs.get(position).getTitle());
                }

                inflate1.setPadding(0, 0, IMAGEPADDING, 0);
                ImageView iv = inflate1.findViewById(R.id.iv);
                int width = 0;
                int height = 0;
                // An unspecified measure gives the image's own preferred width before any parent
                // constraint.
                iv.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
                int iWidth = iv.getMeasuredWidth();
                int realHeight = (int) (iWidth * percent);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, realHeight);
                iv.setLayoutParams(layoutParams);
                if (isRadius) {
                    Glide.with((Activity) mContext)
                            .load(advs.get(position).getImage())
                            .placeholder(R.drawable.placeholder_rounded_corners_16px)
                            .bitmapTransform(transformation)
                            .into(iv);
                } else {
                    Glide.with((Activity) mContext)
                            .load(advs.get(position).getImage())
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(iv);
                }
                // The listener reads the ad by adapter position at click time, so it sees whatever
                // advs holds then.
                iv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (advs.get(position).getAction() != null) {
                            ProtocolHandleManager.handleEvent((SuperActivity) mContext,
                                    advs.get(position).getAction());
                        }

                    }
                });
                container.addView(inflate1);
                return inflate1;
            }
            // A pooled view is added only when it has no parent, because a view cannot sit in two
            // parents at once.
            if (advs.size() == 1) {
                if (imglist[position / advs.size() % 2].get(0).getParent() == null) {
                    container.addView(imglist[position / advs.size() % 2].get(0));
                }
                // The count is 1 in this branch, so position is 0 and both index forms select copy
                // 0.
                return imglist[position % 2].get(0);
            } else {
                // For example, with 3 ads position 7 uses copy (7 / 3) % 2 = 0 and item 7 % 3 = 1.
                if (imglist[position / advs.size() % 2].get(position % advs.size()).getParent() == null) {
                    container.addView(imglist[position / advs.size() % 2].get(position % advs.size()));
                }
                return imglist[position / advs.size() % 2].get(position % advs.size());
            }
        }
    };


    /**
     * Greys every dot, then highlights the one at pos; with a single ad no dots exist, so it
     * returns at once.
     */
    private void setChooseDot(int pos) {
        if (advs.size() == 1) return;
        for (int i = 0; i < idots.size(); i++) {
            idots.get(i).setImageResource(R.drawable.shape_banner_dot_gray);
        }
        idots.get(pos).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
    }


    /**
     * Starts auto-rolling only for two or more ads and only when not already rolling, so repeated
     * calls never post twice.
     */
    public void startRoll() {
        if (advs.size() <= 1 || isRoll) return;
        isRoll = true;
        roll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the Handler from advancing the pager after the view leaves the window.
        stopRoll();
    }

    private void roll() {
        if (rollRunnable == null) {
            rollRunnable = new RollRunnable();
        }
        // Any pending post is removed first, so at most one roll is scheduled, period (5000 ms)
        // ahead.
        handler.removeCallbacks(rollRunnable);
        handler.postDelayed(rollRunnable, period);
    }

    /**
     * Clearing the flag also stops a runnable that has already started from rescheduling.
     */
    public void stopRoll() {
        isRoll = false;
        handler.removeCallbacks(rollRunnable);
    }

    /**
     * Advances one page and schedules the next step, repeating until isRoll is cleared.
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

    /**
     * Scroller that forces one duration on every scroll, overriding both startScroll forms; it
     * stays at 1500 ms until setmDuration changes it.
     */
    public class FixedSpeedScroller extends Scroller {
        private int mDuration = 1500;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int mDuration) {
            this.mDuration = mDuration;
        }
    }

    /**
     * Must be set before init, setAdvs and any adapter call, all of which read the flow style from
     * it.
     */
    public void setHomeTypeContent(HomeTypeContent homeTypeContent) {
        this.homeTypeContent = homeTypeContent;
    }
}
