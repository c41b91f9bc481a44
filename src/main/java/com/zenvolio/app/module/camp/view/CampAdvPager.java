/*
 * Shows an auto-advancing banner carousel above a comment-notification row. setBanners builds two
 * parallel lists of ImageViews, one view per banner in each, and attaches an adapter whose page
 * count is Integer.MAX_VALUE, so the same views are reused across an endless page range. startRoll
 * begins a handler loop that steps the pager forward, and stopRoll ends it. Each page selection
 * updates the dot indicators. The constructor swaps the ViewPager's internal scroller for
 * FixedSpeed by reflection, so every page change animates in a fixed time.
 */
package com.zenvolio.app.module.camp.view;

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

public class CampAdvPager extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    private View commentNotify;
    private TextView msgCountTv;
    private LinearLayout currentChooseLayout;
    private ImageView msgIcon;
    private ViewPager pager;
    private boolean isRoll = false;
    private List<ArticleBanner> banners = new ArrayList<>();
    private List<ImageView> dots = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Maps an unbounded page position onto the two view lists: position % size picks the banner
     * and position / size % 2 picks the list, so neighbouring pages that show the same banner use
     * different views, since a view can have only one parent.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //第一次显示的时候，是第一个ViewPager里面的,再次遇到ViewPager的时候，遇到索引相同的，则显示第二个ViewPager的
            int listIndex = position / banners.size() % 2;
            if (banners.size() == 1) {
                if (imgList[listIndex].get(0).getParent() == null) {
                    container.addView(imgList[listIndex].get(0));
                }
                return imgList[position % 2].get(0);
            } else {
                // The parent check skips adding a view that is already attached to the container.
                if (imgList[listIndex].get(position % banners.size()).getParent() == null) {
                    container.addView(imgList[listIndex].get(position % banners.size()));
                }
                return imgList[listIndex].get(position % banners.size());
            }
        }

        @Override
        public int getCount() {
            // A single banner gets one page, so it cannot be swiped or rolled past.
            if (banners.size() == 1) {
                return 1;
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Uses the same mapping as instantiateItem, so the view removed is the one that was
            // added for this position.
            int listIndex = position / banners.size() % 2;
            if (banners.size() == 1) {
                container.removeView(imgList[listIndex].get(0));
            } else {
                container.removeView(imgList[listIndex].get(position % banners
                        .size()));
            }
        }
    };
    private Context context;
    /**
     * Two lists per banner set, filled by setBanners; the adapter indexes them by page position as
     * described above.
     */
    private List<ImageView>[] imgList = new List[2];

    public CampAdvPager(Context context) {
        this(context, null, 0);
    }

    public CampAdvPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // The cast to Activity here and in the other methods needs the view to be built with an
        // Activity context; any other context throws ClassCastException.
        LayoutInflater.from(context).inflate(R.layout.bnb_list_banner_pager, this);
        commentNotify = findViewById(R.id.llCommentNofity);
        msgCountTv = (TextView) findViewById(R.id.article_msg_count_tv);
        msgIcon = (ImageView) findViewById(R.id.article_msg_icon);
        pager = (ViewPager) findViewById(R.id.adv_pager);
        ViewGroup.LayoutParams lp = pager.getLayoutParams();
        // The pager is 0.6 × screen width tall, for example 648 px on a 1080 px wide screen.
        int height = (int) (BaseUtils.getScreenInfo((Activity) context).widthPixels * 0.6f);
        lp.height = height;
        pager.setLayoutParams(lp);
        pager.setOnTouchListener(this);
        pager.addOnPageChangeListener(this);
        currentChooseLayout = (LinearLayout) findViewById(R.id.current_choose_v);

        // Replaces ViewPager's private mScroller field. If the lookup or the assignment throws,
        // the stack trace is printed and the default scroller stays in place.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeed mScroller = new FixedSpeed(pager.getContext(), new AccelerateInterpolator());
            mField.set(pager, mScroller);
            // Brings the scroll time down from FixedSpeed's 1500 ms default to 300 ms.
            mScroller.setDuration(300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startRoll() {
        // Needs more than one banner. The isRoll guard stops a second call from starting a second
        // post chain, which would advance the pager twice per interval.
        if (banners.size() > 1 && !isRoll) {
            isRoll = true;
            roll();
        }
    }

    /**
     * Advances one page every 5 s. stopRoll removes the pending post, so it neither fires nor
     * reschedules.
     */
    private void roll() {
        int milles = 5000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRoll) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    roll();
                }
            }
        }, milles);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Turns the page position into a dot index; for example, page 7 with 3 banners selects dot
        // 1.
        setChooseDot(arg0 % banners.size());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true with one or no banner consumes the touch, so the pager does not react to
        // swipes.
        return banners.size() <= 1;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    public void stopRoll() {
        this.isRoll = false;
        // A null token removes every pending callback on this handler, including a roll() post
        // that is already queued.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isRoll() {
        return isRoll;
    }

    public void setBannerVisible(boolean visible) {
        findViewById(R.id.banner).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setNotifyCount(long count) {
        // Fills the count into the format of the new_comment_alert string resource.
        this.msgCountTv.setText(String.format(context.getString(R.string.new_comment_alert), count));
    }

    public void setCommentNotifyVisible(boolean visi) {
        this.commentNotify.setVisibility(visi ? VISIBLE : GONE);
    }

    public int getCommentNotifyVisible() {
        return commentNotify.getVisibility();
    }


    public void setNotifyIcon(String icon) {
        Activity activity = (Activity) context;

        // Requests the icon scaled to 27 × 27 through transformImageUrl and crops it to a circle.
        Glide.with(activity)
                .load(BaseUtils.transformImageUrl(icon, 27.0f, 27.0f))
                .placeholder(R.drawable.placeholder_avatar120)
                .bitmapTransform(new CircleCropTransformation(context))
                .into(msgIcon);
    }

    public void setClickListener(OnClickListener clickListener) {
        commentNotify.setOnClickListener(clickListener);
    }

    public void setBanners(List<ArticleBanner> bxs) {
        // An absent or empty list detaches the adapter. In that case no views are built and the
        // dot row ends up empty.
        if (bxs == null || bxs.isEmpty()) {
            pager.setAdapter(null);
        }
        banners.clear();
        if (bxs != null) {
            banners.addAll(bxs);
        }
        int screenWidth = BaseUtils.getScreenInfo((Activity) context).widthPixels;
        // Banner images are requested at screen width × 0.4 width. Glide's centerCrop then fills
        // the taller pager page with them.
        int screenHeight = (int) (BaseUtils.getScreenInfo((Activity) context).widthPixels * 0.4);
        if (banners.size() > 0) {
            for (int listIndex = 0; listIndex < imgList.length; listIndex++) {
                List<ImageView> iglist = new ArrayList<>();
                for (final ArticleBanner ab : banners) {
                    ImageView imgView = new ImageView(context);
                    String baseUrl = BaseUtils.transformImageUrl(ab.getBannerimage(), screenWidth, screenHeight);

                    Activity activity = (Activity) context;

                    // Glide loads are skipped while the activity is finishing; the ImageView is
                    // still created and added to the list.
                    if (!activity.isFinishing()) {
                        Glide.with(activity)
                                .load(baseUrl)
                                .placeholder(R.color.default_img)
                                .centerCrop()
                                .into(imgView);
                    }
                    imgView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // On click, the banner's JSON click payload is parsed into an
                            // OperateAction and handed to ProtocolHandleManager. This needs the
                            // context to be a SuperActivity.
                            ProtocolHandleManager.handleEvent((SuperActivity) context, MyGsonUtils.gson.fromJson(ab.getBannerclick(), OperateAction.class));
                        }
                    });
                    iglist.add(imgView);
                }
                imgList[listIndex] = iglist;
            }
            pager.setAdapter(pagerAdapter);
        }
        currentChooseLayout.removeAllViews();
        dots.clear();
        // Dots are built only for two or more banners. The first dot is highlighted to match the
        // starting page.
        if (banners.size() > 1) {
            int bxsize = banners.size();
            for (int i = 0; i < bxsize; i++) {
                ImageView dot = new ImageView(context);
                dot.setImageResource(R.drawable.banner_dot);
                dots.add(dot);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceUtils.dip2px(8.0f), DeviceUtils.dip2px(8.0f));
                lp.setMargins(DeviceUtils.dip2px(8.0f), 0, 0, 0);
                currentChooseLayout.addView(dot, lp);
            }
            dots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }


    private void setChooseDot(int choose) {
        // One banner has no dots, so there is nothing to update and dots.get would fail.
        if (banners.size() == 1) return;
        for (ImageView v : dots) {
            v.setImageResource(R.drawable.shape_banner_dot_gray);
        }
        dots.get(choose).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
    }

    //PagerPage滑动速度, 通过反射修改ViewPager实现ViewPager滚动速度
    public class FixedSpeed extends Scroller {
        private int duration = 1500;

        public FixedSpeed(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        public void setDuration(int time) {
            this.duration = time;
        }
    }

}
