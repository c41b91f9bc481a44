/*
 * Binds each City in the list to a row by writing its area name into the holder's text view; the
 * items list and holder come from CitiesBaseAdapter.
 */
package com.zenvolio.app.module.shopping.adapter.location;

import android.content.Context;

import com.zenvolio.app.module.shopping.bean.City;

import java.util.List;

public class CitiesAdapterLevel1 extends CitiesBaseAdapter<City>{


    public CitiesAdapterLevel1(Context context, List<City> items) {
        super(context, items);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {

        City city = items.get(position);
        holder.text.setText(city.getAreaName());
    }
}
