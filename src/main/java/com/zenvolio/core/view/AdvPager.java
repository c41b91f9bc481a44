/*
 * Shows a banner carousel of screen-wide images, 40% as high as they are wide, with a row of
 * position dots, an optional banner name label and a comment-notification area. setBanners builds
 * two ImageView sets from the banner list and attaches the adapter. The adapter reports a
 * near-endless page count and maps each virtual position back to a banner, and onPageSelected
 * updates the dots and label for that banner. startRoll and stopRoll drive a Handler chain that
 * moves one page every five seconds while isRoll stays set, and page changes animate over a fixed
 * duration through a replacement Scroller. The context must be an Activity, because sizing and
 * image loading cast it to one.
 */
package com.zenvolio.core.view;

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
import com.zenvolio.core.R;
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

public class AdvPager extends RelativeLayout implements ViewPager.OnPageChangeListener,View.OnTouchListener {

    private ViewPager pager;
    /**
     * Guards the roll chain: startRoll sets it, each posted step checks it before advancing, and
     * stopRoll clears it.
     */
    private boolean isRoll = false;
    private List<ArticleBanner> banners = new ArrayList<>();
    private List<ImageView> dots = new ArrayList<>();
    private Context context;
    /**
     * Two parallel lists, each holding one ImageView per banner. The adapter alternates between
     * them by lap, so neighbouring laps of the endless pager use different view objects for the
     * same banner.
     */
    private List<ImageView>[] imgList = new List[2];
    private Handler handler = new Handler();
    private TextView moduleTv;
    private LinearLayout currentChooseLayout;
    private TextView msgCountTv;
    private ImageView msgIcon;
    private View commentNotify;
    private View bannerBg;

    public AdvPager(Context context) {
        this(context,null);
    }

    public AdvPager(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdvPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.info_banner_pager,this);
        moduleTv = (TextView) findViewById(R.id.module_name_tv);
        bannerBg=findViewById(R.id.bannerBg);
        commentNotify = findViewById(R.id.llCommentNofity);
        msgCountTv = (TextView) findViewById(R.id.article_msg_count_tv);
        msgIcon = (ImageView) findViewById(R.id.article_msg_icon);
        pager= (ViewPager) findViewById(R.id.adv_pager);

        // The pager is 40% as high as the screen is wide, e.g. a width of 1080 px gives 432 px.
        int width = BaseUtils.getScreenInfo((Activity) context).widthPixels;
        int height =  (int) (width * 0.4f);
        ViewGroup.LayoutParams lp = pager.getLayoutParams();
        lp.height = height ;
        pager.setLayoutParams(lp);

        pager.setOnTouchListener(this);
        pager.addOnPageChangeListener(this);

