/*
 * Sends partial updates of the current shop to the store-update endpoint and reports the outcome
 * through a two-method callback. A single shared instance holds the shop being edited.
 * setShopDetails must be called before either updateMyStore overload, because both read that
 * shop's id for the "shopId" parameter. One overload sends a single key/value pair and the other
 * copies every entry of a map. Both run the request through the given activity and map a
 * successful response to onUpdateSuccess, and both a non-success response and a transport error to
 * onUpdateFail.
 */
package com.zenvolio.app.module.mystore.utils;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.Map;

public class UpdateMyStoreInfoUtils {
    /**
     * Shop whose id every update request carries; it is null until setShopDetails is called, and
     * updateMyStore then throws a NullPointerException on getId.
     */
    private RidShop shopDetails;
    private static UpdateMyStoreInfoUtils instance;

    private UpdateMyStoreInfoUtils() {
    }

    public void setShopDetails(RidShop shopDetails) {
        this.shopDetails = shopDetails;
    }

    public RidShop getShopDetails() {
        return shopDetails;
    }

    /**
     * Creates the instance lazily on the first call; the whole check runs under the class lock, so
     * concurrent first callers still share one object.
     */
    public static UpdateMyStoreInfoUtils getInstance() {
        synchronized (UpdateMyStoreInfoUtils.class) {
            if (instance == null) {
                synchronized (UpdateMyStoreInfoUtils.class) {
                    if (instance == null) {
                        instance = new UpdateMyStoreInfoUtils();
                    }
                }
            }
        }
        return instance;
    }

    public void updateMyStore(final SuperActivity activity, String key, String value, final UpdateStoreBackCall call) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.MY_STORE_UPDATE_URL);

        // The shop id goes with every update so the server can tell which store the single field
        // belongs to.
        param.putParam("shopId", shopDetails.getId());
        param.putParam(key, value);

        param.setResponseClazz(ApiResponse.class);

        activity.executeRequest(new ApiRequest(param,
                new MyResponseListener<ApiResponse>(activity) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // The base listener's handling runs first, then the outcome is mapped: a
                        // response whose isSuccess is false counts as a failure, just like a
                        // transport error.
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            if (call != null) call.onUpdateSuccess();
                        } else {
                            if (call != null) call.onUpdateFail();
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                // Network failures end in the same onUpdateFail as a rejected update, so callers
                // cannot tell the two apart.
                if (call != null) call.onUpdateFail();
            }
        }));
    }

    public void updateMyStore(final SuperActivity activity, Map<String, String> map, final UpdateStoreBackCall call) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.MY_STORE_UPDATE_URL);

        param.putParam("shopId", shopDetails.getId());
        // A null or empty map still sends a request, carrying only shopId.
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                param.putParam(key, map.get(key));
            }
        }

        param.setResponseClazz(ApiResponse.class);

        activity.executeRequest(new ApiRequest(param,
                new MyResponseListener<ApiResponse>(activity) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            if (call != null) call.onUpdateSuccess();
                        } else {
                            if (call != null) call.onUpdateFail();
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (call != null) call.onUpdateFail();
            }
        }));
    }

    /**
     * Outcome callback for updateMyStore; a response or error calls one of these methods, and a
     * null callback simply ignores the outcome.
     */
    public interface UpdateStoreBackCall {
        void onUpdateSuccess();

        void onUpdateFail();
    }
}
