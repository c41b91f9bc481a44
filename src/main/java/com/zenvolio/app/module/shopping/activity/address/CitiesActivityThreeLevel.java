/*
 * Last step of the region picker. It lists the counties passed from the second level. On a tap it
 * fills slot 2 of the id and name arrays and finishes with them as its OK result. Each earlier
 * level forwards that same intent in onActivityResult, so the first level's caller receives all
 * three ids and names.
 */
package com.zenvolio.app.module.shopping.activity.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.app.module.shopping.adapter.location.CitiesAdapterLevel3;
import com.zenvolio.app.module.shopping.adapter.location.CitiesBaseAdapter;
import com.zenvolio.app.module.shopping.bean.City;

import java.util.ArrayList;

public class CitiesActivityThreeLevel extends CitiesBaseActivity<City.Cities.Counties> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The arrays arrive with slots 0 and 1 already filled by the earlier levels.
        addressIds = getIntent().getStringArrayExtra("id");
        addressNames = getIntent().getStringArrayExtra("name");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected CitiesBaseAdapter<City.Cities.Counties> createAdapter(Context context, ArrayList<City.Cities.Counties> cityItems) {
        return new CitiesAdapterLevel3(context, cityItems);
    }

    @Override
    protected void loadData() {
        // The counties come from CitiesActivitySecondLevel's "list" extra.
        ArrayList<City.Cities.Counties> cityList = getIntent().getParcelableArrayListExtra("list");
        cityItems.addAll(cityList);
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        City.Cities.Counties counties = (City.Cities.Counties) parent.getAdapter().getItem(position);
        addressIds[2] = counties.getAreaId();
        addressNames[2] = counties.getAreaName();
        Intent intent = new Intent();
        intent.putExtra("id", addressIds);
        intent.putExtra("name", addressNames);
        // setResultOK finishes this screen, which triggers the second level's onActivityResult and
        // then the first's, each passing the intent upward.
        setResultOK(intent);
    }
}
