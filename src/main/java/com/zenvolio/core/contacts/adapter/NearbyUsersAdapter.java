/*
 * Shows each nearby user (a LocationRoles entry) as a list row with avatar, nickname, friend
 * marker, optional label, sex icon, rounded distance and signature. getView inflates the row
 * layout only when no recycled view is given and keeps its child views in a Holder stored as the
 * view's tag. Every field is rebound on each call, so a reused row shows the current user rather
 * than the previous one.
 */
package com.zenvolio.core.contacts.adapter;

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
import com.zenvolio.core.network.restful.api.request.account.LocationRoles;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class NearbyUsersAdapter extends ArrayAdapter<LocationRoles> {
    /**
     * Kept as an Activity because rows are inflated through its layout inflater. The constructor
     * casts the given Context, so a context that is not an Activity throws ClassCastException
     * there.
     */
    private Activity context;

    public NearbyUsersAdapter(Context context, int resource, List<LocationRoles> objects) {
        super(context, resource, objects);
        this.context = (Activity) context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LocationRoles item = getItem(position);
        Holder holder = null;
        // A new row is inflated and its views looked up once; a recycled row gets the same Holder
        // back from its tag.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.list_item_nearby_friends, null);
            holder = new Holder();
            holder.avatarIv = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tvName);
            holder.isFriendsFlagIv = (TextView) convertView.findViewById(R.id.tvIsFriendsFlag);
            holder.labelTv = (TextView) convertView.findViewById(R.id.tv_user_label);
            holder.distanceTv = (TextView) convertView.findViewById(R.id.tvDistance);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.sexIv = (ImageView) convertView.findViewById(R.id.ivSex);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The marker is set to empty text rather than hidden, so a recycled row loses a previous
        // friend's marker.
        if (item.getRoles().isFriend()) {
            holder.isFriendsFlagIv.setText("(朋友)");
        } else {
            holder.isFriendsFlagIv.setText("");
        }
        holder.nameTv.setText(item.getRoles().getNickname());
        // A null or empty label removes the label view with GONE, so it takes no space in the row.
        if (TextUtils.isEmpty(item.getRoles().getLabel())) {
            holder.labelTv.setVisibility(View.GONE);
        } else {
            holder.labelTv.setVisibility(View.VISIBLE);
            holder.labelTv.setText(item.getRoles().getLabel());
        }
        // Sex 1 picks the man icon; any other value, including 0, picks the woman icon.
        holder.sexIv.setImageResource(item.getRoles().getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);

        // 获取的距离单位为米
        if (item.getDistance() < 1000) {
            // Distances below 100 all show the same "<100m" text.
            if (item.getDistance() < 100) {
                holder.distanceTv.setText("<100m");
            } else {
                // Rounds down to whole hundreds: 456 gives 456/100 = 4.56, cast to 4, times 100 =
                // 400, shown as "<400m".
                holder.distanceTv.setText("<" + (int) (item.getDistance() / 100) * 100 + "m");
            }
        } else {
            // From 1000 upward, the value is formatted by BaseUtils.getDistance and given a km
            // suffix.
            holder.distanceTv.setText("<" + BaseUtils.getDistance(item.getDistance()) + "km");
        }
        holder.contentTv.setText(item.getRoles().getSignature());


        // Loads the avatar with the normal avatar size in pixels as both width and height. It
        // shows a placeholder while loading, then center-crops and crops to a circle.
        Glide.with(context)
                .load(BaseUtils.transformImageUrl(item.getRoles().getImgPath(),
                        context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                        context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_avatar144)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(context))
                .into(holder.avatarIv);
        return convertView;
    }

    static class Holder {
        public ImageView avatarIv;
        public TextView nameTv;
        public TextView distanceTv;
        public TextView isFriendsFlagIv;
        public TextView contentTv;
        public ImageView sexIv;
        public TextView labelTv;
    }
}
