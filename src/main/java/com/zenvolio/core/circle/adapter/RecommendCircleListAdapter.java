/*
 * Lists recommended clubs, binding each Club to a row of the same list_item_clubs_nearby layout
 * used for nearby clubs. Rows are recycled through a Holder kept in the view tag. Each bind sets
 * the name, member count, location and announcement, then loads the circular avatar with Glide.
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
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class  RecommendCircleListAdapter extends ArrayAdapter<Club> {
	private Activity context;

	public RecommendCircleListAdapter(Context context, int layoutId,
			List<Club> clubs) {
		super(context, layoutId, clubs);
		// The cast requires an Activity, which supplies the inflater, the dimension resources and
		// Glide's lifecycle owner.
		this.context = (Activity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Club club = getItem(position);
		Holder holder;
		// Views are looked up only when a row is first inflated; recycled rows reuse the Holder
		// stored as their tag.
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
		holder.nameTv.setText(club.getClubName());
		holder.memberNumberTv.setText(club.getMemberNum() + "人");
		holder.addressTv.setText(club.getLoc());
		// The subject view is hidden when there is no announcement, so a recycled row does not
		// show the previous club's text.
		if(!TextUtils.isEmpty(club.getAnnouncement())){
			holder.subjectTv.setText(club.getAnnouncement());
			holder.subjectTv.setVisibility(View.VISIBLE);
		}else{
			holder.subjectTv.setVisibility(View.GONE);
		}

		Glide.with(context)
				.load(BaseUtils.transformImageUrl(club.getImgPath(),
						context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
						context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
				.placeholder(R.drawable.placeholder_club_icon)
				.bitmapTransform(new CircleCropTransformation(context))
				.into(holder.avatarIv);


		return convertView;
	}

	/**
	 * Keeps one row's child views so getView avoids findViewById on recycled rows.
	 */
	static class Holder {
		public ImageView avatarIv;
		public TextView nameTv;
		public TextView memberNumberTv;
		public TextView addressTv;
		public TextView subjectTv;
		public TextView distanceTv;
	}


}
