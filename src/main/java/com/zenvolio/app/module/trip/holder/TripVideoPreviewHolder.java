/*
 * Read-only video row in the trip preview: it shows the video's thumbnail and plays the video when
 * the row is tapped, taking both from the item's JSON content.
 */
package com.zenvolio.app.module.trip.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.util.common.BaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TripVideoPreviewHolder extends RecyclerView.ViewHolder {
	private ImageView ivPicture;
	private View itemView;

	public TripVideoPreviewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;

		ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
	}

	/**
	 * The Activity passed in is both the Glide context and the context used to start playback, so
	 * it must be live when the row is tapped.
	 */
	public void showView(final Activity context, TripSiteContent tripSiteContent) {
		try {
			JSONObject jsonObject = new JSONObject(tripSiteContent.getContent());
			final String videoImage = jsonObject.optString("videoImage");
			// A missing duration reads as 0 and is passed to playback as is.
			final int duration = jsonObject.optInt("duration");
			final String videoUrl = jsonObject.optString("videoUrl");
			// The whole row is the tap target here, not just the thumbnail as in the editor row,
			// and a missing URL reads as "" so the guard below ignores the tap.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(videoUrl)) {
						BaseUtils.toPlayVideo(context, videoUrl, videoImage, duration,
								false);
					}
				}
			});

			// If the JSON fails to parse, this load is skipped and a recycled row keeps its
			// previous thumbnail and click listener.
			Glide.with(context).load(videoImage).placeholder(R.color.default_img).centerCrop().into(ivPicture);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
