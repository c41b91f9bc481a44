/*
 * Adapter for a city list in which row 0 is the located city and rows 1 to n are the given cities
 * in list order. The constructor records the row where each pinyin first letter first appears,
 * with 定位 fixed at row 0, so a letter bar can jump there through getLetterPosition.
 * updateLocateState changes what row 0 shows and what a tap on it does. A group header appears
 * wherever a city's letter differs from the previous city's, so the list is expected to be sorted
 * by pinyin already.
 */
package com.zenvolio.core.city.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.city.model.City;
import com.zenvolio.core.city.utils.PinyinUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市列表：首行为定位城市，其后按拼音首字母分组
 */
public class CityListAdapter extends BaseAdapter {
    public static final int LOCATING = 111;
    public static final int FAILED = 666;
    public static final int SUCCESS = 888;

    private final LayoutInflater inflater;
    private final List<City> cities;
    /**
     * Rows are shifted by one because row 0 holds the located city; for example cities Anqing,
     * Beijing, Baoding give A at 1 and B at 2.
     */
    private final Map<String, Integer> letterIndexes = new HashMap<>();
    private int locateState = LOCATING;
    private City locatedCity;
    private OnCityClickListener onCityClickListener;

    public CityListAdapter(Context context, List<City> cities) {
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
        letterIndexes.put("定位", 0);
        for (int i = 0; i < cities.size(); i++) {
            String letter = PinyinUtils.getFirstLetter(cities.get(i).getPinyin());
            // Only the first row for each letter is kept, so in an unsorted list the jump goes to
            // the first city with that letter.
            if (!letterIndexes.containsKey(letter)) {
                letterIndexes.put(letter, i + 1);
            }
        }
    }

    /**
     * @param state LOCATING, FAILED 或 SUCCESS（此时 city 为定位到的城市）
     */
    public void updateLocateState(int state, City city) {
        locateState = state;
        locatedCity = city;
        notifyDataSetChanged();
    }

    /**
     * @return 该字母分组在列表中的位置，没有时为 -1
     */
    public int getLetterPosition(String letter) {
        Integer position = letterIndexes.get(letter);
        return position == null ? -1 : position;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    @Override
    public int getCount() {
        // The extra row is the located city, so an empty list still has a count of 1.
        return cities.size() + 1;
    }

    @Override
    public City getItem(int position) {
        // Row 0 returns locatedCity, which stays null until a city is passed to updateLocateState.
        return position == 0 ? locatedCity : cities.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_list, parent, false);
        }
        TextView letterTv = (TextView) convertView.findViewById(R.id.tv_item_city_letter);
        TextView nameTv = (TextView) convertView.findViewById(R.id.tv_item_city_name);
        if (position == 0) {
            letterTv.setVisibility(View.VISIBLE);
            letterTv.setText("定位城市");
            if (locateState == SUCCESS && locatedCity != null) {
                nameTv.setText(locatedCity.getName());
            } else {
                nameTv.setText(locateState == LOCATING ? "正在定位..." : "定位失败，点击重试");
            }
        } else {
            City city = cities.get(position - 1);
            String letter = PinyinUtils.getFirstLetter(city.getPinyin());
            // The header shows on row 1 and wherever this city's letter differs from the previous
            // city's.
            boolean first = position == 1 || !TextUtils.equals(letter,
                    PinyinUtils.getFirstLetter(cities.get(position - 2).getPinyin()));
            letterTv.setVisibility(first ? View.VISIBLE : View.GONE);
            letterTv.setText(letter);
            nameTv.setText(city.getName());
        }
        // A new listener is set on every bind so that the captured position always matches the row
        // being recycled.
        nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener == null) return;
                if (position != 0) {
                    onCityClickListener.onCityClick(cities.get(position - 1));
                } else if (locateState == SUCCESS && locatedCity != null) {
                    onCityClickListener.onCityClick(locatedCity);
                } else if (locateState == FAILED) {
                    onCityClickListener.onLocateClick();
                }
            }
        });
        return convertView;
    }

    public interface OnCityClickListener {
        void onCityClick(City city);

        void onLocateClick();
    }
}
