/*
 * Builds the order-creation request for /shop/indentV1/add, with the reply parsed as
 * OrderCreateResponse. Numeric ids are turned into decimal strings and the address is packed into
 * one JSON string. ridKey is an AES-encrypted pairing of iid and rid. Remark and coupon are only
 * added when they hold text.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.text.TextUtils;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;
import com.zenvolio.core.util.AesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreateParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/indentV1/add";
    }

    @Override
    public Class getResponseClazz() {
        return OrderCreateResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    /**
     * The district argument goes under the JSON key "county". For example, ("A","B","C","D")
     * yields {"province":"A","city":"B","county":"C","detail":"D"}. Android's JSONObject.put drops
     * a key whose value is null, so a null part is left out. A JSONException is only printed, and
     * whatever was built is still sent.
     */
    public void setAddress(String province, String city, String distric, String address) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            jsonObject.put("county", distric);
            jsonObject.put("detail", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("address", jsonObject.toString());
    }

    public void setPhone(String phone) {
        setParam("phone", phone);
    }

    public void setName(String name) {
        setParam("name", name);
    }
    public void setRemark(String remark){
        // A null or empty remark leaves the key unset instead of sending an empty value.
        if (!TextUtils.isEmpty(remark)){
        setParam("remark",remark);
        }
    }
    /**
     * A null or empty coupon id leaves couponId out of the request.
     */
    public void setCouponId(String couponId) {
        if (!TextUtils.isEmpty(couponId))
            setParam("couponId", couponId);
    }
    public void setRidKey(long iid,long rid){
        try {
            setParam("ridKey", AesUtils.encrypt(iid+"@SHOPPAY@"+rid,"YOUR_AES_KEY_16B"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setKey(String key) {
        setParam("key", key);
    }

    public void setProperty(String property) {
        setParam("property", property);
    }

    /**
     * num and type are ints sent as decimal text, for example 3 becomes "3".
     */
    public void setNum(int num) {
        setParam("num", String.valueOf(num));
    }

    public void setType(int type) {
        setParam("type", String.valueOf(type));
    }
}
