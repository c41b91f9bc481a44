/*
 * Shows and edits the settings of one circle chat, identified by the `apiCid` and `channel_id`
 * intent extras that `onCreate` reads before `initView` runs. `initView` loads the stored
 * conversation and remark, wires the switches and clickable rows, and builds a reusable bottom
 * dialog for the join permission. Switch changes and history clearing write straight to the local
 * database and notify `RefreshCallback` listeners. Join-permission reads and updates and leaving
 * the circle go to the server through `executeRequest`. `back` returns flags telling the caller
 * whether history was cleared or the circle was left.
 */
package com.zenvolio.core.circle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.activity.ChatHistorySearchActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.contacts.activity.RemarkActivity;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.CircleHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.ClubsTypeGetResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.handler.RefreshCallback;
import com.zenvolio.core.view.dialog.TextDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;

/**
 * Listens to both switches through `onCheckedChanged` and to every clickable view through the
 * inherited `onClick` override below.
 */
public class CircleSettingActivity extends AppBarActivity implements CompoundButton.OnCheckedChangeListener{

    private SwitchButton notifyMsgSwitchButton;
    private SwitchButton setTopSwitchButton;

    private String channelId;
    private long cid;

    /**
     * Set only after the user confirms clearing history; reported to the caller in `back`.
     */
    private boolean isClearMsg;
    /**
     * Set only after a successful leave request; reported to the caller in `back`.
     */
    private boolean isExitGroup;

    /**
     * Never null after `initView`: when nothing is stored it holds a placeholder with id -1, which
     * callers check before notifying listeners.
     */
    private MessageConversation msgConversation;

    private TextView remarkTv;

    private Dialog addPermissionDialog;
    /**
     * Built only when `useCircleRole` is not 3, with keys 1 to 3 matching the `intoType` values
     * sent by `setCircleAddPermission`.
     */
    private HashMap<Integer, String> authTypeMap;
    private TextView authTypeTv;
    private ImageView noAuthIv;
    private ImageView needAuthIv;
    private ImageView noAllAddIv;
    /**
     * The checkmark currently visible in the permission dialog, kept so `setAuthData` can hide it
     * before showing another.
     */
    private View selectedView;

