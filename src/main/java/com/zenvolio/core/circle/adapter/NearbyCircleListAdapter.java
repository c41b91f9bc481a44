/*
 * Shows nearby clubs in a ListView, one list_item_clubs_nearby row per LocationClub, where each
 * entry wraps a Club together with a distance and a city. getView reuses recycled rows through the
 * Holder kept in the view tag. It then fills in the name, member count, announcement, a rounded
 * distance label and the city, and loads the circular club avatar with Glide.
 */
package com.zenvolio.core.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.LocationClub;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class NearbyCircleListAdapter extends ArrayAdapter<LocationClub> {
	private Activity context;

	public NearbyCircleListAdapter(Context context, int layoutId,
			List<LocationClub> clubs) {
		super(context, layoutId, clubs);
		// The cast requires the passed context to be an Activity, which supplies the layout
		// inflater, the dimension resources and Glide's lifecycle owner.
		this.context = (Activity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocationClub club = getItem(position);
		Holder holder;
		// Child views are looked up only for a newly inflated row; the holder is then stored as
		// the tag that the else branch reads back.
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.list_item_clubs_nearby, null);
			holder = new Holder();
			holder.avatarIv = (ImageView) convertView
					.findViewById(R.id.ivAvatar);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tvName);
			holder.memberNumberTv = (TextView) convertView
					.findViewById(R.id.tvMembers);
			holder.addressTv = (TextView) convertView
					.findViewById(R.id.tvAddress);
			holder.subjectTv = (TextView) convertView
					.findViewById(R.id.tvSubject);
			holder.distanceTv = (TextView) convertView.findViewById(R.id.tvDistance);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Club c = club.getClub();
		holder.nameTv.setText(c.getClubName());
		holder.memberNumberTv.setText(c.getMemberNum() + "人");
		holder.addressTv.setText(c.getLoc());
		// Under 100 the label is "<100m". From 100 to 999 the value is cut to whole hundreds, so
		// 350 becomes 3 and then 300, shown as "<300m". From 1000 up, BaseUtils.getDistance
		// formats the value with a km suffix.
		if (club.getDistance()<1000) {
			if(club.getDistance()<100) {
				holder.distanceTv.setText("<100m");
			}else{
				holder.distanceTv.setText("<" + ((int) (club.getDistance() / 100))*100 + "m");
			}
		} else {
			holder.distanceTv.setText("<" + BaseUtils.getDistance(club.getDistance()) + "km");
		}
		// Rows are recycled, so the announcement view is hidden when the text is empty instead of
		// keeping the previous club's text.
		if(!TextUtils.isEmpty(c.getAnnouncement())){
			holder.subjectTv.setText(c.getAnnouncement());
			holder.subjectTv.setVisibility(View.VISIBLE);
		}else{
			holder.subjectTv.setVisibility(View.GONE);
		}
		// This overwrites the location set earlier, so the address field ends up showing the city
		// from the LocationClub wrapper.
		holder.addressTv.setText(club.getCity());

		Glide.with(context)
				.load(BaseUtils.transformImageUrl(c.getImgPath(),
						context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
						context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
				.placeholder(R.drawable.placeholder_club_icon)
				.bitmapTransform(new CircleCropTransformation(context))
				.into(holder.avatarIv);
		return convertView;
	}

	static class Holder {
		public ImageView avatarIv;
		public TextView nameTv;
		public TextView memberNumberTv;
		public TextView addressTv;
		public TextView subjectTv;
		public TextView distanceTv;
	}



}