        currentChooseLayout=(LinearLayout)findViewById(R.id.current_choose_v);
        // Replaces ViewPager's private scroller by reflection with a FixedSpeed one, so each page
        // change lasts 300 ms whatever duration ViewPager asks for. If the field cannot be
        // reached, the exception is printed and the default scroller stays.
        try {
            Field mField ;
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeed scroller = new FixedSpeed(pager.getContext(),
                    new AccelerateInterpolator());
            mField.set(pager, scroller);
            scroller.setDuration(300);// 毫秒
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startRoll() {
        // Needs more than one banner and no chain already running, so repeated calls do not post
        // parallel chains.
        if (banners.size()>1&&!isRoll) {
            isRoll = true;
            roll();
        }
    }

    /**
     * Clears the flag and removes the already posted callback, so a later startRoll begins a
     * single new chain.
     */
    public void stopRoll(){
        isRoll = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each run advances one page and posts the next run 5000 ms later. Because the page count is
     * near-endless, adding one keeps moving forward instead of wrapping back to the start.
     */
    private void roll(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRoll){
                    pager.setCurrentItem(pager.getCurrentItem()+1);
                    roll();
                }
            }
        }, 5000);
    }

    private PagerAdapter pagerAdapter=new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0==arg1;
        }

        // A single banner gives one static page. Otherwise Integer.MAX_VALUE pages are reported,
        // so the carousel can scroll forward without reaching an end.
        @Override
        public int getCount() {
            if (banners.size() == 1) {
                return 1;
            }
            return Integer.MAX_VALUE;
        }

        //初始化一个条目,position是当前条目的下标
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // index picks the image set by lap. With 3 banners, position 2 is banner 2 of set 0
            // and position 3 is banner 0 of set 1, so the views on either side of a lap boundary
            // are different objects.
            int index = position/banners.size()%2;
            if (banners.size()==1){
                if (imgList[index].get(0).getParent()==null){
                    container.addView(imgList[index].get(0));
                }
                return imgList[position%2].get(0);
            }
            // The parent check keeps the same view from being added twice, which ViewGroup.addView
            // would reject.
            if (imgList[index].get(position % banners.size()).getParent()==null){
                container.addView(imgList[index].get(position%banners.size()));
            }
            return imgList[index].get(position % banners.size());
        }

        //销毁一个条目,object通过instantiateItem()返回的对象
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Uses the same lap and banner arithmetic as instantiateItem, so the view removed is
            // the one that was added for this position.
            int index = position/banners.size()%2;
            if (banners.size()==1){
                container.removeView(imgList[index].get(0));
            }else {
                container.removeView(imgList[index].get(position % banners.size()));
            }
        }

    };

    @Override
    public void onPageScrolled(int i, float v, int i1) {}

    @Override
    public void onPageSelected(int position) {
        setChooseDot(position%banners.size());
        // 设置模块名称
        if (!TextUtils.isEmpty(banners.get(position%banners.size()).getBannername())) {
            moduleTv.setText(banners.get(position % banners.size()).getBannername());
            moduleTv.setVisibility(VISIBLE);
            bannerBg.setVisibility(VISIBLE);
        }
        else {
            moduleTv.setVisibility(GONE);
            bannerBg.setVisibility(GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
    /**
     * A Scroller that ignores the requested duration and always uses its own: 1500 ms, unless
     * setDuration changes it.
     */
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
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        public void setDuration(int time) {
            duration = time;
        }

    }

    /**
     * Returning false lets the pager handle swipes when there are several banners. With one banner
     * or none, the touch is consumed so the pager cannot be dragged.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (banners.size()>1) {
            return false;
        }
        return true;
    }


    public boolean isRoll(){
        return isRoll;
    }

    /**
     * 设置横幅是否显示
     */
    public void setBannerVisible(boolean visible){
        findViewById(R.id.banner).setVisibility(visible?VISIBLE:GONE);
    }

    /**
     * 设置提示评论的消息数
     */
    public void setNotifyCount(long count){
        // The count fills the placeholder of the new_comment_alert string resource.
        msgCountTv.setText(String.format(context.getString(R.string.new_comment_alert),count));
    }

    /**
     * 设置评论提示显示
     */
    public void setCommentNotifyVisible(boolean visible){
        commentNotify.setVisibility(visible?VISIBLE:GONE);
    }

    public int getCommentNotifyVisible(){
        return commentNotify.getVisibility();
    }

    /**
     * 设置评论提示的图标
     */
    public void setNotifyIcon(String url){
        // The avatar URL is requested at 27 by 27 through transformImageUrl and drawn round by
        // CircleCropTransformation, with a placeholder shown until it loads.
        Glide.with((Activity) context).load(BaseUtils.transformImageUrl(url,27.0f,27.0f)).placeholder(R.drawable.placeholder_avatar120)
                .bitmapTransform(new CircleCropTransformation(context)).into(msgIcon);
    }

    public void setClickListener(OnClickListener onClickListener) {
        commentNotify.setOnClickListener(onClickListener);
    }

    /**
     * Replaces the list, treating null as empty, then rebuilds both image sets and the dots. When
     * the list is empty, the adapter is detached, the image sets are left as they were, and the
     * dots are cleared.
     */
    public void setBanners(List<ArticleBanner> banners) {
        if (banners == null || banners.isEmpty()) {
            pager.setAdapter(null);
        }
        this.banners.clear();
        if (banners != null) {
            this.banners.addAll(banners);
        }
        // Each image is requested at the pager's own size, screen width by 40% of it, matching the
        // height set in initView.
        int width = BaseUtils.getScreenInfo((Activity) context).widthPixels;
        int height = (int) (BaseUtils.getScreenInfo((Activity) context).widthPixels * 0.4);
        if (this.banners.size() > 0) {
            // Both sets get fresh ImageViews for every banner, so each banner ends up with two
            // views, one per set.
            for (int i=0;i<imgList.length;i++) {
                List<ImageView> imageViewList = new ArrayList<>();
                for (final ArticleBanner banner : this.banners) {
                    ImageView imageView = new ImageView(context);
                    String url = BaseUtils.transformImageUrl(banner.getBannerimage(), width, height);
                    // Glide is not started for a finishing Activity. The view is still created and
                    // added, just without an image.
                    if (!((Activity)context).isFinishing()) {
                        Glide.with((Activity) context).load(url).placeholder(R.color.default_img).centerCrop()
                                .into(imageView);
                    }
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click parses the banner's JSON click string into an OperateAction
                            // and passes it to ProtocolHandleManager, which needs the context to
                            // be a SuperActivity.
                            ProtocolHandleManager.handleEvent(
                                    (SuperActivity) context, MyGsonUtils.gson.fromJson(banner.getBannerclick(), OperateAction.class));
                        }
                    });
                    imageViewList.add(imageView);
                }
                imgList[i]=imageViewList;
            }
            pager.setAdapter(pagerAdapter);
                // 设置模块名称
            if (pager.getCurrentItem()>=0){
                if (!TextUtils.isEmpty(this.banners.get(pager.getCurrentItem()).getBannername())) {
                    moduleTv.setText(this.banners.get(pager.getCurrentItem()).getBannername());
                    moduleTv.setVisibility(VISIBLE);
                    bannerBg.setVisibility(VISIBLE);
                }
                else {
                    bannerBg.setVisibility(GONE);
                    moduleTv.setVisibility(GONE);
                }
            }
        }
        // Dots are rebuilt from scratch on each call. They are made only for two or more banners,
        // each 8 dp square with a 4 dp left gap, and the first one starts highlighted.
        currentChooseLayout.removeAllViews();
        dots.clear();
        if(this.banners.size()>1){
            int n=this.banners.size();
            for(int i=0;i<n;i++){
                ImageView dot=new ImageView(context);
                dot.setImageResource(R.drawable.banner_dot);
                dots.add(dot);
                LinearLayout.LayoutParams linearLayoutParams=new LinearLayout.LayoutParams(DeviceUtils.dip2px(8.0f),DeviceUtils.dip2px(8.0f));
                linearLayoutParams.setMargins(DeviceUtils.dip2px(4.0f),0,0,0);
                currentChooseLayout.addView(dot,linearLayoutParams);
            }
            dots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }
    /**
     * Greys every dot and whitens the one at id. With a single banner there are no dots, so it
     * returns early.
     */
    private void setChooseDot(int id) {

        if (this.banners.size() == 1) {
            return;
        }
        for (ImageView imageView : dots) {
            imageView.setImageResource(R.drawable.shape_banner_dot_gray);
        }
        dots.get(id).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
    }

}
