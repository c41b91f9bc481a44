/*
 * Lists the RoutePoint entries of one route item on the edit screen and picks a row layout from
 * the point's type: 1 is a route row, 2 a service row, 3 a remark row, and any other value a PC
 * remark row. Holders receive this adapter so their actions can call delRoutePoint or
 * editRoutePoint. Those methods either change the shared list or hand off to RouteEditActivity.
 * itemPosition tells route and remark rows which route item the list belongs to.
 */
package com.zenvolio.app.module.route.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.route.activity.RouteEditActivity;
import com.zenvolio.app.module.route.bean.RoutePoint;
import com.zenvolio.app.module.route.holder.PcRemarkViewHolder;
import com.zenvolio.app.module.route.holder.RemarkViewHolder;
import com.zenvolio.app.module.route.holder.RouteServiceViewHolder;
import com.zenvolio.app.module.route.holder.RouteViewHolder;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class RouteEditContentAdapter extends RecyclerView.Adapter {

    private RouteEditActivity activity;
    private List<RoutePoint> list;
    private LayoutInflater inflater;
    private RoundedCornersTransformation transformation;
    /**
     * Index of the owning route item, set through setPosition; it is 0 until set.
     */
    private int itemPosition;

    public RouteEditContentAdapter(RouteEditActivity activity) {
        this.activity = activity;
        inflater = this.activity.getLayoutInflater();
        transformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px
                (6));
    }

    /**
     * Only stores the value, with no refresh. Call it before setList so the bound rows see it.
     */
    public void setPosition(int position) {
        this.itemPosition = position;
    }

    public void setList(List<RoutePoint> list) {
        // Kept by reference, so delRoutePoint removes from the caller's list too.
        this.list = list;
        notifyDataSetChanged();
    }

    public void delRoutePoint(RoutePoint routePoint) {
        // List.remove(Object) drops only the first element equal to routePoint, then every row is
        // rebound.
        list.remove(routePoint);
        notifyDataSetChanged();
    }

    /**
     * Only type 3, which opens the remark editor, and type 1, which edits the activity remark at
     * position, hand off to the activity. Any other type does nothing here.
     */
    public void editRoutePoint(RoutePoint routePoint, int position) {
        if (routePoint.getType() == 3) {
            activity.editRemark(routePoint);
        } else if (routePoint.getType() == 1) {
            activity.editActivityRemark(routePoint, position);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // These values come from getItemViewType, which copies the point type for 1 to 3 and maps
        // every other type to 4.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.layout_content_route, parent, false);
            viewHolder = new RouteViewHolder(view, activity);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.layout_content_remark, parent, false);
            viewHolder = new RemarkViewHolder(view, activity);
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.layout_content_remark_pc, parent, false);
            viewHolder = new PcRemarkViewHolder(view, activity);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.layout_content_route_service, parent, false);
            viewHolder = new RouteServiceViewHolder(view, activity);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RouteViewHolder) {
            RouteViewHolder viewHolder = (RouteViewHolder) holder;
            // Route rows get both their index in this list and the index of the owning route item.
            viewHolder.showData(list.get(position), transformation, this, position, itemPosition);
        } else if (holder instanceof RemarkViewHolder) {
            RemarkViewHolder viewHolder = (RemarkViewHolder) holder;
            viewHolder.showData(list.get(position), this, itemPosition);
        } else if (holder instanceof PcRemarkViewHolder) {
            PcRemarkViewHolder viewHolder = (PcRemarkViewHolder) holder;
            viewHolder.showData(list.get(position), this);
        }else if (holder instanceof RouteServiceViewHolder) {
            RouteServiceViewHolder viewHolder = (RouteServiceViewHolder) holder;
            viewHolder.showData(list.get(position), this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        RoutePoint routePoint = list.get(position);
        if (routePoint.getType() == 1) {
            return 1;
        } else if (routePoint.getType() == 2) {
            return 2;
        } else if (routePoint.getType() == 3) {
            return 3;
        } else {
            return 4;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so getItemViewType is never called with a list to read.
        return list == null ? 0 : list.size();
    }
}
