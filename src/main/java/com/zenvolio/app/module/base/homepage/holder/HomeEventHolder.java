/*
 * Binds a home-feed event card from the first item of a HomeTypeContent. It fills the cover,
 * title, address, day count, price and up to two hash tags. setEventTime builds the time line from
 * the item's sub type, start time and trip duration. For repeating events, getPeriodString turns a
 * weekday bit mask into text. The card click and the cross-world join tag work like the other home
 * holders: a successful join asks the adapter to rebind this row and plays a parabola animation.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;

public class HomeEventHolder extends OutDoorBaseHolder {

    public ImageView bgLayout;

    public TagListView tvTag;

    public TextView eventTheme;

    public TextView eventStartTime;

    public TextView eventContent;

    public TextView eventPrice;

    public TextView tvWatchNum;

    public TextView eventNumber;

    public TextView eventLikeNum;

    public TextView tvWorldTag;

    private final TextView firstTagTv;

    private final TextView tag_one_tv;

    private final TextView tag_two_tv;

    private final TextView home_event_day_tv;

    /**
     * Created on the first successful join and then reused for later animations from this holder.
     */
    private ParabolaAnimationUtils animationUtils;

    public HomeEventHolder(View itemView) {
        super(itemView);
        bgLayout = (ImageView) itemView.findViewById(R.id.bg_layout);
        tvTag = (TagListView) itemView.findViewById(R.id.tagview);
        eventTheme = (TextView) itemView.findViewById(R.id.event_theme);
        eventStartTime = (TextView) itemView.findViewById(R.id.event_starttime);
        eventContent = (TextView) itemView.findViewById(R.id.event_content);
        eventPrice = (TextView) itemView.findViewById(R.id.event_price);
        tvWatchNum = (TextView) itemView.findViewById(R.id.tv_watch_num);
        eventNumber = (TextView) itemView.findViewById(R.id.event_number);
        eventLikeNum = (TextView) itemView.findViewById(R.id.event_like_num);
        tvWorldTag = (TextView) itemView.findViewById(R.id.tv_world_tag);
        firstTagTv = (TextView) itemView.findViewById(R.id.tv_activity_first_tag);
        tag_one_tv= (TextView) itemView.findViewById(R.id.tag_one_tv);
        tag_two_tv = (TextView) itemView.findViewById(R.id.tag_two_tv);
        home_event_day_tv= (TextView) itemView.findViewById(R.id.home_event_day_tv);
    }


    public void onBindViewHolder(final HomeAdapter adapter, HomeTypeContent typeContent, final SuperActivity context, RoundedCornersTransformation transformation) {
        // An empty or missing item list ends the bind early, leaving every view as it was.
        if (typeContent.getContent() == null || typeContent.getContent().size() <= 0) {
            return;
        }

        final HomeItemContent hic = typeContent.getContent().get(0);
        // The cover is requested at screen width by 0.6 of it; a 1080 px wide screen asks for 1080
        // by 648.
        String imgUrl = BaseUtils.transformImageUrl(hic.getImage(),DeviceUtils.getScreenWidth(),(int)(DeviceUtils.getScreenWidth()*0.6));
        if (typeContent.isSetRadius()) {
            Glide.with((Activity) context).load(imgUrl)
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformation)
                    .into(bgLayout);
        } else {
            Glide.with((Activity) context).load(imgUrl)
                    .placeholder(R.color.default_img).centerCrop()
                    .into(bgLayout);
        }
        eventTheme.setText(hic.getTitle());
        setEventTime(hic);
        // A missing address uses INVISIBLE rather than GONE, so the text keeps its space in the
        // layout.
        if (hic.getAddress() != null) {
            eventContent.setVisibility(View.VISIBLE);
            eventContent.setText(hic.getAddress());
        } else {
            eventContent.setVisibility(View.INVISIBLE);
        }
        // The day count is shown as the number followed by the word for "days", and it is removed
        // from the layout when absent.
        if(hic.getDays()!=null){
            home_event_day_tv.setVisibility(View.VISIBLE);
            home_event_day_tv.setText(hic.getDays()+"天");
        } else {
            home_event_day_tv.setVisibility(View.GONE);
        }
        // Fake bold makes the price text bold through the paint, without a bold typeface.
        eventPrice.getPaint().setFakeBoldText(true);
        // With a cost the text reads as a per-person starting price; a null cost shows the word
        // for "free".
        if (hic.getCostv2()!=null) {
            eventPrice.setText(hic.getCostv2() + "/人起");
        } else {
            eventPrice.setText("免费");
        }
        // The watch count and the first-tag view are hidden on every bind that gets past the empty
        // check.
        tvWatchNum.setVisibility(View.GONE);
        // All labels go into the TagListView, while the two text views show at most the first two
        // labels.
        if (hic.getLabels() != null) {
            setLabels(tvTag, hic.getLabels(),context);
            // One label shows as is with the second view hidden; two or more show "#" before each
            // of the first two; an empty list clears the first and hides the second.
            if(hic.getLabels().size()<2&&hic.getLabels().size()>0){
                tag_one_tv.setText(hic.getLabels().get(0));
                tag_two_tv.setVisibility(View.GONE);
            }else if(hic.getLabels().size()>1){
                tag_one_tv.setText("#"+hic.getLabels().get(0));
                tag_two_tv.setVisibility(View.VISIBLE);
                tag_two_tv.setText("#"+hic.getLabels().get(1));
            } else {
                tag_one_tv.setText("");
                tag_two_tv.setVisibility(View.GONE);
            }
        } else {
            tag_one_tv.setText("");
            tag_two_tv.setVisibility(View.GONE);
        }

        firstTagTv.setVisibility(View.GONE);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context, hic.getAction());
            }
        });

        // The world tag is considered only when the bound interest id is 1000L and
        // BaseApplication.CROSS_WORLD is set, and it is hidden for the bound interest itself or a
        // negative iid.
        if (context.getBindIid() == 1000L && BaseApplication.CROSS_WORLD) {
            tvWorldTag.setVisibility(View.VISIBLE);
            if (hic.getIid() == context.getBindIid() || hic.getIid() < 0) {
                tvWorldTag.setVisibility(View.GONE);
            } else {
                Drawable drawable;
                UserRole role = AppApplication.getRoleByInterestId(hic.getIid());
                // A null role means the interest has not been joined, so the tag becomes a join
                // prompt with the add icon; a click sends the join request.
                if (role == null) {
                    tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                    tvWorldTag.setTextColor(context.getResources().getColor(R.color.world_tag));
                    tvWorldTag.setText("关注‘"+hic.getIname()+"’");

                    drawable = context.getResources().getDrawable(R.drawable.btn_add);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                    tvWorldTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            JoinInInterestUtil.JoinInInterestRequest(context, hic.getIid(),
                                    new JoinInInterestUtil.JoinInListener() {
                                        @Override
                                        public void back(int errorCode, List<UserRole> data) {
                                            if (errorCode == 0) {
                                                //本地刷新interest数据
                                                LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                                // On errorCode 0 the side menu is notified, this row
                                                // is rebound at its current position, and the
                                                // animation starts from the tag's window location.
                                                adapter.notifyItemChanged(getAdapterPosition());
                                                int[] parentLocation = new int[2];
                                                v.getLocationInWindow(parentLocation);
                                                if (animationUtils == null) {
                                                    animationUtils = new ParabolaAnimationUtils((AppBarActivity) context);
                                                }
                                                animationUtils.doAnimation(context.getResources().getDrawable(R.drawable.ic_video_record_time),
                                                        parentLocation, null, DeviceUtils.dip2px(20.0f));
                                            }
                                        }
                                    });
                        }
                    });
                } else {
                    tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                    tvWorldTag.setTextColor(context.getResources().getColor(R.color.white));

                    tvWorldTag.setText("来自‘"+hic.getIname()+"’");
                    // Clearing the listener stops a join handler left from an earlier bind from
                    // firing on an already joined interest.
                    tvWorldTag.setOnClickListener(null);
                    drawable = context.getResources().getDrawable(R.drawable.btn_source);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tvWorldTag.setOnClickListener(null);
                }
                // The chosen icon is drawn left of the text, with the bounds set just before so
                // that setCompoundDrawables can draw it.
                tvWorldTag.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            tvWorldTag.setVisibility(View.GONE);
        }
    }

    /**
     * Clears old tags before adding new ones, so a reused TagListView does not pile up labels from
     * earlier binds.
     */
    private void setLabels(TagListView tagLayout, List<String> labels, Context context) {
        tagLayout.clearTag();
        tagLayout.setDeleteMode(true);
        if (labels != null) {
            // One colour is drawn per label, so colors[i] always lines up with labels.get(i).
            int[] colors = TagsUtils.getRandomColor(labels.size());
            for (int i = 0; i < labels.size(); i++) {
                // Only the text before the first "#" becomes the tag; "hiking#x" shows as
                // "hiking".
                tagLayout.addTag(TagsUtils.createTag(labels.get(i).split("#")[0], colors[i], context));
            }
        }
    }

    /**
     * A trip duration of 0 drops the days suffix in every branch; what varies is whether the
     * prefix is the weekday pattern or the formatted start time.
     */
    private void setEventTime(HomeItemContent hic) {
        int dr=hic.getTripDur();
        // Sub type 2 is a repeating event: the prefix is the weekday pattern plus the word for
        // "depart". With subTag 5 and no duration it reads "每周一三出发".
        if (hic.getSubType() == 2) {
            String tripDur = "";
            if(dr!=0){
                tripDur = String.valueOf(BaseUtils.opinionNullMold(hic.getTripDur()));
            }
            if(!TextUtils.isEmpty(tripDur)){
                eventStartTime.setText(getPeriodString(hic.getSubTag()) + "出发 / " + tripDur + "天");
            }else{
                eventStartTime.setText(getPeriodString(hic.getSubTag()) + "出发");
            }
        } else {
            // For sub type 3 with a duration, the start time is followed by the word for "start"
            // and the days; for example, a duration of 3 appends " / 3天". Without a duration it
            // falls back to the weekday pattern.
            if (BaseUtils.opinionNullMold(hic.getSubType()) == 3) {
                String tripDur = "";
                if(dr!=0){
                    tripDur = String.valueOf(hic.getTripDur());
                }
                if(!TextUtils.isEmpty(tripDur)) {
                    eventStartTime.setText(CommonTimeUtils.formatTime2(hic.getStartTime()) + "开始 / "+ tripDur + "天");
                }else{
                    eventStartTime.setText(getPeriodString(hic.getSubTag()) + "出发");
                }
            } else {
                // Every other sub type prints the formatted start time with "depart", adding "/N天"
                // only for a non-zero duration.
                String tripDur = "";
                if(dr!=0){
                    tripDur = String.valueOf(BaseUtils.opinionNullMold(hic.getTripDur()));
                }
                if(!TextUtils.isEmpty(tripDur)) {
                    eventStartTime.setText(CommonTimeUtils.formatTime2(hic.getStartTime()) + " 出发 /"+tripDur+"天");
                } else {
                    eventStartTime.setText(CommonTimeUtils.formatTime2(hic.getStartTime()) + " 出发");
                }

            }
        }
    }

    /**
     * Bits 1 to 64 stand for the weekdays from the first character to the last, in that order.
     */
    private String getPeriodString(int subTag) {
        StringBuilder sb = new StringBuilder();
        sb.append("每周");
        // When all seven low bits are set (127), the text is the word for "every day", whatever
        // any higher bits hold.
        if ((subTag & 127) == 127) {
            return "每天";
        } else {
            // Each set bit appends its day after the "每周" prefix; subTag 5 (bits 1 and 4) gives
            // "每周一三", and 0 gives just "每周".
            if ((subTag & 1) == 1) {
                sb.append("一");
            }
            if ((subTag & 2) == 2) {
                sb.append("二");
            }
            if ((subTag & 4) == 4) {
                sb.append("三");
            }
            if ((subTag & 8) == 8) {
                sb.append("四");
            }
            if ((subTag & 16) == 16) {
                sb.append("五");
            }
            if ((subTag & 32) == 32) {
                sb.append("六");
            }
            if ((subTag & 64) == 64) {
                sb.append("日");
            }
            return sb.toString();
        }
    }
}
