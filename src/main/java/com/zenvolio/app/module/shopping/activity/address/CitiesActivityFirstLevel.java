/*
 * First step of a three-level region picker. It parses the top-level area list from a JSON string
 * resource into cityItems. On a tap it starts new three-slot id and name arrays, fills slot 0, and
 * opens the second level with that area's child list. The final level's result is passed back
 * through each level's onActivityResult in CitiesBaseActivity until it reaches the caller.
 */
package com.zenvolio.app.module.shopping.activity.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.adapter.location.CitiesAdapterLevel1;
import com.zenvolio.app.module.shopping.adapter.location.CitiesBaseAdapter;
import com.zenvolio.app.module.shopping.bean.City;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class CitiesActivityFirstLevel extends CitiesBaseActivity<City> {

    public static void newInstance(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CitiesActivityFirstLevel.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the "name" array that the third level fills and each earlier level passes on
     * unchanged.
     */
    public static String[] getResultAreaNames(Intent data) {
        return data.getStringArrayExtra("name");
    }

    @Override
    protected CitiesBaseAdapter<City> createAdapter(Context context, ArrayList<City> cityItems) {
        return new CitiesAdapterLevel1(context, cityItems);
    }

    @Override
    protected void loadData() {
        // The whole region tree comes from the JSON resource each time this screen loads, and each
        // City carries its nested child lists.
        ArrayList<City> cityList = (ArrayList<City>) MyGsonUtils.fromJson(getString(R.string.city_json), new TypeToken<ArrayList<City>>() {
        }.getType());
        cityItems.addAll(cityList);
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        City city = (City) parent.getAdapter().getItem(position);
        // Fresh arrays on every tap, so choosing again after backing out does not keep slots from
        // an earlier pick; the three slots hold one level each.
        addressIds = new String[3];
        addressNames = new String[3];
        addressIds[0] = city.getAreaId();
        addressNames[0] = city.getAreaName();
        Intent intent = new Intent(this, CitiesActivitySecondLevel.class);
        intent.putExtra("id", addressIds);
        intent.putExtra("name", addressNames);
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) city.getCities());
        // requestCode is the base-class field, which is not assigned in the shown code and so
        // stays 0; the same value is matched in onActivityResult.
        startActivityForResult(intent, requestCode);
    }
}
