/*
 * Receives WeChat pay results: onCreate and onNewIntent both pass the intent to the SDK handle,
 * which calls onResp. Only pay-type responses are acted on. The raw error code goes to the pay
 * callback held by WeixinShareUtils, then a toast with a message matched to that code is shown and
 * the activity closes.
 */
package com.zenvolio.app3055.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvolio.app3055.R;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Kept as a field because onNewIntent reuses the same handle.
	 */
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

    	api = WXAPIFactory.createWXAPI(this, BaseUtils.getWeixinAppkey(this));
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates getIntent so it matches the intent being handled when the running activity is
		// reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			String result = "";
			// 0, -1 and -2 are the SDK's ERR_OK, ERR_COMM and ERR_USER_CANCEL. Any other code
			// leaves result as the empty string.
			switch (resp.errCode) {
			case 0:
				result = "支付成功";
				break;
			case -1:
				// The SDK's error text is preferred; the fixed message is used only when errStr is
				// null or empty.
				result = TextUtils.isEmpty(resp.errStr)?"调用微信返回错误":resp.errStr;
				break;
			case -2:
				result = "支付已取消";
				break;

			default:
				break;
			}

			PayCallback payCallback = WeixinShareUtils.getInstance().getPayCallback();
			// The callback gets the raw errCode, so codes outside the three cases above reach it
			// too.
			if(payCallback!=null)
				payCallback.call(resp.errCode);
			if (!isFinishing()) {
				Toast.makeText(this, result, Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
	
}
