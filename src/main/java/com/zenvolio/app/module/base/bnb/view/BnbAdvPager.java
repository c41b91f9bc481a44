/*
 * Shows a looping banner carousel, with a comment-notification row above it, inside a
 * RelativeLayout inflated from a layout resource. setBanners builds two sets of ImageViews for the
 * banner list, and the adapter serves them across a very large page count so swiping never reaches
 * an end. startRoll and stopRoll run and end a Handler chain that moves the pager forward one page
 * every five seconds. Each page change updates the dot row to the current banner. The context must
 * be an Activity, and it must be a SuperActivity for banner clicks.
 */
package com.zenvolio.app.module.base.bnb.view;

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
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BnbAdvPager extends RelativeLayout implements ViewPager.OnPageChangeListener,View.OnTouchListener {
    private TextView msgCountTv;
    private ImageView msgIcon;
    /**
     * True while a roll chain is posted on the handler; startRoll checks it so that only one chain
     * runs at a time.
     */
    private boolean isRoll = false;
    private List<ArticleBanner> banners = new ArrayList<>();
    private View commentNotify;
    private ViewPager pager;
    private List<ImageView> dots = new ArrayList<>();
    /**
     * Holds two parallel sets of ImageViews, one per banner in each set, so that two pages showing
     * the same banner can each have their own view.
     */
    private List<ImageView>[] imgList = new List[2];
    private LinearLayout currentChooseLayout;
    private Context context;
    /**
     * Created on the constructing thread's looper, which runs the delayed roll steps.
     */
    private Handler handler = new Handler();

    public BnbAdvPager(Context context) {
        this(context, null, 0);
    }

    public BnbAdvPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context)
                .inflate(R.layout.bnb_list_banner_pager, this);
        commentNotify = findViewById(R.id.llCommentNofity);
        msgCountTv = (TextView) findViewById(R.id.article_msg_count_tv);
        msgIcon = (ImageView) findViewById(R.id.article_msg_icon);
        pager = (ViewPager) findViewById(R.id.adv_pager);
        // The pager is 60% of the screen width tall, so a 1080 px wide screen gives a 648 px
        // pager.
        int height = (int) (BaseUtils.getScreenInfo((Activity) context).widthPixels * 0.6F);
        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        layoutParams.height = height;
        pager.setLayoutParams(layoutParams);
        pager.setOnTouchListener(this);
        pager.addOnPageChangeListener(this);
        currentChooseLayout = (LinearLayout) findViewById(R.id.current_choose_v);

        // Replaces the pager's private scroller by reflection so that page changes use a fixed
        // duration; if the field can't be set, the pager keeps its default scroller.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeed mScroller = new FixedSpeed(pager.getContext(), new AccelerateInterpolator());
            mField.set(pager, mScroller);
            // The duration is set after the scroller is installed, so page changes take 300 ms
            // instead of the 1500 ms default.
            mScroller.setDuration(300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With zero or one banner there is nothing to rotate, so no chain starts.
     */
    public void startRoll() {
        if (banners.size() > 1 && !isRoll) {
            isRoll = true;
            roll();
        }
    }
    
    /**
     * Each run moves one page forward and posts the next step 5000 ms later, so the chain keeps
     * going until isRoll is cleared or the callbacks are removed.
     */
    private void roll() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // stopRoll clears the flag and removes pending posts. With fewer than two banners
                // the chain ends and the flag is cleared so startRoll can begin again.
                if (isRoll && banners.size() <= 1) {
                    isRoll = false;
                } else if (isRoll) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    roll();
                }
            }
        }, 5000);
    }

    @Override
    public void onPageSelected(int position) {
        // Page positions grow without limit, so the modulo maps them back to a banner; with 3
        // banners, page 7 selects dot 1.
        setChooseDot(position % banners.size());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch when there is at most one banner, which blocks
        // swiping; otherwise the pager handles the touch.
        return banners.size() <= 1;
    }

    public void stopRoll() {
        isRoll = false;
        // A null token removes every pending runnable on this handler, including any roll step
        // already queued.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isRoll() {
        return isRoll;
    }

    public void setBannerVisible(boolean visible) {
        findViewById(R.id.banner).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setNotifyCount(long count) {
        // Inserts the count into the format string from the new_comment_alert resource.
        msgCountTv.setText(String.format(context.getString(R.string
                .new_comment_alert), count));
    }

    public void setCommentNotifyVisible(boolean visible) {
        commentNotify.setVisibility(visible ? VISIBLE : GONE);
    }

    public int getCommentNotifyVisible() {
        return commentNotify.getVisibility();
    }

    public void setNotifyIcon(String iconUrl) {
        // Requests the icon at 27×27 through the URL transform, shows the avatar placeholder while
        // loading, and crops the result to a circle.
        Glide.with((Activity) context)
                .load(BaseUtils.transformImageUrl(iconUrl, 27.0F, 27.0F))
                .placeholder(R.drawable.placeholder_avatar120)
                .bitmapTransform(new CircleCropTransformation(context))
                .into(msgIcon);
    }

    public void setClickListener(OnClickListener listener) {
        commentNotify.setOnClickListener(listener);
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Consecutive blocks of banners.size() pages alternate between the two view sets; with
            // 3 banners, page 2 uses set 0, index 2, and page 5 uses set 1, index 2.
            int i = position/banners.size()%2;
            if (banners.size() == 1) {
                // Adds the view only if it has no parent, because adding a view that already has a
                // parent throws.
                if (imgList[i].get(0).getParent() == null)
                    container.addView(imgList[i].get(0));
            }else {
                if(imgList[i].get(position%banners.size()).getParent() == null)
                    container.addView(imgList[i].get(position%banners.size()));
            }
            return imgList[i].get(position%banners.size());
        }

        @Override
        public int getCount() {
            // A single banner gets one page; otherwise the count is effectively endless, so the
            // pager can keep moving forward.
            if (banners.size() == 1)
                return 1;
            else
                return Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Uses the same set and index mapping as instantiateItem, so it removes exactly the
            // view that was added for this position.
            int i = position/banners.size()%2;
            if (banners.size() == 1)
                container.removeView(imgList[i].get(0));
            else
                container.removeView(imgList[i].get(position%banners.size()));
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // instantiateItem returns the page view itself as the key, so identity is the match.
            return v == o;
        }
    };

    public void setBanners(List<ArticleBanner> banners) {
        this.banners.clear();
        if (banners != null)
            this.banners.addAll(banners);

        int screenWidth = BaseUtils.getScreenInfo(((Activity) context)).widthPixels;
        // Images are requested at 40% of the screen width in height, which is a different ratio
        // from the 60% pager height.
        int screenHeight = (int) (BaseUtils.getScreenInfo(((Activity) context)).widthPixels * 0.4);

        if (this.banners.size() > 0) {
            // Builds one ImageView per banner in each of the two sets, each with its own image
            // load and click handler.
            for (int i = 0; i < imgList.length; i++) {
                List<ImageView> imageViews = new ArrayList<>();
                for (final ArticleBanner banner : this.banners) {
                    ImageView imageView = new ImageView(context);
                    String url = BaseUtils.transformImageUrl(banner
                            .getBannerimage(), screenWidth, screenHeight);
                    // Skips starting a Glide load for an activity that is finishing.
                    if (!((Activity) context).isFinishing()) {
                        Glide.with((Activity) context).load(url).placeholder(R.color.default_img)
                                .centerCrop().into(imageView);
                    }
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Parses the banner's click JSON into an OperateAction and passes it
                            // to the protocol handler with the context cast to SuperActivity.
                            ProtocolHandleManager.handleEvent((SuperActivity) context, MyGsonUtils.gson
                                    .fromJson(banner.getBannerclick(),OperateAction.class));
                        }
                    });
                    imageViews.add(imageView);
                }
                imgList[i] = imageViews;
            }

            // The adapter is attached only when there are banners, because its position math
            // divides by banners.size().
            pager.setAdapter(pagerAdapter);
        }

        currentChooseLayout.removeAllViews();
        dots.clear();
        // Dots are rebuilt only for two or more banners; each is 8 dp square with an 8 dp left
        // margin.
        if (this.banners.size() > 1) {
            for (int i = 0, len = this.banners.size(); i < len; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.banner_dot);
                dots.add(imageView);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        DeviceUtils.dip2px(8.0F),
                        DeviceUtils.dip2px(8.0F));
                lp.setMargins(DeviceUtils.dip2px(8.0F),0,0,0);
                currentChooseLayout.addView(imageView,lp);
            }
            // Highlights the first dot, since a new adapter starts at page 0.
            dots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }

    private void setChooseDot(int index) {
        // A single banner has no dots, so there is nothing to update.
        if (banners.size() == 1)
            return;
        for (ImageView imageView : dots) {
            imageView.setImageResource(R.drawable.shape_banner_dot_gray);
        }
        dots.get(index).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * ViewPager 滑动速度
     */
    public class FixedSpeed extends Scroller {
        /**
         * Applies to every scroll until setDuration changes it; initView sets it to 300 ms.
         */
        private int duration = 1500;

        public FixedSpeed(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        /**
         * Takes effect for the next startScroll call; a scroll already running keeps its old
         * duration.
         */
        public void setDuration(int time) {
            duration = time;
        }
    }
}
