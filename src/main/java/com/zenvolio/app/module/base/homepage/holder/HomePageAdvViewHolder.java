/*
 * Sets the section title, then configures a HomeAdvPager with the section's items and display
 * settings. The pager gets the section object before init and then the item list, so that order is
 * kept here. It starts rolling automatically only when the section's flow style is 1.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;

public class HomePageAdvViewHolder extends OutDoorBaseHolder {


	public HomeAdvPager itemContent;

	public HomePageAdvViewHolder(View itemView) {
		super(itemView);
		rootView = itemView;
		itemContent = (HomeAdvPager) itemView.findViewById(R.id.item_content);
	}

	public void onBindViewHolder(HomeTypeContent homeTypeContent, int advHeight, SuperActivity context, RoundedCornersTransformation transformation) {
		setTitle(homeTypeContent,context);
		itemContent.setHomeTypeContent(homeTypeContent);
		itemContent.init();
		itemContent.setAdvs(homeTypeContent.getContent(),homeTypeContent.getPercent(),homeTypeContent.isSetRadius(), homeTypeContent.isFullScreen(),transformation);
		if(homeTypeContent.getFlowStyle() == 1){
			itemContent.startRoll();
		}
	}

}
