/*
 * Reuses the circle member list to choose a member to mute, and blocks choices the current role
 * may not act on. The caller passes its own club role, and each tapped member's club role is
 * compared with it. Allowed choices open the mute-duration screen with request code 100. When that
 * returns OK, the member with the returned role id is sent back to the caller as JSON, together
 * with the chosen time.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

/**完整的成员列表用于成员禁言管理
 */
public class CircleAllMembersActivity extends CircleMemberActivity implements AdapterView.OnItemClickListener{

    /**
     * The caller's club role (creator 1, admin 2, as newIntent notes), or -1 if the extra is
     * missing.
     */
    private int currentCircleRole;

    public static Intent newIntent(Activity activity, long cid , int role){
        Intent intent = new Intent(activity, CircleAllMembersActivity.class);
        intent.putExtra("channel_id", cid);
        //当前角色在圈子中的身份：创建者（1）、管理员（2）
        intent.putExtra("current_club_role",role);
        return intent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("成员禁言");
        currentCircleRole = getIntent().getIntExtra("current_club_role",-1);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClubMember member = (ClubMember) parent.getAdapter().getItem(position);
        // Compares the tapped member's role id with the role bound to this screen, so the user
        // cannot mute themselves.
        if (member.getRole().getId() == BaseApplication.getCurrentUserRole(bindIid).getId()) {
            BaseUtils.showToast(this, "不能对自己禁言");
            return;
        }
        // 点击成员的身份值不大于当前角色时不允许禁言
        if (member.getClubRole() <= currentCircleRole) {
            if (member.getClubRole() == 1) {
                BaseUtils.showToast(this, member.getRole().getNickname() + "是创建者，你没有权限对他禁言");
            } else if (member.getClubRole() == 2) {
                BaseUtils.showToast(this, member.getRole().getNickname() + "是管理员，你没有权限对他禁言");
            }
        } else {
            //传入圈子ID和被禁言角色的ID
            Intent intent = CircleMemberForbidTimeActivity.newIntent(this, cid,member.getRole().getId());
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100 && resultCode == RESULT_OK ){
            // Both extras fall back to -1. A role id of -1 matches no member, so no result is set.
            long roleId = data.getLongExtra("role_id", -1);
            long time = data.getLongExtra("extra_time", -1);
            // Searches the loaded list for the member who was muted. If several members share the
            // role id, setResult runs for each one and the last match's data is returned.
            for(ClubMember member : adapter.getEntities()){
                if(member.getRole().getId() == roleId){
                    Intent i = new Intent();
                    i.putExtra("extra_time",time);
                    i.putExtra("club_json", MyGsonUtils.toJson(member));
                    setResult(RESULT_OK,i);
                    finish();
                }
            }
        }
    }
}
