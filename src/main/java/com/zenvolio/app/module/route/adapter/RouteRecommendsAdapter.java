/*
 * Shows a plain list of recommended routes, one RouteRecommendsViewHolder row per route. All rows
 * share a rounded-corner transformation with a 6dp radius. The list starts empty, so the adapter
 * has zero rows until setData is called.
 */
package com.zenvolio.app.module.route.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.route.bean.Route;
import com.zenvolio.app.module.route.holder.RouteRecommendsViewHolder;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteRecommendsAdapter extends RecyclerView.Adapter {

    private List<Route> data = new ArrayList<>();
    private SuperActivity activity;
    private LayoutInflater layoutInflater;
    private RoundedCornersTransformation transformation;

    public RouteRecommendsAdapter(SuperActivity activity) {
        this.activity = activity;
        this.layoutInflater = activity.getLayoutInflater();
        transformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px
                (6));
    }

    /**
     * Only swaps the reference and does not refresh, so the caller must notify the adapter. The
     * list must be non-null because getItemCount reads its size directly.
     */
    public void setData(List<Route> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_item_route_rec, parent, false);
        return new RouteRecommendsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RouteRecommendsViewHolder) {
            RouteRecommendsViewHolder viewHolder = (RouteRecommendsViewHolder) holder;
            // There are no header rows, so position n binds data.get(n).
            viewHolder.bindHolder(data.get(position), activity, transformation);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
