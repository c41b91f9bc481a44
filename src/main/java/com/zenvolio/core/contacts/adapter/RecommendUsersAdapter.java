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
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

/**
 * The context passed in must be an Activity. The constructor casts it, so any other Context throws
 * ClassCastException.
 */
public class RecommendUsersAdapter extends ArrayAdapter<UserRole> {
    private Activity context;
    public RecommendUsersAdapter(Context context, int resource, List<UserRole> objects) {
        super(context, resource, objects);
        this.context = (Activity)context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserRole item = getItem(position);
        Holder holder;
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
        holder.nameTv.setText(item.getNickname());
        // Hides the label for null or empty text. VISIBLE is set explicitly because a recycled row
        // may have been hidden.
        if (TextUtils.isEmpty(item.getLabel())) {
            holder.labelTv.setVisibility(View.GONE);
        } else {
            holder.labelTv.setVisibility(View.VISIBLE);
            holder.labelTv.setText(item.getLabel());
        }
        // Only sex == 1 gets the male icon. Every other value, including 0, shows the female icon.
        holder.sexIv.setImageResource(item.getSex() == 1?R.drawable.user_man:R.drawable.user_woman);
        holder.contentTv.setText(item.getSignature());
        // The avatar URL is sized to avatar_size_normal in both dimensions, then center-cropped
        // and circle-cropped. Loading into the same ImageView replaces any pending request from
        // the row's previous use.
        Glide.with(context).load(BaseUtils.transformImageUrl(item.getImgPath(),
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
        public TextView isFriendsFlagIv;
        public TextView labelTv;
        public TextView distanceTv;
        public ImageView sexIv;
        public TextView contentTv;
    }
}
