/*
 * Shows an editable route as header views followed by one content row per RouteItem. The
 * constructor makes sure the route has an item list, seeding a single day-1 item when it has none,
 * so counting and binding can read the list directly. Headers take the first positions, and
 * content rows index the item list after them.
 */
package com.zenvolio.app.module.route.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.route.activity.RouteEditActivity;
import com.zenvolio.app.module.route.bean.Route;
import com.zenvolio.app.module.route.bean.RouteItem;
import com.zenvolio.app.module.route.holder.ContentViewHolder;
import com.zenvolio.app.module.route.holder.HeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RouteEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Route route;

    private RouteEditActivity activity;
    private LayoutInflater layoutInflater;
    /**
     * Filled through addHeaderView. Header holders are built only from the first entry.
     */
    private List<View> headerViews = new ArrayList<>();

    public RouteEditAdapter(RouteEditActivity activity, Route route) {
        this.route = route;
        // This changes the passed route, so the caller also sees the seeded one-item list.
        if (route.getItemList() == null) {
            route.setItemList(new ArrayList<RouteItem>());
            RouteItem routeItem = new RouteItem();
            routeItem.setDays(1);
            route.getItemList().add(routeItem);
        }
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
    }

    /**
     * Adding a header changes positions and item count without notifying the adapter, so headers
     * belong in place before the list is shown.
     */
    public void addHeaderView(View headerView) {
        headerViews.add(headerView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            // Each header holder wraps headerViews.get(0), whatever the header position.
            viewHolder = new HeaderViewHolder(headerViews.get(0),activity);
        } else {
            View view = layoutInflater.inflate(R.layout.route_edit_content, parent, false);
            viewHolder = new ContentViewHolder(view, activity);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // The item index is position - 1, which matches the layout only with exactly one
            // header view: position 1 shows item 0, position 2 shows item 1.
            viewHolder.showData(route.getItemList(), position - 1, route.getItemList().get(position - 1));
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.showData(route);
        }
    }

    @Override
    public int getItemCount() {
        // Example: one header and three route items give four rows.
        return headerViews.size() + route.getItemList().size();
    }
}
