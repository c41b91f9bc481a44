/*
 * Calendar dialog for camp bookings that fetches, per room and package, the numbers to show on
 * each date and hands them to the inherited calendar view. Callers open it through one of two
 * static launchers; the base class later calls getNumList, which clears the calendar, posts the
 * query and fills the calendar only when the server reports success.
 */
package com.zenvolio.app.module.camp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.camp.CampPackageNumResponse;
import com.zenvolio.core.activity.CalendarDialogActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

public class CampCalendarDialogActivity extends CalendarDialogActivity {

    /**
     * Launcher for a result: the time window and camp type travel as extras, and the dialog's
     * result comes back to the fragment's onActivityResult under requestCode.
     */
    public static void startActivity(long startTime, long endTime,
                                     Fragment fragment, int titleType, int type, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CampCalendarDialogActivity.class);
        intent.putExtra("start_time",startTime);
        intent.putExtra("end_time",endTime);
        intent.putExtra("type", titleType);
        intent.putExtra("campType", type);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Launcher without a result; the extra keys differ from the argument names, as bnbId carries
     * roomId and roomId carries packageId.
     */
    public static void startActivity(long roomId, long packageId, Fragment fragment, int titleType) {
        Intent intent = new Intent(fragment.getActivity(), CampCalendarDialogActivity.class);
        intent.putExtra("type", titleType);
        intent.putExtra("bnbId",roomId);
        intent.putExtra("roomId",packageId);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getNumList(long roomId,long packageId,long endTime,long startTime) {
        // Old dates are cleared first so numbers from an earlier query are not shown while this
        // request is pending.
        if (calendar!=null) {
            calendar.setDates(null);
        }
        ApiParam param = new ApiParam();
        param.putParam("bnbId",roomId);
        param.putParam("iid",bindIid);
        param.putParam("roomId",packageId);
        param.putParam("startDate",endTime);
        param.putParam("endDate",startTime);
        param.setUrl(Url.HEAD_SERVER_URL +"/v1/campsite/room/num/list");
        param.setResponseClazz(CampPackageNumResponse.class);
        executeRequest(new ApiRequest(param, new MyResponseListener<CampPackageNumResponse>(this, true) {
            @Override
            public void onResponse(CampPackageNumResponse response) {
                super.onResponse(response);
                // Progress is dismissed on both the success and error paths; a failed or
                // unsuccessful response leaves the calendar empty from the earlier clear.
                dismissProgress();
                if (response.isSuccess()) {
                    if (calendar!=null) {
                        calendar.setDates(response.getDates());
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissProgress();
            }
        }));
    }
}
