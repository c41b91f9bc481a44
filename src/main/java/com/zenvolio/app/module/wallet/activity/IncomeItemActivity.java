/*
 * Shows the details of one income entry. The Income arrives as JSON in the "income" extra, and its
 * oid is used to request the order detail. The request also carries the bound interest id and the
 * role id derived from it. On success the OutdoorOrder is kept in item and the labels are filled
 * from both objects; on a network error the screen closes. The source title works as a link to
 * EventInfoActivity only for income type 1, and only once the order has loaded.
 */
package com.zenvolio.app.module.wallet.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.app.module.wallet.bean.Income;
import com.zenvolio.app.network.restful.api.request.outdoors.OrderDetailResponse;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;

public class IncomeItemActivity extends AppBarActivity {

    private TextView tvNo;
    /**
     * onCreate reads its oid right away to start the request, so it must be parsed from the extra
     * before loadData runs.
     */
    private Income income;
    private TextView tvSource;
    private TextView tvType;
    private TextView tvMoney;
    private TextView tvPayType;
    private TextView tvTime;
    /**
     * Stays null until a successful detail response, and onClick checks it, so taps on the source
     * before then do nothing.
     */
    private OutdoorOrder item;
    private TextView tvRemark;
    private TextView tvWithDrawTime;
    private TextView tvSourceUser;
    private TextView tvSourceTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("收入详情");
        setContentView(R.layout.activity_income_item);
        income = MyGsonUtils.fromJson(getIntent().getStringExtra("income"), Income.class);
        tvNo = (TextView) findViewById(R.id.tvNo);
        tvSource = (TextView) findViewById(R.id.tvSource);
        tvSource.setOnClickListener(this);
        tvType = (TextView) findViewById(R.id.tvType);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvPayType = (TextView) findViewById(R.id.tvPayType);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        tvWithDrawTime = (TextView) findViewById(R.id.tvWithDrawTime);
        tvSourceUser = (TextView) findViewById(R.id.tvSourceUser);
        tvSourceTime = (TextView) findViewById(R.id.tvSourceTime);
        // The role id is looked up from the same interest id, so iid and rid sent to the server
        // always belong to one binding.
        loadData(income.getOid(), AppApplication.getRoleIdByInterestId(this.getBindIid()), this.getBindIid());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvSource) {
            // Both conditions are needed: other income types have no event to open, and without a
            // loaded order there is no key.
            if (income.getType() == 1 && item != null) {
                Intent intent = new Intent(this, EventInfoActivity.class);
                // The key is parsed as a long; a key that is not a decimal number makes
                // Long.parseLong throw.
                intent.putExtra("id", Long.parseLong(item.getKey()));
                intent.putExtra("extra_title", item.getName());
                startActivity(intent);
            }
        } else {
            super.onClick(view);
        }
    }

    /**
     * Type and amount come from the income, while every other field comes from the fetched order;
     * the pay time fills two labels in the same format.
     */
    private void showData(OutdoorOrder item) {
        tvNo.setText(item.getTradeNo());
        tvSource.setText(item.getTitle());
        // The underline marks the title as the tappable link that onClick handles.
        tvSource.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvType.setText(income.getOp());
        tvMoney.setText(income.getValue() + "元");
        tvPayType.setText(getPayType(item.getSource()));
        tvTime.setText(CommonDateUtils.MD_5_HM_FORMAT.format(item.getPayTime()));
        tvWithDrawTime.setText(CommonDateUtils.MD_5_HM_FORMAT.format(item.getUpdateTime()));
        tvRemark.setText(item.getAdminRemark());
        // TextUtils.isEmpty is true for null, so a missing name or phone prints as an empty slot
        // instead of the word null, e.g. name null and phone "138" gives ", 138".
        tvSourceUser.setText(String.format("用户信息：%s, %s",
                TextUtils.isEmpty(item.getName()) ? "" : item.getName(),
                TextUtils.isEmpty(item.getPhone()) ? "" : item.getPhone()));
        tvSourceTime.setText(String.format("支付时间：%s", CommonDateUtils.MD_5_HM_FORMAT.format(item.getPayTime())));
    }

    //获取订单详情
    private void loadData(long orderId, long rid, long iid) {
        ApiParam pageParam = new ApiParam();
        pageParam.setUrl(Url.ORDER_SERVER_URL + "/v1/order/detail2");
        pageParam.setResponseClazz(OrderDetailResponse.class);
        pageParam.putParam("iid", iid);
        pageParam.putParam("rid", rid);
        pageParam.putParam("orderId", orderId);
        ApiRequest apiRequest = new ApiRequest(pageParam, new MyResponseListener<OrderDetailResponse>(IncomeItemActivity.this) {
            @Override
            public void onResponse(OrderDetailResponse response) {
                super.onResponse(response);
                // On a non-success response item stays null, the labels keep their layout text and
                // the source link stays inert.
                if (response.isSuccess()) {
                    item = response.getT();
                    showData(item);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The base listener handles the error first, then the screen closes because there
                // is nothing to show.
                finish();
            }
        });
        executeRequest(apiRequest);
    }

    /**
     * Maps the order source code to a pay-channel label; for example 3 gives the in-WeChat WeChat
     * pay label. Codes 5 and any value outside 1 to 4 both yield the default "other" label.
     */
    private String getPayType(int source) {
        String sourceStr = "其他方式支付";
        switch (source) {
            case 1:
                sourceStr = "应用内支付宝支付";
                break;
            case 2:
                sourceStr = "应用内微信支付";
                break;
            case 3:
                sourceStr = "微信内微信支付";
                break;
            case 4:
                sourceStr = "PC端支付宝支付";
                break;
            case 5:
                sourceStr = "其他方式支付";
                break;
        }
        return sourceStr;
    }
}
