/*
 * Shows a banner of images in a ViewPager whose height is a fraction of the screen width, with one
 * indicator dot per image and optional timed auto-advance. setAdvs builds two full sets of image
 * views from the URL list, loads each with Glide and attaches the adapter. When there is more than
 * one image, the adapter reports an effectively endless page count and maps each virtual position
 * back onto a real image and one of the two view sets. A Handler re-posts a runnable every period
 * to move one page forward, and a reflective scroller swap makes every page change take roll_gap
 * milliseconds. Call setAdvs before startRoll, and the roll stops when the view leaves the window.
 */
package com.zenvolio.app.module.base.bnb.holder;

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

public class BnbItemAdvPager extends RelativeLayout {
    private Context mContext;
    private ViewPager adv_pager;
    private LinearLayout current_choose_v;
    private List<String> advs=new ArrayList<>();
    /**
     * Two parallel sets of image views, one view per URL in each; a page takes set (position /
     * size) % 2, so each full pass over the list alternates sets. For example, with 2 images,
     * positions 0 and 2 both need image 0 but get it from sets 0 and 1, so one view is never
     * needed by two pages at once.
     */
    private List<ImageView>[] imglist = new List[2];
    /**
     * One dot per URL, filled only when there is more than one URL; index i matches image i.
     */
    private List<ImageView> idots = new ArrayList<>();


    public BnbItemAdvPager(Context context) {
        this(context, null);
    }