    private String showName;
    /**
     * Defaults to 1 when the `club_role` extra is missing; it decides which rows and buttons are
     * shown.
     */
    private int useCircleRole = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_setting);
        setAppBarTitle("设置");
        // A missing extra leaves `cid` at 0, and that value is still sent in every request.
        cid = getIntent().getLongExtra("apiCid", 0);
        channelId = getIntent().getStringExtra("channel_id");
        useCircleRole = getIntent().getIntExtra("club_role", 1);
        initView();
    }

    private void initView() {
        // The conversation is looked up by the current role's id together with the channel id.
        msgConversation =
                ConversationHandler.getConversationByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(),
                        channelId);

        boolean isNotify;
        boolean isTop;
        // With no stored conversation, both switches start off and the id -1 marks the object as a
        // placeholder.
        if(msgConversation == null) {
            msgConversation = new MessageConversation();
            msgConversation.setId(-1L);
            isNotify = false;
            isTop = false;
        }else {
            isNotify = msgConversation.getIsNotify();
            // A positive `topOrder` means the conversation is pinned.
            isTop = msgConversation.getTopOrder() > 0 ? true : false;
        }

        // Only roles other than 1 get the quit button made visible and clickable.
        if (useCircleRole != 1){
            findViewById(R.id.quit_club_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.quit_club_btn).setOnClickListener(this);
        }

        notifyMsgSwitchButton = (SwitchButton)findViewById(R.id.notifyMsgSwitchButton);
        setTopSwitchButton = (SwitchButton)findViewById(R.id.setTopSwitchButton);
        remarkTv = (TextView) findViewById(R.id.tvRemark);

        // Remark type 3 is looked up by the circle id as a string; a null or empty remark falls
        // back to the current role's nickname.
        String remark = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(bindIid).getId(),3,cid+"");

        if (TextUtils.isEmpty(remark)){
            showName = BaseApplication.getCurrentUserRole(bindIid).getNickname();
        }else {
            showName = remark;
        }

        remarkTv.setText(showName);

        // The state is set before the listener is attached, so the initial value does not fire
        // `onCheckedChanged` and write back to the database.
        notifyMsgSwitchButton.setCheckedImmediately(isNotify);
        notifyMsgSwitchButton.setOnCheckedChangeListener(this);

        setTopSwitchButton.setCheckedImmediately(isTop);
        setTopSwitchButton.setOnCheckedChangeListener(this);

        findViewById(R.id.tvSearchMsg).setOnClickListener(this);
        findViewById(R.id.tvClearMsg).setOnClickListener(this);
        findViewById(R.id.notifyMsgPanel).setOnClickListener(this);
        findViewById(R.id.setTopPanel).setOnClickListener(this);
        findViewById(R.id.ll_set_manager).setOnClickListener(this);
        findViewById(R.id.ll_set_forbid).setOnClickListener(this);
        findViewById(R.id.ll_set_add_limit).setOnClickListener(this);
        findViewById(R.id.rlRemark).setOnClickListener(this);

        // The dialog view is inflated once here and reused; its option rows and cancel button
        // report to this activity's `onClick`.
        final View view = getLayoutInflater().inflate(R.layout.dialog_circle_add_permission, null);
        View noAuthLayout = view.findViewById(R.id.ll_no_authentication);
        View needAuthLayout = view.findViewById(R.id.ll_need_authentication);
        View noAllAddLayout = view.findViewById(R.id.ll_no_all_add);

        noAuthLayout.setTag(1);
        needAuthLayout.setTag(2);
        noAllAddLayout.setTag(3);

        view.findViewById(R.id.cancel).setOnClickListener(this);
        noAuthLayout.setOnClickListener(this);
        needAuthLayout.setOnClickListener(this);
        noAllAddLayout.setOnClickListener(this);

        noAuthIv = (ImageView) view.findViewById(R.id.img_no_authentication);
        needAuthIv = (ImageView) view.findViewById(R.id.img_need_authentication);
        noAllAddIv = (ImageView) view.findViewById(R.id.img_no_all_add);

        // Shown anchored to the bottom of the screen with a slide-in and slide-out animation.
        addPermissionDialog = new Dialog(this, R.style.MyDialog);
        addPermissionDialog.setContentView(view);
        addPermissionDialog.getWindow().setGravity(Gravity.BOTTOM);
        addPermissionDialog.getWindow().setWindowAnimations(R.style.SlideInUpSlideOutDownAnimation);

        authTypeTv = (TextView) findViewById(R.id.tv_au_type);

        checkUseCircleRole();

        // For role 3 the map stays null and no request is made, so `setAuthData` must only be
        // reached when the role is not 3.
        if (useCircleRole != 3){
            authTypeMap = new HashMap<>();
            authTypeMap.put(1, "加入免身份验证    ");
            authTypeMap.put(2, "加入需要身份验证");
            authTypeMap.put(3, "不允许任何人加入");

            // The intent value, defaulting to 2, is shown at once; `loadAuthData` then replaces it
            // with the server's value when that arrives.
            setAuthData(getIntent().getIntExtra("club_into_type",2));

            loadAuthData();
        }

    }

    /**
     * Hides the previous checkmark, picks the one for the given type and sets the label from
     * `authTypeMap`. For example, going from 1 to 3 hides `noAuthIv`, shows `noAllAddIv` and shows
     * the text stored under key 3.
     */
    private void setAuthData(int circle_auth){
        if (selectedView != null){
            selectedView.setVisibility(View.INVISIBLE);
        }

        // `i` is the key used for the label lookup and is changed only in the fallback branch.
        int i = circle_auth;

        if (circle_auth == 1){
            selectedView = noAuthIv;
        }else if (circle_auth == 2){
            selectedView = needAuthIv;
        }else if (circle_auth == 3){
            selectedView = noAllAddIv;
        }else {
            selectedView = needAuthIv;
            i = 1;
        }

        authTypeTv.setText(authTypeMap.get(i));
        selectedView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取圈子验证状态
     */
    private void loadAuthData(){
        // Posts `cid` to the type endpoint and passes the integer data of a successful response to
        // `setAuthData`. An unsuccessful response shows a toast, and network errors get only the
        // base listener's handling.
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.CLUBS_TYPE_GET_URL);
        apiParam.setResponseClazz(ClubsTypeGetResponse.class);
        apiParam.putParam("cid",cid);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ClubsTypeGetResponse>(this) {
            @Override
            public void onResponse(ClubsTypeGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    setAuthData(response.getData());
                }else {
                    BaseUtils.showToast(CircleSettingActivity.this,"获取圈子认证权限失败");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * Role 2 loses only the manager-setting row, while role 3 loses the whole `ll_manager` block,
     * including every row inside it.
     */
    private void checkUseCircleRole(){
        if (useCircleRole == 2){
            findViewById(R.id.ll_set_manager).setVisibility(View.GONE);
        }

        if (useCircleRole == 3){
            findViewById(R.id.ll_manager).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The notify flag is kept in memory as well as in the database, so listeners receive the
        // current value.
        if(buttonView == notifyMsgSwitchButton) {
            msgConversation.setIsNotify(isChecked);
            //同步到数据库，刷新会话列表
            ConversationHandler.updateConversationNotify(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, isChecked);
            // A placeholder conversation is not pushed to listeners, because no stored row backs
            // it.
            if(msgConversation.getId() != -1) {
                for(RefreshCallback.RefreshListener l : RefreshCallback.getInstance().getListeners()) {
                    l.refreshConversation(msgConversation);
                }
            }
        }else if(buttonView == setTopSwitchButton) {
            // Only the database is updated here; the object sent to listeners keeps its old
            // `topOrder`.
            ConversationHandler.setTopConversation(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, isChecked);
            if(msgConversation.getId() != -1) {
                for(RefreshCallback.RefreshListener l : RefreshCallback.getInstance().getListeners()) {
                    l.refreshConversation(msgConversation);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        if (vId == R.id.rlRemark) {  //备注
            // Request code 100 is matched in `onActivityResult` to pick up the edited remark.
            startActivityForResult(RemarkActivity.getIntent(this, 3,cid+"",showName), 100);
        } else if(vId == R.id.notifyMsgPanel) {
            // Toggling fires `onCheckedChanged`, so tapping the panel has the same effect as
            // tapping the switch.
            notifyMsgSwitchButton.toggle();
        }
        else if(vId == R.id.setTopPanel ) {
            setTopSwitchButton.toggle();
        }else if(vId == R.id.tvSearchMsg) {
            Intent intent = new Intent(this,ChatHistorySearchActivity.class);
            intent.putExtra("channel_id", channelId);
            // The conversation's role id is used when it is nonzero; otherwise the current role's
            // id is sent.
            intent.putExtra("role_id",msgConversation.getRoleId()!=0 ? msgConversation.getRoleId() : BaseApplication.getCurrentUserRole(bindIid).getId());
            startActivity(intent);
        } else if(vId == R.id.tvClearMsg) {
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("确定清空当前聊天记录？");
            dialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once confirmed, the messages for this channel are deleted and the
                    // conversation's latest info is reset to an empty text before listeners are
                    // told.
                    dialog.dismiss();
                    //清空聊天记录
                    MessageHandler.clearMessageChatByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
                    //清除会话列表的内容
                    ConversationHandler.updateConversationLatestInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, "",1);
                    isClearMsg = true;
                    BaseUtils.showToast(CircleSettingActivity.this, "清空聊天记录成功");
                    if(msgConversation.getId() != -1) {
                        for(RefreshCallback.RefreshListener l : RefreshCallback.getInstance().getListeners()) {
                            l.refreshConversation(msgConversation);
                        }
                    }
                }
            });

        }else if (vId == R.id.quit_club_btn){
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("如果退出，本地聊天记录将会被删除？");
            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The leave request is asynchronous, so the dialog closes before the outcome
                    // is known; `exitCircle` handles both results.
                    exitCircle();
                    dialog.dismiss();
                }
            });
        }else if (vId == R.id.ll_set_manager){
            startActivity(CircleSettingManagerActivity.newIntent(this, cid));
        }
        else if (vId == R.id.ll_set_forbid){
            startActivity(CircleSettingForbidActivity.newIntent(this, cid,useCircleRole));
        }else if (vId == R.id.ll_set_add_limit){
            // Opens the dialog built in `initView`; its current checkmark reflects the last
            // `setAuthData` call.
            addPermissionDialog.show();
        }else if (vId == R.id.ll_no_authentication){
            // Each option sends its `intoType` to the server, and the dialog closes only after a
            // successful response.
            setCircleAddPermission(1);
        }else if (vId == R.id.ll_need_authentication){
            setCircleAddPermission(2);
        }else if (vId == R.id.ll_no_all_add){
            setCircleAddPermission(3);
        }else if (vId == R.id.cancel){
            addPermissionDialog.dismiss();
        }else {
            // Any id not matched above is passed to the base class.
            super.onClick(v);
        }
    }

    @Override
    public void onAppBarLeftClick() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Both the app bar's back button and the system back key end here, so the caller always gets
     * `RESULT_OK` with both flags, even when they are false.
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("extra_is_clear_msg", isClearMsg);
        intent.putExtra("extra_is_exit_group", isExitGroup);
        setResult(RESULT_OK, intent);
        finish();
    }

    /** 退出圈子*/
    private void exitCircle() {
        // On success the club row is removed, and the conversation is deleted under the club
        // channel id derived from `cid`, not under the `channelId` field. It then broadcasts that
        // the personal page data changed and leaves through `back` with `isExitGroup` set. Both
        // failure paths show a toast.
        ApiParam apiParam = new ApiParam();
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.setUrl(Url.CLUBS_MEMBERS_LEAVE_URL);
        apiParam.putParam("cid", cid);

        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if(!response.isSuccess()) {
                    BaseUtils.showToast(getApplicationContext(), "退出失败");
                }else {
                    BaseUtils.showToast(getApplicationContext(), "退出成功");
                    isExitGroup = true;
                    CircleHandler.deleteClub(cid, BaseApplication.getCurrentUserRole(bindIid).getId());
                    ConversationHandler.deleteConversationByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(), ChatActivity.getClubChatChannelId(cid));
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    back();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                BaseUtils.showToast(getApplicationContext(), "退出失败");
            }
        }));
    }

    /**
     * `type` is final because the anonymous response listener uses it to update the checkmark
     * after the server accepts it.
     */
    private void setCircleAddPermission(final int type){
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.CLUBS_UPDATE_TYPE_URL);
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.putParam("cid", cid);
        apiParam.putParam("intoType",type);

        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    //更新界面
                    setAuthData(type);
                    //取消dialog
                    addPermissionDialog.dismiss();
                }else {
                    BaseUtils.showToast(CircleSettingActivity.this,"服务器出错");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 100 that returns `RESULT_OK` replaces the shown name, so
        // cancelling the remark editor keeps the old one.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                showName = data.getStringExtra("result_new_remark");
                remarkTv.setText(showName);
            }
        }
    }
}
