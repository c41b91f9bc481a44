/*
 * Binds one trip card in a two-column list: a cover image, title, author avatar and name, and view
 * count. showView sizes the cover through getWh and count, which read an optional "WxH" suffix
 * from the image URL, or fall back to a 5:6 ratio, then request the image at that size. Tapping
 * the card opens the trip detail screen, and tapping the avatar opens the author's personal page.
 */
package com.zenvolio.app.module.trip.holder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.TripListItem;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

public class TripListHolder extends RecyclerView.ViewHolder {
	public View itemView;
	private ImageView ivCover;
	private TextView tvTitle;
	private CircleImageView ivAvatar;
	private TextView tvName;
	private TextView tvViewCount;
	private View ivVideoType;

	private CircleCropTransformation circleCropTransformation;

	public TripListHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;
		ivCover = (ImageView) itemView.findViewById(R.id.ivCover);
		tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
		ivAvatar = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
		tvName = (TextView) itemView.findViewById(R.id.tvName);
		tvViewCount = (TextView) itemView.findViewById(R.id.tvViewCount);
		ivVideoType = itemView.findViewById(R.id.ivVideoType);
	}

	/**
	 * Listeners are set again on every bind so that a recycled card opens the item it now shows; a
	 * null item leaves all views as the previous bind left them.
	 */
	public void showView(final TripListItem tripListItem) {
		// Created once per holder on first bind and reused for every avatar this holder loads.
		if (circleCropTransformation == null) {
			circleCropTransformation = new CircleCropTransformation(
					itemView.getContext());
		}

		if (tripListItem != null) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					itemView.getContext().startActivity(
							TripDetailActivity.newIntent(
									itemView.getContext(), tripListItem
											.getId()));
				}
			});
			// wh[0] is the card width and wh[1] the cover height in pixels; the same pair sizes
			// the URL, the layout and the Glide override.
			int[] wh = getWh(tripListItem.getImage(), itemView.getContext());
			String url = BaseUtils.transformImageUrl(tripListItem.getImage(),
					wh[0], wh[1]);
			// The cover's parent must be a RelativeLayout for this cast, and the height is set
			// before loading so the card holds its final size while the placeholder shows.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
			params.height = wh[1];
			ivCover.setLayoutParams(params);

			Glide.with(itemView.getContext())
					.load(url)
					.placeholder(
							R.drawable.placeholder_rounded_corners_top_16px)
					.override(wh[0], wh[1])
					.into(ivCover);

			// Type 2 marks a video trip, which gets the badge and a translucent dark overlay; the
			// else branch clears both, because a recycled holder may still carry them.
			if (tripListItem.getType() == 2) {
				ivVideoType.setVisibility(View.VISIBLE);
				ivCover.setColorFilter(Color.parseColor("#55000000"));
			} else {
				ivVideoType.setVisibility(View.GONE);
				ivCover.setColorFilter(0);
			}

			tvTitle.setText(tripListItem.getTitle());
			tvName.setText(tripListItem.getNickName());
			// Appending to "" turns the int into text, so the setText(int) resource-id overload is
			// not used.
			tvViewCount.setText(tripListItem.getPageViews() + "");

			Glide.with(itemView.getContext())
					.load(BaseUtils.transformImageUrl(
							tripListItem.getImgPath(), 30.0F, 30.0F))
					.placeholder(R.drawable.placeholder_avatar96)
					.bitmapTransform(circleCropTransformation).into(ivAvatar);
			ivAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					itemView.getContext().startActivity(
							PersonalPageManager.newIntent(
									itemView.getContext(), tripListItem.getRid()));
				}
			});
		}
	}

	private int[] getWh(String url, Context context) {
		if (url.startsWith("http")) {
			String[] splits = url.split("\\.");
			if (splits.length > 1) {
				String imgStr = splits[splits.length - 1];
				try {
					String[] split = imgStr.split("x");
					if (split.length > 1) {
						int w = Integer.parseInt(split[0]);
						int h = Integer.parseInt(split[1]);
						return count(w, h, context);
					}
				} catch (Exception e) {
					// size not encoded in the url, use the default ratio
				}
			}
		}
		return count(0, 0, context);
	}

	/**
	 * itemWidth is half of screenInfo[0] after two spacings: 1080 with a spacing of 20 gives
	 * (1080-40)/2=520. With no size the height is 520*6/5=624; with 800x600 it is 520/1.333=390.
	 */
	private int[] count(int w, int h, Context context) {
		Resources resources = context.getResources();
		int dimensionPixelOffset = resources
				.getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing);
		// The item view's context must be an Activity, or this cast throws.
		int[] screenInfo = DeviceUtils.getDeviceInfo((Activity)context);
		int itemWidth = (screenInfo[0]
				- dimensionPixelOffset * 2) / 2;
		if (w == 0) {
			return new int[] { itemWidth, itemWidth * 6 / 5 };
		} else {
			return new int[] { itemWidth, (int) (itemWidth / ((float)w/h)) };
		}
	}
}
