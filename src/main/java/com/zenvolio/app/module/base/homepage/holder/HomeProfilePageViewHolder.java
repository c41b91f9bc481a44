/*
 * Shows a single banner image taken from the first item of a section. A tap on the banner
 * dispatches that item's action. Both the click and the image load check for a non-empty list.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.util.List;

public class HomeProfilePageViewHolder extends OutDoorBaseHolder {


	public final ImageView bannarImg;

	public HomeProfilePageViewHolder(View itemView) {
		super(itemView);
		bannarImg = (ImageView) itemView.findViewById(R.id.bannar_img);
	}

	public void onBindViewHolder(HomeTypeContent homeTypeContent, final SuperActivity context) {
		setTitle(homeTypeContent,context);
		final List<HomeItemContent> contents = homeTypeContent.getContent();
		// The list is captured at bind time. A tap on a section with no content does nothing.
		bannarImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (contents != null&&contents.size()>0) {
					ProtocolHandleManager.handleEvent(context, contents.get(0).getAction());
				}
			}
		});
		// With no content, no load is issued, so a recycled holder keeps its previous image.
		if(contents != null&&contents.size()>0){
			Glide.with((Activity) context).load(contents.get(0).getImage()).placeholder(R.color.default_img).
					centerCrop().into(bannarImg);
		}

	}

}
