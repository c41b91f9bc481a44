/*
 * Binds a location heading row: the location name, and a stay time in hours when one is set.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.LocalTripContent;

public class TripTitleHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle;
    private TextView tvStayTime;

    public TripTitleHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvStayTime = (TextView) itemView.findViewById(R.id.tvStayTime);
    }

    public void showView(Context context, LocalTripContent item, int position) {
        tvTitle.setText(item.getLocation());

        // A stay time of 3 shows the label with 3 hours; zero or a negative value hides the view,
        // which also clears a recycled row's label.
        if (item.getStayTime() > 0) {
            tvStayTime.setVisibility(View.VISIBLE);
            tvStayTime.setText("停留" + item.getStayTime() + "小时");
        } else {
            tvStayTime.setVisibility(View.GONE);
        }
    }
}
