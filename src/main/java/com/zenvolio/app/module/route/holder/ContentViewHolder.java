/*
 * Binds one route item in the route editor: a nested list of the item's points, the item's cities
 * joined into a chain, and a day-range label. The day label is worked out from the days of all
 * earlier items in the list passed to showData. The edit and add icons call back into
 * RouteEditActivity with the position stored by the latest showData, so showData must run before
 * those clicks mean anything.
 */
package com.zenvolio.app.module.route.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.route.activity.RouteEditActivity;
import com.zenvolio.app.module.route.adapter.RouteEditContentAdapter;
import com.zenvolio.app.module.route.bean.City;
import com.zenvolio.app.module.route.bean.RouteItem;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.google.gson.reflect.TypeToken;

import java.util.List;

//编辑路书的ContentViewHolder holder
public class ContentViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView recyclerView;
    private RouteEditContentAdapter adapter;

    private TextView tvDays;
    private TextView tvAddress;

    private ImageView ivAdd, ivEdit;

    /**
     * Adapter position from the latest showData. The click listeners read it when tapped, not when
     * created, so they always act on the item bound last.
     */
    private int position;

    /**
     * The nested RecyclerView, its adapter and its divider are built once per holder and reused on
     * every rebind.
     */
    public ContentViewHolder(View itemView, final RouteEditActivity activity) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        adapter = new RouteEditContentAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.divider
                , DeviceUtils.dip2px(0.667f), true, false));
        recyclerView.setAdapter(adapter);

        tvDays = (TextView) itemView.findViewById(R.id.tvDays);
        tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);

        ivAdd = (ImageView) itemView.findViewById(R.id.ivAdd);
        ivEdit = (ImageView) itemView.findViewById(R.id.ivEdit);

        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.editContent(position);
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.addContent(position);
            }
        });
    }

    /**
     * The list must hold at least position items, because the days of every item before this one
     * are summed.
     */
    public void showData(List<RouteItem> list, int position, RouteItem item) {
        this.position = position;
        adapter.setList(item.getPointList());
        // Gives the nested adapter the index of the item that owns these points.
        adapter.setPosition(position);
        String locations = item.getLocations();
        // When locations is empty, tvAddress is cleared.
        if (!TextUtils.isEmpty(locations)) {
            // Here locations is a JSON array of City objects. Each getCity value is joined with
            // "->", so three cities A, B, C give "A->B->C".
            List<City> cityList = MyGsonUtils.gson.fromJson(locations, new TypeToken<List<City>>() {
            }.getType());
            String address = "";
            for (int i = 0; i < cityList.size(); i++) {
                address += cityList.get(i).getCity();
                if (i < cityList.size() - 1) {
                    address += "->";
                }
            }
            tvAddress.setText(address);
        } else {
            tvAddress.setText("");
        }
        if (position == 0) {
            if (item.getDays() > 1) {
                tvDays.setText("DAY 1 - " + item.getDays());
            } else {
                tvDays.setText("DAY 1");
            }

        } else {
            int days = 0;
            // Adds up the days of the earlier items. With earlier items of 2 and 3 days and this
            // item of 4 days, days is 5 and the label is "DAY 6 - 9".
            for (int i = 0; i < position; i++) {
                days += list.get(i).getDays();
            }
            if (item.getDays() == 1) {
                tvDays.setText("DAY " + (days + 1));
            } else {
                tvDays.setText("DAY " + (days + 1) + " - " + (days + item.getDays()));
            }
        }
    }
}
