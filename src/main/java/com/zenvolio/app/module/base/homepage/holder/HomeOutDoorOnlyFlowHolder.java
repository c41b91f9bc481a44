/*
 * Binds one home-page item into a thumbnail row with a title, a description or start-time line,
 * and an optional cost. The thumbnail is decoded at 127×85dp. When the caller asks for rounded
 * corners, it uses the given corner transformation. Otherwise it is center-cropped. A tap on the
 * row dispatches the item's action.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

public class HomeOutDoorOnlyFlowHolder extends OutDoorBaseHolder {


	public ImageView thumbIv;
	public TextView descTv;
	public TextView titleTv;
	public TextView costTv;

	public HomeOutDoorOnlyFlowHolder(View itemView) {
		super(itemView);
		thumbIv = (ImageView) itemView.findViewById(R.id.thumbIv);
		descTv = (TextView) itemView.findViewById(R.id.descTv);
		titleTv = (TextView) itemView.findViewById(R.id.titleTv);
		costTv=(TextView) itemView.findViewById(R.id.costTv);
	}

	public void onBindViewHolder(final HomeItemContent ofd, final SuperActivity context, boolean setRadius, RoundedCornersTransformation transformation) {
		titleTv.setText(ofd.getTitle());
		// The cost view is hidden first on every bind, so a recycled row from a priced item does
		// not keep its cost. It becomes visible again only for a non-empty cost.
		costTv.setVisibility(View.GONE);
		// A non-empty formatted start time takes priority: the line shows a fixed prefix followed
		// by that time. Only when the time is empty does the plain description appear.
		if(!TextUtils.isEmpty(ofd.getFormatStartTime())){
			descTv.setText("活动时间："+ofd.getFormatStartTime());
		}else{
			descTv.setText(ofd.getDesc());
		}
		if(!TextUtils.isEmpty(ofd.getCostv2())){
			costTv.setVisibility(View.VISIBLE);
			costTv.setText(ofd.getCostv2());
		}
		if(setRadius){
			Glide.with((Activity) context).load(ofd.getImage()).placeholder(R.drawable.placeholder_rounded_corners_16px)
					.override(DeviceUtils.dip2px(127.0F), DeviceUtils.dip2px(85.0F))
					.bitmapTransform(transformation)
					.into(thumbIv);
		}else{

			Glide.with((Activity) context).load(ofd.getImage()).placeholder(R.color.default_img)
					.override(DeviceUtils.dip2px(127.0F), DeviceUtils.dip2px(85.0F))
					.centerCrop()
					.into(thumbIv);
		}
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProtocolHandleManager.handleEvent(context, ofd.getAction());
			}
		});


	}

}
