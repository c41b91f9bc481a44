/*
 * Adapter for city search results, one row per city showing only its name; changeData swaps in a
 * new list and redraws.
 */
package com.zenvolio.core.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.city.model.City;

import java.util.List;

/**
 * 城市搜索结果
 */
public class ResultListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<City> cities;

    public ResultListAdapter(Context context, List<City> cities) {
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
    }

    /**
     * A null list is allowed and shows no rows, because getCount treats null as empty.
     */
    public void changeData(List<City> list) {
        cities = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public City getItem(int position) {
        // Called only for positions below getCount, so it never reads from a null list.
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_list, parent, false);
            // The letter header is hidden once at inflation; these rows never show it, so recycled
            // views keep it hidden.
            convertView.findViewById(R.id.tv_item_city_letter).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_city_name)).setText(getItem(position).getName());
        return convertView;
    }
}
