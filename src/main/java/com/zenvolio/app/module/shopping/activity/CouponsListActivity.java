/*
 * Hosts three coupon list pages in a ViewPager with a tab strip, one CouponsListFragment per
 * coupon state 1, 2 and 3, each built from the role and interest ids in the intent extras. The app
 * bar's right button opens a dialog for a coupon code. A code of at most 10 characters is sent to
 * the coupon-check API, and on success updateCouponsList moves the pager to the first tab and
 * refreshes that fragment's data.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.DigitsKeyListener;
import android.view.View;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.fragment.CouponsListFragment;
import com.zenvolio.app.network.restful.api.request.business.CouponCheckParam;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.dialog.EditTextDialog;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表容器
 */
public class CouponsListActivity extends AppBarActivity {
    private List<CouponsListFragment> fragments;
    private ViewPager vpCoupon;
    private long iid;

    /**
     * Tab titles by position: index i labels fragments.get(i), so this order must match the 1, 2,
     * 3 order in onCreate.
     */
    private static final int title[] = {R.string.coupons_un_used, R.string.coupons_used, R.string.coupons_overdue};

    /**
     * Writes the same "intrest_id" and "role_id" keys that onCreate reads; a missing extra becomes
     * -1 and is passed to the fragments unchanged.
     */
    public static Intent newIntent(Activity activity, long intrestId, long roleId){
        Intent intent = new Intent(activity, CouponsListActivity.class);
        intent.putExtra("intrest_id", intrestId);
        intent.putExtra("role_id", roleId);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.my_account_title));
        setAppBarRightText(getString(R.string.conversion));
        long rid = getIntent().getLongExtra("role_id", -1);
        iid = getIntent().getLongExtra("intrest_id", -1);
        setContentView(R.layout.activity_joined_activities);
        vpCoupon = (ViewPager)findViewById(R.id.viewPager);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setIndicatorColorResource(R.color.blue);
        tabStrip.setTextColor(getResources().getColor(R.color.blue));
        fragments = new ArrayList<>(3);
        fragments.add(CouponsListFragment.newInstance(rid, iid, 1));
        fragments.add(CouponsListFragment.newInstance(rid, iid, 2));
        fragments.add(CouponsListFragment.newInstance(rid, iid, 3));
        CouponAdapter adapter = new CouponAdapter(getSupportFragmentManager(), fragments);
        // The limit equals the page count, so all three fragments stay alive while switching tabs.
        vpCoupon.setOffscreenPageLimit(fragments.size());
        vpCoupon.setAdapter(adapter);
        tabStrip.setViewPager(vpCoupon);

    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        final EditTextDialog dialog = new EditTextDialog(this);
        dialog.setTitle("兑换优惠券");
        dialog.setMaxLength(10);
        dialog.setHint("输入优惠券码");
        // Only digits and ASCII letters of either case can be typed; setMaxLength(10) already caps
        // the length.
        dialog.getInputEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ"));
        dialog.setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 10-character limit is checked again on submit; a longer code shows a toast
                // and keeps the dialog open.
                if (dialog.getInputText().length() > 10) {
                    BaseUtils.showToastTop(CouponsListActivity.this, "优惠券码过长");
                } else {
                    dialog.dismiss();
                    checkCode(dialog.getInputText());
                }
            }
        });
        dialog.show();
    }

    /**
     * 判断优惠券
     * @param code 优惠券码
     */
    private void checkCode(String code) {
        CouponCheckParam couponCheckParam = new CouponCheckParam();
        couponCheckParam.setIid(bindIid);
        couponCheckParam.setCode(code);
        // A failed check only runs the base error handling and leaves the lists untouched.
        executeRequest(new ApiRequest(couponCheckParam
                , new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    updateCouponsList();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    /**
     * 跳转到可用优惠券页面
     */
    public void updateCouponsList() {
        // vpCoupon is null only before onCreate assigns it, in which case nothing happens.
        if (vpCoupon != null) {
            vpCoupon.setCurrentItem(0);
            // Only the first tab is refreshed; the other two keep the data they already hold.
            fragments.get(0).updateData(null);
        }
    }

    /**
     * Serves the shared fragments list by position; getPageTitle reads title[position], so the
     * list can hold at most three fragments.
     */
    class CouponAdapter extends FragmentPagerAdapter {
        private List<CouponsListFragment> couponsListFragments;
        public CouponAdapter(android.support.v4.app.FragmentManager fm, List<CouponsListFragment> couponsListFragments) {
            super(fm);
            this.couponsListFragments = couponsListFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return couponsListFragments.get(position);
        }

        @Override
        public int getCount() {
            return couponsListFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(title[position]);
        }
    }
}
