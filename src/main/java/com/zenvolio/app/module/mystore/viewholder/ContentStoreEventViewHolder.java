/*
 * Binds one outdoor event to a store list row: the title with optional policy icons, commission,
 * address and trip length, price, share text and a poster image. The host activity passed to
 * bindHolder changes the row. In a route-plan list the cover returns the event as a result. The
 * shop owner and the distribution market see the commission. A store page gets delete and share
 * actions that call back into MyStoreActivity. Tapping the row opens the event detail screen with
 * the event id and, when one is known, the shop id.
 */
package com.zenvolio.app.module.mystore.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.activity.DistributionMarketActivity;
import com.zenvolio.app.module.mystore.activity.MyStoreActivity;
import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.outdoors.bean.EventPolicies;
import com.zenvolio.app.module.route.activity.RoutePlanListActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.List;

public class ContentStoreEventViewHolder extends RecyclerView.ViewHolder {
    public final View root;
    public final TextView eventTheme;
    public final TextView eventPrice;
    public final TextView eventStartTime;
    public final ImageView bgLayout;
    public final ImageView cover;
    public final TextView commissionTv;
    public final TextView eventContent;

    /**
     * Delete and share controls may be missing from the layout, which is why their use is guarded
     * by a null check on deleteEvent.
     */
    private final View deleteEvent;
    private final View shareEvent;

    /**
     * Row of up to two policy icons that sit at the start of the title.
     */
    private final LinearLayout policyLL;
    private final ImageView policyOneIcon;
    private final ImageView policyTwoIcon;

    public ContentStoreEventViewHolder(View itemView) {
        super(itemView);

        root = itemView;
        eventTheme = (TextView) itemView.findViewById(R.id.event_theme);
        eventPrice = (TextView) itemView.findViewById(R.id.event_price);
        eventStartTime = (TextView) itemView.findViewById(R.id.event_starttime);
        bgLayout = (ImageView) itemView.findViewById(R.id.bg_layout);
        cover = (ImageView) itemView.findViewById(R.id.cover);
        commissionTv = (TextView) itemView.findViewById(R.id.commissionTv);
        eventContent = (TextView) itemView.findViewById(R.id.event_content);

        deleteEvent = itemView.findViewById(R.id.deleteEvent);
        shareEvent = itemView.findViewById(R.id.shareEvent);

        policyLL = (LinearLayout) itemView.findViewById(R.id.policy_ll);
        policyOneIcon = (ImageView) itemView.findViewById(R.id.policyOneIcon);
        policyTwoIcon = (ImageView) itemView.findViewById(R.id.policyTwoIcon);
    }

    public void bindHolder(final ActivityInfo activityInfo, final SuperActivity activity, RoundedCornersTransformation transformation, final RidShop shopDetails) {
        // In the route-plan picker the cover acts as a select button: it returns the event
        // serialised to JSON under "obj" with RESULT_OK and closes the screen.
        if (activity instanceof RoutePlanListActivity) {
            cover.setVisibility(View.VISIBLE);
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("obj", MyGsonUtils.toJson(activityInfo));
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });

        }

        List<EventPolicies> policies = activityInfo.getPolicies();

        // With policies present, leading spaces push the title text past the icons: one policy
        // gets a shorter run of spaces and two get a longer one. Only the first two policies are
        // shown.
        if (policies != null && policies.size() > 0) {
            policyLL.setVisibility(View.VISIBLE);
            policyOneIcon.setVisibility(View.VISIBLE);
            eventTheme.setText("       " + activityInfo.getTitle());
            Glide.with(activity).load(policies.get(0).getImg()).placeholder(R.color.default_img).bitmapTransform(transformation).centerCrop().into(policyOneIcon);
            if (policies.size() > 1) {
                policyTwoIcon.setVisibility(View.VISIBLE);
                eventTheme.setText("                " + activityInfo.getTitle());
                Glide.with(activity).load(policies.get(1).getImg()).placeholder(R.color.default_img).bitmapTransform(transformation).centerCrop().into(policyTwoIcon);
            } else {
                policyTwoIcon.setVisibility(View.GONE);
            }
        } else {
            // This branch also allows for a layout that has no policy row.
            if (policyLL != null) {
                policyLL.setVisibility(View.GONE);
            }
            eventTheme.setText(activityInfo.getTitle());
        }

        // Commission is shown to the shop's owner or in the distribution market; for example, a
        // commission of 12 shows "佣金：￥12".
        if ((shopDetails != null && shopDetails.isMe()) || activity instanceof DistributionMarketActivity) {
            commissionTv.setVisibility(View.VISIBLE);
            commissionTv.setText("佣金：￥" + activityInfo.getCommission());
        } else {
            commissionTv.setVisibility(View.GONE);
        }

        if (eventContent != null) {
            // For example, address "A" with a 3-day trip gives "A/3天行程", while an empty or null
            // address leaves only "3天行程".
            if (!TextUtils.isEmpty(activityInfo.getAddress())) {
                eventContent.setText(activityInfo.getAddress() + "/" + activityInfo.getTripDur() + "天行程");
            } else {
                eventContent.setText(activityInfo.getTripDur() + "天行程");
            }
        }
        if (deleteEvent != null) {
            // Listeners are attached only when the delete control is visible at bind time; this
            // holder passes type 1 with the event, while the goods holder passes 6 with the goods.
            if (deleteEvent.getVisibility() == View.VISIBLE) {
                deleteEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity instanceof MyStoreActivity) {
                            if (activity instanceof MyStoreActivity) {
                                ((MyStoreActivity) activity).delMyStoreContent(1, null, activityInfo);
                            }
                        }
                    }
                });
                shareEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity instanceof MyStoreActivity) {
                            if (activity instanceof MyStoreActivity) {
                            ((MyStoreActivity) activity).shareMyStoreContent(1, null, activityInfo);
                            }
                        }
                    }
                });
            }
        }
        // The row opens the event detail screen; "from" set to 1 marks the distribution market
        // host, and shopId is added only when a shop is known.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EventInfoActivity.class);
                intent.putExtra("id", activityInfo.getId());
                intent.putExtra("extra_title", activityInfo.getTitle());
                if (shopDetails != null) {
                    intent.putExtra("shopId", shopDetails.getId());
                }
                if (activity instanceof DistributionMarketActivity) {
                    intent.putExtra("from", 1);
                }
                activity.startActivity(intent);
            }
        });

        eventPrice.setText(activityInfo.getPriceRange());
        eventStartTime.setText(activityInfo.getShareDesc());

        // The poster is requested at the screen width and half that height; for example, a 1080 px
        // wide screen asks for 1080 by 540.
        Glide.with(activity)
                .load(BaseUtils.transformImageUrl(
                        activityInfo.getPoster(),
                        BaseUtils.getScreenInfo(activity).widthPixels,
                        BaseUtils.getScreenInfo(activity).widthPixels * 0.5f))
                .placeholder(R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(transformation)
                .into(bgLayout);
    }

}
