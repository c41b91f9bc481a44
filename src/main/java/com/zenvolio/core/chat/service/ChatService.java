/*
 * Keeps the chat socket connected as a long-running Android service, turns incoming chat and
 * system pushes into local database rows, conversation summaries and status-bar notifications, and
 * passes them on to registered UI callbacks. connect() opens a MetallicaApi client with five
 * handlers. The connect reply sends any backlog through dealOfflineMsg and resends the
 * MessageQueueManager queue. Each live push goes to dealChatMessage (flag 1) or dealSystemMsg
 * (flag 2), and dealSystemMsg dispatches by syscode to one handler method per event. All state is
 * static: the service instance, a main-thread Handler for posted database writes, the
 * NotificationManager and the listener lists. Static entry points therefore assume onCreate and
 * onStartCommand have already run. A 15-second timer and network-change events both call
 * connect().
 */
package com.zenvolio.core.chat.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.chat.bean.MessageClubInfo;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.bean.MsgQueueObj;
import com.zenvolio.core.chat.manager.MessageQueueManager;
import com.zenvolio.core.chat.util.ChatMsgTypeUtils;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.chat.util.CommonChattingUtils;
import com.zenvolio.core.circle.bean.CircleNotice;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.bean.ClubForbidden;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.handler.AccountHandler;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.ArticleCommentNotifyHandler;
import com.zenvolio.core.database.handler.CircleForbiddenHandler;
import com.zenvolio.core.database.handler.CircleHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.FeedNotifyHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.database.handler.NotifyCouponHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.network.NetworkStatusListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.network.websocket.api.MetallicaApi;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnCloseHandler;
import com.zenvolio.core.network.websocket.socket.OnConnectedHandler;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.network.websocket.socket.OnErrorHandler;
import com.zenvolio.core.network.websocket.socket.OnKickHandler;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.NotificationUtils;
import com.zenvolio.core.util.NotifyUtil;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpellUtils;
import com.zenvolio.core.util.handler.CurrentCidCheckCallback;
import com.zenvolio.core.util.handler.FeedCallback;
import com.zenvolio.core.util.handler.MessageCallback;
import com.zenvolio.core.util.handler.MessageListCallback;
import com.zenvolio.core.util.handler.NotifyCallback;
import com.zenvolio.core.util.handler.RefreshCallback;
import com.zenvolio.core.util.handler.SendMsgResultCallback;
import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;
import com.zenvolio.core.util.handler.SysMessageCallback;
import com.zenvolio.core.util.index.IndexManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the NetworkStatusListener that onCreate registers with NetworkReceiver, so
 * connectivity changes open or close the socket without waiting for the reconnect timer.
 */
public class ChatService extends Service implements NetworkStatusListener {

    /**
     * The task currently scheduled on sReconnectTimer. onStartCommand cancels it and schedules a
     * new one, so repeated starts do not stack reconnect loops.
     */
    private static ReconnectTimerTask sReconnectTimerTask;
    /**
     * Assigned in onCreate. The static helpers use it as the Context for resources, Glide,
     * intents, toasts and broadcasts, so they depend on the service having been created.
     */
    private static ChatService sChatService;
    /**
     * Built in onCreate with the no-arg Handler constructor, so it is tied to the service's main
     * looper. Every posted database write runs there, in posting order.
     */
    private static Handler sHandler;
    /**
     * Message-list refresh callbacks called by refreshMsgList with a role id. Registration does
     * not filter duplicates.
     */
    private static List<MessageListCallback> sMsgListHandlers = new ArrayList<>();
    /**
     * Assigned lazily in onStartCommand. Both notify overloads call it without a null check, so
     * status-bar notifications need the service to have been started, not just created.
     */
    private static NotificationManager sManager;
    /**
     * Single slot. Syscodes 40010 to 40013 are silently dropped while it is null.
     */
    private static ShoppingInterface sShoppingInterface;

    /**
     * Used with the fixed port 3014 in connect().
     */
    private static final String host = Url.CHAT_HOST;
    /**
     * Created with isDaemon true, so its thread does not keep the process alive. Being static, it
     * outlives any one service instance.
     */
    private static Timer sReconnectTimer = new Timer(true);
    private static List<ShoppingSysMsgCallback> sBusinessSystemMsgHandlers = new ArrayList<>();
    private static List<SysMessageCallback> sSystemMsgHandlers = new ArrayList<>();
    private static List<MessageCallback> sChatMsgHandlers = new ArrayList<>();
    /**
     * Only one screen can hold this slot. A non-null handler that reports a cid as current makes
     * incoming messages for that channel reset unread to 0 and skip the pop-up notification.
     */
    private static CurrentCidCheckCallback sCurrentRoomHandler;
    /**
     * Receives the raw server reply for queued messages whose channel is on screen. In that case
     * the queue entry and database row are left to this callback.
     */
    private static SendMsgResultCallback sSendResultHandler;
    private static List<NotifyCallback> sNotifyCallbacks = new ArrayList<>();
    /**
     * Unlike the other listener lists, this one starts null and is created on the first
     * setNewFeedMentionHandler call, which is why showFeedRedPoint null-checks it.
     */
    private static List<FeedCallback> sFeedNewsHandlers;


