/*
 * Lists trip path points by their address and opens the location trip edit screen for the one
 * tapped. The point is converted by TripMapActivity.localTransformNetObject and passed under the
 * extra "obj". The request code is the point's index in the adapter's list, so the result returned
 * to the hosting activity carries that index. The list can be replaced with or without a refresh.
 */
package com.zenvolio.app.module.trip.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.activity.TripMapActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.database.bean.DbTripPath;

import java.util.List;

/**
 * 行程地图选择点
 */
public class TripPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    private SuperActivity superActivity;
    private List<DbTripPath> mOverlayList;

    public TripPointAdapter(SuperActivity superActivity) {
        this.superActivity = superActivity;
        this.layoutInflater = LayoutInflater.from(superActivity);
    }

    /**
     * Replaces the list without notifying, unlike setmOverlayList; the RecyclerView shows the new
     * data only after a later notify call.
     */
    public void updateList(List<DbTripPath> mOverlayList) {
        this.mOverlayList = mOverlayList;
    }

    public void setmOverlayList(List<DbTripPath> mOverlayList) {
        this.mOverlayList = mOverlayList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_trip_point, parent, false);
        TripPointViewHolder holder = new TripPointViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check always holds here, since onCreateViewHolder builds only this holder type.
        if (holder instanceof TripPointViewHolder) {
            ((TripPointViewHolder) holder).onBindViewHolder(mOverlayList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        if (mOverlayList != null) {
            return mOverlayList.size();
        } else {
            return 0;
        }
    }

    /**
     * Inner, not static, so the click handler can reach superActivity and the adapter's current
     * mOverlayList.
     */
    class TripPointViewHolder extends RecyclerView.ViewHolder {
        private TextView pointTitle;
        private View itemView;

        public TripPointViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pointTitle = (TextView) itemView.findViewById(R.id.point_title);
        }


        public void onBindViewHolder(final DbTripPath point, int position) {
            pointTitle.setText(point.getAddress());
            // A new listener is set on every bind, so a recycled row always opens the point it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(superActivity, LocationTripEditActivity.class);
                    intent.putExtra("obj", TripMapActivity.localTransformNetObject(point));
                    // indexOf compares with equals and runs at tap time against the list held at
                    // that moment, not against the bound position.
                    superActivity.startActivityForResult(intent, mOverlayList.indexOf(point));
                }
            });
        }
    }
}
