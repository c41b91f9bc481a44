/*
 * Binds ActivityInfo items into event cards, each with a title, a route summary, a price, share
 * text, a rounded poster and up to four coloured tags. setItems swaps the list and refreshes the
 * view. getView reuses rows through a Holder kept in the view's tag and sets each field on every
 * call. All rows share one corner transformation, which is built in the constructor.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;
import java.util.Random;

public class HomeActivityAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private SuperTabListFragment eventListFragment;

	private List<ActivityInfo> items;

	private AppBarActivity appBarActivity;


	/**
	 * The 6dp corner radius is converted to pixels, and the transformation draws on Glide's bitmap
	 * pool.
	 */
	public HomeActivityAdapter(AppBarActivity appBarActivity, SuperTabListFragment eventListFragment) {
		this.eventListFragment = eventListFragment;
		this.inflater = LayoutInflater.from(appBarActivity);
		this.appBarActivity = appBarActivity;
		random = new Random();
        transformation = new RoundedCornersTransformation(Glide.get(appBarActivity).getBitmapPool(), DeviceUtils.dip2px(6));
    }

    private RoundedCornersTransformation transformation;
	private final Random random;

	public void setItems(List<ActivityInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public List<ActivityInfo> getItems() {
		return items;
	}


	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row creates a Holder, which tags itself onto the root. A recycled row reads the
		// Holder back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_event_info,
					parent, false);
			holder = new Holder(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ActivityInfo eventInfo = items.get(position);
		holder.eventTheme.setText(eventInfo.getTitle());
        holder.commissionTv.setVisibility(View.GONE);
		// With end "A", start "B" and duration 3, the text reads "A/B/3" plus the fixed suffix.
		// Without a start, the "B/" part is dropped. Without an end, only the duration shows, even
		// if a start exists.
		if (!TextUtils.isEmpty(eventInfo.getEndAddr())) {
			if (!TextUtils.isEmpty(eventInfo.getBegAddr())) {
				holder.eventContent.setText(eventInfo.getEndAddr() + "/" + eventInfo.getBegAddr() + "/" + eventInfo.getTripDur()
						+ "天行程");
			} else {
				holder.eventContent.setText(eventInfo.getEndAddr() + "/" + eventInfo.getTripDur() + "天行程");
			}
		} else {
			holder.eventContent.setText(eventInfo.getTripDur() + "天行程");
		}
		holder.eventPrice.getPaint().setFakeBoldText(true);
		// The getCostV2 text wins when present. Otherwise a positive cost from
		// BaseUtils.opinionNullMold shows as a yen amount truncated to an int, so 99.9 shows
		// "¥99". Zero or less shows a fixed label.
		if (!TextUtils.isEmpty(eventInfo.getCostV2())) {
			holder.eventPrice.setText(eventInfo.getCostV2());
		} else {
			if (BaseUtils.opinionNullMold(eventInfo.getCost()).doubleValue() > 0.0) {
				holder.eventPrice.setText("¥" + (int) eventInfo.getCost());
			} else {
				holder.eventPrice.setText("免费");
			}
		}
		holder.eventStartTime.setText(eventInfo.getShareDesc());

		// Loading through the fragment ties the request to the fragment's lifecycle. The poster is
		// requested at full screen width and 0.6 of that width in height, for example 1080 by 648
		// pixels.
		Glide.with(eventListFragment)
				.load(BaseUtils.transformImageUrl(eventInfo.getPoster(),
						BaseUtils.getScreenInfo(appBarActivity).widthPixels,
						BaseUtils.getScreenInfo(appBarActivity).widthPixels * 0.6f))
				.placeholder(R.color.default_img).bitmapTransform(transformation).into(holder.bgLayout);

        // Clearing first removes tags that were added when this row showed another item.
        holder.tagListView.clearTag();
        holder.tagListView.setDeleteMode(true);
        if (!TextUtils.isEmpty(eventInfo.getTags())) {
            String[] tags = eventInfo.getTags().split(",");
            // A tags string made only of commas splits into an empty array, so it reaches the
            // hidden branch.
            if (tags.length > 0) {
                holder.llTag.setVisibility(View.VISIBLE);
                int[] randomColor = TagsUtils.getRandomColor(tags.length);
                // At most four tags are shown
                for (int i = 0; i < Math.min(4, tags.length); i++) {
                    // A blank entry is skipped but still uses one of the four slots, so "a,
                    // ,b,c,d" shows a, b and c. Text after the first '#' is dropped, so "hike#2"
                    // shows "hike".
                    if (!TextUtils.isEmpty(tags[i]) && !TextUtils.isEmpty(tags[i].trim())) {
                        holder.tagListView.addTag(TagsUtils.createTag(tags[i].split("#")[0], randomColor[i], appBarActivity));
                    }
                }
            } else {
                holder.llTag.setVisibility(View.GONE);
            }
        } else {
            holder.llTag.setVisibility(View.GONE);
        }
		return convertView;
	}

	/**
	 * Holds the card's child views so recycled rows skip the findViewById lookups.
	 */
	public class Holder {
		public final TextView eventTheme;
		public final TextView eventPrice;
		public final TextView eventStartTime;
		public final ImageView bgLayout;
        public final TextView commissionTv;
		public final TextView eventContent;

        public final LinearLayout llTag;
        public final TagListView tagListView;
        public final View root;

		public Holder(View root) {
			eventTheme = (TextView) root.findViewById(R.id.event_theme);
			eventPrice = (TextView) root.findViewById(R.id.event_price);
			eventStartTime = (TextView) root
					.findViewById(R.id.event_starttime);
			bgLayout = (ImageView) root.findViewById(R.id.bg_layout);
            commissionTv = (TextView)root.findViewById(R.id.commissionTv);
            eventContent = (TextView) root.findViewById(R.id.event_content);
            llTag = (LinearLayout) root.findViewById(R.id.ll_tag);
            tagListView = (TagListView) root.findViewById(R.id.tagview);
			root.setTag(this);
            this.root = root;
		}
	}

}
