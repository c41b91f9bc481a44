/*
 * Shows a form for joining a mate listing that arrives as a JSON string in the "obj" extra,
 * prefilled from the current user role's nickname and sex. On submit the fields are checked in the
 * order name, sex, phone. Only when all three pass and a role exists for the listing's iid are the
 * listing ids, role ids and form values handed to joinMate, which packs the name, phone and sex
 * into an ActivityContactInfo.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.bean.ActivityContactInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.MateInfo;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

public class JoinMeetActivity extends AppBarActivity {

    private EditText mEtName;
    private EditText mEtPhoneNum;
    private RadioButton rbMan;
    private RadioButton rbWoMan;
    private MateInfo mateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_meet);
        // The parsed listing supplies the app bar title here and the id and iid used when
        // submitting.
        mateInfo = MyGsonUtils.fromJson(getIntent().getStringExtra("obj"), MateInfo.class);
        setAppBarTitle(mateInfo.getTitle());
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        rbMan = (RadioButton) findViewById(R.id.manRdt);
        rbWoMan = (RadioButton) findViewById(R.id.womanRdt);
        btnSubmit.setOnClickListener(this);

        // Runs after the views are bound, since it writes into mEtName and the two radio buttons.
        fillDefaultData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                if (checkContentComplish()) {
                    // Sex is coded 1 for the man button and 2 otherwise; validation has already
                    // ensured one button is checked, so 2 here means the woman button.
                    int sex = rbMan.isChecked() ? 1 : 2;
                    // The role is looked up by the listing's iid; if none exists the click ends
                    // silently, with no toast and no call to joinMate.
                    UserRole userRole = AppApplication.getCurrentUserRole(mateInfo.getIid());
                    if (userRole != null) {
                        joinMate(mateInfo.getId(), mateInfo.getIid(), userRole.getUid(), userRole.getId(),
                                mEtName.getText().toString(), mEtPhoneNum.getText().toString(),
                                userRole.getBackgroundImgPath(), sex);
                    }
                }

                break;
        }
    }

    private void fillDefaultData() {
        UserRole role = AppApplication.getCurrentUserRole(getBindIid());
        if (role != null) {
            mEtName.setText(role.getNickname());
            // Only sex 1 selects the man button; any other value selects the woman button. With no
            // role, neither is checked, which is the case the sex check in checkContentComplish
            // catches.
            if(role.getSex() == 1) {
                rbMan.setChecked(true);
                rbWoMan.setChecked(false);
            }else{
                rbWoMan.setChecked(true);
                rbMan.setChecked(false);
            }
        }
    }

    /**
     * Returns at the first failing field after showing a toast for it, so each tap reports at most
     * one problem.
     */
    private boolean checkContentComplish() {
        if (TextUtils.isEmpty(mEtName.getText())) {
            BaseUtils.showToast(this, "姓名不能为空");
            return false;
        }
        if (!rbMan.isChecked() && !rbWoMan.isChecked()) {
            BaseUtils.showToast(this, "请选择性别");
            return false;
        }
        if (TextUtils.isEmpty(mEtPhoneNum.getText())) {
            BaseUtils.showToast(this, "手机号码不能为空");
            return false;
        }
        return true;
    }

    private void joinMate(long mateId, long iid, long uid, long rid, String uName, String phone,
                          String headUrl, int sex) {
        List<ActivityContactInfo> list = new ArrayList<ActivityContactInfo>();

        // Packs the name, phone and sex, coded as in onClick, into one contact entry in the list.
        ActivityContactInfo info = new ActivityContactInfo();
        info.setName(uName);
        info.setPhone(phone);
        info.setSex(sex);
        list.add(info);
    }
}
