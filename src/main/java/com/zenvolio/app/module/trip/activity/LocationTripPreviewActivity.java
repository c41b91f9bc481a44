/*
 * Shows a preview of one trip site, with the site's location as the title and its content list in
 * a RecyclerView. newIntent stores the site under "obj", and onCreate reads it back. The right
 * app-bar icon closes the screen without setting a result.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.adapter.LocationTripPreviewAdapter;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.core.activity.AppBarActivity;

public class LocationTripPreviewActivity extends AppBarActivity {

    private TripSite tripSite;

    private LocationTripPreviewAdapter adapter;

    private RecyclerView recyclerView;

    public static Intent newIntent(Context context, TripSite tripSite) {
        Intent intent = new Intent(context, LocationTripPreviewActivity.class);
        intent.putExtra("obj", tripSite);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_trip_preview);
        setAppBarRightIcon(R.drawable.appbar_publish_selector);

        // The extra must be present, because tripSite is used at once for the title and the
        // adapter.
        tripSite = (TripSite) getIntent().getSerializableExtra("obj");
        setAppBarTitle(tripSite.getLocation());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new LocationTripPreviewAdapter(this, tripSite.getTripSiteContentList());
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        finish();
    }
}
