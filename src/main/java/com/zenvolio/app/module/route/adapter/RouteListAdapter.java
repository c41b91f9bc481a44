/*
 * Lists Route results under two fixed header rows: a search header at position 0 and a sort header
 * at position 1, then one recommendation row per route. Routes live in an adapter-owned list that
 * setDatas replaces and setMoreDatas extends, each followed by a full refresh. The headers stay
 * even when there are no routes. changeStyle flips simpleStyle, which moves route rows between
 * view types 3 and 4 and is passed to the sort header when it binds.
 */
package com.zenvolio.app.module.route.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.adapter.ChangeListStyle;
import com.zenvolio.app.module.route.bean.Route;
import com.zenvolio.app.module.route.holder.RouteBindSortTabViewClickStatus;
import com.zenvolio.app.module.route.holder.RouteHeaderEventListSearchViewHolder;
import com.zenvolio.app.module.route.holder.RouteHeaderStoreSortViewHolder;
import com.zenvolio.app.module.route.holder.RouteRecommendsViewHolder;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChangeListStyle {

    private SuperActivity activity;
    private LayoutInflater layoutInflater;
    /**
     * Owned by the adapter and never null. Incoming lists are copied in with addAll, so caller
     * lists are never kept.
     */
    private List<Route> datas = new ArrayList<>();
    private RouteBindSortTabViewClickStatus bindSortTabViewClickStatus;
    private RoundedCornersTransformation transformation;
    private Fragment fragment;
    private boolean simpleStyle;

    public RouteListAdapter(SuperActivity activity, Fragment fragment, RouteBindSortTabViewClickStatus bindSortTabViewClickStatus) {
        this.activity = activity;
        this.fragment = fragment;
        this.bindSortTabViewClickStatus = bindSortTabViewClickStatus;
        this.layoutInflater = activity.getLayoutInflater();
        transformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px
                (6));
    }

    public void setMoreDatas(List<Route> datas) {
        // A null page clears every loaded route. An empty non-null page leaves the rows unchanged.
        if (datas == null) {
            //没有数据清空原数据
            this.datas.clear();
        } else {
            this.datas.addAll(datas);

        }

        notifyDataSetChanged();
    }

    /**
     * A null list clears the rows. A non-null list replaces the current rows.
     */
    public void setDatas(List<Route> datas) {
        if (datas == null) {
            this.datas.clear();
        } else {
            this.datas.clear();
            this.datas.addAll(datas);

        }
        notifyDataSetChanged();
    }

    /**
     * Forwards the query to the sort tab callback when one was given; otherwise the call is
     * ignored.
     */
    public void setQueryKey(String queryKey) {
        if (bindSortTabViewClickStatus != null) {
            bindSortTabViewClickStatus.setQueryKey(queryKey);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Example: position 0 gives 1 (search header), position 1 gives 2 (sort header), and
        // position 2 and later give 3, or 4 in simple style.
        int headerNum = 2;
        if (position >= headerNum) {
            if (simpleStyle) {
                return 4;
            } else {
                return 3;
            }
        }
        return position + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 1:
                view = layoutInflater.inflate(R.layout.item_event_list_top_search, parent, false);
                holder = new RouteHeaderEventListSearchViewHolder(view, bindSortTabViewClickStatus);
                break;
            case 2:
                view = layoutInflater.inflate(R.layout.item_store_sort_route, parent, false);
                holder = new RouteHeaderStoreSortViewHolder(this, view, bindSortTabViewClickStatus);
                break;
            case 3://列表
                view = layoutInflater.inflate(R.layout.list_item_route_rec, parent, false);
                holder = new RouteRecommendsViewHolder(view);
                break;
            // This is the same layout and holder as type 3, so in route rows the style changes
            // only the view type. The visible difference is what the sort header shows.
            case 4://简单
                view = layoutInflater.inflate(R.layout.list_item_route_rec, parent, false);
                holder = new RouteRecommendsViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RouteHeaderEventListSearchViewHolder) {
            ((RouteHeaderEventListSearchViewHolder) holder).bindHolder(activity, fragment, false, 0L);
        } else if (holder instanceof RouteHeaderStoreSortViewHolder) {
            ((RouteHeaderStoreSortViewHolder) holder).bindHolder(activity, false, simpleStyle, false);
        } else if (holder instanceof RouteRecommendsViewHolder) {
            RouteRecommendsViewHolder viewHolder = (RouteRecommendsViewHolder) holder;
            // Subtracting the two header rows means position 2 binds datas.get(0).
            viewHolder.bindHolder(datas.get(position - 2), activity,transformation);
        }
    }

    @Override
    public int getItemCount() {
        int headerNum = 2;
        // Example: five routes give seven rows, and an empty list still gives the two header rows.
        if (datas != null && datas.size() > 0) {
            return headerNum + datas.size();
        }
        return headerNum;
    }

    @Override
    public void changeStyle() {
        // Only this adapter and its rebound sort header learn the new style; the host activity is
        // not called.
        simpleStyle = !simpleStyle;
        notifyDataSetChanged();

    }
}
