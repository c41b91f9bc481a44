/*
 * Calendar dialog for homestay rooms that fills its dates from the room count list service. It
 * extends CalendarDialogActivity, which supplies calendar, bindIid and the getNumList hook
 * overridden here. The two launchers open it either for a result with a date range or just to view
 * one room's calendar.
 */
package com.zenvolio.app.module.base.bnb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.bnb.BnbPackageNumResponse;
import com.zenvolio.core.activity.CalendarDialogActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

public class BnbCalendarDialogActivity extends CalendarDialogActivity {


    /**
     * The date-range launcher returns its result to the fragment's onActivityResult under
     * requestCode.
     */
    public static void startActivity(long startDate, long endDate, Fragment fragment, int type, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BnbCalendarDialogActivity.class);
        intent.putExtra("start_time", startDate);
        intent.putExtra("end_time", endDate);
        intent.putExtra("type", type);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The room launcher passes bnbId and roomId with no request code, so no result comes back.
     */
    public static void startActivity(long bnbId, long roomId, Fragment fragment, int type) {
        Intent intent = new Intent(fragment.getActivity(), BnbCalendarDialogActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("bnbId", bnbId);
        intent.putExtra("roomId", roomId);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getNumList(long bnbId,long roomId,long startDate,long endDate) {
        // Dates are cleared before the request so counts from an earlier range do not stay visible
        // while loading or after a failed reply.
        if (calendar != null) {
            calendar.setDates(null);
        }
        ApiParam p = new ApiParam();
        p.putParam("bnbId", bnbId);
        // bindIid comes from the base class and is sent with the room and date range.
        p.putParam("iid", bindIid);
        p.putParam("roomId", roomId);
        p.putParam("startDate", startDate);
        p.putParam("endDate", endDate);
        p.setUrl(Url.HEAD_SERVER_URL+"/v1/room/num/list");
        p.setResponseClazz(BnbPackageNumResponse.class);
        executeRequest(new ApiRequest(p, new MyResponseListener<BnbPackageNumResponse>(this, true) {
            @Override
            public void onResponse(BnbPackageNumResponse response) {
                super.onResponse(response);
                // Progress is dismissed on success, failure and error alike; an unsuccessful reply
                // leaves the calendar without dates.
                BnbCalendarDialogActivity.this.dismissProgress();
                if (response.isSuccess()) {
                    if (calendar != null)
                        calendar.setDates(response.getDates());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                BnbCalendarDialogActivity.this.dismissProgress();
            }
        }));
    }
}
