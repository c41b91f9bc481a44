/*
 * Binds each City.Cities entry, the type nested one level below City, by writing its area name
 * into the holder's text view; list and holder come from CitiesBaseAdapter.
 */
package com.zenvolio.app.module.shopping.adapter.location;

import android.content.Context;

import com.zenvolio.app.module.shopping.bean.City;

import java.util.List;

public class CitiesAdapterLevel2 extends CitiesBaseAdapter<City.Cities>{


    public CitiesAdapterLevel2(Context context, List<City.Cities> items) {
        super(context, items);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {

        City.Cities cities = items.get(position);
        holder.text.setText(cities.getAreaName());
    }
}
