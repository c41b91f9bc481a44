/*
 * Binds one Bubble into a map list row that shows its text, its name and a circle-cropped avatar.
 * The constructor looks up the child views once, and showView is called on each bind to fill them
 * and wire taps. A tap on the avatar opens the poster's personal page, and a tap on the rest of
 * the row hands the bubble to MapProtocolHandler.
 */
package com.zenvolio.app.module.map.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.protocol.MapProtocolHandler;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

public class MapListTxtHolder extends RecyclerView.ViewHolder {

    public View itemView;
    /**
     * Activity handed in by the adapter; MapProtocolHandler.handleEvent receives it when the row
     * is tapped.
     */
    private SuperActivity context;
    private TextView tvTitle;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private ImageView ivType;
    private RoundedCornersTransformation transformationTop;
    /**
     * Created on the first showView call from the view's context, then reused for every later bind
     * of this holder.
     */
    private CircleCropTransformation circleCropTransformation;

    public MapListTxtHolder(View itemView, SuperActivity context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;

        tvTitle = itemView.findViewById(R.id.tvTitle);
        ivAvatar = itemView.findViewById(R.id.ivAvatar);
        tvName = itemView.findViewById(R.id.tvName);
        ivType = itemView.findViewById(R.id.lab_img);

        transformationTop = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DeviceUtils.dip2px(6), TransformationUtils.CornerType.TOP);
    }

    /**
     * When bubble is null nothing is rebound, so the row keeps whatever an earlier bind put in it.
     */
    public void showView(final Bubble bubble) {
        if (circleCropTransformation == null) {
            circleCropTransformation = new CircleCropTransformation(itemView.getContext());
        }
        if (bubble != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.getContext().startActivity(TripDetailActivity.newIntent(itemView.getContext(), bubble.getId()));
                }
            });
            tvTitle.setText(bubble.getTxt());
            tvName.setText(bubble.getName());
            // The avatar URL goes through BaseUtils.transformImageUrl with 30 and 30, shows the
            // placeholder while loading and is drawn through the shared circle crop.
            Glide.with(itemView.getContext())
                    .load(BaseUtils.transformImageUrl(bubble.getHdImg(), 30, 30))
                    .placeholder(R.drawable.placeholder_avatar96)
                    .bitmapTransform(circleCropTransformation)
                    .into(ivAvatar);

            // The avatar has its own listener, so tapping it opens the PersonalPageManager intent
            // for getRid and does not run the row action.
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.getContext().startActivity(PersonalPageManager.newIntent(itemView.getContext(), bubble.getRid()));
                }
            });
            // A tap anywhere else on the row passes the whole bubble to MapProtocolHandler,
            // together with the holder's activity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapProtocolHandler
                            .handleEvent(context, bubble);
                }
            });
        }

    }
}
