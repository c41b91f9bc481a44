/*
 * Builds the address update request. It has the same fields and encoding as the add request plus
 * an id, and it is sent to the update path on the business server. The reply is parsed into
 * AddressAddResponse, the same type the add request uses. Setters write form values through the
 * inherited setParam, so only those called are set.
 */
package com.zenvolio.app.network.restful.api.request.business.address;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/address/update";
    }

    @Override
    public Class getResponseClazz() {
        return AddressAddResponse.class;
    }

    /**
     * The id selects which address is updated and is sent as decimal text, so 42 becomes "42".
     */
    public void setId(long id) {
        setParam("id", String.valueOf(id));
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    /**
     * Uses the same packing as the add request: the four parts become one JSON object whose text
     * is sent under address.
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
     * true is sent as "1" and false as "0".
     */
    public void setDefault(boolean isDefault) {
        setParam("isDefault", isDefault ? "1" : "0");
    }
}
