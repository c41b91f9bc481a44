/*
 * Binds one outdoor flow entry into a row. The row shows its title, description and a thumbnail
 * decoded at 127×85dp with a center crop. A tap on the whole row hands the entry's action to
 * ProtocolHandleManager, which decides where to navigate. The holder keeps no state between binds.
 * Each call rewrites all three views and replaces the row listener, so a recycled row shows only
 * the newest entry.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.outdoors.bean.OutDoorFlowDetails;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

public class HomeOutDoorFlowHolder extends OutDoorBaseHolder {


	public ImageView thumbIv;
	public TextView descTv;
	public TextView titleTv;

	public HomeOutDoorFlowHolder(View itemView) {
		super(itemView);
		thumbIv = (ImageView) itemView.findViewById(R.id.thumbIv);
		descTv = (TextView) itemView.findViewById(R.id.descTv);
		titleTv = (TextView) itemView.findViewById(R.id.titleTv);
	}

	public void onBindViewHolder(HomeAdapter adapter, final OutDoorFlowDetails outDoorFlowDetails, final SuperActivity context, DisplayMetrics dm) {
		titleTv.setText(outDoorFlowDetails.getTitle());
		descTv.setText(outDoorFlowDetails.getDesc());
		Glide.with((Activity) context).load(outDoorFlowDetails.getImage()).placeholder(R.color.default_img)
				.override(DeviceUtils.dip2px(127.0F),DeviceUtils.dip2px(85.0F))
				.centerCrop()
				.into(thumbIv);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProtocolHandleManager.handleEvent(context, outDoorFlowDetails.getAction());
			}
		});


	}

}
