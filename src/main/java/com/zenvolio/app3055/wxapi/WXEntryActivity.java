/*
 * Receives WeChat SDK responses after an auth or share request, passes any login code to the
 * listener that matches the request's state tag, then reports the outcome to the share callback
 * and closes itself. onCreate builds the SDK handle and hands it the launching intent, which leads
 * to onResp. onResp runs backLogin first, so login listeners hear the result before the switch
 * decides whether to finish silently or show a toast. Listeners and the share callback are read
 * from static holders, so they must be registered before the WeChat request is sent.
 */
package com.zenvolio.app3055.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.zenvolio.app.third.wechat.WXLoginUtils;
import com.zenvolio.app3055.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.openapi.wechat.WXLoginCallBackListener;
import com.zenvolio.core.openapi.wechat.WeixinGetCodeUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends SuperActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        // The third argument turns off the SDK's signature check for this handle.
        IWXAPI api = WXAPIFactory.createWXAPI(this, BaseUtils.getWeixinAppkey(this), false);

        // handleIntent dispatches the SDK result to onReq or onResp on this handler; without this
        // call neither callback runs.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Must run before the switch, because the two login state tags return early below and
        // would otherwise never reach their listeners.
        backLogin(resp);
        int result = 0;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;

                // A successful auth tagged finger_login or finger_get_code closes with no toast
                // and no share callback, since backLogin already delivered the code. Any other
                // successful response, including auth with another state, falls through to the
                // share callback.
                if (resp instanceof SendAuth.Resp) {
                    String state = ((SendAuth.Resp) resp).state;
                    if ("finger_login".equals(state)) {
                        finish();
                        return;
                    } else if ("finger_get_code".equals(state)) {
                        finish();
                        return;
                    }
                }
                WeixinShareUtils.Callback callback = WeixinShareUtils.getInstance().getCallback();
                LogUtils.e("WXEntryActivity","onSuccess"+callback);
                if(callback!=null)
                    callback.onSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                WeixinShareUtils.Callback callback1 = WeixinShareUtils.getInstance().getCallback();
                if(callback1!=null)
                    callback1.onFailure();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                WeixinShareUtils.Callback callback2 = WeixinShareUtils.getInstance().getCallback();
                if(callback2!=null)
                    callback2.onFailure();
                break;
            default:
                result = R.string.errcode_unknown;
                WeixinShareUtils.Callback callback3 = WeixinShareUtils.getInstance().getCallback();
                if(callback3!=null)
                    callback3.onFailure();
                break;
        }
        // Skips the toast and a second finish when the activity is already closing; result holds
        // the string resource chosen in the switch.
        if (!isFinishing()) {
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Routes only SendAuth responses by state. For finger_login the WXLoginUtils listener is used,
     * and for finger_get_code the WeixinGetCodeUtils listener is used; each receives the code on
     * ERR_OK and null otherwise. Any other state, including null, sends null to the WXLoginUtils
     * listener whatever the errCode. Share responses are ignored here.
     */
    private void backLogin(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp sendResp = (SendAuth.Resp) resp;
            String code = sendResp.code;
            String state = sendResp.state;
            if ("finger_login".equals(state)) {
                WXLoginCallBackListener linstener = WXLoginUtils.getLinstener();
                if (linstener != null) {
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        linstener.loginCallBack(code);
                    } else {
                        linstener.loginCallBack(null);
                    }
                }
            } else if ("finger_get_code".equals(state)) {
                WXLoginCallBackListener linstener = WeixinGetCodeUtils.getListener();
                if (linstener != null) {
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        linstener.loginCallBack(code);
                    } else {
                        linstener.loginCallBack(null);
                    }
                }
            } else {
                WXLoginCallBackListener linstener = WXLoginUtils.getLinstener();
                if (linstener != null) {
                    linstener.loginCallBack(null);
                }
            }
        }
    }
}
