/*
 * Shows a shopping account summary for the iid and rid passed in the intent extras. onCreate binds
 * every view and then calls loadData. A successful response reveals the hidden content block and
 * hands the account data to fillAccount. The three tappable rows open sub-screens with the same
 * two ids. The payee-account label is set from the response and then updated again by
 * onActivityResult when the binding screen (request code 100) returns.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.app.network.restful.api.request.business.MyAccountParam;
import com.zenvolio.app.network.restful.api.request.business.MyAccountResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

/**
 * 商城 - 我的账户
 */
public class MyShoppingAccountActivity extends AppBarActivity {

    /**
     * Bound in onCreate before any request starts, so the response callback can write to these
     * fields.
     */
    private TextView tvTotalSales;
    private TextView tvTotalProfitEd;
    private TextView tvTotalProfitPre;
    private TextView tvTotalBonus;
    private TextView tvMonthIncome;
    private TextView tvMonthSales;
    private TextView tvMonthSalesNum;
    private TextView tvMyAccountStatus;
    private TextView tvDeadlineTime;

    /**
     * Both ids are -1 when the extra is missing, and the same values are passed on to every
     * sub-screen opened from onClick.
     */
    private long interestId; //商城iid
    private long roleId; //商城rid

    /**
     * The keys "intrest_id" and "role_id" must stay spelled exactly as onCreate reads them, or
     * both ids fall back to -1.
     */
    public static Intent newIntent(Activity activity, long interestId, long roleId) {
        Intent intent = new Intent(activity, MyShoppingAccountActivity.class);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("role_id", roleId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("我的账户");
        setContentView(R.layout.activity_my_business_account);
        // The content stays hidden until loadData gets a successful response, so a failed or
        // skipped load leaves only the app bar visible.
        findViewById(R.id.content).setVisibility(View.GONE);

        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);

        findViewById(R.id.ll_my_money_account).setOnClickListener(this);
        findViewById(R.id.ll_team_income).setOnClickListener(this);
        findViewById(R.id.ll_commission_detail).setOnClickListener(this);
        tvTotalSales = (TextView) findViewById(R.id.tv_total_sales);
        /*
         * 总收益等于已到账加预估佣金
         */
        tvTotalProfitEd = (TextView) findViewById(R.id.tv_total_profit_ed);
        tvTotalProfitPre = (TextView) findViewById(R.id.tv_total_profit_pre);
        tvTotalBonus = (TextView) findViewById(R.id.tv_total_salary);
        tvMonthIncome = (TextView) findViewById(R.id.tv_mounth_income);
        tvMonthSales = (TextView) findViewById(R.id.tv_mounth_sales);
        tvMonthSalesNum = (TextView) findViewById(R.id.tv_mounth_sales_num);
        tvDeadlineTime = (TextView) findViewById(R.id.tv_deadline_time);
        tvMyAccountStatus = (TextView) findViewById(R.id.tv_account_status);

        // Runs only after all views are bound, because the response callback writes into these
        // fields.
        if (interestId != -1 && roleId != -1) { //iid,rid均存在
            loadData(interestId, roleId);
        } else {
            // No request is sent in this branch, so the content block stays hidden.
            BaseUtils.showToast(this, "数据加载失败");
        }
    }

    /**
     * 获取我的账户数据
     * @param interestId 商城iid
     * @param roleId 商城rid
     */
    private void loadData(long interestId, long roleId) {
        MyAccountParam param = new MyAccountParam();
        // The ids are sent as decimal strings, for example 42 becomes "42".
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        executeRequest(new ApiRequest(param, new MyResponseListener<MyAccountResponse>(this) {
            @Override
            public void onResponse(MyAccountResponse response) {
                super.onResponse(response);
                // A null response, a failed status or a missing distributor all leave the content
                // hidden and the views unfilled.
                if (response != null && response.isSuccess() && response.getDistributor() != null){
                    findViewById(R.id.content).setVisibility(View.VISIBLE);

                    // The label is built from three appends onto the view's existing text: a
                    // prefix, the server time formatted as a date, and a suffix.
                    tvDeadlineTime.append("截止至");
                    tvDeadlineTime.append(CommonDateUtils.formatDate(response.getTime()));
                    tvDeadlineTime.append("累计销售额");

                    fillAccount(response.getDistributor());
                }
            }
        }, new MyResponseErrorListener(this) {
            // Only delegates to the base listener, so on a network error the content stays hidden.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * 填充数据
     * @param distributor 我的账户数据
     */
    private void fillAccount(BusinessUser distributor) {
        // Every amount uses the same ZERO_POINT_ZERO_ZERO price pattern.
        tvTotalSales.setText(FloatUtils.priceFormat(distributor.getTotalSales(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvTotalProfitEd.setText(FloatUtils.priceFormat(distributor.getHasCommission(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        // The pending commission is the total minus what has already arrived. For example, 150.5
        // total and 100 received shows 50.5.
        tvTotalProfitPre.setText(FloatUtils.priceFormat(distributor.getTotalCommission() - distributor.getHasCommission() , FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvTotalBonus.setText(FloatUtils.priceFormat(distributor.getTotalBonus(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvMonthIncome.setText(FloatUtils.priceFormat(distributor.getMonthIncome(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvMonthSales.setText(FloatUtils.priceFormat(distributor.getMonthSales(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        // The count gets a 件 suffix, so 3 displays as "3件".
        tvMonthSalesNum.setText(String.valueOf(distributor.getMonthSalesNum()) + "件");

        // A null or empty account shows the bind prompt, and any other value shows the
        // existing-account label.
        if (TextUtils.isEmpty(distributor.getAccount())){
            tvMyAccountStatus.setText("绑定收款账号");
        } else {
            tvMyAccountStatus.setText("我的收款账号");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_my_money_account:
                //我的收款账号
                startActivityForResult(BindThreeMoneyAccountActivity.newIntent(this, interestId, roleId), 100);
                break;
            case R.id.ll_team_income:
                //团队收入总览
                startActivity(TeamIncomeBonusDetailActivity.newIntent(this, interestId, roleId));
                break;
            case R.id.ll_commission_detail:
                //销售佣金收入详情
                startActivity(CommissionDetailActivity.newIntent(this, interestId, roleId));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or missing data leaves the label unchanged. A missing "is_success"
        // extra counts as false and shows the bind prompt.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null){
            boolean isSuccess = data.getBooleanExtra("is_success", false);
            if (!isSuccess){
                tvMyAccountStatus.setText("绑定收款账号");
            } else {
                tvMyAccountStatus.setText("我的收款账号");
            }
        }
    }
}
