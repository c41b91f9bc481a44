/*
 * Shows the users who acted on a feed as list rows, one FeedAction each: a circle-cropped avatar,
 * name, relative time, a sex icon and signature. The context passed in is used as an Activity both
 * to inflate rows and as the Glide owner. Row views are recycled through a Holder kept in each
 * view's tag, so lookups happen only once per view.
 */
package com.zenvolio.core.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.feed.FeedAction;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.List;

public class FeedLikeListAdapter extends ArrayAdapter<FeedAction> {

    private Activity activity;

    public FeedLikeListAdapter(Context context, int resource, List<FeedAction> objects) {
        super(context, resource, objects);
        // The cast throws ClassCastException unless the context is an Activity.
        activity= (Activity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeedAction feedAction = getItem(position);
        Holder holder=null;
        if(convertView==null) {
            // Rows use this fixed layout; the resource id given to the constructor is not used by
            // this getView.
            convertView = activity.getLayoutInflater().inflate(R.layout
                    .list_item_base_like_list, null);
            holder = new Holder();
            holder.avatarIv = (ImageView) convertView.findViewById(R.id
                    .ivAvatar);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tvName);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tvTime);
            holder.contentTv = (TextView) convertView.findViewById(R.id
                    .tv_content);
            holder.sexIv = (ImageView) convertView.findViewById(R
                    .id.ivSex);
            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }

        holder.nameTv.setText(feedAction.getSenderName());
        holder.timeTv.setText(CommonDateUtils
                .getFeedTimeByMilliseconds(feedAction.getActionTime()));
        // A sex value of 1 shows the male icon; any other value shows the female one.
        holder.sexIv.setImageResource(feedAction.getSenderSex() == 1 ?
                R.drawable.user_man : R.drawable.user_woman);
        holder.contentTv.setText(feedAction.getSenderSignature());
        // The avatar URL is sized to the normal avatar dimension in pixels before Glide loads and
        // circle-crops it.
        int size = activity.getResources().getDimensionPixelSize(R
                .dimen.avatar_size_normal);
        Glide.with(activity)
                .load(BaseUtils.transformImageUrl(feedAction.getSenderImg(),
                        size, size))
                .placeholder(R.drawable.placeholder_avatar144)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(activity))
                .into(holder.avatarIv);

        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip the findViewById lookups.
     */
    static class Holder{
        public ImageView avatarIv, sexIv;
        public TextView nameTv, timeTv, contentTv;
    }
}
