/*
 * Second step of the region picker. It receives the id and name arrays with slot 0 filled, plus
 * the child areas of the chosen first-level entry, and lists those children. On a tap it fills
 * slot 1 and opens the third level with that entry's counties, passing the arrays on. Its result
 * is relayed upward by CitiesBaseActivity.
 */
package com.zenvolio.app.module.shopping.activity.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.app.module.shopping.adapter.location.CitiesAdapterLevel2;
import com.zenvolio.app.module.shopping.adapter.location.CitiesBaseAdapter;
import com.zenvolio.app.module.shopping.bean.City;

import java.util.ArrayList;

public class CitiesActivitySecondLevel extends CitiesBaseActivity<City.Cities> {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The arrays come from the first level with only slot 0 set; slots 1 and 2 are filled by
        // this level and the next.
        addressIds = getIntent().getStringArrayExtra("id");
        addressNames = getIntent().getStringArrayExtra("name");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected CitiesBaseAdapter<City.Cities> createAdapter(Context context, ArrayList<City.Cities> cityItems) {
        return new CitiesAdapterLevel2(context, cityItems);
    }

    @Override
    protected void loadData() {
        // The list comes from the "list" extra put by CitiesActivityFirstLevel, and the base
        // onCreate calls this method after the adapter exists.
        ArrayList<City.Cities> cityList = getIntent().getParcelableArrayListExtra("list");
        cityItems.addAll(cityList);
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        City.Cities city = (City.Cities) parent.getAdapter().getItem(position);
        // Slot 1 is overwritten on each tap, so picking another entry after backing out replaces
        // the earlier choice.
        addressIds[1] = city.getAreaId();
        addressNames[1] = city.getAreaName();
        Intent intent = new Intent(this, CitiesActivityThreeLevel.class);
        intent.putExtra("id", addressIds);
        intent.putExtra("name", addressNames);
        // Passes the chosen entry's counties as the next level's list.
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) city.getCounties());
        startActivityForResult(intent, requestCode);
    }
}
