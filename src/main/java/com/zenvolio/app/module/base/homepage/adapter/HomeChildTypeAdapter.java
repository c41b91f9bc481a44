/*
 * Renders the items of one home-page section in a row layout chosen by the section's type number,
 * so every row in the adapter shares one view type. getView inflates or reuses a row, fills in
 * text and Glide images, and then attaches a row click handler. That handler either requests a
 * coupon for coupon sections or passes the item's action to ProtocolHandleManager. Ranking rows
 * also have a follow button that sends a friendship request and records each success in
 * followedRids, so rebound rows keep their followed look. The context must be an Activity, and a
 * SuperActivity for clicks and requests; getCount reports zero until setHomeTypeContent supplies a
 * section with content.
 */
package com.zenvolio.app.module.base.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.CircleImageView;

import java.util.HashSet;
import java.util.Set;

public class HomeChildTypeAdapter extends BaseAdapter {

    private Context ctx;
    private HomeTypeContent homeTypeContent;
    private LayoutInflater layoutInflater;
    /**
     * Used only when isRadius is true, except in hot-club rows, which always apply it.
     */
    private RoundedCornersTransformation transformation;
    /**
     * 120dp converted to pixels; used as the requested width and height when most image URLs are
     * resized.
     */
    private int height;
    /**
     * When true, several row types use the rounded placeholder and the rounded transformation
     * instead of a plain placeholder with centerCrop.
     */
    private boolean isRadius;
    /**
     * Screen width in pixels, read once in the constructor; used to size images for circum and
     * hot-club rows.
     */
    private int screenW;
    /**
     * Leader rids followed successfully through this adapter. HomeItemContent is not updated after
     * a follow, so bind time checks this set as well as the item's own flag.
     */
    private final Set<Long> followedRids = new HashSet<>();

    /**
     * Takes effect the next time rows are bound; no refresh is requested.
     */
    public void setTransformation(RoundedCornersTransformation transformation) {
        this.transformation = transformation;
    }

    /**
     * The context is cast to Activity to read the screen width, so any other Context type throws
     * ClassCastException here.
     */
    public HomeChildTypeAdapter(Context ctx) {
        this.layoutInflater = LayoutInflater.from(ctx);
        this.ctx = ctx;
        height = DeviceUtils.dip2px(120f);
        screenW = BaseUtils.getScreenInfo((Activity) ctx).widthPixels;
    }

