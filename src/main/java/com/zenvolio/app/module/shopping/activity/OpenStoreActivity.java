/*
 * Lets a user become a seller in one of two ways. Submitting an invitation code sends it, together
 * with the access token and the role id from the intent, in a distributor application request. The
 * other button opens the invite-application screen, passing along a stored bound phone number if
 * there is one. A successful application shows a dialog that leads to the shopkeeper login and
 * closes this screen. A failure with the sub-code not_mobile_cannot_be_seller offers to open phone
 * binding instead.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.activity.signin.ApplyInviteActivity;
import com.zenvolio.app.module.shopping.activity.signin.ShopKeeperLoginActivity;
import com.zenvolio.app.network.restful.api.request.business.DistributorApplyParam;
import com.zenvolio.core.account.activity.BindPhoneActivity;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.TextDialog;

/**
 * 我要开店
 */
public class OpenStoreActivity extends AppBarActivity {
    private TextView tvInvitationCode;
    /**
     * Read from the "role_id" extra, with -1 if absent, and sent as apiRid in the application
     * request.
     */
    private long roleId;


    public static Intent newIntent(Activity activity, long roleId){
        Intent intent = new Intent(activity, OpenStoreActivity.class);
        intent.putExtra("role_id", roleId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("我要开店");
        roleId = getIntent().getLongExtra("role_id", -1);
        setContentView(R.layout.activity_shopping_open_shop);
        initView();

    }

    private void initView() {
        tvInvitationCode = (TextView) findViewById(R.id.tv_code);
        // Both buttons pass this as the listener, so their clicks arrive in the onClick override
        // below.
        findViewById(R.id.btn_commit).setOnClickListener(this);
        findViewById(R.id.btn_apply).setOnClickListener(this);
    }

    /**
     * Receives the invitation code text from onClick. The request carries the access token, this
     * value as apiCode, and roleId as apiRid.
     */
    private void applyBuyer(final String failedApiCode) {
        ApiRequest request = null;
        DistributorApplyParam authenticationParam = new DistributorApplyParam(AppApplication.getAccessToken());
        authenticationParam.setApiCode(failedApiCode);
        authenticationParam.setApiRid(roleId);
        request = new ApiRequest<ApiResponse>(authenticationParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    final TextDialog dialog = new TextDialog().create(OpenStoreActivity.this);
                    dialog.setHead("开店成功");
                    dialog.setTitle("恭喜你！开店成功！请重新登录卖家版");
                    dialog.addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(OpenStoreActivity.this, ShopKeeperLoginActivity.class);
                            startActivity(intent);
                            // Finishing here means pressing back from the login screen does not
                            // return to this screen.
                            finish();
                        }
                    });
                } else {
                    // This is the only failure sub-code handled here. Any other unsuccessful
                    // response shows nothing beyond what the base listener does.
                    if ("not_mobile_cannot_be_seller".equals(response.getSubCode())) {
                        final TextDialog dialog = new TextDialog().create(OpenStoreActivity.this);
                        dialog.setHead("请绑定手机号码");
                        dialog.setTitle("您的账户未绑定手机号码，请绑定手机号码");
                        dialog.addButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.addButton("去绑定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = BindPhoneActivity.newBindIntent(OpenStoreActivity.this);
                                // This screen is not finished, so after binding a phone the user
                                // can come back and submit the code again.
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first, then the two buttons handled here are matched by id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_apply: //不需要邀请码
                // An empty stored value means no phone extra is added, and the invite screen opens
                // without one.
                String phoneNumber = SharedPreferencesUtils.getString("account_bind_phone", "");
                Intent i = new Intent(OpenStoreActivity.this, ApplyInviteActivity.class);
                if (!TextUtils.isEmpty(phoneNumber))
                    i.putExtra("apply_mobile_number", phoneNumber);
                startActivity(i);
                break;
            case R.id.btn_commit:
                // The second check rejects codes made only of spaces. For example, "  " trims to
                // empty and shows the toast. A valid code is sent untrimmed, so " ab " is sent
                // with its spaces.
                if (TextUtils.isEmpty(tvInvitationCode.getText()) || TextUtils.isEmpty(tvInvitationCode.getText().toString().trim())) {
                    BaseUtils.showToast(OpenStoreActivity.this, "邀请码不能为空");
                    return;
                } else
                    applyBuyer(tvInvitationCode.getText().toString());
                break;
        }
    }
}
