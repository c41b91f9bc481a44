/*
 * Runs one chat screen for a one-to-one, group or club channel. It reads the channel and the chat
 * partner from the launch intent, pages stored messages from the local database into an
 * adapter-backed list, and lets the user send text, images, voice, video, locations, cards and
 * emoticons. An outgoing message is added to the list and saved first. Its media is uploaded to
 * object storage before the message is queued on MessageQueueManager, and the send result is
 * matched back to the list entry by its temporary id. Incoming chat and system messages arrive
 * through ChatService callbacks and reach the list through msgHandler; club chats also fetch
 * silence state and notices, and the static send methods let other screens post into a
 * conversation without opening it.
 */
package com.zenvolio.core.chat.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Emoticon;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.bean.News;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageContent;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.bean.MessageSender;
import com.zenvolio.core.chat.bean.MsgQueueObj;
import com.zenvolio.core.chat.bean.response.CircleFlagGetResponse;
import com.zenvolio.core.chat.manager.MessageQueueManager;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.chat.util.CommonChattingUtils;
import com.zenvolio.core.circle.activity.CircleBulletinDetailActivity;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.circle.bean.CircleNotice;
import com.zenvolio.core.collect.activity.FavoriteActivity;
import com.zenvolio.core.collect.bean.CollectBean;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.ClubForbidden;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.CircleForbiddenHandler;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.ClubsNoticeGetParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubsNoticeGetResponse;
import com.zenvolio.core.network.restful.api.request.circle.SilenceGetParam;
import com.zenvolio.core.network.restful.api.request.circle.SilenceGetResponse;
import com.zenvolio.core.network.restful.api.request.circle.SilenceMember;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.uploaddownload.FileDownloader;
import com.zenvolio.core.network.uploaddownload.UploadDownloadManager;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.util.AudioRecorder;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UploadProgressManager;
import com.zenvolio.core.util.handler.CurrentCidCheckCallback;
import com.zenvolio.core.util.handler.MessageCallback;
import com.zenvolio.core.util.handler.RefreshCallback;
import com.zenvolio.core.util.handler.SendMsgResultCallback;
import com.zenvolio.core.util.handler.SysMessageCallback;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.VoiceImageView;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.bean.EmoticonBean;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmoticonFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

import org.xutils.common.Callback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天
 *         获取数据库某个频道详细消息列表
 */
