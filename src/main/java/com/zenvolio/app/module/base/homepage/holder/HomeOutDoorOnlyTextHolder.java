/*
 * Shows a section's title through the shared setTitle, then the title of the section's first item
 * as a single text block. The text size comes from the section's font size code. A tap dispatches
 * the first item's action.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

public class HomeOutDoorOnlyTextHolder extends OutDoorBaseHolder {


	public TextView contentTv;

	public HomeOutDoorOnlyTextHolder(View itemView) {
		super(itemView);
		contentTv = (TextView) itemView.findViewById(R.id.contentTv);
	}

	public void onBindViewHolder(HomeTypeContent homeTypeContent, final SuperActivity context) {
		setTitle(homeTypeContent,context);
		// With null or empty content, only the section title is set. The text and click listener
		// from any earlier bind stay in place.
		if(homeTypeContent.getContent()!=null &&homeTypeContent.getContent().size() > 0){
			final HomeItemContent outDoorHomeContent = homeTypeContent.getContent().get(0);
			contentTv.setText(outDoorHomeContent.getTitle());
			// Codes 1, 2 and 3 select one of three dimension resources. Any other code leaves the
			// text size the view already has.
			if(homeTypeContent.getFontSize() == 1){ //小号
				contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.new_text_size_smallest));
			}else if(homeTypeContent.getFontSize() == 2){ //中号
				contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.new_text_size_micro_plus));

			}else if(homeTypeContent.getFontSize() == 3){//大号
				contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.new_text_size_medium));
			}
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProtocolHandleManager.handleEvent(context, outDoorHomeContent.getAction());
				}
			});
		}

	}

}
