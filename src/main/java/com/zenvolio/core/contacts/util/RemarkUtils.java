/*
 * Sends an asynchronous request for the remarks of a uid and rid pair. When the server reports
 * success, it hands the returned list to RemarksHandler. getAllRemarks returns before any response
 * arrives, so a caller cannot read updated remarks straight after calling it.
 */
package com.zenvolio.core.contacts.util;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.profile.Remark;

import java.util.List;

/**
 * 备注名 (用户 1, 群 2, 圈子 3)
 */
public class RemarkUtils {

    /**
     * 从 /v1/users/get/remarks 取回全部备注, 替换本地的备注表
     */
    public static void getAllRemarks(long uid, long rid, SuperActivity activity) {
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.GET_ALL_REMARKS);
        param.setResponseClazz(RemarksResponse.class);
        // uid and rid go in as separate request parameters; nothing here checks them for zero or
        // negative values.
        param.putParam("uid", uid);
        param.putParam("rid", rid);
        activity.executeRequest(new ApiRequest<RemarksResponse>(param, new MyResponseListener<RemarksResponse>(activity) {
            @Override
            public void onResponse(RemarksResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Reached only when isSuccess holds; getData is passed unchecked, so a null
                    // list goes straight to addRemarkList, while a failed response leaves local
                    // remarks untouched.
                    RemarksHandler.addRemarkList(response.getData());
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only delegates to the base listener; a network error changes no local state.
                super.onErrorResponse(error);
            }
        }), false);
    }

    public static class RemarksResponse extends ApiResponse {
        private List<Remark> data;

        public List<Remark> getData() {
            return data;
        }
    }
}
