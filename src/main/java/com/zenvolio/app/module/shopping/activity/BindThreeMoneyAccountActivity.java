/*
 * Shows a distributor's single bound receiving account on one of two rows, "ali" or "weixin", and
 * lets the user bind or unbind it. The account is loaded with BindAccountGetParam using the iid
 * and rid from the intent, and the content stays hidden until that load succeeds.
 * fillDistributorInfo rewires the row listeners for the current state. Binding opens
 * BindAccountActivity for a result with request code 100 (type 1) or 101 (type 2). Unbinding goes
 * through a confirm dialog and UnBindPayAccountParam. Both paths update the local distributor,
 * redraw, and set RESULT_OK with is_success set to true after a bind or false after an unbind.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.app.network.restful.api.request.business.BindAccountGetParam;
import com.zenvolio.app.network.restful.api.request.business.BindAccountGetResponse;
import com.zenvolio.app.network.restful.api.request.business.UnBindPayAccountParam;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.dialog.TextDialog;

public class BindThreeMoneyAccountActivity extends AppBarActivity {

    private TextView tvUnBindAliPay, tvUnBindWeixinPay, tvAliPayAccount, tvWeixinPayAccount;
    /**
     * Set only when the load succeeds. unBind's success path and onActivityResult both dereference
     * it, so they depend on that load having completed.
     */
    private BusinessUser distributor;
    private View viewWeixinStatus, viewAliStatus;
    private long mIid, mRid;
    private ImageView imgIconWeixin, imgIconAli;

    public static Intent newIntent(Activity activity, long iid, long rid) {
        Intent intent = new Intent(activity, BindThreeMoneyAccountActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("role_id", rid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.bind_receipt));
        // The content stays hidden until the load response makes it visible. If either id is
        // missing, or the load fails, it stays hidden.
        findViewById(R.id.content).setVisibility(View.GONE);
        setContentView(R.layout.activity_bind_pay_account);
        mIid = getIntent().getLongExtra("intrest_id", -1);
        mRid = getIntent().getLongExtra("role_id", -1);
        initView();
        // -1 is the default when an extra is missing. Both ids are needed before a load is
        // attempted.
        if (mIid != -1 && mRid != -1) {
            loadDistributorInfo(mIid, mRid);
        } else {
            BaseUtils.showToast(this, getString(R.string.load_error_data));
        }
    }

    private void initView() {
        viewWeixinStatus = findViewById(R.id.rl_weixin_status);
        viewAliStatus = findViewById(R.id.rl_ali_status);
        tvAliPayAccount = (TextView) findViewById(R.id.tv_ali_pay_account);
        tvWeixinPayAccount = (TextView) findViewById(R.id.tv_weixin_pay_account);
        tvUnBindWeixinPay = (TextView) findViewById(R.id.tv_weixin_add_account);
        tvUnBindAliPay = (TextView) findViewById(R.id.tv_ali_add_account);
        imgIconWeixin = (ImageView) findViewById(R.id.icon_weixin);
        imgIconAli = (ImageView) findViewById(R.id.icon_ali);
    }

    private void loadDistributorInfo(final long iid, final long rid) {
        BindAccountGetParam param = new BindAccountGetParam();
        param.setIid(String.valueOf(iid));
        param.setRid(String.valueOf(rid));
        executeRequest(new ApiRequest(param, new MyResponseListener<BindAccountGetResponse>(this) {
            @Override
            public void onResponse(BindAccountGetResponse apiResponse) {
                super.onResponse(apiResponse);
                findViewById(R.id.content).setVisibility(View.VISIBLE);
                // Kept in a field so that later unbind or bind results can change it and redraw
                // without reloading.
                distributor = apiResponse.getDistributor();
                fillDistributorInfo(distributor);
            }
        }, new MyResponseErrorListener(this)));
    }

    public void unBind(final long iid, final long rid){
        UnBindPayAccountParam param = new UnBindPayAccountParam();
        param.setIid(String.valueOf(iid));
        param.setRid(String.valueOf(rid));
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                if(apiResponse.isSuccess()){
                    BaseUtils.showToast(BindThreeMoneyAccountActivity.this,
                            getString(R.string.unbind_account_succeed));
                    // A null account with type 0 sends the redraw into the empty branch, so both
                    // rows offer adding again.
                    distributor.setAccount(null);
                    distributor.setAccountType(0);
                    fillDistributorInfo(distributor);
                    Intent intent = new Intent();
                    // The result is still RESULT_OK; is_success false is what tells the caller an
                    // unbind happened.
                    intent.putExtra("is_success", false);
                    setResult(RESULT_OK, intent);
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    private void fillDistributorInfo(BusinessUser distributor) {
        // Every listener is cleared first, so handlers from the previous state do not remain.
        // setOnClickListener makes a view clickable again, so only views given a listener below
        // become clickable. A non-empty account whose type is neither 1 nor 2 ends up with nothing
        // wired, and its labels keep their previous text.
        findViewById(R.id.ll_bind_ali).setOnClickListener(null);
        findViewById(R.id.ll_bind_weixin).setOnClickListener(null);
        tvUnBindAliPay.setOnClickListener(null);
        tvUnBindWeixinPay.setOnClickListener(null);
        tvUnBindAliPay.setClickable(false);
        tvUnBindWeixinPay.setClickable(false);

        // An empty or null account wires both ll_bind_* rows to onClick, which opens
        // BindAccountActivity.
        if (TextUtils.isEmpty(distributor.getAccount())) {
            viewWeixinStatus.setEnabled(true);
            viewAliStatus.setEnabled(true);

            tvUnBindWeixinPay.setText(getString(R.string.add_account));
            tvUnBindAliPay.setText(getString(R.string.add_account));
            tvAliPayAccount.setText(getString(R.string.bind_zfb_account));
            tvWeixinPayAccount.setText(getString(R.string.bind_wx_account));
            imgIconAli.setImageResource(R.drawable.ic_alipay);
            imgIconWeixin.setImageResource(R.drawable.ic_wechat);
            findViewById(R.id.ll_bind_ali).setOnClickListener(this);
            findViewById(R.id.ll_bind_weixin).setOnClickListener(this);
        } else if (distributor.getAccountType() == 1) {
            viewAliStatus.setEnabled(true);
            viewWeixinStatus.setEnabled(false);

            tvAliPayAccount.setText(distributor.getAccount());
            tvUnBindWeixinPay.setText(getString(R.string.add_account));
            tvUnBindAliPay.setText(getString(R.string.unbind_pay_account));
            imgIconAli.setImageResource(R.drawable.ic_alipay);
            imgIconWeixin.setImageResource(R.drawable.shopping_personne_commission_paywx_gray);
            tvUnBindAliPay.setOnClickListener(this);
            tvUnBindWeixinPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextDialog dialog = new TextDialog().create(BindThreeMoneyAccountActivity.this);
                    dialog.setTitle(getString(R.string.bind_account_alert));
                    dialog.addButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else if (distributor.getAccountType() == 2) {
            viewWeixinStatus.setEnabled(true);
            viewAliStatus.setEnabled(false);
            tvWeixinPayAccount.setText(distributor.getAccount());
            tvUnBindWeixinPay.setText(getString(R.string.unbind_pay_account));
            tvUnBindAliPay.setText(getString(R.string.add_account));
            imgIconAli.setImageResource(R.drawable.shopping_personne_commission_payzfb_gray);
            imgIconWeixin.setImageResource(R.drawable.ic_wechat);
            tvUnBindWeixinPay.setOnClickListener(this);
            tvUnBindAliPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextDialog dialog = new TextDialog().create(BindThreeMoneyAccountActivity.this);
                    dialog.setTitle(getString(R.string.bind_account_alert));
                    dialog.addButton(getString(R.string.add_account), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both texts share one confirmation dialog, and only the bound row's text is wired to
            // this handler. Cancel only dismisses; Sure dismisses and then unbinds.
            case R.id.tv_weixin_add_account:
            case R.id.tv_ali_add_account:
                final TextDialog dialog = new TextDialog().create(this);
                dialog.setTitle(getString(R.string.sure_unbind_pay_account));
                dialog.setHead(getString(R.string.smape_unbind_pay_account));
                dialog.addButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        unBind(mIid, mRid);
                    }
                });
                break;
            case R.id.ll_bind_ali:
                // The request code identifies the row in onActivityResult. The rid comes before
                // the iid to match newIntent's parameter order.
                startActivityForResult(BindAccountActivity.newIntent(this, 1, mRid, mIid), 100);
                break;
            case R.id.ll_bind_weixin:
                startActivityForResult(BindAccountActivity.newIntent(this, 2, mRid, mIid), 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && data != null){
            // For example, 101 gives type 2, while 100 or any other code gives type 1.
            int payType = requestCode == 101 ? 2 : 1;
            String name = data.getStringExtra("name");
            // The new account comes from the "name" extra that BindAccountActivity returns.
            distributor.setAccount(name);
            distributor.setAccountType(payType);
            fillDistributorInfo(distributor);
            Intent intent = new Intent();
            intent.putExtra("is_success", true);
            setResult(RESULT_OK, intent);
        }
    }
}
