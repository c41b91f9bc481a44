/*
 * RecyclerView adapter that mixes up to three row kinds in one list: a banner pager at row 0 when
 * banners exist, one row per ActivityInfo, and a loading footer as the last row when isFooter is
 * set. getItemCount and getItemViewType derive the layout from whether bannerList is non-empty and
 * from isFooter. onBindViewHolder then shifts event positions back by one whenever the banner
 * takes row 0. Event rows show title, route summary, price, poster and up to four tags, and a tap
 * opens EventInfoActivity for a result.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.view.AdvPager;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;

/**
 * 日历活动adapter
 */

public class CalenderEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Serves as the context for inflation and Glide, and as the activity that starts
     * EventInfoActivity with request code 512.
     */
    public AppBarActivity appBarActivity;
    private final LayoutInflater layoutInflater;
    private List<ActivityInfo> activityInfoList;
    private List<ArticleBanner> bannerList;
    private boolean isFooter;


    /**
     * Both lists start null, so getItemCount returns 0 until setData is called.
     */
    public CalenderEventAdapter(AppBarActivity appBarActivity){
        this.appBarActivity = appBarActivity;
        layoutInflater = LayoutInflater.from(appBarActivity);
    }

    /**
     * Keeps the given list references rather than copies, and either list may be null;
     * notifyDataSetChanged rebinds every row.
     */
    public void setData(List<ActivityInfo> activityInfoList, List<ArticleBanner> bannerList){
        this.activityInfoList = activityInfoList;
        this.bannerList = bannerList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type codes come from getItemViewType; an unknown code falls through and returns
        // null.
        RecyclerView.ViewHolder holder = null;
        // 1: 轮播图, 2: 活动内容, 3: 加载更多
        if(viewType == 1){
            // The root of this layout must itself be an AdvPager, or the cast throws
            // ClassCastException.
            AdvPager pager = (AdvPager)layoutInflater
                    .inflate(R.layout.list_item_calender_event_page,parent,false);
            holder = new ViewAdvHolder(pager);
            return holder;
        }else if (viewType == 2){
            View view = layoutInflater.inflate(R.layout.list_item_event_info, parent, false);
            holder = new ViewHolder(view);
            return holder;
        }else if (viewType == 3){
            View view = layoutInflater.inflate(R.layout.layout_loading_footer, parent, false);
            holder = new FooterViewHolder(view);
            return holder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the view type; footer holders need no
        // binding.
        if(holder instanceof ViewAdvHolder){
            ((ViewAdvHolder) holder).setView(bannerList);
        }else if(holder instanceof ViewHolder){
            // With a non-empty banner list, adapter position 1 maps to activity index 0; with no
            // banners, position 1 maps to index 1.
            int pos = bannerList != null && bannerList.size()>0 ? position - 1 : position;
            ((ViewHolder) holder).setView(activityInfoList.get(pos),appBarActivity);
        }
    }

    /**
     * Position 0 yields type 1 only when banners exist; otherwise it falls through to type 2, even
     * when a footer is the only row.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            if(bannerList != null && bannerList.size()>0){
                return 1;
            }
        }else if ( getItemCount() - 1 == position && isFooter){
            return 3;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        // Worked example: a non-empty banner list, 5 activities and the footer flag give 1 + 5 + 1
        // = 7 rows. Row 0 is the banner, rows 1–5 are events and row 6 is the footer.
        int count = bannerList != null && bannerList.size()>0 ? 1 : 0;
        if(activityInfoList !=null && activityInfoList.size()>0){
            count = count + activityInfoList.size();
        }
        return isFooter ? ++count : count;
    }

    /**
     * Caches the child views of one event row; the rounded-corner transformation is built on first
     * bind and then reused for every later bind of this holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public final View root;
        public final ImageView bgLayout;
        public final TextView eventTheme;
        public final TextView eventPrice;
        public final TextView eventContent;
        public final TextView commissionTv;
        public final LinearLayout llTag;
        public final TagListView tagListView;
        public final TextView eventStartTime;
        private StringBuilder periodBuilder = new StringBuilder();
        public RoundedCornersTransformation transformation;

        ViewHolder(View root) {
            super(root);
            this.eventTheme = (TextView) root.findViewById(R.id.event_theme);
            this.eventPrice = (TextView) root.findViewById(R.id.event_price);
            this.eventStartTime = (TextView) root.findViewById(R.id.event_starttime);
            this.bgLayout = (ImageView) root.findViewById(R.id.bg_layout);
            this.commissionTv = (TextView) root.findViewById(R.id.commissionTv);
            this.eventContent = (TextView) root.findViewById(R.id.event_content);
            this.llTag = (LinearLayout) root.findViewById(R.id.ll_tag);
            this.tagListView = (TagListView) root.findViewById(R.id.tagview);
            // Storing the holder on its root view lets code that holds only the view get the
            // holder back.
            root.setTag(this);
            this.root = root;
        }

        public void setView(final ActivityInfo activityInfo, final AppBarActivity appBarActivity){
            eventTheme.setText(activityInfo.getTitle());
            commissionTv.setVisibility(View.GONE);

            // The listener is replaced on every bind and captures this bind's ActivityInfo, so a
            // recycled row opens the item it currently shows.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(activityInfo!=null){
                        Intent intent = new Intent(appBarActivity, EventInfoActivity.class);
                        intent.putExtra("id", activityInfo.getId());
                        intent.putExtra("extra_title",activityInfo.getTitle());
                        appBarActivity.startActivityForResult(intent, 512);
                    }
                }
            });

            //设置活动简介

            if (!TextUtils.isEmpty(activityInfo.getEndAddr())) {
                // Example: endAddr "A", begAddr "B" and tripDur 3 give "A/B/3天行程". Without begAddr
                // the result is "A/3天行程", and without endAddr it is only "3天行程".
                if (!TextUtils.isEmpty(activityInfo.getBegAddr())) {
                    eventContent.setText(activityInfo.getEndAddr() + "/" + activityInfo.getBegAddr() + "/" + activityInfo.getTripDur() + "天行程");
                } else {
                    eventContent.setText(activityInfo.getEndAddr() + "/" + activityInfo.getTripDur() + "天行程");
                }
            } else {//没有目的地，显示行程时长
                eventContent.setText(activityInfo.getTripDur() + "天行程");
            }
            // 加粗
            eventPrice.getPaint().setFakeBoldText(true);
            // Price precedence: a non-empty costV2 text wins. Otherwise a positive cost is shown
            // with "¥", and the (int) cast truncates, so 99.9 shows "¥99". Anything else shows
            // "免费".
            if (!TextUtils.isEmpty(activityInfo.getCostV2())) {
                eventPrice.setText(activityInfo.getCostV2());
            } else if(BaseUtils.opinionNullMold(activityInfo.getCost()) > 0){
                eventPrice.setText("¥" + (int)activityInfo.getCost());

            }else {
                eventPrice.setText("免费");
            }

            // The start-time view shows shareDesc, not a date field.
            eventStartTime.setText(activityInfo.getShareDesc());

            // Corner radius is 6dp converted to pixels, and the bitmap pool comes from the shared
            // Glide instance.
            if (transformation == null)
                transformation = new RoundedCornersTransformation(Glide.get(appBarActivity).getBitmapPool(), DeviceUtils.dip2px(6));
            // The poster is requested at screen width by 0.6 of that width; for example, 1080 px
            // gives a 1080 × 648 request.
            Glide.with(appBarActivity)
                    .load(BaseUtils.transformImageUrl(activityInfo.getPoster(), BaseUtils.getScreenInfo(appBarActivity).widthPixels, BaseUtils.getScreenInfo(appBarActivity).widthPixels * 0.6f))
                    .placeholder(R.color.default_img).bitmapTransform(transformation).into(bgLayout);
            // Tags are cleared first because a recycled holder still holds the previous row's
            // tags.
            tagListView.clearTag();
            tagListView.setDeleteMode(true);
            if (!TextUtils.isEmpty(activityInfo.getTags())) {
                // A text made only of commas, such as ",,", splits into an empty array and reaches
                // the GONE branch below.
                String[] tags = activityInfo.getTags().split(",");
                if (tags.length > 0){
                    llTag.setVisibility(View.VISIBLE);
                    // At most the first four entries are shown, each in its own generated colour
                    // and using only the part before '#'. Blank entries are skipped, yet the tag
                    // row stays visible even if every entry is skipped.
                    int[] color = TagsUtils.getRandomColor(tags.length);
                    for (int i = 0; i < Math.min(4, tags.length); i++) {
                        if(!TextUtils.isEmpty(tags[i]) && !TextUtils.isEmpty(tags[i].trim())){
                            tagListView.addTag(TagsUtils.createTag(tags[i].split("#")[0],color[i],appBarActivity));
                        }
                    }
                }else {
                    llTag.setVisibility(View.GONE);
                }
            }else {
                llTag.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Each bind hands the pager the banner list, shows the banner and its divider, and calls
     * startRoll again.
     */
    public static class ViewAdvHolder extends RecyclerView.ViewHolder{

        private AdvPager advPager;

        ViewAdvHolder(AdvPager advPager){
            super(advPager);
            this.advPager = advPager;
        }

        public void setView(List<ArticleBanner> list){
            advPager.setBanners(list);
            advPager.setBannerVisible(true);
            advPager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
            advPager.startRoll();
        }
    }


    /**
     * The footer forces its content child visible once, at creation, and never changes it on bind.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.content).setVisibility(View.VISIBLE);
        }
    }
}
