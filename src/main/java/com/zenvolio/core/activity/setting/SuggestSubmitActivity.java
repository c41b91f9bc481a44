/*
 * Collects free-text feedback and posts it to the report endpoint. The app bar's right text starts
 * in a disabled color, and the TextWatcher switches it between that color and a selector as the
 * box becomes empty or non-empty. Tapping it calls onAppBarRightClick, which checks the text and
 * hands it to reportSuggest. The screen closes only after a successful response.
 */
package com.zenvolio.core.activity.setting;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

public class SuggestSubmitActivity extends AppBarActivity {

    private EditText feedbackEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_submit);
        setAppBarTitle("意见反馈");
        // The box is empty on creation, so the right text starts in the disabled color. Only the
        // color changes here, and onAppBarRightClick does its own empty check.
        setAppBarRightText("确定", ContextCompat.getColor(SuggestSubmitActivity.this, R.color.navigation_text_disabled), 0, 0);

        feedbackEdt = (EditText) findViewById(R.id.feedbackEdt);
        feedbackEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s, since both hold the new text at this point. Only
                // an exact empty string counts as empty, so whitespace-only input switches to the
                // enabled selector.
                if (feedbackEdt.getText().toString().equals("")) {
                    setAppBarRightText("确定", ContextCompat.getColor(SuggestSubmitActivity.this, R.color.navigation_text_disabled), 0, 0);
                } else {
                    setAppBarRightText("确定", ContextCompat.getColorStateList(SuggestSubmitActivity.this, R.color.appbar_text_selector), 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onAppBarRightClick() {
        String content = feedbackEdt.getText().toString();
        // Stops a tap while the box is empty. Whitespace-only text passes TextUtils.isEmpty and is
        // sent as typed.
        if (TextUtils.isEmpty(content)) {
            BaseUtils.showToast(getApplicationContext(), "请输入您的意见");
            return;
        }

        reportSuggest(content);

    }


    private void reportSuggest(String content) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.APP_REPORT_URL);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("content", content);

        // The base listener's onResponse runs first. When isSuccess is false the screen stays open
        // with the text kept, and errors go only to the base error listener's handling.
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (!response.isSuccess()) return;
                BaseUtils.showToast(SuggestSubmitActivity.this, "感谢您的宝贵意见");
                finish();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }
}