    public BnbItemAdvPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init casts the context to Activity, so this view must be created with an Activity context or
     * a ClassCastException follows.
     */
    public BnbItemAdvPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.home_banner_pager_flow_style_01, this);
        adv_pager= (ViewPager) findViewById(R.id.adv_pager);
        // Initial height is 0.6 of the screen width, e.g. 1080 px wide gives 648 px; setAdvs can
        // resize it later.
        int wid = BaseUtils.getScreenInfo((Activity) mContext).widthPixels;
        int height = (int) (0.6*wid);
        ViewGroup.LayoutParams params = adv_pager.getLayoutParams();
        params.height = height;
        adv_pager.setLayoutParams(params);
        adv_pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the touch (returning true) keeps the ViewPager from seeing it, so with
                // zero or one image the user cannot swipe.
                if (advs.size() == 0 || advs.size() == 1) {
                    return true;
                }

                return false;
            }
        });
        adv_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The size check avoids a modulo by zero; the modulo maps the virtual page to a
                // real index, e.g. 3 images and position 7 gives dot 1.
                if (advs.size() > 0) {
                    setChooseDot(position % advs.size());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        current_choose_v = (LinearLayout) findViewById(R.id.current_choose_v);
        // Swaps ViewPager's private mScroller through reflection so every page scroll uses a fixed
        // duration; if the field cannot be read or set, the error is logged and the default
        // scroller stays.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(adv_pager.getContext(),
                    new AccelerateInterpolator());
            mScroller.set(adv_pager, scroller);
            // Field initializers have already run at this point, so this sets the duration to 300
            // ms.
            scroller.setmDuration(roll_gap);
        } catch(Exception e) {
            LogUtils.e("", e.getMessage());
        }
    }

    public void setBannerVisible(boolean visiable){
        findViewById(R.id.banner).setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Clearing the adapter first removes the old pages before the lists they index are rebuilt.
     */
    public void setAdvs(List<String> data,float scale){
        adv_pager.setAdapter(null);
        advs.clear();
        if (data != null) {
            advs.addAll(data);
        }

        // A scale of 0 falls back to 0.6, the same ratio init uses.
        if(scale==0){
            scale=0.6f;
        }
        int wid = BaseUtils.getScreenInfo((Activity) mContext).widthPixels;
        int height = (int) (scale*wid);

        ViewGroup.LayoutParams params = adv_pager.getLayoutParams();
        // Layout params are reassigned only when the height changes, which avoids an extra layout
        // pass on rebinding.
        if(height != params.height){
            params.height = height;
            adv_pager.setLayoutParams(params);
        }

        int width = BaseUtils.getScreenInfo((Activity) mContext).widthPixels;
        if (advs.size() > 0) {
            // Builds both view sets with identical content; they differ only in which pages use
            // them.
            for (int i = 0; i < imglist.length; i++) {
                List<ImageView> iv = new ArrayList<>();
                for (String path : advs) {
                    // The index within the current set is captured here so that a tap opens the
                    // image viewer at this image.
                    final int postion=iv.size();
                    ImageView v = new ThumbnailImageView(mContext);
                    String url = BaseUtils.transformImageUrl(path, width, height);
                    // Glide loads only while the activity is not finishing; otherwise the view
                    // stays empty.
                    if(!((Activity)mContext).isFinishing()){
                        Glide.with((Activity) mContext).load(url).placeholder(R.color.default_img).centerCrop().into(v);
                    }
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseUtils.viewMultiImage((Activity) mContext, advs, advs, postion,false);
                        }
                    });
                    iv.add(v);
                }
                imglist[i]=iv;
            }
            // The adapter is attached only when there is at least one image, so an empty list
            // leaves the pager with no adapter and no pages.
            adv_pager.setAdapter(advPagerAdapter);
        }

        current_choose_v.removeAllViews();
        idots.clear();
        // A single image gets no dots; with several, the first dot is highlighted to match page 0.
        if (advs.size() > 1) {
            for (String path : advs) {
                ImageView v = new ImageView(mContext);
                v.setImageResource(R.drawable.banner_dot);
                idots.add(v);
                LinearLayout.LayoutParams params_choose = new LinearLayout.LayoutParams(DeviceUtils.dip2px(8), DeviceUtils.dip2px(8));
                params_choose.setMargins(DeviceUtils.dip2px(8), 0, 0, 0);
                current_choose_v.addView(v, params_choose);
            }
            idots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }

    /**
     * Resets every dot to gray, then highlights the one at position, which must be a real index
     * below advs.size().
     */
    private void setChooseDot(int position) {
        if (advs.size() == 1) {
            return;
        }
        for (ImageView img : idots) {
            img.setImageResource(R.drawable.shape_banner_dot_gray);
        }
        idots.get(position).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
    }

    /**
     * Adapter over a virtual page range. Views are not created here; they are taken from imglist.
     */
    private PagerAdapter advPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make the list appear endless when swiping or auto-rolling
            // forward.
            if(advs.size() == 1){
                return 1;
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With one image, position is always 0, so every index works out to set 0, view 0.
            if(advs.size() == 1){
                if(imglist[(position / advs.size()) % 2].get(0).getParent() == null){
                    container.addView(imglist[(position / advs.size()) % 2].get(0));
                }
                return imglist[position%2].get(0);
            } else{
                // A view is added only if it has no parent; adding a view that is already attached
                // would throw an IllegalStateException.
                if(imglist[(position/advs.size())%2].get(position%advs.size()).getParent()==null){
                    container.addView(imglist[(position/advs.size())%2].get(position%advs.size()));
                }
                return imglist[(position/advs.size())%2].get(position%advs.size());
            }
        }

        // Removes the same view that instantiateItem computed for this position.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(advs.size() == 1){
                container.removeView(imglist[(position/advs.size())%2].get(0));
            } else{
                container.removeView(imglist[(position/advs.size())%2].get(position%advs.size()));
            }
        }
    };
    /**
     * True while auto-advance is active; RollRunnable checks it before moving and re-posting.
     */
    private boolean isRoll=false;
    /**
     * Delay in milliseconds between automatic page advances.
     */
    private long period = 5000;
    /**
     * Duration in milliseconds of each page scroll, passed to FixedSpeedScroller in init.
     */
    private int roll_gap = 300;
    private Handler handler = new Handler();
    private RollRunnable rollRunnable;

    /**
     * Does nothing with zero or one image, or when already rolling; the first advance happens one
     * period after the call.
     */
    public void startRoll() {
        if (advs.size() <= 1 || isRoll) {
            return;
        }
        isRoll = true;
        roll();
    }

    /**
     * Stopping here keeps the handler from posting page changes to a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRoll();
    }

    /**
     * Removing before posting keeps at most one pending advance, even if roll is called
     * repeatedly.
     */
    private void roll(){
        if (rollRunnable == null) {
            rollRunnable = new RollRunnable();
        }
        handler.removeCallbacks(rollRunnable);
        handler.postDelayed(rollRunnable, period);
    }

    private class RollRunnable implements Runnable {

        @Override
        public void run() {
            if (isRoll) {
                // Moves one page forward; with the endless count this keeps wrapping through the
                // images by modulo.
                adv_pager.setCurrentItem(adv_pager.getCurrentItem() + 1);
                roll();
            }
        }
    }

    public void stopRoll() {
        isRoll = false;
        handler.removeCallbacks(rollRunnable);

    }
    /**
     * Scroller whose startScroll always uses mDuration; init sets it to roll_gap, replacing the
     * 1500 default.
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

        /**
         * Takes effect on the next scroll started after the call.
         */
        public void setmDuration(int time) {
            mDuration = time;
        }

    }
}
