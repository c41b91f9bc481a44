/*
 * Renders the first item of an event section: a background image, title, start time, address,
 * label tags, the first label on its own, and an optional world tag. The world tag appears only
 * when the bound iid equals 1000L, CROSS_WORLD is on, and the item belongs to a different
 * non-negative iid. If no role is found for that iid, the tag offers to follow it. A successful
 * follow request broadcasts the join, asks the adapter to rebind this row, and plays a parabola
 * animation from the tag. Otherwise the tag shows the item's source and cannot be clicked.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 活动标签
 */

public class HomeSimpleEventHolder extends OutDoorBaseHolder {
    public   ImageView bgLayout;
    public   TextView eventTheme, eventStartTime, tvWatchNum, eventContent,eventNumber,eventLikeNum;
    public LinearLayout llTag;
    public   TagListView tagListView;
    public   TextView tvWorldTag;

    /**
     * Created on the first successful follow and reused after that; it requires context to be an
     * AppBarActivity.
     */
    private ParabolaAnimationUtils animationUtils;
    /**
     * Shows the first label apart from the tag list, and is hidden when there are no labels.
     */
    private final TextView firstTagTv;//活动的第一个标签


    public HomeSimpleEventHolder(View containerView) {
        super(containerView);
        bgLayout = (ImageView) containerView.findViewById(R.id.bg_layout);
        eventTheme = (TextView) containerView.findViewById(R.id.event_theme);
        eventStartTime = (TextView) containerView.findViewById(R.id.event_starttime);
        eventContent = (TextView) containerView.findViewById(R.id.event_content);
        tvWatchNum = (TextView) containerView.findViewById(R.id.tv_watch_num);
        eventNumber = (TextView) containerView.findViewById(R.id.event_number);
        eventLikeNum = (TextView) containerView.findViewById(R.id.event_like_num);

        tvWorldTag = (TextView) containerView.findViewById(R.id.tv_world_tag);
        firstTagTv = (TextView) containerView.findViewById(R.id.tv_activity_first_tag);
        llTag = (LinearLayout) containerView.findViewById(R.id.ll_tag);
        tagListView = (TagListView) containerView.findViewById(R.id.tagview);

        // The divider is hidden once here and never shown again by this holder.
        containerView.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
    }

    /**
     * dm supplies the screen width used for the image request. adapter is used only to refresh
     * this row after a follow.
     */
    public void onBindViewHolder(final HomeAdapter adapter, HomeTypeContent htc, final SuperActivity context, DisplayMetrics dm) {

        if (htc.getContent() != null && htc.getContent().size() > 0) {
            final HomeItemContent hic = htc.getContent().get(0);
              // Requests the image at screen width by 0.6 × width, so a 1080 px width gives 1080 ×
              // 648.
              String url= BaseUtils.transformImageUrl(hic.getImage(),dm.widthPixels,(int)(dm.widthPixels*0.6));
            Glide.with((Activity)context).load(url).placeholder(R.color.default_img).centerCrop().into(bgLayout);
            eventTheme.setText(hic.getTitle());
            setEventTime(hic);

            eventContent.setText(hic.getAddress());
            tvWatchNum.setVisibility(View.GONE);


            // setLabels clears the tag list first, so a recycled row does not pile up tags from
            // earlier binds.
            setLabels(tagListView, hic.getLabels(), context);
            if (hic.getLabels() != null && hic.getLabels().size() > 0) {
                firstTagTv.setVisibility(View.VISIBLE);
                firstTagTv.setText(hic.getLabels().get(0));
            } else {
                firstTagTv.setVisibility(View.GONE);
            }


            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProtocolHandleManager.handleEvent(context, hic.getAction());
                }
            });

            if(context.getBindIid() == 1000L && BaseApplication.CROSS_WORLD){
                tvWorldTag.setVisibility(View.VISIBLE);
                // Items with the same iid as the bound one, or a negative iid, hide the tag.
                if(hic.getIid() != context.getBindIid() && hic.getIid()>=0 ){
                    Drawable drawable = null;
                    // No role found for the item's interest selects the follow style; any role
                    // selects the source style.
                    if(AppApplication.getRoleByInterestId(hic.getIid()) == null){
                        tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                        tvWorldTag.setTextColor(context.getResources().getColor(R.color.world_tag));
                        tvWorldTag.setText("关注‘"+hic.getIname()+"’");
                        drawable = context.getResources().getDrawable(R.drawable.btn_add);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tvWorldTag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                JoinInInterestUtil.JoinInInterestRequest(context, hic.getIid(), new JoinInInterestUtil.JoinInListener() {
                                    @Override
                                    public void back(int status,List<UserRole> roles) {
                                        // Only status 0 triggers the refresh and animation; other
                                        // statuses leave the row unchanged.
                                        if(status == 0){
                                            LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                            // getAdapterPosition is read when the callback runs,
                                            // so the refresh targets the row's position at that
                                            // time.
                                            adapter.notifyItemChanged(getAdapterPosition());
                                            int[] location = new int[2];
                                            // The tapped tag's window coordinates become the
                                            // starting point of the animation.
                                            v.getLocationInWindow(location);
                                            if (animationUtils == null) {
                                                animationUtils = new ParabolaAnimationUtils((AppBarActivity) context);
                                            }
                                            animationUtils.doAnimation(context.getResources().getDrawable(
                                                    R.drawable.ic_video_record_time), location, null, DeviceUtils.dip2px(20));
                                        }
                                    }
                                });
                            }
                        });
                    }else {
                        tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                        tvWorldTag.setTextColor(context.getResources().getColor(R.color.white));
                        tvWorldTag.setText("来自‘"+hic.getIname()+"’");
                        // Clearing the listener stops a recycled row from keeping an earlier
                        // follow action.
                        tvWorldTag.setOnClickListener(null);
                        drawable = context.getResources().getDrawable(R.drawable.btn_source);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tvWorldTag.setOnClickListener(null);
                    }
                    // Bounds were set on the drawable above, because setCompoundDrawables uses a
                    // drawable's existing bounds instead of measuring it.
                    tvWorldTag.setCompoundDrawables(drawable, null, null, null);
                }else {
                    tvWorldTag.setVisibility(View.GONE);
                }
            }else {
                tvWorldTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置活动的时间
     */
    private void setEventTime(HomeItemContent hic) {
        // A start time of 0 shows a fixed text instead of a formatted date.
        if (hic.getStartTime() == 0) {
            eventStartTime.setText("长期");
        } else {
            eventStartTime.setText(CommonTimeUtils.formatTime3(hic.getStartTime()));
        }
    }

    //设置标签
    private void setLabels(TagListView tagListView, List<String> tags, Context context) {
        tagListView.clearTag();
        tagListView.setDeleteMode(true);
        if (tags != null) {
            // One color per tag, indexed in step with the tags.
            int[] colors = TagsUtils.getRandomColor(tags.size());

            for (int i = 0; i < tags.size(); i++) {
                // Only the text before the first '#' is shown. For example, "hiking#12" shows
                // "hiking", and a tag with no '#' is shown whole.
                tagListView.addTag(TagsUtils.createTag(tags.get(i).split("#")[0], colors[i], context));
            }
        }
    }
}
