/*
 * Binds a horizontal strip of recommended users. Each bind builds a new grid adapter over the
 * given roles and widens the grid to one column per role plus a trailing "more" cell. Inside the
 * scroll view each cell is about a 3.3th of the usable width. A role cell shows the avatar,
 * nickname, signature and follow button, and opens the user's personal page on tap. The follow
 * button posts a follow request, and on success the role is marked as followed, the grid is
 * redrawn and the me page is notified.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.activity.TripRecommendRoleListActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.view.common.ScrollListenerHorizontalScrollView;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.MyGridView;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.List;

public class TripRecommendHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public final MyGridView gridView;
    public final ScrollListenerHorizontalScrollView scrollView;

    public TripRecommendHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        gridView = (MyGridView) itemView.findViewById(R.id.gridView);
        scrollView = (ScrollListenerHorizontalScrollView) itemView.findViewById(R.id.scrollView);
    }

    /**
     * A null or empty list leaves the grid's layout params as they were and binds an adapter with
     * a count of zero, so no cells show.
     */
    public void onBindViewHolder(List<UserRole> roleList, final SuperActivity context, DisplayMetrics dm) {
        TripRecommendAdapter adapter = new TripRecommendAdapter(context, roleList);
        ViewGroup.LayoutParams lp = gridView.getLayoutParams();
        if (roleList != null && roleList.size() > 0) {
            // For widthPixels 1080 and a spacing of 20, (1080-20)/3.3 = 321.2, truncated to 321;
            // with 4 roles the grid is 321*5 = 1605 pixels wide with 5 columns.
            int itemWidth = (int) ((dm.widthPixels - context.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)) / 3.3);
            lp.width = itemWidth * (roleList.size() + 1);
            gridView.setLayoutParams(lp);
            gridView.setNumColumns(roleList.size() + 1);
        }
        gridView.setAdapter(adapter);
    }

    /**
     * Stored as the view's tag, so a recycled convertView returns its holder without repeated
     * findViewById calls.
     */
    class Holder {
        View rootView;
        CircleImageView avatarIv;
        EmojiconTextView nameTv;
        TextView signatureTv, followTv;

        Holder(View view) {
            view.setTag(this);
            rootView = view.findViewById(R.id.rootView);
            avatarIv = (CircleImageView) view.findViewById(R.id.avatarIv);
            nameTv = (EmojiconTextView) view.findViewById(R.id.nameTv);
            signatureTv = (TextView) view.findViewById(R.id.signatureTv);
            followTv = (TextView) view.findViewById(R.id.followTv);
        }
    }

    /**
     * The adapter has a cell for each role, then one "more" cell at index roleList.size().
     */
    private class TripRecommendAdapter extends BaseAdapter {
        private List<UserRole> roleList;
        private LayoutInflater inflater;
        private final int CONTENT_TYPE = 1, MORE_TYPE = 2;
        private SuperActivity context;

        TripRecommendAdapter(SuperActivity context, List<UserRole> roleList) {
            this.roleList = roleList;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The extra 1 is the "more" cell; without roles even that cell is left out.
            if (roleList != null && roleList.size() > 0) {
                return roleList.size() + 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Called only for positions below getCount, which is zero when the list is null, so
         * roleList is non-null here.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < roleList.size()) {
                return CONTENT_TYPE;
            } else {
                return MORE_TYPE;
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * A convertView arrives only for the same view type, so the tag cast in the content branch
         * meets a Holder built by that branch.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            int type = getItemViewType(position);
            if (type == CONTENT_TYPE) {
                final Holder holder;
                if (null == view) {
                    view = inflater.inflate(R.layout.item_trip_recommend, viewGroup, false);
                    holder = new Holder(view);
                } else {
                    holder = (Holder) view.getTag();
                }

                if (position < roleList.size()) {
                    Glide.with(context).load(BaseUtils.transformImageUrl(roleList.get(position).getImgPath(), 60.0F, 60.0F))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.placeholder_me_avatar)
                            .centerCrop()
                            .bitmapTransform(new CircleCropTransformation(context))
                            .into(holder.avatarIv);
                    holder.nameTv.setText(roleList.get(position).getNickname());
                    holder.signatureTv.setText(roleList.get(position).getSignature());
                    // A followed role gets a disabled button, so its click listener does not fire
                    // and no second request starts from this cell.
                    if (roleList.get(position).isFollow()) {
                        holder.followTv.setEnabled(false);
                        holder.followTv.setText("已关注");
                    } else {
                        holder.followTv.setEnabled(true);
                        holder.followTv.setText("添加关注");
                    }

                    // Content listeners are replaced on every call and capture this position, so a
                    // reused cell acts for the role it now shows.
                    holder.followTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            concern(roleList.get(position));
                        }
                    });
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = PersonalPageManager.newIntent(context, roleList.get(position).getId());
                            context.startActivity(intent);
                        }
                    });
                }
            } else if (type == MORE_TYPE) {
                // The "more" listener is attached only when the view is first inflated; a reused
                // "more" view keeps it, since it does not depend on position.
                if (null == view) {
                    view = inflater.inflate(R.layout.item_trip_recommend_more, viewGroup, false);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, TripRecommendRoleListActivity.class);
                            // The "type" extra is fixed at 1 for this entry point.
                            intent.putExtra("type", 1);
                            context.startActivity(intent);
                        }
                    });
                }
            }
            return view;
        }

        /**
         * Sends a follow request with the role id as "rid", and changes local state only on a
         * successful response.
         */
        private void concern(final UserRole userRole) {
            ApiParam param = new ApiParam();
            param.setUrl(Url.FRIENDSHIPS_CREATE_URL);
            param.setResponseClazz(FriendshipsCreateResponse.class);
            param.putParam("rid", userRole.getId());
            context.executeRequest(new ApiRequest<FriendshipsCreateResponse>(param, new MyResponseListener<FriendshipsCreateResponse>(context) {
                @Override
                public void onResponse(FriendshipsCreateResponse response) {
                    super.onResponse(response);
                    // Marking the role and calling notifyDataSetChanged rebinds the cell, which
                    // switches the button to its disabled followed label.
                    if (response.isSuccess()) {
                        userRole.setFollow(true);
                        notifyDataSetChanged();
                        LocalBroadcastUtils.notifyMePageDataChanged();
                    }
                }
            }, new MyResponseErrorListener(context) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only the base listener runs, so the role stays unfollowed and the button
                    // stays enabled for another try.
                    super.onErrorResponse(error);
                }
            }));
        }
    }
}
