/*
 * Builds the request that creates an order for a single goods item bought directly, sent to the
 * business server's indent add endpoint and answered with OrderCreateResponse. Plain fields go in
 * through setParam, and the delivery address is packed into one JSON string. ridKey is an
 * AES-encrypted token built from rid and iid. The optional fields remark, couponId and property
 * are left unset when empty.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.text.TextUtils;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;
import com.zenvolio.core.util.CommonAesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ImmediatelyOrderCreateParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/indent/add";
    }

    @Override
    public Class getResponseClazz() {
        return OrderCreateResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid",String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid",String.valueOf(rid));
    }
    public void setAddress(String province,String city,String county,String detail) {
        // The four address parts become one JSON object under "address", e.g.
        // {"province":...,"city":...,"county":...,"detail":...}. With org.json, a null part is
        // dropped from the object rather than stored.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("province",province);
            jsonObject.put("city",city);
            jsonObject.put("county",county);
            jsonObject.put("detail",detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setParam("address",jsonObject.toString());
    }
    public void setPhone(String phone) {
        setParam("phone",phone);
    }
    public void setName(String name) {
        setParam("name",name);
    }
    public void setMessage(String message) {
        if(!TextUtils.isEmpty(message))
        setParam("remark",message);
    }
    public void setGoodsId(String goodsId) {
        setParam("goodsId",goodsId);
    }
    public void setCouponId(String couponId) {
        if(!TextUtils.isEmpty(couponId))
        setParam("couponId",couponId);
    }
    public void setRidKey(long rid,long iid) {
        try {
              // The value encrypted is rid, then a fixed marker, then iid. If encryption throws,
              // the stack trace is printed and ridKey stays unset, so the request goes out without
              // it.
              String temp=CommonAesUtils.encrypt(rid+"@SHOPPAY@"+iid,"YOUR_AES_KEY");
            setParam("ridKey",temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setProperty(String property) {
        if(!TextUtils.isEmpty(property))
            setParam("property",property);
    }
    public void setNum(int num) {
        // The quantity is sent as decimal text, with no check for zero or negative values.
        setParam("num",String.valueOf(num));
    }
}
