/*
 * Shows the profile of the role given by the "role_id" intent extra and picks one of three
 * fragments to display it. BuyerInfoFragment is used when the current user role's interest operate
 * type is 15, HxyProfileFragment when bindIid is 1000, and ProfileFragmentV3 otherwise. setRemark
 * stores the role and its current remark and shows a right app-bar action. Tapping that action
 * opens RemarkActivity with request code 100, and the new remark it returns is passed on to the
 * buyer or Hxy fragment.
 */
package com.zenvolio.app.module.contacts.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.fragment.HxyProfileFragment;
import com.zenvolio.app.fragment.ProfileFragmentV3;
import com.zenvolio.app.module.shopping.fragment.BuyerInfoFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.activity.RemarkActivity;
import com.zenvolio.core.util.GuestUtils;

public class PersonalProfileActivity extends AppBarActivity {

    private long roleId;
    private String currentMark;
    private ProfileFragmentV3 profileFragment;
    private HxyProfileFragment hxyPorfileFragment;
    private BuyerInfoFragment buyerInfoFragment;


    public void setRemark(long currentRoleId, String mark) {
        // When bindIid is 1000, the right app-bar text is also coloured white.
        if(bindIid==1000){
            setAppBarRightTextColor(getResources().getColor(R.color.white));
        }
        setAppBarRightText("修改备注");
        roleId = currentRoleId;
        currentMark = mark;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        if(bindIid==1000){
            setAppBarLeftIcon(R.drawable.appbar_feed_back);
        }else {
            setAppBarLeftIcon(R.drawable.appbar_back_white_selector);
        }
        // When checkLogin returns true, the activity finishes before any layout or fragment is set
        // up.
        if(GuestUtils.checkLogin(this)){
            finish();
            return;
        }

        setContentView(R.layout.activity_personal_page);

        int from = getIntent().getIntExtra("from",0);
        boolean isSystemRole = getIntent().getBooleanExtra("is_system_role",false);

        roleId = getIntent().getLongExtra("role_id", -1);

        // A missing "role_id" extra falls back to -1 and stops creation with an exception.
        if(roleId==-1) throw new IllegalArgumentException("please set role id.");

        // Fragments are added only on first creation. On recreation the fragment manager restores
        // them, so adding them again would stack duplicates.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putLong("roleId", roleId);
            // isSystemRole travels under the key "wheat", and "from" is put only when it is
            // non-zero.
            bundle.putBoolean("wheat", isSystemRole);
            if(from!=0) bundle.putInt("from", from);
            bundle.putBoolean("isFriendsAttention",true);
            if(AppApplication.getCurrentUserRole(bindIid).getInterest().getOperateType() == 15){
                buyerInfoFragment = new BuyerInfoFragment();
                buyerInfoFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, buyerInfoFragment)
                        .commit();
            }else if(bindIid==1000){
                hxyPorfileFragment = new HxyProfileFragment();
                hxyPorfileFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, hxyPorfileFragment)
                        .commit();
            }else {
                profileFragment = new ProfileFragmentV3();
                profileFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, profileFragment)
                        .commit();
            }

        }

    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Passes 1, the role id as a string and the stored remark. The result returns through
        // onActivityResult under request code 100.
        startActivityForResult(RemarkActivity.getIntent(this, 1, roleId + "", currentMark), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String newRemark;
        // Only a successful result for request 100 is handled. ProfileFragmentV3 is not passed the
        // new remark here.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            newRemark = data.getStringExtra("result_new_remark");

            if(buyerInfoFragment!=null)
                buyerInfoFragment.setRemark(newRemark);
            if(hxyPorfileFragment!=null)
                hxyPorfileFragment.setRemark(newRemark);

        }
    }
}
