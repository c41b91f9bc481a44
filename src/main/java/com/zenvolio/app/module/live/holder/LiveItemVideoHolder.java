/*
 * Binds a video item in a live list: the header and optional caption are filled from the parsed
 * content, and the cover image is sized and loaded with Glide using rounded corners. Click and
 * long-press listeners are set once in the constructor and read the content field, so they act on
 * the item bound by the latest show; a tap starts playback through BaseUtils.toPlayVideo only when
 * a video URL is present, and a long press opens the inherited menu.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.module.live.adapter.LiveItemListAdapter;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LinkMovementListener;

public class LiveItemVideoHolder extends LiveItemHeaderHolder {

	private Context context;
	private LiveItem liveItem;
	private TextView tvText;
	/**
	 * Built once per holder with a 3 dp corner radius and reused for every image load.
	 */
	private RoundedCornersTransformation transformation;
	/**
	 * Set by show and read by the click listener at tap time.
	 */
	private LiveItemContent content;
	private ImageView ivPicture;
	
	public LiveItemVideoHolder(final SuperActivity context, View view) {
		super(context, view);
		this.context = context;
		tvText = (TextView) view.findViewById(R.id.tvText);
		transformation = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DeviceUtils.dip2px(3));
		ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
		ivPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(content.getVideo())) {
					BaseUtils.toPlayVideo(context,content.getVideo(),content.getImage(),content.getDuration(), false);
				}
			}
		});

		ivPicture.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showMenu();
				return true;
			}
		});
	}

	public void show(LiveItem liveItem) {
		if (liveItem == null) {
			return;
		}
		this.liveItem = liveItem;

		showHeader(liveItem);
		content = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);
		if (!TextUtils.isEmpty(content.getText())) {
			tvText.setText(content.getText());
			tvText.setOnTouchListener(new LinkMovementListener());
			tvText.setVisibility(View.VISIBLE);
		} else {
			tvText.setVisibility(View.GONE);
			tvText.setText("");
		}
		// When no size is derived from the image URL, a square half the screen wide is used: a
		// 1080 px screen gives 540 × 540.
		int[] widthAndHeight = LiveItemListAdapter.getProperWidthAndHeight(content.getImage());
		if(widthAndHeight==null){
			widthAndHeight = new int[2];
			widthAndHeight[0] = DeviceUtils.getScreenWidth() / 2;
			widthAndHeight[1] = widthAndHeight[0];
		}
		ViewGroup.LayoutParams layoutParams = ivPicture.getLayoutParams();
		layoutParams.width = widthAndHeight[0];
		layoutParams.height = widthAndHeight[1];
		ivPicture.setLayoutParams(layoutParams);
		// override() decodes the image at the same size just set on the view, and the colour
		// placeholder fills the view until loading ends.
		Glide.with(context).load(content.getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).
				transform(transformation).override(widthAndHeight[0],widthAndHeight[1]).placeholder(R.color.default_img).into(ivPicture);
	}
}
