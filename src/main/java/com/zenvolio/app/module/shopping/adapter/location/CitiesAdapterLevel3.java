/*
 * Binds each City.Cities.Counties entry, nested one level below City.Cities, by writing its area
 * name into the holder's text view, with list and holder handled by CitiesBaseAdapter.
 */
package com.zenvolio.app.module.shopping.adapter.location;

import android.content.Context;

import com.zenvolio.app.module.shopping.bean.City;

import java.util.List;

public class CitiesAdapterLevel3 extends CitiesBaseAdapter<City.Cities.Counties>{

    public CitiesAdapterLevel3(Context context, List<City.Cities.Counties> items) {
        super(context, items);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {

        City.Cities.Counties counties = items.get(position);
        holder.text.setText(counties.getAreaName());
    }
}
