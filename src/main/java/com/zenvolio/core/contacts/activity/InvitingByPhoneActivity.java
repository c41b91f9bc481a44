/*
 * Invites a phone number to join the current interest. On confirm it opens the SMS app with a
 * prepared message and then posts an invite request that carries the chosen permission level. On
 * creation the interest's scopes are filtered to those below the current role's level, and the
 * last one kept becomes the default. A picker to change it is shown only to roles above level 2
 * with at least two kept scopes. The send button is enabled only while the number field has text.
 */
package com.zenvolio.core.contacts.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.InterestScope;
import com.zenvolio.core.network.restful.api.request.account.RolesMobileInviteParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.dialog.SelectListDialog;

import java.util.ArrayList;
import java.util.List;

public class InvitingByPhoneActivity extends AppBarActivity {
    private EditText phoneNumEdt;
    private TextView limitTv;
    private Button sendBtn;
    /**
     * Permission level sent with the invite; it stays 1 unless a kept scope sets it.
     */
    private int limit = 1;
    private String chooseLimit = "";
    /**
     * Scope names in the same order as scopes, so one picker position indexes both lists.
     */
    private List<String> choosesLimit = new ArrayList<>();
    private SelectListDialog chooseLimitDialog;
    /**
     * Holds only scopes whose level is below the current role's type; for example, type 3 with
     * levels 1, 2 and 3 keeps 1 and 2.
     */
    private List<InterestScope> scopes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_invite);
        setAppBarTitle("通过手机号码邀请");

        initView();
    }

    private void initView() {
        phoneNumEdt = (EditText) findViewById(R.id.phone_num_tv);
        limitTv = (TextView) findViewById(R.id.limit_tv);
        sendBtn = (Button) findViewById(R.id.send_btn);
        findViewById(R.id.choose_limit).setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        sendBtn.setEnabled(false);

        phoneNumEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only while there is text; the send handler still checks for
                // empty input.
                if (s.length() == 0) {
                    phoneNumEdt.setBackgroundResource(R.drawable.input_normal);
                    sendBtn.setEnabled(false);
                } else {
                    phoneNumEdt.setBackgroundResource(R.drawable.skin_input_bg_focus);
                    sendBtn.setEnabled(true);
                }
            }
        });

        Integer currentLevel = BaseApplication.getCurrentUserRole(bindIid).getType();
        List<InterestScope> interestScopes = BaseApplication.getCurrentUserRole(bindIid).getInterest().getScopes();
        if(interestScopes != null) {
            for(InterestScope i : interestScopes) {
                // Keeps strictly lower levels only, so the role cannot grant its own level or a
                // higher one.
                if(i.getScopeLevel() < currentLevel) {
                    scopes.add(i);
                }
            }
        }
        if(scopes != null && scopes.size() > 0) {
            // The default is the last kept scope in list order; with kept levels 1 and 2 that is
            // level 2, which is then shown in limitTv.
            chooseLimit = scopes.get(scopes.size() -1).getScope();
            limitTv.setText(chooseLimit);
            limit = scopes.get(scopes.size() -1).getScopeLevel();
        }

        // For example, type 3 with two kept scopes shows the picker, while type 2 or a single kept
        // scope hides it and keeps the default set above.
        if (currentLevel != null && currentLevel > 2) {
            if(scopes != null && scopes.size() >= 2) {
                findViewById(R.id.choose_limit).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.choose_limit).setVisibility(View.GONE);
                if(scopes != null && scopes.size() == 1) {
                    // This is the same scope already chosen as the default above, since it is the
                    // only one kept.
                    limit = scopes.get(0).getScopeLevel();
                }
            }
        } else {
            findViewById(R.id.choose_limit).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.send_btn) {
            final String content;
            final String phoneNum = phoneNumEdt.getText().toString();
            if (!TextUtils.isEmpty(phoneNum)) {

                // Picks between two message templates: a download link keyed by the company
                // interest id, or a text naming the current interest and telling the reader how to
                // register.
                if(BaseUtils.isCompanyVersion(this)){
                        content = "我下载了一款名字为" + getString(R.string.app_name) + "的APP，下载地址http://www.app-download.example/down.html?iid="+BaseUtils.getCompanyInterestId(this)+"，赶紧下载一起玩。";

                }else{
                        content = "我在"+ getString(R.string.app_name) +"的" + BaseApplication.getCurrentUserRole(this.bindIid).getInterestName()
                                + "社团，下载" + getString(R.string.app_name) + "用手机号码注册，就可以找到我。APP下载地址http://www.app-download.example/down.html?channel=app&iid=" + BaseUtils.getCompanyInterestId(this);

                }
                // The dialog shows the message in an editable field, but confirm sends content as
                // built above and does not read contentEt.
                Dialog dialog = new Dialog(this, R.style.MyDialog);
                View root = layoutInflater.inflate(R.layout.dialog_send_sms, null);
                TextView contactsTv = (TextView) root.findViewById(R.id.contacts_tv);
                EditText contentEt = (EditText) root.findViewById(R.id.content_et);

                contactsTv.setText("邀请");
                contentEt.setText(content);
                root.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                root.findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendMsg(phoneNum, content);
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(root);
                // The dialog is 4/5 of the screen width, e.g. 1080 px gives 864 px, and its height
                // wraps the content.
                dialog.getWindow().setLayout(BaseUtils.getScreenInfo(this).widthPixels * 4 / 5
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else {
                BaseUtils.showToast(this, "请输入手机号");
            }
        } else if (v.getId() == R.id.choose_limit) {

            // Names are filled only on the first open; scopes does not change after initView, so
            // the two lists stay in step.
            if (choosesLimit.size() == 0) {
                for(InterestScope i : scopes) {
                    choosesLimit.add(i.getScope());
                }
            }
            // A new dialog is built on each open and preselects the current choice.
            chooseLimitDialog = new SelectListDialog().create(this);
            chooseLimitDialog.setTitle("选择权限");
            chooseLimitDialog.setChooses(choosesLimit);
            chooseLimitDialog.setChoose(chooseLimit);
            chooseLimitDialog.setItemClick(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    chooseLimit = choosesLimit.get(position);
                    chooseLimitDialog.setChoose(chooseLimit);
                    // position indexes scopes directly because choosesLimit was built from it in
                    // the same order.
                    limit = scopes.get(position).getScopeLevel();
                    limitTv.setText(chooseLimit);
                    chooseLimitDialog.dismiss();
                }
            });
        }
    }

    /**
     * 邀请另外手机用户加入社团
     */
    private void invite(String mobiles) {
        RolesMobileInviteParam param = new RolesMobileInviteParam(BaseApplication.getAccessToken());
        param.setApiMobiles(mobiles);
        // Uses limit as it stands at send time, after any picker change.
        param.setApiInvitePower(limit);
        executeRequest(new ApiRequest<>(
                param
                , new MyResponseListener<ApiResponse>(this) {

            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // A failed reply is left to the base listener; a successful one only shows a
                // toast.
                if (!response.isSuccess()) {
                    return;
                }
                BaseUtils.showToast(InvitingByPhoneActivity.this,"邀请成功");
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    private void sendSms(String toPhoneNumber, String smsBody) {
        // ACTION_SENDTO with an smsto: URI hands the number and the sms_body text to a messaging
        // app, where the user still has to send it.
        Uri smsToUri = Uri.parse("smsto:" + toPhoneNumber);
        Intent intent = new Intent(
                android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
    }

    private void sendMsg(String phone, String content) {
        // The SMS app is launched first, and the invite request is posted at once without waiting
        // for the SMS to be sent.
        sendSms(phone, content);
        invite(phone);
    }
}
