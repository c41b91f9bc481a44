/*
 * Groups static helpers for three jobs: syncing contacts from REST endpoints into the local
 * database, forwarding chat operations over the websocket client, and building one-line preview
 * text for a message. Each contact fetch is queued on the shared request queue. A successful
 * response is handed to an AsyncTask that replaces the role's stored contacts in the background
 * and then sends a local "contactsupdate" broadcast carrying role_id. The websocket wrappers all
 * pass through isClientConnected. That check can start a reconnect, and when it fails the call is
 * dropped without running the handler.
 */
package com.zenvolio.core.chat.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FinanceFriendsAllResponse;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllResponse;
import com.zenvolio.core.network.restful.api.request.account.RoleFriend;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.websocket.api.MetallicaApi;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.SpellUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtils {

    //获取通讯录,主要是财务系统
    public static void getFinanceContacts(Context context, final long roleId, long interestId){
        // Fetches the department user list for one role and interest. Only a response whose
        // isSuccess is true reaches the database task; errors go only to the base error listener,
        // so stored contacts stay unchanged.
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl("http://finance.chatapp.example/api/department/users/get");
        apiParam.setResponseClazz(FinanceFriendsAllResponse.class);
        apiParam.putParam("rid",roleId);
        apiParam.putParam("iid",interestId);
        ApiRequest contactsRequest = new ApiRequest(apiParam,
                new MyResponseListener<FinanceFriendsAllResponse>(context) {
                    @Override
                    public void onResponse(FinanceFriendsAllResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()){
                            executeGetContactsTask(response.getData(), roleId);
                        }
                    }
                }, new MyResponseErrorListener(context) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        RequestManager.addToRequestQueue(contactsRequest,roleId);
    }

    private static void executeGetContactsTask(final List<UserRole> userRoleList, final long roleId) {
        // doInBackground does all the database work off the main thread. onPostExecute runs on the
        // main thread only after it finishes, so the broadcast always follows the save.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // Deletes the role's stored contacts before building the new list and saving it,
                // so the stored set is replaced, not merged. The save runs even for an empty list,
                // which leaves the role with no contacts.
                List<Contact> contacts = new ArrayList<>();
                //保存联系人到本地数据库
                ContactHandler.getInstance().deleteAll(roleId);
                //批量插入用户数据
                for (UserRole data : userRoleList) {
                    // Only null entries are skipped. Every other field is copied as it stands,
                    // with no zero or null checks, unlike in getContacts.
                    if (data == null) {//数据不完整，跳过本次数据
                        continue;
                    }
                    Contact contact = new Contact();
                    contact.setId(data.getId());
                    contact.setImgPath(data.getImgPath());
                    contact.setBirthdate(data.getBirthdate());
                    // A title is set only when there is a nickname. The nickname's first-spell
                    // form is upper-cased and its first character kept, and a character that
                    // BaseUtils.isChar rejects is replaced by "#".
                    if (data.getNickname() != null) {
                        contact.setNickename(data.getNickname());
                        //转大写字母
                        contact.setTitle(SpellUtils.converterToFirstSpell(contact.
                                getNickename()).toUpperCase().charAt(0)+"");
                        if (!BaseUtils.isChar(contact.getTitle())) {
                            contact.setTitle("#");
                        }
                    }
                    contact.setInterestId(data.getInterestId());
                    contact.setSex(data.getSex());
                    contact.setLevel(data.getLevel());
                    contact.setUserId(data.getUid());
                    // myRoleId ties each row to the role whose list was fetched. It is the same
                    // roleId that deleteAll and saveContactList are scoped by.
                    contact.setMyRoleId(roleId);
                    contact.setLabel(data.getLabel());
                    contact.setDepartmentId(data.getDepartmentId());
                    contact.setDepartmentName(data.getDepartmentName());
                    contact.setDepartmentRole(data.getDepartmentRole());
                    contact.setDepartmentRoleName(data.getDepartmentRoleName());
                    contact.setLoginName(data.getLoginName());
                    contacts.add(contact);
                }
                ContactHandler.getInstance().saveContactList(contacts, roleId);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // The local broadcast reaches only receivers registered with LocalBroadcastManager
                // in this process. role_id tells them which role's contacts were replaced.
                Intent intent = new Intent("com.zenvolio.app.contactsupdate");
                intent.putExtra("role_id", roleId);
                LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
            }
        });
    }

    public static void getContacts(Context context, final long roleId){
        // Same flow as getFinanceContacts but for the friend list, authenticated with the current
        // access token and tagged with the role id through setApiRid.
        FriendsAllParam friendsPartnerParam = new FriendsAllParam(BaseApplication.getAccessToken());
        friendsPartnerParam.setApiRid(roleId);
        ApiRequest contactsRequest = new ApiRequest(friendsPartnerParam,
                new MyResponseListener<FriendsAllResponse>(context,false) {
                    @Override
                    public void onResponse(FriendsAllResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()){
                            // contactList is filled and read only inside doInBackground, so the
                            // background thread is the only one that touches it.
                            final List<Contact> contactList = new ArrayList<>();
                            final List<RoleFriend> friends = response.getFriends();
                            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                                @Override
                                protected Object doInBackground(Object... voids) {
                                    if (friends != null){
                                        for (RoleFriend data : friends) {
                                            Contact contact = new Contact();
                                            // Optional values are copied only when nonzero or
                                            // non-null; for example, an addTime of 0 leaves the
                                            // Contact's own default in place instead of
                                            // overwriting it with 0.
                                            if (0L != data.getAddTime()) {
                                                contact.setAddtime(data.getAddTime());
                                            }
                                            if (data.getSource() != 0) {
                                                contact.setSource(data.getSource());
                                            }
                                            UserRole dataRole = data.getRole();
                                            if (dataRole == null){
                                                return null;
                                            }
                                            // Unlike the finance path, the contact id comes from
                                            // the nested role, not from the friend entry.
                                            contact.setId(dataRole.getId());
                                            if (dataRole.getImgPath() != null) {
                                                contact.setImgPath(dataRole.getImgPath());
                                            }
                                            if (0 != dataRole.getBirthdate()) {
                                                contact.setBirthdate(dataRole.getBirthdate());
                                            }
                                            if (dataRole.getNickname() != null) {
                                                contact.setNickename(dataRole.getNickname());
                                                //转大写字母
                                                contact.setTitle(SpellUtils.converterToFirstSpell(contact.
                                                        getNickename()).toUpperCase().charAt(0)+"");
                                                if (!BaseUtils.isChar(contact.getTitle())) {
                                                    contact.setTitle("#");
                                                }
                                            }
                                            if (0 != dataRole.getInterestId()) {
                                                contact.setInterestId(dataRole.getInterestId());
                                            }
                                            if (0 != dataRole.getSex()) {
                                                contact.setSex(dataRole.getSex());
                                            }
                                            if (dataRole.getLevel() != 0) {
                                                contact.setLevel(dataRole.getLevel());
                                            }
                                            if (0 != dataRole.getUid()) {
                                                contact.setUserId(dataRole.getUid());
                                            }
                                            contact.setMyRoleId(roleId);
                                            contact.setLabel(dataRole.getLabel());
                                            contactList.add(contact);
                                        }
                                    }

                                    //保存联系人到本地数据库
                                    ContactHandler.getInstance().deleteAll(roleId);
                                    // The delete above runs even when the list is empty, but the
                                    // save is skipped then, so an empty friend list just clears
                                    // the role's stored contacts.
                                    if (contactList.size()!=0) {
                                        ContactHandler.getInstance().saveContactList(contactList, roleId);
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object s) {
                                    // Uses the same action and extra as the finance path, so
                                    // receivers see both kinds of refresh the same way.
                                    Intent intent = new Intent("com.zenvolio.app.contactsupdate");
                                    intent.putExtra("role_id", roleId);
                                    LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
                                }
                            });
                        }
                    }
                }, new MyResponseErrorListener(context,false) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        // The request carries roleId as well, so fetches for different roles are passed
        // separately.
        RequestManager.addToRequestQueue(contactsRequest,roleId);
    }

    public static boolean isClientConnected() {
        // Returns true only when NetworkReceiver reports a connection, a connector client exists
        // and that client is connected.
        boolean result = false;
        if (NetworkReceiver.isNetConnected() && MetallicaApi.Instance().getConnectorClient() != null) {
            result = MetallicaApi.Instance().getConnectorClient().isConnected();
            // When the network is up and the client is neither connected nor connecting,
            // ChatService.connect is started. This call still returns false, so the operation that
            // asked is dropped rather than deferred. A missing client or a down network starts no
            // reconnect.
            if (!result && !MetallicaApi.Instance().getConnectorClient().isConnecting()) {
                ChatService.connect();
            }
        }
        return result;
    }

    //通知服务器更新read_flag数据：修改为未读
    public static void setUnReadState(List<Long> msgIds) {
        try {
            // Builds {"msgids":[...]} with one entry per id, in list order; an empty list sends an
            // empty array. A null list throws inside the try and only the exception message is
            // logged.
            JSONObject msgObj = new JSONObject();
            JSONArray array = new JSONArray();
            for (long msgId : msgIds) {
                array.put(msgId);
            }
            msgObj.put("msgids", array);
            // The handler runs only if updateReadFlag actually sent the request; while
            // disconnected, nothing is sent and nothing is logged.
            ChatUtils.updateReadFlag(msgObj, new OnDataHandler() {
                @Override
                public void onData(MetallicaMessage.Message message) {
                    // optInt yields 0 when "code" is absent, so only an explicit 403 triggers
                    // reLogin. The body is logged for every reply, including a 403.
                    int code = message.getBodyJson().optInt("code");
                    if (code == 403) {
                        BaseUtils.reLogin();
                    }
                    LogUtils.e("updateReadFlag",message.getBodyJson().toString());
                }
            });
        } catch (Exception e) {
            LogUtils.e("updateReadFlag",e.getMessage());
        }
    }

    //通知服务器更新read_flag数据：修改为未读
    public static void setUnReadSate(long msgId){
        try {
            // Single-id form of setUnReadState. It sends the same "msgids" array with one element
            // but neither logs the reply nor reports exceptions.
            JSONObject msgObj = new JSONObject();
            JSONArray array = new JSONArray();
            array.put(msgId);
            msgObj.put("msgids", array);
            ChatUtils.updateReadFlag(msgObj, new OnDataHandler() {
                @Override
                public void onData(MetallicaMessage.Message message) {
                    int code = message.getBodyJson().optInt("code");
                    if (code == 403) {
                        BaseUtils.reLogin();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public static void kickChannel(JSONObject data, OnDataHandler dataHandler){
        // Each wrapper from here through updateReadFlag forwards to MetallicaApi only while
        // isClientConnected is true. Otherwise the handler is never invoked, and callers get no
        // failure signal.
        if (isClientConnected()) {
            MetallicaApi.Instance().kickChannel(data, dataHandler);
        }
    }
    public static void updateChannelInfo(JSONObject data, OnDataHandler dataHandler){
        if (isClientConnected()) {
            MetallicaApi.Instance().updateChannelInfo(data, dataHandler);
        }
    }
    public static void getChannleInfo(JSONObject data, OnDataHandler dataHandler) {
        if (isClientConnected()) {
            MetallicaApi.Instance().getChannleInfo(data, dataHandler);
        }
    }
    public static void addMembersToChannel(JSONObject data, OnDataHandler dataHandler) {
        if (isClientConnected()) {
            MetallicaApi.Instance().addMembersToChannel(data, dataHandler);
        }
    }
    public static void createGroupChannel(JSONObject data, OnDataHandler dataHandler) {
        if (isClientConnected()) {
            MetallicaApi.Instance().createGroupChannel(data, dataHandler);
        }
    }
    public static void sendMessage(JSONObject data, OnDataHandler dataHandler) {
        // MessageQueueManager.sendMessage reaches here after queuing, so a message dropped while
        // disconnected still stays in that queue.
        if (isClientConnected()) {
            MetallicaApi.Instance().sendMessage(data, dataHandler);
        }
    }
    public static void updateReadFlag(JSONObject data, OnDataHandler dataHandler){
        if (isClientConnected()) {
            MetallicaApi.Instance().updateReadFlag(data,dataHandler);
        }
    }
    //关闭聊天
    public static void closeClient(String expection) {
        // Unlike the wrappers above, closing does not check connection state; it logs the given
        // text and then closes every client.
        LogUtils.e("closeClient",expection);
        MetallicaApi.Instance().closeAllClient();
    }
    //开启聊天服务
    public static void startChatService(Context context) {
        // From API 26 a background app cannot start a plain service, so startForegroundService is
        // used there; the service must then call startForeground promptly or the system stops it.
        Intent intent = new Intent(context, ChatService.class);
        intent.setAction("com.zenvolio.chat");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    //消息内容转文本
    public static String getConversationText(MessageObj msg) {
        // userName stays empty unless scope is 2 or 3 and the sender's uid differs from the
        // current user's. For example, a sender nicknamed "Ann" with no remark gives the prefix
        // "Ann: ", so a type 1 text "hi" becomes "Ann: hi".
        String result;
        String userName = "";
        if ((msg.scope == 2 ||msg.scope == 3) && msg.content.sender.uid != BaseApplication.getUserId_2()) {
            // The remark is looked up with kind 1 under the sender's role id as a string, and a
            // non-empty remark replaces nick_name.
            String remark = RemarksHandler.getRemark(msg.myRoleId, 1, msg.content.sender.roleID + "");
            userName = TextUtils.isEmpty(remark) ? msg.content.sender.nick_name : remark;
            userName = userName + ": ";
        }
        // Types 1 and 10 show text, and type 10 first has its operate tags removed. Types 2 to 8
        // show a fixed bracketed label, 11 shows the operate card title, 12 a card and 14 an
        // emoticon. Type 13 and every other value fall to the default notice, matching
        // ChatMsgTypeUtils.
        switch (msg.content.body.type) {
            case 1:
                result = userName + msg.content.body.text;
                break;
            case 2:
                result = userName + "[图片]";
                break;
            case 3:
                result = userName + "[语音]";
                break;
            case 4:
                result = userName + "[视频]";
                break;
            case 5:
                result = userName + "[位置]";
                break;
            case 6:
                result = userName + "[名片]";
                break;
            case 7:
                result = userName + "[新鲜事]";
                break;
            case 8:
                result = userName + "[资讯]";
                break;
            case 9:
                // Type 9 shows the bare text with no sender prefix, even in scopes 2 and 3.
                result = msg.content.body.text;
                break;
            case 10:
                result = userName + SpanUtils.removeOperateTags(msg.content.body.text);
                break;
            case 11:
                result = userName + msg.content.body.operateCardString.getTitle();
                break;
            case 12:
                // This label is kept when no case below matches or when cardClick fails to parse.
                String sortName = "新类型";
                // For card type 0 the label comes from "aid" inside the cardClick JSON. optInt
                // gives 0 for a missing aid, which matches no case, so the default label stays.
                // Cases 2 and 36 give the same label.
                if (msg.content.body.cardString.getCardType() == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.content.body.cardString.getCardClick());
                        int aid = jsonObject.optInt("aid");
                        switch (aid) {
                            case 2: {
                                sortName = "链接";
                                break;
                            }case 26: {
                                sortName = "商品";
                                break;
                            }case 36: {
                                sortName = "链接";
                                break;
                            }case 37: {
                                sortName = "资讯";
                                break;
                            }case 38: {
                                sortName = "民宿";
                                break;
                            }case 39: {
                                sortName = "配套";
                                break;
                            }case 41: {
                                sortName = "视频直播";
                                break;
                            }case 45: {
                                sortName = "金融产品";
                                break;
                            }case 57: {
                                sortName = "足迹";
                                break;
                            }case 59: {
                                sortName = "营地";
                                break;
                            }case 62: {
                                sortName = "赛事";
                                break;
                            }case 68: {
                                sortName = "LIVE";
                                break;
                            }case 75: {
                                sortName = "路书";
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.content.body.cardString.getCardType() != 0) {
                    // Nonzero card types map straight to labels; types 4 and 9 use the same string
                    // resource, and unlisted types keep the default label.
                    switch (msg.content.body.cardString.getCardType()) {
                        case 31://圈子
                            sortName = "圈子";
                            break;
                        case 4://活动
                            sortName = BaseApplication.getContext().getString(R.string.company_event_name);
                            break;
                        case 9://活动
                            sortName = BaseApplication.getContext().getString(R.string.company_event_name);
                            break;
                        case 3://视频直播
                            sortName = "视频直播";
                            break;
                        case 10://会议
                            sortName = BaseApplication.getContext().getString(R.string.company_meet_name);
                            break;
                        case 11:
                            sortName = BaseApplication.getContext().getString(R.string.company_note_name);
                            break;
                    }
                }
                // The card is shown as the prefix, the label in brackets, a space and the card
                // title; for example, "Ann: [label] Title".
                result = userName + "[" + sortName + "] " +
                        msg.content.body.cardString.getCardTitle();
                break;
            case 14:
                // A non-empty description wins. Otherwise emoticon type 1 gets one fixed label and
                // every other type gets the generic label.
                if(!TextUtils.isEmpty(msg.content.body.emoticon.getDesc())) {
                    result = userName + "[" + msg.content.body.emoticon.getDesc() + "]";
                } else if(msg.content.body.emoticon.getType()==1) {
                    result = userName + "[动画表情]";
                } else {
                    result = userName + "[表情]";
                }
                break;
            default:
                // Unlisted types still get the sender prefix, followed by a fixed notice text.
                result = userName + "您的版本不支持此消息类型，请尽快更新版本。";
                break;
        }
        return result;
    }

}
