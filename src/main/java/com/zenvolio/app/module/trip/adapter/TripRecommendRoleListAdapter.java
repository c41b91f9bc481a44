/*
 * Backs a ListView of recommended user roles; each row shows a nickname, a signature, an optional
 * label, a round avatar with a gender badge and a follow button. Tapping the button sends a follow
 * or unfollow request for that role's id. Only on a successful response is the role's follow flag
 * flipped, the list redrawn and a local broadcast sent for the me page. The row does not change
 * before the server answers, so a failed request leaves the icon as it was. Rows reuse their
 * views, with a ViewHolder cached in each view's tag.
 */
package com.zenvolio.app.module.trip.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.TripRecommendRoleListActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.List;

public class TripRecommendRoleListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<UserRole> userRoles;
    private TripRecommendRoleListActivity activity;

    public TripRecommendRoleListAdapter(TripRecommendRoleListActivity activity, List<UserRole> userRoles) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.userRoles = userRoles;
    }

    /**
     * Swaps in the new list and redraws at once; the adapter keeps the reference rather than a
     * copy.
     */
    public void setList(List<UserRole> userRoles){
        this.userRoles = userRoles;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated view, not on every
     * getView.
     */
    static class ViewHolder {
        private EmojiconTextView textTv;
        private CircleImageView imageIv;
        private TextView text3Tv;
        private ImageView relationIv;
        private TextView text2Tv;

        public ViewHolder(View view) {
            this.textTv = (EmojiconTextView) view.findViewById(R.id.textView);
            this.imageIv = (CircleImageView) view.findViewById(R.id.imageView);
            this.text3Tv = (TextView) view.findViewById(R.id.textView3);
            this.relationIv = (ImageView) view.findViewById(R.id.relationImg);
            this.text2Tv = (TextView) view.findViewById(R.id.textView2);
        }

    }

    /**
     * The first call for a view builds the holder and stores it as the tag; later calls for the
     * same recycled view return that holder.
     */
    private ViewHolder getHolder(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public int getCount() {
        // userRoles must be non-null here, unlike the RecyclerView adapters, which treat a null
        // list as empty.
        return userRoles.size();
    }

    @Override
    public Object getItem(int position) {
        return userRoles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids carry no meaning in this list.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the root layout params from the XML are not applied;
            // recycled views skip this step.
            convertView = inflater.inflate(R.layout.list_item_fans, null);
        }
        ViewHolder holder = getHolder(convertView);
        final UserRole userRole = userRoles.get(position);
        holder.textTv.setText(userRole.getNickname());
        holder.text2Tv.setText(userRole.getSignature());

        // An empty or null label hides the label view; visibility is set in both branches because
        // a recycled row may still carry the other state.
        if (TextUtils.isEmpty(userRole.getLabel())) {
            holder.text3Tv.setVisibility(View.GONE);
        } else {
            holder.text3Tv.setVisibility(View.VISIBLE);
            holder.text3Tv.setText(userRole.getLabel());
        }
        // The icon follows the current follow flag and is read again on every getView, so
        // notifyDataSetChanged after a request updates it.
        holder.relationIv.setVisibility(View.VISIBLE);
        if (userRole.isFollow()) {
            holder.relationIv.setImageResource(R.drawable.ic_followed);
        } else {
            holder.relationIv.setImageResource(R.drawable.ic_add);
        }
        // The listener reads isFollow at tap time, so the same button switches between unfollow
        // and follow as the flag changes.
        holder.relationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userRole.isFollow()) {
                    notFollow(userRole);
                } else {
                    setFollow(userRole);
                }
            }
        });

        //设置头像上的性别icon
        if (userRole.getUid() == 1000) {
            // Uid 1000 gets a transparent badge instead of a gender icon; otherwise sex 1 shows
            // the man icon and any other value shows the woman icon.
            holder.imageIv.setDrawableRightBottomResource(R.color.transparent);
        } else {
            holder.imageIv.setDrawableRightBottomResource(userRole.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
        }
        // The avatar URL is transformed to the normal avatar size in both width and height, shown
        // with a placeholder while it loads, and cropped to a circle.
        Glide.with(activity)
                .load(BaseUtils.transformImageUrl(userRole.getImgPath(),
                        activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                        activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_avatar144).bitmapTransform(new CircleCropTransformation(activity)).into(holder.imageIv);

        return convertView;
    }


    /**
     * 关注
     *
     * @param localRolesFollow
     */
    private void setFollow(final UserRole localRolesFollow) {
        // Sends the role's id as rid to the follow endpoint and parses the reply as a
        // FriendshipsCreateResponse.
        ApiParam param = new ApiParam();
        param.setUrl(Url.FRIENDSHIPS_CREATE_URL);
        param.setResponseClazz(FriendshipsCreateResponse.class);
        param.putParam("rid", localRolesFollow.getId());
        activity.executeRequest(new ApiRequest(param, new MyResponseListener<FriendshipsCreateResponse>(activity) {
            @Override
            public void onResponse(FriendshipsCreateResponse response) {
                super.onResponse(response);
                // Only success changes state: the flag flips, the whole list redraws and other
                // pages are told through a broadcast; a response that is not a success leaves the
                // row untouched.
                if (response.isSuccess()) {
                    localRolesFollow.setFollow(true);
                    notifyDataSetChanged();
                    LocalBroadcastUtils.notifyMePageDataChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are passed to the base listener only; the follow flag is not touched.
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * 取消关注
     *
     * @param localRolesFollow
     */
    private void notFollow(final UserRole localRolesFollow) {
        // Mirrors setFollow against the unfollow endpoint, with the generic ApiResponse as the
        // result type.
        ApiParam param = new ApiParam();
        param.setResponseClazz(ApiResponse.class);
        param.setUrl(Url.FRIENDSHIPS_DESTROY_URL);
        param.putParam("rid", localRolesFollow.getId());
        activity.executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // On success the flag is cleared, so the next getView shows the add icon
                    // again.
                    localRolesFollow.setFollow(false);
                    notifyDataSetChanged();
                    LocalBroadcastUtils.notifyMePageDataChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }
}
