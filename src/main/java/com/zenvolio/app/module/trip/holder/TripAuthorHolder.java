/*
 * Binds the author row of a trip detail list. The row shows a name, an avatar and an optional
 * title. Empty content falls back to the current user's role nickname and avatar. Otherwise the
 * content is parsed as JSON, and tapping the avatar opens the personal page of the author's rid.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作者
 */
public class TripAuthorHolder extends RecyclerView.ViewHolder {

    private CircleImageView ivAvatar;
    private TextView tvName, tvTitle;
    private View emptyView;

    public TripAuthorHolder(View itemView) {
        super(itemView);

        emptyView = itemView.findViewById(R.id.emptyView);
        ivAvatar = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
    }

    /**
     * Called for each bind. context must be the activity hosting the list, and it supplies the
     * bind iid used to look up the current role.
     */
    public void showData(final SuperActivity context, TripSiteContent tripSiteContent) {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding to full view is done only when hosted by TripDetailActivity; in other
                // hosts the tap does nothing.
                if (context instanceof TripDetailActivity) {
                    ((TripDetailActivity) context).showFull();
                }
            }
        });
        try {
            if (TextUtils.isEmpty(tripSiteContent.getContent())) {
                // No author JSON means the current user's role is shown, with its avatar requested
                // at 75 by 75 px and cropped to a circle.
                tvName.setText(AppApplication.getCurrentUserRole(context.getBindIid()).getNickname());
                Glide.with(context).load(BaseUtils.transformImageUrl(AppApplication.getCurrentUserRole(context.getBindIid())
                        .getImgPath(), 75, 75)).placeholder(R.drawable.placeholder_avatar180)
                        .bitmapTransform(new CircleCropTransformation(context)).into(ivAvatar);
            } else {
                // Missing keys read as empty strings, and rid reads as 0 when absent, because opt
                // getters are used.
                JSONObject object = new JSONObject(tripSiteContent.getContent());
                String avatar = object.optString("avatar");
                String name = object.optString("name");
                final long rid = object.optLong("rid");
                String title = object.optString("title");
                tvTitle.setText(title);

                tvName.setText(name);
                Glide.with(context).load(BaseUtils.transformImageUrl(avatar, 75, 75)).placeholder(R.drawable.placeholder_avatar180)
                        .bitmapTransform(new CircleCropTransformation(context)).into(ivAvatar);
                ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = PersonalPageManager.newIntent(context, rid);
                        context.startActivity(intent);
                    }
                });
            }
        } catch (JSONException e) {
            // If the content is not valid JSON, the row keeps whatever the views already held and
            // no avatar click handler is set.
            e.printStackTrace();
        }
    }
}
