/*
 * Fills one reusable PayReq and hands it to the WeixinShareUtils singleton to start a WeChat
 * payment. The shorter payReq overload passes null for appId and partnerId, so both come from
 * string resources; the longer one uses the given values unless they are empty.
 */
package com.zenvolio.core.openapi.wechat;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WeixinPayUtils {

    /**
     * Created once and overwritten on every payReq call, so it holds only the latest request.
     */
    private PayReq payReq;

    public WeixinPayUtils() {
        payReq = new PayReq();
    }

    private void createPayReq(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        if (TextUtils.isEmpty(appId)) {
            payReq.appId = BaseApplication.getContext().getString(R.string.weixin_key);
        } else {
            payReq.appId = appId;
        }

        if (TextUtils.isEmpty(partnerId)) {
            payReq.partnerId = BaseApplication.getContext().getString(R.string.weixin_mch_key);
        } else {
            payReq.partnerId = partnerId;
        }

        payReq.prepayId = prepayId;
        // packageValue is always the fixed "Sign=WXPay"; the other order fields are copied as
        // given, even when null.
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.sign = sign;
    }

    public void payReq(String prepayId, String nonceStr, String timeStamp, String sign) {
        createPayReq(null, null, prepayId, nonceStr, timeStamp, sign);
        WeixinShareUtils.getInstance().sendPay(payReq);
    }

    public void payReq(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        createPayReq(appId, partnerId, prepayId, nonceStr, timeStamp, sign);
        WeixinShareUtils.getInstance().sendPay(payReq);
    }
}
