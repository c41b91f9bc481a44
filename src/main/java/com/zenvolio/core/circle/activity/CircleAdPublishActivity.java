/*
 * Edits a circle's announcement text. The circle id and current text come from the launching
 * intent, and the current text fills the editor. Tapping the app bar's right action sends the new
 * text to the server. On success the new text goes back to the caller in the "club_ANN" extra and
 * the screen closes. The original text is kept so that submitting it unchanged is stopped before
 * any request is made.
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
import com.zenvolio.core.network.restful.api.request.circle.ClubsUpdateAnnouncementParam;
import com.zenvolio.core.util.BaseUtils;

public class CircleAdPublishActivity extends AppBarActivity {

    /**
     * Circle id from the "apiCid" extra, or -1 if the extra is absent; it goes into every update
     * request.
     */
    private long cid;
    private EditText editText;
    /**
     * Text passed in by the caller, kept for the no-change check in updateAnnouncement.
     */
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_circle);
        setAppBarTitle("公告");
        setAppBarRightText("确定");
        cid = getIntent().getLongExtra("apiCid", -1);
        text = getIntent().getStringExtra("club_ANN");
        editText = (EditText) this.findViewById(R.id.anncouncement_et);
        if(!TextUtils.isEmpty(text)){
            editText.setText(text);
            // Puts the cursor after the prefilled text so typing continues at the end.
            editText.setSelection(text.length());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check uses equality, so the toast appears whenever an edit leaves exactly
                // 100 characters. This listener does not shorten the text itself.
                if(editText.getText().toString().length()==100){
                    BaseUtils.showToast(getApplicationContext(), "最多可输入100个字");
                }
            }
        });
    }

    private void  updateAnnouncement(){
        String text = editText.getText().toString();
        // When no text was passed in, this.text is null and equals returns false, so any input,
        // even empty, goes on to the request.
        if(text.equals(this.text)){
            BaseUtils.showToast(getApplicationContext(), "没有任何修改");
            return;
        }
        ClubsUpdateAnnouncementParam announcementParam = new ClubsUpdateAnnouncementParam(BaseApplication.getAccessToken());
        // An empty editor also sets the clear flag, on top of sending the empty announcement
        // below.
        if(TextUtils.isEmpty(text)){
            //清除公告
           announcementParam.setApiIsCleanCement(true);
        }
        announcementParam.setApiCid(cid);
        announcementParam.setApiAnnouncement(text);
        executeRequest(new ApiRequest(announcementParam, new MyResponseListener<ApiResponse>(CircleAdPublishActivity.this){
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if(!response.isSuccess()){
                    BaseUtils.showToast(getApplicationContext(), "发布公告失败");
                }else{
                    BaseUtils.showToast(getApplicationContext(), "发布公告成功");
                    Intent intent = new Intent();
                    // The result is read from the editor when the response arrives, which is the
                    // text that was just sent unless it was edited while the request was running.
                    intent.putExtra("club_ANN", editText.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, new MyResponseErrorListener(CircleAdPublishActivity.this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                BaseUtils.showToast(getApplicationContext(), "发布公告失败");
            }
        }));
    }

    @Override
    public void onAppBarRightClick() {
        updateAnnouncement();
    }
}
