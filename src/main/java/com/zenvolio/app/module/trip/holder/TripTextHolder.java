/*
 * Editor row for a text item in the location trip editor. It extends the shared type row with a
 * collapsible body, the parsed text, a character count and an edit button. Its expand state comes
 * from the adapter through isShowContent before showView runs. Tapping the toggle icon asks the
 * activity's adapter to change its open position and redraw every row.
 */
package com.zenvolio.app.module.trip.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;

import org.json.JSONException;
import org.json.JSONObject;

public class TripTextHolder extends TripTypeHolder {

	private View llContentText;
	private TextView tvText;
	private LocationTripEditActivity activity;
	private int position;
	private ImageView ivEdit;

	public TripTextHolder(View itemView) {
		super(itemView);

		tvType.setText("文字类型");
		llContentText = itemView.findViewById(R.id.llContentText);
		tvText = (TextView) itemView.findViewById(R.id.tvText);
		ivEdit = (ImageView) itemView.findViewById(R.id.ivEdit);
	}

	/**
	 * Stores the activity and position for onClick, so showView must run before the toggle is
	 * tapped.
	 */
	public void showView(final LocationTripEditActivity activity,
			final TripSiteContent item, final int position) {
		this.activity = activity;
		this.position = position;

		if(isShowContent){
			ivShow.setImageResource(R.drawable.editor_icon_unfold_pressed);
			llContentText.setVisibility(View.VISIBLE);
		}else{
			ivShow.setImageResource(R.drawable.editor_icon_unfold_normal);
			llContentText.setVisibility(View.GONE);
		}

		// If the content is not valid JSON, the text, count and edit listener keep whatever a
		// recycled row last showed.
		try {
			JSONObject jsonObject = new JSONObject(item.getContent());
			final String text = jsonObject.optString("text");
			tvText.setText(text);
			// The count is taken from the text as set on the view: the number of chars in the
			// "text" field, or 0 when the field is missing.
			tvContentCount.setText("(" + tvText.getText().length() + "个字符)");

			ivEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					activity.editText(item.getId(), text);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		int id = view.getId();
		// Passes -1 when this row is already open, and otherwise its own position, then redraws
		// every row so each holder gets its new state.
		if (id == R.id.ivShow) {
			if(isShowContent){
				activity.getAdapter().setShowContentPosition(-1);
			}else{
				activity.getAdapter().setShowContentPosition(position);
			}
			activity.getAdapter().notifyDataSetChanged();
		}
	}
}
