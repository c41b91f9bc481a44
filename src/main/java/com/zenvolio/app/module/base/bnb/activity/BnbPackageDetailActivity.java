/*
 * Wraps PackageH5Fragment in an app bar screen titled for package details, reusing the homestay
 * detail layout. startActivity puts the package id and a time into the Intent. initView copies
 * both into the fragment's arguments under the same keys, defaulting to 0 when absent.
 */
package com.zenvolio.app.module.base.bnb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.fragment.PackageH5Fragment;
import com.zenvolio.core.activity.AppBarActivity;

public class BnbPackageDetailActivity extends AppBarActivity {

    private PackageH5Fragment fragment;

    public static void startActivity(Context context, long packageId, long time) {
        Intent intent = new Intent(context, BnbPackageDetailActivity.class);
        intent.putExtra("bnb_package_id", packageId);
        intent.putExtra("extra_time", time);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout, shared with BNBDetailActivity, must contain R.id.content_fragment for the
        // transaction below.
        setContentView(R.layout.activity_bnb_detail);
        initView();
    }

    private void initView(){
        setAppBarTitle("配套详情");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = new PackageH5Fragment();
        Bundle args = new Bundle();
        args.putLong("bnb_package_id", getIntent().getLongExtra("bnb_package_id", 0));
        args.putLong("extra_time", getIntent().getLongExtra("extra_time", 0));
        fragment.setArguments(args);
        ft.replace(R.id.content_fragment, fragment, "fragment").commit();
    }

    /**
     * These overrides only call super, leaving the base class's app bar and click handling
     * unchanged.
     */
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
