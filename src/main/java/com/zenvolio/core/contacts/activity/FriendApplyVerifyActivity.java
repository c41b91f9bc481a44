/*
 * Sends a friend request with an editable message to the role passed in the intent, and closes
 * with RESULT_OK once the server accepts it. The app bar's right action calls applyAddFriends. The
 * request carries the target role id and the message text, plus the interest id when one was
 * supplied.
 */
package com.zenvolio.core.contacts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;

public class FriendApplyVerifyActivity extends AppBarActivity {

    /**
     * -1 means the "role_id" extra was absent; the value is still sent as it stands.
     */
    private long roleId = -1;
    private EditText verifyEdt;
    private long iid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        setAppBarTitle("好友申请验证");
        setAppBarLeftIcon(R.drawable.appbar_back_white_selector);
        setAppBarRightText("发送");
        iid = getIntent().getLongExtra("interest_id", -1);
        roleId = getIntent().getLongExtra("role_id",-1);
        verifyEdt = (EditText) findViewById(R.id.verify_content_et);
        // Prefills a self-introduction from the current role's nickname and moves the cursor after
        // it so the user can add to it.
        verifyEdt.setText("我是" + BaseApplication.getCurrentUserRole(bindIid).getNickname());
        verifyEdt.setSelection(verifyEdt.length());
        findViewById(R.id.clear_iv).setOnClickListener(this);
    }

    @Override
    public void onAppBarRightClick() {
        applyAddFriends(roleId, iid);
    }

    private void applyAddFriends(long roleId, long worldRid){

        FriendsApplyParam param = new FriendsApplyParam(BaseApplication.getAccessToken());
        param.setApiApplyId(roleId);
        param.setApiMessage(verifyEdt.getText().toString());
        // -1 is the default when no "interest_id" extra was passed; in that case the world id is
        // left out of the request.
        if(worldRid != -1){
            param.setApiWorldRid(worldRid);
        }
        executeRequest(new ApiRequest<>(
                param
                , new MyResponseListener<FriendsApplyResponse>(this) {

            @Override
            public void onResponse(FriendsApplyResponse response) {
                super.onResponse(response);
                // After the base listener's handling, a failed reply leaves the screen open so the
                // user can send again.
                if (!response.isSuccess()) {
                    return;
                }
                BaseUtils.showToast(FriendApplyVerifyActivity.this, "好友申请已发送");
                // Broadcasts a me-page data change, then reports RESULT_OK and closes.
                LocalBroadcastUtils.notifyMePageDataChanged();
                setResult(RESULT_OK);
                finish();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                BaseUtils.showToast(FriendApplyVerifyActivity.this, "好友申请发送失败");
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first, then clear_iv empties the message.
        super.onClick(v);
        if(v.getId() == R.id.clear_iv){
            verifyEdt.setText("");
        }
    }
}
