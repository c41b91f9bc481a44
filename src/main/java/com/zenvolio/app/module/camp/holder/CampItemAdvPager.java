/*
 * Shows a banner of remote images in a ViewPager that loops without end, with one dot per image
 * and an optional timed auto-advance. setAdvs fills the shared advs list, builds two copies of the
 * image views and installs the adapter. The adapter maps each huge page position back onto those
 * copies, and the page listener keeps the dots in step. startRoll and stopRoll drive a Handler
 * task that moves one page each period, and init swaps the ViewPager's scroller for one with a
 * fixed 300 ms animation. The Context must be an Activity, since it is cast to one for sizing and
 * image loading.
 */
package com.zenvolio.app.module.camp.holder;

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

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.view.common.ThumbnailImageView;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CampItemAdvPager extends RelativeLayout {
    private Context mContext;

    private ViewPager adv_pager;                       // 广告ViewPager
    private LinearLayout current_choose_v;             // 放广告圆点的线性布局
    private List<String> advs = new ArrayList<>();     // 广告图片地址集合
    /**
     * Two parallel copies of the same image views, at index 0 and 1. instantiateItem picks the
     * copy by (position / count) % 2, so pages exactly one cycle apart, which can be alive at the
     * same time, never share a view that already has a parent.
     */
    private List<ImageView> imglist[] = new List[2];   // 存放广告图片
    private List<ImageView> idots = new ArrayList<>(); // 广告圆点集合
    private boolean isRoll = false;                    // 广告是否滚动的标志
    /**
     * Delay in milliseconds between automatic page advances, used by roll().
     */
    private long period = 5000;                        // 广告滚动时间间隔，默认5s
    private RollRunnable rollRunnable;                 // 滚动的任务
    private Handler handler = new Handler();           // 用于定时执行滚动任务
    /**
     * Page animation length in milliseconds, handed to FixedSpeedScroller in init.
     */
    private int roll_gap = 300;                        // 广告滚动的动画时间，默认300ms

    // adv_pager的适配器
    private PagerAdapter advPagerAdapter = new PagerAdapter() {

        // 由getCount()返回，被外围容器调用，说明adapter中有多少个数据页
        // 多张图片时返回一个大数，实现循环滑动
        @Override
        public int getCount() {
            // A single image gives one page. Otherwise Integer.MAX_VALUE pages let the user and
            // the roll task keep moving forward, with each position reduced modulo the image
            // count.
            if (advs.size() == 1) {
                return 1;
            } else {
                return Integer.MAX_VALUE;
            }
        }

        // 进行数据填充并生成页对象，此处就是加载数据和加载布局
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (advs.size() == 1) {
                if (imglist[(position / advs.size()) % 2].get(0).getParent() == null) {
                    container.addView(imglist[(position / advs.size()) % 2].get(0));
                }
                return imglist[position % 2].get(0);
            } else {
                // Example with 3 images: position 4 gives copy (4/3)%2 = 1 and image 4%3 = 1,
                // while position 2 gives copy 0, image 2. The view is added only if it has no
                // parent, because the same object is handed out again two cycles later.
                if (imglist[(position / advs.size()) % 2].get(position % advs.size()).getParent() == null) {
                    container.addView(imglist[(position / advs.size()) % 2].get(position % advs.size()));
                }
                return imglist[(position / advs.size()) % 2].get(position % advs.size());
            }
        }

        // 删除页面，instantiateItem返回的对象就是isViewFromObject方法的第二个参数
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (advs.size() == 1) {
                // Removes the same view instance that instantiateItem chose for this position,
                // using the same copy and index arithmetic.
                container.removeView(imglist[(position / advs.size()) % 2].get(0));
            } else {
                container.removeView(imglist[(position / advs.size()) % 2].get(position % advs.size()));
            }
        }

        // 判断页面是否是由返回对象生成的
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return arg0 == arg1;
        }
    };

    public CampItemAdvPager(Context context) {
        this(context,null);
    }

    public CampItemAdvPager(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CampItemAdvPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    // 初始化各控件和监听器
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.home_banner_pager_flow_style_01, this);
        adv_pager = (ViewPager) findViewById(R.id.adv_pager);

        // Initial height before any data is 0.6 of the screen width, e.g. a 1080 px wide screen
        // gives 648 px.
        int height = (int) (0.6*BaseUtils.getScreenInfo((Activity) mContext).widthPixels);
        ViewGroup.LayoutParams layoutParams = adv_pager.getLayoutParams();
        layoutParams.height = height;
        adv_pager.setLayoutParams(layoutParams);


        // viewpager触摸事件监听器，广告不足两张图片时禁止触摸（滚屏）
        adv_pager.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so with zero or one image the pager can't be
                // swiped.
                return advs.size() == 0 || advs.size() == 1;
            }
        });

        // viewpager页面改变监听器
        adv_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // 根据提供的下标设置广告圆点选中状态
            @Override
            public void onPageSelected(int arg0) {
                if (advs.size() > 0) {
                    // Page positions run far past the image count, so the modulo maps, e.g., page
                    // 7 with 3 images to dot 1.
                    setChooseDot(arg0 % advs.size());
                }
            }
        });

        // 轮播图外面的圆点线性布局
        current_choose_v = (LinearLayout) findViewById(R.id.current_choose_v);

        try {
            // Replaces ViewPager's private mScroller field by reflection, so every page change
            // animates over roll_gap milliseconds with an accelerating curve, including
            // setCurrentItem from the roll task. If the field can't be found or set, the error is
            // logged and the default scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(adv_pager.getContext(),
                    new AccelerateInterpolator());
            field.set(adv_pager, scroller);//通过反射重新设置 mScroller 属性
            //设置滚动初始时间间隔
            scroller.setmDuration(roll_gap);
        } catch (Exception e) {
            LogUtils.e("", e.getMessage());
        }

    }


    /**
     * 控制广告顶部图标是否可见
     *
     * @param visible true:可见，false不可见
     */
    public void setBannerVisible(boolean visible) {
        findViewById(R.id.banner).setVisibility(visible
                ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置广告展示内容
     *
     * @param advimgs 图片地址列表
     * @param ratio   高宽比，为0时使用0.6
     */
    public void setAdvs(List<String> advimgs,float ratio) {
        // Dropping the adapter clears old pages when there is nothing to show. advs is then
        // emptied below and no new adapter is set.
        if (advimgs == null || advimgs.isEmpty()) {
            adv_pager.setAdapter(null);
        }
        advs.clear();
        if (advimgs != null) {
            this.advs.addAll(advimgs);
        }

        //根据比例设置ViewPager高度
        int height = (int) ((ratio == 0 ? 0.6f : ratio)*BaseUtils.getScreenInfo((Activity) mContext).widthPixels);
        ViewGroup.LayoutParams layoutParams = adv_pager.getLayoutParams();
        if (height != layoutParams.height) {
            layoutParams.height = height;
            adv_pager.setLayoutParams(layoutParams);
        }

        final int realW = BaseUtils.getScreenInfo((Activity) mContext).widthPixels;
        final int realH = height;

        // Both copies in imglist are rebuilt from scratch on every call, each with one view per
        // URL. The adapter is then set again so the pager reloads from the new views.
        if (advs.size() > 0) {
            for (int i = 0; i < imglist.length; i++) {
                List<ImageView> temp = new ArrayList<>();
                for (int j = 0; j < advs.size(); j++) {
                    final int postion = j;
                    String adv = advs.get(j);
                    ImageView imageView = new ThumbnailImageView(mContext);
                    // Requests the image sized to the full screen width and the pager height.
                    // Loading is skipped while the Activity is finishing.
                    String url = BaseUtils.transformImageUrl(adv, realW, realH);
                    if (!((Activity) mContext).isFinishing()) {
                        Glide.with((Activity) mContext).load(url).placeholder(R.color.default_img).centerCrop().into(imageView);
                    }
                    // A tap opens the multi-image viewer on the whole advs list, starting at this
                    // image's index as captured in the final postion.
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseUtils.viewMultiImage((Activity) mContext, advs, advs, postion, false);
                        }
                    });
                    temp.add(imageView);
                }
                imglist[i] = temp;
            }
            adv_pager.setAdapter(advPagerAdapter);
        }
        // 根据图片数量显示圆点
        current_choose_v.removeAllViews();
        idots.clear();
        // Dots appear only for two or more images, matching the touch and roll rules. Each is 8 dp
        // square with an 8 dp left margin, and the first is drawn as selected.
        if (advs.size() > 1) {
            int dotSize = DeviceUtils.dip2px(8);
            for (String adv : advs) {
                ImageView dot = new ImageView(mContext);
                dot.setImageResource(R.drawable.banner_dot);
                idots.add(dot);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                int leftMargin = DeviceUtils.dip2px(8);
                params.setMargins(leftMargin, 0, 0, 0);
                current_choose_v.addView(dot, params);
            }

            // 初次加载时将选中圆点设为第一个
            idots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }


    /**
     * 设置广告圆点的选中状态
     *
     * @param index 选中圆点的下标
     */
    private void setChooseDot(int index) {
        // One image has no dots, so there is nothing to mark.
        if (advs.size() == 1) {
            return;
        }
        // Every dot is reset to gray before the chosen one is highlighted, so exactly one dot
        // shows as selected.
        for (ImageView iv : idots) {
            iv.setImageResource(R.drawable.shape_banner_dot_gray);
        }
        idots.get(index).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
    }


    /**
     * 开启广告滚动功能
     */
    public void startRoll() {
        // Does nothing with fewer than two images or while already rolling, so repeated calls
        // never stack extra tasks.
        if (advs.size() <= 1 || isRoll == true) {
            return;
        }
        isRoll = true;
        roll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending roll task when the view leaves the window, so the Handler doesn't
        // keep advancing a detached pager.
        stopRoll();
    }

    // 延时滚动轮播图
    private void roll() {
        if (rollRunnable == null) {
            rollRunnable = new RollRunnable();
        }

        // Removing any pending copy first keeps at most one roll task queued on the Handler.
        handler.removeCallbacks(rollRunnable);
        handler.postDelayed(rollRunnable, period);
    }

    /**
     * 停止滚动
     */
    public void stopRoll() {
        isRoll = false;
        // Clearing isRoll also stops a task that is already running from scheduling the next one.
        handler.removeCallbacks(rollRunnable);
    }

    /**
     * 滚动轮播图的任务
     */
    private class RollRunnable implements Runnable {
        @Override
        public void run() {
            // Moves one page forward and reschedules itself, so pages advance every period ms
            // until stopRoll clears isRoll. The page change listener then updates the dots.
            if (isRoll) {
                adv_pager.setCurrentItem(adv_pager.getCurrentItem() + 1);
                roll();
            }
        }
    }

    /**
     * 自定义FixedSpeedScroller调整startScroll方法来实现过渡时间的设置
     **/
    public class FixedSpeedScroller extends Scroller {
        /**
         * Animation length for every scroll. It is 1500 ms until init sets it to roll_gap.
         */
        private int mDuration = 1500;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * Both startScroll overloads drop the requested duration and use mDuration, so settling
         * swipes and programmatic page changes animate for the same time.
         */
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

        // 设置过渡时间
        public void setmDuration(int time) {
            this.mDuration = time;
        }

    }
}
