/*
 * Lets the user pick one coupon from a list the caller supplies, and returns the choice as an
 * activity result. Either newInstance overload starts the screen for a result with the coupons
 * under "list". The optional type value 1 marks the header image as selected. Tapping a coupon row
 * returns that coupon under "coupons", while tapping the header returns an empty string under the
 * same key. Callers read the result with getResultCoupon.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.adapter.CouponAdapter;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;

public class UsableCouponActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    private ArrayList<OrderSettleResponse.Coupons> couponsItems;

    /**
     * Without a type extra, onCreate reads 0 and leaves the header image unselected.
     */
    public static void newInstance(Activity activity, int requestCode, ArrayList<OrderSettleResponse.Coupons> coupons) {
        Intent intent = new Intent(activity, UsableCouponActivity.class);
        intent.putParcelableArrayListExtra("list", coupons);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void newInstance(Activity activity, int requestCode, ArrayList<OrderSettleResponse.Coupons> coupons, int type) {
        Intent intent = new Intent(activity, UsableCouponActivity.class);
        intent.putParcelableArrayListExtra("list", coupons);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Only gives a coupon when a row was tapped. After a header tap the "coupons" extra holds a
     * String, not a Parcelable.
     */
    public static OrderSettleResponse.Coupons getResultCoupon(Intent intent) {
        return intent.getParcelableExtra("coupons");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        couponsItems = getIntent().getParcelableArrayListExtra("list");
        int type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_available_coupon_list);
        setAppBarTitle(getString(R.string.select_coupon));
        ListView listView = (ListView) findViewById(R.id.listView);
        View header = layoutInflater.inflate(R.layout.header_coupon_view, null, false);
        ImageView couponIv = (ImageView) header.findViewById(R.id.couponIv);
        LogUtils.e("UsableCouponActivity", "couponsItems" + couponsItems);
        if (type == 1) {
            couponIv.setSelected(true);
        } else {
            couponIv.setSelected(false);
        }
        listView.addHeaderView(header);
        listView.setOnItemClickListener(this);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // An empty string is returned in place of a Coupons object, still with RESULT_OK.
                intent.putExtra("coupons", "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        listView.setAdapter(new CouponAdapter(this, couponsItems));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (couponsItems == null) {
            return;
        }
        // The header takes list position 0, so positions are shifted down by one. Tapping the
        // first coupon reports position 1 and reads index 0.
        OrderSettleResponse.Coupons coupons = couponsItems.get(position - 1);
        if (coupons != null) {
            Intent intent = new Intent();
            intent.putExtra("coupons", coupons);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
