/*
 * Shows a package's detail page by hosting a PackageH5Fragment in the content container and
 * forwarding the package id and time extras from the launching intent to it; the app bar and click
 * overrides only delegate to the base class.
 */
package com.zenvolio.app.module.camp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.fragment.PackageH5Fragment;
import com.zenvolio.core.activity.AppBarActivity;

public class CampPackageDetailActivity extends AppBarActivity {

    private PackageH5Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bnb_detail);
        initView();
    }

    private void initView() {
        setAppBarTitle("配套详情");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = new PackageH5Fragment();
        Bundle bundle = new Bundle();
        // Missing extras default to 0, so the fragment receives both keys every time.
        bundle.putLong("bnb_package_id",getIntent().getLongExtra("bnb_package_id",0l));
        bundle.putLong("extra_time",getIntent().getLongExtra("extra_time",0l));
        fragment.setArguments(bundle);
        // replace, not add, so content_fragment holds only this fragment, found later under the
        // tag fragment.
        transaction.replace(R.id.content_fragment, fragment, "fragment").commit();
    }

    @Override
    public void onAppBarLeftClick() {
        super.onAppBarLeftClick();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