public class ChatActivity extends AppBarActivity implements View.OnLongClickListener, View.OnTouchListener,
        EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconBaseFragment.OnEmoticonClickedListener,
        EmoticonFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Kept as a field so onDestroy can unregister the same receiver that onCreate registered on
     * this manager.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * A new recorder is built on every press of the record button, writing to the VOICE directory
     * under a name taken from currentTime; myThread reads its amplitude while recording runs.
     */
    private AudioRecorder recorder;
    /**
     * Static, so it is shared by every ChatActivity instance. It holds RECORD_ON, RECORD_OFF, or 0
     * after a recording that was too short or cancelled; the loop in myThread keeps running only
     * while it equals RECORD_ON.
     */
    private static int RECODE_STATE; // 录音的状态
    private static final int RECORD_ON = 1;// 正在录音
    private static final int RECORD_OFF = 2;// 没有录音
    /**
     * Seconds recorded so far, counted by myThread in 0.2 s steps. A value under 1.0 at release
     * counts as too short, and at 60 the recording is stopped and sent automatically.
     */
    private static float RECODE_TIME = 0.0f;// 录音的时间
    /**
     * Last microphone amplitude read by myThread; setDialogImage maps it onto one of six volume
     * images.
     */
    private static double VOICE_VALUE = 0.0f;// 麦克风获取的音量值
    /**
     * Backing list of the adapter, oldest message first. Older pages are inserted at index 0 by
     * load and new messages are appended by addMessageToList; send results find their entry here
     * by content.tempID.
     */
    private List<MessageObj> messageObjList = new ArrayList<>();
    private MessageListAdapter adapter;
    private LinearLayout moreView;
    private View emotionFragment, deleteView, llClubNotice, viewAtMe, viewShowNewMsgs;
    private ProgressBar messageProgress;
    /**
     * isCreateGroup is true when the screen was opened right after creating a group (from == 3)
     * and stops onScroll from paging. isShowLatestItem is set by onActivityResult so onResume
     * scrolls to the bottom. isOnResume is read by currentChannelDetectHandler.
     */
    private boolean isCreateGroup, isShowLatestItem, isOnResume;
    private EmojiconEditText editTextContent;
    private ListView listView;
    private ImageView moreIv, ivVoiceOrKeyboardBtn, ivExpress, ivAtAvatar, clubNoticeImg;
    private TextView sendBtn, recordTv, clubNoticeText;
    private Button btnRecord;
    /**
     * Set during ACTION_MOVE when the finger slides farther than a tenth of the screen height from
     * the button; if still set on release, the recording is discarded instead of sent.
     */
    private boolean cancelSend = false;
    private Dialog dialog;
    /**
     * Guards paging: onScroll clears it as soon as a load starts, so the repeated scroll callbacks
     * at position 0 cannot start a second load; onPostExecute sets it again only when a page of
     * ten or more rows came back.
     */
    private boolean hasNext = true;
    private ImageButton dialogImage;
    /**
     * Millisecond string naming the voice file being recorded; the same string rebuilds the file
     * path when the recording is sent.
     */
    private String currentTime;
    /**
     * Maps a message tempID to its display size as "WxH", e.g. "300x400". The adapter reads it
     * through getWxH, and the image viewer in onClick parses it to request a sized image.
     */
    private Map<Long, String> maps = new HashMap<>();
    /**
     * tempID of the latest message received from someone else (system lines excluded), or -1 until
     * one is found. msgHandler, load and getLastOtherMsg set it, and getTempId exposes it.
     */
    private long tempId = -1;
    /**
     * The player for the voice message being played; voiceIv below is the bubble whose animation
     * belongs to it.
     */
    private MediaPlayer media;
    private VoiceImageView voiceIv;
    private MessageGroupCreateResult messageGroupCreateResult;
    /**
     * type comes from the intent and becomes each message's scope; the branches treat 1 as
     * one-to-one, 2 as group and 3 as club chat. unReadNumbers is the unread count on entry, and
     * over 10 it shows the new-messages bar. firstVisibleItemPositionToTail is set in onScroll.
     */
    private int type, unReadNumbers, firstVisibleItemPositionToTail;
    private TextDialog pDialog;
    /**
     * Replaced in onCreate by the shared list from the RefreshCallback singleton; each listener is
     * told about messages, drafts and deletions made here so other screens can refresh their rows.
     */
    private List<RefreshCallback.RefreshListener> listeners = new ArrayList<>();
    /**
     * Mention bookkeeping. nameList holds each inserted "name " token and nameUidMap maps a token
     * to a user id; at send time the tokens still present in the text become uidList, which is
     * attached as the message's atList and then cleared.
     */
    private Map<String, Long> nameUidMap = new HashMap<>();
    private List<String> nameList = new ArrayList<>();
    private List<Long> uidList = new ArrayList<>();
    /**
     * Ids of messages that mention this user, parsed from the conversation's comma-separated list.
     * After the first load they are turned into list indexes in msgPositionList, sorted ascending,
     * and the "@ me" bar consumes them one per tap.
     */
    private List<Long> msgIdList = new ArrayList<>();
    private List<Integer> msgPositionList = new ArrayList<>();
    public View rlBottom;
    /**
     * The what codes of handler: MSG_SHOW_TIMER is sent by myThread every 200 ms, and
     * MSG_END_VOICE ends a recording without sending it.
     */
    private final static int MSG_SHOW_TIMER = 17;
    private final static int MSG_END_VOICE = 16;
    private Intent fromIntent;
    private CountDownTimer countDownTimer;
    private boolean isCircleChat, isLoadForNewMessages, isConversationFromOtherWord, isRobot;
    private boolean isRescueCircle;
    /**
     * Most recently started page load; onDestroy cancels it.
     */
    private AsyncTask loadDataTask;
    private View llOtherWorldMention;
    /**
     * Stamp passed to the live recorder when it is started from this chat. A VIDEO_LIVE broadcast
     * is acted on only when it carries the same stamp, so a broadcast answering another chat
     * screen is ignored.
     */
    private long current_time_tag;//视频直播的分割时间戳
    /**
     * The partner's user id and role id, taken from the contact or parsed out of the one-to-one
     * channel id; they are handed to ChatSettingActivity.
     */
    private long chatObjId, chatObjRoleId;
    /**
     * True during the last ten seconds of a recording, so that ACTION_MOVE does not overwrite the
     * countdown text with the slide-to-cancel hint.
     */
    private boolean dontUpdateRecordDialogInfo;
    /**
     * Id of the open channel. Incoming messages, system messages, database queries and forwarded
     * messages are all compared against it.
     */
    private String channelId;
    /**
     * Registered with ChatService as the send-result callback; it parses the sent JSON back into a
     * MessageObj and runs it through the same handleSendMsg path as the queue callbacks.
     */
    private SendMsgResultCallback msgSendResultHandler = new SendMsgResultCallback() {
        @Override
        public void onResult(JSONObject msgObjJson, MetallicaMessage.Message msg) {
            final MessageObj objForSending = MyGsonUtils.gson.fromJson(msgObjJson.toString(), MessageObj.class);
            handleSendMsg(objForSending, msg);
        }
    };
    /**
     * Set only for club chats (conversation type 3 or from == 4); only its id is read, for
     * requests, the notice key and settings.
     */
    private Club chatClub;
    /**
     * Tells ChatService whether a channel is the one open here. It answers true only while this
     * screen is resumed, so a paused chat is not treated as the current channel.
     */
    private CurrentCidCheckCallback currentChannelDetectHandler = new CurrentCidCheckCallback() {
        @Override
        public boolean isCurrentChannel(String channelId) {
            return ChatActivity.this.channelId.equals(channelId) && isOnResume;
        }
    };
    private int from;
    /**
     * ChatService callback for chat messages. It drops messages addressed to a role other than the
     * current one and hands the rest to msgHandler as what 1, so list changes run on the thread
     * that created the activity.
     */
    private MessageCallback chatMsgHandler = new MessageCallback() {
        @Override
        public void handMessage(MessageObj obj, long myRoleId) {
            UserRole currentRole = BaseApplication.getCurrentUserRole(getBindIid());
            if (currentRole.getId() == myRoleId && obj != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = obj;
                msgHandler.sendMessage(msg);
            }
        }
    };
    /**
     * ChatService callback for system messages; each one is handed to msgHandler as what 2 with
     * its message type in arg1, and msgHandler checks the message's own channel id against this
     * screen.
     */
    private SysMessageCallback systemMsgHandler = new SysMessageCallback() {
        @Override
        public void handMessage(int messageType, LocalMessageObj localMessageObj) {
            if (channelId.equals(channelId)) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = messageType;
                msg.obj = localMessageObj;
                msgHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Drives the recording UI. MSG_SHOW_TIMER refreshes the button text and the volume image;
     * MSG_END_VOICE stops an active recording and resets the button without creating a message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_END_VOICE:
                    if (RECODE_STATE == RECORD_ON) {
                        RECODE_STATE = RECORD_OFF;
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        recorder.stop();
                        VOICE_VALUE = 0;
                        // Under one second the recording is dropped with a warning toast, and the
                        // state becomes 0 rather than RECORD_OFF.
                        if (RECODE_TIME < 1.0f) {
                            showWarnToast();
                            btnRecord.setText(getString(R.string.press_to_speak));
                            RECODE_STATE = 0;
                        } else {
                            btnRecord.setText(getString(R.string.press_to_speak));
                        }
                    }
                    break;
                case MSG_SHOW_TIMER:
                    btnRecord.setText(getString(R.string.now_is_record));
                    setDialogImage();
                    break;
            }
        }
    };
    /**
     * Main-thread side of incoming traffic: what 1 carries a chat MessageObj from chatMsgHandler,
     * what 2 a LocalMessageObj from systemMsgHandler.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    MessageObj obj = (MessageObj) msg.obj;
                    // For an image message the display size is worked out and stored under the
                    // incoming tempID before that tempID is replaced below; when the adapter
                    // cannot size it, a 100 dp square is used.
                    if (obj.content.body.type == 2 && !TextUtils.isEmpty(obj.content.body.imageUrl)) {
                        int[] ints = new int[2];
                        int[] widthAndHeight = MessageListAdapter.getProperWidthAndHeight(ChatActivity.this, obj.content.body.imageUrl);
                        if (widthAndHeight == null) {
                            ints[0] = DeviceUtils.dip2px(100);
                            ints[1] = DeviceUtils.dip2px(100);
                        } else {
                            ints[0] = widthAndHeight[0];
                            ints[1] = widthAndHeight[1];
                        }
                        maps.put(obj.content.tempID, ints[0] + "x" + ints[1]);
                    }
                    // Messages whose sender is this user are skipped, because sendMessage already
                    // added them when they were sent.
                    if (channelId.equals(obj.content.cid)) {
                        if (BaseApplication.getUserId_2() != obj.content.sender.uid) {
                            // The field keeps the message's original tempID, then the message's
                            // tempID and body time are replaced by its server date, so later
                            // lookups and the send-time label both use that date.
                            tempId = obj.content.tempID;
                            obj.content.tempID = obj.date;
                            obj.content.body.time = obj.date;
                            obj.content.body.isShowSendTime = isShowMessageSendTime(obj.date);
                            // Voice (3) and video (4) are downloaded first and only added to the
                            // list when the file is saved (action 1); if the download fails, the
                            // message is not added by this path.
                            switch (obj.content.body.type) {
                                case 3:
                                    downloadAudio(1, obj);
                                    break;
                                case 4:
                                    downloadVideo(1, obj);
                                    break;
                                default:
                                    addMessageToList(obj);
                                    break;
                            }
                        }
                    } else {
                        // A message for another channel does not touch this list; the refresh
                        // listeners are told instead so other screens can update.
                        for (RefreshCallback.RefreshListener listener : listeners) {
                            listener.refresh(obj);
                        }
                    }
                    break;
                case 2:
                    LocalMessageObj localMessageObj = (LocalMessageObj) msg.obj;
                    if (localMessageObj.getCid().equals(channelId)) {
                        // Only the listed type codes trigger extra work: 10003 and 30010 reread
                        // the conversation name for the title, and 10004 and 10001 decide again
                        // whether the right-hand navigation is shown. 30023 and 30024 reapply the
                        // cached silence state, and 30022 also asks the server again.
                        if (msg.arg1 == 10003 || msg.arg1 == 30010) {
                            MessageConversation tempConversation = ConversationHandler
                                    .getConversationByChannelId(localMessageObj.getMyRoleId(), channelId);
                            if (tempConversation != null) {
                                conversationName = tempConversation.getName();
                                setAppBarTitle(conversationName);
                            }
                        }
                        if (msg.arg1 == 10004 || msg.arg1 == 10001) {
                            MessageConversation conversationByChannelId = ConversationHandler
                                    .getConversationByChannelId(localMessageObj.getMyRoleId(), channelId);
                            if (conversationByChannelId != null) {
                                if(isConversationFromOtherWord || conversationByChannelId.getExistInChannelStatus() == 1) {
                                    setNavigationRightVisible(false);
                                }else {
                                    setNavigationRightVisible(true);
                                }
                            }
                        }
                        if (msg.arg1 == 30023 || msg.arg1 == 30024) {
                            handleCircleForbidden(false);
                        }
                        if (msg.arg1 == 30022) {
                            handleCircleForbidden(true);
                        }
                        // The id is stored before sendSystemMessage, because addMessageToList
                        // gives a type 9 entry this id so the line sorts with the system message
                        // it reports.
                        latestReceiveSysMsgId = localMessageObj.getId();
                        sendSystemMessage(9, localMessageObj.getText());
                    }
                    break;
            }
        }
    };
    /**
     * Listens on the local broadcast manager for two actions: the end of a live stream started
     * from this chat, and a club notice update.
     */
    private BroadcastReceiver commonBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE".equals(action)) {
                long current_time_flag_receiver = intent.getLongExtra("current_time_flag", -1);
                // Acts only when the broadcast carries the stamp this screen passed to the live
                // recorder; a missing stamp reads as -1.
                if (current_time_tag == current_time_flag_receiver) {
                    String room_number = intent.getStringExtra("video_live_room_number");
                    String title = intent.getStringExtra("extra_title");
                    String image_url = intent.getStringExtra("extra_image_url");
                    long time = intent.getLongExtra("extra_time", System.currentTimeMillis());
                    // Builds card type 3 with the live title, a date line, the cover image and a
                    // click payload holding the room number, then sends it as an ordinary type 12
                    // card message.
                    CommonCard commonCard = new CommonCard();
                    commonCard.setCardType(3);
                    commonCard.setCardTitle(title);
                    commonCard.setCardDescr("时间: " + CommonDateUtils.getYMD(time));
                    commonCard.setCardImage(image_url);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("roomNo", room_number);
                    } catch (JSONException e) {
                    }
                    commonCard.setCardClick(jsonObject.toString());
                    MessageBody body = new MessageBody();
                    body.cardString = commonCard;
                    body.type = 12;
                    sendMessage(body);
                }
            }else if("com.zenvolio.app.chat.ChatActivity.CIRCLE_NOTICE_UPDATE".equals(action)) {
                // The red dot exists only after setCircleChatIcon ran, so non-club chats skip
                // this.
                if(clubNoticeRedDot != null) {
                    clubNoticeRedDot.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * Id of the last system message received for this channel; addMessageToList copies it onto the
     * type 9 line it adds.
     */
    private long latestReceiveSysMsgId;
    private String remark;

    /**
     * Clears focus when the user starts dragging the list, tracks how far the top of the view is
     * from the end, and loads an older page when the top is reached.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            if (i == SCROLL_STATE_TOUCH_SCROLL) {
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            // Counts rows from the first visible one to the end: with 50 items and row 45 at the
            // top it is 5. addMessageToList scrolls to an incoming message only while this is
            // under 10.
            firstVisibleItemPositionToTail = i2 - i;
            // Paging starts when row 0 (the progress header) is visible, a further page may exist,
            // and the screen was not opened from group creation.
            if (hasNext && i == 0 && !isCreateGroup) {
                hasNext = false;
                // The role is the conversation's own role when it belongs to another role of the
                // user, otherwise the current role, so the query reads that role's copy of the
                // channel.
                long roleId = 0;
                if (isConversationFromOtherWord && msgConversation != null) {
                    roleId = msgConversation.getRoleId();
                } else {
                    UserRole currentRole = BaseApplication.getCurrentUserRole(bindIid);
                    roleId = currentRole.getId();
                }
                // The first load passes -1 as the anchor and asks for 100 rows when mentioned
                // message ids are waiting, so those messages are likely to be in the list,
                // otherwise 10; it also sets the stored unread count to 0.
                if (messageObjList.size() == 0) {
                    load(roleId, -1, msgIdList.size() > 0 ? 100 : 10);
                    ConversationHandler.updateConversationLatestUnreadNumber(roleId, channelId, 0);
                } else {
                    // Later pages are anchored at the id of the oldest message loaded so far and
                    // ask for 10 more.
                    load(roleId, messageObjList.get(0).id, 10);
                }
            }
        }
    };
    /**
     * Conversation row for this channel. It may first come from the intent, is then replaced in
     * onCreate by a database lookup, and can be null for a chat that has no row yet.
     */
    private MessageConversation msgConversation;
    private String avatar;
    private String conversationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered first and unregistered in onDestroy; the two action strings
        // must match those sent by the live recorder and the notice screens.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE");
        filter.addAction("com.zenvolio.app.chat.ChatActivity.CIRCLE_NOTICE_UPDATE");
        mLocalBroadcastManager.registerReceiver(commonBroadcastReceiver, filter);
        setContentView(R.layout.activity_chat);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ChatService.clearAllMessages();
        listeners = RefreshCallback.getInstance().getListeners();
        setAppBarRightText("详情");
        setAppBarRightTextColor(getResources().getColorStateList(R.color.appbar_text_selector));
        // Action 1 marks the right button as the normal details button; onAppBarRightClick acts
        // only when the button's tag reads 1, and delete mode sets it to 2.
        setAppBarRightIconAction(1);
        fromIntent = getIntent();
        from = fromIntent.getIntExtra("from", 0);
        type = fromIntent.getIntExtra("type", 0);
        // The launch source picks how the channel is found: 1 from a Contact, 2 from a
        // conversation serialized as JSON, 3 from a group creation result, 4 from a club
        // serialized as JSON.
        switch (from) {
            case 1:
                Contact contact = (Contact) fromIntent.getSerializableExtra("contact");
                // When the contact's role id matches the application's avatar role, the chat is
                // marked as the robot chat and the right-hand navigation is hidden.
                if (BaseApplication.getAvatar() != null && BaseApplication.getAvatar().getId() == contact.getId()) {
                    isRobot = true;
                    setNavigationRightVisible(false);
                }
                // Builds the one-to-one channel id from the partner's ids and the current role, so
                // both sides arrive at the same channel.
                channelId = getChannelId(contact.getUserId(), contact.getId(),
                        BaseApplication.getCurrentUserRole(getBindIid()).getId());
                avatar = contact.getImgPath();
                remark = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(getBindIid())
                        .getId(), 1, contact.getId() + "");
                conversationName = contact.getNickename();
                chatObjId = contact.getUserId();
                chatObjRoleId = contact.getId();
                break;
            case 3:
                isCreateGroup = true;
                messageGroupCreateResult = (MessageGroupCreateResult) fromIntent.getSerializableExtra("obj");
                channelId = messageGroupCreateResult.id;
                conversationName = messageGroupCreateResult.channel_name;
                break;
            case 2:
                String msgJson = fromIntent.getStringExtra("obj");
                msgConversation = MyGsonUtils.gson.fromJson(msgJson, MessageConversation.class);
                unReadNumbers = msgConversation.getUnreadNumber();
                // One-to-one conversations look up the partner's remark, which replaces the name
                // in the title when set.
                if (msgConversation.getType() == 1) {
                    long rid = CommonChattingUtils.getToRid(msgConversation.getRoleId(), msgConversation.getChannelId());
                    remark = RemarksHandler.getRemark(msgConversation.getRoleId(), 1, rid + "");
                }
                // The conversation counts as another role's when its type is 5 or its role differs
                // from the current role; sending then uses the conversation's role, and most
                // actions only show a hint to switch role.
                if (msgConversation.getType() == 5) {
                    isConversationFromOtherWord = true;
                }
                if (BaseApplication.getCurrentUserRole(bindIid).getId() != msgConversation.getRoleId()) {
                    isConversationFromOtherWord = true;
                }
                if (isConversationFromOtherWord || msgConversation.getExistInChannelStatus() == 1) {
                    setNavigationRightVisible(false);
                }
                channelId = msgConversation.getChannelId();
                avatar = msgConversation.getAvatar();
                conversationName = msgConversation.getName();
                // Mention ids are read only for chats that are not one-to-one; a list such as
                // "12,15,20" becomes 12, 15 and 20, and each entry must be a plain number or
                // Long.parseLong throws.
                if (msgConversation.getType() != 1) {
                    if (msgConversation.getIsMentioned() && msgConversation.getAtMsgIdList() != null &&
                            msgConversation.getAtMsgIdList().trim().length() > 0) {
                        String[] strings = msgConversation.getAtMsgIdList().split(",");
                        for (String a : strings) {
                            msgIdList.add(Long.parseLong(a));
                        }
                    }
                }
                switch (msgConversation.getType()) {
                    case 3:
                        chatClub = new Club();
                        // The club id is the text after the last underscore, e.g.
                        // "CHANNEL_CLUB_42" gives 42.
                        String cid = channelId.substring(channelId.lastIndexOf("_") + 1);
                        chatClub.setId(Long.parseLong(cid));
                        isCircleChat = true;
                        if (msgConversation.getExistInChannelStatus() != 1) {
                            setCircleChatIcon();
                        }
                        break;
                    // A one-to-one id has the form "CHANNEL_P2P_12-30_5_7": splitting on "_" gives
                    // the role pair "12-30" at index 2 and the user ids 5 and 7 at indexes 3 and
                    // 4, and whichever of each pair is not this user's is the partner's.
                    case 1:
                    case 5:
                        try {
                            String[] strings = channelId.split("_");
                            String[] split = strings[2].split("-");
                            if (Long.parseLong(split[0]) == BaseApplication.getCurrentUserRole(bindIid).getId()) {
                                chatObjRoleId = Long.parseLong(split[1]);
                            } else {
                                chatObjRoleId = Long.parseLong(split[0]);
                            }
                            if (Long.parseLong(strings[3]) == BaseApplication.getUserId_2()) {
                                chatObjId = Long.parseLong(strings[4]);
                            } else {
                                chatObjId = Long.parseLong(strings[3]);
                            }
                            // As in the contact case, the partner role matching the application
                            // avatar marks the robot chat.
                            if (BaseApplication.getAvatar() != null &&
                                    BaseApplication.getAvatar().getId() == chatObjRoleId) {
                                isRobot = true;
                                setNavigationRightVisible(false);
                            }
                        } catch (Exception e) {
                        }
                        break;
                }
                break;
            case 4:
                String json = fromIntent.getStringExtra("club_json");
                // A club opened directly from its page: the channel id is built from the club id
                // and the club icons are set up straight away.
                chatClub = MyGsonUtils.fromJson(json, Club.class);
                channelId = getClubChatChannelId(chatClub.getId());
                conversationName = chatClub.getClubName();
                avatar = chatClub.getImgPath();
                isCircleChat = true;
                setCircleChatIcon();
                break;
        }
        // A remark, when set, is shown as the title in place of the conversation name.
        if (TextUtils.isEmpty(remark)) {
            setAppBarTitle(conversationName);
        } else {
            setAppBarTitle(remark);
        }
        // These four handlers are registered with ChatService here and removed in onDestroy.
        ChatService.setChatMsgHandler(chatMsgHandler);
        ChatService.setSystemMsgListener(systemMsgHandler);
        ChatService.setsCurrentRoomHandler(currentChannelDetectHandler);
        ChatService.setMsgSendSuccessHandler(msgSendResultHandler);
        // The conversation is reread from the database for the chosen role, so the draft, unread
        // count and membership status are current; an unread count that came with the intent is
        // kept when it is nonzero.
        long roleId = !isConversationFromOtherWord || msgConversation == null ? BaseApplication.getCurrentUserRole(bindIid).getId() :
                msgConversation.getRoleId();
        msgConversation = ConversationHandler.getConversationByChannelId(roleId, channelId);
        if (unReadNumbers == 0 && msgConversation != null) {
            unReadNumbers = msgConversation.getUnreadNumber();
        }
        // initView must run before setListeners, since setListeners uses its views, including the
        // menu items that initMoreView creates.
        initView();
        setListeners();
        if (from == 3) {
            // Adds a local system line (type -1) announcing the invitation; addMessageToList
            // stores it as type 9 and it is never sent to the server.
            sendSystemMessage(-1, "你邀请了" + messageGroupCreateResult.channel_name + "进行群聊");
        }
        if (isCircleChat) {
            // Club chats ask the server for the club flag that decides whether the rescue icon is
            // shown.
            getClubFlag();
        }
    }

    /**
     * Requests the club's flag value; when position 0 of the returned flag is set, the chat is
     * treated as a rescue circle and the second app bar icon becomes the rescue map icon, which
     * onAppBarRightIcon2Click then opens.
     */
    private void getClubFlag() {
        ApiParam param = new ApiParam(Url.CIRCLE_FLAG_GET, CircleFlagGetResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("cid", chatClub.getId());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<CircleFlagGetResponse>(this) {
            @Override
            public void onResponse(CircleFlagGetResponse response) {
                super.onResponse(response);
                if(response.isSuccess()) {
                    isRescueCircle = BaseUtils.getFlagDigitPosition(response.getData(),0);
                    if(isRescueCircle) {
                        setAppBarRightIcon2(R.drawable.rescue_icon_map_selector);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, false);
    }
    public boolean isConversationFromOtherWord() {
        return isConversationFromOtherWord;
    }
    /**
     * Appends one space, e.g. "Tom" becomes "Tom "; the stored tokens include it, so the send-time
     * check only keeps names still present as a whole mention.
     */
    private String getAtFormat(String name) {
        return name + " ";
    }
    /**
     * Shows or hides the right-hand app bar items. Club chats toggle icons, and also restore the
     * notice red dot from the cached notice; other chats toggle the text button. Type 5 always
     * hides the text button.
     */
    private void setNavigationRightVisible(boolean visible) {
        if(isCircleChat) {
            if(isConversationFromOtherWord) {
                setAppBarRightIconVisible(visible);
            }else {
                setAppBarRightIconVisible(visible);
                setAppBarRightIcon2Visible(visible);
            }
            CircleNotice circleNotice = getCacheCircleNotice();
            if(clubNoticeRedDot != null && circleNotice != null) {
                clubNoticeRedDot.setVisibility(circleNotice.isUnRead() ? View.VISIBLE : View.GONE);
            }
        }else {
            setAppBarRightTextVisible(visible);
        }
        if(type == 5) {
            setAppBarRightTextVisible(false);
        }
    }

    public long getTempId() {
        return tempId;
    }

    /**
     * Downloads an incoming voice message and, for action 1, adds it to the list once the file is
     * saved. Without storage permission it asks for it and returns, so the message is not added.
     */
    private void downloadAudio(final int action, final MessageObj obj) {
        if (!checkDeniedPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            noSdPermission();
            return;
        }
        // The file is named after the current time in the VOICE directory, and the server URL to
        // local path pair is stored so start can later find the local copy.
        Callback.Cancelable cancelable = FileDownloader.downloadFile(obj.content.body.voiceUrl, FileSaveDir.VOICE +
                CommonDateUtils.getCurrentTime(), new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                if (file != null) {
                    String localUrl = file.getPath();
                    setupServerUrlLocalPathRelationshipAsync(obj.content.body.voiceUrl, localUrl);
                    if (action == 1) {
                        addMessageToList(obj);
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BaseUtils.showToast(getApplicationContext(), "网络异常，请检查网络");
            }

            @Override
            public void onFinished() {
            }
        });
        // Registered so the download is cancelled when the screen is destroyed.
        cancelTaskOnDestroy(cancelable);
    }

    /**
     * Same pattern as downloadAudio for incoming video; this download is not registered for
     * cancellation and its errors show no message.
     */
    private void downloadVideo(final int action, final MessageObj obj) {
        if (!checkDeniedPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            noSdPermission();
            return;
        }
        FileDownloader.downloadFile(obj.content.body.videoUrl,
                FileSaveDir.VIDEO + CommonDateUtils.getCurrentTime(), new Callback.CommonCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        if (file != null) {
                            String localUrl = file.getPath();
                            setupServerUrlLocalPathRelationshipAsync(obj.content.body.videoUrl, localUrl);
                            if (action == 1) {
                                addMessageToList(obj);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * Playback variant: downloads a voice file that has no local copy and plays it once saved. An
     * empty URL shows a toast instead.
     */
    private void downloadAudio(final int action, final MessageObj obj, final VoiceImageView chatVoiceIv) {
        String voiceUrl = obj.content.body.voiceUrl;
        if (!checkDeniedPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            noSdPermission();
            return;
        }
        if (TextUtils.isEmpty(voiceUrl)) {
            BaseUtils.showToast(getApplicationContext(), "文件已经不存在");
            return;
        }
        Callback.Cancelable cancelable = FileDownloader.downloadFile(voiceUrl, FileSaveDir.VOICE +
                CommonDateUtils.getCurrentTime(), new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                if (file != null) {
                    String localUrl = file.getPath();
                    setupServerUrlLocalPathRelationshipAsync(obj.content.body.voiceUrl, localUrl);
                    if (action == 1) {
                        addMessageToList(obj);
                    }
                    // Plays right after the download, using the bubble that was tapped.
                    start(obj, chatVoiceIv);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BaseUtils.showToast(getApplicationContext(), "网络异常，请检查网络");
            }

            @Override
            public void onFinished() {
            }
        });
        cancelTaskOnDestroy(cancelable);
    }

    /**
     * A message gets a time label when the list is empty or it comes more than 180000 ms (three
     * minutes) after the last entry: 150 s after the last one gives no label, 181 s does.
     */
    private boolean isShowMessageSendTime(long newMsgSendDate) {
        if (messageObjList.size() <= 0
                || newMsgSendDate - messageObjList.get(messageObjList.size() - 1).date > 180000) {
            return true;
        }
        return false;
    }

    /**
     * 根据临时 ID 修改消息状态
     * Update message state by temp id.
     *
     * @param tempId    the temp id
     * @param messageId the message id
     * @param result    the result  true 发送成功， false 发送失败
     */
    private void changeMessageObjInfo(long tempId, long messageId, boolean result) {
        // Finds the first list entry with the given tempID. On success it takes the server id and
        // clears the failure icon; on failure it keeps the old id and shows the icon.
        for (MessageObj obj : messageObjList) {
            if (tempId == obj.content.tempID) {
                if (result) {
                    obj.id = messageId;
                    obj.content.body.isSendingSuccess = true;
                    obj.content.body.isShowFailureIcon = false;
                } else {
                    obj.content.body.isSendingSuccess = false;
                    obj.content.body.isShowFailureIcon = true;
                }
                break;
            }
        }
    }

    /**
     * 超过十分钟
     */
    private boolean isPassTenMinutes(long date) {
        // Ten minutes in milliseconds; the absolute difference means a date ten minutes in the
        // future counts too.
        long delay = 10 * 60 * 1000;
        long cur = System.currentTimeMillis();
        if (Math.abs(cur - date) > delay) {
            return true;
        }
        return false;
    }

    /**
     * 根据 临时ID 修改消息显示状态
     *
     * @param tempId the temp id
     */
    private void changeMessageObjSendState(long tempId) {
        // Only shows the failure icon; isSendingSuccess is left as it is.
        for (MessageObj obj : messageObjList) {
            if (tempId == obj.content.tempID) {
                obj.content.body.isShowFailureIcon = true;
                break;
            }
        }
    }

    /**
     * 将没有成功发送的消息状态改为发送失败
     */
    private void setSendingFailure() {
        // Marks unconfirmed messages as failed in the database. Images and voice messages whose
        // upload has not finished are skipped unless they are more than ten minutes old, since
        // their upload may still be running.
        for (MessageObj obj : messageObjList) {
            if (obj.content.body.isSendingSuccess == null || !obj.content.body.isSendingSuccess) {
                if (obj.content.body.type != 2 ||
                        ((obj.content.body.isFileUploadSuccess != null && obj.content.body.isFileUploadSuccess)
                                || isPassTenMinutes(obj.date))) {
                    if (obj.content.body.type != 3 ||
                            ((obj.content.body.isFileUploadSuccess != null &&
                                    obj.content.body.isFileUploadSuccess) || isPassTenMinutes(obj.date))) {
                        MessageHandler.updateMessageSendFailure(obj.content.tempID);
                    }
                }
            }
        }
    }

    /**
     * 添加消息到消息列表中
     *
     * @param obj the obj
     */
    private void addMessageToList(MessageObj obj) {
        // Adds a message to the end of the list, scrolls to it when suitable, and for messages
        // from this user also saves it and updates the conversation row.
        obj.content.body.isShowSendTime = isShowMessageSendTime(obj.content.body.time);
        // Only incoming voice messages start unread; this drives the unplayed dot and the
        // auto-play chain in start.
        obj.isUnRead = obj.content.body.type == 3
                && obj.content.sender.uid != BaseApplication.getUserId_2();
        // A new entry borrows the id of the last entry, or the latest system message id for a type
        // 9 line, so database order by id places it after what is shown; a send success replaces
        // it with the server id. An empty list leaves the id unchanged.
        if (messageObjList.size() > 0) {
            if(obj.content.body.type == 9) {
                obj.id = latestReceiveSysMsgId;
            }else {
                obj.id = messageObjList.get(messageObjList.size() - 1).id;
            }
        }
        messageObjList.add(obj);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Scrolls for this user's own messages, and for incoming ones only when the user is within
        // ten rows of the end, so reading older messages is not interrupted.
        if ((obj.content.sender.uid != BaseApplication.getUserId_2() && firstVisibleItemPositionToTail < 10)
                || obj.content.sender.uid == BaseApplication.getUserId_2()) {
            // Posted so the scroll runs after the list has handled notifyDataSetChanged and knows
            // the new row.
            msgHandler.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(listView.getCount() - 1);
                }
            });
        }
        // Type 9 lines from the server are only shown. A local -1 line is turned into type 9 here
        // and, since its sender is this user, saved with the conversation like an ordinary
        // message.
        if (obj.content.body.type != 9) {
            if (obj.content.body.type == -1) {
                obj.content.body.type = 9;
            }
            if (obj.content.sender.uid == BaseApplication.getUserId_2()) {
                MessageHandler.saveMessage(obj);
                MessageConversation conversation = new MessageConversation();
                conversation.setName(conversationName);
                conversation.setAvatar(avatar);
                conversation.setType(obj.scope);
                conversation.setChannelId(obj.content.cid);
                conversation.setRoleId(obj.content.sender.roleID);
                conversation.setLatestMsgTime(obj.content.body.time);
                conversation.setLatestMsgDesc(ChatUtils.getConversationText(obj));
                conversation.setIsNotify(true);
                conversation.setLatestMsgType(obj.content.body.type);
                conversation.setLabel(obj.content.sender.label);
                conversation.setReceiveRoleId(BaseApplication.getCurrentUserRole(bindIid).getId());
                // An existing conversation only has its latest message fields updated; a missing
                // one is saved whole.
                MessageConversation temp = ConversationHandler
                        .getConversationByChannelId(obj.myRoleId, obj.content.cid);
                if (temp == null) {
                    ConversationHandler.saveConversation(conversation);
                } else {
                    ConversationHandler
                            .updateConversationLatestInfo(obj.myRoleId, obj.content.cid,
                                    obj.date, ChatUtils.getConversationText(obj), obj.content.body.type, 0, false, null,
                                    BaseApplication.getCurrentUserRole(bindIid).getId());
                }
                for (RefreshCallback.RefreshListener listener : listeners) {
                    listener.refresh(obj);
                }
            }
        }
    }

    /**
     * e.g. club 42 gives "CHANNEL_CLUB_42"; onCreate reads the id back from the text after the
     * last underscore.
     */
    public static String getClubChatChannelId(long clubId) {
        return "CHANNEL_CLUB_" + clubId;
    }

    /**
     * Fills in this user's id from the application before building the id.
     */
    private static String getChannelId(long userId, long rid, long myRid) {
        String channelId = getChannelId(userId, rid, BaseApplication.getUserId_2(), myRid);
        return channelId;
    }

    /**
     * 获取频道 ID
     * obj_uid, obj_rid 是对方的
     *
     * @param userId   the user id
     * @param rid      the rid
     * @param myUserId the my user id
     * @param myRid    the my rid
     * @return the channel id
     */
    public static String getChannelId(long userId, long rid, long myUserId, long myRid) {
        // Puts the smaller role id and the smaller user id first, so both sides build the same id.
        // With partner ids user 7 and role 30, and own ids user 5 and role 12, both branches
        // produce "CHANNEL_P2P_12-30_5_7", and the partner computes the same text from the other
        // side.
        if (myRid > rid) {
            String channelId = "CHANNEL_P2P_" + rid + "-" + myRid + "_";
            if (myUserId > userId) {
                channelId += userId + "_" + myUserId;
            } else {
                channelId += myUserId + "_" + userId;
            }
            return channelId;
        } else {
            String channelId = "CHANNEL_P2P_" + myRid + "-" + rid + "_";
            if (myUserId > userId) {
                channelId += userId + "_" + myUserId;
            } else {
                channelId += myUserId + "_" + userId;
            }
            return channelId;
        }
    }

    /**
     * 发送消息
     * Send message.
     *
     * @param body     the body
     * @param nickname the nick name
     * @param avatar   the avatar
     * @param userId   the user id
     * @param rid      the rid
     * @param role     the role
     */
    public static void sendMessage(MessageBody body, String nickname, String avatar, long userId, long rid, UserRole role) {
        // Sends into a one-to-one conversation without an open chat screen, as forwarding to
        // another contact does. It saves the message, creates or updates the conversation row,
        // tells the listeners and queues the message.
        body.isShowFailureIcon = false;
        String cid = getChannelId(userId, rid, role.getId());
        final MessageObj msg = new MessageObj();
        initMsgObj(msg, body, cid, 1, role);
        // With no list at hand, whether the time label is shown is decided from the messages
        // stored for this channel.
        msg.content.body.isShowSendTime = MessageHandler
                .isShowMessageSendTimeByDb(msg.content.body.time, cid, role.getId());
        // Takes the id of the newest stored message of the channel so the new one sorts after it,
        // as addMessageToList does.
        LocalMessageObj message = MessageHandler.getLatestLocalMessageObjByChannelId(msg.myRoleId, cid);
        if (message != null) {
            msg.id = message.getId();
        }
        msg.isUnRead = false;
        MessageHandler.saveMessage(msg);
        MessageConversation conversation = new MessageConversation();
        conversation.setName(nickname);
        conversation.setAvatar(avatar);
        conversation.setType(1);
        conversation.setChannelId(cid);
        conversation.setRoleId(role.getId());
        conversation.setLatestMsgTime(msg.date);
        conversation.setLatestMsgDesc(ChatUtils.getConversationText(msg));
        conversation.setIsNotify(true);
        conversation.setLatestMsgType(msg.content.body.type);
        conversation.setLabel(msg.content.sender.label);
        MessageConversation temp = ConversationHandler.getConversationByChannelId(conversation.getRoleId(),
                conversation.getChannelId());
        if (temp == null) {
            ConversationHandler.saveConversation(conversation);
        } else {
            ConversationHandler.updateConversationLatestInfo(conversation.getRoleId(),
                    conversation.getChannelId(), conversation.getLatestMsgTime(),
                    conversation.getLatestMsgDesc(), msg.content.body.type, 0, false, null,
                    role.getId());
        }
        List<RefreshCallback.RefreshListener> listeners = RefreshCallback.getInstance().getListeners();
        for (RefreshCallback.RefreshListener listener : listeners) {
            listener.refresh(msg);
        }
        // Queued through sendMessageCommon, whose result only updates the database.
        sendMessageCommon(msg);
    }

    /**
     * Same as the one-to-one static sender, but the channel, scope, name and avatar come from the
     * given conversation.
     */
    public static void sendGroupMessage(MessageBody body, MessageConversation gm, UserRole role) {
        body.isShowFailureIcon = false;
        String cid = gm.getChannelId();
        final MessageObj msg = new MessageObj();
        initMsgObj(msg, body, cid, gm.getType(), role);
        msg.content.body.isShowSendTime = MessageHandler
                .isShowMessageSendTimeByDb(msg.content.body.time, cid, role.getId());
        LocalMessageObj message = MessageHandler.getLatestLocalMessageObjByChannelId(msg.myRoleId, cid);
        if (message != null) {
            msg.id = message.getId();
        }
        msg.isUnRead = false;
        MessageHandler.saveMessage(msg);
        MessageConversation conversation = new MessageConversation();
        conversation.setName(gm.getName());
        conversation.setAvatar(gm.getAvatar());
        conversation.setType(gm.getType());
        conversation.setChannelId(cid);
        conversation.setRoleId(role.getId());
        conversation.setLatestMsgTime(msg.date);
        conversation.setLatestMsgDesc(ChatUtils.getConversationText(msg));
        conversation.setIsNotify(true);
        conversation.setLatestMsgType(msg.content.body.type);
        conversation.setLabel(msg.content.sender.label);
        MessageConversation temp = ConversationHandler.getConversationByChannelId(conversation.getRoleId(),
                conversation.getChannelId());
        if (temp == null) {
            ConversationHandler.saveConversation(conversation);
        } else {
            ConversationHandler.updateConversationLatestInfo(conversation.getRoleId(),
                    conversation.getChannelId(), conversation.getLatestMsgTime(),
                    conversation.getLatestMsgDesc(), msg.content.body.type, 0, false, null, role.getId());
        }
        List<RefreshCallback.RefreshListener> listeners = RefreshCallback.getInstance().getListeners();
        for (RefreshCallback.RefreshListener listener : listeners) {
            listener.refresh(msg);
        }
        sendMessageCommon(msg);
    }

    /**
     * Group (2) and club (3) messages may carry the remark this role set for itself in that
     * channel. For clubs the key is the third "_" part of the channel id: "CHANNEL_CLUB_42" gives
     * "42". Other scopes return null.
     */
    private static String getSenderName(int type, long rid, String cid) {
        String senderName = null;
        if (type == 2 || type == 3) {
            try {
                if (type == 2) {
                    senderName = RemarksHandler.getRemark(rid, 2, cid);
                } else {
                    senderName = RemarksHandler.getRemark(rid, 3, cid.split("_")[2]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return senderName;
    }

    /**
     * Fills a new message from a body. One current-time value serves as tempID, body time and
     * date, so a pending message is found by its local send time. The sender comes from the role,
     * with a group or club remark taking the nickname's place.
     */
    private static void initMsgObj(MessageObj msg, MessageBody body, String cid, int type, UserRole role) {
        MessageContent msgContent = new MessageContent();
        msgContent.tempID = CommonDateUtils.getCurrentTime();
        msgContent.cid = cid;
        msg.content = msgContent;
        msg.scope = type;
        MessageSender msgSender = new MessageSender();
        msgSender.uid = BaseApplication.getUserId_2();
        msgSender.roleID = role.getId();
        msgSender.interestID = role.getInterestId();
        msgSender.interestName = role.getInterestName();
        msgSender.nick_name = role.getNickname();
        String senderName = getSenderName(msg.scope, role.getId(), cid);
        if (!TextUtils.isEmpty(senderName)) {
            msgSender.nick_name = senderName;
        }
        msgSender.avatar = role.getImgPath();
        msgSender.label = role.getLabel();
        msgContent.sender = msgSender;
        body.time = msgContent.tempID;
        msgContent.body = body;
        msg.date = body.time;
        msg.myRoleId = role.getId();
    }

    /**
     * Stores which local file backs a server URL, on a background task, so playback and viewing
     * can reuse the file instead of downloading it.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String serverUrl, final String localPath) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPath);
                return null;
            }
        });
    }

    /**
     * Shows the row's progress views, found by tags "upload" plus tempID and "progress_tv" plus
     * tempID (present only while the row is on screen), then compresses the image and uploads the
     * compressed file.
     */
    private void uploadImage(final MessageObj msg) {
        try {
            ProgressBar progressBar = (ProgressBar) listView.findViewWithTag("upload" + msg.content.tempID);
            TextView tv_progress = (TextView) listView.findViewWithTag("progress_tv" + msg.content.tempID);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (tv_progress != null) {
                tv_progress.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String url = msg.content.body.imageUrl;
        BitmapCompressUtils.compressImage(new String[]{url}, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] filePaths, String[] errorFileUrl) {
                // Only one path goes in, so the first result is the compressed copy to upload.
                _uploadImage(msg, filePaths[0]);
            }
        });
    }

    /**
     * Uploads a compressed image to object storage under a key made from the role id. On success
     * it sends a copy of the message carrying the remote URL; on failure it marks the message
     * failed unless it was already confirmed.
     */
    private void _uploadImage(final MessageObj msg, final String url) {
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, url,
                BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String localUrl, String url) {
                        // The compressed temporary copy is removed after upload; the original file
                        // stays.
                        BaseUtils.deleteFileIfIsCompressedImageFile(localUrl);
                        msg.content.body.isFileUploadSuccess = true;
                        // The mapping on the next line reads the local path from imageUrl, so it
                        // has to run before imageUrl is overwritten with the remote URL.
                        sendImageMessage(msg, url);
                        setupServerUrlLocalPathRelationshipAsync(url, msg.content.body.imageUrl);
                        msg.content.body.imageUrl = url;
                        MessageHandler.updateMessageUrl(msg);
                    }

                    @Override
                    public void onFailure(boolean clientExcepion, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        BaseUtils.deleteFileIfIsCompressedImageFile(url);
                        // A message that was already confirmed is not turned back into a failure.
                        if (msg.content.body.isSendingSuccess == null || !msg.content.body.isSendingSuccess) {
                            msg.content.body.isShowFailureIcon = true;
                            adapter.notifyDataSetChanged();
                            MessageHandler.updateMessageSendFailure(msg.content.tempID);
                        }
                    }

                   // Writes the percentage into the row: 512 KB of 2048 KB gives 25 and "25%". It
                   // does nothing once the screen is finishing or when total is 0, which also
                   // avoids dividing by zero.
                   @Override
                    public void onProgress(PutObjectRequest request, long current, long total) {
                        if (ChatActivity.this.isFinishing()) {
                            return;
                        }
                        try {
                            ProgressBar progressBar = (ProgressBar) listView.findViewWithTag("upload" + msg.content.tempID);
                            TextView tv_progress = (TextView) listView.findViewWithTag("progress_tv" + msg.content.tempID);
                            if (total > 0) {
                                if (progressBar != null) {
                                    progressBar.setProgress((int) (current * 100 / total));
                                }
                                if (tv_progress != null) {
                                    tv_progress.setText(String.valueOf(current * 100 / total) + "%");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Uploads a recorded voice file; on success it records the server-to-local mapping, replaces
     * voiceUrl with the remote URL and sends the message. Failure handling matches images.
     */
    private void uploadAudio(final MessageObj msg) {
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_AUDIO, msg.content.body.voiceUrl,
                BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String localUrl, String url) {
                        msg.content.body.isFileUploadSuccess = true;
                        // The mapping reads the local path from voiceUrl, so it must come before
                        // voiceUrl is replaced.
                        setupServerUrlLocalPathRelationshipAsync(url, msg.content.body.voiceUrl);
                        msg.content.body.voiceUrl = url;
                        sendVoiceMessage(msg, url);
                    }

                    @Override
                    public void onFailure(boolean clientExcepion, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        if (msg.content.body.isSendingSuccess == null || !msg.content.body.isSendingSuccess) {
                            msg.content.body.isShowFailureIcon = true;
                            adapter.notifyDataSetChanged();
                            MessageHandler.updateMessageSendFailure(msg.content.tempID);
                        }
                    }
                });
    }

    /**
     * Used when a page is reloaded while a video upload is still running: the old callback for
     * this tempID is removed and a new one is attached, so progress, success and failure now
     * update this screen's list.
     */
    private void changeListener(final MessageObj tempMsg) {
        UploadProgressManager.UploadCallback callback = new UploadProgressManager.UploadCallback() {
            @Override
            public void onLoading(int progress) {
                try {
                    View progressBar = listView.findViewWithTag("video_progress" + tempMsg.content.tempID);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        View cancelV = ((View) progressBar.getParent()).findViewById(R.id.cancel_upload);
                        if (cancelV != null) {
                            cancelV.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((ProgressBar) listView.findViewWithTag("video_progress" + tempMsg.content.tempID))
                        .setProgress(progress);
            }

            // Success and failure only update the list entry found by tempID and refresh the
            // adapter.
            @Override
            public void onSuccess() {
                changeMessageObjInfo(tempMsg.content.tempID, tempMsg.id, true);
                refreshChatList();
            }

            @Override
            public void onFailure() {
                changeMessageObjInfo(tempMsg.content.tempID, tempMsg.id, false);
                refreshChatList();
            }
        };
        UploadProgressManager.newInstance().removeListener(tempMsg.content.tempID);
        UploadProgressManager.newInstance().setListener(tempMsg.content.tempID, callback);
    }

    /**
     * Uploads a video in two stages, the thumbnail first and then the video. Each stage's task is
     * stored under tempID plus "thumb" or "video" so the cancel button can stop it, and the
     * progress callback is registered first so _uploadVideo can report to it.
     */
    private void uploadVideo(final MessageObj msg) {
        UploadProgressManager.UploadCallback callback = new UploadProgressManager.UploadCallback() {
            @Override
            public void onLoading(int progress) {
                ProgressBar progressBar = (ProgressBar) listView.findViewWithTag("video_progress" + msg.content.tempID);
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        };
        // Registered before any upload starts, because _uploadVideo's onProgress looks it up by
        // tempID.
        UploadProgressManager.newInstance().setListener(msg.content.tempID, callback);
        try {
            View progressBar = listView.findViewWithTag("video_progress" + msg.content.tempID);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                View cancelV = ((View) progressBar.getParent()).findViewById(R.id.cancel_upload);
                if (cancelV != null) {
                    cancelV.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read once so both stages build their storage keys from the same role id.
        final long rid = BaseApplication.getCurrentUserRole(bindIid).getId();
        OSSAsyncTask thumb = OSSManager.uploadFile(BaseApplication.getUserId_2(),
                OSSManager.FILE_TYPE_IMAGE, msg.content.body.videoImageUrl, BaseUtils.generateUniqueKey(rid),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(final PutObjectRequest request, PutObjectResult result, String localUrl, final String thumbUrl) {
                        UploadDownloadManager.removeRequest(msg.content.tempID + "thumb");
                        // The video upload starts only after the thumbnail has a remote URL, which
                        // it carries along.
                        _uploadVideo(msg, rid, msg.content.body.videoUrl, thumbUrl);
                    }

                    @Override
                    public void onFailure(boolean clientExcepion, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        UploadDownloadManager.removeRequest(msg.content.tempID + "thumb");
                        // Client-side errors do not mark the message failed here; the listener is
                        // removed in both cases.
                        if (!clientExcepion) {
                            if (msg.content.body.isSendingSuccess == null || !msg.content.body.isSendingSuccess) {
                                msg.content.body.isShowFailureIcon = true;
                                adapter.notifyDataSetChanged();
                                MessageHandler.updateMessageSendFailure(msg.content.tempID);
                            }
                        }
                        UploadProgressManager.newInstance().removeListener(msg.content.tempID);
                    }
                });
        // Keyed by tempID plus "thumb"; onClick's cancel branch looks up and cancels this key.
        UploadDownloadManager.putRequestToMap(msg.content.tempID + "thumb", thumb);
    }

    /**
     * Uploads the video file. On success it stores the mappings for video and thumbnail, sends a
     * copy with both remote URLs, then writes those URLs into the message and the database;
     * progress goes to the listener registered by uploadVideo.
     */
    private void _uploadVideo(final MessageObj msg, final long rid, final String videoUrl, final String thumbUrl) {
        OSSAsyncTask oss = OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_VIDEO, videoUrl,
                BaseUtils.generateUniqueKey(rid),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String localUrl, String videoUrl) {
                        UploadDownloadManager.removeRequest(msg.content.tempID + "video");
                        msg.content.body.isFileUploadSuccess = true;
                        // The mappings read the local paths from the message, so they must run
                        // before the two fields are replaced below.
                        setupServerUrlLocalPathRelationshipAsync(videoUrl, msg.content.body.videoUrl);
                        setupServerUrlLocalPathRelationshipAsync(thumbUrl, msg.content.body.videoImageUrl);
                        LogUtils.e("ChatActivity", "url:" + videoUrl);
                        sendVideoMessage(msg, videoUrl, thumbUrl);
                        msg.content.body.videoImageUrl = thumbUrl;
                        msg.content.body.videoUrl = videoUrl;
                        MessageHandler.updateMessageUrl(msg);
                    }

                    @Override
                    public void onFailure(boolean clientExcepion, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        UploadDownloadManager.removeRequest(msg.content.tempID + "video");
                        if (!clientExcepion) {
                            if (msg.content.body.isSendingSuccess == null || !msg.content.body.isSendingSuccess) {
                                msg.content.body.isShowFailureIcon = true;
                                adapter.notifyDataSetChanged();
                                MessageHandler.updateMessageSendFailure(msg.content.tempID);
                            }
                        }
                        UploadProgressManager.newInstance().removeListener(msg.content.tempID);
                    }

                    @Override
                    public void onProgress(PutObjectRequest request, long current, long total) {
                        try {
                            // Progress is scaled to thousandths, not percent: 512 of 2048 bytes
                            // gives 250. Zero is not forwarded, and a total of 0 throws, which the
                            // catch below absorbs.
                            int progress = (int) (current * 1000 / total);
                            if (progress > 0 &&
                                    UploadProgressManager.newInstance().getListener(msg.content.tempID) != null) {
                                UploadProgressManager.newInstance().getListener(msg.content.tempID).onLoading(progress);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Keyed by tempID plus "video" for the cancel button.
        UploadDownloadManager.putRequestToMap(msg.content.tempID + "video", oss);
    }

    private void sendMessage(MessageBody body) {
        sendMessage(body, false);
    }

    /**
     * Builds a message from a body for this channel, shows it in the list, and then sends it or
     * first uploads its media. isAtSomeone attaches the pending mention ids.
     */
    private void sendMessage(MessageBody body, boolean isAtSomeone) {
        body.isShowFailureIcon = false;
        int type = body.type;
        final MessageObj msg = new MessageObj();
        // The conversation type becomes the message scope, and the sender is the current role.
        initMsgObj(msg, body, channelId, this.type, BaseApplication.getCurrentUserRole(getBindIid()));
        // For another role's conversation the sender and myRoleId are switched to that role, so
        // the message goes out as the role that owns the conversation.
        if(isConversationFromOtherWord) {
            long roleId = msgConversation != null ? msgConversation.getRoleId() :
                    BaseApplication.getCurrentUserRole(bindIid).getId();
            msg.myRoleId = roleId;
            UserRole role = BaseApplication.getRoleByRoleId(roleId);
            if(role != null) {
                msg.content.sender.roleID = roleId;
                msg.content.sender.interestID = role.getInterestId();
                msg.content.sender.interestName = role.getInterestName();
                msg.content.sender.nick_name = role.getNickname();
                msg.content.sender.avatar = role.getImgPath();
                msg.content.sender.label = role.getLabel();
            }
        }
        // The display size has to be stored before addMessageToList refreshes the adapter, which
        // reads it through getWxH.
        if (!TextUtils.isEmpty(msg.content.body.imageUrl)) {
            int[] ints = new int[2];
            int[] widthAndHeight = MessageListAdapter.getProperWidthAndHeight(ChatActivity.this, msg.content.body.imageUrl);
            if (widthAndHeight == null) {
                ints[0] = DeviceUtils.dip2px(100);
                ints[1] = DeviceUtils.dip2px(100);
            } else {
                ints[0] = widthAndHeight[0];
                ints[1] = widthAndHeight[1];
            }
            maps.put(msg.content.tempID, ints[0] + "x" + ints[1]);
        }
        // Added before any network work so the message shows at once; the send result later
        // updates this entry by tempID.
        addMessageToList(msg);
        // Text (1) and type 10 may carry mentions; image (2), voice (3) and video (4) with a local
        // path are uploaded first; the other listed types go out as they are. Types not listed,
        // such as -1 and 9, stay local.
        switch (type) {
            case 1:
            case 10:
                sendMessage(msg, isAtSomeone);
                break;
            case 2:
                // 本地图片先上传
                if (!msg.content.body.imageUrl.startsWith("http")) {
                    uploadImage(msg);
                } else {
                    sendMessage(msg);
                }
                break;
            case 4:
                // 本地视频先上传
                if (!msg.content.body.videoUrl.startsWith("http")) {
                    uploadVideo(msg);
                } else {
                    sendMessage(msg);
                }
                break;
            case 3:
                // 本地语音先上传
                if (!msg.content.body.voiceUrl.startsWith("http")) {
                    uploadAudio(msg);
                } else {
                    sendMessage(msg);
                }
                break;
            case 5:
                sendMessage(msg);
                break;
            case 12:
            case 6:
                sendMessage(msg);
                break;
            case 7:
                sendMessage(msg);
                break;
            case 8:
                sendMessage(msg);
                break;
            case 14:
                sendMessage(msg);
                break;
        }
    }

    /**
     * 发送视频消息
     *
     * @param msg       the msg
     * @param videoUrl  the video url
     * @param thumbnail the thumbnail
     */
    private void sendVideoMessage(MessageObj msg, String videoUrl, String thumbnail) {
        // Sends a copy carrying the remote URLs; it keeps the same tempID, so the result still
        // finds the list entry.
        MessageObj tempMsg = getNewMessageObj(msg);
        tempMsg.content.body.videoUrl = videoUrl;
        tempMsg.content.body.videoImageUrl = thumbnail;
        sendMessage(tempMsg);
    }

    private void sendVoiceMessage(MessageObj msg, String url) {
        MessageObj tempMsg = getNewMessageObj(msg);
        tempMsg.content.body.voiceUrl = url;
        sendMessage(tempMsg);
        // The copy holds the remote voice URL, and the stored message is updated from it.
        MessageHandler.updateMessageUrl(tempMsg);
    }

    private void sendImageMessage(MessageObj msg, String url) {
        MessageObj tempMsg = getNewMessageObj(msg);
        tempMsg.content.body.imageUrl = url;
        sendMessage(tempMsg);
    }

    /**
     * Builds the outgoing copy of a message. The body is deep-copied through a JSON round trip, so
     * later edits to the original do not reach it; the sender object is shared. The local status
     * and display flags are cleared on the copy.
     */
    private static MessageObj getNewMessageObj(MessageObj message) {
        MessageObj tempMsg = new MessageObj();
        tempMsg.scope = message.scope;
        tempMsg.flag = message.flag;
        tempMsg.content = new MessageContent();
        tempMsg.content.tempID = message.content.tempID;
        tempMsg.content.cid = message.content.cid;
        tempMsg.content.sender = message.content.sender;
        tempMsg.content.body = new MessageBody();
        tempMsg.content.body = MyGsonUtils.gson.fromJson(MyGsonUtils.toJson(message.content.body), MessageBody.class);
        tempMsg.content.body.isChecked = null;
        tempMsg.content.body.isFileUploadSuccess = null;
        tempMsg.content.body.isShowSendTime = null;
        tempMsg.content.body.isShowFailureIcon = null;
        tempMsg.content.body.isSendingSuccess = null;
        return tempMsg;
    }

    /**
     * Posts the adapter refresh to msgHandler, so callers on other threads, such as upload
     * callbacks, can ask for it.
     */
    private void refreshChatList() {
        msgHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void sendMessage(MessageObj msg) {
        sendMessage(msg, false);
    }

    /**
     * Applies a send result from the queue or from ChatService. The entry is always popped from
     * the queue. On code 200 the server id and date are copied into the list entry found by tempID
     * and the database is updated; any other code marks it failed, and some codes show a notice.
     */
    private void handleSendMsg(final MessageObj msg, MetallicaMessage.Message pushMsg) {
        int code = pushMsg.getBodyJson().optInt("code");
        MessageQueueManager.getInstance().popByTempId(msg.content.tempID);
        if (code == 200) {
            msg.id = pushMsg.getBodyJson().optLong("id");
            msg.date = pushMsg.getBodyJson().optLong("date");
            msg.content.body.isSendingSuccess = true;
            msg.content.body.isFileUploadSuccess = true;
            msg.content.body.isShowFailureIcon = false;
            // For videos the progress listener, if still registered, is told of the outcome before
            // it is removed at the end.
            if (msg.content.body.type == 4 && UploadProgressManager.newInstance()
                    .getListener(msg.content.tempID) != null) {
                UploadProgressManager.newInstance().getListener(msg.content.tempID).onSuccess();
            }
            changeMessageObjInfo(msg.content.tempID, msg.id, true);
            refreshChatList();
            // Database updates are posted to handler rather than run inline.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MessageHandler.updateMessageStateToSendSuccess(msg);
                }
            });
        } else {//发送失败
            changeMessageObjInfo(msg.content.tempID, msg.id, false);
            refreshChatList();
            if (msg.content.body.type == 4 && UploadProgressManager.newInstance()
                    .getListener(msg.content.tempID) != null) {
                UploadProgressManager.newInstance().getListener(msg.content.tempID).onFailure();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MessageHandler.updateMessageStateByMessageDate(msg.content.tempID);
                }
            });
            // 403 shows a token message and starts a new login, 3005 reports a missing channel,
            // 3007 marks the message failed again, 3009 adds a local line saying a friend request
            // is needed first, and 500 changes nothing further.
            switch (code) {
                case 403:
                    BaseUtils.showToast(this, "token 失效, 发消息");
                    BaseUtils.reLogin();
                    break;
                case 500://服务器异常
                    break;
                case 3005:
                    BaseUtils.showToast(this, "频道不存在");
                    break;
                case 3007:
                    memberNotExist(msg);
                    break;
                case 3009:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendSystemMessage(-1, "你还不是对方的好友，请先发送好友验证请求，对方验证通过后，才能聊天。");
                        }
                    });
                    break;
            }
        }
        // Removed for every result, so a later reload does not attach to a finished upload.
        UploadProgressManager.newInstance().removeListener(msg.content.tempID);
    }

    /**
     * 发送消息
     *
     * @param msg
     */
    private void sendMessage(MessageObj msg, boolean isAtSomeone) {
        // The mention list is attached before the copy is made and cleared after it, so the JSON
        // copy keeps the user ids even though clearing empties the original list.
        if (isAtSomeone) {
            msg.content.body.atList = uidList;
        }
        final MessageObj objForSending = getNewMessageObj(msg);
        if (isAtSomeone) {
            nameList.clear();
            uidList.clear();
            nameUidMap.clear();
        }
        String msgJson = MyGsonUtils.gson.toJson(objForSending);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msgJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The queue entry carries the JSON and its tempID; the callback pairs the server reply
        // with the copy that was sent.
        MsgQueueObj obj = new MsgQueueObj();
        obj.setMsgObj(jsonObject);
        obj.setTempId(objForSending.content.tempID);
        MessageQueueManager.getInstance().sendMessage(obj, new OnDataHandler() {
            @Override
            public void onData(MetallicaMessage.Message pushMsg) {
                handleSendMsg(objForSending, pushMsg);
            }
        });
    }

    /**
     * Runs on handler: shows the failure icon on the list entry and marks the stored message
     * failed.
     */
    private void memberNotExist(final MessageObj msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeMessageObjSendState(msg.content.tempID);
                adapter.notifyDataSetChanged();
                MessageHandler.updateMessageStateByMessageDate(msg.content.tempID);
            }
        });
    }

    /**
     * Static counterpart of the queue send, for messages sent without an open chat; the result
     * updates only the stored message, and 403 also starts a new login.
     */
    private static void sendMessageCommon(final MessageObj msg) {
        final MessageObj objForSending = getNewMessageObj(msg);
        String msgJson = MyGsonUtils.gson.toJson(objForSending);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msgJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MsgQueueObj obj = new MsgQueueObj();
        obj.setMsgObj(jsonObject);
        obj.setTempId(objForSending.content.tempID);
        MessageQueueManager.getInstance().sendMessage(obj, new OnDataHandler() {
            @Override
            public void onData(MetallicaMessage.Message pushMsg) {
                MessageQueueManager.getInstance().popByTempId(msg.content.tempID);
                if (pushMsg.getBodyJson().optInt("code") == 200) {
                    msg.id = pushMsg.getBodyJson().optLong("id");
                    msg.date = pushMsg.getBodyJson().optLong("date");
                    msg.content.body.isSendingSuccess = true;
                    msg.content.body.isFileUploadSuccess = true;
                    msg.content.body.isShowFailureIcon = false;
                    MessageHandler.updateMessageStateToSendSuccess(msg);
                } else {
                    MessageHandler.updateMessageStateByMessageDate(msg.content.tempID);
                    switch (pushMsg.getBodyJson().optInt("code")) {
                        case 403:
                            BaseUtils.showToast(BaseApplication.getContext(), "token 失效， 发消息");
                            BaseUtils.reLogin();
                            break;
                        case 500://服务器异常
                            break;
                        case 3005:
                            BaseUtils.showToast(BaseApplication.getContext(), "频道不存在");
                            break;
                        case 3007:
                            MessageHandler.updateMessageStateByMessageDate(objForSending.content.tempID);
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    /**
     * A type -1 line is stored as a system line by addMessageToList; a type 9 line is only shown.
     * Neither matches a send case, so nothing goes to the server.
     */
    private void sendSystemMessage(int type, String content) {
        MessageBody body = new MessageBody();
        body.type = type;
        body.text = content;
        sendMessage(body);
    }

    /**
     * The red dot on the notice icon; setCircleChatIcon sets it, so it stays null outside club
     * chats.
     */
    private View clubNoticeRedDot;

    /**
     * For another role's club chat the notice icon takes the first slot; otherwise the settings
     * icon is first and the notice icon second, and the red dot is picked from whichever slot
     * holds the notice.
     */
    private void setCircleChatIcon() {
        if(isConversationFromOtherWord) {
            setAppBarRightIcon(R.drawable.circle_chat_notice_show);
            clubNoticeRedDot = findViewById(R.id.rightIconRightTopDot);
        }else {
            clubNoticeRedDot = findViewById(R.id.rightIcon2RightTopDot);
            setAppBarRightIcon(R.drawable.circle_chat_setting);
            setAppBarRightIcon2(R.drawable.circle_chat_notice_show);
        }
    }

    /**
     * Cache key per role and club: role 12 in club 42 gives "club_noitce_12_42", so each role
     * keeps its own notice state.
     */
    private String getCircleNoticeSPKey() {
        long rid = isConversationFromOtherWord && msgConversation != null ? msgConversation.getRoleId() :
                BaseApplication.getCurrentUserRole(bindIid).getId();
        return "club_noitce_" + rid + "_" + chatClub.getId();
    }

    /**
     * Returns the cached notice, or null when nothing is stored.
     */
    private CircleNotice getCacheCircleNotice() {
        String cacheStr = SharedPreferencesUtils.getString(getCircleNoticeSPKey(), null);
        CircleNotice octMsgEntity = null;
        if (cacheStr != null && !TextUtils.isEmpty(cacheStr)) {
            octMsgEntity = MyGsonUtils.gson.fromJson(cacheStr, CircleNotice.class);
        }
        return octMsgEntity;
    }

    /**
     * Returns the cached notice at once and refreshes it in the background; the request sends the
     * cached notice time, or 0 when nothing is cached.
     */
    private CircleNotice getCircleNotice() {
        CircleNotice circleNotice = getCacheCircleNotice();
        long noticeTime = 0;
        if (circleNotice != null) {
            noticeTime = circleNotice.getNoticeTime();
        }
        ClubsNoticeGetParam params = new ClubsNoticeGetParam(BaseApplication.getAccessToken());
        params.setApiCid(chatClub.getId());
        params.setApiNoticeTime(noticeTime);
        ApiRequest request = new ApiRequest(params, new MyResponseListener<ClubsNoticeGetResponse>(this) {
            @Override
            public void onResponse(ClubsNoticeGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    String announcement = response.getAnnouncement();
                    String icon = response.getNoticeImg();
                    long noticeTime = response.getNoticeTime();
                    // A notice time of 0 means there is nothing to store or show; otherwise the
                    // notice replaces the cache and the panel opens with it.
                    if (noticeTime != 0) {
                        CircleNotice circleNotice = new CircleNotice();
                        circleNotice.setAnnouncement(announcement);
                        circleNotice.setNoticeImg(icon);
                        circleNotice.setNoticeTime(noticeTime);
                        SharedPreferencesUtils.put(getCircleNoticeSPKey(), MyGsonUtils.toJson(circleNotice));
                        showNoticeContent(circleNotice);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, false);
        return circleNotice;
    }


    /**
     * Builds the grid behind the more button: another role's chat gets photos, video, location and
     * search; other chats get photos, video, location, card and favorites, plus live video for
     * group and club chats when the company interest type is 16.
     */
    private void initMoreView() {
        int[] viewIds;
        if (isConversationFromOtherWord) {
            viewIds = new int[]{
                    R.id.tvChoosePhoto, R.id.tvVideo, R.id.tvLocation, R.id.tvSearchMsg
            };
        } else {
            boolean hasCircleLiveVideo = BaseUtils.getCompanyInterestType(this) == 16;
            if (hasCircleLiveVideo && (type == 3 || type == 2)) {
                viewIds = new int[]{
                        R.id.tvChoosePhoto, R.id.tvVideo, R.id.tvLocation, R.id.tvCard, R.id.tvFavorite,
                        R.id.tvVideoLive
                };
            } else {
                viewIds = new int[]{
                        R.id.tvChoosePhoto, R.id.tvVideo, R.id.tvLocation, R.id.tvCard, R.id.tvFavorite
                };
            }
        }
        LinearLayout layout = null;
        // Starts a new row of four every fourth item. With six items there are two rows (6 / 4 +
        // 1), and a row gets the bottom margin when the row count so far equals that total, so
        // only the last row has it.
        for (int i = 0; i < viewIds.length; i++) {
            if (i % 4 == 0) {
                layout = new LinearLayout(this);
                moreView.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setWeightSum(4);
                layout.setPadding(getResources().getDimensionPixelSize(R.dimen.chat_menu_padding),
                        getResources().getDimensionPixelOffset(R.dimen.chat_menu_margin),
                        getResources().getDimensionPixelSize(R.dimen.chat_menu_padding),
                        moreView.getChildCount() == (viewIds.length / 4 + (viewIds.length % 4 == 0 ? 0 : 1)) ?
                                getResources().getDimensionPixelOffset(R.dimen.chat_menu_margin) : 0);
            }
            if (viewIds[i] == R.id.tvChoosePhoto) {
                addMenuItem(viewIds[i], R.string.photos, R.drawable.chat_menu_photo_selector, layout);
            } else if (viewIds[i] == R.id.tvVideo) {
                addMenuItem(viewIds[i], R.string.video, R.drawable.chat_menu_video_selector, layout);
            } else if (viewIds[i] == R.id.tvLocation) {
                addMenuItem(viewIds[i], R.string.position, R.drawable.chat_menu_location_selector, layout);
            } else if (viewIds[i] == R.id.tvCard) {
                addMenuItem(viewIds[i], R.string.card, R.drawable.chat_menu_card_selector, layout);
            } else if (viewIds[i] == R.id.tvFavorite) {
                addMenuItem(viewIds[i], R.string.my_collect, R.drawable.chat_menu_favorite_selector, layout);
            } else if (viewIds[i] == R.id.tvVideoLive) {
                addMenuItem(viewIds[i], R.string.video_live, R.drawable.chat_menu_live_selector, layout);
            }
        }
    }

    /**
     * Each item has weight 1 in a row whose weight sum is 4, so it fills a quarter of the width;
     * the id is set so setListeners and onClick can find it.
     */
    private void addMenuItem(int id, int text, int icon, LinearLayout layout) {
        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.chat_list_item_menu, null);
        layout.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tv.setId(id);
        tv.setText(getString(text));
        tv.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }

    private void initView() {
        setEmojiconFragment(false);
        emotionFragment = findViewById(R.id.emojicons);
        moreView = (LinearLayout) findViewById(R.id.more_view);
        initMoreView();
        sendBtn = (TextView) findViewById(R.id.send_iv);
        moreIv = (ImageView) findViewById(R.id.btnMore);
        ivVoiceOrKeyboardBtn = (ImageView) findViewById(R.id.ivVoiceOrKeyboard);
        // The progress bar is inflated on its own and added as the list header, so older pages
        // show a spinner at the top and the header takes list position 0.
        View view = layoutInflater.inflate(R.layout.layout_chat_progress, null);
        messageProgress = (ProgressBar) view.findViewById(R.id.message_progress);
        setHeaderViewVisible(false);
        deleteView = findViewById(R.id.delete_v);
        ivAtAvatar = (ImageView) findViewById(R.id.ivAtAvatar);
        viewAtMe = findViewById(R.id.llAtMe);
        viewShowNewMsgs = findViewById(R.id.llShowNewMsgs);
        llClubNotice = findViewById(R.id.llClubNotice);
        clubNoticeImg = (ImageView) llClubNotice.findViewById(R.id.ivNoticeImage);
        clubNoticeText = (TextView) llClubNotice.findViewById(R.id.tvNoticeText);
        // 设置@我和新消息提示的箭头颜色
        ImageView up = (ImageView) viewAtMe.findViewById(R.id.ivAtMeUp);
        up.setColorFilter(getResources().getColor(R.color.blue));
        up = (ImageView) viewShowNewMsgs.findViewById(R.id.ivNewMsgUp);
        up.setColorFilter(getResources().getColor(R.color.blue));

        TextView tvShowNewMsgs = (TextView) findViewById(R.id.tvShowNewMsgs);
        // The mention bar takes priority; the new-messages bar appears only when there are no
        // mentions and more than ten unread messages.
        if (msgIdList.size() > 0) {
            viewAtMe.setVisibility(View.VISIBLE);
        } else {
            viewAtMe.setVisibility(View.GONE);
            if (unReadNumbers > 10) {
                tvShowNewMsgs.setText(unReadNumbers + "条新消息");
                viewShowNewMsgs.setVisibility(View.VISIBLE);
            } else {
                viewShowNewMsgs.setVisibility(View.GONE);
            }
        }
        rlBottom = findViewById(R.id.rl_bottom);
        editTextContent = (EmojiconEditText) findViewById(R.id.et_sendmessage);
        // A saved draft is put back with the cursor at its end, and the send button replaces the
        // more button.
        if (msgConversation != null && !TextUtils.isEmpty(msgConversation.getDraft())) {
            editTextContent.setText(msgConversation.getDraft());
            editTextContent.setSelection(editTextContent.getText().length());
            moreIv.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
        }
        ivExpress = (ImageView) findViewById(R.id.ivExpress);
        btnRecord = (Button) findViewById(R.id.btn_yuyin);
        listView = (ListView) findViewById(R.id.listView);
        // The header is added before the adapter is set.
        listView.addHeaderView(view);
        adapter = new MessageListAdapter(this, messageObjList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(onScrollListener);
        // Lifting a finger on the list closes the notice, the more grid, the emoji panel and the
        // keyboard; returning false lets the list still scroll and handle clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    if (llClubNotice.getVisibility() == View.VISIBLE) {
                        llClubNotice.setVisibility(View.GONE);
                    }
                    moreView.setVisibility(View.GONE);
                    ivExpress.setImageResource(R.drawable.ic_emotion_selector);
                    emotionFragment.setVisibility(View.GONE);
                    BaseUtils.hideKeyBoard(ChatActivity.this);
                }
                return false;
            }
        });
        // Applies the cached silence state and asks the server for a fresh one, then sets up the
        // club notice.
        handleCircleForbidden(true);
        initCircleNotice();
    }

    /**
     * For club chats, unless the conversation's existInChannelStatus is 1, it starts a notice
     * refresh, shows the red dot for an unread cached notice and opens the panel once if the
     * notice is marked to auto-show.
     */
    private void initCircleNotice() {
        if (isCircleChat) {
            if(msgConversation == null || msgConversation.getExistInChannelStatus() != 1) {
                CircleNotice octClubNotice = getCircleNotice();
                if (octClubNotice != null) {
                    if (octClubNotice.isUnRead()) {
                        clubNoticeRedDot.setVisibility(View.VISIBLE);
                    }
                    if (octClubNotice.isAutoShow()) {
                        // The auto-show flag is cleared and saved first, so the panel opens by
                        // itself only once per notice.
                        octClubNotice.setIsAutoShow(false);
                        SharedPreferencesUtils.put(getCircleNoticeSPKey(), MyGsonUtils.toJson(octClubNotice));
                        showNoticeContent(octClubNotice);
                    }
                }
            }
        }
    }

    /**
     * Applies the cached silence record for this club and role, then, when asked, fetches the
     * server's silence list, stores it and applies it again.
     */
    private void handleCircleForbidden(final boolean needToRequsetForbidden) {
        if (isCircleChat) {
            long rid = 0;
            // The record belongs to the conversation's role for another role's chat, otherwise to
            // the current role.
            if (isConversationFromOtherWord && msgConversation != null) {
                rid = msgConversation.getRoleId();
            } else {
                rid = BaseApplication.getCurrentUserRole(bindIid).getId();
            }
            ClubForbidden clubForbidden = CircleForbiddenHandler.getClubForbidden(chatClub.getId(), rid);
            if (clubForbidden != null) {
                handleCircleForbidden(clubForbidden);
            }
            if (needToRequsetForbidden) {
                final long finalRid = rid;
                SilenceGetParam param = new SilenceGetParam(BaseApplication.getAccessToken());
                param.setApiCid(chatClub.getId());
                param.setApiModifyRid(rid);
                ApiRequest request = new ApiRequest(param, new MyResponseListener<SilenceGetResponse>(this) {
                    @Override
                    public void onResponse(SilenceGetResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // An empty list, or one of more than two entries, clears both records
                            // (kind 1 holds the personal silence, kind 2 the all-member one). One
                            // entry with rid 0 is an all-member silence, which does not apply to a
                            // club role of 1 or 2; one entry with a rid is a personal silence with
                            // its start and remaining time. Two entries set both, taking the
                            // personal one from the entry whose rid is not 0.
                            if (response.getList() == null || response.getList().size() < 1 ||
                                    response.getList().size() > 2) {
                                ClubForbidden clubForbidden = new ClubForbidden();
                                clubForbidden.setClubId(chatClub.getId());
                                clubForbidden.setMyRoleId(finalRid);
                                clubForbidden.setIsSingleForbidden(false);
                                clubForbidden.setIsAllForbidden(false);
                                CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 1);
                                CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 2);
                            } else {
                                SilenceMember s1 = (SilenceMember) response.getList().get(0);
                                SilenceMember s2 = null;
                                if (response.getList().size() == 2) {
                                    s2 = (SilenceMember) response.getList().get(1);
                                }
                                if (s2 == null) {
                                    if (s1.getRid() == 0) {
                                        ClubForbidden clubForbidden = new ClubForbidden();
                                        clubForbidden.setClubId(chatClub.getId());
                                        clubForbidden.setMyRoleId(finalRid);
                                        if ((response.getClubRole() == 1 || response.getClubRole() == 2)) {
                                            clubForbidden.setIsAllForbidden(false);
                                        } else {
                                            clubForbidden.setIsAllForbidden(true);
                                        }
                                        CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 2);
                                        clubForbidden = new ClubForbidden();
                                        clubForbidden.setIsSingleForbidden(false);
                                        clubForbidden.setClubId(chatClub.getId());
                                        clubForbidden.setMyRoleId(finalRid);
                                        CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 1);
                                    } else {
                                        ClubForbidden clubForbidden = new ClubForbidden();
                                        clubForbidden.setIsSingleForbidden(true);
                                        clubForbidden.setClubId(chatClub.getId());
                                        clubForbidden.setMyRoleId(finalRid);
                                        clubForbidden.setForbiddenStartTime(s1.getOpenTime());
                                        clubForbidden.setForbiddenPeriod(s1.getRemainTime());
                                        CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 1);
                                        clubForbidden = new ClubForbidden();
                                        clubForbidden.setClubId(chatClub.getId());
                                        clubForbidden.setMyRoleId(finalRid);
                                        clubForbidden.setIsAllForbidden(false);
                                        CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 2);
                                    }
                                } else {
                                    ClubForbidden clubForbidden = new ClubForbidden();
                                    clubForbidden.setClubId(chatClub.getId());
                                    clubForbidden.setMyRoleId(finalRid);
                                    if ((response.getClubRole() == 1 || response.getClubRole() == 2)) {
                                        clubForbidden.setIsAllForbidden(false);
                                    } else {
                                        clubForbidden.setIsAllForbidden(true);
                                    }
                                    CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 2);
                                    clubForbidden = new ClubForbidden();
                                    clubForbidden.setIsSingleForbidden(true);
                                    clubForbidden.setClubId(chatClub.getId());
                                    clubForbidden.setMyRoleId(finalRid);
                                    if (s1.getRid() == 0) {
                                        clubForbidden.setForbiddenStartTime(s2.getOpenTime());
                                        clubForbidden.setForbiddenPeriod(s2.getRemainTime());
                                    } else {
                                        clubForbidden.setForbiddenStartTime(s1.getOpenTime());
                                        clubForbidden.setForbiddenPeriod(s1.getRemainTime());
                                    }
                                    CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 1);
                                }
                            }
                            // The stored records are applied to the UI without another request.
                            handleCircleForbidden(false);
                        }
                    }
                }, new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
                executeRequest(request, false);
            }
        }
    }

    /**
     * Silenced input hides the text box, disables the voice, more and emoji controls and shows a
     * disabled record button carrying the status text; otherwise the normal text input comes back.
     */
    private void handleCircleForbidden(final ClubForbidden clubForbidden) {
        if (clubForbidden.getIsSingleForbidden() || clubForbidden.getIsAllForbidden()) {
            editTextContent.setText("");
            btnRecord.setEnabled(false);
            ivVoiceOrKeyboardBtn.setEnabled(false);
            moreIv.setEnabled(false);
            moreView.setVisibility(View.GONE);
            ivExpress.setEnabled(false);
            emotionFragment.setVisibility(View.GONE);
            BaseUtils.hideKeyBoard(this);
            editTextContent.setVisibility(View.GONE);
            btnRecord.setVisibility(View.VISIBLE);
            ivVoiceOrKeyboardBtn.setImageResource(R.drawable.ic_keyboard_selector);
            ivExpress.setImageResource(R.drawable.ic_emotion_selector);
        } else {
            btnRecord.setEnabled(true);
            ivVoiceOrKeyboardBtn.setEnabled(true);
            moreIv.setEnabled(true);
            ivExpress.setEnabled(true);
            editTextContent.setVisibility(View.VISIBLE);
            editTextContent.requestFocus();
            btnRecord.setVisibility(View.GONE);
            ivVoiceOrKeyboardBtn.setImageResource(R.drawable.ic_voice_selector);
        }
        // An all-member silence has no end time, so any countdown is stopped and fixed text is
        // shown.
        if (clubForbidden.getIsAllForbidden()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            btnRecord.setText("全员禁言中");
        } else if (clubForbidden.getIsSingleForbidden()) {
            // A personal silence counts down its remaining period on the button, refreshing every
            // 2000 ms.
            long millisUntilFinished = clubForbidden.getForbiddenPeriod();
            btnRecord.setText(CommonDateUtils.getCircleForbiddenTime(millisUntilFinished));
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDownTimer = new CountDownTimer(millisUntilFinished, 2000) {
                @Override
                public void onTick(long l) {
                    btnRecord.setText(CommonDateUtils.getCircleForbiddenTime(l));
                }

                // When the countdown ends the personal silence is stored as lifted, and the server
                // is asked again in case it still applies.
                @Override
                public void onFinish() {
                    ClubForbidden c = new ClubForbidden();
                    c.setClubId(clubForbidden.getClubId());
                    c.setMyRoleId(clubForbidden.getMyRoleId());
                    c.setIsSingleForbidden(false);
                    CircleForbiddenHandler.saveOrUpdateClubForbidden(c, 1);
                    handleCircleForbidden(true);
                    countDownTimer = null;
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Wires the click and touch handlers for the input bar, the notice panel, the jump bars and
     * the more grid items.
     */
    private void setListeners() {
        llClubNotice.setOnClickListener(this);
        editTextContent.setOnClickListener(this);
        editTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means a single character was inserted at start; an "@" in a group (2)
                // or club (3) chat opens the member picker, whose choice returns under request
                // code 108.
                if (count == 1) {//监听到获输入了一个字符
                    if ("@".equals(String.valueOf(s.charAt(start)))) {
                        switch (type) {
                            case 2:
                            case 3:
                                Intent intent = new Intent(ChatActivity.this, ChatAtSomeoneListActivity.class);
                                switch (type) {
                                    case 2:
                                        intent.putExtra("channel_id", channelId);
                                        break;
                                    case 3:
                                        intent.putExtra("id", chatClub.getId());
                                        break;
                                }
                                intent.putExtra("type", type);
                                long roleId = isConversationFromOtherWord && msgConversation != null ?
                                        msgConversation.getRoleId() :
                                        BaseApplication.getCurrentUserRole(bindIid).getId();
                                intent.putExtra("role_id", roleId);
                                startActivityForResult(intent, 108);
                                break;
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // A non-empty input shows the send button in place of the more button.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(editTextContent.getText().toString())) {
                    moreIv.setVisibility(View.GONE);
                    sendBtn.setVisibility(View.VISIBLE);
                } else {
                    moreIv.setVisibility(View.VISIBLE);
                    sendBtn.setVisibility(View.GONE);
                }
            }
        });
        sendBtn.setOnClickListener(this);
        moreIv.setOnClickListener(this);
        ivExpress.setOnClickListener(this);
        ivVoiceOrKeyboardBtn.setOnClickListener(this);
        btnRecord.setOnTouchListener(this);
        viewAtMe.setOnClickListener(this);
        viewShowNewMsgs.setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.tvChoosePhoto).setOnClickListener(this);
        findViewById(R.id.tvVideo).setOnClickListener(this);
        findViewById(R.id.tvLocation).setOnClickListener(this);
        // Card, favorites and live only exist in the grid when the chat is not another role's, so
        // they are looked up only then, and live is also checked for null.
        if (!isConversationFromOtherWord) {
            findViewById(R.id.tvCard).setOnClickListener(this);
            findViewById(R.id.tvFavorite).setOnClickListener(this);
            if (findViewById(R.id.tvVideoLive) != null) {
                findViewById(R.id.tvVideoLive).setOnClickListener(this);
            }
        }
    }

    /**
     * Called by the adapter; returns null for messages with no stored size.
     */
    public String getWxH(long id) {
        return maps.get(id);
    }

    /**
     * Loads the avatar of the sender of the mentioned message at that index into the "@ me" bar,
     * as a circle; an index out of range shows nothing.
     */
    private void showAtAvatar(int index) {
        if (msgPositionList.size() > index) {
            int position = msgPositionList.get(index);
            if (messageObjList.size() > position) {
                String url = messageObjList.get(position).content.sender.avatar;
                Glide.with(this)
                        .load(BaseUtils.transformImageUrl(url,
                                DeviceUtils.dip2px(27.33f), DeviceUtils.dip2px(27.33f)))
                        .placeholder(R.drawable.placeholder_circle_head_image)
                        .centerCrop()
                        .bitmapTransform(new CircleCropTransformation(this))
                        .into(ivAtAvatar);
            }
        }
    }

    /**
     * Loads up to count stored messages of the channel older than messageId on a background task,
     * marks them read and places them at the top of the list. When asked for new messages it adds
     * a separator and jumps to the top; it then resolves mention positions and sends any auto-send
     * extras from the intent.
     */
    private void load(final long rid, final long messageId, final int count) {
        setHeaderViewVisible(true);
        BaseUtils.executeAsyncTask(loadDataTask = new AsyncTask<Object, Object, List<MessageObj>>() {
            @Override
            protected List<MessageObj> doInBackground(Object... params) {
                // Messages already in the list are excluded by their auto id, so a page never
                // repeats them.
                List<Long> notInAutoIdList = new ArrayList<>();
                if (messageObjList != null && messageObjList.size() > 0) {
                    for (MessageObj msg : messageObjList) {
                        if (msg.autoID != null) {
                            notInAutoIdList.add(msg.autoID);
                        }
                    }
                }
                List<MessageObj> temp = MessageHandler
                        .getMessageObjListByChannelId(rid, channelId, messageId, count,
                                notInAutoIdList);
                List<MessageObj> unRead = new ArrayList<>();
                for (MessageObj obj : temp) {
                    // Unread messages are marked read, except voice messages, which stay unread
                    // until played.
                    if (obj.isUnRead && obj.content.body.type != 3) {
                        unRead.add(obj);
                    }
                    // Messages still waiting in the send queue, or still uploading, should not
                    // show the failure icon; uploads still running get their callback rewired
                    // through changeListener.
                    if (MessageQueueManager.getInstance().isTempIdInSendQueue(obj.content.tempID)) {
                        obj.content.body.isShowFailureIcon = false;
                    }
                    if (UploadProgressManager.newInstance()
                            .getListener(obj.content.tempID) != null) {
                        obj.content.body.isShowFailureIcon = false;
                        changeListener(obj);
                    }
                    // Image sizes are worked out here as well, so the adapter can lay out reloaded
                    // images.
                    if (!TextUtils.isEmpty(obj.content.body.imageUrl)) {
                        int[] ints = new int[2];
                        int[] widthAndHeight = MessageListAdapter.getProperWidthAndHeight(ChatActivity.this, obj.content.body.imageUrl);
                        if (widthAndHeight == null) {
                            ints[0] = DeviceUtils.dip2px(100);
                            ints[1] = DeviceUtils.dip2px(100);
                        } else {
                            ints[0] = widthAndHeight[0];
                            ints[1] = widthAndHeight[1];
                        }
                        maps.put(obj.content.tempID, ints[0] + "x" + ints[1]);
                    }
                }
                // Only set when no incoming message has been seen; the loop keeps overwriting, so
                // the last incoming one in the page wins.
                if (tempId == -1) {
                    for (MessageObj obj : temp) {
                        if (obj.content.sender.uid != BaseApplication.getUserId_2() &&
                                obj.content.body.type != 9) {
                            tempId = obj.content.tempID;
                        }
                    }
                }
                for (MessageObj obj : unRead) {
                    MessageHandler.readMessageObj(obj);
                }
                return temp;
            }

            @Override
            protected void onPostExecute(List<MessageObj> aLong) {
                super.onPostExecute(aLong);
                setHeaderViewVisible(false);
                if (aLong != null && aLong.size() > 0) {
                    // A page of fewer than ten rows means the oldest message has been reached.
                    if (aLong.size() >= 10) {
                        hasNext = true;
                    } else {
                        hasNext = false;
                    }
                    messageObjList.addAll(0, aLong);
                    // Once at least as many messages as were unread are loaded, the new-messages
                    // bar has served its purpose.
                    if (unReadNumbers > 10) {
                        if (messageObjList.size() >= unReadNumbers) {
                            viewShowNewMsgs.setVisibility(View.GONE);
                        }
                    }
                    if (isLoadForNewMessages) {
                        // A type 9 separator with empty text goes above the oldest unread message;
                        // it takes that message's id, and the message now gets a time label.
                        messageObjList.get(0).content.body.isShowSendTime = true;
                        MessageObj m = new MessageObj();
                        m.content = new MessageContent();
                        m.content.body = new MessageBody();
                        m.content.body.type = 9;
                        m.content.body.text = "";
                        m.id = messageObjList.get(0).id;
                        m.content.body.time = -1604;
                        m.content.body.isShowSendTime = false;
                        messageObjList.add(0, m);
                    }
                    adapter.notifyDataSetChanged();
                    // After loading for new messages the list jumps to the top, where the
                    // separator is, and paging is allowed again.
                    if (isLoadForNewMessages) {
                        isLoadForNewMessages = false;
                        listView.setSelection(0);
                        hasNext = true;
                    } else {
                        // After a normal page the list is positioned by the page size, offset by
                        // the header height plus 5 dp, so the user is not thrown to the very top.
                        listView.setSelectionFromTop(aLong.size(), messageProgress.getHeight() +
                                DeviceUtils.dip2px(5));
                    }
                    // Each mentioned id is matched to its list index; the indexes are sorted
                    // ascending, the ids cleared, and the first mention's avatar shown.
                    if (msgIdList.size() > 0) {
                        for (long msgId : msgIdList) {
                            for (int i = 0; i < messageObjList.size(); i++) {
                                if (msgId == messageObjList.get(i).id) {
                                    msgPositionList.add(i);
                                    break;
                                }
                            }
                        }
                        Collections.sort(msgPositionList);
                        msgIdList.clear();
                        showAtAvatar(0);
                    }
                }
                // Auto-send extras are sent once after the first load and then removed from the
                // intent, so later loads do not send them again.
                if (from == 2 && fromIntent.getExtras()
                        .containsKey("send_text_auto") && !TextUtils
                        .isEmpty(fromIntent.getStringExtra("send_text_auto"))) {
                    sendTextMessage(fromIntent.getStringExtra("send_text_auto"), 1);
                    fromIntent.removeExtra("send_text_auto");
                }

                if (from == 2 && fromIntent.getExtras()
                        .containsKey("send_card_auto")) {
                    MessageBody body = new MessageBody();
                    body.cardString = (CommonCard) fromIntent.getSerializableExtra("send_card_auto");
                    body.type = 12;
                    fromIntent.removeExtra("send_card_auto");
                    sendMessage(body);
                }
            }
        });
    }

    private void setHeaderViewVisible(boolean visible) {
        messageProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops the countdown and any page load, saves the draft when it changed, unregisters from
     * ChatService and the broadcast manager, releases the player and marks unconfirmed messages
     * failed.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (loadDataTask != null) {
            loadDataTask.cancel(true);
        }
        final String draft;
        // 草稿为空且输入为空，或草稿未改变时不保存
        if ((msgConversation == null || !TextUtils.isEmpty(msgConversation.getDraft()) || editTextContent == null
                || !TextUtils.isEmpty(editTextContent.getText()))
                && (msgConversation == null || TextUtils.isEmpty(msgConversation.getDraft()) || editTextContent == null
                || !msgConversation.getDraft().equals(editTextContent.getText().toString()))) {
            // A one-to-one or club chat with no conversation row gets one when there is text, so
            // the draft has a row to be stored in.
            if (msgConversation == null && (type == 1 || type == 3)) {
                if (!TextUtils.isEmpty(editTextContent.getText())) {
                    msgConversation = new MessageConversation();
                    msgConversation.setChannelId(channelId);
                    msgConversation.setName(conversationName);
                    msgConversation.setAvatar(avatar);
                    msgConversation.setType(type);
                    msgConversation.setRoleId(BaseApplication.getCurrentUserRole(bindIid).getId());
                    msgConversation.setLatestMsgTime(CommonDateUtils.getCurrentTime());
                    msgConversation.setIsNotify(true);
                    MessageConversation temp = ConversationHandler.getConversationByChannelId(msgConversation.getRoleId(),
                            msgConversation.getChannelId());
                    if (temp == null) {
                        ConversationHandler.saveConversation(msgConversation);
                    }
                }
            }
            if (msgConversation != null) {
                draft = editTextContent.getText().toString();
                ConversationHandler.updateConversationDraft(msgConversation.getRoleId(), channelId, draft);
                // Listeners receive the draft so the conversation list can show it.
                for (RefreshCallback.RefreshListener listener : listeners) {
                    listener.refreshDraft(msgConversation, draft);
                }
            }
        }
        ChatService.removeChatMsgHandler(chatMsgHandler);
        ChatService.removeSystemMsgListener(systemMsgHandler);
        ChatService.removeCurrentChannelDetectHandler(currentChannelDetectHandler);
        ChatService.removeMsgSendSuccessHandler(msgSendResultHandler);
        if (mLocalBroadcastManager != null && commonBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(commonBroadcastReceiver);
        }
        if (media != null) {
            media.stop();
            media.release();
        }
        // Runs last, once the screen can no longer receive send results.
        setSendingFailure();
        super.onDestroy();
    }

    @Override
    public void onAppBarLeftClick() {
        // In delete-selection mode the back arrow only leaves that mode.
        if (MessageListAdapter.IS_SHOW_CHECKED) {
            cancelRightCheckBoxList();
        } else {
            goBack();
            super.onAppBarLeftClick();
        }
    }

    /**
     * Tells the conversation list which channel was left so it can refresh its unread count, and
     * reports RESULT_OK to the caller.
     */
    private void goBack() {
        Intent intent = new Intent("com.zenvolio.app.fragment.ConversationListFragment.MSG_UNREAD_COUNT_ACTION");
        intent.putExtra("channel_id", channelId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        setResult(RESULT_OK);
    }

    private void setEmojiconFragment(boolean useSystemDefault) {
        // The emoji panel fragment is placed into the emojicons container; useSystemDefault is
        // passed straight to it.
        getSupportFragmentManager().beginTransaction().replace(R.id.emojicons,
                EmoticonFragment.newInstance(useSystemDefault)).commit();
    }

    /**
     * Shows the notice panel and hides the switch-role hint. With a notice it shows the image
     * (when present) and the announcement text; with none it shows a centered placeholder text.
     */
    private void showNoticeContent(CircleNotice octMsgEntity) {
        llClubNotice.setVisibility(View.VISIBLE);
        if(llOtherWorldMention != null) {
            llOtherWorldMention.setVisibility(View.GONE);
        }
        if (octMsgEntity != null) {
            if (!TextUtils.isEmpty(octMsgEntity.getNoticeImg())) {
                clubNoticeImg.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(BaseUtils.transformImageUrl(octMsgEntity
                                        .getNoticeImg(),
                                DeviceUtils.dip2px(56.67f),
                                DeviceUtils.dip2px(56.67f)))
                        .placeholder(R.drawable.placeholder_picture).into(clubNoticeImg);
            } else {
                clubNoticeImg.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(octMsgEntity.getAnnouncement())) {
                clubNoticeText.setText(octMsgEntity.getAnnouncement());
            } else {
                clubNoticeText.setText("");
            }
            clubNoticeText.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            clubNoticeImg.setVisibility(View.GONE);
            clubNoticeText.setGravity(Gravity.CENTER);
            clubNoticeText.setText("暂无公告");
        }
    }

    /**
     * Toggles the notice panel. On opening, the red dot is cleared and the cached notice is saved
     * as read and not to be auto-shown.
     */
    private void showCircleNoticeBtnClick() {
        if (llClubNotice.getVisibility() == View.GONE) {
            clubNoticeRedDot.setVisibility(View.GONE);
            llClubNotice.setVisibility(View.VISIBLE);
            CircleNotice circleNotice = getCircleNotice();
            if (circleNotice != null) {
                circleNotice.setIsUnRead(false);
                circleNotice.setIsAutoShow(false);
                SharedPreferencesUtils.put(getCircleNoticeSPKey(), MyGsonUtils.toJson(circleNotice));
            }
            showNoticeContent(circleNotice);
        } else {
            llClubNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAppBarRightIcon2Click() {
        super.onAppBarRightIcon2Click();
        // In a rescue circle the second icon opens the rescue task screen for this club; otherwise
        // it toggles the notice panel.
        if(isRescueCircle) {
            Intent intent = ((BaseApplication) BaseApplication.getContext()).getRescueTaskIntent(this, chatClub.getId());
            startActivity(intent);
        }else {
            showCircleNoticeBtnClick();
        }
    }

    @Override
    public void onAppBarRightClick() {
        View right = findViewById(R.id.rightIcon);
        // The right button's tag is 1 in normal mode; any other value, as set while in delete
        // mode, makes the click do nothing.
        int flag = (Integer) right.getTag();
        if (flag == 1) {
            // One-to-one chats open ChatSettingActivity with a Contact built from the partner ids,
            // groups open ChatGroupSettingActivity, and clubs open CircleInfoActivity; all use
            // request 500, except another role's club chat, which toggles the notice instead.
            switch (type) {
                case 1:
                    Contact contact = new Contact();
                    contact.setUserId(chatObjId);
                    contact.setId(chatObjRoleId);
                    contact.setNickename(conversationName);
                    contact.setImgPath(avatar);
                    Intent intent = new Intent(this, ChatSettingActivity.class);
                    intent.putExtra("channel_id", channelId);
                    intent.putExtra("obj", contact);
                    startActivityForResult(intent, 500);
                    break;
                case 2:
                    intent = new Intent(this, ChatGroupSettingActivity.class);
                    intent.putExtra("channel_id", channelId);
                    startActivityForResult(intent, 500);
                    break;
                case 3:
                    if (isConversationFromOtherWord && isCircleChat) {
                        showCircleNoticeBtnClick();
                    } else {
                        intent = new Intent(this, CircleInfoActivity.class);
                        intent.putExtra("apiCid", chatClub.getId());
                        intent.putExtra("channel_id", channelId);
                        intent.putExtra("from_chat", true);
                        startActivityForResult(intent, 500);
                    }
                    break;
            }
        }
    }

    /**
     * One handler for every clickable view here and in the list rows; list rows carry their
     * MessageObj as the view tag.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.llClubNotice) {
            // Tapping the notice marks the cached notice read and opens its full text and image.
            CircleNotice octMsgEntity = getCacheCircleNotice();
            if (octMsgEntity != null) {
                if (clubNoticeRedDot != null) {
                    clubNoticeRedDot.setVisibility(View.GONE);
                }
                octMsgEntity.setIsUnRead(false);
                SharedPreferencesUtils.put(getCircleNoticeSPKey(), MyGsonUtils.toJson(octMsgEntity));
                Intent intent = new Intent(this, CircleBulletinDetailActivity.class);
                intent.putExtra("content", octMsgEntity.getAnnouncement());
                intent.putExtra("url", octMsgEntity.getNoticeImg());
                startActivity(intent);
            }
        } else if (viewId == R.id.llOtherWorldMention) {
            llOtherWorldMention.setVisibility(View.GONE);
            // Switches the app to the conversation's role through a broadcast and closes this chat
            // after 400 ms.
            UserRole userRole = BaseApplication.getRoleByRoleId(msgConversation.getRoleId());
            if(userRole != null) {
                LocalBroadcastUtils.notifySlidingMenuLeftPageChangeRole(userRole);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 400L);
            }
        } else if (viewId == R.id.ivAvatar) {
            MessageObj msg = (MessageObj) view.getTag();
            startActivity(PersonalPageManager.newIntent(this, msg.content.sender.roleID));
        } else if (viewId == R.id.cancel_upload) {
            // Cancels a running video upload. Both stages are cancelled by their keys, the
            // progress views hidden, the listener removed and the failure icon shown so the user
            // can resend.
            MessageObj m = (MessageObj) view.getTag();
            List<OSSAsyncTask> thumb = UploadDownloadManager.getOSSAsyncTasks(m.content.tempID + "thumb");
            List<OSSAsyncTask> video = UploadDownloadManager.getOSSAsyncTasks(m.content.tempID + "video");
            if (thumb != null || video != null) {
                View progressBar = listView.findViewWithTag("video_progress" + m.content.tempID);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    View cancelV = ((View) progressBar.getParent()).findViewById(R.id.cancel_upload);
                    if (cancelV != null) {
                        cancelV.setVisibility(View.GONE);
                    }
                }
                UploadDownloadManager.cancelRequest(m.content.tempID + "thumb");
                UploadDownloadManager.cancelRequest(m.content.tempID + "video");
                UploadProgressManager.newInstance().removeListener(m.content.tempID);
                m.content.body.isShowFailureIcon = true;
                adapter.notifyDataSetChanged();
            }
        } else if (viewId == R.id.ivEmoticon) {
            MessageObj emoticonMsg = (MessageObj) view.getTag();
            Intent i = new Intent(this, EmoticonDetailActivity.class);
            i.putExtra("extra_emoticon", MyGsonUtils.toJson(emoticonMsg.content.body.emoticon));
            startActivity(i);
        } else if (viewId == R.id.ivImg) {
            MessageObj m2 = (MessageObj) view.getTag();
            switch (m2.content.body.type) {
                case 4:
                    // A remote thumbnail means a remote video to stream with its length; otherwise
                    // the video is played from its local file.
                    String videoUrl = m2.content.body.videoUrl;
                    if (m2.content.body.videoImageUrl != null) {
                        if (m2.content.body.videoImageUrl.startsWith("http")) {
                            BaseUtils.toPlayVideo(this, videoUrl, m2.content.body.videoImageUrl,
                                    m2.content.body.videoLength, true);
                        } else {
                            BaseUtils.toPlayVideo(this, new File(videoUrl));
                        }
                    }
                    break;
                case 2:
                    List<String> list = new ArrayList<>();
                    List<Long> ids = new ArrayList<>();
                    int tempCount = 0;
                    for (int i1 = 0; i1 < messageObjList.size(); i1++) {
                        MessageObj obj = messageObjList.get(i1);
                        if (obj.content.body.type == 2) {
                            if (m2.date == obj.date) {
                                tempCount = list.size();
                            }
                            if (obj.content.body.imageUrl.startsWith("http")) {
                                list.add(obj.content.body.imageUrl);
                            } else {
                                list.add("file://" + obj.content.body.imageUrl);
                            }
                            ids.add(messageObjList.get(i1).content.tempID);
                        }
                    }
                    String[] imagesLarge = new String[list.size()];
                    String[] images = list.toArray(new String[list.size()]);
                    // Remote images get a sized URL from the stored "WxH", e.g. "300x400" gives
                    // width 300 and height 400; local files are used as they are, and images with
                    // no stored size stay null in the large list.
                    for (int i1 = 0; i1 < images.length; i1++) {
                        String wxH = maps.get(ids.get(i1));
                        if (TextUtils.isEmpty(wxH)) {
                            continue;
                        }
                        if (!images[i1].startsWith("file://")) {
                            imagesLarge[i1] = BaseUtils.transformImageUrl(images[i1],
                                    Integer.parseInt(wxH.substring(0, wxH.lastIndexOf("x"))),
                                    Integer.parseInt(wxH.substring(wxH.lastIndexOf("x") + 1)));
                        } else {
                            imagesLarge[i1] = images[i1];
                        }
                    }
                    BaseUtils.viewMultiImage(this, imagesLarge, images, tempCount, true);
                    break;
                case 5:
                    if (m2.content.body.location != null) {
                        Intent intent = new Intent(this, MapShowActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lat", m2.content.body.location.latitude);
                        intent.putExtra("lng", m2.content.body.location.longitude);
                        intent.putExtra("address", m2.content.body.location.address);
                        startActivity(intent);
                    }
                    break;
            }
        } else if (viewId == R.id.tv_chatcontent) {
            // In another role's chat, tapping text shows the switch-role hint.
            if(isConversationFromOtherWord) {
                if(llClubNotice != null) {
                    llClubNotice.setVisibility(View.GONE);
                }
                showOtherAppToast();
            }
        } else if (viewId == R.id.layoutContentBody) {
            MessageObj m = (MessageObj) view.getTag();
            // Operation cards (11), common cards (12), contact cards (6) and feed shares (7) open
            // their target, except in another role's chat, which shows the switch-role hint.
            switch (m.content.body.type) {
                case 11:
                    if(isConversationFromOtherWord) {
                        showOtherAppToast();
                    }else {
                        OperateAction action = new OperateAction();
                        action.setAid(m.content.body.operateCardString.getAid());
                        action.setP(m.content.body.operateCardString.getP());
                        action.setCon(m.content.body.operateCardString.getTitle());
                        action.setDesc(m.content.body.operateCardString.getDesc());
                        action.setImgUrl(m.content.body.operateCardString.getImgUrl());
                        ProtocolHandleManager.handleEvent(this, action);
                    }
                    break;
                case 12:
                    if(isConversationFromOtherWord) {
                        showOtherAppToast();
                    }else {
                        ProtocolHandleManager.goToDetail(this, m.content.body.cardString);
                    }
                    break;
                case 6:
                    if(isConversationFromOtherWord) {
                        showOtherAppToast();
                    }else {
                        startActivity(PersonalPageManager.newIntent(this, m.content.body.rid));
                    }
                    break;
                case 7:
                    if(isConversationFromOtherWord) {
                        showOtherAppToast();
                    }else {
                        gotoFeedDetail(m.content.body.feedString);
                    }
                    break;
            }
        } else if (viewId == R.id.ivShowFailureIcon) {
            // Offers to resend a failed message.
            final MessageObj item = (MessageObj) view.getTag();
            final TextDialog dialog = new TextDialog();
            dialog.create(this).setTitle("重发该消息？").addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }).addButton("重发", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The failure icon stays only when the client is not connected.
                    item.content.body.isShowFailureIcon = !ChatUtils.isClientConnected();
                    adapter.notifyDataSetChanged();
                    // Image, voice and video messages whose upload never finished are uploaded
                    // again from their local path; every other message is sent again as it stands.
                    if ((item.content.body.isFileUploadSuccess == null || !item.content.body.isFileUploadSuccess)
                            && (item.content.body.type == 2 || item.content.body.type == 3
                            || item.content.body.type == 4)) {
                        switch (item.content.body.type) {
                            case 2:
                                //在发送失败后，重新上传图片
                                if (!item.content.body.imageUrl.startsWith("http")) {
                                    uploadImage(item);
                                } else {
                                    sendMessage(item);
                                }
                                break;
                            case 4:
                                //在发送失败后，重新上传视频
                                if (!item.content.body.videoUrl.startsWith("http")) {
                                    uploadVideo(item);
                                } else {
                                    sendMessage(item);
                                }
                                break;
                            case 3:
                                //在发送失败后，重新上传语音
                                if (!item.content.body.voiceUrl.startsWith("http")) {
                                    uploadAudio(item);
                                } else {
                                    sendMessage(item);
                                }
                                break;
                        }
                    } else {
                        sendMessage(item);
                    }
                }
            });
        } else if (viewId == R.id.msg_view) {
            // Plays a voice message: it hides the unplayed dot and stores it as read.
            MessageObj message = (MessageObj) view.getTag();
            ImageView imageView = (ImageView) listView.findViewWithTag("unread" + message.content.tempID);
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            if (message.isUnRead) {
                message.isUnRead = false;
                MessageHandler.updateMessageRead(message);
            }
            VoiceImageView chatVoiceIv = (VoiceImageView) view.findViewById(R.id.voice_ivImg);
            // Tapping the bubble that is playing only stops it; tapping another one stops the
            // current player, releases it and starts the new message.
            if (media != null && media.isPlaying()) {
                media.stop();
                if (voiceIv != null) {
                    voiceIv.stop();
                }
                if (voiceIv != chatVoiceIv) {
                    media.release();
                    media = null;
                    start(message, chatVoiceIv);
                }
            } else {
                start(message, chatVoiceIv);
            }
        } else if (viewId == R.id.delete_btn) {
            // Deletes the selected messages through the adapter, leaves selection mode and
            // restores the navigation by the same rules as cancelRightCheckBoxList.
            if (adapter.delSelectedNumber > 0) {
                adapter.delSelectedNumber = 0;
                BaseUtils.showToast(this, "已删除");
                MessageListAdapter.IS_SHOW_CHECKED = false;
                adapter.deleteSelectedItems();
                // The latest incoming message may have been deleted, so tempId is worked out
                // again.
                getLastOtherMsg();
                adapter.notifyDataSetChanged();
                rlBottom.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.GONE);
                if (type == 2 && (isConversationFromOtherWord ||
                        msgConversation.getExistInChannelStatus() == 1)) {
                    setNavigationRightVisible(false);
                } else if (isRobot) {
                    setNavigationRightVisible(false);
                } else {
                    setAppBarRightIconAction(1);
                    setNavigationRightVisible(true);
                }
                for (RefreshCallback.RefreshListener listener : listeners) {
                    listener.refreshConversation(null);
                }
            } else {
                BaseUtils.showToast(this, "请选择一条消息");
            }
        } else if (viewId == R.id.et_sendmessage) {
            moreView.setVisibility(View.GONE);
            ivExpress.setImageResource(R.drawable.ic_emotion_selector);
            emotionFragment.setVisibility(View.GONE);
            listView.clearFocus();
            // The delay lets the keyboard open before jumping to the last row.
            msgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount() - 1);
                }
            }, 100);
        } else if (viewId == R.id.btnMore) {
            BaseUtils.hideKeyBoard(this);
            emotionFragment.setVisibility(View.GONE);
            if (moreView.getVisibility() == View.GONE) {
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
            }
            msgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount() - 1);
                }
            }, 100);
        } else if (viewId == R.id.ivVoiceOrKeyboard) {
            moreView.setVisibility(View.GONE);
            emotionFragment.setVisibility(View.GONE);
            // Switches between the text input and the record button, closing or opening the
            // keyboard to match.
            if (editTextContent.getVisibility() == View.VISIBLE) {
                BaseUtils.hideKeyBoard(this);
                editTextContent.setVisibility(View.GONE);
                btnRecord.setVisibility(View.VISIBLE);
                ivVoiceOrKeyboardBtn.setImageResource(R.drawable.ic_keyboard_selector);
                ivExpress.setImageResource(R.drawable.ic_emotion_selector);
            } else {
                BaseUtils.showKeyBoard(this);
                editTextContent.setVisibility(View.VISIBLE);
                editTextContent.requestFocus();
                btnRecord.setVisibility(View.GONE);
                ivVoiceOrKeyboardBtn.setImageResource(R.drawable.ic_voice_selector);
                msgHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(listView.getCount() - 1);
                    }
                }, 100);
            }
        } else if (viewId == R.id.tvChoosePhoto) {
            // Opens a picker for up to 9 images; the result comes back under request 102.
            BaseUtils.selectMultiImage(this, 9, 102);
            moreView.setVisibility(View.GONE);
            emotionFragment.setVisibility(View.GONE);
        } else if (viewId == R.id.tvVideo) {
            BaseUtils.selectVideo(this, true, 105);
            moreView.setVisibility(View.GONE);
            emotionFragment.setVisibility(View.GONE);
        } else if (viewId == R.id.ivExpress) {
            // Switches between the emoji panel and the keyboard. Opening the panel hides the
            // keyboard first and shows the panel 200 ms later, and the scroll waits 250 ms for
            // that.
            moreView.setVisibility(View.GONE);
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                ivExpress.setImageResource(R.drawable.ic_emotion_selector);
                BaseUtils.showKeyBoard(this);
            } else {
                ivExpress.setImageResource(R.drawable.ic_keyboard_selector);
            }
            editTextContent.setVisibility(View.VISIBLE);
            btnRecord.setVisibility(View.GONE);
            ivVoiceOrKeyboardBtn.setImageResource(R.drawable.ic_voice_selector);
            int delay = 100;
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionFragment.setVisibility(View.GONE);
            } else {
                delay = 250;
                BaseUtils.hideKeyBoard(this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionFragment.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
            msgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount() - 1);
                }
            }, delay);
        } else if (viewId == R.id.tvCard) {
            Intent intent = new Intent(this, ChooseContactSendActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 104);
        } else if (viewId == R.id.tvLocation) {
            Intent intent = new Intent(this, MapShowActivity.class);
            startActivityForResult(intent, 103);
        } else if (viewId == R.id.tvFavorite) {
            Intent favoriteIntent = new Intent(this, FavoriteActivity.class);
            favoriteIntent.putExtra("from", 2);
            startActivityForResult(favoriteIntent, 106);
        } else if (viewId == R.id.tvVideoLive) {
            Intent liveIntent = new Intent(this, AliLiveRecorderActivity.class);
            liveIntent.putExtra("extra_from_chat", true);
            liveIntent.putExtra("extra_can_offline", false);
            // The stamp goes to the live recorder and comes back in the VIDEO_LIVE broadcast, so
            // this screen can tell the broadcast is its own.
            current_time_tag = System.currentTimeMillis();
            liveIntent.putExtra("current_time_flag", current_time_tag);
            startActivity(liveIntent);
        } else if (viewId == R.id.send_iv) {
            String content = editTextContent.getText().toString();
            // Before sending, mention names no longer in the text are dropped, and the ids of
            // those left (zero excluded) fill uidList for sendTextMessage.
            if (content.trim().length() > 0) {
                if (nameList.size() > 0) {
                    Iterator<String> itr = nameList.iterator();
                    while (itr.hasNext()) {
                        String str = itr.next();
                        if (!content.contains(str)) {
                            itr.remove();
                        }
                    }
                    if (nameList.size() > 0) {
                        for (String name : nameList) {
                            long uid = nameUidMap.get(name);
                            if (uid != 0) {
                                uidList.add(uid);
                            }
                        }
                    }
                }
                sendTextMessage(content, 1);
            } else {
                Toast.makeText(ChatActivity.this, "不能发送空消息", Toast.LENGTH_LONG).show();
            }
            // The input is cleared even when the text was blank.
            editTextContent.setText("");
        } else if (viewId == R.id.llAtMe) {
            // Jumps to the next mentioned message and removes it from the queue; the bar hides
            // once the last one is used, and the next avatar is shown while the bar stays up.
            if (msgPositionList.size() <= 1) {
                viewAtMe.setVisibility(View.GONE);
            }
            if (msgPositionList.size() > 0) {
                listView.setSelection(msgPositionList.get(0));
                msgPositionList.remove(0);
            } else {
                listView.setSelection(0);
            }
            if (viewAtMe.getVisibility() == View.VISIBLE) {
                showAtAvatar(0);
            }
        } else if (viewId == R.id.llShowNewMsgs) {
            viewShowNewMsgs.setVisibility(View.GONE);
            long rid = 0;
            if (isConversationFromOtherWord && msgConversation != null) {
                rid = msgConversation.getRoleId();
            } else {
                rid = BaseApplication.getCurrentUserRole(bindIid).getId();
            }
            // The unread count is capped at 5000. The older messages still needed are loaded above
            // the oldest one shown: with 40 unread and 10 loaded, 30 are requested.
            if (unReadNumbers > 5000) {
                unReadNumbers = 5000;
            }
            int count = unReadNumbers - messageObjList.size();
            if (count > 0) {
                isLoadForNewMessages = true;
                load(rid, messageObjList.get(0).id, count);
            }
        } else if (viewId == R.id.tvSearchMsg) {
            Intent searchIntent = new Intent(this, ChatHistorySearchActivity.class);
            searchIntent.putExtra("channel_id", channelId);
            long myRoleId = isConversationFromOtherWord && msgConversation != null ?
                    msgConversation.getRoleId() :
                    BaseApplication.getCurrentUserRole(bindIid).getId();
            searchIntent.putExtra("role_id", myRoleId);
            startActivity(searchIntent);
        }
    }

    /**
     * Shows, for six seconds, a hint naming the interest of the conversation's role, so the user
     * can switch to it; the notice panel is hidden first, and tapping the hint switches role.
     */
    public void showOtherAppToast() {
        UserRole role = BaseApplication.getRoleByRoleId(msgConversation.getRoleId());
        if(role != null && !TextUtils.isEmpty(role.getInterestName())) {
            if (llClubNotice != null && llClubNotice.getVisibility() == View.VISIBLE) {
                llClubNotice.setVisibility(View.GONE);
            }
            llOtherWorldMention = findViewById(R.id.llOtherWorldMention);
            llOtherWorldMention.setVisibility(View.VISIBLE);
            llOtherWorldMention.setOnClickListener(this);
            TextView textView = (TextView)findViewById(R.id.tvOtherWorldMention);
            textView.setText("请切换到\"" + role.getInterestName() + "\"");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    llOtherWorldMention.setVisibility(View.GONE);
                }
            }, 6000L);
        }
    }

    /**
     * Walks back from the newest entry to the first message from someone else that is not a system
     * line and stores its tempID; an empty list leaves tempId unchanged.
     */
    public void getLastOtherMsg() {
        int size = messageObjList.size();
        while (size > 0) {
            MessageObj msg = messageObjList.get(size - 1);
            if (msg.content.sender.uid != BaseApplication.getUserId_2() &&
                    msg.content.body.type != 9) {
                tempId = msg.content.tempID;
                break;
            }
            size--;
        }
    }

    /**
     * Sends a sticker as type 14; the body carries only the emoticon description.
     */
    private void sendEmoticon(Emoticon emoticon) {
        MessageBody body = new MessageBody();
        body.type = 14;
        body.emoticon = emoticon;
        sendMessage(body);
    }

    /**
     * 按 1001 字符分段发送，避免截断表情代码
     */
    private void sendTextMessage(String text, int type) {
        // The number of chunks rounds up: 2500 characters give 2500 / 1001 + 1 = 3, exactly 2002
        // give 2, and an empty text gives 0, so nothing is sent.
        int num;
        if (text.length() % 1001 == 0) {
            num = text.length() / 1001;
        } else {
            num = text.length() / 1001 + 1;
        }
        int start = 0;
        int end = 0;
        for (int i = 0; i < num; i++) {
            start = end;
            end = 1001 + start;
            if (num - 1 == i) {
                end = text.length();
            } else {
                String substring = text.substring(start, end);
                // When a "[" sits within the last four characters of a chunk, the chunk ends
                // before it and the code moves to the next chunk: if "[" is at index 998 of the
                // first 1001, length is 3 and the chunk ends at 998. With no "[" the index is -1,
                // length exceeds 4, and the cut stays.
                int lastIndexOf = substring.lastIndexOf("[");
                int length = substring.length() - lastIndexOf;
                if (length <= 4) {
                    end = end - length;
                }
            }
            MessageBody body = new MessageBody();
            body.text = text.substring(start, end);
            body.type = type;
            // While mention ids are pending, each chunk is sent with them; the first send clears
            // them, so later chunks go out without.
            if (uidList.size() > 0) {
                sendMessage(body, true);
            } else {
                sendMessage(body);
            }
        }
    }

    /**
     * Plays a voice message from its local file. A remote URL is swapped for the stored local
     * path; a missing mapping or missing file starts a download that plays afterwards. When
     * playback finishes, the next unread voice message in the list plays and is marked read.
     */
    private void start(final MessageObj message, final VoiceImageView chatVoiceIv) {
        String url;
        try {
            if (message.content.body.voiceUrl.startsWith("http")) {
                url = CommonHandler.getLocalPathByServerUrl(message.content.body.voiceUrl);
                if (TextUtils.isEmpty(url)) {
                    downloadAudio(2, message, chatVoiceIv);
                    return;
                }
            } else {
                url = message.content.body.voiceUrl;
            }
            if (url == null) {
                return;
            }
            // Set before the file check so a stop can reach this bubble.
            voiceIv = chatVoiceIv;
            File file = new File(url);
            if (!file.exists()) {
                downloadAudio(2, message, chatVoiceIv);
                return;
            }

            media = new MediaPlayer();
            media.setDataSource(file.getAbsolutePath());
            media.prepare();
            media.start();
            if (chatVoiceIv != null) {
                chatVoiceIv.play();
            }
            media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (chatVoiceIv != null) {
                        chatVoiceIv.stop();
                    }
                    // The next bubble is found by its tempID tag; if it is off screen the lookup
                    // gives null and only the animation is skipped.
                    MessageObj next = getNextMessage(message);
                    if (next != null) {
                        start(next, (VoiceImageView) listView.findViewWithTag(next.content.tempID));
                        ImageView img = (ImageView) listView.findViewWithTag("unread"
                                + next.content.tempID);
                        if (img != null) {
                            img.setVisibility(View.GONE);
                        }
                        next.isUnRead = false;
                        MessageHandler.updateMessageRead(next);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first unread voice message after the given one, or null when none is left or the
     * message is not in the list.
     */
    private MessageObj getNextMessage(MessageObj currentMsg) {
        int id = messageObjList.indexOf(currentMsg);
        MessageObj messageObj = null;
        MessageObj temp;
        while (true) {
            if (++id >= messageObjList.size()) {
                break;
            }
            temp = messageObjList.get(id);
            if (temp.content.body.type == 3
                    && temp.isUnRead) {
                messageObj = temp;
                break;
            }
        }
        return messageObj;
    }

    private void gotoFeedDetail(Feed feed) {
        Intent intent = new Intent(this, NewFeedDetailActivity.class);
        intent.putExtra("id", feed.getFeedId());
        startActivity(intent);
    }

    /**
     * Full-screen recording dialog holding the volume image and the hint text; it cannot be closed
     * by an outside tap.
     */
    private void showVoiceDialog() {
        dialog = new Dialog(this, R.style.ChatVoiceDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.layout_record_talk);
        dialog.setCanceledOnTouchOutside(false);
        dialogImage = (ImageButton) dialog.findViewById(R.id.talk_log);
        recordTv = (TextView) dialog.findViewById(R.id.record_tv);
        dialog.show();
    }

    /**
     * Reuses the recording layout as a toast with the too-short image and text.
     */
    private void showWarnToast() {
        Toast toast = new Toast(this);
        View view = layoutInflater.inflate(R.layout.layout_record_talk, null);
        ImageButton imageView = (ImageButton) view.findViewById(R.id.talk_log);
        imageView.setImageResource(R.drawable.chat_audio_recordpanel_time_short);
        TextView textView = (TextView) view.findViewById(R.id.record_tv);
        textView.setText(getString(R.string.time_short));
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Background timer for a recording: every 200 ms it adds 0.2 s, reads the amplitude and asks
     * handler to refresh the UI. Past 50 s it shows the seconds left, and at 60 s it stops the
     * recorder and sends the voice message.
     */
    private void myThread() {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                RECODE_TIME = 0.0f;
                while (RECODE_STATE == RECORD_ON) {
                    try {
                        Thread.sleep(200);
                        RECODE_TIME += 0.2;
                        if (RECODE_STATE == RECORD_ON) {
                            VOICE_VALUE = recorder.getAmplitude();
                            handler.sendEmptyMessage(MSG_SHOW_TIMER);
                        }
                        if (RECODE_TIME > 50) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dontUpdateRecordDialogInfo = true;
                                    if(!cancelSend) {
                                        // The seconds left are shown as (60 - time) % 10: at 50.2
                                        // s that is 9, and at 53.2 s it is 6.
                                        recordTv.setText(getString(R.string.you_can) +
                                                (((int) (60 - RECODE_TIME)) % 10) + getString(R.string.second));
                                    }
                                }
                            });
                        }
                        if (RECODE_TIME >= 60.0f) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dontUpdateRecordDialogInfo = false;
                                    btnRecord.setBackgroundResource(R.drawable.btn_voice_normal);
                                    if (RECODE_STATE == RECORD_ON) {
                                        RECODE_STATE = RECORD_OFF;
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        recorder.stop();
                                        VOICE_VALUE = 0;
                                        btnRecord.setText(getString(R.string.press_to_speak));
                                        editTextContent.setText("");
                                        emotionFragment.setVisibility(View.GONE);
                                        moreView.setVisibility(View.GONE);
                                        MessageBody body = new MessageBody();
                                        body.voiceUrl = FileSaveDir.VOICE + currentTime;
                                        // The length is rounded to whole seconds: 3.6 s becomes 4.
                                        body.voiceLength = (int) (RECODE_TIME + 0.5f);
                                        body.type = 3;
                                        sendMessage(body);
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Keeps the cancel image while the cancel hint is showing; otherwise the amplitude picks one
     * of six images from bands that double each step, from under 800 up to 12800 and above.
     */
    private void setDialogImage() {
        String text = recordTv.getText().toString();
        if (text.equals(getString(R.string.give_up_cancel_send))) {
            return;
        }
        if (VOICE_VALUE < 800.0) {
            dialogImage.setImageResource(R.drawable.record_animate);
        } else if (VOICE_VALUE >= 800.0 && VOICE_VALUE < 1600.0) {
            dialogImage.setImageResource(R.drawable.record_animate2);
        } else if (VOICE_VALUE >= 1600.0 && VOICE_VALUE < 3200.0) {
            dialogImage.setImageResource(R.drawable.record_animate3);
        } else if (VOICE_VALUE >= 3200.0 && VOICE_VALUE < 6400.0) {
            dialogImage.setImageResource(R.drawable.record_animate4);
        } else if (VOICE_VALUE >= 6400.0 && VOICE_VALUE < 12800.0) {
            dialogImage.setImageResource(R.drawable.record_animate5);
        } else if (VOICE_VALUE >= 12800.0) {
            dialogImage.setImageResource(R.drawable.record_animate6);
        }
    }

    /**
     * Press-and-hold recording on the record button: press starts recording, sliding far enough
     * away flags a cancel, and release sends, drops a too-short recording, or discards a cancelled
     * one. It returns false so the button keeps its normal touch handling.
     */
    @Override
    public boolean onTouch(View view, final MotionEvent motionEvent) {
        int id = view.getId();
        int downY;
        if (id == R.id.btn_yuyin) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dontUpdateRecordDialogInfo = false;
                    // Ignored while a recording is already running, so a second press does not
                    // start another recorder.
                    if (RECODE_STATE != RECORD_ON) {
                        currentTime = "" + System.currentTimeMillis();
                        recorder = new AudioRecorder(FileSaveDir.VOICE + currentTime);
                        RECODE_STATE = RECORD_ON;
                        showVoiceDialog();
                        recorder.start(this);
                        myThread();
                        view.setBackgroundResource(R.drawable.btn_voice_pressed);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The cancel distance is a tenth of the screen height: on a 1920-pixel screen,
                    // a finger more than 192 pixels from the button, measured along y, cancels.
                    downY = getResources().getDisplayMetrics().heightPixels / 10;
                    if (Math.abs(motionEvent.getY()) > downY) {
                        cancelSend = true;
                        dialogImage.setImageResource(R.drawable.chat_audio_recordpanel_up_cancel_send);
                        recordTv.setText(getString(R.string.give_up_cancel_send));
                    } else {
                        cancelSend = false;
                        if(!dontUpdateRecordDialogInfo) {
                            recordTv.setText(getString(R.string.cancel_send));
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    dontUpdateRecordDialogInfo = false;
                    view.setBackgroundResource(R.drawable.btn_voice_normal);
                    if (RECODE_STATE == RECORD_ON) {
                        RECODE_STATE = RECORD_OFF;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (recorder != null) {
                            recorder.stop();
                        }
                        VOICE_VALUE = 0;
                        // A cancelled recording is stopped and dropped, and no message is made.
                        if (cancelSend) {
                            btnRecord.setText(getString(R.string.press_to_speak));
                            RECODE_STATE = 0;
                            break;
                        }
                        if (RECODE_TIME < 1.0f) {
                            showWarnToast();
                            btnRecord.setText(getString(R.string.press_to_speak));
                            RECODE_STATE = 0;
                        } else {
                            btnRecord.setText(getString(R.string.press_to_speak));
                            editTextContent.setText("");
                            emotionFragment.setVisibility(View.GONE);
                            moreView.setVisibility(View.GONE);
                            MessageBody body = new MessageBody();
                            body.voiceUrl = FileSaveDir.VOICE + currentTime;
                            body.voiceLength = (int) (RECODE_TIME + 0.5f);
                            body.type = 3;
                            sendMessage(body);
                        }
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Leaves delete-selection mode and restores the input bar. The right-hand navigation stays
     * hidden for a group chat that belongs to another role or whose existInChannelStatus is 1, and
     * for the robot chat; otherwise it returns to the normal action.
     */
    private void cancelRightCheckBoxList() {
        MessageListAdapter.IS_SHOW_CHECKED = false;
        adapter.notifyDataSetChanged();
        rlBottom.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.GONE);
        if (type == 2 && (isConversationFromOtherWord ||
                msgConversation.getExistInChannelStatus() == 1)) {
            setNavigationRightVisible(false);
        } else if (isRobot) {
            setNavigationRightVisible(false);
        } else {
            setAppBarRightIconAction(1);
            setNavigationRightVisible(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves delete-selection mode first, and only a second back press closes the screen.
        if (MessageListAdapter.IS_SHOW_CHECKED) {
            cancelRightCheckBoxList();
        } else {
            goBack();
            super.onBackPressed();
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // A long press on an avatar inserts "@name " into the input and records the name and user
        // id for the mention list.
        if (v.getId() == R.id.ivAvatar) {
            MessageObj msg = (MessageObj) v.getTag();
            if (msg != null) {
                editTextContent.append("@" + getAtFormat(msg.content.sender.nick_name));
                nameUidMap.put(getAtFormat(msg.content.sender.nick_name), msg.content.sender.uid);
                nameList.add(getAtFormat(msg.content.sender.nick_name));
            }
            return true;
        }
        // The view is marked as long-clicked through its long_click tag.
        v.setTag(R.id.long_click, true);
        if (!MessageListAdapter.IS_SHOW_CHECKED) {
            final MessageObj msg = (MessageObj) v.getTag();
            if (msg != null) {
                switch (msg.content.body.type) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 10:
                    case 11:
                    case 12:
                    case 14: {
                        final ListDialog dialog = new ListDialog();
                        // In another role's chat only text messages offer items, namely copy.
                        if(!isConversationFromOtherWord || msg.content.body.type == 1) {
                            dialog.create(this);
                        }
                        if (msg.content.body.type == 1) {
                            dialog.addItem("复制", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    BaseUtils.copyText(msg.content.body.text, BaseApplication
                                            .getContext().getString(R.string.has_copy));
                                }
                            });
                        }
                        // Forwarding is offered for all listed types except voice (3), type 10 and
                        // operation cards (11); the conversation is picked under request 107.
                        if (!isConversationFromOtherWord && msg.content.body.type != 3 &&
                                msg.content.body.type != 10 &&
                                msg.content.body.type != 11) {
                            dialog.addItem("转发", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(ChatActivity.this, ConversationChooseActivity.class);
                                    intent.putExtra("type", 4);
                                    intent.putExtra("obj", MyGsonUtils.toJson(msg.content.body));
                                    startActivityForResult(intent, 107);
                                }
                            });
                        }
                        if (!isConversationFromOtherWord) {
                            int type = msg.content.body.type;
                            // Saving to favorites is offered only for confirmed text, image,
                            // voice, video, location, article and card messages.
                            if ((type == 1 || type == 2 ||
                                    type == 3 || type == 4 ||
                                    type == 5 || type == 8 ||
                                    type == 12) &&
                                    (msg.content.body.isSendingSuccess != null && msg.content.body.isSendingSuccess)) {
                                dialog.addItem("收藏", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        addFavorite(msg);
                                    }
                                });
                            }
                        }
                        if (!isConversationFromOtherWord) {
                            // Delete enters selection mode with this message pre-checked, hides
                            // the input bar and switches the right button to action 2.
                            dialog.addItem("删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    if (!MessageListAdapter.IS_SHOW_CHECKED) {
                                        MessageListAdapter.IS_SHOW_CHECKED = true;
                                        adapter.setCurrentCheckBoxStatus(msg);
                                        adapter.notifyDataSetChanged();
                                        rlBottom.setVisibility(View.GONE);
                                        deleteView.setVisibility(View.VISIBLE);
                                        setAppBarRightIconAction(2);
                                        setNavigationRightVisible(false);
                                    }
                                }
                            });
                        }
                        break;
                    }
                    default:
                        if (!isConversationFromOtherWord) {
                            final ListDialog dialog = new ListDialog();
                            dialog.create(this);
                            dialog.addItem("删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    if (!MessageListAdapter.IS_SHOW_CHECKED) {
                                        MessageListAdapter.IS_SHOW_CHECKED = true;
                                        adapter.setCurrentCheckBoxStatus(msg);
                                        adapter.notifyDataSetChanged();
                                        rlBottom.setVisibility(View.INVISIBLE);
                                        deleteView.setVisibility(View.VISIBLE);
                                        setAppBarRightIconAction(2);
                                        setNavigationRightVisible(false);
                                    }
                                }
                            });
                        }
                        break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Saves a message to the user's favorites. It builds a JSON object of the fields each type
     * needs, uses the message id as the unique key, and on success tells the profile page to
     * refresh.
     */
    private void addFavorite(MessageObj msg) {
        CollectAddParam param = new CollectAddParam(BaseApplication.getAccessToken());
        param.setApiType(msg.content.body.type);
        Map<String, Object> map = new HashMap<>();
        switch (msg.content.body.type) {
            case 1:
                map.put("text", msg.content.body.text);
                break;
            case 2:
                map.put("imageUrl", msg.content.body.imageUrl);
                break;
            case 3:
                map.put("voiceUrl", msg.content.body.voiceUrl);
                map.put("voiceLength", msg.content.body.voiceLength + "");
                break;
            case 4:
                map.put("videoUrl", msg.content.body.videoUrl);
                map.put("videoImageUrl", msg.content.body.videoImageUrl);
                map.put("videoLength", msg.content.body.videoLength + "");
                break;
            case 5:
                map.put("location", MyGsonUtils.toJson(msg.content.body.location));
                break;
            case 8:
                map.put("article_id", msg.content.body.articleString.getArticle_id());
                map.put("article_thumbnail", msg.content.body.articleString.getArticle_thumbnail());
                map.put("article_title", msg.content.body.articleString.getArticle_title());
                map.put("article_desc", msg.content.body.articleString.getArticle_desc());
                // An article with no interest name takes the current role's interest name.
                map.put("interest_name", TextUtils.isEmpty(msg.content.body.articleString.getInterest_name())
                        ? BaseApplication.getCurrentUserRole(bindIid).getInterestName() :
                        msg.content.body.articleString.getInterest_name());
                break;
            case 12:
                map.put("cardString", MyGsonUtils.toJson(msg.content.body.cardString));
                break;
        }
        JSONObject jsonObject = new JSONObject(map);
        String jsonString = jsonObject.toString();
        param.setApiCollectContent(jsonString);
        param.setApiCollectCreatorId(msg.content.sender.roleID);
        param.setApiUniqKey(msg.id + "");
        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<CollectAddResponse>(this) {
                    @Override
                    public void onResponse(CollectAddResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            BaseUtils.showToast(ChatActivity.this, "已保存到我的收藏");
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes the character before the cursor in the input box.
        EmoticonFragment.backspace(editTextContent);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmoticonFragment.input(editTextContent, emojicon);
    }

    /**
     * Sets the stored unread count to 0 for this role and channel, scrolls to the bottom when a
     * message was just sent from a result screen, and closes the permission dialog on Android 6.0
     * and later.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isOnResume = true;
        long rid = 0;
        if (isConversationFromOtherWord && msgConversation != null) {
            rid = msgConversation.getRoleId();
        } else {
            rid = BaseApplication.getCurrentUserRole(bindIid).getId();
        }
        ConversationHandler.updateConversationLatestUnreadNumber(rid, channelId, 0);
        if (isShowLatestItem) {
            isShowLatestItem = false;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(listView.getCount() - 1);
                }
            });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so currentChannelDetectHandler stops treating this channel as current while the
        // screen is paused.
        isOnResume = false;
    }

    /**
     * Handles the screens this chat started: 500 settings, 102 images, 103 location, 104 contact
     * or club card, 105 video, 106 favorite, 107 forward, 108 mention picker. Each case catches
     * its own exceptions, so a missing result only skips that case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 500:
                try {
                    if (data.getExtras().containsKey("showName")) {
                        setAppBarTitle(data.getStringExtra("showName"));
                    }
                    // Leaving the group deletes the conversation, tells listeners to remove it and
                    // closes the chat; clearing the history only empties the list shown.
                    if (data.getBooleanExtra("extra_is_quit_group", false)) {
                        long rid = BaseApplication.getCurrentUserRole(bindIid).getId();
                        ConversationHandler.deleteConversationByChannelId(rid, channelId);
                        for (RefreshCallback.RefreshListener listener : listeners) {
                            listener.remove(channelId);
                        }
                        finish();
                    } else if (data.getBooleanExtra("extra_is_clear_msg", false)) {
                        messageObjList.clear();
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 102:  //发送多张图片
                try {
                    if (resultCode != RESULT_OK) {
                        return;
                    }
                    String[] fileUrlList = data.getStringArrayExtra("extra_multiple_images_path");
                    // Each picked image becomes its own type 2 message, uploaded before it is
                    // sent; empty paths are skipped.
                    for (String fileUrl : fileUrlList) {
                        if (TextUtils.isEmpty(fileUrl)) {
                            continue;
                        }
                        MessageBody body = new MessageBody();
                        body.imageUrl = fileUrl;
                        body.type = 2;
                        isShowLatestItem = true;
                        sendMessage(body);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 103: //获取地理信息
                try {
                    MessageBody body = new MessageBody();
                    Location location = new Location();
                    location.latitude = data.getDoubleExtra("lat", 0.0);
                    location.longitude = data.getDoubleExtra("lng", 0.0);
                    location.address = data.getStringExtra("location");
                    body.location = location;
                    body.type = 5;
                    // A location with no address is not sent, and a toast reports that the
                    // position could not be found.
                    if (TextUtils.isEmpty(body.location.address)) {
                        BaseUtils.showToast(getApplicationContext(), getString(R.string.get_location_failed));
                    } else {
                        isShowLatestItem = true;
                        sendMessage(body);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 104: //选择联系人或俱乐部名片
                try {
                    switch (data.getIntExtra("type", -1)) {
                        case 0:
                            Contact contact = (Contact) data.getSerializableExtra("contact");
                            MessageBody body = new MessageBody();
                            body.type = 6;
                            body.rid = contact.getId();
                            body.userAvatar = contact.getImgPath();
                            body.userGender = contact.getSex();
                            body.userLevel = contact.getLevel();
                            body.userNickname = contact.getNickename();
                            body.userLabel = contact.getLabel();
                            isShowLatestItem = true;
                            sendMessage(body);
                            break;
                        // A club card is sent as card type 31 whose click payload holds the club
                        // id.
                        case 1:     //发送俱乐部名片
                            LocalClub club = MyGsonUtils.gson.fromJson(data.getStringExtra("club"), LocalClub.class);
                            if (club != null) {
                                CommonCard commonCard = new CommonCard();
                                commonCard.setCardType(31);
                                commonCard.setCardImage(club.getImgPath());
                                commonCard.setCardTitle(club.getClubName());
                                commonCard.setCardDescr(club.getClubDesc());
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("id", club.getId());
                                } catch (JSONException e) {
                                }
                                commonCard.setCardClick(jsonObject.toString());
                                body = new MessageBody();
                                body.type = 12;
                                body.cardString = commonCard;
                                isShowLatestItem = true;
                                sendMessage(body);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 107:   //发送转发消息
                try {
                    int type = data.getIntExtra("type", 0);
                    MessageBody body = MyGsonUtils.fromJson(data.getStringExtra("obj"), MessageBody.class);
                    switch (type) {
                        case 1:
                            Contact contact = (Contact) data.getSerializableExtra("contact");
                            String cid = getChannelId(contact.getUserId(), contact.getId(),
                                    BaseApplication.getCurrentUserRole(getBindIid()).getId());
                            // Forwarding into this same chat goes through the normal list path;
                            // any other target uses the static senders, which only store the
                            // message and queue it.
                            if (cid.equals(channelId)) {
                                sendMessage(body, true);
                            } else {
                                ChatActivity.sendMessage(body, contact.getNickename(), contact.getImgPath(), contact.getUserId(), contact.getId(),
                                        BaseApplication.getCurrentUserRole(getBindIid()));
                            }
                            break;
                        case 2:
                            MessageConversation conversation = MyGsonUtils.gson.fromJson(data.getStringExtra("MessageConversation"),
                                    MessageConversation.class);
                            if (conversation.getChannelId().equals(channelId)) {
                                sendMessage(body, true);
                            } else {
                                ChatActivity.sendGroupMessage(body, conversation,
                                        BaseApplication.getCurrentUserRole(getBindIid()));
                            }
                            break;
                        case 3:
                            conversation = MyGsonUtils.gson.fromJson(data.getStringExtra("MessageConversation"),
                                    MessageConversation.class);
                            if (conversation.getChannelId().equals(channelId)) {
                                sendMessage(body, true);
                            } else {
                                ChatActivity.sendGroupMessage(body, conversation,
                                        BaseApplication.getCurrentUserRole(getBindIid()));
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 106: //发送收藏消息
                try {
                    String collection = data.getStringExtra("collect_bean");
                    CollectBean collect = MyGsonUtils.gson.fromJson(collection, CollectBean.class);
                    MessageBody body1 = new MessageBody();
                    switch (collect.getType()) {
                        case 1:
                            // Text favorites are sent through sendTextMessage in chunks, and the
                            // return skips the generic send below.
                            sendTextMessage(collect.getText(), 1);
                            body1.type = 1;
                            return;
                        case 2:
                            body1.imageUrl = collect.getImageUrl();
                            body1.isFileUploadSuccess = true;
                            body1.type = 2;
                            break;
                        case 3:
                            body1.voiceUrl = collect.getVoiceUrl();
                            body1.voiceLength = collect.getVoiceLength();
                            body1.isFileUploadSuccess = true;
                            body1.type = 3;
                            break;
                        case 4:
                            body1.videoImageUrl = collect.getVideoImageUrl();
                            body1.videoLength = collect.getVideoLength();
                            body1.videoUrl = collect.getVideoUrl();
                            body1.isFileUploadSuccess = true;
                            body1.type = 4;
                            break;
                        case 5:
                            body1.location = collect.getLocation();
                            body1.type = 5;
                            break;
                        case 8:
                            News articleString = new News();
                            articleString.setArticle_id(collect.getArticle_id());
                            articleString.setArticle_thumbnail(collect.getArticle_thumbnail());
                            articleString.setArticle_title(collect.getArticle_title());
                            articleString.setInterest_name(collect.getIname());
                            articleString.setArticle_desc(collect.getArticle_desc());
                            body1.articleString = articleString;
                            body1.type = 8;
                            break;
                        case 12:
                            body1.cardString = collect.getCommonCard();
                            body1.type = 12;
                            break;
                    }
                    isShowLatestItem = true;
                    sendMessage(body1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 105: //发送视频消息
                try {
                    String destFileUrl = data.getStringExtra("extra_video_path");
                    int length = data.getIntExtra("extra_video_time", 0);
                    // A 640 by 480 thumbnail is taken from the video and saved to a file before
                    // the bitmap is recycled; if no thumbnail comes back the video is not sent.
                    Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(destFileUrl, 640, 480, 1);
                    String imgUrl = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime() + "", bitmap);
                    if (bitmap != null) {
                        bitmap.recycle();
                        MessageBody msg = new MessageBody();
                        msg.text = "";
                        msg.videoUrl = destFileUrl;
                        msg.videoImageUrl = imgUrl;
                        msg.videoLength = length;
                        msg.type = 4;
                        isShowLatestItem = true;
                        sendMessage(msg);
                    } else {
                        BaseUtils.showToast(getApplicationContext(), "加载视频失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 108:
                try {
                    String name = data.getStringExtra("name");
                    long uid = data.getLongExtra("user_id", 0);
                    nameUidMap.put(getAtFormat(name), uid);
                    nameList.add(getAtFormat(name));
                    // The user already typed the "@" that opened the picker, so only the name and
                    // its trailing space are inserted at the cursor.
                    editTextContent.getEditableText().insert(editTextContent.getSelectionStart(),
                            getAtFormat(name));
                    isShowLatestItem = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Converts a sticker from the emoji library into the chat's Emoticon type, with ids as
     * strings, and sends it.
     */
    @Override
    public void onEmoticonClicked(EmoticonBean.Emoticon emoticon) {
        if (emoticon != null) {
            Emoticon chatEmoticon = new Emoticon();
            chatEmoticon.setPkgid(String.valueOf(emoticon.getPkgid()));
            chatEmoticon.setId(String.valueOf(emoticon.getId()));
            chatEmoticon.setDesc(emoticon.getDesc());
            chatEmoticon.setType(emoticon.getType());
            chatEmoticon.setWidth(emoticon.getWidth());
            chatEmoticon.setHeight(emoticon.getHeight());
            sendEmoticon(chatEmoticon);
        }
    }

    @Override
    public void noPermissionBack() {
        // On Android 6.0 and later the microphone and storage permissions are requested; older
        // versions, where runtime requests do not exist, get a dialog telling the user to grant
        // them by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE};
            checkPermissions(needPermissions);
        } else {
            pDialog = new TextDialog().create(this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setTitle("录音初始化失败，可能是没有权限，请到系统权限管理或360手机卫士等安全类应用中开启“本地/通话语音”权限。");
            pDialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDialog.dismiss();
                }
            });
        }
    }

    /**
     * Asks for storage permission on Android 6.0 and later; on older versions nothing happens.
     */
    public void noSdPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE};
            checkPermissions(needPermissions);
        }
    }
}
