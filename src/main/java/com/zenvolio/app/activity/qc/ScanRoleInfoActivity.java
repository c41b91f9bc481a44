/*
 * Shows the profile of a role read from a scanned code, passed in as JSON, and turns its single
 * action button into one of five flows chosen by the role's friend type. These flows either open
 * the friend-request screen, open a chat, or save a local conversation and then open the chat. The
 * fourth flow first joins the role's interest through createRole and then sends a friend request.
 * After a successful join, a background task records the new roles app-wide. Its completion then
 * calls applyFriend with isCreateRoleAfter set, so the request goes out only after the new role is
 * registered. roleScanInfo is parsed once in setData and read by every click listener and by
 * applyFriend.
 */
package com.zenvolio.app.activity.qc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.RoleScanInfo;
import com.zenvolio.app.network.restful.api.request.account.RolesV2CreateResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.contacts.activity.FriendApplyVerifyActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.List;

public class ScanRoleInfoActivity extends AppBarActivity{

    private TextView nameTv;
    private TextView hintTv;
    private Button actionTv;
    private TextView signTv;
    private ImageView avatarIv;
    /**
     * Set only in setData and never reassigned. The button listeners and applyFriend read it at
     * click or response time, so they always see the profile parsed from the launching intent.
     */
    private RoleScanInfo roleScanInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sacned_role_info);
        setAppBarTitle("详细资料");
        nameTv = (TextView) findViewById(R.id.name);
        hintTv = (TextView) findViewById(R.id.hint);
        actionTv = (Button) findViewById(R.id.action);
        signTv = (TextView) findViewById(R.id.sign_result);
        avatarIv = (ImageView) findViewById(R.id.head_img);
        Intent intent = getIntent();
        // The launcher must put the RoleScanInfo JSON under "extra_data". If it is missing or
        // empty, a load-failure toast is shown and the activity finishes. The return is needed so
        // setData never runs on a null string.
        String json = intent.getStringExtra("extra_data");
        if (TextUtils.isEmpty(json)){
            BaseUtils.showToast(this, "数据加载失败");
            finish();
            return;
        }
        setData(json);
    }

    private void setData(String json){
        // Fields absent from the JSON keep Gson's defaults, for example 0 for getFriendType, which
        // then matches no case below.
        roleScanInfo = new Gson().fromJson(json, RoleScanInfo.class);
        nameTv.setText(roleScanInfo.getNickname());
        if (TextUtils.isEmpty(roleScanInfo.getSignature())){
            signTv.setText("暂无签名");
        }else {
            signTv.setText(roleScanInfo.getSignature());
        }

        // Asks transformImageUrl for a 60 by 60 variant of the avatar. The placeholder shows while
        // it loads, and the image is centre-cropped and then cut to a circle.
        Glide.with(this)
                .load(BaseUtils.transformImageUrl(roleScanInfo.getImgPath(), 60, 60))
                .placeholder(R.drawable.placeholder_circle_head_image)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(this))
                .into(avatarIv);

        // Sex 1 gives 他 ("him"); any other value, including 0, gives 她 ("her"). The pronoun is
        // used only in the case-4 hint text.
        String pronoun = roleScanInfo.getSex() == 1 ? "他" : "她";
        // A friend type outside 1 to 5 leaves the button with its layout text and no click
        // listener.
        switch (roleScanInfo.getFriendType()){
            case 1:// 不是

                actionTv.setText("加好友");
                actionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends only the target role id. Case 5 sends the same screen an extra
                        // "interest_id" value.
                        Intent intent1 = new Intent(ScanRoleInfoActivity.this, FriendApplyVerifyActivity.class);
                        intent1.putExtra("role_id", roleScanInfo.getId());
                        startActivity(intent1);
                    }
                });
                break;
            case 2: //好友

                actionTv.setText("发消息");
                actionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a Contact from the scanned role so ChatActivity can open a direct
                        // chat with from=1 and type=1. finish() drops this screen, so pressing
                        // back from the chat skips it.
                        Contact contact = new Contact();
                        contact.setId(roleScanInfo.getId());
                        contact.setUserId(roleScanInfo.getUid());
                        contact.setImgPath(roleScanInfo.getImgPath());
                        contact.setNickename(roleScanInfo.getNickname());
                        Intent intent1 = new Intent(ScanRoleInfoActivity.this, ChatActivity.class);
                        intent1.putExtra("from", 1);
                        intent1.putExtra("contact", contact);
                        intent1.putExtra("type", 1);
                        startActivity(intent1);
                        finish();
                    }
                });
                break;
            case 3: // 不是但有角色

                actionTv.setText("发消息");
                actionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the user's own role id in the scanned role's interest. The
                        // channel id is then built from the scanned uid and role id plus the
                        // user's uid and that role id.
                        long myInterestRid = AppApplication.getRoleIdByInterestId(roleScanInfo.getInterestId());
                        String channelId = ChatActivity.getChannelId(
                                roleScanInfo.getUid(),
                                roleScanInfo.getId(),
                                AppApplication.getUserId_2(),
                                myInterestRid);
                        // The conversation is saved locally before ChatActivity starts, stamped
                        // with the current time. It is passed serialized as "obj" with from=2
                        // rather than as a Contact.
                        MessageConversation conversation = new MessageConversation();
                        conversation.setChannelId(channelId);
                        conversation.setRoleId(myInterestRid);
                        // The receive role id is taken from the current user role for bindIid,
                        // while setRoleId above uses the role found by interest.
                        conversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                        conversation.setAvatar(roleScanInfo.getImgPath());
                        conversation.setName(roleScanInfo.getNickname());
                        conversation.setType(1);
                        conversation.setLatestMsgTime(System.currentTimeMillis());
                        conversation.setLabel(roleScanInfo.getLabel());
                        ConversationHandler.saveConversation(conversation);

                        Intent intent = new Intent(ScanRoleInfoActivity.this, ChatActivity.class);
                        intent.putExtra("from", 2);
                        intent.putExtra("type", conversation.getType());
                        intent.putExtra("obj", MyGsonUtils.toJson(conversation));
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case 4: // 不是 无角色

                // The hint is made visible only in this case, telling the user they must join the
                // named interest first and that the friend request is sent automatically
                // afterwards.
                hintTv.setVisibility(View.VISIBLE);
                hintTv.setText("你必须加入 ”" + roleScanInfo.getInterestName() + "” 才能添加" + pronoun + "为你的好友，加入后自动发送好友申请");
                actionTv.setText("加入 ”" + roleScanInfo.getInterestName() + "“并加好友");
                actionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current role's nickname becomes the name used in the friend-request
                        // message once the join succeeds.
                        if (checkIfCanAddRole(roleScanInfo.getInterestId(), roleScanInfo.getOperateType())){
                            createRole(roleScanInfo.getInterestId(), roleScanInfo.getId(), AppApplication.getCurrentUserRole(bindIid).getNickname());
                        }
                    }
                });
                break;
            case 5: //不是 有角色

                actionTv.setText("加好友");
                actionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(ScanRoleInfoActivity.this, FriendApplyVerifyActivity.class);
                        intent1.putExtra("role_id", roleScanInfo.getId());
                        // Under the key "interest_id" this passes the user's role id looked up for
                        // the scanned role's interest, not the interest id itself.
                        intent1.putExtra("interest_id", AppApplication.getRoleIdByInterestId(roleScanInfo.getInterestId()));
                        startActivity(intent1);
                    }
                });
                break;
        }
    }

    private void applyFriend(long roleId, String myName, final long myInterest, final boolean isCreateRoleAfter){
        FriendsApplyParam param = new FriendsApplyParam(AppApplication.getAccessToken());
        param.setApiApplyId(roleId);
        param.setApiMessage("我是" + myName);
        param.setApiWorldRid(AppApplication.getRoleIdByInterestId(myInterest));
        executeRequest(new ApiRequest<FriendsApplyResponse>(param, new MyResponseListener<FriendsApplyResponse>(ScanRoleInfoActivity.this){
            @Override
            public void onResponse(FriendsApplyResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    // Join-then-add path: if a role for the scanned interest name now exists,
                    // transitionImageOrVideo may start IndexActivity and finishes. The toast and
                    // finish below run in either case.
                    if (isCreateRoleAfter){
                        UserRole role = AppApplication.getRoleByInterestName(roleScanInfo.getInterestName());
                        if (role != null){
                            transitionImageOrVideo(AppApplication.getRoleByInterestName(roleScanInfo.getInterestName()));
                        }
                        BaseUtils.showToast(getApplicationContext(), "好友申请已发送");
                        finish();
                    }else {
                        BaseUtils.showToast(getApplicationContext(), "好友申请已发送");
                        LocalBroadcastUtils.notifyMePageDataChanged();
                        ScanRoleInfoActivity.this.setResult(RESULT_OK);
                        ScanRoleInfoActivity.this.finish();
                    }
                }else {
                    // This toast is for a server-reported failure. The error listener below covers
                    // a failed request, with its own toast.
                    BaseUtils.showToast(ScanRoleInfoActivity.this, "申请好友失败");
                }
            }
        }, new MyResponseErrorListener(ScanRoleInfoActivity.this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                BaseUtils.showToast(getApplicationContext(), "好友申请发送失败");
            }
        }));
    }

    /**
     * Starts IndexActivity only when the user id is non-zero, role is non-null and the user's role
     * list is non-empty. The activity finishes in every case.
     */
    private void transitionImageOrVideo(UserRole role){
        if (AppApplication.getUserId_2() != 0 && role != null) {
            List<UserRole> userRoleList = AppApplication.getUserRoleList();
            if (userRoleList != null && userRoleList.size() > 0) {
                Intent intent = new Intent(this, IndexActivity.class);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * The new role copies sex, uid, nickname and avatar from the current user role for bindIid,
     * read once before the request. rid and roleName are only carried through to applyFriend after
     * success.
     */
    private void createRole(final long interestId, final long rid, final String roleName){
        final int sex = AppApplication.getCurrentUserRole(bindIid).getSex();
        final long uid = AppApplication.getCurrentUserRole(bindIid).getUid();
        final String nickname = AppApplication.getCurrentUserRole(bindIid).getNickname();
        final String avatarUrl = AppApplication.getCurrentUserRole(bindIid).getImgPath();

        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ROLE_CREATE_V2_URL);
        apiParam.setResponseClazz(RolesV2CreateResponse.class);
        apiParam.putParam("uid", uid);
        apiParam.putParam("deviceInfo", BaseUtils.getDeviceInfo());
        apiParam.putParam("interestIds", interestId);
        apiParam.putParam("nickname", nickname);
        apiParam.putParam("sex", sex);
        apiParam.putParam("imgPath", avatarUrl);

        executeRequest(new ApiRequest<RolesV2CreateResponse>(apiParam, new MyResponseListener<RolesV2CreateResponse>(ScanRoleInfoActivity.this, false){
            @Override
            public void onResponse(final RolesV2CreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    BaseUtils.showToast(ScanRoleInfoActivity.this, "加入成功，正在添加好友");

                    // Records the returned roles off the UI thread: each new role id is flagged
                    // true in shared preferences, the avatar URL is kept if non-empty, and the
                    // roles and avatars are added to the app. The first returned role becomes
                    // current.
                    BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            List<UserRole> rolesList = response.getRolesList();
                            if (rolesList != null){
                                for (UserRole role : rolesList){
                                    SharedPreferencesUtils.put(role.getId() + "", true);
                                }
                            }
                            if (!TextUtils.isEmpty(avatarUrl)){
                                SharedPreferencesUtils.put("avatar_url", avatarUrl);
                            }
                            AppApplication.addUserRolesToList(rolesList);
                            AppApplication.setAvatars(response.getAvatars());
                            if (rolesList != null && !rolesList.isEmpty()){
                                AppApplication.setCurrentUserRole(rolesList.get(0), false);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            // Runs on the UI thread after doInBackground. By then applyFriend can
                            // find the new role through getRoleIdByInterestId and
                            // getRoleByInterestName.
                            ScanRoleInfoActivity.this.applyFriend(rid, roleName, interestId, true);
                        }
                    });
                }else {
                    // On a failed join no friend request is sent. A request error only goes to the
                    // base error listener, with no extra toast.
                    BaseUtils.showToast(ScanRoleInfoActivity.this, "加入失败");

                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Joining is allowed only for a non-zero interest id and an operate type other than 1. For
     * example, (5, 2) gives true, while (5, 1) and (0, 2) give false.
     */
    private boolean checkIfCanAddRole(long interestId, int operateType){
        if (interestId != 0 && operateType != 1){
            return true;
        }
        return false;
    }
}
