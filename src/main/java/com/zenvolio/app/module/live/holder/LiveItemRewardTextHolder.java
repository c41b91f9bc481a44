/*
 * Shows the text of a reward item with no header row: the JSON content is parsed, its text is
 * shown if present, otherwise its msg, and the view is hidden when both are empty.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.SuperActivity;

public class LiveItemRewardTextHolder extends RecyclerView.ViewHolder {
	private Context context;
	private LiveItem liveItem;
	private TextView tvText;

	public LiveItemRewardTextHolder(SuperActivity context, View view) {
		super(view);
		this.context = context;
		tvText = (TextView) view.findViewById(R.id.tvRewardText);
	}

	public void show(LiveItem liveItem) {
		if (liveItem == null) {
			return;
		}
		this.liveItem = liveItem;

		LiveItemContent liveItemContent = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);

		if (!TextUtils.isEmpty(liveItemContent.getText())) {
			tvText.setText(liveItemContent.getText());
			tvText.setVisibility(View.VISIBLE);
		} else {
			// Falls back to msg only when text is null or empty, since TextUtils.isEmpty treats
			// both the same.
			if(!TextUtils.isEmpty(liveItemContent.getMsg())){
				tvText.setText(liveItemContent.getMsg());
				tvText.setVisibility(View.VISIBLE);
			}else{
				// Clearing the text as well as hiding it leaves no earlier content in a recycled
				// view.
				tvText.setVisibility(View.GONE);
				tvText.setText("");
			}
		}
	}
}
