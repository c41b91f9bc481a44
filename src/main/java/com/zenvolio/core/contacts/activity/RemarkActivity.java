/*
 * An Android screen for editing one remark, launched through the static getIntent factory with a
 * type, a key and the current remark. It shows the text with a live character counter and, for
 * types 2 and 3, disables the app bar button while the field is empty. Pressing that button posts
 * the trimmed remark with the user id, the role id, the type and the key. On success it saves the
 * remark locally, broadcasts the change in-process, returns the new text to the caller and closes.
 */
package com.zenvolio.core.contacts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.profile.Remark;
import com.zenvolio.core.util.BaseUtils;

public class RemarkActivity extends AppBarActivity{
    private EditText etText;
    private TextView tvLimit;
    private ImageView ivClear;
    private int type;
    private String key;
    private String oldMark;
    /**
     * The extra names written here must match the ones read back in onCreate. This static overload
     * differs from the no-argument Activity.getIntent used there.
     */
    public static Intent getIntent(Context context,int type,String key,String currentRemark){
        Intent intent = new Intent(context,RemarkActivity.class);
        intent.putExtra("arg_type",type);
        intent.putExtra("arg_key",key);
        intent.putExtra("arg_current_remark",currentRemark);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        setAppBarTitle("修改备注");
        setAppBarRightText("完成");
        Intent intent = getIntent();
        // A missing type reads as -1. That value never meets the non-empty rule, so the button
        // stays enabled.
        type = intent.getIntExtra("arg_type",-1);
        key = intent.getStringExtra("arg_key");
        oldMark = intent.getStringExtra("arg_current_remark");
        // A null remark is normalised to "" so that initView can call setText and length() on it.
        if (null == oldMark){
            oldMark = "";
        }
        // initView runs before setListener, so its setText does not fire the watcher. For that
        // reason it sets the counter text itself.
        initView();
        setListener();
    }

    private void setListener() {
        ivClear.setOnClickListener(this);
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Types 2 and 3 do not allow an empty remark
                if ( (type == 2 || type == 3) &&  TextUtils.isEmpty(editable.toString())) {
                    setAppBarRightEnable(false);
                } else {
                    setAppBarRightEnable(true);
                }
                // The counter shows the current length over a fixed 10; typing "abcd" shows
                // "4/10". This line only displays the count; it does not cut the text.
                tvLimit.setText(editable.length()+"/"+10);
            }
        });
    }

    private void initView() {
        etText = (EditText) findViewById(R.id.etText);
        tvLimit = (TextView) findViewById(R.id.tvLimit);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        etText.setText(oldMark);
        // Puts the cursor after the prefilled text.
        etText.setSelection(etText.getText().length());
        tvLimit.setText(oldMark.length()+"/"+10);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int resId = view.getId();
        if (resId == R.id.ivClear) {
            // Clearing goes through the watcher, so for types 2 and 3 it also disables the done
            // button.
            etText.setText("");
        }
    }

    @Override
    public void onAppBarRightClick() {
        addMark();
    }

    private void addMark(){
        ApiParam apiParam = new ApiParam(BaseApplication.getAccessToken());
        apiParam.setUrl(Url.ADD_REMARK);
        apiParam.setResponseClazz(ApiResponse.class);

        // The trimmed text is what is sent, stored and returned, so all three agree. It is final
        // so the response listener can capture it.
        final String remarkContent = etText.getText().toString().trim();
        apiParam.putParam("uid",BaseApplication.getUserId_2().longValue());
        apiParam.putParam("rid",BaseApplication.getCurrentUserRole(bindIid).getId());
        apiParam.putParam("type",type);
        apiParam.putParam("key",key);
        apiParam.putParam("remark",remarkContent);

        executeRequest(new ApiRequest<ApiResponse>(apiParam, new MyResponseListener<ApiResponse>(this){
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // When the response is not a success, nothing here runs and the screen stays open.
                // Transport errors go to MyResponseErrorListener instead.
                if (response.isSuccess()){
                    Remark remark = new Remark();
                    remark.setKey(key);
                    remark.setRemark(remarkContent);
                    remark.setRid(BaseApplication.getCurrentUserRole(bindIid).getId());
                    remark.setUid(BaseApplication.getUserId_2());
                    remark.setType(type);
                    remark.setTime(System.currentTimeMillis());
                    // The remark is saved before the broadcast goes out. A receiver that reads
                    // RemarksHandler when it gets the broadcast therefore finds the new value.
                    RemarksHandler.addOrUpdateRemark(remark);

                    BaseUtils.showToast(RemarkActivity.this,"修改成功");
                    // Receivers filter on this action and can match key, type and role id. The
                    // remark text itself is not in the broadcast.
                    Intent intentBroadcast = new Intent("action_remark_change");
                    intentBroadcast.putExtra("arg_key", key);
                    intentBroadcast.putExtra("arg_type", type);
                    intentBroadcast.putExtra("arg_rid", BaseApplication.getCurrentUserRole(bindIid).getId());
                    LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intentBroadcast);

                    final Intent intentResult = new Intent();
                    intentResult.putExtra("result_new_remark", remarkContent);
                    // The caller gets the new text under "result_new_remark" with RESULT_OK.
                    setResult(Activity.RESULT_OK, intentResult);
                    RemarkActivity.this.finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
