/*
 * Binds a map row in the trip detail list so that tapping it calls showFull on the
 * TripDetailActivity passed to showView.
 */
package com.zenvolio.app.module.trip.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.LocalTripContent;

import java.util.List;

public class TripMapHolder extends RecyclerView.ViewHolder {

	public TripMapHolder(View itemView) {
		super(itemView);
	}

	public void showView(final TripDetailActivity context,
			List<LocalTripContent> localTripContentList) {

		// Set on each bind, so the listener always holds the activity from the latest call.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				context.showFull();
			}
		});
	}
}
