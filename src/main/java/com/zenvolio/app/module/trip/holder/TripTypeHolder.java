/*
 * Base holder for collapsible editor rows. It finds the type label, the content count and the
 * toggle icon that subclasses fill in, and it listens for taps on the toggle. Subclasses override
 * onClick and call super, and the adapter sets isShowContent through setShowContent before each
 * bind.
 */
package com.zenvolio.app.module.trip.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;

public class TripTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
	protected TextView tvType;
	protected TextView tvContentCount;
	protected ImageView ivShow;

	/**
	 * Written by setShowContent and read by subclass showView and onClick to choose the icon, body
	 * visibility and toggle action.
	 */
	protected boolean isShowContent;

	public void setShowContent(boolean isShowContent) {
		this.isShowContent = isShowContent;
	}

	public TripTypeHolder(View itemView) {
		super(itemView);
		tvType = (TextView) itemView.findViewById(R.id.tvType);
		tvContentCount = (TextView) itemView.findViewById(R.id.tvContentCount);
		ivShow = (ImageView) itemView.findViewById(R.id.ivShow);
		ivShow.setOnClickListener(this);

		// At construction isShowContent still holds its default false, so the folded icon is set
		// here; subclass showView sets the icon again on each bind.
		if (!isShowContent) {
			ivShow.setImageResource(R.drawable.editor_icon_unfold_normal);
		} else {
			ivShow.setImageResource(R.drawable.editor_icon_unfold_pressed);
		}
	}

	@Override
	public void onClick(View view) {
	}
}
