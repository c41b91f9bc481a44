/*
 * Screen for choosing a silence duration for one circle member and sending it to the server.
 * onCreate reads the circle and role ids, turns each entry of TIMES into a label, and shows the
 * labels in a plain list. A tap sends the chosen duration; on success it returns role_id and the
 * duration in milliseconds as the activity result and closes. A failed response shows a toast and
 * leaves the screen open so another duration can be tried.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.SilenceAddParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

/**
 * 选择禁言时长, 经 /v1/silence/add 禁言该成员, 返回 role_id 与 extra_time (毫秒)
 */
public class CircleMemberForbidTimeActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    /**
     * One minute in milliseconds; the L suffix makes this constant a long, so every product built
     * from it is computed in long arithmetic.
     */
    private static final long MINUTE = 60 * 1000L;
    /**
     * Durations in list order: 10 minutes, 1 hour, 12 hours, 1 day and 7 days, for example 7 * 24
     * * 60 * 60000 = 604800000 ms. A tapped list position indexes straight into this array.
     */
    private static final long[] TIMES = {10 * MINUTE, 60 * MINUTE, 12 * 60 * MINUTE, 24 * 60 * MINUTE, 7 * 24 * 60 * MINUTE};

    private long cid;
    private long roleId;

    /**
     * Puts in the two extras that onCreate reads; start the intent for a result to receive role_id
     * and extra_time back.
     */
    public static Intent newIntent(Activity activity, long cid, long roleId) {
        Intent intent = new Intent(activity, CircleMemberForbidTimeActivity.class);
        intent.putExtra("channel_id", cid);
        intent.putExtra("role_id", roleId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the member list layout, since this screen needs only its view with id listView.
        setContentView(R.layout.activity_circle_member);
        setAppBarTitle("禁言时长");
        cid = getIntent().getLongExtra("channel_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        String[] names = new String[TIMES.length];
        for (int i = 0; i < TIMES.length; i++) {
            names[i] = CommonDateUtils.formatTime(TIMES[i]);
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // time is final so the response callback can put the chosen duration into the result
        // intent.
        final long time = TIMES[position];
        SilenceAddParam param = new SilenceAddParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        param.setApiModifyRid(roleId);
        param.setApiWaitTime(time);
        executeRequest(new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    Intent data = new Intent();
                    data.putExtra("role_id", roleId);
                    data.putExtra("extra_time", time);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    BaseUtils.showToast(CircleMemberForbidTimeActivity.this, "禁言失败");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }
}
