/*
 * Shows the "text" field of a trip content item's JSON as read-only text.
 */
package com.zenvolio.app.module.trip.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.TripSiteContent;

import org.json.JSONException;
import org.json.JSONObject;

public class TripTextPreviewHolder extends RecyclerView.ViewHolder {
	private TextView tvText;

	public TripTextPreviewHolder(View itemView) {
		super(itemView);

		tvText = (TextView) itemView.findViewById(R.id.tvText);
	}

	public void showView(TripSiteContent tripSiteContent) {
		// Starting from "" means bad JSON clears the view instead of leaving a recycled row's text
		// in place.
		String text = "";
		try {
			JSONObject jsonObject = new JSONObject(tripSiteContent.getContent());
			text = jsonObject.optString("text");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		tvText.setText(text);
	}
}
