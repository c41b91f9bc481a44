/*
 * Edits a circle's description, starting from the "club_desc" intent extra, with the circle id
 * read from "apiCid". Confirm sends a ClubsUpdateDescParam built with the access token. An empty
 * text is sent as "" with the clean-description flag set. On success the new text goes back under
 * "club_desc" with RESULT_OK and the screen closes; on failure a toast is shown and the screen
 * stays open.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.ClubsUpdateDescParam;
import com.zenvolio.core.util.BaseUtils;

//圈子简介编辑界面
public class CircleDescEditActivity extends AppBarActivity {
    private long cid;//圈子id
    private EditText editText;//编辑文本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_club_desc);
        setAppBarTitle(getString(R.string.edit_club_desc));
        setAppBarRightText("确定");
        // Defaults to -1 when the caller supplies no "apiCid" extra.
        cid = getIntent().getLongExtra("apiCid", -1);
        editText = (EditText) findViewById(R.id.desc_et);
        editText.setText(getIntent().getStringExtra("club_desc"));
        // Selecting all the preloaded text lets the first keystroke replace the old description.
        editText.selectAll();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast fires only when the length is exactly 500 characters, so it appears
                // once when the text reaches that length, not on every edit beyond it.
                if (editText.getText().toString().length() == 500) {
                    BaseUtils.showToast(getApplicationContext(), getString(R.string.limit_words));
                }
            }
        });
    }

    @Override
    public void onAppBarRightClick() {
        updateDescription();
    }

    private void updateDescription() {
        String clubDesc = editText.getText().toString();
        ClubsUpdateDescParam param = new ClubsUpdateDescParam(BaseApplication.getAccessToken());
        // An empty description sets the clean flag in addition to sending an empty string.
        if (TextUtils.isEmpty(clubDesc)) {
            clubDesc = "";
            param.setApiIsCleanClubDesc(true);
        }
        param.setApiCid(cid);
        param.setApiClubDesc(clubDesc);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (!response.isSuccess()) {
                    BaseUtils.showToast(getApplicationContext(), "修改简介失败");
                } else {
                    BaseUtils.showToast(getApplicationContext(), "修改简介成功");
                    Intent intent = new Intent(CircleDescEditActivity.this, CircleInfoEditActivity.class);
                    // The returned description is read from the EditText again when the response
                    // arrives, not taken from the value that was sent.
                    intent.putExtra("club_desc", editText.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The failure toast is shown after the base error handling, and the activity stays
                // open so the user can retry.
                BaseUtils.showToast(getApplicationContext(), "修改简介失败");
            }
        });
        executeRequest(request);
    }
}
