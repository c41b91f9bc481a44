/*
 * Binds a flat list of search results into rows grouped by result type, each with a title that
 * highlights the search key, two description lines and a thumbnail. setObjs replaces the list and
 * key together, and getView decides each row's group header and "more" footer by comparing the
 * item's type with its neighbours' types. Tapping a footer opens a new GlobalSearchActivity
 * narrowed to that type, carrying the host's location, chosen city and key text.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.fragment.GlobalSearchFragment;
import com.zenvolio.app.module.outdoors.activity.GlobalSearchActivity;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchObj;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.List;

public class GlobalSearchAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private GlobalSearchFragment fragment;
	private Activity activity;

	private List<SearchObj> objs;

	private String key;

	public GlobalSearchAdapter(LayoutInflater layoutInflater,Activity activity) {
		this.layoutInflater = layoutInflater;
		this.activity = activity;
	}

	/**
	 * The activity is read from the fragment's activity field once, at construction, so a later
	 * change to that field is not seen here.
	 */
	public GlobalSearchAdapter(LayoutInflater layoutInflater,
			GlobalSearchFragment fragment) {
		this.layoutInflater = layoutInflater;
		this.fragment = fragment;
		this.activity = fragment.activity;
	}

	/**
	 * The key is stored with the list because getView highlights it in every title, so both must
	 * be set together.
	 */
	public void setObjs(List<SearchObj> objs,String key) {
		this.objs = objs;
		this.key = key;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (objs != null) {
			return objs.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return objs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


    private final int SLArticleCircleModuleTypeNewActivity = 9;
    private final int SLArticleCircleModuleTypeAppointment = 10;
    private final int SLArticleCircleModuleTypeTravelRecord = 11;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every visibility and text below is set on each call, not only for
		// new views.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.list_item_global_search, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.search_img);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView more_title = (TextView) convertView.findViewById(R.id.more_tv);
		TextView theme = (TextView) convertView
				.findViewById(R.id.search_theme);
		TextView desc = (TextView) convertView.findViewById(R.id.search_desc);
		TextView desc2 = (TextView) convertView.findViewById(R.id.search_more);
		View more_view = convertView.findViewById(R.id.more_view);
		View more_list = convertView.findViewById(R.id.more_list);
		final SearchObj obj = objs.get(position);
		
		// Section header is shown only on the first item of each type
		if (position == 0) {
			title.setVisibility(View.VISIBLE);
			title.setText(obj.getTypeName());
		} else {
			// Headers and footers depend only on neighbouring items, so items of one type must be
			// adjacent. With types [1,1,2], headers appear at rows 0 and 2 and a footer at row 1.
			SearchObj obj2 = objs.get(position - 1);
			if (obj.getType() == obj2.getType()) {
				title.setVisibility(View.GONE);
			} else {
				title.setText(obj.getTypeName());
				title.setVisibility(View.VISIBLE);
			}
		}
		// "More" footer is shown on the last item of each type
		if (position + 1 < getCount()) {
			SearchObj obj2 = objs.get(position + 1);
			if (obj.getType() == obj2.getType()) {
				more_view.setVisibility(View.GONE);
			} else {
				more_view.setVisibility(View.VISIBLE);
				more_title.setText(String.format("查看更多%s", obj.getTypeName()));
			}
		} else {
			// The final row takes its footer rule from the host. The footer shows only when the
			// host is a GlobalSearchActivity whose type is 0.
			if (activity instanceof GlobalSearchActivity && ((GlobalSearchActivity) activity).getType() == 0) {
				more_view.setVisibility(View.VISIBLE);
				more_title.setText(String.format("查看更多%s", obj.getTypeName()));
			} else {
				more_view.setVisibility(View.GONE);
			}
		}
		// The listener is replaced on every bind and captures this row's item, so the footer opens
		// the type of the group it closes. Hosts other than GlobalSearchActivity get no action.
		more_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity instanceof GlobalSearchActivity) {
					Intent intent = new Intent(activity,
							GlobalSearchActivity.class);
					intent.putExtra("type", obj.getType());
					intent.putExtra("lat", ((GlobalSearchActivity) activity).getLat());
					intent.putExtra("lng", ((GlobalSearchActivity) activity).getLng());
					String cityJson = MyGsonUtils.toJson(((GlobalSearchActivity) activity).getChooseCity());
					intent.putExtra("city_choose", cityJson);
					intent.putExtra("key_content", ((GlobalSearchActivity) activity).getKeyContent());
					activity.startActivity(intent);
				}

			}

		});
		String content = obj.getTitle();
		// Highlight the first occurrence of the search key in the title
		if (content != null && content.contains(key)) {
			// Example: title "abcd" with key "bc" gives index 1 and length 2, producing "a<font
			// color=#199FE4>bc</font>d". Later occurrences of the key stay plain.
			int temp = content.indexOf(key);
			int length = key.length();
			content = content.substring(0, temp)
					+ "<font color=#199FE4>"
					+ content.substring(temp, temp+length)
					+ "</font>"
					+ content.substring(temp+length,content.length());
			 theme.setText(Html.fromHtml(content));
		} else {
			theme.setText(content);
		}
		// Null or empty descriptions become an empty string, which clears text left over from a
		// recycled row.
		desc2.setText(TextUtils.isEmpty(obj.getDesc()) ? "" : obj.getDesc());
		desc.setText(TextUtils.isEmpty(obj.getDesc2()) ? "" : obj.getDesc2());
		// The URL is built for a 90dp square in device pixels. The placeholder colour shows while
		// the image loads.
		Glide.with(activity)
				.load(BaseUtils.transformImageUrl(obj.getImg(),
						DeviceUtils.dip2px(90), DeviceUtils.dip2px(90)))
				.placeholder(R.color.default_img).centerCrop().into(img);
		return convertView;
	}

}
