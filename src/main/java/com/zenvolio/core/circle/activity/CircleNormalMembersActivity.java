/*
 * Lists circle members and promotes the tapped one to club role 2 through the members update API,
 * using the inherited cid. On success it returns the member as JSON under the club_role key with
 * RESULT_OK and closes. An unsuccessful response shows a failure toast and keeps the screen open.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.network.restful.api.request.circle.ClubMembersUpdateParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

public class CircleNormalMembersActivity extends CircleMemberActivity implements AdapterView.OnItemClickListener {

    /**
     * Packs the channel id and the caller's club role into the launch intent.
     */
    public static Intent newIntent(Activity activity, long chatChannelId, int clubRole) {
        Intent intent = new Intent(activity, CircleNormalMembersActivity.class);
        intent.putExtra("channel_id", chatChannelId);
        intent.putExtra("club_role", clubRole);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("添加管理员");
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ClubMember clubMember = (ClubMember) parent.getAdapter().getItem(position);

        ClubMembersUpdateParam clubMembersUpdateParam = new ClubMembersUpdateParam(BaseApplication.getAccessToken());
        clubMembersUpdateParam.setApiCid(cid);
        // Role 2 is the value sent for the tapped member, who is identified by role id.
        clubMembersUpdateParam.setApiClubRole(2);
        clubMembersUpdateParam.setApiModifyRid(clubMember.getRole().getId());

        executeRequest(new ApiRequest<>(clubMembersUpdateParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // A null response is handled like a failed one.
                if (response != null && response.isSuccess()) {
                    Intent intent = new Intent();
                    // The key used by the launch extra for an int carries a JSON string of the
                    // whole member here.
                    intent.putExtra("club_role", MyGsonUtils.toJson(clubMember));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    BaseUtils.showToast(CircleNormalMembersActivity.this, "添加失败");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are left to the base listener; no toast is shown and the screen stays
                // open.
                super.onErrorResponse(error);

            }
        }));
    }

}