    /**
     * Handles every live push that has a JSON body. The id is passed to ChatUtils.setUnReadSate
     * before routing. Flag 1 goes to chat handling, flag 2 to system handling, and other flags
     * stop after the id is reported. Live system pushes are passed with isRealTime false.
     */
    private static final OnDataHandler onMessageHandler = new OnDataHandler() {
        @Override
        public void onData(MetallicaMessage.Message message) {
            if (message != null) {
                if (message.getBodyJson() != null) {
                    JSONObject body = message.getBodyJson();
                    int flag = body.optInt("flag");
                    long id = body.optLong("id");
                    ChatUtils.setUnReadSate(id);
                    if (flag == 1) {
                        ChatService.dealChatMessage(body.toString(), false);
                    } else if (flag == 2) {
                        ChatService.dealSystemMsg(body.toString(), false);
                    }
                }

            }
        }
    };
    /**
     * 上线后的处理
     */
    private static final OnConnectedHandler onOfflineMessageHandler = new OnConnectedHandler() {
        // Runs on the server's reply to connecting. Code 200 with a non-empty unReadMsg array
        // drains the backlog, and 403 triggers BaseUtils.reLogin. The queue resend below runs
        // whatever the code was, including after 403.
        @Override
        public void connected(MetallicaMessage.Message message) {
            if (message.getBodyJson() != null) {
                if (message.getBodyJson().optInt("code") == 200) {
                    JSONArray array = message.getBodyJson().optJSONArray("unReadMsg");
                    if (array != null && array.length() > 0) {
                        dealOfflineMsg(array);
                    }
                } else if (message.getBodyJson().optInt("code") == 403) {
                    BaseUtils.reLogin();
                }
            }
            //处理消息队列的消息
            List<MsgQueueObj> msgQueueObjList = MessageQueueManager.getInstance().getAll();
            // getAll may return null or an empty list, and both mean nothing is resent.
            if (msgQueueObjList != null && msgQueueObjList.size() > 0) {
                for (final MsgQueueObj msgQueueObj : msgQueueObjList) {
                    // Each queued message is resent on its own and gets its own reply callback, so
                    // replies can arrive in any order.
                    MessageQueueManager.getInstance().sendMessage(msgQueueObj, new OnDataHandler() {
                        @Override
                        public void onData(MetallicaMessage.Message message) {
                            // A null reply is ignored, leaving the queue entry and the local
                            // message state untouched.
                            if (message != null) {
                                // The stored JSON is parsed again only to read the cid and tempID
                                // that identify the local row.
                                final MessageObj msg = MyGsonUtils.gson.fromJson(msgQueueObj.getMsgObj().toString(), MessageObj.class);
                                // If the chat screen currently shows this channel and a result
                                // handler is registered, the raw reply goes to that screen. No
                                // popping or database update happens here in that case.
                                if (sSendResultHandler != null && sCurrentRoomHandler != null &&
                                        sCurrentRoomHandler.isCurrentChannel(msg.content.cid)) {
                                    sSendResultHandler.onResult(msgQueueObj.getMsgObj(), message);
                                } else {
                                    // The entry is popped by tempID before the code is checked, so
                                    // the same entry is popped for both success and failure
                                    // replies.
                                    int code = message.getBodyJson().optInt("code");
                                    MessageQueueManager.getInstance().popByTempId(msg.content.tempID);
                                    // On 200 the server-assigned id and date replace the local
                                    // values, the sending, upload and failure-icon flags are set
                                    // to success, and isShowSendTime is recomputed against stored
                                    // messages before the posted update.
                                    if (code == 200) {
                                        msg.id = message.getBodyJson().optLong("id");
                                        msg.date = message.getBodyJson().optLong("date");
                                        msg.content.body.isSendingSuccess = true;
                                        msg.content.body.isFileUploadSuccess = true;
                                        msg.content.body.isShowFailureIcon = false;
                                        msg.content.body.isShowSendTime = MessageHandler.isShowMessageSendTimeByDb(msg.date,
                                                msg.content.cid, msg.content.sender.roleID);
                                        sHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MessageHandler.updateMessageStateToSendSuccess(msg);
                                            }
                                        });
                                    } else {
                                        // Any non-200 code hands the tempID to
                                        // updateMessageStateByMessageDate on the main looper.
                                        sHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MessageHandler.updateMessageStateByMessageDate(msg.content.tempID);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    };
    /**
     * 帐号在其他设备登录
     */
    private static final OnKickHandler onKickHandler = new OnKickHandler() {
        // The access token is cleared before the dialog appears. connect() only proceeds while
        // getAccessToken() is non-null, so the reconnect timer's later calls have nothing to
        // connect with.
        @Override
        public void onKick() {
            BaseApplication.setAccessToken(null);
            BaseUtils.showLoginOtherDeviceDialog();
        }
    };
    private static final OnErrorHandler onErrorHandler = new OnErrorHandler() {
        // Errors are only printed. Reconnecting is left to the 15-second timer and network-change
        // callbacks.
        @Override
        public void onError(Exception e) {
            e.printStackTrace();
        }
    };
    private static final OnCloseHandler onCloseHandler = new OnCloseHandler() {
        // Close events ignore the code, reason and remote flag and close the client through
        // ChatUtils with a tag. The next timer tick calls connect() again.
        @Override
        public void onClose(int code, String reason, boolean remote) {
            ChatUtils.closeClient("onCloseHandler");
        }
    };
    /**
     * Shared by both notify overloads. Sound and vibration are added only if more than 3000 ms
     * have passed since the last time they were added.
     */
    private static long sLatestNotifyTime;

    /**
     * 设置屏幕上当前房间检验回调
     *
     * @param sCurrentRoomHandler 当前房间检验回调
     */
    public static void setsCurrentRoomHandler(CurrentCidCheckCallback sCurrentRoomHandler) {
        // Replaces any previous handler, so the last screen to register wins.
        ChatService.sCurrentRoomHandler = sCurrentRoomHandler;
    }

    /**
     * 移除当前房间回调
     *
     * @param sCurrentRoomHandler 当前房间回调
     */
    public static void removeCurrentChannelDetectHandler(CurrentCidCheckCallback sCurrentRoomHandler) {
        // Clears the slot only if the caller still owns it. An older screen removing itself after
        // a newer one registered leaves the newer handler in place.
        if (ChatService.sCurrentRoomHandler == sCurrentRoomHandler) {
            ChatService.sCurrentRoomHandler = null;
        }
    }

    /**
     * 移除消息发送成功处理回调
     *
     * @param sSendResultHandler 消息发送成功处理回调
     */
    public static void removeMsgSendSuccessHandler(SendMsgResultCallback sSendResultHandler) {
        // Same identity check as removeCurrentChannelDetectHandler, so a stale screen cannot drop
        // a newer screen's result handler.
        if (ChatService.sSendResultHandler == sSendResultHandler) {
            ChatService.sSendResultHandler = null;
        }
    }

    /**
     * 设置消息发送成功处理回调
     *
     * @param sSendResultHandler 消息发送成功处理回调
     */
    public static void setMsgSendSuccessHandler(SendMsgResultCallback sSendResultHandler) {
        // Last registration wins. There is no list of result handlers.
        ChatService.sSendResultHandler = sSendResultHandler;
    }

    /**
     * 设置系统通知消息监听
     */
    public static void setSystemMsgListener(SysMessageCallback sysMessageListener) {
        // No duplicate check: a listener added twice gets every group system message twice and
        // must be removed twice.
        if (sysMessageListener != null) {
            sSystemMsgHandlers.add(sysMessageListener);
        }
    }

    /**
     * 移除系统消息监听器
     *
     * @param sysMessageListener 系统消息监听器
     */
    public static void removeSystemMsgListener(SysMessageCallback sysMessageListener) {
        // ArrayList.remove(Object) removes only the first matching entry, so duplicates need
        // repeated calls.
        if (sysMessageListener != null && sSystemMsgHandlers.contains(sysMessageListener)) {
            sSystemMsgHandlers.remove(sysMessageListener);
        }
    }

    /**
     * 设置消息列表刷新回调
     *
     * @param handler 刷新回调
     */
    public static void setsMsgListHandlers(MessageListCallback handler) {
        if (handler != null) {
            // Duplicates are allowed, so adding the same callback twice makes refreshMsgList call
            // it twice.
            sMsgListHandlers.add(handler);
        }
    }

    /**
     * 移除消息列表刷新回调
     *
     * @param handler 刷新回调
     */
    public static void removeRefreshMsgHandlerList(MessageListCallback handler) {
        if (handler != null && sMsgListHandlers.contains(handler)) {
            sMsgListHandlers.remove(handler);
        }
    }

    /**
     * 聊天消息监听
     */
    public static void setChatMsgHandler(MessageCallback msgHandler) {
        // Duplicate registrations are ignored, so each chat listener sees a message once per
        // dispatch.
        if (msgHandler != null && !sChatMsgHandlers.contains(msgHandler)) {
            sChatMsgHandlers.add(msgHandler);
        }
    }

    /**
     * 移除聊天消息监听
     *
     * @param msgHandler 聊天消息处理器
     */
    public static void removeChatMsgHandler(MessageCallback msgHandler) {
        if (msgHandler != null && sChatMsgHandlers.contains(msgHandler)) {
            sChatMsgHandlers.remove(msgHandler);
        }
    }

    /**
     * 设置通知红点提示监听
     *
     * @param notifyCallback 通知红点回调
     */
    public static void setNotifyCallback(NotifyCallback notifyCallback) {
        // Duplicate registrations are ignored, so each red-dot callback fires once per
        // notify-center event.
        if (notifyCallback != null && !sNotifyCallbacks.contains(notifyCallback)) {
            sNotifyCallbacks.add(notifyCallback);
        }
    }

    /**
     * 移除通知红点提示监听
     *
     * @param notifyCallback 通知红点回调
     */
    public static void removeNotifyCallBack(NotifyCallback notifyCallback) {
        if (notifyCallback != null && sNotifyCallbacks.contains(notifyCallback)) {
            sNotifyCallbacks.remove(notifyCallback);
        }
    }

    /**
     * The first call finds the list null, skips the first block, and the second block creates the
     * list and adds the handler. Later calls add through the first block only if the handler is
     * absent, and the second block is skipped.
     */
    public static void setNewFeedMentionHandler(FeedCallback newsHandler) {
        if (sFeedNewsHandlers != null && !sFeedNewsHandlers.contains(newsHandler)) {
            sFeedNewsHandlers.add(newsHandler);
        }
        if (sFeedNewsHandlers == null) {
            sFeedNewsHandlers = new ArrayList<>();
            sFeedNewsHandlers.add(newsHandler);
        }
    }

    public static void removeNewFeedMentionHandler(FeedCallback newsHandler) {
        // Does nothing while the list has never been created.
        if (sFeedNewsHandlers != null && sFeedNewsHandlers.contains(newsHandler)) {
            sFeedNewsHandlers.remove(newsHandler);
        }
    }

    /**
     * 设置生意通知监听
     */
    public static void setBusinessSystemMsgListener(ShoppingSysMsgCallback businessSystemMsgListener) {
        // Duplicates are allowed, and this list is passed as-is to the shopping interface for
        // syscodes 40010 to 40013.
        if (businessSystemMsgListener != null) {
            sBusinessSystemMsgHandlers.add(businessSystemMsgListener);
        }
    }

    /**
     * 移除生意通知监听器
     *
     * @param businessSystemMsgListener 生意通知回调接口
     */
    public static void removeBusinessSystemMsgListener(ShoppingSysMsgCallback businessSystemMsgListener) {
        if (businessSystemMsgListener != null) {
            // No contains check is needed, because ArrayList.remove returns false when the
            // listener is absent.
            sBusinessSystemMsgHandlers.remove(businessSystemMsgListener);
        }
    }

    /**
     * 系统通知不解析消息内容
     *
     * @param message  消息内容
     * @param avatar   头像
     * @param notifyId 通知id
     */
    private static void systemMsgNotify(String message, String avatar, long notifyId) {
        // The message text is used as the notification text as given. The only extra work is the
        // asynchronous avatar load, after which notify(Bitmap, String, long) posts it.
        parseAvatar(message, avatar, notifyId);
    }

    /**
     * 通知消息
     *
     * @param msgObj       最新消息对象
     * @param shouldNotify 是否需要处理普通通知栏提醒
     */
    private static void msgNotify(MessageObj msgObj, boolean shouldNotify) {
        // If no local conversation exists for the role and cid, nothing is shown, even when
        // shouldNotify is true. The conversation supplies the avatar, title, unread count and
        // notification id.
        MessageConversation conversation = null;
        conversation = ConversationHandler.getConversationByChannelId(msgObj.myRoleId, msgObj.content.cid);
        if (conversation != null) {
            parseAvatar(msgObj, shouldNotify, conversation);
        }
    }

    /**
     * 系统消息通知
     *
     * @param avatarBmp     包含头像的位图
     * @param message       消息内容
     * @param pushMessageId 消息id
     */
    private static void notify(Bitmap avatarBmp, String message, long pushMessageId) {
        // Gated only by the global NotifyUtil.isNotify switch. The tap target is the app's launch
        // intent, tagged with from=sourceSystemNotify.
        if (NotifyUtil.isNotify()) {
            long when = System.currentTimeMillis();
            // PackageManager.getLaunchIntentForPackage returns the launcher entry of this package.
            Intent intent = sChatService.getPackageManager().getLaunchIntentForPackage(
                    sChatService.getPackageName());
            intent.putExtra("from", "sourceSystemNotify");
            PendingIntent appIntent = PendingIntent.getActivity(sChatService, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationUtils notificationUtils = new NotificationUtils(sChatService);
            // The message is used both as the title and as the last argument to sendNotification,
            // with an empty second text.
            Notification notification = notificationUtils.sendNotification(message, "", avatarBmp, when, appIntent, message);
            notification.defaults = Notification.FLAG_AUTO_CANCEL;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Vibration and sound are considered only when NotifyUtil.isNightNotify() is true.
            // Otherwise the notification posts without either.
            if (NotifyUtil.isNightNotify()) {
                // A negative difference, such as after the clock moves back, also counts as
                // expired. Example: last sound at 10,000 ms, now 12,000 gives 2000 and stays
                // silent; at 13,500 the gap is 3500, so sound and vibration are added and the
                // stamp moves to 13,500.
                if (System.currentTimeMillis() - sLatestNotifyTime < 0 || System.currentTimeMillis() - sLatestNotifyTime > 3000) {
                    sLatestNotifyTime = System.currentTimeMillis();
                    if (NotifyUtil.isShockNotify()) {
                        // Android reads the pattern as a delay then alternating on and off times:
                        // start at once, vibrate 250 ms, pause 250 ms, vibrate 250 ms.
                        long[] vibratePattern = new long[]{0, 250, 250, 250};
                        notification.vibrate = vibratePattern;
                    }
                    if (NotifyUtil.isVoiceNotify()) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }
                }
            }
            // The (int) cast keeps the low 32 bits of the push id. Two pushes with the same id
            // replace each other, and different ids stack as separate notifications.
            sManager.notify((int) pushMessageId, notification);
        }
    }

    /**
     * 显示消息提示
     *
     * @param avatarBmp            头像
     * @param message              消息
     * @param messageConversation  消息会话
     */
    private static void notify(Bitmap avatarBmp, final MessageObj message, boolean shouldNotify, MessageConversation messageConversation) {
        // Three gates must all pass: the global switch, the per-channel switch from
        // ConversationHandler, and shouldNotify. If any fails, nothing is posted and the throttle
        // stamp is unchanged.
        if (NotifyUtil.isNotify() && ConversationHandler.isChannelNotify(message.myRoleId, message.content.cid)) {
            if (shouldNotify) {
                String notifyContent = "";
                // Scope 1 prefixes the text with the sender: a stored remark if there is one,
                // otherwise the nickname, giving "Alias:text". Other scopes show only the
                // conversation text.
                if (message.scope == 1) {
                    String alias = RemarksHandler.getRemark(message.myRoleId, 1, message.content.sender.roleID + "");
                    if (TextUtils.isEmpty(alias)) {
                        alias = message.content.sender.nick_name;
                    }
                    notifyContent = alias + ":" + ChatUtils.getConversationText(message);
                } else {
                    notifyContent = ChatUtils.getConversationText(message);
                }
                // CLEAR_TOP, NEW_TASK and SINGLE_TOP are added so the app can be opened from the
                // service context. The conversation travels as Gson JSON in the
                // MessageConversation extra.
                Intent intent = IndexManager.newIntent(sChatService);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "sourceNotify");
                intent.putExtra("MessageConversation", MyGsonUtils.toJson(messageConversation));
                PendingIntent appIntent = PendingIntent.getActivity(sChatService, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationUtils notificationUtils = new NotificationUtils(sChatService);
                long when = System.currentTimeMillis();
                String remark = "";
                // For type 1 conversations the title is the remark for the other party. The third
                // underscore-separated part of the channel id holds two ids joined by "-", and the
                // one that is not this role is used. Example: channel "a_b_12-34" with role 12
                // gives userId 34.
                if (messageConversation.getType() == 1) {
                    String[] channelSplits = messageConversation.getChannelId().split("_");
                    String[] users = channelSplits[2].split("-");
                    long userId = Long.parseLong(users[0]) == messageConversation.getRoleId() ? Long.parseLong(users[1]) : Long.parseLong(users[0]);
                    remark = RemarksHandler.getRemark(messageConversation.getRoleId(), 1, userId + "");
                }
                // The current unread count comes first. Example: 3 unread and content "Tom:hi"
                // gives "[3条]Tom:hi".
                String text = "[" + messageConversation.getUnreadNumber() +
                        "条]" + notifyContent;

                // Without a remark, the conversation's stored name becomes the title.
                remark = TextUtils.isEmpty(remark) ? messageConversation.getName() : remark;
                Notification notification = notificationUtils.sendNotification(remark, text, avatarBmp, when, appIntent, notifyContent);

                notification.defaults = Notification.FLAG_AUTO_CANCEL;
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                if (NotifyUtil.isNightNotify()) {
                    if (System.currentTimeMillis() - sLatestNotifyTime < 0 || System.currentTimeMillis() - sLatestNotifyTime > 3000) {
                        sLatestNotifyTime = System.currentTimeMillis();
                        if (NotifyUtil.isShockNotify()) {
                            long[] vibratePattern = new long[]{0, 250, 250, 250};
                            notification.vibrate = vibratePattern;
                        }
                        if (NotifyUtil.isVoiceNotify()) {
                            notification.defaults |= Notification.DEFAULT_SOUND;
                        }
                    }
                }
                // Uses the conversation's database id, so each conversation keeps one notification
                // that newer messages replace.
                sManager.notify(messageConversation.getId().intValue(), notification);
            }
        }
    }

    /**
     * 解析系统消息头像
     *
     * @param text     消息
     * @param headImg  头像
     * @param notifyId 通知id
     */
    private static void parseAvatar(final String text, String headImg, final long notifyId) {
        // Loads the avatar off the main thread because Glide's get() blocks. If loading fails or
        // returns null, the notification is shown without an avatar.
        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... params) {
                try {
                    // This pixel size, read from avatar_size_normal, is used as both the width and
                    // height of the requested bitmap and passed to transformImageUrl for the same
                    // two values.
                    int errorPicResId = sChatService.getResources()
                            .getDimensionPixelSize(R.dimen.avatar_size_normal);
                    // A null avatar becomes an empty URL, so the load fails through
                    // ExecutionException instead of passing null to Glide.
                    String url = params[0] == null ? "" : params[0];
                    return Glide.with(sChatService).load(BaseUtils.transformImageUrl(url,
                            errorPicResId, errorPicResId)).asBitmap().into(errorPicResId,
                            errorPicResId).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // onPostExecute runs on the main thread, and the notification is posted even when
                // bitmap is null.
                ChatService.notify(bitmap, text, notifyId);
            }
        }.execute(headImg);
    }

    /**
     * 解析消息，找到可以解析出来的消息头像
     *
     * @param message             消息对象
     * @param shouldNotify         是否需要系统弹窗
     * @param messageConversation 消息会话
     */
    private static void parseAvatar(final MessageObj message, final boolean shouldNotify, final MessageConversation messageConversation) {
        // Scope 1 uses the sender's avatar and scopes 2 and 3 the conversation's. Any other scope,
        // including 5, falls through with "", so those notifications carry no avatar.
        String avatar = "";
        switch (message.scope) {
            case 1: {
                avatar = message.content.sender.avatar;
                break;
            }
            case 2:
            case 3: {
                avatar = messageConversation.getAvatar();
                break;
            }
        }
        avatar = avatar == null ? "" : avatar;
        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... params) {
                try {
                    int errorPicResId = sChatService.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal);
                    // params[0] is never null here, because avatar was normalised to "" before
                    // execute.
                    return Glide.with(sChatService).load(BaseUtils.transformImageUrl(params[0], errorPicResId, errorPicResId)).asBitmap().into(errorPicResId, errorPicResId).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Passes the same shouldNotify flag and conversation through, so the gating in
                // notify runs only after the image attempt finishes.
                ChatService.notify(bitmap, message, shouldNotify, messageConversation);
            }
        }.execute(avatar);
    }

    /**
     * 清除所有通知
     */
    public static void clearAllMessages() {
        // NotificationManager.cancelAll removes every notification this app posted through it.
        // Before onStartCommand has run, the call is a no-op.
        if (sManager != null) {
            sManager.cancelAll();
        }
    }

    private static void applyFriend(int syscode, JSONObject message, long id) {
        // Builds a pending friend request row. The key joins uid, rid and toRid with no separator:
        // uid 12, rid 345 and toRid 6 give "APPLYFRIEND123456". Saving it, telling observers,
        // bumping the role badge and posting a notification happen in that order.
        ApplyFriend applyFriend = new ApplyFriend();
        applyFriend.setUid(message.optLong("uid"));
        int sex = message.optInt("sex");
        applyFriend.setSex(sex);
        applyFriend.setVerifyCode(message.optString("verifyCode"));
        applyFriend.setLevel(message.optInt("level"));
        applyFriend.setHeadImg(message.optString("headImg"));
        applyFriend.setRid(message.optLong("rid"));
        applyFriend.setNickName(message.optString("nickname"));
        applyFriend.setMessage(message.optString("message"));
        applyFriend.setLabel(message.optString("label"));
        applyFriend.setStatus(1);
        applyFriend.setSyscode(syscode);
        applyFriend.setRoleid(message.optLong("toRid"));
        applyFriend.setId("APPLYFRIEND" + String.valueOf(applyFriend.getUid()) + String.valueOf(applyFriend.getRid())
                + applyFriend.getRoleid());
        ApplyFriendHandler.instance().saveFriend(applyFriend);
        ApplyFriendHandler.instance().notifyChange(applyFriend);
        // The badge is bumped only when the target role differs from the current one, because
        // saveOrUpdateRoleNewsCount ignores the current role.
        saveOrUpdateRoleNewsCount(applyFriend.getRoleid(), false);
        systemMsgNotify(message.optString("nickname") + "请求加你为好友", message.optString("headImg"), id);
    }

    private static void applyCircle(int syscode, JSONObject object) {
        // Unlike applyFriend, no status-bar notification is posted. The key is built before toRid
        // is set, so it combines uid, rid and cid only.
        ApplyFriend applyFriend = new ApplyFriend();
        applyFriend.setUid(object.optLong("uid"));
        int sex = object.optInt("sex");
        applyFriend.setSex(sex);
        applyFriend.setVerifyCode(object.optString("verifyCode"));
        applyFriend.setLevel(object.optInt("level"));
        applyFriend.setHeadImg(object.optString("headImg"));
        applyFriend.setRid(object.optLong("rid"));
        applyFriend.setNickName(object.optString("nickname"));
        applyFriend.setCid(object.optLong("cid"));
        applyFriend.setLabel(object.optString("label"));
        applyFriend.setClubName(object.optString("clubName"));
        applyFriend.setStatus(1);
        applyFriend.setSyscode(syscode);
        applyFriend.setId("APPLYCLUB" + String.valueOf(applyFriend.getUid()) + String.valueOf(applyFriend.getRid())
                + String.valueOf(applyFriend.getCid()));
        applyFriend.setRoleid(object.optLong("toRid"));
        ApplyFriendHandler.instance().saveFriend(applyFriend);
        ApplyFriendHandler.instance().notifyChange(applyFriend);
        saveOrUpdateRoleNewsCount(object.optLong("toRid"), false);
    }

    private static void acceptApplyFriend(JSONObject acceptFriend) {
        // Anything but isSucceed 1 is ignored. On success the new friend is saved as a contact and
        // the matching request row's status is updated.
        int isSucceed = acceptFriend.optInt("isSucceed");
        if (isSucceed == 1) {
            Contact contact = new Contact();
            contact.setUserId(acceptFriend.optLong("uid"));
            contact.setNickename(acceptFriend.optString("nickname"));
            contact.setImgPath(acceptFriend.optString("headImg"));
            contact.setInterestId(acceptFriend.optLong("iid"));
            contact.setId(acceptFriend.optLong("rid"));
            contact.setLevel(acceptFriend.optInt("level"));
            contact.setSex(acceptFriend.optInt("sex"));
            contact.setMyRoleId(acceptFriend.optLong("toRid"));
            contact.setLabel(acceptFriend.optString("label"));
            // The index letter is the uppercased first character of the nickname's spelling. If
            // BaseUtils.isChar rejects it, the contact is grouped under "#".
            contact.setTitle("" + SpellUtils.converterToFirstSpell(contact.getNickename()).toUpperCase().charAt(0));
            if (!BaseUtils.isChar(contact.getTitle())) {
                contact.setTitle("#");
            }
            ContactHandler.getInstance().saveContact(contact);
            // Marks the request row for this user, role and receiving role as handled.
            ApplyFriendHandler.instance().updateStatus(contact.getUserId(), contact.getId(), contact.getMyRoleId());
        }
    }

    private static void acceptCircleApply(int syscode, JSONObject message, long serverMessageTime, long latestMessageId) {
        // Stores the joined club with club role 2. It also creates a club conversation if one is
        // missing, adds a group system line, and records the joiner as a member.
        LocalClub club = new LocalClub();
        club.setId(message.optLong("cid"));
        club.setClubName(message.optString("clubName"));
        club.setImgPath(message.optString("headImg"));
        club.setMemberNum(message.optInt("memberNum"));
        club.setLoc(message.optString("clubLoc"));
        club.setUseRoleClubRole(2);
        long iid = message.optLong("iid");
        long rid = message.optLong("rid");
        String headImg = message.optString("imgPath");
        String nickName = message.optString("nickname");
        String channelId = ChatActivity.getClubChatChannelId(club.getId());
        // The conversation is looked up under the role mapped from the push's iid, not under the
        // current role.
        MessageConversation conversation = ConversationHandler.getConversationByChannelId(BaseApplication.getRoleIdByInterestId(iid), channelId);
        if (conversation == null) {
            MessageConversation messageConversation = new MessageConversation();
            messageConversation.setAvatar(club.getImgPath());
            messageConversation.setRoleId(BaseApplication.getRoleIdByInterestId(iid));
            messageConversation.setType(3);
            messageConversation.setChannelId(channelId);
            messageConversation.setName(club.getClubName());
            messageConversation.setIsNotify(true);
            messageConversation.setUnreadNumber(0);
            messageConversation.setLatestMsgType(9);
            messageConversation.setLatestMsgTime(CommonDateUtils.getCurrentTime());
            // The new conversation's receiveRoleId is the current role, even when the iid maps to
            // a different role.
            messageConversation.setReceiveRoleId(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
            ConversationHandler.saveConversation(messageConversation);
            // Listeners get the new conversation with an empty draft so the conversation list can
            // show the row at once.
            List<RefreshCallback.RefreshListener> refreshListeners = RefreshCallback.getInstance().getListeners();
            for (final RefreshCallback.RefreshListener listener : refreshListeners) {
                listener.refreshDraft(messageConversation, "");
            }
        }
        // Only when the joining role is this user's role for that iid is the club saved locally
        // and the "me" page told to refresh. Otherwise only the join line is added.
        if (rid == BaseApplication.getRoleIdByInterestId(iid)) {
            club.setRoleid(rid);
            CircleHandler.saveClub(club);
            LocalBroadcastUtils.notifyMePageDataChanged();
            dealGroupSystemMsg(30004, BaseApplication.getRoleIdByInterestId(iid),
                    "你已成功加入本圈子，快和大家打个招呼吧。", channelId, serverMessageTime, latestMessageId);
        } else {

            dealGroupSystemMsg(30004, BaseApplication.getRoleIdByInterestId(iid),
                    nickName + "加入了圈子", channelId, serverMessageTime, latestMessageId);
        }
        // The member row is built from the push alone, with uid and addTime set to 0, because the
        // push carries no more detail.
        List<ClubMember> members = new ArrayList<>();
        ClubMember clubMember = new ClubMember();
        UserRole userRole = new UserRole();
        userRole.setId(rid);
        userRole.setImgPath(headImg);
        userRole.setNickname(nickName);
        userRole.setUid(0L);
        clubMember.setRole(userRole);
        clubMember.setAddTime(0L);
        members.add(clubMember);
        CircleHandler.saveMembers(members, club.getId());
        // Marks the matching apply row for this rid, syscode and club.
        ApplyFriendHandler.instance().updateApplyFriend(rid, syscode, message.optLong("cid"));
    }

    /**
     * 踢出圈子
     *
     * @param message           消息
     * @param serverMessageTime 消息服务器时间
     * @param latestMessageId   消息id
     */
    private static void kickCircleMember(JSONObject message, long serverMessageTime, long latestMessageId) {
        // If the removed role is this user's, the local club row is deleted and a removal line is
        // shown. Otherwise the line names the member as having left.
        long rid = message.optLong("rid");
        long cid = message.optLong("cid");
        long iid = message.optLong("iid");
        String nickName = message.optString("nickname");
        if (rid == BaseApplication.getRoleIdByInterestId(iid)) {
            CircleHandler.deleteClub(cid, rid);
            dealGroupSystemMsg(30005, BaseApplication.getRoleIdByInterestId(iid), "你被移出了圈子", ChatActivity.getClubChatChannelId(cid),
                    serverMessageTime, latestMessageId);
        } else {

            dealGroupSystemMsg(30005, BaseApplication.getRoleIdByInterestId(iid), nickName + "退出了圈子", ChatActivity.getClubChatChannelId(cid),
                    serverMessageTime, latestMessageId);
        }
        // The member row is deleted in both cases.
        CircleHandler.deleteMembers(cid, rid);
    }

    private static void removeCircleMember(int syscode, JSONObject message, long serverMessageTime, long latestMessageId) {
        // Only adds a group system line. Unlike kickCircleMember, no member or club rows are
        // removed.
        long cid = message.optLong("cid");
        long iid = message.optLong("iid");
        String nickName = message.optString("nickname");
        dealGroupSystemMsg(syscode, BaseApplication.getRoleIdByInterestId(iid), nickName + "退出了圈子", ChatActivity.getClubChatChannelId(cid),
                serverMessageTime, latestMessageId);
    }

    private static void systemRecommendFriend(int syscode, JSONObject acceptFriend) {
        // Stores a recommendation with the "SYSTEMFRIEND" prefix and tells observers. No badge or
        // status-bar notification follows.
        ApplyFriend applyFriend = new ApplyFriend();
        applyFriend.setUid(acceptFriend.optLong("uid"));
        applyFriend.setNickName(acceptFriend.optString("nickname"));
        applyFriend.setHeadImg(acceptFriend.optString("headImg"));
        applyFriend.setRid(acceptFriend.optLong("rid"));
        applyFriend.setLevel(acceptFriend.optInt("level"));
        applyFriend.setSex(acceptFriend.optInt("sex"));
        applyFriend.setStatus(1);
        applyFriend.setSyscode(syscode);
        applyFriend.setRoleid(acceptFriend.optLong("toRid"));
        applyFriend.setLabel(acceptFriend.optString("label"));
        applyFriend.setId("SYSTEMFRIEND" + String.valueOf(applyFriend.getUid()) + String.valueOf(applyFriend.getRid())
                + applyFriend.getRoleid());
        ApplyFriendHandler.instance().saveFriend(applyFriend);
        ApplyFriendHandler.instance().notifyChange(applyFriend);
    }

    private static void inviteJoinCircle(JSONObject inviteClub) {
        // The syscode is fixed at 30009 instead of being passed in. The key combines uid, rid and
        // cid.
        ApplyFriend applyFriend = new ApplyFriend();
        applyFriend.setUid(inviteClub.optLong("uid"));
        applyFriend.setNickName(inviteClub.optString("nickname"));
        applyFriend.setHeadImg(inviteClub.optString("headImg"));
        applyFriend.setRid(inviteClub.optLong("rid"));
        applyFriend.setLevel(inviteClub.optInt("level"));
        applyFriend.setSex(inviteClub.optInt("sex"));
        applyFriend.setMessage(inviteClub.optString("message"));
        applyFriend.setVerifyCode(inviteClub.optString("verifyCode"));
        applyFriend.setCid(inviteClub.optLong("cid"));
        applyFriend.setStatus(1);
        applyFriend.setSyscode(30009);
        applyFriend.setRoleid(inviteClub.optLong("toRid"));
        applyFriend.setLabel(inviteClub.optString("label"));
        applyFriend.setId("INVITECLUB" + String.valueOf(applyFriend.getUid()) + String.valueOf(applyFriend.getRid())
                + String.valueOf(applyFriend.getCid()));
        ApplyFriendHandler.instance().saveFriend(applyFriend);
        ApplyFriendHandler.instance().notifyChange(applyFriend);
        saveOrUpdateRoleNewsCount(inviteClub.optLong("toRid"), false);
    }

    private static void editCircleInfo(JSONObject message, long serverMessageTime, long latestMessageId) {
        // The push is applied once for each local club row with this cid, one per role that
        // joined, so every role's conversation gets renamed and refreshed.
        String name = message.optString("clubName");
        String logo = message.optString("headImg");
        long cid = message.optLong("cid");
        List<LocalClub> clubs = CircleHandler.getClubById(cid);
        for (LocalClub myClub : clubs) {
            long rid = myClub.getRoleid();
            MessageConversation conversation;
            String s = ChatActivity.getClubChatChannelId(cid);
            // An empty name means the name did not change. Only then is the conversation created
            // or renamed and a rename line added.
            if (!TextUtils.isEmpty(name)) {
                conversation = ConversationHandler.getConversationByChannelId(rid, s);
                // A missing conversation is created with unread 0 and latest type 9, already
                // carrying the new name.
                if (conversation == null) {
                    MessageConversation messageConversation = new MessageConversation();
                    messageConversation.setAvatar(myClub.getImgPath());
                    messageConversation.setRoleId(rid);
                    messageConversation.setType(3);
                    messageConversation.setChannelId(s);
                    messageConversation.setName(name);
                    messageConversation.setIsNotify(true);
                    messageConversation.setUnreadNumber(0);
                    messageConversation.setLatestMsgType(9);
                    messageConversation.setLatestMsgTime(CommonDateUtils.getCurrentTime());
                    messageConversation.setReceiveRoleId(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                    ConversationHandler.saveConversation(messageConversation);
                } else {
                    ConversationHandler.updateConversationName(rid, s, name);
                }
                dealGroupSystemMsg(30010, rid, "圈子名称修改为" + name, s,
                        serverMessageTime, latestMessageId);
            }
            // An empty logo leaves the image alone. A conversation logo is updated only if the
            // conversation already exists.
            if (!TextUtils.isEmpty(logo)) {
                myClub.setImgPath(logo);
                CircleHandler.updateClubImg(myClub);
                conversation = ConversationHandler.getConversationByChannelId(rid, s);
                if (conversation != null) {
                    ConversationHandler.updateConversationLogo(rid, s, logo);
                }
            }
            // Refreshes this role's message list even when neither field changed.
            refreshMsgList(rid);
        }
    }

    private static void recommendPhoneContact(JSONObject recommendUserMobileContacts) {
        // Stores a phone-contact recommendation, with the text taken from "msg" and not "message".
        // No badge or notification follows.
        ApplyFriend applyFriend = new ApplyFriend();
        applyFriend.setUid(recommendUserMobileContacts.optLong("uid"));
        applyFriend.setNickName(recommendUserMobileContacts.optString("nickname"));
        applyFriend.setHeadImg(recommendUserMobileContacts.optString("headImg"));
        applyFriend.setRid(recommendUserMobileContacts.optLong("rid"));
        applyFriend.setLevel(recommendUserMobileContacts.optInt("level"));
        applyFriend.setSex(recommendUserMobileContacts.optInt("sex"));
        applyFriend.setMessage(recommendUserMobileContacts.optString("msg"));
        applyFriend.setLabel(recommendUserMobileContacts.optString("label"));
        applyFriend.setStatus(1);
        applyFriend.setSyscode(30011);
        applyFriend.setRoleid(recommendUserMobileContacts.optLong("toRid"));
        applyFriend.setId("ADD_PHONE_CONTACT" + String.valueOf(applyFriend.getUid()) + String.valueOf(applyFriend.getRid())
                + applyFriend.getRoleid());
        ApplyFriendHandler.instance().saveFriend(applyFriend);
        ApplyFriendHandler.instance().notifyChange(applyFriend);
    }

    private static void updateContactList(JSONObject message) {
        // Only the role id is taken from the push. ChatUtils.getContacts does the reload.
        long rid = message.optLong("rid");
        ChatUtils.getContacts(sChatService, rid);
    }

    private static void updateFinanceContactList(JSONObject message) {
        // Passes both role and interest id to ChatUtils.getFinanceContacts.
        long rid = message.optLong("rid");
        long iid = message.optLong("iid");
        ChatUtils.getFinanceContacts(sChatService, rid, iid);
    }

    private static void acceptFriendUpdateContact(JSONObject acceptFriend) {
        // Same contact build as acceptApplyFriend but without updating the request row. Both
        // syscode 30013 and the fall-through from 30041 reach it.
        int isSucceed = acceptFriend.optInt("isSucceed");

        if (isSucceed == 1) {
            Contact contact = new Contact();
            contact.setUserId(acceptFriend.optLong("uid"));
            contact.setNickename(acceptFriend.optString("nickname"));
            contact.setImgPath(acceptFriend.optString("headImg"));
            contact.setInterestId(acceptFriend.optLong("iid"));
            contact.setId(acceptFriend.optLong("rid"));
            contact.setLevel(acceptFriend.optInt("level"));
            contact.setSex(acceptFriend.optInt("sex"));
            contact.setMyRoleId(acceptFriend.optLong("toRid"));
            contact.setLabel(acceptFriend.optString("label"));
            contact.setTitle("" + SpellUtils.converterToFirstSpell(contact.getNickename()).toUpperCase().charAt(0));
            if (!BaseUtils.isChar(contact.getTitle())) {
                contact.setTitle("#");
            }
            ContactHandler.getInstance().saveContact(contact);
        }
    }

    private static void updateCircleNotice(JSONObject message) {
        CircleNotice circleNotice = new CircleNotice();
        // Merges an incoming club notice into the stored one. Read state survives unless the
        // incoming notice is newer.
        circleNotice.setNoticeTime(message.optLong("noticeTime"));
        circleNotice.setAnnouncement(message.optString("notice"));
        circleNotice.setNoticeImg(message.optString("noticeImg"));
        long interestId = message.optLong("iid");
        interestId = BaseApplication.getRoleIdByInterestId(interestId);
        long clubId = message.optLong("cid");
        // The iid is replaced by its role id first. A 0 result falls back to the current role.
        // Example: role 55, club 9 gives key "club_noitce_55_9".
        String key = "club_noitce_" + (interestId == 0 ? BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId() : interestId) + "_" + clubId;
        String jsonLocalNotice = (String) SharedPreferencesUtils.getString(key, null);
        // Without a stored notice nothing is written or broadcast, so the first notice for a club
        // is never created here.
        if (jsonLocalNotice != null) {
            CircleNotice localNotice = MyGsonUtils.gson.fromJson(jsonLocalNotice, CircleNotice.class);
            // Example: stored time 500 and incoming 400 keep the stored unread and auto-show
            // flags. Incoming 600 sets both to true.
            if (localNotice != null && circleNotice.getNoticeTime() <= localNotice.getNoticeTime()) {
                circleNotice.setIsUnRead(localNotice.isUnRead());
                circleNotice.setIsAutoShow(localNotice.isAutoShow());
            } else {
                circleNotice.setIsUnRead(true);
                circleNotice.setIsAutoShow(true);
            }
            SharedPreferencesUtils.put(key, MyGsonUtils.toJson(circleNotice));
            // The local broadcast lets an open chat screen reload the notice.
            Intent intent = new Intent("com.zenvolio.app.chat.ChatActivity.CIRCLE_NOTICE_UPDATE");
            LocalBroadcastManager.getInstance(sChatService).sendBroadcast(intent);
        }
    }

    private static void setCircleManager(JSONObject message, long serverMessageTime, long latestMessageId) {
        // Builds the "granted" or "revoked" admin line for this user or another member. Only a
        // grant to this user's role writes a ClubForbidden row, in mode 2 with all-mute off.
        long cid = message.optLong("cid");
        long iid = message.optLong("iid");
        long toRid = message.optLong("rid");
        String nickname = message.optString("nickname");
        String action = message.optString("action");
        String content = "";
        if ("set".equals(action)) {
            if (toRid == BaseApplication.getRoleIdByInterestId(iid)) {
                ClubForbidden clubForbidden = new ClubForbidden();
                clubForbidden.setClubId(cid);
                clubForbidden.setMyRoleId(BaseApplication.getRoleIdByInterestId(iid));
                clubForbidden.setIsAllForbidden(false);
                CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 2);
                content = "你被授予了管理员身份";
            } else {
                content = nickname + "被授予了管理员身份";
            }
        } else if ("unset".equals(action)) {
            if (toRid == BaseApplication.getRoleIdByInterestId(iid)) {
                content = "你被取消了管理员身份";
            } else {
                content = nickname + "被取消了管理员身份";
            }
        }
        dealGroupSystemMsg(30022, BaseApplication.getRoleIdByInterestId(iid), content, ChatActivity.getClubChatChannelId(cid),
                serverMessageTime, latestMessageId);
    }

    /**
     * 设置圈子的全员禁言
     */
    private static void setCircleAllShutUp(JSONObject message, long serverMessageTime, long latestMessageId) {
        // The all-mute flag is stored only if this user's id is absent from the managers list. The
        // group line is always added.
        boolean isMe = false;
        long cid = message.optLong("cid");
        long iid = message.optLong("iid");
        String action = message.optString("action");
        String mangersString = message.optString("managers");
        String[] managers = null;
        if (!TextUtils.isEmpty(mangersString)) {
            managers = mangersString.split(",");
        }
        ClubForbidden clubForbidden = new ClubForbidden();
        clubForbidden.setClubId(cid);
        clubForbidden.setMyRoleId(BaseApplication.getRoleIdByInterestId(iid));
        String content = "";
        if ("close".equals(action)) {
            content = "管理员关闭了全员禁言";
            clubForbidden.setIsAllForbidden(false);
        } else if ("open".equals(action)) {
            content = "管理员开启了全员禁言，只有群主和管理员才能发言";
            clubForbidden.setIsAllForbidden(true);
        }
        // Managers are compared with getUserId_2, not a role id. Entries that fail Long.parseLong
        // are printed and skipped. Example: "12,abc,34" checks 12 and 34.
        if (managers != null && managers.length > 0) {
            for (int i = 0; i < managers.length; i++) {
                try {
                    long memberId = Long.parseLong(managers[i]);
                    if (BaseApplication.getUserId_2() == memberId) {
                        isMe = true;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Managers skip this write, so their saved mute state stays as it was.
        if (!isMe) {
            CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 2);
        }
        dealGroupSystemMsg(30023, BaseApplication.getRoleIdByInterestId(iid), content, ChatActivity.getClubChatChannelId(cid),
                serverMessageTime, latestMessageId);
    }

    private static void setCircleMemberShutUp(JSONObject message, long serverMessageTime, long latestMessageId) {
        // Mutes or unmutes one member. Only when that member is this user's role are the role id,
        // start time, period and single-mute flag filled in. Otherwise the row written below
        // carries only the club id.
        long cid = message.optLong("cid");
        long iid = message.optLong("iid");
        long rid = message.optLong("toRid");
        String toNickname = message.optString("toNickname");
        String action = message.optString("action");
        String content = "";
        ClubForbidden clubForbidden = new ClubForbidden();
        clubForbidden.setClubId(cid);
        if ("close".equals(action)) {
            if (rid == BaseApplication.getRoleIdByInterestId(iid)) {
                content = "你已被管理员解除禁言";
                clubForbidden.setMyRoleId(rid);
                clubForbidden.setIsSingleForbidden(false);
            } else {
                content = toNickname + "被管理员解除禁言";
            }
        } else if ("open".equals(action)) {
            if (rid == BaseApplication.getRoleIdByInterestId(iid)) {
                // The wait-time value is shown through CommonDateUtils.formatTime and stored as
                // the period, and open-time as the start.
                content = "你被管理员禁言" + CommonDateUtils.formatTime(message.optLong("wait-time"));
                clubForbidden.setMyRoleId(rid);
                clubForbidden.setForbiddenStartTime(message.optLong("open-time"));
                clubForbidden.setForbiddenPeriod(message.optLong("wait-time"));
                clubForbidden.setIsSingleForbidden(true);
            } else {
                content = toNickname + "被管理员禁言" + CommonDateUtils.formatTime(message.optLong("wait-time"));
            }
        }
        // The save runs for every action and member, in mode 1.
        CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 1);
        dealGroupSystemMsg(30024, BaseApplication.getRoleIdByInterestId(iid), content, ChatActivity.getClubChatChannelId(cid),
                serverMessageTime, latestMessageId);
    }

    /**
     * 邀请加入聊天(邀请、拉人)
     */
    private static void inviteJoinGroupChat(JSONObject jsonObject, String cid, long serverMessageTime, long latestMessageId) {
        // Builds the invite line from the toUsers array and fromUser. It also updates the group
        // logo and stores it as syscode 10001.
        JSONArray toUsers = jsonObject.optJSONArray("toUsers");
        JSONObject fromUser = jsonObject.optJSONObject("fromUser");
        long iid = jsonObject.optLong("iid");
        List<GroupChatMember> members = MyGsonUtils.gson.fromJson(toUsers.toString(), new TypeToken<List<GroupChatMember>>() {
        }.getType());
        GroupChatMember inviterMember = MyGsonUtils.gson.fromJson(fromUser.toString(), GroupChatMember.class);
        boolean isInviteMe = false;
        // Checks whether this user's uid is among the invitees.
        for (GroupChatMember unit : members) {
            if (unit.uid == BaseApplication.getUserId_2()) {
                isInviteMe = true;
                break;
            }
        }
        String content = "";
        // isInvite 0 takes priority over the other branches, giving for example "A、B加入了群聊". Names
        // are joined with "、" and no separator follows the last name.
        if (jsonObject.has("isInvite") && jsonObject.optInt("isInvite") == 0) {
            for (int i = 0; i < members.size(); i++) {
                content += members.get(i).nick_name;
                if (members.size() - 1 != i) {
                    content += "、";
                }
            }
            content = content + "加入了群聊";
        } else if (isInviteMe) {
            // Being invited sets the conversation's exist status to 0 for the mapped role.
            ConversationHandler.updateConversationExistStatus(BaseApplication.getRoleIdByInterestId(iid), cid, 0);
            content += inviterMember.nick_name + "邀请了";
            // With more than one invitee every name is listed, this user's included. With exactly
            // one, the name is replaced by "你".
            if (members.size() > 1) {
                for (int i = 0; i < members.size(); i++) {
                    content += members.get(i).nick_name;
                    if (members.size() - 1 != i) {
                        content += "、";
                    }
                }
            } else {
                content += "你";
            }
            content += "加入群聊";
        } else if (inviterMember.uid == BaseApplication.getUserId_2()) {
            content += "你邀请了";
            for (int i = 0; i < members.size(); i++) {
                content += members.get(i).nick_name;
                if (members.size() - 1 != i) {
                    content += "、";
                }
            }
            content = content + "进行群聊";
        } else {
            content += inviterMember.nick_name + "邀请了";
            for (int i = 0; i < members.size(); i++) {
                content += members.get(i).nick_name;
                if (members.size() - 1 != i) {
                    content += "、";
                }
            }
            content = content + "进行群聊";
        }
        // The logo always follows the membership change.
        ConversationHandler.updateConversationLogo(BaseApplication.getRoleIdByInterestId(iid), cid, jsonObject.optString("logo"));
        dealGroupSystemMsg(10001, BaseApplication.getRoleIdByInterestId(iid), content, cid,
                serverMessageTime, latestMessageId);
    }

    /**
     * 成员离开聊天组
     */
    private static void leaveGroupChat(JSONObject jsonObject, String cid, long serverMessageTime, long latestMessageId) {
        // Parses the leaving member, updates the group logo, and records "<nick>退出了群聊" as syscode
        // 10002.
        JSONObject leaveUser = jsonObject.optJSONObject("user");
        long iid = jsonObject.optLong("iid");
        GroupChatMember member = MyGsonUtils.gson.fromJson(leaveUser.toString(), GroupChatMember.class);
        ConversationHandler.updateConversationLogo(BaseApplication.getRoleIdByInterestId(iid), cid, jsonObject.optString("logo"));
        dealGroupSystemMsg(10002, BaseApplication.getRoleIdByInterestId(iid), member.nick_name + "退出了群聊", cid,
                serverMessageTime, latestMessageId);
    }

    /**
     * 更新群组名称
     */
    private static void updateGroupName(JSONObject jsonObject, String cid, long serverMessageTime, long latestMessageId) {
        // Renames the conversation and records the line, with "你" when this user made the change.
        JSONObject updater = jsonObject.optJSONObject("fromUser");
        long iid = jsonObject.optLong("iid");
        GroupChatMember member = MyGsonUtils.gson.fromJson(updater.toString(), GroupChatMember.class);
        String content = "";
        String name = jsonObject.optString("name");
        ConversationHandler.updateConversationName(BaseApplication.getRoleIdByInterestId(iid), cid, name);
        content = (member.uid == BaseApplication.getUserId_2() ? "你" : member.nick_name) + "修改群聊名称为“" + name + "”";
        dealGroupSystemMsg(10003, BaseApplication.getRoleIdByInterestId(iid), content, cid,
                serverMessageTime, latestMessageId);
    }

    /**
     * 群成员被移除
     */
    private static void kickByOther(JSONObject jsonObject, String cid, long serverMessageTime, long latestMessageId) {
        // Three wordings apply: this user removed someone, this user was removed (exist status set
        // to 1), or a third party's removal, shown as that member leaving.
        JSONObject kickUser = jsonObject.optJSONObject("toUser");
        JSONObject fromUser = jsonObject.optJSONObject("fromUser");
        long iid = jsonObject.optLong("iid");
        GroupChatMember fromUserMember = MyGsonUtils.gson.fromJson(fromUser.toString(), GroupChatMember.class);
        GroupChatMember kickGroupMember = MyGsonUtils.gson.fromJson(kickUser.toString(), GroupChatMember.class);
        String content = "";
        if (fromUserMember.uid == BaseApplication.getUserId_2()) {
            content = "你将" + kickGroupMember.nick_name + "移出了群聊";
        } else if (kickGroupMember.uid == BaseApplication.getUserId_2()) {
            content = fromUserMember.nick_name + "将你移出了群聊";
            ConversationHandler.updateConversationExistStatus(BaseApplication.getRoleIdByInterestId(iid), cid, 1);
        } else {
            content = kickGroupMember.nick_name + "退出了群聊";
        }
        ConversationHandler.updateConversationLogo(BaseApplication.getRoleIdByInterestId(iid), cid, jsonObject.optString("logo"));
        dealGroupSystemMsg(10004, BaseApplication.getRoleIdByInterestId(iid), content, cid,
                serverMessageTime, latestMessageId);
    }

    /**
     * 处理推送的通知
     *
     * @param jsonObject 推送json
     * @param serverTime 推送消息发送时的服务器时间
     * @param pushMsgId  推送主键，用作系统通知id
     */
    private static void handleNotifyCenter(JSONObject jsonObject, long serverTime, long pushMsgId) {
        // Stores a notify-center item. The callbacks and red dot fire only when saveNotifyBean
        // returns true.
        DbNotifyBean notifyBean = new DbNotifyBean();
        notifyBean.setType(jsonObject.optInt("type"));
        notifyBean.setContent(jsonObject.optString("content"));
        notifyBean.setSenderId(jsonObject.optLong("senderId"));
        notifyBean.setSenderName(jsonObject.optString("senderName"));
        notifyBean.setSenderImg(jsonObject.optString("senderImg"));
        notifyBean.setActionId(jsonObject.optString("actionId"));
        notifyBean.setSourceSenderName(jsonObject.optString("sourceSenderName"));
        notifyBean.setImage(jsonObject.optString("image"));
        notifyBean.setTime(serverTime);
        notifyBean.setToRid(jsonObject.optLong("toRid"));
        notifyBean.setTargetTitle(jsonObject.optString("targetTitle"));
        boolean shouldExecute = NotifyCenterHandler.getInstance().saveNotifyBean(notifyBean);
        if (shouldExecute) {
            NotifyCenterHandler.getInstance().notify(notifyBean, notifyBean.getToRid());
            showHxyNotifyRedPoint(notifyBean.getToRid());
        }
        // The role badge and the status-bar notification run even when the save returned false.
        saveOrUpdateRoleNewsCount(notifyBean.getToRid(), false);
        systemMsgNotify("您有一条新通知", jsonObject.optString("senderImg"), pushMsgId);

    }

    /**
     * 处理鲜事推送的通知
     *
     * @param jsonObject      推送json消息
     * @param serverTime      推送消息发送时间
     * @param latestMessageId 推送主键，用作系统通知id
     */
    private static void handleFeedNotify(JSONObject jsonObject, long serverTime, long latestMessageId) {
        // Stores a feed notification. Observers and the feed red dot run only when saveFeedNotify
        // returns true.
        FeedNotifyBean feedNotifyBean = new FeedNotifyBean();
        feedNotifyBean.setType(jsonObject.optInt("type"));
        feedNotifyBean.setContent(jsonObject.optString("content"));
        feedNotifyBean.setSenderImg(jsonObject.optString("senderImg"));
        feedNotifyBean.setSenderName(jsonObject.optString("senderName"));
        feedNotifyBean.setNotifyDesc(jsonObject.optString("notifyDesc"));
        if (feedNotifyBean.getNotifyDesc() == null) {
            feedNotifyBean.setNotifyDesc("");
        }
        feedNotifyBean.setRid(jsonObject.optLong("toRid"));
        feedNotifyBean.setFeedId(jsonObject.optLong("feedId"));
        feedNotifyBean.setFeedType(jsonObject.optInt("feedType"));
        feedNotifyBean.setSenderId(jsonObject.optLong("senderId"));
        feedNotifyBean.setTime(serverTime);
        boolean shouldExecute = FeedNotifyHandler.getInstance().saveFeedNotify(feedNotifyBean);
        if (shouldExecute) {
            FeedNotifyHandler.getInstance().notify(feedNotifyBean, feedNotifyBean.getRid());
            showFeedRedPoint(feedNotifyBean.getRid());
        }
        saveOrUpdateRoleNewsCount(feedNotifyBean.getRid(), false);
        String senderTile = jsonObject.optString("senderName");
        int notifyType = jsonObject.optInt("type");
        // Types 1, 2 and 3 add a wording after the sender name. Any other type still stores and
        // bumps the badge but posts no notification.
        switch (notifyType) {
            case 1:
                senderTile += "提醒你看新鲜事";
                break;
            case 2:
                senderTile += "评论了你的动态";
                break;
            case 3:
                senderTile += "回复了你的评论";
                break;
        }
        if (notifyType == 1 || notifyType == 2 || notifyType == 3) {
            systemMsgNotify(senderTile, jsonObject.optString("senderImg"), latestMessageId);
        }
    }

    /**
     * 处理资讯评论消息通知
     * @param jsonObject 消息json
     * @param pushMsgId 消息主键，用作系统通知id
     */
    private static void dealArticleCommentNotify(JSONObject jsonObject, long pushMsgId) {
        // Stores an unread article-comment notice, tells ArticleCommentNotifyHandler observers,
        // bumps the badge and posts a notification.
        ArticleCommentNotify notify = new ArticleCommentNotify();
        notify.setType(jsonObject.optInt("type"));
        notify.setContent(jsonObject.optString("content"));
        notify.setSenderId(jsonObject.optLong("senderId"));
        notify.setSenderImg(jsonObject.optString("senderImg"));
        notify.setSenderName(jsonObject.optString("senderName"));
        notify.setKeyPoint(jsonObject.optString("keyPoint"));
        notify.setToRid(jsonObject.optLong("toRid"));
        notify.setNotifyDesc(jsonObject.optString("notifyDesc"));
        notify.setTitle(jsonObject.optString("title"));
        notify.setCommentId(jsonObject.optLong("commentId"));
        notify.setCommentTime(jsonObject.optLong("commentTime"));
        notify.setIsRead(false);
        ArticleCommentNotifyHandler.saveCommentNotify(notify);
        ArticleCommentNotifyHandler.onNotify(notify);
        saveOrUpdateRoleNewsCount(jsonObject.optLong("toRid"), false);
        systemMsgNotify(jsonObject.optString("senderName")+"回复了你的资讯评论",jsonObject.optString("senderImg"),pushMsgId);
    }

    /**
     * 处理系统消息
     *
     * @param msg        系统消息
     * @param isRealTime 是否是在线状态下发送的消息
     */
    private static void dealSystemMsg(String msg, boolean isRealTime) {
        // Parses id, date, content.syscode and arguments, then dispatches by syscode. The date
        // serves as the line time and the id as the line or notification id.
        try {
            JSONObject obj = new JSONObject(msg);
            long id = obj.optLong("id");
            long time = obj.optLong("date");
            JSONObject content = obj.optJSONObject("content");
            int syscode = content.optInt("syscode");
            JSONObject arguments = content.optJSONObject("arguments");
            // The cid is read as a string from arguments and used only by the group-chat syscodes
            // 10001 to 10004.
            String cid = arguments.optString("cid");
            switch (syscode) {
                case 10001:
                    inviteJoinGroupChat(arguments, cid, time, id);
                    break;
                case 10002: {
                    leaveGroupChat(arguments, cid, time, id);
                    break;
                }
                case 10003: {
                    updateGroupName(arguments, cid, time, id);
                    break;
                }
                case 10004: {
                    kickByOther(arguments, cid, time, id);
                    break;
                }
                case 30001:
                    // getJSONObject throws JSONException when a key is missing. The empty catch at
                    // the end then drops the whole push with no output.
                    applyFriend(30001, arguments.getJSONObject("applyFriend"), id);
                    break;
                case 30002:
                    applyCircle(30002, arguments.getJSONObject("applyJoinClub"));
                    break;
                case 30003:
                    acceptApplyFriend(arguments.getJSONObject("acceptFriendApply"));
                    break;
                case 30004:
                    acceptCircleApply(30004, arguments.getJSONObject("acceptJoinClub"), time, id);
                    break;
                case 30005:
                    kickCircleMember(arguments.getJSONObject("kickClubMember"), time, id);
                    break;
                case 30006:
                    updateContact(arguments.getJSONObject("updateRole"));
                    break;
                case 30007:
                    removeCircleMember(30007, arguments.getJSONObject("removeClubMember"), time, id);
                    break;
                case 30008:
                    systemRecommendFriend(30008, arguments.getJSONObject("acceptFriendApply"));
                    break;
                case 30009:
                    inviteJoinCircle(arguments.getJSONObject("inviteClub"));
                    break;
                case 30010:
                    editCircleInfo(arguments.getJSONObject("updateClub"), time, id);
                    break;
                case 30011:
                    recommendPhoneContact(arguments.getJSONObject("RecommendUserMobileContacts"));
                    break;
                case 30012:
                    updateContactList(arguments.optJSONObject("refreshFriendList"));
                    break;
                // With no break, a 30041 push also runs the 30013 contact update on its
                // acceptFriendApply object.
                case 30041:
                    updateFinanceContactList(arguments.optJSONObject("refreshDepartment"));
                    //继续更新联系人
                case 30013:
                    acceptFriendUpdateContact(arguments.getJSONObject("acceptFriendApply"));
                    break;
                case 30021:
                    updateCircleNotice(arguments.optJSONObject("updateClub"));
                    break;
                case 30022:
                    setCircleManager(arguments.getJSONObject("assignMaster"), time, id);
                    break;
                case 30023:
                    setCircleAllShutUp(arguments.getJSONObject("allShutup"), time, id);
                    break;
                case 30024:
                    setCircleMemberShutUp(arguments.getJSONObject("oneShutup"), time, id);
                    break;
                /** 更新角色标识 */
                case 30031:
                    // Copies only the flag onto the stored role with this rid. Unknown roles are
                    // ignored.
                    JSONObject info = arguments.optJSONObject("info");
                    long flag = info.optLong("flag");
                    long terminalId = info.optLong("rid");
                    UserRole userRole1 = BaseApplication.getRoleByRoleId(terminalId);
                    if (userRole1 != null) {
                        userRole1.setFlag(flag);
                        BaseApplication.updateUserRole(userRole1);
                    }
                    break;
                /** 更新角色信息 */
                case 30032:
                    JSONObject updateRole = arguments.optJSONObject("updateRole");
                    // The pushed role replaces the stored one, keeping the stored interest, and
                    // only when both exist.
                    UserRole userRole3 = MyGsonUtils.gson.fromJson(updateRole.toString(), UserRole.class);
                    UserRole userRole2 = BaseApplication.getRoleByRoleId(updateRole.optLong("id"));
                    if (userRole2 != null && userRole3 != null) {
                        userRole3.setInterest(userRole2.getInterest());
                        BaseApplication.updateUserRole(userRole3);
                    }
                    break;
                case 40002:
                    // Arguments are read again from content. Feed notifications are handled only
                    // while the current interest id is not 1000.
                    JSONObject feedNotify = content.getJSONObject("arguments").getJSONObject("feedNotify");
                    if(BaseApplication.getCurrentIid()!=1000){
                        handleFeedNotify(feedNotify, time, id);
                    }
                    break;
                case 40004:
                    JSONObject actionNotify = content.getJSONObject("arguments").getJSONObject("actionNotify");
                    handleNotifyCenter(actionNotify, time, id);
                    break;
                case 40003:
                    //资讯评论提醒
                    JSONObject commendNotify = new JSONObject(content.getJSONObject("arguments").optString("commentNotify"));
                    dealArticleCommentNotify(commendNotify, id);
                    break;
                case 40010:
                case 40011:
                case 40012:
                case 40013:
                    if (sShoppingInterface != null) {
                        // The whole content object, with syscode and arguments, goes to the
                        // shopping interface along with the business listener list.
                        sShoppingInterface.onAccpetMessage(syscode, content, sBusinessSystemMsgHandlers);
                    }
                    break;
                case 50003://左上角菜单显示
                    // Stores that the menu was shown and broadcasts so IndexActivity can display
                    // it.
                    SharedPreferencesUtils.put("is_menu_have_showed",true);
                    LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(new Intent("com.zenvolio.IndexActivity.LEFT_TOP_MENU_SHOW"));
                    break;
                case 50004://优惠卡通知消息
                    // Type 1 carries content as an object and type 2 as a string. Both are stored
                    // with their type only when toRid is positive and the content is non-empty,
                    // then the coupon broadcast is sent.
                    JSONObject couUserTipNotify = content.getJSONObject("arguments").optJSONObject("tipNotify");
                    if (couUserTipNotify != null) {
                        int type = couUserTipNotify.optInt("type");
                        if (type == 1) {
                            long toRid = couUserTipNotify.optLong("toRid");
                            JSONObject contents = couUserTipNotify.optJSONObject("content");
                            if (toRid > 0 && !TextUtils.isEmpty(contents.toString())) {
                                NotifyCouponHandler.saveNotifyCoupon(toRid, contents.toString(), 1);
                                LocalBroadcastUtils.notifyCouponCard();
                            }
                        } else if (type == 2) {
                            long toRid = couUserTipNotify.optLong("toRid");
                            String contents = couUserTipNotify.optString("content");
                            if (toRid > 0 && !TextUtils.isEmpty(contents)) {
                                NotifyCouponHandler.saveNotifyCoupon(toRid, contents, 2);
                                LocalBroadcastUtils.notifyCouponCard();
                            }
                        }
                    }
                    break;
                case 1:
                    // Acts only when isRealTime is true, which is what dealOfflineMsg passes. Live
                    // pushes routed by onMessageHandler pass false and skip it.
                    if (isRealTime) {
                        BaseUtils.showToast(sChatService, "在其他设备登陆");
                        BaseApplication.setAccessToken(null);
                        BaseUtils.showLoginOtherDeviceDialog();
                    }
                    break;
            }
        } catch (JSONException e) {
        }
    }

    private static void updateContact(JSONObject updateRole) {
        // Applies a role profile change. The conversation name, avatar and label change first, the
        // list refreshes, and contact, message-sender and apply-row updates are posted to the main
        // looper.
        final long interestId = updateRole.optLong("interestId");
        long uid = updateRole.optLong("uid");
        final long roleId = updateRole.optLong("id");
        final String nickename = updateRole.optString("nickname");
        final String logo = updateRole.optString("imgPath");
        final int level = updateRole.optInt("level");
        final int sex = updateRole.optInt("sex");
        final String label = updateRole.optString("label");
        final Contact friend = new Contact();
        friend.setId(roleId);
        friend.setNickename(nickename);
        // Same index-letter rule as new contacts: the first spelling letter, or "#".
        friend.setTitle("" + SpellUtils.converterToFirstSpell(friend.getNickename()).toUpperCase().charAt(0));
        friend.setLabel(label);
        if (!BaseUtils.isChar(friend.getTitle())) {
            friend.setTitle("#");
        }
        friend.setImgPath(logo);
        friend.setLevel(level);
        friend.setSex(sex);
        // The p2p channel id comes from the other party's uid and role with this user's uid and
        // mapped role, so only that one conversation changes.
        ConversationHandler.updateConversationNameAndAvatar(BaseApplication.getRoleIdByInterestId(interestId), ChatActivity.getChannelId(uid, roleId, BaseApplication.getUserId_2(),
                BaseApplication.getRoleIdByInterestId(interestId)), nickename, logo, label);
        // The list is refreshed before the posted database writes below have run.
        refreshMsgList(BaseApplication.getRoleIdByInterestId(interestId));
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                ContactHandler.getInstance().updateContactInfos(friend, BaseApplication.getRoleIdByInterestId(interestId));
                MessageHandler.updateMsgSenderAvatar(roleId, nickename, logo);
                ApplyFriendHandler.instance().updateNewFriendSenderAvatar(roleId, nickename, logo);
            }
        });
    }

    private static void showFeedRedPoint(long roleId) {
        // Each callback receives only the role id. With no list yet, nothing happens.
        if (sFeedNewsHandlers != null) {
            for (FeedCallback feedCallback : sFeedNewsHandlers) {
                feedCallback.call(roleId);
            }
        }
    }


    private static void showHxyNotifyRedPoint(long roleId) {
        // Each registered callback gets the role id of the notice.
        if (sNotifyCallbacks != null) {
            for (NotifyCallback notifyCallback : sNotifyCallbacks) {
                notifyCallback.notify(roleId);
            }
        }
    }

    /**
     * 处理需要在圈子中需要提示的系统信息，例如：xxx加入了群聊
     *
     * @param syscode        系统消息号
     * @param roleIdFromMsg  主账号角色id
     * @param content        系统消息内容
     * @param cid            聊天房间id
     * @param serverTime     消息服务器发送时间
     * @param latestMessageId 消息id
     */
    private static void dealGroupSystemMsg(final int syscode, long roleIdFromMsg, String content, final String cid, final long serverTime, final long latestMessageId) {
        // Stores a group system line as a read message of type 9 with the server time and push id.
        // The posted save runs on the main looper.
        final LocalMessageObj messageObj = new LocalMessageObj();
        messageObj.setMyRoleId(roleIdFromMsg);
        messageObj.setIsUnRead(false);
        messageObj.setText(content);
        messageObj.setCid(cid);
        messageObj.setDate(serverTime);
        messageObj.setTime(serverTime);
        messageObj.setType(9);
        messageObj.setId(latestMessageId);
        // Whether a time header shows depends on messages already stored for this cid and role.
        boolean isShowTime = MessageHandler.isShowMessageSendTimeByDb(serverTime, cid, messageObj.getMyRoleId());
        if (isShowTime) {
            messageObj.setIsShowSendTime(true);
        } else {
            messageObj.setIsShowSendTime(false);
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageHandler.saveMessage(messageObj);
            }
        });
        // Listeners are called right away, so they may run before the posted save has.
        if (sSystemMsgHandlers.size() > 0) {
            for (int i = 0; i < sSystemMsgHandlers.size(); i++) {
                sSystemMsgHandlers.get(i).handMessage(syscode, messageObj);
            }
        }
    }

    private static void saveP2pConversation(MessageObj msgObj) {
        // A single live message starts the new conversation at unread 1.
        saveP2pConversation(msgObj, false, 1);
    }

    private static void saveP2pConversation(MessageObj msgObj, boolean isAddUnReadCountTo1, int offLineUnReadNumber) {
        // A message from this user's own uid creates no conversation.
        if(BaseApplication.getUserId_2()==msgObj.content.sender.uid){
            //发给自己的消息 不创建会话
            return;
        }
        // The conversation type is the message scope, 1 or 5. Only scope 5 stores the sender's
        // interest name.
        MessageConversation conversation = new MessageConversation();
        conversation.setRoleId(msgObj.myRoleId);
        conversation.setChannelId(msgObj.content.cid);
        conversation.setName(msgObj.content.sender.nick_name);
        conversation.setAvatar(msgObj.content.sender.avatar);
        conversation.setType(msgObj.scope);
        if(msgObj.scope==5){
            conversation.setFromInterestName(msgObj.content.sender.interestName);
        }
        conversation.setLabel(msgObj.content.sender.label);
        conversation.setIsNotify(true);
        // Offline batches pass the number of messages counted for the channel. Otherwise unread
        // starts at 1.
        if (isAddUnReadCountTo1) {
            conversation.setUnreadNumber(offLineUnReadNumber);
        } else {
            conversation.setUnreadNumber(1);
        }
        conversation.setLatestMsgType(msgObj.content.body.type);
        conversation.setLatestMsgTime(msgObj.date);
        conversation.setLatestMsgDesc(ChatUtils.getConversationText(msgObj));
        // A sender uid of 1000 makes the receiving role the message's own role. Any other sender
        // uses the current role.
        conversation.setReceiveRoleId(msgObj.content.sender.uid == 1000L ? msgObj.myRoleId : BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        ConversationHandler.saveConversation(conversation);
    }


    /**
     * 处理聊天消息
     * @param msg               聊天消息
     * @param isFromUnReadMsg   是否来自等待应答，等待应答缓存的字段会被覆盖，所以不把自己算进去
     */
    private static void dealChatMessage(String msg, boolean isFromUnReadMsg) {
        // Handles one live chat message: it keeps the raw body for unknown types, works out the
        // receiving role, checks for an @mention of this user, then updates or creates the
        // conversation by scope before storing and notifying.
        final MessageObj msgObj = MyGsonUtils.gson.fromJson(msg, MessageObj.class);
        // 不会收到自己发的消息
        if (msgObj.content.sender.uid == BaseApplication.getUserId_2()) {
            return;
        }
        //判断是否是未支持 消息类型
        if(ChatMsgTypeUtils.isUnknownChatType(msgObj.content.body.type)){
            //保存原始的 content下的body，供未支持消息类型展示使用
            try {
                // The raw content.body JSON is kept in unknownTypeBody so unsupported types can
                // still be shown. Parse failures are printed and the message continues.
                JSONObject jo = new JSONObject(msg);
                JSONObject jocontent = jo.optJSONObject("content");
                JSONObject jobody = jocontent.optJSONObject("body");
                msgObj.content.body.unknownTypeBody=jobody.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Must happen before any lookup, because every conversation query and save below is keyed
        // by myRoleId.
        msgObj.myRoleId = CommonChattingUtils.getMessageObjMyRoleId(msgObj);
        boolean isMentionMe = false;
        // Only text messages with a non-empty atList are checked. The loop stops at this user's
        // uid or at -1, the mention-all marker. Example: atList [7, -1] from another sender gives
        // true at -1.
        if (msgObj.content.body.text != null && msgObj.content.body.atList != null && msgObj.content.body.atList.size() > 0 ) {
            for (Long id : msgObj.content.body.atList) {
                if (id == BaseApplication.getUserId_2().longValue()) {
                    isMentionMe = true;
                    break;
                } else if (id == -1) {
                    //@所有人，自己发送的不算
                    if (msgObj.content.sender.uid != BaseApplication.getUserId_2())
                        isMentionMe = true;
                    break;

                }
            }
        }
        // Scopes 1 and 5 are one-to-one, 2 is a group and 3 is a club. Other scopes are neither
        // stored nor notified.
        switch (msgObj.scope) {
            case 1://p2p
            case 5:
                MessageConversation conversation = ConversationHandler.getConversationByChannelId(msgObj.myRoleId, msgObj.content.cid);
                if (conversation == null) {
                    saveP2pConversation(msgObj);
                } else {
                    // Unread goes up by one unless the sender is this user or the channel is on
                    // screen. Either of those resets unread to 0.
                    if (BaseApplication.getUserId_2() != msgObj.content.sender.uid && (sCurrentRoomHandler == null || !sCurrentRoomHandler.isCurrentChannel(msgObj.content.cid))) {
                        ConversationHandler.updateConversationLatestInfo(msgObj.myRoleId, msgObj.content.cid, msgObj.date,
                                ChatUtils.getConversationText(msgObj), msgObj.content.body.type,
                                conversation.getUnreadNumber() + 1, false, null,
                                msgObj.content.sender.uid == 1000L ? msgObj.myRoleId : BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());

                    } else {
                        ConversationHandler.updateConversationLatestInfo(msgObj.myRoleId, msgObj.content.cid, msgObj.date,
                                ChatUtils.getConversationText(msgObj), msgObj.content.body.type,
                                0, false, null,
                                msgObj.content.sender.uid == 1000L ? msgObj.myRoleId : BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                    }
                }
                //处理p2p消息
                dealChatMessage(msgObj, true, isFromUnReadMsg);
                break;
            case 2:
                MessageConversation groupConversation = ConversationHandler.getConversationByChannelId(msgObj.myRoleId, msgObj.content.cid);
                if (groupConversation == null) {
                    try {
                        final boolean finalIsMentionMe1 = isMentionMe;
                        // A missing group conversation is created from a server lookup. Storing
                        // and notifying happen in the reply callback, after this method returns.
                        ChatUtils.getChannleInfo(new JSONObject().put("cid", msgObj.content.cid), new OnDataHandler() {
                            @Override
                            public void onData(MetallicaMessage.Message message) {
                                MessageGroupCreateResult groupCreateResult = MyGsonUtils.fromJson(message.getBodyJson().toString(), MessageGroupCreateResult.class);
                                if (groupCreateResult.code == 200) {
                                    // The conversation is looked up again, since it can be created
                                    // between the request and its reply.
                                    MessageConversation conversation = ConversationHandler.getConversationByChannelId(msgObj.myRoleId, msgObj.content.cid);
                                    if (conversation == null) {
                                        MessageConversation messageConversation = new MessageConversation();
                                        messageConversation.setAvatar(groupCreateResult.logo);
                                        messageConversation.setRoleId(msgObj.myRoleId);
                                        messageConversation.setType(msgObj.scope);
                                        messageConversation.setChannelId(msgObj.content.cid);
                                        messageConversation.setName("");
                                        messageConversation.setIsNotify(true);
                                        // Unread is the stored unread count for the channel plus
                                        // one for this message, whose save is posted later by
                                        // addMessage.
                                        messageConversation.setUnreadNumber(MessageHandler.getUnReadMessageCount(msgObj.myRoleId, msgObj.content.cid)+1);
                                        messageConversation.setLatestMsgType(msgObj.content.body.type);
                                        messageConversation.setLatestMsgTime(msgObj.date);
                                        messageConversation.setLatestMsgDesc(ChatUtils.getConversationText(msgObj));
                                        messageConversation.setIsMentioned(finalIsMentionMe1);
                                        messageConversation.setReceiveRoleId(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                                        if (finalIsMentionMe1) {
                                            messageConversation.setAtMsgIdList(String.valueOf(msgObj.id));
                                        }
                                        // Without a channel name, the title joins the nicknames of
                                        // every member except this user, then drops the trailing
                                        // separator. Example: members me, B and C give "B、C".
                                        if (TextUtils.isEmpty(groupCreateResult.channel_name)) {
                                            for (int i = 0; i < groupCreateResult.members.size(); i++) {
                                                if (groupCreateResult.members.get(i).uid != BaseApplication.getUserId_2()) {
                                                    messageConversation.setName(messageConversation.getName() + groupCreateResult.members.get(i).nick_name + "、");
                                                }
                                            }
                                            messageConversation.setName(messageConversation.getName().substring(0, messageConversation.getName().length() - 1));
                                        } else {
                                            messageConversation.setName(groupCreateResult.channel_name);
                                        }
                                        ConversationHandler.saveConversation(messageConversation);
                                        //处理普通消息
                                        dealChatMessage(msgObj, true, isFromUnReadMsg);
                                    } else {
                                        if (finalIsMentionMe1) {
                                            if (conversation.getAtMsgIdList() != null && conversation.getAtMsgIdList().trim().length() > 0) {
                                                conversation.setAtMsgIdList(conversation.getAtMsgIdList() + "," + msgObj.id);
                                            } else {
                                                conversation.setAtMsgIdList(String.valueOf(msgObj.id));
                                            }
                                        }
                                        //更新群聊会话
                                        updateConversation(msgObj, conversation, isFromUnReadMsg, finalIsMentionMe1);
                                    }
                                } else {
                                    // A failed lookup still stores the message, but with
                                    // isCallback false no pop-up notification follows.
                                    dealChatMessage(msgObj, false, isFromUnReadMsg);
                                }
                            }
                        });
                    } catch (JSONException e) {

                    }
                } else {
                    // Mentioned message ids build up as a comma list. Example: "101" becomes
                    // "101,105".
                    if (isMentionMe) {
                        if (groupConversation.getAtMsgIdList() != null && groupConversation.getAtMsgIdList().trim().length() > 0) {
                            groupConversation.setAtMsgIdList(groupConversation.getAtMsgIdList() + "," + msgObj.id);
                        } else {
                            groupConversation.setAtMsgIdList(String.valueOf(msgObj.id));
                        }
                    }
                    //更新群聊会话
                    updateConversation(msgObj, groupConversation, isFromUnReadMsg, isMentionMe);
                }
                break;
            case 3:
                // Same flow as groups, but the club's channel name is used as given.
                final MessageConversation clubConversation = ConversationHandler.getConversationByChannelId(msgObj.myRoleId, msgObj.content.cid);
                final boolean finalIsMentionMe = isMentionMe;
                if (clubConversation == null) {
                    try {
                        ChatUtils.getChannleInfo(new JSONObject().put("cid", msgObj.content.cid), new OnDataHandler() {
                            @Override
                            public void onData(MetallicaMessage.Message message) {
                                MessageClubInfo clubInfo = MyGsonUtils.fromJson(message.getBodyJson().toString(), MessageClubInfo.class);
                                if (clubInfo.code == 200) {
                                    MessageConversation conversation = ConversationHandler.getConversationByChannelId(msgObj.myRoleId, msgObj.content.cid);
                                    if (conversation == null) {
                                        MessageConversation messageConversation = new MessageConversation();
                                        messageConversation.setAvatar(clubInfo.logo);
                                        messageConversation.setRoleId(msgObj.myRoleId);
                                        messageConversation.setType(msgObj.scope);
                                        messageConversation.setChannelId(msgObj.content.cid);
                                        messageConversation.setName(clubInfo.channel_name);
                                        messageConversation.setIsNotify(true);
                                        messageConversation.setUnreadNumber(MessageHandler.getUnReadMessageCount(msgObj.myRoleId, msgObj.content.cid)+1);
                                        messageConversation.setLatestMsgType(msgObj.content.body.type);
                                        messageConversation.setLatestMsgTime(msgObj.date);
                                        messageConversation.setLatestMsgDesc(ChatUtils.getConversationText(msgObj));
                                        messageConversation.setIsMentioned(finalIsMentionMe);
                                        messageConversation.setReceiveRoleId(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                                        if (finalIsMentionMe) {
                                            messageConversation.setAtMsgIdList(String.valueOf(msgObj.id));
                                        }
                                        ConversationHandler.saveConversation(messageConversation);
                                        //处理普通消息
                                        dealChatMessage(msgObj, true, isFromUnReadMsg);
                                    } else {
                                        if (finalIsMentionMe) {
                                            if (conversation.getAtMsgIdList() != null && conversation.getAtMsgIdList().trim().length() > 0) {
                                                conversation.setAtMsgIdList(conversation.getAtMsgIdList() + "," + msgObj.id);
                                            } else {
                                                conversation.setAtMsgIdList(String.valueOf(msgObj.id));
                                            }
                                        }
                                        //更新圈子会话
                                        updateConversation(msgObj, conversation, isFromUnReadMsg, finalIsMentionMe);
                                    }
                                } else {
                                    dealChatMessage(msgObj, false, isFromUnReadMsg);
                                }

                            }
                        });
                    } catch (JSONException e) {

                    }
                } else {
                    if (isMentionMe) {
                        if (clubConversation.getAtMsgIdList() != null && clubConversation.getAtMsgIdList().trim().length() > 0) {
                            clubConversation.setAtMsgIdList(clubConversation.getAtMsgIdList() + "," + msgObj.id);
                        } else {
                            clubConversation.setAtMsgIdList(String.valueOf(msgObj.id));
                        }
                    }
                    //更新圈子会话
                    updateConversation(msgObj, clubConversation, isFromUnReadMsg, isMentionMe);
                }
                break;
        }
    }

    /**
     * Writes the latest message, unread count, mention flag and @-id list. When the sender is this
     * user or the channel is on screen, unread is 0 and the mention flag false. Only live messages
     * (isFromUnReadMsg false) are then stored and notified here.
     */
    private static void updateConversation(final MessageObj msgObj, final MessageConversation conversation, boolean isFromUnReadMsg, final boolean isMentionMe, int unreadNumber) {

        if (BaseApplication.getUserId_2() != msgObj.content.sender.uid && (sCurrentRoomHandler == null || !sCurrentRoomHandler.isCurrentChannel(msgObj.content.cid))) {
            ConversationHandler.updateConversationLatestInfo(msgObj.myRoleId, msgObj.content.cid, msgObj.date,
                    ChatUtils.getConversationText(msgObj), msgObj.content.body.type,
                    unreadNumber, isMentionMe, conversation.getAtMsgIdList(),
                    BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());

        } else {
            ConversationHandler.updateConversationLatestInfo(msgObj.myRoleId, msgObj.content.cid, msgObj.date,
                    ChatUtils.getConversationText(msgObj), msgObj.content.body.type,
                    0, false, conversation.getAtMsgIdList(),
                    BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        }
        // Offline callers pass true because dealOfflineMsg has already saved the batch and sends
        // one notification itself.
        if (!isFromUnReadMsg) {
            dealChatMessage(msgObj, true, isFromUnReadMsg);
        }
    }

    private static void updateConversation(final MessageObj msgObj, final MessageConversation conversation, boolean isFromUnReadMsg, final boolean isMentionMe) {
        //未读数在原有基础上加1
        updateConversation(msgObj, conversation, isFromUnReadMsg, isMentionMe, conversation.getUnreadNumber() + 1);
    }

    private static void saveOrUpdateRoleNewsCount(long roleId, boolean isChat) {
        // Badges are kept only for roles other than the current one. Chat events set chatCount 1.
        // Other events set count 1 and the topLeftRedDot preference. Either way the red-dot
        // broadcast is sent and the row saved.
        if (roleId != BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId()) {
            RoleNewsCount roleNewsCount = new RoleNewsCount();
            roleNewsCount.setRoleId(roleId);
            if (isChat) {
                roleNewsCount.setChatCount(1);
            } else {
                roleNewsCount.setCount(1);
                SharedPreferencesUtils.put("topLeftRedDot", true);
            }
            LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(new Intent("com.zenvolio.IndexActivity.LEFT_TOP_RED_DOT_SHOW"));
            AccountHandler.saveOrUpdateRoleNewsCount(roleNewsCount);
        }
    }

    private static void dealChatMessage(final MessageObj msgObj, boolean isCallback, boolean isFromUnReadMsg) {
        // Stores the message, bumps the role's chat badge, passes it to every chat listener, then
        // decides whether the notification pops up. msgNotify always runs, so shouldNotify true is
        // what adds the pop-up.
        addMessage(msgObj);
        saveOrUpdateRoleNewsCount(msgObj.myRoleId, true);
        if (sChatMsgHandlers.size() > 0) {
            // Listeners are called in registration order on the caller's thread, before the posted
            // save has run.
            for (int i = 0; i < sChatMsgHandlers.size(); i++) {
                sChatMsgHandlers.get(i).handMessage(msgObj, msgObj.myRoleId);
            }
        }

        if (isCallback) {
            if (msgObj.myRoleId == BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId()) {
                if (msgObj.content.sender.uid != 1000L ||
                        (msgObj.content.sender.uid == 1000L && msgObj.myRoleId == BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId())) {

                    // shouldNotify is true only if isCallback holds, the message belongs to the
                    // current role, the sender is not this user, the message is not from the
                    // unread backlog, and the app is in the background or the channel is not on
                    // screen.
                    if(BaseApplication.getUserId_2()!=msgObj.content.sender.uid
                            &&  (BaseUtils.isBackground(BaseApplication.getContext())
                            || sCurrentRoomHandler == null
                            || !sCurrentRoomHandler.isCurrentChannel(msgObj.content.cid))
                            && !isFromUnReadMsg
                           ){
                        msgNotify(msgObj, true);
                    }else{
                        msgNotify(msgObj, false);
                    }
                } else {
                    msgNotify(msgObj, false);
                }

            } else {
                msgNotify(msgObj, false);
            }
        } else {
            msgNotify(msgObj, false);
        }
    }

    private static void addMessage(final MessageObj messageObj) {
        // For others' messages, tempID and body time are set to the server date so the stored row
        // has a local key. Own messages keep their tempID.
        if (messageObj.content.sender.uid != BaseApplication.getUserId_2()) {//自己发则无需处理
            messageObj.content.tempID = messageObj.date;
            messageObj.content.body.time = messageObj.date;
        }
        messageObj.content.body.isSendingSuccess = true;
        messageObj.content.body.isFileUploadSuccess = true;
        messageObj.content.body.isShowFailureIcon = false;
        boolean isShowTime = MessageHandler.isShowMessageSendTimeByDb(messageObj.date, messageObj.content.cid, messageObj.myRoleId);
        messageObj.content.body.isShowSendTime = isShowTime;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageHandler.saveMessage(messageObj);
            }
        });
    }

    /**
     * Processes the unread backlog sent after connecting. It reports the ids, saves all chat
     * messages in one batch, counts unread per channel, and updates each channel's conversation
     * once from its newest message. It also runs system messages in order and raises at most one
     * notification.
     */
    private static void dealOfflineMsg(JSONArray array) {
        List<Long> messageIds = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject msgObj = array.optJSONObject(i);
            messageIds.add(msgObj.optLong("id"));
        }
        // Every id in the array, chat or system, is reported in one call.
        if (messageIds.size() > 0) {
            ChatUtils.setUnReadState(messageIds);
        }
        // sucs2Cur holds on-screen messages sorted by id. latestMsgMap keeps the highest-id
        // message per cid, mentionsIdMap the comma-joined mentioned ids per cid, and msgNumber the
        // message count per cid.
        List<MessageObj> sucs2Cur = new ArrayList<>();
        List<MessageObj> messageObjs = new ArrayList<>();
        Map<String, MessageObj> latestMsgMap = new HashMap<>();
        Map<String, String> mentionsIdMap = new HashMap<>();
        Map<String, Integer> msgNumber = new HashMap<>();
        MessageObj latestNotiftyMessageObj = null;
        boolean isNotifyMsg = false;


        for (int i = 0; i < array.length(); i++) {
            JSONObject msgObj = array.optJSONObject(i);
            int flag = msgObj.optInt("flag");
            switch (flag) {
                case 1:
                    MessageObj obj = MyGsonUtils.gson.fromJson(msgObj.toString(), MessageObj.class);
                    //判断是否是未支持 消息类型
                    if(ChatMsgTypeUtils.isUnknownChatType(obj.content.body.type)){
                        //保存原始的 content下的body，供未支持消息类型展示使用
                        try {
                                JSONObject jocontent = msgObj.optJSONObject("content");
                                JSONObject jobody = jocontent.optJSONObject("body");
                                obj.content.body.unknownTypeBody=jobody.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The first chat message in array order that belongs to the current role and
                    // has notifications on becomes the one notified. Later messages never replace
                    // it.
                    if (!isNotifyMsg) {
                        latestNotiftyMessageObj = MyGsonUtils.gson.fromJson(msgObj.toString(), MessageObj.class);
                        latestNotiftyMessageObj.myRoleId = CommonChattingUtils.getMessageObjMyRoleId(latestNotiftyMessageObj);
                        if (latestNotiftyMessageObj.myRoleId == BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId()
                                && ConversationHandler.isChannelNotify(latestNotiftyMessageObj.myRoleId, latestNotiftyMessageObj.content.cid)) {
                            isNotifyMsg = true;
                        } else {
                            latestNotiftyMessageObj = null;
                        }
                    }
                    // Mentions count only outside one-to-one chats. Example: cid g1 with mentioned
                    // ids 101 then 105 gives "101,105".
                    if (obj.content.body.text != null && obj.scope != 1 && obj.content.body.atList != null && obj.content.body.atList.size() > 0) {
                        for (Long id : obj.content.body.atList) {

                            if (id == BaseApplication.getUserId_2().longValue() || (id == -1 && obj.content.sender.uid != BaseApplication.getUserId_2())) {
                                String mentionsId = mentionsIdMap.get(obj.content.cid);
                                if (mentionsId != null && mentionsId.trim().length() > 0) {
                                    mentionsIdMap.put(obj.content.cid, mentionsId + "," + obj.id);
                                } else {
                                    mentionsIdMap.put(obj.content.cid, String.valueOf(obj.id));
                                }
                                break;

                            }
                        }
                    }
                    obj.myRoleId = CommonChattingUtils.getMessageObjMyRoleId(obj);
                    if (obj.content.sender.uid != BaseApplication.getUserId_2()) {//自己发则无需处理
                        obj.content.tempID = obj.date;
                        obj.content.body.time = obj.date;
                    }
                    obj.content.body.isSendingSuccess = true;
                    obj.content.body.isFileUploadSuccess = true;
                    obj.content.body.isShowFailureIcon = false;
                    boolean isShowTime;
                    // The time header compares with the previous chat message in the batch,
                    // whatever its channel. The first message always shows it.
                    if (messageObjs.size() == 0) {
                        isShowTime = true;
                    } else if (!BaseUtils.isShowMessageSendTime(obj.date, messageObjs.get(messageObjs.size() - 1).date)) {
                        isShowTime = false;
                    } else {
                        isShowTime = true;
                    }
                    obj.content.body.isShowSendTime = isShowTime;
                    messageObjs.add(obj);

                    // Messages for the on-screen channel are inserted before the first entry with
                    // an equal or larger id. Arrival order 7, 3, 5 gives [3, 5, 7].
                    if (sCurrentRoomHandler != null && sCurrentRoomHandler.isCurrentChannel(obj.content.cid)) {//当前屏幕聊天房间的消息按id排序
                        boolean isInsert = false;
                        for (int m = 0; m < sucs2Cur.size(); m++) {
                            if (obj.id <= sucs2Cur.get(m).id) {
                                sucs2Cur.add(m, obj);
                                isInsert = true;
                                break;
                            }
                        }

                        if (!isInsert) {
                            sucs2Cur.add(obj);
                        }

                    }
                    MessageObj mapObj = latestMsgMap.get(obj.content.cid);
                    // Only a strictly higher id replaces the stored message, so the channel
                    // summary reflects its newest message.
                    if (mapObj == null || obj.id > mapObj.id) {
                        latestMsgMap.put(obj.content.cid, obj);
                    }
                    // Example: three messages for cid g1 give msgNumber g1 = 3, which is added to
                    // unread later.
                    Integer count = msgNumber.get(obj.content.cid);
                    if (count == null) {
                        msgNumber.put(obj.content.cid, 1);
                    } else {
                        msgNumber.put(obj.content.cid, count + 1);
                    }
                    break;
                case 2:
                    // Backlog system messages pass isRealTime true, so syscode 1 can trigger the
                    // other-device dialog here.
                    dealSystemMsg(msgObj.toString(), true);
                    break;
            }
        }
        if (messageObjs.size() > 0) {
            List<Long> ids = new ArrayList<>();
            for (MessageObj messageObj : messageObjs) {
                ids.add(messageObj.id);
            }
            // Messages whose ids come back from MessageHandler.getMessageIdList are taken out of
            // the list before the batch save.
            List<Long> savedIds = MessageHandler.getMessageIdList(ids);
            if (latestNotiftyMessageObj != null && latestNotiftyMessageObj.myRoleId != BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId()) {
                saveOrUpdateRoleNewsCount(latestNotiftyMessageObj.myRoleId, true);
            }
            if (savedIds != null && savedIds.size() > 0) {
                Iterator<MessageObj> iterator = messageObjs.iterator();
                while (iterator.hasNext()) {
                    MessageObj next = iterator.next();
                    for (Long id : savedIds) {
                        if (next.id == id) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            // Saved directly, not posted, so the stored unread counts read below already include
            // this batch.
            MessageHandler.saveMessageList(messageObjs);
        }

        // Each channel is updated once, from its newest message, with the per-channel count and
        // mention list.
        for (final Map.Entry<String, MessageObj> entry : latestMsgMap.entrySet()) {
            final MessageObj obj = entry.getValue();
            boolean isMentioned = mentionsIdMap.containsKey(obj.content.cid);

            switch (obj.scope) {
                case 1:
                case 5:
                    MessageConversation conversation = ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid);
                    if (conversation == null) {
                        // A new one-to-one conversation starts at the channel's backlog count.
                        saveP2pConversation(obj, true, msgNumber.get(obj.content.cid));
                    } else {
                        // An existing conversation adds the backlog count, unless the sender is
                        // this user or the channel is on screen, which reset it to 0.
                        if (BaseApplication.getUserId_2() != obj.content.sender.uid && (sCurrentRoomHandler == null || !sCurrentRoomHandler.isCurrentChannel(obj.content.cid))) {
                            ConversationHandler.updateConversationLatestInfo(obj.myRoleId, obj.content.cid, obj.date,
                                    ChatUtils.getConversationText(obj), obj.content.body.type,
                                    conversation.getUnreadNumber() + msgNumber.get(obj.content.cid), false, null,
                                    obj.content.sender.uid == 1000L ? obj.myRoleId : BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                        } else {
                            ConversationHandler.updateConversationLatestInfo(obj.myRoleId, obj.content.cid, obj.date,
                                    ChatUtils.getConversationText(obj), obj.content.body.type,
                                    0, false, null,
                                    obj.content.sender.uid == 1000L ? obj.myRoleId : BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                        }
                    }

                    break;
                case 2:
                    final MessageConversation messageConversation = ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid);
                    final boolean finalIsMentioned = isMentioned;
                    if (messageConversation == null) {
                        try {
                            final Map<String, String> finalMentionsIdMap = mentionsIdMap;
                            final Map<String, Integer> finalMsgNumber = msgNumber;
                            // A missing group conversation is created in the reply callback, which
                            // also refreshes the list and counts.
                            ChatUtils.getChannleInfo(new JSONObject().put("cid", obj.content.cid), new OnDataHandler() {
                                @Override
                                public void onData(MetallicaMessage.Message message) {
                                    MessageGroupCreateResult groupCreateResult = MyGsonUtils.fromJson(message.getBodyJson().toString(), MessageGroupCreateResult.class);
                                    if (groupCreateResult.code == 200) {
                                        MessageConversation conversation = ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid);
                                        if (conversation == null) {
                                            MessageConversation messageConversation1 = new MessageConversation();
                                            messageConversation1.setAvatar(groupCreateResult.logo);
                                            messageConversation1.setRoleId(obj.myRoleId);
                                            messageConversation1.setType(obj.scope);
                                            messageConversation1.setChannelId(obj.content.cid);
                                            messageConversation1.setName("");
                                            messageConversation1.setIsNotify(true);
                                            // Unlike the live path, no one is added: the batch was
                                            // already saved synchronously above.
                                            messageConversation1.setUnreadNumber(MessageHandler.getUnReadMessageCount(obj.myRoleId, obj.content.cid));
                                            messageConversation1.setLatestMsgType(obj.content.body.type);
                                            messageConversation1.setLatestMsgTime(obj.date);
                                            messageConversation1.setLatestMsgDesc(ChatUtils.getConversationText(obj));
                                            messageConversation1.setIsMentioned(finalIsMentioned);
                                            messageConversation1.setReceiveRoleId(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                                            if (finalIsMentioned) {
                                                messageConversation1.setAtMsgIdList(finalMentionsIdMap.get(obj.content.cid));
                                            }

                                            if (TextUtils.isEmpty(groupCreateResult.channel_name)) {
                                                for (int j = 0; j < groupCreateResult.members.size(); j++) {
                                                    if (groupCreateResult.members.get(j).uid != BaseApplication.getUserId_2()) {
                                                        messageConversation1.setName(messageConversation1.getName() + groupCreateResult.members.get(j).nick_name + "、");
                                                    }
                                                }
                                                messageConversation1.setName(messageConversation1.getName().substring(0, messageConversation1.getName().length() - 1));
                                            } else {
                                                messageConversation1.setName(groupCreateResult.channel_name);
                                            }
                                            ConversationHandler.saveConversation(messageConversation1);
                                        } else {
                                            if (finalIsMentioned) {
                                                if (conversation.getAtMsgIdList() != null && conversation.getAtMsgIdList().trim().length() > 0) {
                                                    conversation.setAtMsgIdList(conversation.getAtMsgIdList() + "," + finalMentionsIdMap.get(obj.content.cid));
                                                } else {
                                                    conversation.setAtMsgIdList(finalMentionsIdMap.get(obj.content.cid));
                                                }
                                            }
                                            int unReadNumber = conversation.getUnreadNumber() + finalMsgNumber.get(obj.content.cid);
                                            // isFromUnReadMsg is true, so updateConversation
                                            // stores no single message and shows no notification.
                                            updateConversation(obj, conversation, true, finalIsMentioned, unReadNumber);
                                        }
                                        refreshMsgList(obj.myRoleId);
                                        refreshOfflineMsgCount();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                        }
                    } else {
                        if (isMentioned) {
                            if (messageConversation.getAtMsgIdList() != null && messageConversation.getAtMsgIdList().trim().length() > 0) {
                                messageConversation.setAtMsgIdList(messageConversation.getAtMsgIdList() + "," + mentionsIdMap.get(obj.content.cid));
                            } else {
                                messageConversation.setAtMsgIdList(mentionsIdMap.get(obj.content.cid));
                            }
                        }
                        // Example: stored unread 2 with 3 backlog messages gives 5.
                        int unReadNumber = messageConversation.getUnreadNumber() + msgNumber.get(obj.content.cid);
                        updateConversation(obj, messageConversation, true, isMentioned, unReadNumber);
                    }
                    break;
                case 3:
                    final MessageConversation clubConversation = ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid);
                    final boolean finalIsMentionMe = isMentioned;
                    if (clubConversation == null) {
                        try {
                            final Map<String, String> finalMentionsIdMap = mentionsIdMap;
                            final Map<String, Integer> finalMsgNumber = msgNumber;
                            ChatUtils.getChannleInfo(new JSONObject().put("cid", obj.content.cid), new OnDataHandler() {
                                @Override
                                public void onData(MetallicaMessage.Message message) {
                                    MessageClubInfo clubInfo = MyGsonUtils.fromJson(message.getBodyJson().toString(), MessageClubInfo.class);
                                    if (clubInfo.code == 200) {
                                        MessageConversation conversation = ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid);
                                        if (conversation == null) {
                                            MessageConversation messageConversation1 = new MessageConversation();
                                            messageConversation1.setAvatar(clubInfo.logo);
                                            messageConversation1.setRoleId(obj.myRoleId);
                                            messageConversation1.setType(obj.scope);
                                            messageConversation1.setChannelId(obj.content.cid);
                                            messageConversation1.setName(clubInfo.channel_name);
                                            messageConversation1.setIsNotify(true);
                                            messageConversation1.setUnreadNumber(MessageHandler.getUnReadMessageCount(obj.myRoleId, obj.content.cid));
                                            messageConversation1.setLatestMsgType(obj.content.body.type);
                                            messageConversation1.setLatestMsgTime(obj.date);
                                            messageConversation1.setLatestMsgDesc(ChatUtils.getConversationText(obj));
                                            messageConversation1.setIsMentioned(finalIsMentionMe);
                                            messageConversation1.setReceiveRoleId(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                                            if (finalIsMentionMe) {
                                                messageConversation1.setAtMsgIdList(finalMentionsIdMap.get(obj.content.cid));
                                            }
                                            ConversationHandler.saveConversation(messageConversation1);
                                        } else {
                                            if (finalIsMentionMe) {
                                                if (conversation.getAtMsgIdList() != null && conversation.getAtMsgIdList().trim().length() > 0) {
                                                    conversation.setAtMsgIdList(conversation.getAtMsgIdList() + "," + finalMentionsIdMap.get(obj.content.cid));
                                                } else {
                                                    conversation.setAtMsgIdList(finalMentionsIdMap.get(obj.content.cid));
                                                }
                                            }
                                            // Same addition as for groups: stored unread plus this
                                            // channel's backlog count.
                                            int unReadNumber = conversation.getUnreadNumber() + finalMsgNumber.get(obj.content.cid);
                                            updateConversation(obj, conversation, true, finalIsMentionMe, unReadNumber);
                                        }
                                        refreshMsgList(obj.myRoleId);
                                        refreshOfflineMsgCount();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                        }
                    } else {
                        if (isMentioned) {
                            if (clubConversation.getAtMsgIdList() != null && clubConversation.getAtMsgIdList().trim().length() > 0) {
                                clubConversation.setAtMsgIdList(clubConversation.getAtMsgIdList() + "," + mentionsIdMap.get(obj.content.cid));
                            } else {
                                clubConversation.setAtMsgIdList(mentionsIdMap.get(obj.content.cid));
                            }
                        }
                        int unReadNumber = clubConversation.getUnreadNumber() + msgNumber.get(obj.content.cid);
                        updateConversation(obj, clubConversation, true, isMentioned, unReadNumber);
                    }
                    break;
            }

        }
        // At most one notification is raised for the whole backlog, using the message chosen
        // earlier.
        if (isNotifyMsg && latestNotiftyMessageObj != null) {
            if (BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId() == latestNotiftyMessageObj.myRoleId) {
                msgNotify(latestNotiftyMessageObj, true);
            }
            // On-screen messages reach chat listeners in id order so the open chat can append
            // them. Otherwise listeners get a null message, which means refresh counts only.
            if (sucs2Cur.size() > 0) {
                for (int i = 0; i < sucs2Cur.size(); i++) {
                    if (sChatMsgHandlers.size() > 0) {
                        for (int k = 0; k < sChatMsgHandlers.size(); k++) {
                            sChatMsgHandlers.get(k).handMessage(sucs2Cur.get(i), sucs2Cur.get(i).myRoleId);
                        }
                    }
                }
            } else {
                refreshOfflineMsgCount();
            }
            refreshMsgList(latestNotiftyMessageObj.myRoleId);
        } else {
            refreshOfflineMsgCount();
        }
        // Sent at the end of every backlog run, even when groups and clubs are still waiting for
        // server replies.
        Intent intent = new Intent("com.zenvolio.IndexActivity.offline_msg_deal_done");
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
    }


    /**
     * 通知监听者刷新未读数，消息参数为null
     */
    private static void refreshOfflineMsgCount() {
        // Calling listeners with a null message and role 0 asks them to reload unread counts
        // without a new message.
        if (sChatMsgHandlers.size() > 0) {
            for (int i = 0; i < sChatMsgHandlers.size(); i++) {
                sChatMsgHandlers.get(i).handMessage(null, 0L);
            }
        }
    }

    private static void refreshMsgList(long roleId) {
        // Each list listener gets the role id whose list changed.
        if (sMsgListHandlers.size() > 0) {
            for (int i = 0; i < sMsgListHandlers.size(); i++) {
                sMsgListHandlers.get(i).call(roleId);
            }
        }
    }

    public static void connect() {
        // Proceeds only with a network connection and a non-null access token. User ids 0 and 1
        // never connect.
        if (NetworkReceiver.isNetConnected() && BaseApplication.getAccessToken() != null) {
            if (BaseApplication.getUserId_2() == 0 || BaseApplication.getUserId_2() == 1) {
                return;
            }
            // Connects to the fixed chat host on port 3014 with the user id and token, passing the
            // shared static handlers so every connection behaves the same.
            MetallicaApi.Instance().connect(host, 3014, String.valueOf(BaseApplication.getUserId_2()), BaseApplication.getAccessToken(), onOfflineMessageHandler, onMessageHandler, onKickHandler, onCloseHandler, onErrorHandler);
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean isConnected, int networkType) {
        if (isConnected) {
            ChatService.connect();
        } else {
            MetallicaApi.Instance().closeAllClient();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatUtils.startChatService(sChatService);
        NetworkReceiver.unregister(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NetworkReceiver.register(this);
        sChatService = this;
        sHandler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (sManager == null) {
            sManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // From Android O, a service started with startForegroundService must call startForeground
        // soon after starting. stopForeground(true) then removes that notification at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, new NotificationUtils(sChatService).getNormalNotification());
            stopForeground(true);
        }

        if (sReconnectTimer != null) {
            if (sReconnectTimerTask != null) {
                sReconnectTimerTask.cancel();
            }
            sReconnectTimerTask = new ReconnectTimerTask();
            // The first connect attempt comes 1 second after each start, then every 15 seconds on
            // the daemon timer thread.
            sReconnectTimer.schedule(sReconnectTimerTask, 1000, 15000);
        }
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which this method does not read.
        return START_STICKY;
    }

    /**
     * Each tick calls the static connect(), which returns early without a network connection or
     * token.
     */
    private class ReconnectTimerTask extends TimerTask {

        @Override
        public void run() {
            ChatService.connect();
        }
    }

    public static void setShoppingInterface(ShoppingInterface shoppingInterface) {
        // Single slot: setting a new interface replaces the old one, and null turns shopping
        // syscodes off.
        sShoppingInterface = shoppingInterface;
    }

    /**
     * Receives syscodes 40010 to 40013 with the whole content object and the business listener
     * list to notify.
     */
    public interface ShoppingInterface {
        void onAccpetMessage(int syscode, JSONObject arguments, List<ShoppingSysMsgCallback> handlers);
    }
}
