/*
 * Binds a plain text item in a live list: the shared header is filled first, then the parsed
 * content's text is shown in tvText, or the view is hidden and cleared when the text is null or
 * empty.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.LinkMovementListener;

public class LiveItemTextHolder extends LiveItemHeaderHolder {

	private Context context;
	private TextView tvText;

	public LiveItemTextHolder(SuperActivity context, View view) {
		super(context, view);
		this.context = context;
		tvText = (TextView) view.findViewById(R.id.tvText);
	}

	public void show(LiveItem liveItem) {
		if (liveItem == null) {
			return;
		}
		showHeader(liveItem);
		LiveItemContent liveItemContent = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);

		if (!TextUtils.isEmpty(liveItemContent.getText())) {
			tvText.setText(liveItemContent.getText());
			// A new LinkMovementListener is attached on each bind, replacing the previous one on a
			// recycled view.
			tvText.setOnTouchListener(new LinkMovementListener());
			tvText.setVisibility(View.VISIBLE);
		} else {
			tvText.setVisibility(View.GONE);
			tvText.setText("");
		}
	}

}
