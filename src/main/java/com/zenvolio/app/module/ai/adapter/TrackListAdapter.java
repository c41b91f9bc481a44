/*
 * Binds track items to rows. Each row is a TrackListItemHolder inflated from item_track_list.
 * onBindViewHolder passes it the item, the activity and one rounded-corner transformation, which
 * the constructor builds once and all rows share.
 */
package com.zenvolio.app.module.ai.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.ai.bean.TrackListItem;
import com.zenvolio.app.module.ai.holder.TrackListItemHolder;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class TrackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    private RoundedCornersTransformation transformation;
    private List<TrackListItem> list;
    private Activity activity;

    /**
     * Keeps the caller's list object itself, so changes the caller makes later appear after a
     * notify call.
     */
    public void setList(List<TrackListItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public TrackListAdapter(Activity activity) {
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
        // The corner radius is 6dp, converted to pixels for the device density.
        transformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px(6.0F));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contextView = layoutInflater.inflate(R.layout.item_track_list, null);
        return new TrackListItemHolder(contextView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only holders of this type are filled, and any other holder is left as is.
        if (holder instanceof TrackListItemHolder) {
            ((TrackListItemHolder) holder).showData(list.get(position), activity, transformation);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setList has supplied a list.
        return null == list ? 0 : list.size();
    }
}
