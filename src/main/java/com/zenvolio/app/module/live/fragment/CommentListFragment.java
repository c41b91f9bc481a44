/*
 * Shows the comment list of one live broadcast and lets the current role post comments, reply to
 * them, copy them and delete its own. The live id comes from the fragment arguments in onCreate.
 * The first page loads in onActivityCreated through getComments, and later adds and deletes edit
 * the same list that backs LiveCommentAdapter and both count labels. Long-pressing a row builds a
 * menu that depends on whether the current role is the live's owner or one of its anchors; host
 * replies, recorded as audio or typed in TextEditActivity, end in publishLiveItem. Closing the
 * panel, refreshing the comment number and publishing replies reach the host activity only when it
 * is a LiveContentListActivity.
 */
package com.zenvolio.app.module.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveComment;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.trip.activity.TextEditActivity;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app.view.common.CommentTextViewFixTouchConsume;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.media.view.AudioRecordPopWindow;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddResponse;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentDelParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.KeyboardLayout;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements both emoji listener interfaces so the embedded EmojiconsFragment can type into and
 * erase from etComment; clicks on its own views arrive in onClick, which passes unknown ids on to
 * SuperFragment.
 */
public class CommentListFragment extends SuperFragment implements EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private ListView listView;
    private LiveCommentAdapter adapter;

    /**
     * Single list behind the adapter: getComments replaces or extends it, addComment appends,
     * deleteComment removes, and each of those paths rewrites both count labels from its size.
     */
    private List<Comment> list = new ArrayList<>();
    /**
     * ivClose and ivClose2 sit in the two copies of the header, so the panel can be closed
     * whichever copy is visible.
     */
    private View ivClose;
    private View ivClose2;

    private View llCommentContainer;
    private TextView tvCommentCount;
    private TextView tvCommentCount2;
    private EmojiconEditText etComment;
    private ImageView ivEmotion;
    private Button btnSend;
    private View emotionFrameLayout;

    /**
     * Read from the "live_id" argument; every get, add and delete request scopes itself with the
     * key point "live_" + liveId.
     */
    private long liveId;

    /**
     * Supplied from outside through setLiveInfo; it decides host rights in the long-press menu and
     * in hideCheckBox, and its comment counter is adjusted after each successful add or delete.
     */
    private LiveInfo liveInfo;

    /**
     * Kept across the TextEditActivity round trip so that onActivityResult can pair the returned
     * text with the comment being answered; it is separate from answerComment, which serves inline
     * replies.
     */
    private Comment replyComment;//要回复的评论

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comment_list, container, false);

        // Swallow clicks on the background
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Runs on every layout pass: once the top header reaches y <= 0 the list gets 52dp of top
        // padding and the second header copy is shown, otherwise the padding is removed and the
        // copy hidden, so exactly one header is visible.
        rlTopLiveComment = (RelativeLayout) rootView.findViewById(R.id.rlTopLiveComment);
        rlTopLiveComment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(rlTopLiveComment.getY() <= 0){
                    listView.setPadding(0, DeviceUtils.dip2px(52),0, 0);
                    rootView.findViewById(R.id.rlTopLiveComment2).setVisibility(View.VISIBLE);
                }else{
                    listView.setPadding(0,0,0,0);
                    rootView.findViewById(R.id.rlTopLiveComment2).setVisibility(View.GONE);
                }
            }
        });

        // Both question-filter boxes reload from the start: a checked box sends "1" as the sub key
        // point, an unchecked one sends null, and cdate 0 makes the response replace the whole
        // list.
        CheckBox checkBox1 = (CheckBox) rootView.findViewById(R.id.questionCheck);
        CheckBox checkBox2 = (CheckBox) rootView.findViewById(R.id.questionCheck1);
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getComments(0, isChecked?"1":null);
            }
        });
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getComments(0, isChecked?"1":null);
            }
        });
        // State of this box decides whether a new comment is sent with the question flag "1";
        // hideCheckBox hides it for hosts.
        checkbox = (CheckBox) rootView.findViewById(R.id.checkbox);

        llCommentContainer = rootView.findViewById(R.id.llCommentContainer);

        etComment = (EmojiconEditText) rootView.findViewById(R.id.etComment);
        etComment.setOnClickListener(this);
        etComment.requestFocus();

        ivEmotion = (ImageView) rootView.findViewById(R.id.ivEmotion);
        ivEmotion.setOnClickListener(this);

        btnSend = (Button) rootView.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);

        emotionFrameLayout = rootView.findViewById(R.id.emojicons);
        ivClose = rootView.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        ivClose2 = rootView.findViewById(R.id.ivClose2);
        ivClose2.setOnClickListener(this);

        tvCommentCount = (TextView) rootView.findViewById(R.id.tvCommentCount);
        tvCommentCount2 = (TextView) rootView.findViewById(R.id.tvCommentCount2);

        keyboardLayout = (KeyboardLayout) rootView.findViewById(R.id.keyboardLayout);
        // Only state -2 is acted on. When the keyboard appears, isHideInput is reset and
        // clearReplyAction(true) drops the reply target only if the input is empty, so a
        // half-typed reply keeps its target.
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.KeyBoardChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    case -2:
                        // 显示键盘
                        etComment.setFocusable(true);
                        if (!isHideInput) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                        isHideInput = false;
                        clearReplyAction(true);
                        break;
                }
            }
        });

        // Places the emoji grid in the emojicons container up front; the container stays hidden
        // until ivEmotion toggles it.
        setEmojiFragment(false);

        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new LiveCommentAdapter();
        listView.setAdapter(adapter);
        // The pressed Comment is captured here and reused by every menu action, so later list
        // changes do not alter which comment the actions act on.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                Comment item = list.get(position);

                final ListDialog dialog = new ListDialog().create(activity);
                // Host rights: for a live of type 2 the anchors string is parsed as a JSON array
                // of objects, and any "rid" equal to the current role id grants them; the live's
                // own rid grants them for any type. A JSON error only skips the anchor check.
                boolean isHostAuth = false;
                if(liveInfo != null) {
                    if (liveInfo.getType() == 2) {
                        try {
                            JSONArray anchor = new JSONArray(liveInfo.getAnchors());
                            for (int i = 0; i < anchor.length(); i++) {
                                long rid = anchor.getJSONObject(i).optLong("rid");
                                if(rid == AppApplication.getRoleIdByInterestId(activity.getBindIid())){
                                    isHostAuth = true;
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (liveInfo.getRid() == AppApplication.getRoleIdByInterestId(activity.getBindIid())) {
                        isHostAuth = true;
                    }
                }

                // Hosts get an audio-reply item and a text-reply item that feed publishLiveItem;
                // everyone else gets an item that turns the input box into an inline reply through
                // setReplyText.
                if(isHostAuth) {
                    dialog.addItem("语音回复", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The recorder popup reports the file path and length, and the clip is
                            // then uploaded and published as an answer to the pressed comment.
                            AudioRecordPopWindow.getInstance().getPopupWindow((AppBarActivity) activity, new AudioRecordPopWindow.AudioRecordCompleteListener() {
                                @Override
                                public void onComplete(String audioPath, int length) {
                                    uploadAudio(audioPath, length, item);
                                }
                            }).showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                        }
                    });
                    dialog.addItem("文字回复", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Stored before launching the editor; request code 100 must match the
                            // check in onActivityResult.
                            replyComment = item;
                            Intent intent = TextEditActivity.newIntent(activity);
                            startActivityForResult(intent, 100);
                        }
                    });
                }else{
                    dialog.addItem("回复", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setReplyText(item, item.getNickName());
                            dialog.dismiss();
                        }
                    });
                }
                // Copying the comment text is offered to every user, host or not.
                dialog.addItem("复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtils.copyText(item.getComment(), BaseApplication.getContext().getString(R.string.has_copy_comment));
                        dialog.dismiss();
                    }
                });
                // Delete is offered only when the comment's role id equals the current role's id,
                // and it runs only after the confirm button of a second dialog.
                if(item.getRoleId() == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()){
                    dialog.addItem("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextDialog textDialog = new TextDialog().create(activity);
                            textDialog.setTitle("删除此评论？");
                            textDialog.addButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    textDialog.dismiss();
                                }
                            });
                            textDialog.addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    textDialog.dismiss();
                                    deleteComment(item);
                                }
                            });
                            // The menu closes as soon as the confirm dialog opens; nothing is
                            // deleted until its confirm button is pressed.
                            dialog.dismiss();
                        }
                    });
                }
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 is handled; an empty text or a missing reply target
        // shows a toast instead of publishing, and type 2 marks a text reply.
        if(resultCode == Activity.RESULT_OK && requestCode == 100) {
            String text = data.getStringExtra("text");
            if(replyComment != null && !TextUtils.isEmpty(text)) {
                publishLiveItem(replyComment, null, text, 0, 2);
            }else{
                BaseUtils.showToast(activity, "回复内容不能为空");
            }
        }
    }

    /**
     * Records the link between an uploaded file's server URL and its local path through
     * CommonHandler, off the main thread, via BaseUtils.executeAsyncTask.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String filePath) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, filePath);
                return null;
            }
        });
    }

    /**
     * Builds a two-entry map: "sender" holds the answered comment's author, text, avatar and
     * server time, and "reply" holds the current role's answer. Type 1 stores the audio URL, any
     * other type the text, and duration is always set, 0 for text. Example: a host typing "ok" to
     * a comment gives a reply entry with text "ok", duration 0 and the current time; the map is
     * sent to the activity as Gson JSON with item kind 6.
     */
    private void publishLiveItem(Comment comment, String audio, String text, int duration, int type){
        Map<String, LiveComment> map = new HashMap<>();
        LiveComment sender = new LiveComment();
        sender.setName(comment.getNickName());
        sender.setRid(comment.getRoleId());
        sender.setText(comment.getComment());
        sender.setAvatar(comment.getImgPath());
        sender.setCreateTime(comment.getCtime());
        LiveComment receiver = new LiveComment();
        receiver.setName(AppApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
        receiver.setRid(AppApplication.getRoleIdByInterestId(activity.getBindIid()));
        if(type == 1){
            receiver.setAudio(audio);
        }else {
            receiver.setText(text);
        }
        receiver.setDuration(duration);
        receiver.setAvatar(AppApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
        // The reply uses the device clock in milliseconds, while the sender entry keeps the
        // comment's own ctime.
        receiver.setCreateTime(System.currentTimeMillis());

        map.put("sender", sender);
        map.put("reply", receiver);

        if (activity instanceof LiveContentListActivity) {
            ((LiveContentListActivity) activity).publishLiveItem(6, MyGsonUtils.toJson(map));
        }
    }

    /**
     * Shows progress and uploads the clip to OSS under a key generated from the current role id.
     * Progress is dismissed on both outcomes; only success records the URL-to-path link and
     * publishes a type 1 reply with the recorded length, while failure just shows a toast.
     */
    private void uploadAudio(String audioPath, final int duration, final Comment receiver) {

        activity.showProgress();

        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_AUDIO, audioPath,
                com.zenvolio.app.util.common.BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String localPath, String serverUrl) {
                        activity.dismissProgress();
                        setupServerUrlLocalPathRelationshipAsync(serverUrl, localPath);
                        publishLiveItem(receiver, serverUrl, null, duration, 1);
                    }

                    @Override
                    public void onFailure(boolean isClientError, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        BaseUtils.showToast(activity, "音频上传失败");
                        activity.dismissProgress();
                    }
                });
    }

    /**
     * Identifies the comment by its id and ctime under the live's key point, along with the
     * current role's interest id and role id. On success the comment is removed locally rather
     * than reloaded; a server refusal or network error is only logged.
     */
    private void deleteComment(final Comment item) {
        ComponentCommentDelParam param = new ComponentCommentDelParam(BaseApplication.getAccessToken());
        param.setApiKeyPoint("live_"+liveId);
        param.setApiId(item.getId());
        UserRole role = BaseApplication.getCurrentUserRole(activity.getBindIid());
        param.setApiIid(role.getInterestId());
        param.setApiRoleId(role.getId());
        param.setApiCtime(item.getCtime());

        ApiRequest<ApiResponse> request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The labels then show the size of the local list, which may be filtered to
                    // questions, while liveInfo's counter is lowered separately.
                    list.remove(item);
                    adapter.notifyDataSetChanged();
                    tvCommentCount.setText(list.size() + "条留言");
                    tvCommentCount2.setText(list.size() + "条留言");

                    liveInfo.setComments(liveInfo.getComments() - 1);
                    if (activity instanceof LiveContentListActivity) {
                        ((LiveContentListActivity) activity).showCommentNumber();
                    }

                    BaseUtils.showToast(activity, "已删除");
                }else{
                    LogUtils.e("mm", "msg = " + response.getErrorCode() + " msg = " + response.getSubMsg());
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                LogUtils.e("mm", "error = " + error.getMessage());
            }
        });
        activity.executeRequest(request);
    }

    /**
     * Uses replace, so a later call swaps in a new emoji fragment instead of stacking a second one
     * in the container.
     */
    private void setEmojiFragment(boolean useSystemDefault) {
        getFragmentManager().beginTransaction().replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                // Without a reply target the comment goes to the live with an empty reply name and
                // zero ids, which addComment treats as no reply; the question flag comes from the
                // checkbox in both cases.
                if (!TextUtils.isEmpty(etComment.getText())) {
                    if (answerComment == null) {//对着直播说
                        addComment(etComment.getText().toString(), "", 0, 0, checkbox.isChecked() ? "1" : null);
                    } else {//回复别人
                        addComment(etComment.getText().toString(), answerComment.getNickName(), answerComment.getRoleId(), answerComment.getId(), checkbox.isChecked() ? "1" : null);
                        // Only the hint is reset here; answerComment itself is cleared by
                        // clearReplyAction(false) once the server accepts the comment.
                        etComment.setHint("添加评论...");
                    }
                } else {
                    BaseUtils.showToast(activity, "评论内容不能为空");
                }
                break;
            case R.id.etComment:
                // Tapping the input while the emoji grid is open hides the grid and restores the
                // emoji icon, leaving the keyboard to take its place.
                if (emotionFrameLayout.getVisibility() == View.VISIBLE) {
                    ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                    emotionFrameLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ivClose:
            case R.id.ivClose2:
                if (activity instanceof LiveContentListActivity) {
                    ((LiveContentListActivity) activity).closeCommentLayout();
                }
                break;
            // Toggles between keyboard and emoji grid. If the grid is open, the keyboard is shown,
            // the grid hidden and the icon set back to emoji. Otherwise isHideInput is set, the
            // icon becomes a keyboard, the keyboard is asked to hide and the grid appears 200 ms
            // later.
            case R.id.ivEmotion:
                if (emotionFrameLayout.getVisibility() == View.VISIBLE) {
                    ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                    BaseUtils.showKeyBoard(activity);
                    isHideInput = false;
                } else {
                    isHideInput = true;
                    ivEmotion.setImageResource(R.drawable.ic_keyboard_selector);
                }

                if (emotionFrameLayout.getVisibility() == View.VISIBLE) {
                    emotionFrameLayout.setVisibility(View.GONE);
                } else {
                    BaseUtils.hideKeyBoard(activity);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emotionFrameLayout.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Must be called before hideCheckBox or the long-press menu can grant host rights; until then
     * both treat the user as a plain viewer.
     */
    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getLong yields 0 when "live_id" is absent, which would scope every request to
        // "live_0".
        liveId = getArguments().getLong("live_id");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here rather than in onCreateView because requests read the role
        // through activity.getBindIid(); cdate 0 and a null flag ask for the full list.
        getComments(0, null);
    }

    /**
     * Target of an inline reply, set by setReplyText and cleared by clearReplyAction; its
     * nickname, role id and comment id are sent as the reply fields.
     */
    private Comment answerComment;
    /**
     * Set when the emoji grid replaces the keyboard and reset whenever the keyboard shows again.
     */
    private boolean isHideInput;
    private KeyboardLayout keyboardLayout;
    private CheckBox checkbox;
    private RelativeLayout rlTopLiveComment;

    /**
     * Turns the input into a reply to the given comment: hint "回复" plus the name, the container
     * made visible and focused, and the keyboard requested after 200 ms.
     */
    public void setReplyText(Comment comment, String name) {
        etComment.setHint("回复" + name + ":");
        this.answerComment = comment;
        ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
        llCommentContainer.setVisibility(View.VISIBLE);
        etComment.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtils.showKeyBoard(activity);
            }
        }, 200);
    }

    /**
     * With onlyHint true a non-empty input keeps the current target; with false, or an empty
     * input, the target is dropped and the default hint restored.
     */
    private void clearReplyAction(boolean onlyHint) {
        if (onlyHint && !TextUtils.isEmpty(etComment.getText())) {
            return;
        }
        answerComment = null;
        etComment.setHint("添加评论...");
    }

    /**
     * Sends the comment under the live's key point with the current role's interest id and role
     * id. On success it clears the input and reply target, then builds a local Comment from the
     * server's id and timestamp plus the role's profile. That comment is appended, the counters
     * are updated and the keyboard is hidden; errors go only to the base listener.
     */
    public void addComment(final String msg, final String replyName, final long replyId, final long replyCommentId, String questionFlag) {
        ComponentCommentAddParam param = new ComponentCommentAddParam(BaseApplication.getAccessToken());
        param.setApiKeyPoint("live_" + liveId);
        UserRole role = BaseApplication.getCurrentUserRole(activity.getBindIid());
        param.setApiIid(role.getInterestId());
        param.setApiComment(msg);
        param.setApiRoleId(role.getId());
        param.setApiSubKeyPoint(questionFlag);

        // Reply fields are sent only when replyName is non-empty, so a reply to a comment whose
        // nickname is empty goes out as a plain comment.
        if (!TextUtils.isEmpty(replyName)) {
            param.setApiReplyname(replyName);
            param.setApiReplyroleid(replyId);
            param.setApiReplyCommentId(replyCommentId);
        }

        executeRequest(new ApiRequest<ComponentCommentAddResponse>(param, new MyResponseListener<ComponentCommentAddResponse>(activity) {
            @Override
            public void onResponse(ComponentCommentAddResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    etComment.setText("");
                    clearReplyAction(false);
                    Comment cmt = new Comment();
                    cmt.setComment(msg);
                    cmt.setCtime(response.getTimestamp());
                    cmt.setId(response.getId());
                    cmt.setIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
                    cmt.setImgPath(BaseApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
                    cmt.setRoleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                    cmt.setNickName(BaseApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
                    cmt.setReplyname(replyName);
                    cmt.setReplyId(replyId);
                    list.add(cmt);

                    adapter.notifyDataSetChanged();

                    // liveInfo's total is bumped by one independently of the list, whose size
                    // drives the two labels below.
                    liveInfo.setComments(liveInfo.getComments() + 1);
                    if (activity instanceof LiveContentListActivity) {
                        ((LiveContentListActivity) activity).showCommentNumber();
                    }

                    tvCommentCount.setText(list.size() + "条留言");
                    tvCommentCount2.setText(list.size() + "条留言");

                    BaseUtils.hideKeyBoard(activity);

                    BaseUtils.showToast(activity, "评论成功");
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Uses the same anchor and owner test as the long-press menu to hide the question checkbox
     * from hosts; it does nothing while liveInfo or the checkbox view is still null.
     */
    public void hideCheckBox(){
        if(liveInfo != null && checkbox != null){
            if (liveInfo.getType() == 2) {
                try {
                    JSONArray anchor = new JSONArray(liveInfo.getAnchors());
                    for (int i = 0; i < anchor.length(); i++) {
                        long rid = anchor.getJSONObject(i).optLong("rid");
                        if(rid == AppApplication.getRoleIdByInterestId(activity.getBindIid())){
                            checkbox.setVisibility(View.GONE);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (liveInfo.getRid() == AppApplication.getRoleIdByInterestId(activity.getBindIid())) {
                checkbox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * cdate is the ctime cursor sent with the request, and setLt(false) with a page size of 1000
     * fetches in a single request. When cdate is 0 the stored list is cleared before the results
     * are added; any other cdate appends to it. Example: checking a question box calls
     * getComments(0, "1"), so the list becomes only the returned comments.
     */
    public void getComments(long cdate, String questionFlag) {
        ComponentCommentGetParam param = new ComponentCommentGetParam(BaseApplication.getAccessToken());
        UserRole role = BaseApplication.getCurrentUserRole(activity.getBindIid());
        param.setApiIid(role.getInterestId());
        param.setApiCtime(cdate);
        param.setApiKeyPoint("live_" + liveId);
        param.setApiSubKeyPoint(questionFlag);
        param.setLt(false);
        param.setPageSize(1000);

        ApiRequest executeRequest = new ApiRequest<ComponentCommentGetResponse>(param, new MyResponseListener<ComponentCommentGetResponse>(activity) {
            @Override
            public void onResponse(ComponentCommentGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // This local list shadows the field, which is why the field is reached through
                    // CommentListFragment.this below; a null result leaves the stored list
                    // unchanged, or empty after a cdate 0 clear.
                    List<Comment> list = response.getComments();

                    if (cdate == 0) {
                        CommentListFragment.this.list.clear();
                    }
                    if (list != null) {
                        CommentListFragment.this.list.addAll(list);
                    }
                    tvCommentCount.setText(CommentListFragment.this.list.size() + "条留言");
                    tvCommentCount2.setText(CommentListFragment.this.list.size() + "条留言");
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(executeRequest, false);
    }

    /**
     * Inserts the picked emoji at the cursor of etComment through the library helper.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(etComment, emojicon);
    }

    /**
     * Deletes the character or emoji before the cursor of etComment through the library helper.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(etComment);
    }

    /**
     * Caches one row's views and stores itself as the row's tag, so a recycled row finds its views
     * without new lookups.
     */
    class Holder {
        ImageView ivAvatar;
        EmojiconTextView tvName;
        TextView tvDate;
        CommentTextViewFixTouchConsume tvComment;

        public Holder(View view) {
            view.setTag(this);
            ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
            tvName = (EmojiconTextView) view.findViewById(R.id.tvName);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvComment = (CommentTextViewFixTouchConsume) view.findViewById(R.id.tvComment);
        }
    }

    /**
     * Reads the fragment's list directly, so any change to it must be followed by
     * notifyDataSetChanged.
     */
    class LiveCommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Comment getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.live_list_item_comment, parent, false);
                holder = new Holder(convertView);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final Comment item = getItem(position);
            holder.tvName.setText(item.getNickName());
            // ctime is a millisecond timestamp, boxed for the shared formatter MD_4_HM_FORMAT.
            holder.tvDate.setText(CommonDateUtils.MD_4_HM_FORMAT.format(Long.valueOf(item.getCtime())));
            holder.tvComment.setText(item.getComment());

            // A sub key point of "1" marks a question and gets a leading icon; otherwise the
            // drawables are cleared explicitly because recycled rows may still carry one.
            if(!TextUtils.isEmpty(item.getSubKeyPoint())  && item.getSubKeyPoint().equals("1")){
                holder.tvComment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_chat_icon_barrage_ask,0,0,0);
            }else{
                holder.tvComment.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }

            // A non-zero replyId replaces the plain text set above with a spanned text that
            // includes the reply name and id.
            if (item.getReplyId() != 0) {
                holder.tvComment.setText(SpanUtils.getSpannedComment(item.getComment(), item.getReplyname(), item.getReplyId()));
            } else {
                holder.tvComment.setText(item.getComment());
            }

            // Loads the avatar through BaseUtils.transformImageUrl at 30 by 30 and crops it to a
            // circle; tapping it opens that comment author's personal page.
            Glide.with(activity).load(BaseUtils.transformImageUrl(item.getImgPath(), 30.0F, 30.0F))
                    .bitmapTransform(new CircleCropTransformation(activity)).into(holder.ivAvatar);
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = PersonalPageManager.newIntent(activity, item.getRoleId());
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
}
