/*
 * Shared screen logic for the three region-picker levels. onCreate sets the layout and title, init
 * binds a subclass-made adapter to the empty cityItems list, and then the subclass's loadData
 * fills that list. Subclasses handle taps and carry the id and name arrays, and the OK result of
 * the level they start is passed upward through onActivityResult.
 */
package com.zenvolio.app.module.shopping.activity.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.adapter.location.CitiesBaseAdapter;
import com.zenvolio.core.activity.AppBarActivity;

import java.util.ArrayList;

public abstract class CitiesBaseActivity<T> extends AppBarActivity implements AdapterView.OnItemClickListener {
    protected ListView lvCity;
    protected CitiesBaseAdapter<T> cityAdapter;
    /**
     * The adapter holds this same list, so loadData must add to it and then notify the adapter
     * instead of replacing it.
     */
    protected ArrayList<T> cityItems;
    /**
     * One slot per level (0 top, 1 middle, 2 county), filled as the user moves down the levels.
     */
    protected String[] addressIds;
    protected String[] addressNames;
    /**
     * Not assigned in the shown code, so it stays 0 both when starting the next level and when
     * matching its result.
     */
    protected int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        setAppBarTitle("选择地区");
        // init must run before loadData because loadData fills cityItems and notifies cityAdapter,
        // which init creates.
        init();
        loadData();
    }

    protected void init() {
        lvCity = (ListView) findViewById(R.id.listView);
        lvCity.setOnItemClickListener(this);
        cityItems = new ArrayList<>();
        cityAdapter = createAdapter(this, cityItems);
        lvCity.setAdapter(cityAdapter);
    }

    protected abstract CitiesBaseAdapter<T> createAdapter(Context context, ArrayList<T> cityItems);

    protected abstract void loadData();

    protected void setResultOK(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the matching request code is passed up; a cancelled lower level
        // leaves this level open so the user can choose again.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            setResultOK(data);
        }
    }
}
