/*
 * Editor row for a video item in the location trip editor. It reads videoImage, duration and
 * videoUrl from the item's JSON, loads the thumbnail, shows the length in seconds and plays the
 * video when the thumbnail is tapped. The expand state and toggle follow the same adapter-driven
 * scheme as the text row.
 */
package com.zenvolio.app.module.trip.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.util.common.BaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TripVideoHolder extends TripTypeHolder {

	private ImageView ivPicture;
	private View llContentVideo;
	private LocationTripEditActivity context;
	private int positon;

	public TripVideoHolder(View itemView) {
		super(itemView);

		tvType.setText("视频类型");
		llContentVideo = itemView.findViewById(R.id.llContentVideo);
		ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
	}

	/**
	 * Keeps the activity and position for onClick, so this must run before the toggle is tapped.
	 */
	public void showView(final LocationTripEditActivity context, final TripSiteContent item, int position) {
		this.context = context;
		this.positon = position;

		if (isShowContent) {
			ivShow.setImageResource(R.drawable.editor_icon_unfold_pressed);
			llContentVideo.setVisibility(View.VISIBLE);
		} else {
			ivShow.setImageResource(R.drawable.editor_icon_unfold_normal);
			llContentVideo.setVisibility(View.GONE);
		}

		try {
			JSONObject jsonObject = new JSONObject(item.getContent());
			final String videoImage = jsonObject.optString("videoImage");
			final int duration = jsonObject.optInt("duration");
			final String videoUrl = jsonObject.optString("videoUrl");
			ivPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// optString gives "" for a missing key, so a row without a URL ignores taps.
					if (!TextUtils.isEmpty(videoUrl)) {
						BaseUtils.toPlayVideo(context, videoUrl, videoImage, duration,
								false);
					}
				}
			});
			Glide.with(context).load(videoImage).placeholder(R.color.default_img).centerCrop().into(ivPicture);
			// The duration is read in milliseconds and divided with integer division: 15500 shows
			// 15, and a missing duration shows 0.
			tvContentCount.setText("(" + (duration / 1000) + "秒)");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		int id = view.getId();
		// With the row open it sends -1, otherwise this row's position, and then redraws every
		// row.
		if (id == R.id.ivShow) {
			if(isShowContent){
				context.getAdapter().setShowContentPosition(-1);
			}else{
				context.getAdapter().setShowContentPosition(positon);
			}
			context.getAdapter().notifyDataSetChanged();
		}
	}
}
