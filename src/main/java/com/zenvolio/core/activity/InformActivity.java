/*
 * Builds one radio button per reason, then on the app bar button sends the chosen reason text, the
 * optional note, and the type and id from the intent as a report. Button ids encode the position
 * in REASONS, which onAppBarRightClick turns back into the reason string.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.zenvolio.core.R;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

/**
 * 举报：extra "type" 为被举报内容的类型（如 2 动态、13 直播内容），"id" 为其 id（字符串）。
 * 选择原因、可补充说明，提交到通用举报接口
 */
public class InformActivity extends AppBarActivity {
    /**
     * Order matters: a reason's index plus one is its button id.
     */
    private static final String[] REASONS = {"色情低俗", "广告骚扰", "政治敏感", "欺诈骗钱", "违法犯罪", "其他"};

    private RadioGroup reasonGroup;
    private EditText contentEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform);
        setAppBarTitle("举报");
        setAppBarRightText("提交");
        reasonGroup = (RadioGroup) findViewById(R.id.reasonGroup);
        for (int i = 0; i < REASONS.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids start at 1 so they never collide with the -1 that RadioGroup reports for no
            // selection; button i + 1 is REASONS[i].
            button.setId(i + 1);
            button.setText(REASONS[i]);
            reasonGroup.addView(button);
        }
        contentEdt = (EditText) findViewById(R.id.contentEdt);
    }

    @Override
    public void onAppBarRightClick() {
        int checked = reasonGroup.getCheckedRadioButtonId();
        // With nothing checked the id is -1, so the request is not sent.
        if (checked <= 0) {
            BaseUtils.showToast(this, "请选择举报原因");
            return;
        }
        String content = contentEdt.getText().toString();
        ApiParam param = new ApiParam();
        param.setUrl(Url.COMMON_REPORT_URL);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("type", getIntent().getIntExtra("type", 0));
        // A missing or empty id is sent as an empty string rather than null.
        param.putParam("id", TextUtils.isEmpty(getIntent().getStringExtra("id")) ? "" : getIntent().getStringExtra("id"));
        // Maps the id back to its reason: the third button, id 3, sends REASONS[2].
        param.putParam("reason", REASONS[checked - 1]);
        param.putParam("content", content);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // On failure the form stays filled for another try.
                if (!response.isSuccess()) return;
                BaseUtils.showToast(InformActivity.this, "举报成功，我们会尽快处理");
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
