/*
 * Builds the request that adds a shop address. getRestUrl appends a fixed path to the business
 * server base URL, and getResponseClazz names AddressAddResponse as the type the reply is parsed
 * into. Each setter stores one form value through the inherited setParam, so only the values a
 * caller sets are written.
 */
package com.zenvolio.app.network.restful.api.request.business.address;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAddParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/address/add";
    }

    @Override
    public Class getResponseClazz() {
        return AddressAddResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    /**
     * Packs the four address parts into one JSON object with keys province, city, county and
     * detail, and sends its text as the single address value. For example ("P", "C", "Q", "D")
     * gives an object holding those four strings.
     */
    public void setAddress(String province, String city, String county, String detail) {
        JSONObject object = new JSONObject();
        try {
            object.put("province", province);
            object.put("city", city);
            object.put("county", county);
            object.put("detail", detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("address", object.toString());
    }

    public void setMobile(String mobile) {
        setParam("mobile", mobile);
    }

    public void setName(String name) {
        setParam("name", name);
    }

    /**
     * The flag is sent as "1" for true and "0" for false, not as a boolean word.
     */
    public void setDefault(boolean isDefault) {
        setParam("isDefault", isDefault ? "1" : "0");
    }


}
