/*
 * Lists the roles a user follows as LocalRolesFollow wrappers around a RolesFollow, each row
 * showing an avatar, nickname, signature, label and a relation icon. The wrapper's followed flag
 * decides both the icon and what a tap does: followed rows unfollow and the rest follow. Requests
 * go through the host activity. On success the flag is flipped, the list redraws, the activity is
 * told through changeFollowState and a local broadcast marks the me page data as changed. setList
 * only swaps the list reference; the rows change on the next notifyDataSetChanged.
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
import com.zenvolio.core.contacts.activity.FollowerListActivity;
import com.zenvolio.core.contacts.bean.LocalRolesFollow;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.view.CircleImageView;

import java.util.ArrayList;

public class FollowerListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<LocalRolesFollow> followArrayList;
	private FollowerListActivity myFollowersActivity;

	/**
	 * The inflater comes from the activity, so rows inflate with its theme.
	 */
	public FollowerListAdapter(FollowerListActivity myFollowersActivity,
			ArrayList<LocalRolesFollow> followArrayList) {
		this.myFollowersActivity = myFollowersActivity;
		this.inflater = LayoutInflater.from(myFollowersActivity);
		this.followArrayList = followArrayList;
	}

	public void setList(ArrayList<LocalRolesFollow> followArrayList) {
		this.followArrayList = followArrayList;
	}

	@Override
	public int getCount() {
		// The list must not be null, because size is called without a check.
		return followArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return followArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Binds one row from the wrapper at this position: texts first, then the relation icon and its
	 * click handler, then the avatar badge and image.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_item_fans, null);
		ViewHolder viewHolder = getViewHolder(convertView);
		final LocalRolesFollow localRolesFollow = followArrayList.get(position);
		viewHolder.textTv
				.setText(localRolesFollow.getRolesFollow().getRole().getNickname());
		viewHolder.text2Tv.setText(localRolesFollow.getRolesFollow().getRole()
				.getSignature());

		if(TextUtils.isEmpty(localRolesFollow.getRolesFollow().getRole().getLabel())){
			viewHolder.text3Tv.setVisibility(View.GONE);
		}else{
			viewHolder.text3Tv.setVisibility(View.VISIBLE);
			viewHolder.text3Tv.setText(localRolesFollow.getRolesFollow().getRole().getLabel());
		}
		// The relation icon shows only on the user's own list.
		if (!myFollowersActivity.isOtherPeople()) {
			viewHolder.relationIv.setVisibility(View.VISIBLE);
			// A followed and mutual row shows ic_follow_each, a followed-only row shows
			// ic_followed, and a row not followed shows ic_add.
			if (followArrayList.get(position).isFollowed()) {
				viewHolder.relationIv.setImageResource(localRolesFollow
						.getRolesFollow().isBilateralFollow() ? R.drawable.ic_follow_each
						: R.drawable.ic_followed);
			} else {
				viewHolder.relationIv.setImageResource(R.drawable.ic_add);
			}
		} else {
			viewHolder.relationIv.setVisibility(View.GONE);
		}

		// Set on each bind, even when the icon is hidden. When tapped it checks the followed flag
		// of the list entry at this position and sends the item captured at bind time.
		viewHolder.relationIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (followArrayList.get(position).isFollowed()) {
					notFollow(localRolesFollow);
				} else {
					setFollow(localRolesFollow);
				}
			}
		});

		// Role uid 1000 gets a transparent corner badge; otherwise sex 1 gives the man badge and
		// any other value the woman badge.
		if (localRolesFollow.getRolesFollow().getRole().getUid() == 1000) {
			viewHolder.circleImageView.setDrawableRightBottomResource(R.color.transparent);
		} else {
			viewHolder.circleImageView.setDrawableRightBottomResource(localRolesFollow
					.getRolesFollow().getRole().getSex() == 1 ? R.drawable.user_man
					: R.drawable.user_woman);
		}
		// The avatar is sized to avatar_size_normal and circle-cropped into the holder's
		// CircleImageView.
		Glide.with(myFollowersActivity)
				.load(BaseUtils.transformImageUrl(localRolesFollow.getRolesFollow()
								.getRole().getImgPath(),
						myFollowersActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal), myFollowersActivity
								.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
				.placeholder(R.drawable.placeholder_avatar144)
				.bitmapTransform(new CircleCropTransformation(myFollowersActivity)).into(viewHolder.circleImageView);

		return convertView;
	}

	/**
	 * Sends the role id as "rid" to the friendship-create endpoint; the response is parsed as
	 * FriendshipsCreateResponse.
	 */
	private void setFollow(final LocalRolesFollow localRolesFollow) {
		ApiParam apiParam = new ApiParam();
		apiParam.setUrl(Url.FRIENDSHIPS_CREATE_URL);
		apiParam.setResponseClazz(FriendshipsCreateResponse.class);
		apiParam.putParam("rid", localRolesFollow.getRolesFollow().getRole().getId());
		myFollowersActivity.executeRequest(new ApiRequest<FriendshipsCreateResponse>(
				apiParam, new MyResponseListener<FriendshipsCreateResponse>(
				myFollowersActivity) {

			@Override
			public void onResponse(FriendshipsCreateResponse apiResponse) {
				super.onResponse(apiResponse);
				if (apiResponse.isSuccess()) {
					// The local flag is set before the redraw so the row switches to the followed
					// icon, and the activity then gets the same role id and state to update its
					// own records.
					localRolesFollow.setFollowed(true);
					FollowerListAdapter.this.notifyDataSetChanged();
					myFollowersActivity.changeFollowState(localRolesFollow.getRolesFollow()
							.getRole().getId(), true);

					LocalBroadcastUtils.notifyMePageDataChanged();
				}
			}
		}, new MyResponseErrorListener(myFollowersActivity) {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
			}
		}));
	}

	/**
	 * Mirror of setFollow against the destroy endpoint, parsed as a plain ApiResponse.
	 */
	private void notFollow(final LocalRolesFollow localRolesFollow) {
		ApiParam apiParam = new ApiParam();
		apiParam.setResponseClazz(ApiResponse.class);
		apiParam.setUrl(Url.FRIENDSHIPS_DESTROY_URL);
		apiParam.putParam("rid", localRolesFollow.getRolesFollow().getRole().getId());
		myFollowersActivity.executeRequest(new ApiRequest<ApiResponse>(apiParam,
				new MyResponseListener<ApiResponse>(myFollowersActivity) {
					@Override
					public void onResponse(ApiResponse apiResponse) {
						super.onResponse(apiResponse);
						if (apiResponse.isSuccess()) {
							// Cleared only on success, so a failed request leaves the row showing
							// followed.
							localRolesFollow.setFollowed(false);
							FollowerListAdapter.this.notifyDataSetChanged();
							myFollowersActivity.changeFollowState(localRolesFollow
									.getRolesFollow().getRole().getId(), false);

							LocalBroadcastUtils.notifyMePageDataChanged();
						}
					}
				}, new MyResponseErrorListener(myFollowersActivity) {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						super.onErrorResponse(volleyError);
					}
				}));
	}

	/**
	 * Builds the holder once per view and keeps it as the view's tag for later binds.
	 */
	private ViewHolder getViewHolder(View v) {
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder(v);
			v.setTag(viewHolder);
		}
		return viewHolder;
	}

	/**
	 * Caches the row's five child views from list_item_fans, the same layout the fans adapter
	 * uses.
	 */
	class ViewHolder {
		private TextView text2Tv;
		private ImageView relationIv;
		private TextView textTv;
		private TextView text3Tv;
		private CircleImageView circleImageView;

		public ViewHolder(View view) {
			this.text2Tv = (TextView) view.findViewById(R.id.textView2);
			this.relationIv = (ImageView) view.findViewById(R.id.relationImg);
			this.textTv = (TextView) view.findViewById(R.id.textView);
			this.text3Tv = (TextView) view.findViewById(R.id.textView3);
			this.circleImageView = (CircleImageView) view
					.findViewById(R.id.imageView);
		}
	}
}
