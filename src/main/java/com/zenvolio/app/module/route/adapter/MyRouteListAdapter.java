/*
 * Binds a list of Route objects to single-type RecyclerView rows. Each MyRouteListViewHolder
 * receives its route, the current edit flag, the whole list and one shared rounded-corner
 * transformation, so the holder can work on the list itself. The list is kept by reference.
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
import com.zenvolio.app.module.route.holder.MyRouteListViewHolder;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class MyRouteListAdapter extends RecyclerView.Adapter {

    private List<Route> list;
    private SuperActivity activity;
    private LayoutInflater layoutInflater;
    private RoundedCornersTransformation transformation;
    private boolean isEdit;

    /**
     * Only stores the flag. Rows pick it up when they are next bound, so the caller must refresh
     * the adapter after changing it.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;

    }

    public MyRouteListAdapter(List<Route> list, SuperActivity activity) {
        this.list = list;
        this.activity = activity;
        this.layoutInflater = activity.getLayoutInflater();
        // Built once with a 6dp corner radius converted to pixels and shared by every row.
        transformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px
                (6));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.myroute_list_item, parent, false);
        return new MyRouteListViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyRouteListViewHolder) {
            MyRouteListViewHolder viewHolder = (MyRouteListViewHolder) holder;
            viewHolder.showData(list.get(position), isEdit, list, transformation);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return list == null ? 0 : list.size();
    }
}
