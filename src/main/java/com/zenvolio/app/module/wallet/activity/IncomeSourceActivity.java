/*
 * Opens a screen about where an income came from, reading an OutdoorOrder from the "order" extra
 * and binding its image and text views. For orders of type 3 it also calls getActivityDetail.
 */
package com.zenvolio.app.module.wallet.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.AppBarActivity;

public class IncomeSourceActivity extends AppBarActivity {

    private OutdoorOrder order;
    private ImageView ivImage;
    private TextView tvTitle;
    private TextView tvTotalPrice;
    private TextView tvMoney;
    private TextView tvDeadLine;
    private TextView tvUserName;
    private TextView tvPayTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_source);
        setAppBarTitle("收入来源");
        // The parsed order is dereferenced on the next check, so the "order" extra has to hold an
        // OutdoorOrder JSON.
        order = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("order"), OutdoorOrder.class);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvDeadLine = (TextView) findViewById(R.id.tvDeadLine);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvPayTime = (TextView) findViewById(R.id.tvPayTime);
        // 如果是活动，需要去查询活动对象
        if (order.getOrderType() == 3) {
            getActivityDetail();
        }
    }

    private void getActivityDetail() {

    }
}
