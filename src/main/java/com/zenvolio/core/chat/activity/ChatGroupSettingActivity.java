/*
 * Shows and edits the settings of one group chat, whose channel id arrives in the "channel_id"
 * intent extra: the member avatar grid, group name, the user's remark, pin-to-top, new-message
 * notification, save-to-contacts, message search, clearing history and leaving the group. Group
 * data is first drawn from the local GroupChatHandler cache, then fetched over the chat socket,
 * and both paths go through dealGroupChannelInfo, which rebuilds contactList and posts to
 * refreshAvatarHandler so the view changes run on the main thread. Settings that change the
 * conversation list notify every callback in the static callHandlerList. Closing the screen always
 * goes through back(), which reports to the caller whether history was cleared or the group was
 * left.
 */
package com.zenvolio.core.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.bean.MessageGroupMembersAddResult;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.contacts.activity.RemarkActivity;
import com.zenvolio.core.database.bean.GroupChatListItem;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.GroupChatHandler;
import com.zenvolio.core.database.handler.GroupListHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroup;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupCreateParam;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupDestroyParam;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupSelectParam;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupSelectResponse;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.handler.MyCallback;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.MyGridView;
import com.zenvolio.core.view.dialog.EditTextDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupSettingActivity extends AppBarActivity implements
                                                             AdapterView.OnItemClickListener,
                                                             CompoundButton.OnCheckedChangeListener {

    /**
     * Static, so it is shared by every instance of this screen and outlives each one; a registered
     * callback stays in the list until removeCallHandler is called with it. Each is run after a
     * pin, notify or clear-history change.
     */
    private static List<MyCallback> callHandlerList = new ArrayList<>();

    /**
     * Grid source: real members first, then the add tile (uid -100) and, for the group master
     * only, the remove tile (uid -200), always at the end.
     */
    private ArrayList<GroupChatMember> contactList = new ArrayList<>();

    /**
     * Channel id from the launching intent; it keys every local lookup, server request and socket
     * call on this screen.
     */
    private String channelId;

    private SwitchButton setTopSwitchButton;
    private SwitchButton notifyNewMsgSwitchButton;
    private SwitchButton saveToContactsSwitchButton;
    private ScrollView scrollView;

    /**
     * Last parsed group info; it is replaced each time dealGroupChannelInfo gets a response with
     * code 200. Its master is compared with the current user id to decide whether the remove tile
     * and kick actions apply.
     */
    private MessageGroupCreateResult groupCreateResult;

    private GroupSettingAvatarAdapter adapter;
    /**
     * Full member count from the server or cache, which can exceed the number of avatars shown
     * because the grid is capped at 40 tiles.
     */
    private int memberCount;
    private GroupChatMember sender;   //这是一个头像，即 添加群成员
    private GroupChatMember senderKick; //这个一个头像，即 删除群成员

    private MyGridView gridView;
    private TextView groupMemberAllTv;
    /**
     * Stored conversation row for this channel, or an empty one when none exists; the switch
     * states and the saved group's name, role and avatar are read from it.
     */
    private MessageConversation msgConversation;
    private TextView groupNameTv;
    private TextView remarkTv;

    private Gson gson = new Gson();

    /**
     * Set when the last name given to setGroupName was null or blank, so the rename dialog opens
     * empty instead of showing the stored name.
     */
    private boolean isGroupTitleIsNull;
    private View settingLayout;

    /**
     * Both flags are returned to the caller by back() in the result intent.
     */
    private boolean isClearMsg;
    private boolean isQuitGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_setting);
        setAppBarTitle("详情");
        channelId = getIntent().getStringExtra("channel_id");
        // Looked up for the current role of bindIid; the role id and channel id together identify
        // the conversation.
        msgConversation = ConversationHandler.getConversationByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(),channelId);
        // A blank conversation stands in when none is stored, so later getters never run on null
        // and the switches start from its default values.
        if(msgConversation==null){
            msgConversation=new MessageConversation();
        }
        // initView must run before loadData, because the grid and the views that
        // refreshAvatarHandler touches are looked up there.
        initView();
        loadData();
    }

    protected void initView(){
        settingLayout = findViewById(R.id.setting_v);
        remarkTv = (TextView) findViewById(R.id.tvRemark);
        gridView = (MyGridView) findViewById(R.id.m_gridView);
        groupNameTv = (TextView) findViewById(R.id.tvGroupName);
        scrollView = (ScrollView) findViewById(R.id.rootScroll);
        groupMemberAllTv = (TextView) findViewById(R.id.group_all_member);
        setTopSwitchButton=(SwitchButton)findViewById(R.id.setTopSwitchButton);
        notifyNewMsgSwitchButton=(SwitchButton)findViewById(R.id.notifyNewMsgSwitchButton);
        saveToContactsSwitchButton=(SwitchButton)findViewById(R.id.saveToContactsSwitchButton);

        groupMemberAllTv.setOnClickListener(this);
        groupMemberAllTv.setOnClickListener(this);
        findViewById(R.id.tvClearMsg).setOnClickListener(this);
        findViewById(R.id.tvSearchMsg).setOnClickListener(this);
        findViewById(R.id.setTopPanel).setOnClickListener(this);
        findViewById(R.id.notifyMsgPanel).setOnClickListener(this);
        findViewById(R.id.rlGroupChatName).setOnClickListener(this);
        findViewById(R.id.btnDelAndQuitGroup).setOnClickListener(this);
        findViewById(R.id.saveToContactPanel).setOnClickListener(this);
        findViewById(R.id.rlRemark).setOnClickListener(this);


        // Pinned means a top order above zero; setCheckedImmediately sets the state before the
        // listener is attached, so no update is written on open.
        setTopSwitchButton.setCheckedImmediately(msgConversation.getTopOrder()>0);
        setTopSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch off unpins. Turning it on passes true when the conversation
                // had no order when loaded, and otherwise re-applies the order it had then.
                if(!isChecked){
                    ConversationHandler.setTopConversation(BaseApplication.getCurrentUserRole(bindIid).getId(),channelId,false);
                }else{
                    if (msgConversation.getTopOrder() == 0) {
                        ConversationHandler.setTopConversation(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, true);
                    } else {
                        ConversationHandler.setTopConversation(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, msgConversation.getTopOrder());
                    }
                }

                // Lets other screens that registered through addCallHandler refresh after the
                // change.
                if (callHandlerList != null && callHandlerList.size() > 0) {
                    for (MyCallback callback : callHandlerList) {
                        callback.call();
                    }
                }

            }
        });
        // Set before the listener is attached so opening the screen does not write a notify
        // update.
        if(msgConversation.getIsNotify()){
            notifyNewMsgSwitchButton.setCheckedImmediately(true);
        }else {
            notifyNewMsgSwitchButton.setCheckedImmediately(false);
        }
        notifyNewMsgSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written straight to the local conversation row; nothing is sent to the server
                // for this setting.
                ConversationHandler.updateConversationNotify(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, isChecked);
                if (callHandlerList != null && callHandlerList.size() > 0) {
                    for (MyCallback callback : callHandlerList) {
                        callback.call();
                    }
                }
            }
        });


        // The stored remark for this channel (type argument 2) wins; if it is empty the current
        // role's nickname is shown instead.
        String remark = RemarksHandler.getRemark(
                BaseApplication.getCurrentUserRole(bindIid).getId(),
                2, channelId);

        if (TextUtils.isEmpty(remark)) {
            remarkTv.setText(BaseApplication.getCurrentUserRole(bindIid).getNickname());
        } else {
            remarkTv.setText(remark);
        }


        // The locally stored saved flag gives the first state; the server request below then
        // corrects it.
        if (msgConversation.getIsGroupSavedToContactList()) {
            saveToContactsSwitchButton.setCheckedImmediately(true);
        } else {
            saveToContactsSwitchButton.setCheckedImmediately(false);
        }

        saveToContactsSwitchButton.setOnCheckedChangeListener(this);
        //请求群列表，根据CID 判断是否已保存到群列表
        RoleGroupSelectParam param = new RoleGroupSelectParam(BaseApplication.getAccessToken());
        // Asks the server for the saved group matching this channel id and the current role's
        // nickname, to check whether it is really in the contact list.
        param.setApiCid(channelId);
        param.setApiRoleName(BaseApplication.getCurrentUserRole(bindIid).getNickname());
        executeRequest(
                new ApiRequest(param, new MyResponseListener<RoleGroupSelectResponse>(this) {
                          @Override
                          public void onResponse(RoleGroupSelectResponse response) {
                              super.onResponse(response);
                              if (response.isSuccess()) {
                                  RoleGroup group = response.getGroup();
                                  // Saved only if a group came back and its cid equals this
                                  // channel; any other success result, and any failure result,
                                  // counts as not saved.
                                  if(group !=null && channelId.equals(group.getCid())){

                                      //更新本地的是否已保存字段
                                      ConversationHandler.updateConversationIsSaved(msgConversation.getRoleId(),
                                              channelId,true);

                                      // The listener is detached while the switch is set from
                                      // code, otherwise onCheckedChanged would fire and send a
                                      // create or destroy request back to the server.
                                      saveToContactsSwitchButton.setOnCheckedChangeListener(null);
                                      saveToContactsSwitchButton.setCheckedImmediately(true);
                                      saveToContactsSwitchButton.setOnCheckedChangeListener(ChatGroupSettingActivity.this);
                                  }else{

                                      //更新本地的是否已保存字段
                                      ConversationHandler.updateConversationIsSaved(msgConversation.getRoleId(),
                                              channelId,false);
                                      saveToContactsSwitchButton.setOnCheckedChangeListener(null);
                                      saveToContactsSwitchButton.setCheckedImmediately(false);
                                      saveToContactsSwitchButton.setOnCheckedChangeListener(ChatGroupSettingActivity.this);

                                  }
                              }else{


                                  //更新本地的是否已保存字段
                                  ConversationHandler.updateConversationIsSaved(msgConversation.getRoleId(),
                                          channelId,false);

                                  // A response that is not a success also clears the local flag
                                  // and unchecks the switch without firing the listener.
                                  saveToContactsSwitchButton.setOnCheckedChangeListener(null);
                                  saveToContactsSwitchButton.setCheckedImmediately(false);
                                  saveToContactsSwitchButton.setOnCheckedChangeListener(ChatGroupSettingActivity.this);
                              }

                          }
                      },
                        new MyResponseErrorListener(this) {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                            }
                        }), false);


    }

    /**
     * Shows the cached group info at once, then asks the socket for fresh info; when the reply
     * comes it redraws the grid and overwrites the cache.
     */
    private void loadData() {
        // The adapter is built over the live contactList, so later changes to that list show up
        // after notifyDataSetChanged.
        contactList.clear();
        adapter = new GroupSettingAvatarAdapter(this, 0, contactList);
        gridView.setAdapter(adapter);

        // The cached JSON may be null when the group was never stored; dealGroupChannelInfo then
        // does nothing and the grid stays empty until the socket replies.
        String data = GroupChatHandler.getGroupChannelInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
        dealGroupChannelInfo(data, false);

        // put only throws JSONException for a null key or a non-finite number; if it throws, no
        // request is sent and the stack trace is printed.
        try {
            ChatUtils.getChannleInfo(
                    new JSONObject().put("cid", channelId),
                    new OnDataHandler() {
                        @Override
                        public void onData(MetallicaMessage.Message response) {
                            dealGroupChannelInfo(response.getBodyJson().toString(), true);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reacts only to the save-to-contacts switch; the pin and notify switches have their own
     * listeners.
     */
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        if (compoundButton == saveToContactsSwitchButton) {
            // Disabled until the request ends, so the panel click, which checks isEnabled, cannot
            // start a second request while one is running.
            saveToContactsSwitchButton.setEnabled(false);
            // The request is sent 250 ms later with the state captured now; saveToContacts checks
            // isFinishing in case the screen closes during that delay.
            compoundButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    saveToContacts(isChecked);
                }
            },250);
        }
    }

    /**
     * Click handling for every panel registered in initView; each view id picks one branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rlRemark == id) {
            // Request code 103; onActivityResult shows the new remark that comes back.
            startActivityForResult(RemarkActivity.getIntent(this, 2, channelId, remarkTv.getText().toString()), 103);
        } else if (R.id.rlGroupChatName == id) {


            // Rename dialog prefilled with the current name, or empty when the last name seen was
            // blank; input is limited to 16 characters.
            final EditTextDialog dialog = new EditTextDialog(this);
            dialog.setTitle(getString(R.string.group_name));
            dialog.setMaxLength(16);
            dialog.setInput(isGroupTitleIsNull ? "" : msgConversation.getName());
            dialog.setLeftBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setRightBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    JSONObject contentJ = new JSONObject();
                    try {
                        contentJ.put("cid", channelId);
                        JSONObject upsertJ = new JSONObject();
                        // Blank or whitespace-only input is refused with a toast and the dialog
                        // stays open; otherwise the untrimmed text is sent as channel_name in an
                        // upsert.
                        if (dialog.getInputText() != null && dialog.getInputText().trim().length() > 0) {
                            final String newGroupName = dialog.getInputText();
                            upsertJ.put("channel_name", newGroupName);
                            contentJ.put("upsert", upsertJ);
                            ChatUtils.updateChannelInfo(contentJ, new OnDataHandler() {
                                @Override
                                public void onData(MetallicaMessage.Message response) {


                                    // Code 200 is success; only then is the new name shown, stored
                                    // on msgConversation, and the dialog closed.
                                    if (response.getBodyJson().optInt("code") == 200) {

                                        // post runs the Runnable on the main thread without going
                                        // through handleMessage, so it neither dismisses progress
                                        // nor closes the screen.
                                        quitHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                setGroupName(newGroupName);
                                            }
                                        });




                                        dialog.dismiss();

                                    } else {

                                        quitHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                BaseUtils.showToast(BaseApplication.getContext(), "修改失败请重试");
                                            }
                                        });

                                    }


                                }
                            });

                        }else{
                            BaseUtils.showToast(BaseApplication.getContext(),"群聊名称不允许为空");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        } else if (R.id.setTopPanel == id) {

            // The panels only toggle their switches; the switch listeners do the actual work.
            setTopSwitchButton.toggle();

        } else if (R.id.notifyMsgPanel == id) {

            notifyNewMsgSwitchButton.toggle();

        } else if( R.id.saveToContactPanel ==id){

            // While a save or remove request is running the switch is disabled, so clicks on the
            // panel are ignored.
            if(saveToContactsSwitchButton.isEnabled()) {
                saveToContactsSwitchButton.toggle();
            }

        } else if (R.id.tvSearchMsg == id) {
            Intent intent = new Intent(this, ChatHistorySearchActivity.class);
            intent.putExtra("channel_id", channelId);
            // Falls back to the current role id when the conversation has none, as with the blank
            // conversation made in onCreate.
            intent.putExtra("role_id", msgConversation.getRoleId() != 0 ? msgConversation.getRoleId() : BaseApplication.getCurrentUserRole(bindIid).getId());
            startActivity(intent);

        } else if (R.id.tvClearMsg == id) {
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
                    dialog.dismiss();
                    // Clears the stored messages and resets the conversation's latest-message
                    // info, then marks isClearMsg so the caller is told through back().
                    MessageHandler.clearMessageChatByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
                    ConversationHandler.updateConversationLatestInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, "", 1);
                    isClearMsg = true;
                    BaseUtils.showToast(ChatGroupSettingActivity.this, "清空聊天记录成功");
                    // Other screens registered in callHandlerList are told that the history
                    // changed.
                    if (callHandlerList != null && callHandlerList.size() > 0) {
                        for (MyCallback callback : callHandlerList) {
                            callback.call();
                        }
                    }


                }
            });
        } else if (R.id.btnDelAndQuitGroup == id) {
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("如果退出，本地聊天记录将会被删除");
            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The server reply decides what happens next: on success quitHandler closes
                    // the screen, and on failure it only hides the progress.
                    leaveGroup();
                    dialog.dismiss();
                }
            });
        } else if (R.id.group_all_member == id) {

            // Request code 101; if the member list screen returns RESULT_OK the grid is rebuilt
            // from the local cache.
            Intent intent = new Intent(this, ChatGroupMembersActivity.class);
            intent.putExtra("channel_id", channelId);
            startActivityForResult(intent, 101);
        }

        // Every click, handled above or not, is also passed on to AppBarActivity.
        super.onClick(v);
    }

    /**
     * Sends the add-to-contacts or remove-from-contacts request for isChecked; on failure or error
     * the switch is put back to its previous state without firing the listener, and in every
     * outcome it is enabled again.
     */
    private void saveToContacts(boolean isChecked) {

        // Runs 250 ms after the toggle, so the screen may already be closing; no request is sent
        // then.
        if (isFinishing()) {
            return;
        }

        //保存到通讯录
        if (!isChecked) {
            // Unchecked: asks the server to destroy the saved group for this channel.
            RoleGroupDestroyParam param = new RoleGroupDestroyParam(BaseApplication.getAccessToken());
            param.setApiCid(channelId);
            executeRequest(
                    new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
                        @Override
                        public void onResponse(ApiResponse response) {
                            super.onResponse(response);
                            // On success the local group list row is deleted as well and the
                            // conversation is marked unsaved, so the local data matches the
                            // server.
                            if (response.isSuccess()) {
                                BaseUtils.showToast(ChatGroupSettingActivity.this, "已从通讯录中移出");
                                GroupListHandler.deleteGroup(channelId);

                                //更新本地的是否已保存字段
                                ConversationHandler.updateConversationIsSaved(msgConversation.getRoleId(),
                                        channelId,false);


                            } else {

                                // On failure the switch goes back to checked, its state before the
                                // user turned it off.
                                saveToContactsSwitchButton.setOnCheckedChangeListener(null);
                                saveToContactsSwitchButton.setCheckedImmediately(true);
                                saveToContactsSwitchButton.setOnCheckedChangeListener(ChatGroupSettingActivity.this);

                            }

                            // Re-enabled whatever the result, so the user can try again.
                            saveToContactsSwitchButton.setEnabled(true);

                        }
                    }, new MyResponseErrorListener(this) {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            super.onErrorResponse(volleyError);

                            // A network error is treated like a failure: the switch is enabled
                            // again and set back to checked.
                            saveToContactsSwitchButton.setEnabled(true);

                            saveToContactsSwitchButton.setOnCheckedChangeListener(null);
                            saveToContactsSwitchButton.setCheckedImmediately(true);
                            saveToContactsSwitchButton.setOnCheckedChangeListener(ChatGroupSettingActivity.this);

                        }
                    }), false);
        } else {
            // Checked: asks the server to create a saved group for this channel.
            RoleGroupCreateParam param = new RoleGroupCreateParam(BaseApplication.getAccessToken());
            param.setApiCid(channelId);
            executeRequest(
                    new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
                        @Override
                        public void onResponse(ApiResponse response) {
                            super.onResponse(response);
                            if (response.isSuccess()) {
                                BaseUtils.showToast(ChatGroupSettingActivity.this, "已保存到通讯录");

                                //将信息保存到本地
                                GroupChatListItem item = new GroupChatListItem();
                                // The local group list row is built from msgConversation, so a
                                // name set by setGroupName earlier is the one stored.
                                item.setCid(channelId);
                                item.setGroupName(msgConversation.getName());
                                item.setRid(msgConversation.getRoleId());
                                item.setGroupImgPath(msgConversation.getAvatar());
                                GroupListHandler.saveGroup(item);

                                //更新本地的是否已保存字段
                                ConversationHandler.updateConversationIsSaved(msgConversation.getRoleId(),
                                        channelId,true);

                            } else {

                                // On failure or a network error the switch goes back to unchecked.
                                saveToContactsSwitchButton.setOnCheckedChangeListener(null);
                                saveToContactsSwitchButton.setCheckedImmediately(false);
                                saveToContactsSwitchButton.setOnCheckedChangeListener(ChatGroupSettingActivity.this);

                            }

                            saveToContactsSwitchButton.setEnabled(true);

                        }
                    }, new MyResponseErrorListener(this) {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            super.onErrorResponse(volleyError);
                            saveToContactsSwitchButton.setEnabled(true);

                            saveToContactsSwitchButton.setOnCheckedChangeListener(null);
                            saveToContactsSwitchButton.setCheckedImmediately(false);
                            saveToContactsSwitchButton.setOnCheckedChangeListener(ChatGroupSettingActivity.this);
                        }
                    }), false);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Draws each grid tile: the add tile, the remove tile, or a member avatar, which opens the
     * member's profile or kicks the member when kick mode is shown.
     */
    private class GroupSettingAvatarAdapter extends ArrayAdapter<GroupChatMember> {

        public GroupSettingAvatarAdapter(Context context, int resource, List<GroupChatMember> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, and getViewHolder keeps the looked-up child views in the
            // view's tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_setting_avatar_group, null);
            }
            ViewHolder holder = getViewHolder(convertView);
            // Positions past the end are clamped to the last item, so a position at or beyond
            // getCount() draws the last tile.
            final GroupChatMember contact = getItem(position >= getCount() ? getCount() - 1 : position);

            // The remove tile is hidden when the loaded group's master is not the current user.
            if (contact.uid == -200 && groupCreateResult != null && groupCreateResult.master != BaseApplication.getUserId_2().longValue()) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //添加联系人
                    if (contact.uid == -100) {

                        // Inviting is only allowed while the full member count is below 150; at
                        // 150 or more only a toast is shown.
                        if (memberCount < 150) {
                            // Leaves kick mode on every tile before opening the contact picker.
                            Iterator<GroupChatMember> iterator = contactList.iterator();
                            while (iterator.hasNext()) {
                                GroupChatMember value = iterator.next();
                                value.isShowKikedIcon = false;
                            }
                            adapter.notifyDataSetChanged();
                            Intent contactIntent = new Intent(ChatGroupSettingActivity.this, ContactsChooseActivity.class);
                            contactIntent.putExtra("from", 101);
                            contactIntent.putExtra("channel_id", channelId);
                            ArrayList<GroupChatMember> list = new ArrayList<GroupChatMember>();

                            // The picker gets a copy of the current members with the add and
                            // remove tiles taken out, and returns to request code 100.
                            list.addAll(contactList);
                            removeFlag(list);
                            contactIntent.putExtra("list", list);
                            startActivityForResult(contactIntent, 100);
                        } else {
                            BaseUtils.showToast(ChatGroupSettingActivity.this, "已超群上限");
                        }
                    } else if (contact.uid == -200) {
                        //删除联系人
                        Intent intent = new Intent(ChatGroupSettingActivity.this, ChatGroupMembersDelActivity.class);
                        // Request code 102; a RESULT_OK return rebuilds the grid from the local
                        // cache.
                        intent.putExtra("channel_id", channelId);
                        startActivityForResult(intent, 102);
                    } else {
                        // A member tile in kick mode removes that member from the channel;
                        // otherwise the member's profile page opens.
                        if (null != contact.isShowKikedIcon && contact.isShowKikedIcon) {
                            JSONObject contentJ = new JSONObject();
                            try {
                                contentJ.put("cid", channelId);
                                contentJ.put("uid", contact.uid);
                                contentJ.put("iid", bindIid);
                                contentJ.put("rid", contact.rid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The progress indicator is only shown when both the socket and the
                            // network are connected; the kick request is sent either way.
                            if (ChatUtils.isClientConnected() && NetworkReceiver.isNetConnected())
                                showProgress();
                            ChatUtils.kickChannel(contentJ, new OnDataHandler() {
                                @Override
                                public void onData(MetallicaMessage.Message response) {

                                    LogUtils.e("kickChannel", response.getBodyJson().toString());

                                    // Code 200: the member is removed from contactList at once and
                                    // message 2 lowers memberCount and redraws; any other code
                                    // only hides the progress.
                                    if (response.getBodyJson().optInt("code") == 200) {
                                        contactList.remove(contact);
                                        Message message = new Message();
                                        message.what = 2;
                                        refreshAvatarHandler.sendMessage(message);
                                    } else {
                                        refreshAvatarHandler.sendEmptyMessage(100);
                                    }

                                }
                            });


                        } else {
                            Intent intent = PersonalPageManager.newIntent(ChatGroupSettingActivity.this, contact.rid);
                            startActivity(intent);
                        }

                    }

                }
            });

            // Name shown on a tile: the stored remark for the member's rid (type argument 1)
            // first, then remark_name, then nick_name. The add and remove tiles have a blank
            // nick_name.
            String remark = RemarksHandler.getRemark(
                    BaseApplication.getCurrentUserRole(getBindIid()).getId(),
                    1, "" + contact.rid);

            if (!TextUtils.isEmpty(remark)) {
                holder.name.setText(remark);
            } else {
                if (!TextUtils.isEmpty(contact.remark_name)) {
                    holder.name.setText(contact.remark_name);
                } else {
                    holder.name.setText(contact.nick_name);
                }

            }

            // The add and remove tiles load an empty URL so only the placeholder drawable shows;
            // they never show the kick icon.
            if (contact.uid == -100) {
                Glide.with(ChatGroupSettingActivity.this)
                        .load("")
                        .placeholder(ContextCompat.getDrawable(ChatGroupSettingActivity.this, R.drawable.ic_app_panel_add))
                        .into(holder.avatar);
                holder.icon.setVisibility(View.GONE);
            } else if (contact.uid == -200) {
                Glide.with(ChatGroupSettingActivity.this)
                        .load("")
                        .placeholder(ContextCompat.getDrawable(ChatGroupSettingActivity.this, R.drawable.ic_app_panel_remove))
                        .into(holder.avatar);
                holder.icon.setVisibility(View.GONE);
            } else {

                // Member avatars ask BaseUtils for a 62 by 62 version of the URL and are cropped
                // to a circle.
                Glide.with(ChatGroupSettingActivity.this)
                        .load(BaseUtils.transformImageUrl(contact.avatar, 62f, 62f))
                        .placeholder(R.drawable.placeholder_circle)
                        .bitmapTransform(new CircleCropTransformation(ChatGroupSettingActivity.this))
                        .into(holder.avatar);

                // isShowKikedIcon is a Boolean and may be null; null is treated as false.
                if (null != contact.isShowKikedIcon && contact.isShowKikedIcon) {
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * Holds a tile's name, kick icon and avatar views so they are looked up once per inflated
     * view.
     */
    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        ImageView icon;

        public ViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.tvName);
            icon = (ImageView) v.findViewById(R.id.ivKick);
            avatar = (ImageView) v.findViewById(R.id.ivAvatar);
        }
    }

    /**
     * Returns the holder kept in the view's tag, creating and storing one on first use.
     */
    private ViewHolder getViewHolder(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (null == holder) {
            holder = new ViewHolder(v);
            v.setTag(holder);
        }
        return holder;
    }

    /**
     * Runs on the thread that created the activity, which is where its fields are initialised.
     * Every message hides the progress; what 0, sent when leaving the group succeeds, also closes
     * the screen through back().
     */
    private Handler quitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            if (msg.what == 0) {
                back();
            }
        }
    };

    /**
     * Callbacks are kept until removeCallHandler is called; adding the same callback twice makes
     * it run twice.
     */
    public static void addCallHandler(MyCallback callback) {
        callHandlerList.add(callback);
    }

    /**
     * Removes only the first matching entry, so a callback that was added twice stays registered
     * once.
     */
    public static void removeCallHandler(MyCallback callback) {
        if (null != callback && null != callHandlerList && callHandlerList.contains(callback)) {
            callHandlerList.remove(callback);
        }
    }

    /**
     * Writes the member list, without the add and remove tiles, into the cached group JSON on a
     * background task, then points groupCreateResult.members back at contactList.
     */
    private void updateLocalData() {

        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, ArrayList<GroupChatMember>>() {
            @Override
            protected ArrayList<GroupChatMember> doInBackground(Object... params) {
                // A copy is used so that taking out the two tiles does not change the list the
                // grid shows.
                ArrayList<GroupChatMember> list = new ArrayList<>();
                list.addAll(contactList);
                // Removes sender and senderKick from the copy; for a non-master senderKick is null
                // or was never added, and removing it changes nothing.
                list.remove(senderKick);
                list.remove(sender);
                groupCreateResult.members = list;

                // Saved under channelId for the current role, the same key loadData and
                // onActivityResult read from.
                GroupChatHandler.saveOrUpdateGroupChannelInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, MyGsonUtils.toJson(groupCreateResult));
                return list;
            }
        });

        groupCreateResult.members = contactList;
    }

    /**
     * Removes the add and remove tiles, matched by uid -100 or -200, from the given list in place.
     */
    private void removeFlag(List<GroupChatMember> list) {
        Iterator<GroupChatMember> it = list.iterator();
        while (it.hasNext()) {
            GroupChatMember temp = it.next();
            if (temp.uid == -100 || temp.uid == -200) {
                it.remove();
            }
        }
    }

    /**
     * Applies grid changes on the main thread. What 1 is a full reload, 2 a kicked member, 3
     * invited members and 100 a failed kick. Every message then redraws the grid, shows the
     * settings layout and updates the member count label.
     */
    private Handler refreshAvatarHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // For a reload the title shows the count only when it is above zero, and the
                    // group name is applied from the parsed result.
                    if (memberCount > 0) {
                        setAppBarTitle("详情" + "(" + memberCount + "人)");
                    }
                    setGroupName(groupCreateResult.channel_name);

                    break;

                case 3:
                    setAppBarTitle("详情" + "(" + memberCount + "人)");
                    break;

                // One member was kicked: the count drops by one and the title is updated, for
                // example from 12 to 11 people.
                case 2:
                    dismissProgress();
                    --memberCount;
                    setAppBarTitle("详情" + "(" + memberCount + "人)");
                    break;
                case 100:
                    dismissProgress();
                    break;
            }
            // The grid is redrawn for every message because contactList may have changed before
            // the message was sent.
            adapter.notifyDataSetChanged();
            settingLayout.setVisibility(View.VISIBLE);
            groupMemberAllTv.setText("全部群成员（" + String.valueOf(memberCount) + "）");
            // The scroll view returns to the top only after a full reload.
            if (msg.what == 1) {
                scrollView.scrollTo(0, 0);
            }
        }
    };

    /**
     * Parses group info JSON from the cache or the socket and, on code 200, rebuilds contactList
     * and posts a full reload; when isNeedToUpdateLocalData is true the raw JSON is also written
     * to the cache.
     */
    private void dealGroupChannelInfo(String response, boolean isNeedToUpdateLocalData) {

        // A null response is ignored and the current grid stays as it is.
        if (null != response) {
            groupCreateResult = gson.fromJson(response, MessageGroupCreateResult.class);
            // Any code other than 200 leaves contactList unchanged, although groupCreateResult now
            // holds the new parse.
            if (groupCreateResult.code == 200) {
                contactList.clear();
                // The tiles are added first and the members are later inserted at index 0, so the
                // tiles always end up last.
                sender = new GroupChatMember();
                sender.uid = -100;
                sender.nick_name = "";
                contactList.add(sender);

                // Only the group master gets the remove tile.
                if (BaseApplication.getUserId_2().longValue() == groupCreateResult.master) {
                    senderKick = new GroupChatMember();
                    senderKick.uid = -200;
                    senderKick.nick_name = "";
                    contactList.add(senderKick);
                }

                // memberCount counts all members, even those not shown in the grid.
                memberCount = groupCreateResult.members.size();
                // Caps the grid at 40 tiles including the add and remove tiles. For a master (2
                // tiles) with 50 members, leaveSize is 38, so 38 avatars plus 2 tiles are shown
                // and memberCount is 50.
                int leaveSize = 40 - contactList.size();
                if (groupCreateResult.members.size() > leaveSize) {
                    contactList.addAll(0, groupCreateResult.members.subList(0, leaveSize));
                } else {
                    contactList.addAll(0, groupCreateResult.members);
                }
                // The view changes are sent to refreshAvatarHandler because this method also runs
                // from the socket callback.
                refreshAvatarHandler.sendEmptyMessage(1);
                // Only the fresh socket data is cached, keyed by the parsed group id.
                if (isNeedToUpdateLocalData) {
                    GroupChatHandler.saveOrUpdateGroupChannelInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), groupCreateResult.id, response);
                }
            }
        }
    }

    /**
     * A null or blank name leaves the shown name unchanged and sets isGroupTitleIsNull; any other
     * name is shown and stored on msgConversation, which is used later when the group is saved to
     * contacts.
     */
    public void setGroupName(String groupName) {
        if (groupName == null || "".equals(groupName.trim()) ) {
            isGroupTitleIsNull = true;
            return;
        }
        isGroupTitleIsNull = false;
        groupNameTv.setText(groupName);
        msgConversation.setName(groupName);
    }

    /**
     * Asks the socket to remove the current user from the channel; on success the screen closes
     * and the local group row and messages are deleted.
     */
    private void leaveGroup() {
        BaseUtils.showToast(this, "删除并退出群");
        // The removal is built from the current user's id, bindIid and current role id, the same
        // fields used to kick another member.
        JSONObject contentJ = new JSONObject();
        try {
            contentJ.put("cid", channelId);
            contentJ.put("uid", BaseApplication.getUserId_2().longValue());
            contentJ.put("iid", bindIid);
            contentJ.put("rid", BaseApplication.getCurrentUserRole(bindIid).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stays visible until quitHandler gets a message, which happens for success and failure.
        showProgress();
        ChatUtils.kickChannel(contentJ, new OnDataHandler() {
            @Override
            public void onData(MetallicaMessage.Message response) {
                LogUtils.e("kickChannel", response.getBodyJson().toString());

                // Code 3007 is handled the same way as 200.
                if (response.getBodyJson().optInt("code") == 200 ||
                        response.getBodyJson().optInt("code") == 3007) {
                    isQuitGroup = true;
                    // isQuitGroup is set before the message is sent, so back() returns it as true.
                    quitHandler.sendEmptyMessage(0);
                    //删除本地的记录
                    GroupListHandler.deleteGroup(channelId);
                    // Deletes the local group list row and this channel's messages for the current
                    // role.
                    MessageHandler.clearMessageChatByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
                } else {
                    // What 1 only hides the progress; the user stays on the screen.
                    quitHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * The back key and the app bar's left button both go through back(), so the caller always gets
     * the result intent.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Always returns RESULT_OK, with the clear-history and left-group flags, before closing.
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("extra_is_clear_msg", isClearMsg);
        intent.putExtra("extra_is_quit_group", isQuitGroup);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onAppBarLeftClick() {
        back();
    }

    /**
     * Handles results from the contact picker (100), the member list (101), the member removal
     * screen (102) and the remark editor (103).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //邀请联系人
            case 100:
                // The picker reports success with result code 100, not RESULT_OK, and passes the
                // appended members in the "obj" extra.
                if (resultCode == 100) {
                    MessageGroupMembersAddResult result = (MessageGroupMembersAddResult) data.getSerializableExtra("obj");
                    // New members go in just before the trailing tiles: two tiles for the master,
                    // one otherwise. For a master with 5 members the list holds 7 entries and they
                    // are inserted at index 5.
                    if (BaseApplication.getUserId_2().longValue() == groupCreateResult.master) {
                        contactList.addAll(contactList.size() - 2, result.append_members);
                    } else {
                        contactList.addAll(contactList.size() - 1, result.append_members);
                    }
                    // The count grows by the number appended; message 3 updates the title and
                    // label, and updateLocalData writes the list to the cache.
                    memberCount += result.append_members.size();
                    refreshAvatarHandler.sendEmptyMessage(3);
                    updateLocalData();
                }
                break;
            //群成员
            case 101:
                // Both member screens are expected to have updated the local cache, so the grid is
                // rebuilt from it without a socket request.
                if (resultCode == RESULT_OK) {
                    String data1 = GroupChatHandler.getGroupChannelInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
                    dealGroupChannelInfo(data1, false);
                }
                break;
            //删除群成员
            case 102:
                if (resultCode == RESULT_OK) {
                    String data1 = GroupChatHandler.getGroupChannelInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
                    dealGroupChannelInfo(data1, false);
                }
                break;
            //修改备注名
            case 103:
                // Shows the remark returned by the remark editor as it is; an empty remark is
                // shown empty, without falling back to the nickname as initView does.
                if (RESULT_OK == resultCode) {
                    String newRemark = data.getStringExtra("result_new_remark");
                    remarkTv.setText(newRemark);
                }
                break;
        }
    }
}