    /**
     * Replaces the whole section and notifies the list, which then queries count, view type and
     * views again. Passing null makes getCount return 0.
     */
    public void setHomeTypeContent(HomeTypeContent homeTypeContent) {
        this.homeTypeContent = homeTypeContent;
        this.notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so only rows bound after this call use the new style.
     */
    public void setRadius(boolean radius) {
        isRadius = radius;
    }

    /**
     * Ignores position and maps the section type to a view type from 1 to 11. Types not listed map
     * to view type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (homeTypeContent.getType() == 3) {//圆角
            return 1;
        } else if (homeTypeContent.getType() == 4 || homeTypeContent.getType() == 32) {
            return 2;
        } else if (homeTypeContent.getType() == 5 || homeTypeContent.getType() == 28) {//商品
            return 3;
        } else if (homeTypeContent.getType() == 6) {
            return 4;
        } else if (homeTypeContent.getType() == 8 || homeTypeContent.getType() == 30 || homeTypeContent.getType() == 19) {
            return 5;
        } else if (homeTypeContent.getType() == 13) {
            return 6;
        } else if (homeTypeContent.getType() == 14) {//热门俱乐部
            return 7;
        } else if (homeTypeContent.getType() == 17) {//小部件
            return 8;
        } else if (homeTypeContent.getType() == 15) {//人气排行榜
            return 9;
        } else if (homeTypeContent.getType() == 23) {//分类目录
            return 10;
        } else if (homeTypeContent.getType() == 33) {//优惠券
            return 11;
        } else {
            return 0;
        }
    }

    /**
     * Must be larger than every value getItemViewType returns (0 to 11); the list keeps one
     * recycle pool for each view type.
     */
    @Override
    public int getViewTypeCount() {
        return 12;
    }

    /**
     * A null section or a null content list both count as an empty adapter.
     */
    @Override
    public int getCount() {
        return homeTypeContent != null && homeTypeContent.getContent() != null ? homeTypeContent.getContent().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return homeTypeContent.getContent().get(position);
    }

    /**
     * Every row gets the same id, so ids cannot tell items apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds or rebinds one row. The case is chosen by the section type, not by the item, and
     * convertView is inflated only when the list offers no recycled view of the same type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The same value for every position, because getItemViewType looks only at the section.
        int type = getItemViewType(position);
        final HomeItemContent hic = homeTypeContent.getContent().get(position);
        String url;
        switch (type) {
            case 1:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_more_row_round, parent, false);
                }

                CircleImageView img = (CircleImageView) convertView.findViewById(R.id.img_view);
                TextView textView = (TextView) convertView.findViewById(R.id.txt_view);

                url = hic.getImage();
                // Asks for a square image, height by height pixels, so the server can scale it to
                // 120dp.
                url = BaseUtils.transformImageUrl(url, height, height);
                textView.setText(hic.getTitle());
                Glide.with((Activity) ctx)
                        .load(url)
                        .placeholder(R.drawable.placeholder_circle)
                        .bitmapTransform(new CircleCropTransformation(ctx))
                        .into(img);
                break;
            case 2:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_sec_shop_rect, parent, false);
                }
                url = hic.getImage();
                url = BaseUtils.transformImageUrl(url, height, height);
                AnimationRatioImageView ratioImageView = (AnimationRatioImageView) convertView.findViewById(R.id.img);
                // Zero corner radii plus a 3px light grey border give a square, framed image; this
                // case ignores isRadius.
                ratioImageView.setRx(0);
                ratioImageView.setRy(0);
                ratioImageView.setBorderColor(Color.parseColor("#E3E3E3"));
                ratioImageView.setBorderWidth(3);
                Glide.with((Activity) ctx).load(url).placeholder(R.color.default_img).centerCrop().into(ratioImageView);
                break;
            case 3:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_rect_text_image_row, parent, false);
                }
                AnimationRatioImageView imageView = (AnimationRatioImageView) convertView.findViewById(R.id.shop_img);
                TextView shopName = (TextView) convertView.findViewById(R.id.shop_name);
                TextView shopDay = (TextView) convertView.findViewById(R.id.shop_day);
                url = hic.getImage();
                url = BaseUtils.transformImageUrl(url, height, height);
                if (isRadius) {
                    Glide.with((Activity) ctx).load(url).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformation).into(imageView);
                } else {
                    Glide.with((Activity) ctx).load(url).placeholder(R.color.default_img).centerCrop().into(imageView);
                }
                shopName.setText(hic.getTitle());
                shopDay.setText(hic.getDesc());
                break;
            case 4:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_rect_row_more, parent, false);
                }
                ImageView shopImg = (ImageView) convertView.findViewById(R.id.shop_img);
                TextView shopName3 = (TextView) convertView.findViewById(R.id.shop_name);
                TextView shopDay2 = (TextView) convertView.findViewById(R.id.shop_day);
                TextView price = (TextView) convertView.findViewById(R.id.price);
                TextView unit = (TextView) convertView.findViewById(R.id.unit);
                TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                url = hic.getImage();
                url = BaseUtils.transformImageUrl(url, height, height);
                if (isRadius) {
                    // The root background and the day badge background change along with the image
                    // style, so recycled rows must set both in each branch.
                    convertView.findViewById(R.id.child_root_view).setBackgroundResource(R.drawable.home_item_status_shape_16px);
                    Glide.with((Activity) ctx)
                            .load(url)
                            .placeholder(R.drawable.placeholder_rounded_corners_16px)
                            .bitmapTransform(transformation)
                            .into(shopImg);

                    tv_time.setBackgroundResource(R.drawable.sharp_left_top_six_radius);
                } else {
                    convertView.findViewById(R.id.child_root_view).setBackgroundResource(R.drawable.home_item_status_shape);
                    Glide.with((Activity) ctx).load(url).placeholder(R.color.default_img).centerCrop().into(shopImg);

                    tv_time.setBackgroundColor(Color.parseColor("#80000000"));
                }

                shopName3.setText(hic.getTitle());
                shopDay2.setText(hic.getDesc());
                tv_time.setText(hic.getTripDur() + "天");
                // A non-empty costv2 string takes precedence and is shown with its unit. Otherwise
                // a price of 0 shows the free label with an empty unit, and any other price is
                // prefixed with "¥ ", so a price of 199 shows "¥ 199".
                if (hic.getCostv2().length() > 0) {
                    price.setText(hic.getCostv2());
                    unit.setText(hic.getUtil());
                } else {
                    if (hic.getPrice() == 0) {
                        price.setText("免费");
                        unit.setText("");
                    } else {
                        price.setText("¥ " + hic.getPrice());
                        unit.setText(hic.getUtil());
                    }
                }
                break;
            case 5:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_sec_shop_rect, parent, false);
                }
                ImageView img2 = (ImageView) convertView.findViewById(R.id.img);
                url = hic.getImage();
                url = BaseUtils.transformImageUrl(url, height, height);
                if (isRadius) {
                    Glide.with((Activity) ctx).load(url).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformation).into(img2);
                } else {
                    Glide.with((Activity) ctx).load(url).placeholder(R.color.default_img).centerCrop().into(img2);
                }
                break;
            case 6:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_home_circum, parent, false);
                }

                TextView home_circum_look_num_circum = (TextView) convertView.findViewById(R.id.look_num_circum);
                // Shows costv2 when present and otherwise falls back to the browse count; both get
                // the same suffix.
                if (!TextUtils.isEmpty(hic.getCostv2())) {
                    home_circum_look_num_circum.setText(hic.getCostv2() + "起");
                } else {
                    home_circum_look_num_circum.setText(hic.getBrowseCount() + "起");
                }
                TextView home_circum_content_circum = (TextView) convertView.findViewById(R.id.content_circum);
                TextView home_circum = (TextView) convertView.findViewById(R.id.home_circum_tv);
                TextView home_circum_desc = (TextView) convertView.findViewById(R.id.home_circum_desc_tv);
                home_circum_content_circum.setText(hic.getTitle());
                home_circum.setText(hic.getTripDur() + "天");
                // The day badge is shown only for a positive trip duration, so a recycled row with
                // 0 days hides it again.
                if (hic.getTripDur() > 0){
                    home_circum.setVisibility(View.VISIBLE);
                    home_circum.setText(hic.getTripDur() + "天");
                }else {
                    home_circum.setVisibility(View.GONE);
                }
                home_circum_desc.setText(hic.getDesc());
                ImageView home_circum_img = (ImageView) convertView.findViewById(R.id.img_circum);
                //动态设置框架大小
                RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.home_circum_rl);
                // Measuring with UNSPECIFIED specs returns the layout's natural content width
                // before it is laid out, and that width drives the height computed below.
                rl.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int width = rl.getMeasuredWidth();
                rl.getMeasuredHeight();

                double factor;
                // The section's percent, if positive, is the height-to-width ratio for the image
                // frame; otherwise 0.666 is used.
                if (homeTypeContent.getPercent() > 0){
                    factor = homeTypeContent.getPercent();
                }else {
                    factor = 0.666;
                }

                // width / 2 is integer division. For example, width 500 and factor 0.666 give (250
                // - 30) * 0.666 = 146.52, which becomes 146 pixels.
                int heightView = (int) ((width / 2 - 30) * factor);

                //提供宽、高
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightView);
                rl.setLayoutParams(layoutParams);

                url = hic.getImage();
                // The image is requested at half the screen width, with its height scaled by the
                // same factor. For example, screenW 1080 and factor 0.666 give 540 by (int) 359.64
                // = 359.
                url = BaseUtils.transformImageUrl(url, screenW / 2, (int) (screenW / 2 * factor));
                if (isRadius) {
                    Glide.with((Activity) ctx).load(url).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformation).into(home_circum_img);
                } else {
                    Glide.with((Activity) ctx).load(url).placeholder(R.color.default_img).centerCrop().into(home_circum_img);
                }
                break;
            case 7:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_hot_club, parent, false);
                }
                AnimationRatioImageView clubImg = (AnimationRatioImageView) convertView.findViewById(R.id.club_img);

                String image = hic.getImage();
                // A square image one third of the screen wide; the rounded transformation is
                // applied here whatever isRadius is set to.
                image = BaseUtils.transformImageUrl(image, screenW / 3, screenW / 3);
                Glide.with((Activity) ctx).load(image).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformation).into(clubImg);

                TextView clubNumber = (TextView) convertView.findViewById(R.id.club_number);
                TextView clubName = (TextView) convertView.findViewById(R.id.club_name);
                TextView clubCreateName = (TextView) convertView.findViewById(R.id.club_create_name);

                int number = hic.getJoinNumber();
                // A join count of zero or less hides the badge, so a recycled row does not keep
                // the previous club's count.
                if (number > 0){
                    clubNumber.setVisibility(View.VISIBLE);
                    clubNumber.setText(String.valueOf(number));
                }else {
                    clubNumber.setVisibility(View.GONE);
                }
                clubName.setText(hic.getTitle());
                clubCreateName.setText(hic.getDesc());
                break;
            case 8:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_home_widget_image, parent, false);
                }
                ImageView itemImage = (ImageView) convertView.findViewById(R.id.img);
                // This URL is loaded as given, without the resize step the other cases apply.
                String imageUrl = hic.getImage();
                if (isRadius) {
                    Glide.with((Activity) ctx).load(imageUrl).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformation).into(itemImage);
                } else {
                    Glide.with((Activity) ctx).load(imageUrl).placeholder(R.color.default_img).centerCrop().into(itemImage);
                }
                break;
            case 9:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_ranking_child,parent,false);
                }
                CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
                // Sex value 1 gets the male badge; any other value gets the female badge.
                avatar.setDrawableRightBottomResource(hic.getLeaderSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
                ImageView level_img = (ImageView) convertView.findViewById(R.id.level_img);
                TextView user_name_tv = (TextView) convertView.findViewById(R.id.user_name_tv);
                TextView fans_tv = (TextView) convertView.findViewById(R.id.fans_tv);
                TextView tv_user_label = (TextView) convertView.findViewById(R.id.tv_user_label);
                final TextView item_ranking_follow_tv = (TextView) convertView.findViewById(R.id.item_ranking_follow_tv);

                // The server's flag or a follow made through this adapter earlier both count as
                // followed.
                boolean follow = hic.isFollow() || followedRids.contains(hic.getLeaderRid());

                if (follow){
                    item_ranking_follow_tv.setText("已关注");
                    item_ranking_follow_tv.setBackgroundResource(R.drawable.skin_label_tag_normal_shape_copy);
                    item_ranking_follow_tv.setTextColor(ContextCompat.getColor(ctx, R.color.blue));
                }else {
                    item_ranking_follow_tv.setText("关注");
                    item_ranking_follow_tv.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    item_ranking_follow_tv.setBackgroundResource(R.drawable.item_tags_interest_shape);
                }

                // A new listener is set on every bind, so it captures this position's item and
                // button rather than those of the view's previous use.
                item_ranking_follow_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        concern(hic.getLeaderRid(),item_ranking_follow_tv);
                    }
                });

                if (!TextUtils.isEmpty(hic.getLeaderLabel())){
                    tv_user_label.setVisibility(View.VISIBLE);
                    tv_user_label.setText(hic.getLeaderLabel());
                }else {
                    tv_user_label.setVisibility(View.GONE);
                }
                user_name_tv.setText(hic.getLeaderName());
                fans_tv.setText(hic.getFansNum() + "粉丝");
                url = hic.getLeaderHead();
                // The avatar URL is resized through the float overload with 33 by 33.
                url = BaseUtils.transformImageUrl(url, 33f, 33f);
                Glide.with((Activity) ctx)
                        .load(url)
                        .placeholder(R.drawable.placeholder_avatar126)
                        .bitmapTransform(new CircleCropTransformation(ctx))
                        .into(avatar);

                // An empty level icon hides the image view, so a recycled row does not show the
                // previous user's icon.
                if (TextUtils.isEmpty(hic.getLevelIcon())){
                    level_img.setVisibility(View.GONE);
                }else {
                    level_img.setVisibility(View.VISIBLE);
                    Glide.with((Activity) ctx).load(hic.getLevelIcon()).placeholder(R.color.default_img).centerCrop().into(level_img);
                }
                break;
            case 10:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_gird_child_view, parent, false);
                }

                AnimationRatioImageView imageGrid = (AnimationRatioImageView)convertView.findViewById(R.id.grid_img);
                TextView tvGrid = (TextView)convertView.findViewById(R.id.grid_name);


                url = hic.getImage();
                // Requests an image height wide and 70% of that tall; for example, a height of
                // 360px asks for 360 by 252.
                url = BaseUtils.transformImageUrl(url, this.height, this.height*0.7f);
                if (isRadius) {
                    Glide.with((Activity) ctx).load(url).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformation).into(imageGrid);
                } else {
                    Glide.with((Activity) ctx).load(url).placeholder(R.color.default_img).centerCrop().into(imageGrid);
                }
                tvGrid.setText(hic.getTitle());
                break;
            case 11:
                if (convertView == null){
                    convertView = layoutInflater.inflate(R.layout.list_item_home_coupon_child,parent,false);
                }

                TextView couponSaleTv = (TextView) convertView.findViewById(R.id.couponSaleTv);
                TextView couponConditionTv = (TextView) convertView.findViewById(R.id.couponConditionTv);
                couponSaleTv.setText(hic.getTitle());
                couponConditionTv.setText(hic.getDesc());
                break;
            default:
                // Section types with no layout get an empty View, so getView still returns a
                // non-null view.
                if (convertView == null) {
                    convertView = new View(ctx);
                }
                break;
        }
        // Runs after every case, including the empty default view, so every row gets a click
        // handler for its current item.
        setOnClickListener(convertView,hic);
        return convertView;
    }

    /**
     * The section type is read when the row is clicked, not when it is bound. Coupon sections
     * (type 33) request the coupon by the item key, and all other sections pass the item's action
     * to ProtocolHandleManager, which needs ctx to be a SuperActivity.
     */
    private void setOnClickListener(View view, final HomeItemContent hic) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeTypeContent.getType() == 33){
                    getCoupontNetWork(hic.getKey());
                }else {
                    ProtocolHandleManager.handleEvent((SuperActivity) ctx, hic.getAction());
                }
            }
        });
    }

    /**
     * Sends a coupon claim using the current access token. iid is the activity's bound iid, rid is
     * the current user role for that iid, and couponId is the item's key. The request is executed
     * through the activity with its flag set to false.
     */
    private void getCoupontNetWork(String couponId) {
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(Url.GET_COUPON_CARD);
        param.setResponseClazz(GetCoupontResponse.class);
        param.putParam("iid",((SuperActivity)ctx).getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(((SuperActivity) ctx).getBindIid()).getId());
        param.putParam("couponId",couponId);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<GetCoupontResponse>(ctx) {
            @Override
            public void onResponse(GetCoupontResponse response) {
                super.onResponse(response);
                // Inflated with no parent because the view is shown only as the body of a custom
                // toast.
                View view = layoutInflater.inflate(R.layout.layout_toast_coupon,null);
                TextView msgTv = (TextView) view.findViewById(R.id.msgTv);
                // When the call succeeds, the server message is shown with a defeat icon if ret is
                // positive and a success icon otherwise. When it fails, the message always gets
                // the defeat icon. Both paths show a short toast centred on screen.
                if (response.isSuccess()){
                    msgTv.setText(response.getMsg());
                    if (response.getRet() > 0){
                        msgTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.coupon_home_icon_defeat,0,0);
                    }else {
                        msgTv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.coupon_home_icon_succeed,0,0);
                    }
                    ToastUtils.showWarnToast((SuperActivity) ctx,view, Toast.LENGTH_SHORT, Gravity.CENTER);
                }else {
                    msgTv.setText(response.getMsg());
                    msgTv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.coupon_home_icon_defeat,0,0);
                    ToastUtils.showWarnToast((SuperActivity) ctx,view, Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        },new MyResponseErrorListener(ctx){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        ((SuperActivity)ctx).executeRequest(request,false);
    }

    /**
     * Sends a follow request for the given leader rid and, on success, switches the tapped button
     * to the followed style. The request is sent only when ctx is a SuperActivity; with any other
     * context, nothing is sent and the button does not change.
     */
    private void concern(final long rid, final TextView textView) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.FRIENDSHIPS_CREATE_URL);
        param.setResponseClazz(FriendshipsCreateResponse.class);
        param.putParam("rid", rid);

        if (ctx instanceof SuperActivity) {
            ((SuperActivity) ctx).executeRequest(new ApiRequest<FriendshipsCreateResponse>(param, new MyResponseListener<FriendshipsCreateResponse>(ctx) {
                @Override
                public void onResponse(FriendshipsCreateResponse response) {
                    super.onResponse(response);
                    Log.d("TAG", "onResponse: ");
                    if (response.isSuccess()) {
                        // The rid is recorded first, so rows bound later through getView also show
                        // the followed state.
                        followedRids.add(rid);
                        textView.setText("已关注");
                        textView.setBackgroundResource(R.drawable.skin_label_tag_normal_shape_copy);
                        textView.setTextColor(ContextCompat.getColor(ctx, R.color.blue));
                    }

                }
            }, new MyResponseErrorListener(ctx) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // The failure toast is shown only when the device reports a network
                    // connection.
                    if (NetworkReceiver.isNetConnected())
                        Toast.makeText(ctx, "关注失败", Toast.LENGTH_SHORT).show();
                }
            }));
        }
    }
}
