/*
 * Lists the followers of a role as RolesFollower items, each row showing an avatar, nickname,
 * signature and label. When the host activity is not showing someone else's list, each row also
 * gets a relation icon that follows back or unfollows. A tap sends a friendship create or destroy
 * request through the activity. On a success response the item's bilateral flag is flipped in
 * place, the list redraws and a local broadcast marks the me page data as changed. The list is
 * held by reference, so the adapter shows exactly what setList and these in-place flag changes
 * leave in it.
 */
package com.zenvolio.core.contacts.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.contacts.activity.FansListActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.RolesFollower;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;

public class FansListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<RolesFollower> rolesFollowerArrayList;
	private FansListActivity fansActivity;

	public FansListAdapter(FansListActivity fansActivity,
			ArrayList<RolesFollower> rolesFollowerArrayList) {
		this.fansActivity = fansActivity;
		// The inflater comes from the activity, so rows inflate with the activity's theme.
		this.inflater = LayoutInflater.from(fansActivity);
		this.rolesFollowerArrayList = rolesFollowerArrayList;
	}

	/**
	 * getCount calls size without a null check, so the list passed in must not be null.
	 */
	public void setList(ArrayList<RolesFollower> rolesFollowerArrayList) {
		this.rolesFollowerArrayList = rolesFollowerArrayList;
		notifyDataSetChanged();
	}

	/**
	 * Builds the holder once per view and stores it as the view's tag; later binds reuse it.
	 */
	private ViewHolder getHolder(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder == null) {
			holder = new ViewHolder(v);
			v.setTag(holder);
		}
		return holder;
	}

	@Override
	public int getCount() {
		return rolesFollowerArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return rolesFollowerArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_item_fans, null);
		ViewHolder holder = getHolder(convertView);
		final RolesFollower rolesFollower = rolesFollowerArrayList
				.get(position);
		holder.textTv.setText(rolesFollower.getRole().getNickname());
		holder.text2Tv.setText(rolesFollower.getRole().getSignature());

		if(TextUtils.isEmpty(rolesFollower.getRole().getLabel())){
			holder.text3Tv.setVisibility(View.GONE);
		}else{
			holder.text3Tv.setVisibility(View.VISIBLE);
			holder.text3Tv.setText(rolesFollower.getRole().getLabel());
		}
		// On someone else's fan list the relation icon is hidden and gets no new click handler.
		if (!fansActivity.isOtherPeople()) {
			holder.relationIv.setVisibility(View.VISIBLE);
			// ic_follow_each marks a mutual follow; ic_add offers to follow back.
			holder.relationIv
					.setImageResource(rolesFollower.isBilateralFollow() ? R.drawable.ic_follow_each
							: R.drawable.ic_add);
			// Set again on each bind so the handler acts on the item now bound to this view, not
			// the one the recycled view held before.
			holder.relationIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rolesFollower.isBilateralFollow()) {
						notFollow(rolesFollower);
					} else {
						setFollow(rolesFollower);
					}
				}
			});
		} else {
			holder.relationIv.setVisibility(View.GONE);
		}

		// A role with uid 1000 gets a transparent corner badge; for the rest, sex 1 gives the man
		// badge and any other value the woman badge.
		if (rolesFollower.getRole().getUid() == 1000) {
			holder.imageIv.setDrawableRightBottomResource(R.color.transparent);
		} else {
			holder.imageIv.setDrawableRightBottomResource(rolesFollower
					.getRole().getSex() == 1 ? R.drawable.user_man
					: R.drawable.user_woman);
		}
		// The avatar is sized to avatar_size_normal and circle-cropped, with the 144 placeholder
		// shown while it loads.
		Glide.with(fansActivity)
				.load(BaseUtils.transformImageUrl(rolesFollower.getRole()
								.getImgPath(),
						fansActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal), fansActivity
								.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
				.placeholder(R.drawable.placeholder_avatar144)
				.bitmapTransform(new CircleCropTransformation(fansActivity)).into(holder.imageIv);

		return convertView;
	}

	/**
	 * Caches the row's child views, found once in the constructor.
	 */
	static class ViewHolder {
		private CircleImageView imageIv;
		private EmojiconTextView textTv;
		private TextView text2Tv;
		private TextView text3Tv;
		private ImageView relationIv;

		public ViewHolder(View convertView) {
			this.textTv = (EmojiconTextView) convertView
					.findViewById(R.id.textView);
			this.imageIv = (CircleImageView) convertView
					.findViewById(R.id.imageView);
			this.text3Tv = (TextView) convertView.findViewById(R.id.textView3);
			this.relationIv = (ImageView) convertView
					.findViewById(R.id.relationImg);
			this.text2Tv = (TextView) convertView.findViewById(R.id.textView2);
		}
	}

	/**
	 * Sends the followed role's id as "rid" to the friendship-create endpoint and parses a
	 * FriendshipsCreateResponse.
	 */
	private void setFollow(final RolesFollower rolesFollower) {
		ApiParam apiParam = new ApiParam();
		apiParam.setUrl(Url.FRIENDSHIPS_CREATE_URL);
		apiParam.setResponseClazz(FriendshipsCreateResponse.class);
		apiParam.putParam("rid", rolesFollower.getRole().getId());
		fansActivity.executeRequest(new ApiRequest<FriendshipsCreateResponse>(
				apiParam, new MyResponseListener<FriendshipsCreateResponse>(
				fansActivity) {

			@Override
			public void onResponse(FriendshipsCreateResponse apiResponse) {
				super.onResponse(apiResponse);
				// The item is marked mutual only after the server reports success; on a failed or
				// error response the row keeps its icon.
				if (apiResponse.isSuccess()) {
					rolesFollower.setBilateralFollow(true);
					FansListAdapter.this.notifyDataSetChanged();
					LocalBroadcastUtils.notifyMePageDataChanged();
				}
			}
		}, new MyResponseErrorListener(fansActivity) {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
			}
		}));
	}

	/**
	 * Mirror of setFollow against the destroy endpoint, parsed as a plain ApiResponse; success
	 * clears the mutual flag and redraws the row.
	 */
	private void notFollow(final RolesFollower rolesFollower) {
		ApiParam apiParam = new ApiParam();
		apiParam.setResponseClazz(ApiResponse.class);
		apiParam.setUrl(Url.FRIENDSHIPS_DESTROY_URL);
		apiParam.putParam("rid", rolesFollower.getRole().getId());
		fansActivity.executeRequest(new ApiRequest<ApiResponse>(apiParam,
				new MyResponseListener<ApiResponse>(fansActivity) {

					@Override
					public void onResponse(ApiResponse apiResponse) {
						super.onResponse(apiResponse);
						if (apiResponse.isSuccess()) {
							rolesFollower.setBilateralFollow(false);
							FansListAdapter.this.notifyDataSetChanged();
							LocalBroadcastUtils.notifyMePageDataChanged();
						}
					}
				}, new MyResponseErrorListener(fansActivity) {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						super.onErrorResponse(volleyError);
					}
				}));
	}
}
