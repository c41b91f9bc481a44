/*
 * Shows one home-page section as horizontally paged grid pages in a ViewPager, with a row of page
 * dots and optional auto-advance. onBindViewHolder picks how many items go on a page from the
 * section type and numOfRow, sizes the pager, and fills every page. It builds two identical sets
 * of page views, then installs advPagerAdapter. When there is more than one page, the adapter
 * reports a near-endless count, so swiping keeps cycling. The shared field size (the page count)
 * is read by the adapter, the page listener, the dots and the roll logic, so it must be set before
 * the adapter is installed or startRoll runs. Tapping an item either claims a coupon (type 33) or
 * passes the item's action to ProtocolHandleManager.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.network.restful.api.request.coupont.GetCoupontResponse;
import com.zenvolio.app.view.common.AnimationRatioImageView;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.city.utils.ToastUtils;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.util.ArrayList;
import java.util.List;

public class HomeGridPageHolder extends OutDoorBaseHolder{

    /**
     * One indicator per page, filled only when there are at least two pages; setChooseDot indexes
     * it by page number.
     */
    private List<ImageView> idots = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Two copies of the same pages. The adapter picks a copy by (position/size)%2, so positions
     * one cycle apart get different View objects. This matters because a View can have only one
     * parent, and the pager can hold such positions at once when there are few pages.
     */
    private List<View>[] imglist = new List[2];
    /**
     * 广告轮播时间间隔
     */
    private final long PERIOD = 5000;
    /**
     * Bound to the thread that builds the holder; it runs RollRunnable after each PERIOD delay.
     */
    private Handler handler = new Handler();
    private RollRunnable rollRunnable;
    /**
     * Read by RollRunnable before it advances; stopRoll clears it so a run already in progress
     * does not schedule another.
     */
    private boolean isRoll = false;
    /**
     * Page count, equal to ceil(items / spanCount). It is assigned only when the bound section has
     * content, and stays 0 until then.
     */
    private int size;
    /**
     * Container that holds the dot ImageViews; it is emptied and refilled on each bind that has
     * content.
     */
    private LinearLayout currentChooseV;

    public HomeGridPageHolder(View v) {
        super(v);
        viewPager = (ViewPager) v.findViewById(R.id.grid_pager);
        currentChooseV = (LinearLayout) v.findViewById(R.id.current_choose_v);
        // The pager position grows without bound when pages cycle, so it is reduced modulo size to
        // find which dot to highlight.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against a modulo by zero before any content has been bound.
                if(size>0){
                    setChooseDot(position % size);
                }
            }
        });
    }


    /**
     * Binds a section in fixed steps: choose spanCount, size the pager, build both page copies,
     * install the adapter, redraw the dots, then start or stop rolling. Each step uses the results
     * of the one before it.
     */
    public void onBindViewHolder(HomeTypeContent mHomeTypeContent, SuperActivity mContext, DisplayMetrics DM, RoundedCornersTransformation transformation){
        // Items per page. A positive numOfRow is used as given, except type 33, which always gets
        // 3. With no numOfRow, type 23 gets 4 and every other type gets 3.
        int spanCount = 0;
        if(mHomeTypeContent.getNumOfRow()>0){
            if (mHomeTypeContent.getType() != 33) {
                spanCount = mHomeTypeContent.getNumOfRow();
            }else{
                if (rootView != null) {
                    rootView.setBackgroundColor(Color.TRANSPARENT);
                }
                spanCount = 3;
            }

        }else{
            if(mHomeTypeContent.getType() == 23){
                spanCount = 4;
            }else {
                spanCount = 3;
            }
        }
        if (rootView != null) {
            rootView.setBackgroundColor(Color.WHITE);
        }

        // Pager height. Type 33 divides the width by spanCount before scaling, so 1080 px over 3
        // gives 360, times 0.6, which is 216. The default case for 1080 px and 3 per page is 360
        // plus 10dp.
        int height = 0;
        if(mHomeTypeContent.getType() == 14 || mHomeTypeContent.getType() == 5){//俱乐部
            height = DeviceUtils.dip2px(180);
        }else if(mHomeTypeContent.getType() == 6){
            height = DeviceUtils.dip2px(165);
        }else if (mHomeTypeContent.getType() == 33){
            height = (int) (DM.widthPixels/spanCount*0.6);
        }else{
            height = DM.widthPixels/spanCount + DeviceUtils.dip2px(10);
        }
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // Layout params are reassigned only when the height actually changes, which avoids a new
        // layout pass on every bind.
        if(layoutParams.height != height){
            layoutParams.height = height;
            viewPager.setLayoutParams(layoutParams);
        }
        if(mHomeTypeContent.getContent()!=null && mHomeTypeContent.getContent().size()>0){
            // Ceiling division: 7 items at 3 per page gives 2 full pages, and the remainder adds a
            // third.
            size = mHomeTypeContent.getContent().size() / spanCount;
            if(mHomeTypeContent.getContent().size() % spanCount != 0){
                size = size + 1;
            }

            // Each copy inflates its own page views with the same content, so the two copies never
            // share a View.
            for(int j=0;j<imglist.length;++j){
                List<View> _imglist = new ArrayList<>();
                for(int i=0;i<size;++i){
                    // The page layout must have at least spanCount direct children, because cells
                    // are reached by getChildAt(k - start).
                    ViewGroup page = createChildView(mContext,mHomeTypeContent.getType());
                    _imglist.add(page);
                    // Item range for page i. On the last page end can pass the item count, so ii
                    // clamps the fill loop. For example, 7 items at 3 per page gives page 2 the
                    // range 6 to 9: item 6 fills cell 0, and cells 1 and 2 are hidden.
                    int start = i * spanCount;
                    int end = (i + 1) * spanCount;
                    boolean flag = false;
                    if (end > mHomeTypeContent.getContent().size()) {
                        flag = true;
                    }


                    int ii = 0;
                    if (flag) {
                        ii = mHomeTypeContent.getContent().size();
                    } else {
                        ii = end;
                    }
                    for (int k = start; k < ii; ++k) {
                        initChildView(page.getChildAt(k - start), mHomeTypeContent,mHomeTypeContent.getContent().get(k),mContext,transformation);
                    }

                    // INVISIBLE rather than GONE keeps the empty cells' layout space on a short
                    // last page.
                    if (flag) {
                        for (int k = ii; k < end; ++k) {
                            page.getChildAt(k - start).setVisibility(View.INVISIBLE);
                        }
                    }
                }
                imglist[j] = _imglist;
            }


            // Installed only after imglist and size are ready, because the adapter reads both as
            // soon as it is attached.
            viewPager.setAdapter(advPagerAdapter);
            //重置各数据
            currentChooseV.removeAllViews();
            idots.clear();

            //动态绘制点
            if(size>1){
                int w = DeviceUtils.dip2px(6);
                for(int i=0;i<size;++i){
                    ImageView dot = new ImageView(mContext);
                    dot.setImageResource(R.drawable.shape_banner_dot_gray);
                    idots.add(dot);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(w,w);
                    linearLayoutParams.setMargins(DeviceUtils.dip2px(4),0,0,0);
                    currentChooseV.addView(dot,linearLayoutParams);
                }
                // Highlights the first dot to match page 0, where position 0 maps under position %
                // size.
                idots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
            }

        }
        //控制是否滚动
        if(mHomeTypeContent.isSlide()){
            startRoll();
        }else{
            stopRoll();
        }
    }


    /**
     * Inflates one empty page for a section type. Types 5, 6, 8, 14 and 33 have their own layouts,
     * and all others share the default grid page. The page is inflated without a parent, because
     * the adapter adds it to the pager later.
     */
    private ViewGroup createChildView(SuperActivity mContext,int type){
        if(type == 5){
            return  (ViewGroup) mContext.getLayoutInflater().inflate(R.layout.list_item_home_grid_child_five_page, null, false);
        }else if (type == 6){
            return  (ViewGroup) mContext.getLayoutInflater().inflate(R.layout.list_item_home_grid_child_event_page, null, false);
        }else if(type == 8){
            return  (ViewGroup) mContext.getLayoutInflater().inflate(R.layout.list_item_home_grid_child_eight_page, null, false);
        }else if(type == 14){
            return  (ViewGroup) mContext.getLayoutInflater().inflate(R.layout.list_item_home_grid_child_club_page, null, false);
        }else if(type == 33){
            return  (ViewGroup) mContext.getLayoutInflater().inflate(R.layout.list_item_home_coupon_child_page, null, false);
        }else{
            return  (ViewGroup) mContext.getLayoutInflater().inflate(R.layout.list_item_home_grid_child_page, null, false);
        }

    }

    /**
     * Fills one cell of a page from one item. Each type looks up its own view ids and sets an
     * image, texts or both. The click listener at the end is set on child_root_view, so every
     * type's layout needs that id, including type 8, which reads its image from the cell itself.
     */
    private void initChildView(View view,final HomeTypeContent mHomeTypeContent, final HomeItemContent homeItemContent,final SuperActivity context,RoundedCornersTransformation transformation){

        view.setVisibility(View.VISIBLE);
        View childRoot = view.findViewById(R.id.child_root_view);
        if(mHomeTypeContent.getType() == 5){
            AnimationRatioImageView img = (AnimationRatioImageView) childRoot.findViewById(R.id.shop_img);
            TextView name = (TextView) childRoot.findViewById(R.id.shop_name);
            TextView day = (TextView) childRoot.findViewById(R.id.shop_day);

            int w = DeviceUtils.dip2px(120);
            int h = DeviceUtils.dip2px(120);

            // The image URL asks for a 120dp square. Sections with isSetRadius use the shared
            // rounded transformation passed in; the others use a colour placeholder and
            // centre-crop.
            String url = BaseUtils.transformImageUrl(homeItemContent.getImage(),w,h);

            if(mHomeTypeContent.isSetRadius()) {
                Glide.with(context).load(url).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformation).into(img);
            }else{
                Glide.with(context)
                        .load(url)
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(img);
            }
            name.setText(homeItemContent.getTitle());
            day.setText(homeItemContent.getDesc());

        }else if(mHomeTypeContent.getType() == 6){
            ImageView img = (ImageView) childRoot.findViewById(R.id.shop_img);
            TextView name = (TextView) childRoot.findViewById(R.id.shop_name);
            TextView day = (TextView) childRoot.findViewById(R.id.shop_day);
            TextView time = (TextView) childRoot.findViewById(R.id.tv_time);
            TextView price = (TextView) childRoot.findViewById(R.id.price);
            TextView unit = (TextView) childRoot.findViewById(R.id.unit);

            int w = DeviceUtils.dip2px(120);
            // The height is three quarters of the width, so if dip2px(120) is 360 the request is
            // 360 by 270.
            float h = DeviceUtils.dip2px(120)*0.75f;
            String url = BaseUtils.transformImageUrl(homeItemContent.getImage(),w,h);
            if(mHomeTypeContent.isSetRadius()) {
                childRoot.setBackgroundResource(R.drawable.home_item_status_shape_16px);
                Glide.with(context).load(url).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformation).into(img);
            }else{
                childRoot.setBackgroundResource(R.drawable.home_item_status_shape);
                Glide.with(context)
                        .load(url)
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(img);
            }
            name.setText(homeItemContent.getTitle());
            day.setText(homeItemContent.getDesc());
            // The trip duration is shown with the suffix 天 (day).
            time.setText(homeItemContent.getTripDur()+"天");
            // This label uses the item's own radius flag, not the section's flag used above for
            // the image.
            if(homeItemContent.isSetRadius()){
                time.setBackgroundResource(R.drawable.sharp_left_top_six_radius);
            }else{
                time.setBackgroundColor(Color.parseColor("#80000000"));
            }

            // The price text follows a priority order. A non-empty costv2 is shown as given with
            // its unit; otherwise a price of 0 shows 免费 (free) with no unit; otherwise the text is
            // ¥ followed by the price and the unit.
            if(homeItemContent.getCostv2().length()>0){
                price.setText(homeItemContent.getCostv2());
                unit.setText(homeItemContent.getUtil());
            }else if(homeItemContent.getPrice() == 0){
                price.setText("免费");
                unit.setText("");
            }else{
                price.setText("¥ "+homeItemContent.getPrice());
                unit.setText(homeItemContent.getUtil());
            }

        }else if(mHomeTypeContent.getType() == 8){
            ImageView img = (ImageView) view.findViewById(R.id.img);

            int w = DeviceUtils.dip2px(120);
            int h = DeviceUtils.dip2px(120);
            String url = BaseUtils.transformImageUrl(homeItemContent.getImage(),w,h);
            if(mHomeTypeContent.isSetRadius()) {
                Glide.with(context).load(url).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformation).into(img);
            }else {
                Glide.with(context)
                        .load(url)
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(img);
            }
        }else if(mHomeTypeContent.getType() == 14){
            AnimationRatioImageView img = (AnimationRatioImageView) childRoot.findViewById(R.id.club_img);
            // Club images are requested at a third of the screen width, in both directions.
            int w = DeviceUtils.getScreenWidth()/3;
            int h = DeviceUtils.getScreenWidth()/3;
            String url = BaseUtils.transformImageUrl(homeItemContent.getImage(),w,h);
            if(mHomeTypeContent.isSetRadius()) {
                Glide.with(context).load(url).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformation).into(img);
            }else {
                Glide.with(context)
                        .load(url)
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(img);
            }
            TextView joinNumber = (TextView) childRoot.findViewById(R.id.club_number);
            TextView name = (TextView) childRoot.findViewById(R.id.club_name);
            TextView createNmae = (TextView) childRoot.findViewById(R.id.club_create_name);
            // The member count is shown only when it is positive, and the view is removed from
            // layout otherwise.
            if (homeItemContent.getJoinNumber() > 0) {
                joinNumber.setVisibility(View.VISIBLE);
                joinNumber.setText(String.valueOf(homeItemContent.getJoinNumber()));
            } else {
                joinNumber.setVisibility(View.GONE);
            }
            name.setText(homeItemContent.getTitle());
            createNmae.setText(homeItemContent.getDesc());
        }else if (mHomeTypeContent.getType() == 33){
            TextView couponSaleTv = (TextView) childRoot.findViewById(R.id.couponSaleTv);
            TextView couponConditionTv = (TextView) childRoot.findViewById(R.id.couponConditionTv);
            couponSaleTv.setText(homeItemContent.getTitle());
            couponConditionTv.setText(homeItemContent.getDesc());
        }else{
            AnimationRatioImageView img = (AnimationRatioImageView) childRoot.findViewById(R.id.grid_img);
            TextView gridName = (TextView) childRoot.findViewById(R.id.grid_name);

            // The default grid requests a fixed 304 by 216 size, not one derived from screen
            // density.
            int w = 304;
            int h = 216;

            String url = BaseUtils.transformImageUrl(homeItemContent.getImage(),w,h);

            if(mHomeTypeContent.isSetRadius()) {
                Glide.with(context).load(url).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformation).into(img);
            }else{
                Glide.with(context)
                        .load(url)
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(img);
            }
            gridName.setText(homeItemContent.getTitle());
        }


        // The listener captures this bind's section and item, so each cell acts on the data it was
        // filled with.
        childRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coupon sections claim the coupon named by the item's key instead of following an
                // action.
                if (mHomeTypeContent.getType() == 33) {
                    //获取卡券
                    getCoupontNetWork(context, homeItemContent.getKey());
                }else {
                    ProtocolHandleManager.handleEvent(context, homeItemContent.getAction());
                }
            }
        });
    }

    /**
     * 领取优惠券
     */
    private void getCoupontNetWork(final SuperActivity context,String couponId) {
        // Sends the claim with the access token, the activity's bound iid, the id of the current
        // user's role for that iid, and the coupon id. The reply is shown as a custom toast
        // centred on screen.
        ApiParam apiParam = new ApiParam(AppApplication.getAccessToken());
        apiParam.setUrl(Url.GET_COUPON_CARD);
        apiParam.setResponseClazz(GetCoupontResponse.class);
        apiParam.putParam("iid", context.getBindIid());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(context.getBindIid()).getId());
        apiParam.putParam("couponId", couponId);
        context.executeRequest(
                new ApiRequest(apiParam,
                        new MyResponseListener<GetCoupontResponse>(context) {
                            @Override
                            public void onResponse(GetCoupontResponse getCoupontResponse) {
                                super.onResponse(getCoupontResponse);
                                View toastView = context.getLayoutInflater().inflate(R.layout.layout_toast_coupon,null);
                                TextView tv = (TextView)toastView.findViewById(R.id.msgTv);
                                // A successful reply still gets the failure icon when ret is
                                // positive; only ret of 0 or below gets the success icon. Any
                                // reply that is not a success always shows its message with the
                                // failure icon.
                                if (getCoupontResponse.isSuccess()) {
                                    tv.setText(getCoupontResponse.getMsg());
                                    if (getCoupontResponse.getRet() > 0){
                                        tv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.coupon_home_icon_defeat,0,0);
                                    }else {
                                        tv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.coupon_home_icon_succeed,0,0);
									}
                                    ToastUtils.showWarnToast(context,toastView,0,Gravity.CENTER);
                                }else {
                                    tv.setText(getCoupontResponse.getMsg());
                                    tv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.coupon_home_icon_defeat,0,0);
                                    ToastUtils.showWarnToast(context,toastView,0,Gravity.CENTER);
                                }
                            }
                        },
                        new MyResponseErrorListener(context) {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Errors are left entirely to the base listener.
                                super.onErrorResponse(volleyError);
                            }
                        }
                ), false
        );
    }

    /**
     * Backs the endless pager with the prebuilt pages in imglist. It returns each page View as its
     * own key, which isViewFromObject matches by identity.
     */
    private PagerAdapter advPagerAdapter=new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        // One page means a count of 1, so the pager does not cycle. Otherwise the count is
        // Integer.MAX_VALUE, and positions wrap through the pages by position % size.
        @Override
        public int getCount() {
            if(size == 1){
                return 1;
            }else{
                return Integer.MAX_VALUE;
            }
        }

        // Removes exactly the view that instantiateItem chose for this position, using the same
        // copy and index formula.
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            if(size == 1){
                container.removeView(imglist[(position/size)%2].get(0));
            }else{
                container.removeView(imglist[(position/size)%2].get(position%size));
            }
        }

        // Maps a position to a copy and a page. For example, with 3 pages, position 7 gives copy
        // (7/3)%2, which is 0, and page 7%3, which is 1. The view is added only when it has no
        // parent, so an already attached view is returned as-is and not added a second time.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object;
            if(size == 1){
                if(imglist[(position/size)%2].get(0).getParent() == null){
                    container.addView(imglist[(position/size)%2].get(0));
                }
                // With one page, position%2 equals (position/size)%2, so this is the same view
                // checked above.
                object = imglist[position%2].get(0);
            }else{
                if(imglist[(position/size)%2].get(position%size).getParent() == null){
                    container.addView(imglist[(position/size)%2].get(position%size));
                }
                object = imglist[(position/size)%2].get(position%size);
            }
            return object;
        }
    };


    /**
     * Grays every dot, then highlights the one at position. The position must be below size, which
     * the page listener ensures by taking it modulo size.
     */
    private void setChooseDot(int position){
        if(size == 1){
            return;
        }
        for(ImageView dot : idots){
            dot.setImageResource(R.drawable.shape_banner_dot_gray);
        }
        idots.get(position).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
    }

    /**
     * Advances the pager by one page and schedules itself again. It stops after that advance if
     * the pager's context, cast to Activity, is finishing.
     */
    private class RollRunnable implements Runnable {

        @Override
        public void run() {
            if (isRoll) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                if (((Activity) viewPager.getContext()).isFinishing()) {
                    stopRoll();
                    return;
                }
                roll();
            }

        }

    }
    /**
     * Stops first so repeated binds never leave two pending runs. That also clears isRoll, so the
     * inner check always passes and rolling starts whenever there are at least two pages.
     */
    public void startRoll() {
        stopRoll();  //先停止之前的动画
        if (size > 1) {
            if(!isRoll) {
                isRoll = true;
                roll();
            }
        }
    }

    /**
     * The runnable is created once and reused. Removing it before posting keeps at most one run
     * pending on the handler.
     */
    private void roll() {
        if (rollRunnable == null) {
            rollRunnable = new RollRunnable();
        }
        handler.removeCallbacks(rollRunnable);
        handler.postDelayed(rollRunnable, PERIOD);
    }

    /**
     * Clears the flag and drops any pending run. rollRunnable is null until the first roll, hence
     * the check.
     */
    public void stopRoll() {
        isRoll = false;
        if (rollRunnable != null) {
            handler.removeCallbacks(rollRunnable);
        }
    }

}
