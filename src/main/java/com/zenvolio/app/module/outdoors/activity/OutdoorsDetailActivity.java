/*
 * Shows a travel note (load type 1), an activity (load type 2) or a note preview (load type 3) as
 * an H5 page inside a bridge WebView. A native comment bar, an emoji panel and an app-bar edit
 * button sit over the page. onCreate builds the page URL from the intent extras, sets up the
 * WebView and then calls registerEvents, which installs the named JavaScript handlers the page
 * calls. The page sends its data back through getH5Info or mateInfo, which fills mateInfo or
 * noteInfo; sharing, collecting, editing, deleting, enrolling and group chat all read those fields
 * and do nothing, or fail, until they are set. Screens started for a result come back through
 * onActivityResult, which reloads the page or pushes new numbers to it with callHandler.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.NoteInfo;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddResponse;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives emoji clicks and backspace presses from the EmojiconsFragment placed in
 * R.id.emojicons, and applies them to etComment.
 */
public class OutdoorsDetailActivity extends AppBarActivity implements EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener{

    /**
     * Base URL for activity pages. onCreate appends the company_interest_id string, "/detail/" and
     * the id for load type 2.
     */
    public static final String ACT_URL_HEAD = Url.COMMON_HEAD_URL_H5+ "/app/mate/";
    private MainHandler handler;
    /**
     * url is the first page loaded, and the page reloaded after payment, edit and enrolment
     * results. tempUrl holds the first URL that finished loading, which isHasThePage compares
     * against.
     */
    private String url,currentUrl,tempUrl;
    /**
     * True when the page that last finished loading is the first page, ignoring the query string.
     * goBack then closes the screen instead of stepping back through WebView history.
     */
    private boolean quit;

    /**
     * Stays -1 when the intent has no load_type extra. No URL branch in onCreate matches that
     * value, so url stays null.
     */
    private int loadType = -1 ;
    private MyBridgeWebView webView;
    private ProgressBar progress;
    private View viewAttention;
    private String id;
    private String title;
    private View faceKeyBoard;
    private ImageView ivEmotion;
    private EmojiconEditText etComment;
    private LinearLayout llCommentBottom;
    /**
     * Y position of the last touch event that was counted, used to tell the scroll direction once
     * a move goes past 5 pixels.
     */
    private float currentY;
    /**
     * Image value from the last noteComment call. When the comment screen returns with request
     * code 4353, it is sent back to the page as the id whose count changed.
     */
    private String selectImg;
    /**
     * Filled only by the getH5Info handler (page_type 3). It is null until the page sends it.
     */
    private NoteInfo noteInfo;
    /**
     * Filled by the mateInfo and getH5Info handlers. createCard, editing, deleting, enrolling and
     * inGrouoTalk read it.
     */
    private ActivityInfo mateInfo;
    /**
     * Set after an edit result. goBack then reports RESULT_OK to the caller.
     */
    private boolean isChange;
    /**
     * Interest id taken from the page data when the user has no role in that interest. The
     * llAttention click joins this interest.
     */
    private long otherIid;
    /**
     * Created on first use, after the first successful join from llAttention.
     */
    private ParabolaAnimationUtils animationUtils;

    /**
     *
     * @param context
     * @param load_type 1 游记详情，2 活动详情
     * @param id
     * @param title
     */
    public static void start(Activity context, int load_type, String id, String title,int requestCode) {
        // Both start overloads use the same extra keys that onCreate reads. A requestCode of 0
        // starts the screen normally; any other value, negative ones included, starts it for a
        // result.
        Intent intent = new Intent(context, OutdoorsDetailActivity.class);
        intent.putExtra("load_type",load_type);
        intent.putExtra("extra_title", title);
        intent.putExtra("id", id);
        if (requestCode != 0) {
            context.startActivityForResult(intent, requestCode);
            return ;
        }
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param load_type 1 游记详情，2 活动详情
     * @param id
     * @param title
     */
    public static void start(Fragment context, int load_type, String id, String title,int requestCode) {
        // Starting through the Fragment sends the result to that fragment's onActivityResult, not
        // to the host activity.
        Intent intent = new Intent(context.getActivity(), OutdoorsDetailActivity.class);
        intent.putExtra("load_type",load_type);
        intent.putExtra("extra_title", title);
        intent.putExtra("id", id);
        if (requestCode != 0) {
            context.startActivityForResult(intent, requestCode);
            return ;
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_details_comment);
        getAppBar().setClickable(false);
        // Defaults to -1 when the extra is missing.
        loadType = getIntent().getIntExtra("load_type", -1);
        id = getIntent().getStringExtra("id");
        title= getIntent().getStringExtra("extra_title");
        // 载入表情Fragment
        setEmojiconFragment(false);
        setAppBarLeftIcon(R.drawable.ic_h5_back);
        // Example: load type 2 with id "42" gives ACT_URL_HEAD + company_interest_id +
        // "/detail/42". Note pages use the same pattern on NOTE_BASE_URL, and previews use bindIid
        // with "/preview/".
        if(loadType == 2){
            url = ACT_URL_HEAD + AppApplication.getContext().getString(R.string.company_interest_id)+"/detail/"+id;
        }else if(loadType == 1){
            url = Url.NOTE_BASE_URL + AppApplication.getContext().getString(R.string.company_interest_id)+"/detail/"+id;
            // noteInfo has not been set at this point, because only getH5Info assigns it. The
            // getH5Info handler registers the guest page again once the note data arrives.
            if (GuestUtils.isGuest()) {
                GuestUtils.getInstance().addH5Page(1,noteInfo);
            }
        }else if(loadType == 3){
            url = Url.PREVIEW_NOTE_BASE_URL + bindIid + "/preview/"+ id;
        }
        progress = findViewById(R.id.progress);
        // Starts the simulated progress. Message 1 adds one step every 100 ms until the real
        // progress from MyWebChromeClient passes 60.
        handler = new MainHandler();
        handler.sendEmptyMessageDelayed(1, 100);
        progress.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.webView);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // JavaScript must be on for the bridge handlers registered later to receive calls from the
        // page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(true);
        // The chrome client drives the progress bar. The listener gets page start, finish and
        // error events from MyBridgeWebView.
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setListener(new MyWebViewClient());
        webView.setDefaultHandler(new DefaultHandler());
        webView.loadUrl(url);
        viewAttention = findViewById(R.id.llAttention);
        // Handled by the llAttention case in onClick. getH5Info makes the view visible only in the
        // cases it checks.
        viewAttention.setOnClickListener(this);
        faceKeyBoard = findViewById(R.id.emojicons);
        ivEmotion = findViewById(R.id.ivEmotion);
        ivEmotion.setOnClickListener(this);
        llCommentBottom = findViewById(R.id.llCommentBottom);
        etComment = findViewById(R.id.etComment);
        etComment.setHint("吐槽");
        // Tapping the input closes the emoji panel and restores the emotion icon, so only the
        // system keyboard is shown next to the field.
        etComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(faceKeyBoard.getVisibility() == View.VISIBLE){
                    ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                    faceKeyBoard.setVisibility(View.GONE);
                }
                etComment.requestFocus();
            }
        });
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters after removing spaces, so "a b" counts as 2. At 240 or more it
                // shows a toast on every change, and the text itself is left as typed.
                if (etComment.getText().toString().replace(" ", "").length() >= 240) {
                    BaseUtils.showToast(getApplicationContext(), "最多可输入240个字");
                    return;
                }
            }
        });
        findViewById(R.id.btnSend).setOnClickListener(this);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        currentY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        currentY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only moves of more than 5 pixels count. Example: from y=100 to 108 shows
                        // the comment bar and sets currentY to 108, while a move from 100 to 97 is
                        // ignored. Each counted move also hides the soft keyboard.
                        if (Math.abs(event.getY() - currentY) > 5) {
                            if(event.getY() - currentY > 0){
                                //内容区域向下滑动,显示评论栏
                                llCommentBottom.setVisibility(View.VISIBLE);
                            }else{
                                //内容区域向上滑动,隐藏评论栏
                                llCommentBottom.setVisibility(View.GONE);
                            }
                            currentY = event.getY();
                            BaseUtils.hideKeyBoard(OutdoorsDetailActivity.this);
                        }
                        break;
                }

                // Returning false lets the WebView still handle the touch, so scrolling and taps
                // on the page keep working.
                return false;
            }
        });
        registerEvents();
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes one character or emoji from etComment when the panel's backspace key is pressed.
        EmojiconsFragment.backspace(etComment);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the chosen emoji into etComment at the cursor.
        EmojiconsFragment.input(etComment, emojicon);
    }

    /**
     * 刷新H5评论数
     * @param num
     * @param imgPath
     */
    public void updateH5CommentNum(int num, String imgPath){
        // Builds {num, type 1, id = image path} and passes it to the page's updateNumber handler.
        // The reply callback does nothing. It is called from onActivityResult after the comment
        // screen returns.
        JSONObject json = new JSONObject();
        try {
            json.put("num",num);
            json.put("type", 1);
            json.put("id",imgPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //调用JS方法
        webView.callHandler("updateNumber", json.toString(), new CallBackInterface() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Sends the new comment, with the current role's nickname, avatar, role id and the current
     * time, to the page's h5Comment handler so it appears without a reload. Any exception while
     * filling the JSON is swallowed, and the page then gets only the fields put before the
     * failure.
     */
    private void commentToH5(String contentStr){
        JSONObject json = new JSONObject();
        try {
            UserRole userRole = BaseApplication.getCurrentUserRole(bindIid);
            json.put("comment",contentStr);
            json.put("ctime",System.currentTimeMillis());
            json.put("nickName",userRole.getNickname());
            json.put("imgPath",userRole.getImgPath());
            json.put("roleId",userRole.getId());
        }catch (Exception e){
        }
        //调用JS方法
        webView.callHandler("h5Comment", json.toString(), null);
    }

    /**
     * Posts the comment to the server. The key point is "mate_" or "note_" plus the id; for
     * example, note id "42" gives "note_42". For load type 3 neither branch runs, and no key point
     * or extension is set.
     */
    private void addArticleComment(final String contentStr) {
        ComponentCommentAddParam param = new ComponentCommentAddParam(AppApplication.getAccessToken());
        if(loadType == 2){
            param.setApiKeyPoint("mate_"+id);
            param.setApiExt(title);
        }else if(loadType == 1){
            param.setApiKeyPoint("note_"+id);
            param.setApiExt(title);
        }
        // The role for bindIid supplies both the interest id and the role id sent with the
        // comment.
        UserRole userRole = AppApplication.getCurrentUserRole(bindIid);
        param.setApiIid(userRole.getInterestId());
        param.setApiComment(contentStr);
        param.setApiRoleId(userRole.getId());
        executeRequest(new ApiRequest<>(param, new MyResponseListener<ComponentCommentAddResponse>(this) {
            @Override
            public void onResponse(ComponentCommentAddResponse response) {
                super.onResponse(response);
                // Only a successful response updates the page and clears the input. On failure the
                // typed text stays in the field.
                if (response.isSuccess()) {
                    // 评论成功，更新UI
                    commentToH5(contentStr);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    BaseUtils.showToast(OutdoorsDetailActivity.this,"已发送");
                    ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                    faceKeyBoard.setVisibility(View.GONE);
                    BaseUtils.hideKeyBoard(OutdoorsDetailActivity.this);
                    etComment.setText("");
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Replaces whatever is in the R.id.emojicons container with a new EmojiconsFragment.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    private boolean isHasThePage(String curr){
        // Compares only the part before the first '?'. Example: tempUrl ".../detail/42?a=1" and
        // curr ".../detail/42?b=2" match. It is always false while tempUrl is null.
        return tempUrl != null && (tempUrl.split("\\?")[0].equals(curr.split("\\?")[0]));
    }
    /**
     * Moves the progress bar forward with real load progress once that progress passes 60.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar only moves forward, and only on real progress above 60; the simulated ticks
            // stop at that point. Example: with the bar at 30, a report of 70 sets it to 70 and
            // stops the ticks, while a report of 50 is ignored.
            if(progress.getProgress() < newProgress && newProgress > 60){
                progress.setProgress(newProgress);
                if(handler.hasMessages(1))
                    handler.removeMessages(1);
            }
        }
    }

    /**
     * Called on page finish and on error. It resets the bar to 0, cancels any pending tick and
     * hides the bar. onPageStarted shows the bar again but does not restart the ticks.
     */
    private void hideProgress(){
        progress.setProgress(0);
        if(handler.hasMessages(1))
            handler.removeMessages(1);
        progress.setVisibility(View.GONE);
    }

    /**
     * h5的关联分享回调
     */
    private CommonCard createCard(){
        // Builds the share and collect card from whatever data the page has sent: type 10 for an
        // activity, type 11 for a note. It returns null when the load type does not match or the
        // data has not arrived yet, and every caller then does nothing.
        if(loadType == 2 && mateInfo!= null){
            CommonCard card = new CommonCard();
            card.setCardType(10);//卡片的类型
            card.setCardTitle(mateInfo.getTitle());//活动的标题
            card.setCardDescr("开始时间: " + CommonDateUtils.getYMD(mateInfo.getStartTime()));//活动的开始时间
            card.setCardImage( mateInfo.getPoster());
            //h5关联跳转信息
            JSONObject jo = new JSONObject();
            try {
                jo.put("id",mateInfo.getId());
                jo.put("startTime",mateInfo.getStartTime());
                jo.put("leaderRid",mateInfo.getLeaderRid());
                jo.put("name",mateInfo.getLeaderName());
                jo.put("leaderImgUrl",mateInfo.getLeaderHead());
                jo.put("time", CommonTimeUtils.formatTime(BaseUtils.opinionNullMold(mateInfo.getStartTime())));
                jo.put("address",mateInfo.getAddress());
            }catch (Exception e){

            }
            // The JSON set here becomes the card's click payload, which the card uses to open the
            // activity again.
            card.setCardClick(jo.toString());
            return card;
        }else if(loadType == 1 && noteInfo!= null){
            CommonCard card = new CommonCard();
            card.setCardType(11);//卡片的类型
            card.setCardTitle(noteInfo.getTitle());//游记的标题
            card.setCardDescr(noteInfo.getDesc());//游记的描述
            card.setCardImage( noteInfo.getImage());
            //h5关联跳转信息
            card.setCardClick(MyGsonUtils.gson.toJson(noteInfo));
            JSONObject jo = new JSONObject();
            try {
                jo.put("id",noteInfo.getNoteId());
                jo.put("shareDesc",noteInfo.getDesc());
                jo.put("name",noteInfo.getNickname());
                jo.put("leaderImgUrl",noteInfo.getImgPath());
                jo.put("time", "行程"+ BaseUtils.opinionNullMold(noteInfo.getTripDur())+"天");
                jo.put("address",String.valueOf(noteInfo.getReadNum()));
            }catch (Exception e){

            }
            card.setCardClick(jo.toString());
            return card;
        }
        return null;
    }

    /**
     * The right app-bar click leads to the same edit action as the second icon.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        onAppBarRightIcon2Click();
    }

    /**
     * Handles page lifecycle callbacks from MyBridgeWebView. It shows and hides the progress bar
     * and tracks whether the first page is showing.
     */
    private class MyWebViewClient implements BridgeWebView.WebViewClientListener{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.e("url",url);
            progress.setVisibility(View.VISIBLE);
            currentUrl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean isRedirect) {
            // Returning false lets the WebView load every URL itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
            LogUtils.e("OutdoorsDetailActivity",url);
            if(url != null){
                // Recomputed on every finished load. On the first load tempUrl is still null, so
                // quit is false and tempUrl is then set. Returning later to that same page sets
                // quit to true, and navigating to any other page sets it back to false.
                quit = isHasThePage(url);
                if(tempUrl == null){
                    tempUrl = url;
                }
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // On a load error the bar is hidden, so it does not keep ticking.
            hideProgress();
        }
    }

    private void registerEvents(){
        // Each name registered here must match the handler name the H5 page calls.
        webView.registerPreviewImg(this);
        webView.registerStartMap(this);
        webView.registerNoExist(this);
        // Payment handlers are installed only for activities. Long.parseLong throws
        // NumberFormatException here, inside onCreate, if the id is not numeric.
        if(loadType == 2 ){
            registerPay(Long.parseLong(id));
            registerPay();
        }
        registerGetCreatorUserInfo();
        registerCreateGroupTalk();
        registerToggleFavorite();
        registerGetJoinState();
        registerNoteComment();
        registerCreateMateInfo();
        registerGetH5Info();
        registerJoinInterest();
        registerSharePanel();
        registerH5Collect();
        registerH5Delete();
        registerJoinMateEvent();
        registerH5CancelCoolect();
    }

    //生成一个随机数,获取sayhi语句
    private int getRandomInt(int range) {
        // Returns an index in [0, range). range must be positive, or nextInt throws
        // IllegalArgumentException. The two checks keep the value inside those bounds.
        Random random = new Random();
        int randomInt = random.nextInt(range);
        if(randomInt<0)randomInt=0;
        if(randomInt>= range)randomInt=range-1;
        return randomInt;
    }


    //跳转聊天
    private void jumpToChat(MessageConversation conversation, int sayhi) {
        // Opens ChatActivity with the conversation serialized as JSON. When sayhi is 1, it also
        // passes a random line from EventInfoActivity.sayhiWords under send_text_auto.
        Intent intent = new Intent(OutdoorsDetailActivity.this, ChatActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("type", conversation.getType());
        intent.putExtra("obj", MyGsonUtils.toJson(conversation));
        if (sayhi == 1) {
            intent.putExtra("send_text_auto", EventInfoActivity.sayhiWords[getRandomInt(EventInfoActivity.sayhiWords.length)]);
        }
        startActivity(intent);
    }


    public void registerPay() {
        // Only orderType 3 or 4 opens the order confirmation screen with the given keys. Any other
        // value, or a missing one that reads as 0, is ignored.
        webView.registerHandler("h5Payfor", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                JSONObject json;
                try {
                    json = new JSONObject(data);
                    json.optString("property");
                    json.optString("property2");
                    json.optInt("num");
                    int orderType = json.optInt("orderType");
                    String keys = json.optString("keys");
                    if (orderType == 3 || orderType == 4) {
                        OutdoorsOrderConfirmActivity.startActivityForResultForActivity(OutdoorsDetailActivity.this, orderType, keys, "", 112);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void registerPay(final long id){
        // Acts only when the page's gid equals this page's numeric id, so payment calls meant for
        // another activity are dropped. The order screen starts with request code 34824, and
        // onActivityResult reloads the page when it returns RESULT_OK.
        webView.registerHandler("payfor", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {

                JSONObject json;
                try {
                    json = new JSONObject(data);
                    long rid = json.optLong("rid");
                    long gid = json.optLong("gid");
                    String cid = json.optString("cid");
                    int sayhi = json.optInt("sayhi");
                    if(gid != id)
                        return;
                    Intent intent = new Intent(OutdoorsDetailActivity.this,OrderDetailActivity.class);
                    intent.putExtra("uids",rid);
                    intent.putExtra("gid",gid);
                    intent.putExtra("cid",cid);
                    intent.putExtra("sayhi",sayhi);
                    startActivityForResult(intent,34824);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void registerGetJoinState() {
        webView.registerHandler("joinState", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //评论
    public void registerNoteComment(){
        // Opens the comment list for the current item and stores the image value in selectImg, so
        // result 4353 can push the new count back to the page. For load type 3 no title or id
        // extras are added.
        webView.registerHandler("noteComment", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                JSONObject json;
                try {
                    json = new JSONObject(data);
                    json.optString("noteId");
                    String imgPath = json.optString("img");
                    Intent intent = new Intent(OutdoorsDetailActivity.this, ComCommentActivity.class);
                    if (loadType==1){
                        intent.putExtra("extra_title", title);
                        intent.putExtra("id", id);
                    }else if (loadType==2){
                        intent.putExtra("extra_title", title);
                        intent.putExtra("id", String.valueOf(id));
                    }
                    selectImg = imgPath;//选择H5 评论图片
                    intent.putExtra("img_path", imgPath);
                    intent.putExtra("load_type", loadType);
                    startActivityForResult(intent, 4353);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void registerToggleFavorite() {
        webView.registerHandler("toggleFavorite", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void registerCreateMateInfo() {
        // Replaces mateInfo from the activityInfo object. Empty data is ignored. A missing key
        // throws JSONException, which is logged, and mateInfo keeps its old value.
        webView.registerHandler("mateInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                JSONObject json = null;
                try {
                    if(TextUtils.isEmpty(data))
                        return;
                    json = new JSONObject(data);
                    JSONObject jActivityInfo  = json.getJSONObject("activityInfo");
                    mateInfo = MyGsonUtils.fromJson(jActivityInfo.toString(),ActivityInfo.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //分享
    public void registerSharePanel() {
        // Shows the share dialog with the card for activities and notes alike. Nothing happens
        // when createCard returns null.
        webView.registerHandler("sharePanel", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                CommonCard commonCard = createCard();
                if(commonCard != null) {
                    if (loadType == 2) {
                        //分享活动
                        ShareDialogManager.getShareDialog().show(OutdoorsDetailActivity.this, commonCard,false, true) ;
                    }else if(loadType == 1){
                        //分享游记
                        ShareDialogManager.getShareDialog().show(OutdoorsDetailActivity.this, commonCard,false, true) ;
                    }
                }
            }
        });
    }
    /**
     * Collects the current card and calls the page's callback with an empty string once the
     * collect listener fires, but only when the page passed a callback.
     */
    private void registerH5Collect() {
        //收藏
        webView.registerHandler("h5Collect", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                CommonCard commonCard = createCard();
                if(commonCard != null) {
                    ShareDialogManager.getShareDialog().collect(commonCard,OutdoorsDetailActivity.this,new BaseShareDialog.CollectListener() {
                        @Override
                        public void onListener() {
                            if(function != null){
                                function.onCallBack("");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Mirror of registerH5Collect: cancels the collect for the card and notifies the page the same
     * way.
     */
    private void registerH5CancelCoolect() {
        //取消收藏
        webView.registerHandler("h5CancelCollect", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                CommonCard commonCard = createCard();
                if(commonCard != null) {
                    ShareDialogManager.getShareDialog().cancelCollect(commonCard,OutdoorsDetailActivity.this,new BaseShareDialog.CollectListener() {
                        @Override
                        public void onListener() {
                            if(function != null){
                                function.onCallBack("");
                            }
                        }
                    });
                }
            }
        });
    }

    private void registerH5Delete(){
        // Builds a confirm dialog whose title names the item type from the company strings; for
        // load type 3 the title is empty. Confirming deletes through ShareDialog using the id from
        // the page data, and does nothing while that data is missing.
        webView.registerHandler("h5Delete", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                String title = "";
                if(loadType == 2){
                    title = String.format("删除此%s?",getString(R.string.company_meet_name));
                }else if(loadType == 1){
                    title = String.format("删除此%s?",getString(R.string.company_note_name));
                }
                final TextDialog tdialog= new TextDialog().create(OutdoorsDetailActivity.this);
                tdialog.setTitle(title);
                tdialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tdialog.dismiss();
                    }
                });
                tdialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tdialog.dismiss();
                        if(loadType == 2){
                            if(mateInfo!= null){
                                ShareDialog.deleteTogather(mateInfo.getId(),OutdoorsDetailActivity.this);
                            }
                        }else if(loadType == 1){
                            if(noteInfo!= null) {
                                ShareDialog.deleteNote(noteInfo.getNoteId(), OutdoorsDetailActivity.this);
                            }
                        }
                    }
                });
            }
        });
    }


    private void registerJoinInterest() {
        // Reads iid from the page. If the user has no role in that interest it joins first;
        // otherwise it reports success right away. A missing iid throws inside the try and is
        // logged, and the page gets no answer.
        webView.registerHandler("joinInterest", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
               try {
                    if(TextUtils.isEmpty(data))
                        return;
                    JSONObject json = new JSONObject(data);
                   final long iid  = json.getLong("iid");
                   //未加入该兴趣时先加入
                   if(AppApplication.getRoleByInterestId(iid) == null){
                       JoinInInterestUtil.JoinInInterestRequest(OutdoorsDetailActivity.this, iid, new JoinInInterestUtil.JoinInListener() {
                           @Override
                           public void back(int whatType, List<UserRole> data) {
                               if(whatType == 0){
                                   // Only in CROSS_WORLD mode does a join refresh the app-bar dot
                                   // and notify the sliding menu.
                                   if(BaseApplication.CROSS_WORLD){
                                       updateAppBarLeftDotView();
                                       LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                   }
                                   joinInterestJs(function,iid);
                                   viewAttention.setVisibility(View.GONE);
                               }else{
                                   joinInterestJs(function,0);
                               }
                           }
                       });
                   }else{
                       joinInterestJs(function,iid);
                   }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Answers the page's callback. For iid above 0 it sends result 1 plus the joined role's rid
     * and uid; for 0 it sends {"result":0}. When the page passed no callback, nothing is sent.
     */
    private void joinInterestJs(CallBackInterface function,long iid){

        JSONObject json = new JSONObject();
        try {
            if(iid>0) {
                json.put("result", 1);
                json.put("rid", AppApplication.getRoleByInterestId(iid).getId());
                json.put("uid", AppApplication.getRoleByInterestId(iid).getUid());
            }else{
                json.put("result", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (function != null) {
            function.onCallBack(json.toString());
        }
    }

    public void registerGetH5Info() {
        // page_type 1 carries activityInfo and page_type 3 carries note. Each goes further only
        // when it matches the load type. The edit icon is shown when the current role created the
        // item. A guest session records the page. When bindIid is 1000 and the user has no role in
        // the item's interest, otherIid is stored and, in CROSS_WORLD mode, the join button is
        // shown.
        webView.registerHandler("getH5Info", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                JSONObject json = null;
                try {
                    if (TextUtils.isEmpty(data))
                        return;
                    json = new JSONObject(data);
                    int pageType = json.getInt("page_type");
                    if( pageType==1) {
                        JSONObject jActivityInfo = json.getJSONObject("activityInfo");
                        mateInfo = MyGsonUtils.fromJson(jActivityInfo.toString(), ActivityInfo.class);
                        if (loadType == 2) {
                            long leaderRid = BaseUtils.opinionNullMold(mateInfo.getLeaderRid());
                            if (mateInfo != null && leaderRid == AppApplication.getCurrentUserRole(bindIid).getId()) {

                                showEditTogether();
                            }
                            if(GuestUtils.isGuest()){
                                GuestUtils.getInstance().addH5Page(2,mateInfo);
                            }
                            if(mateInfo != null && bindIid == 1000 && AppApplication.getCurrentUserRole(mateInfo.getIid()) == null){
                                if(BaseApplication.CROSS_WORLD){
                                    viewAttention.setVisibility(View.VISIBLE);
                                }
                                otherIid = mateInfo.getIid();
                            }
                        }
                    }
                    if(pageType==3) {
                        JSONObject jNote = json.getJSONObject("note");
                        noteInfo = MyGsonUtils.fromJson(jNote.toString(), NoteInfo.class);
                        if (loadType == 1) {
                            long rid = BaseUtils.opinionNullMold(noteInfo.getRid());
                            if (noteInfo != null && rid == AppApplication.getCurrentUserRole(bindIid).getId()) {
                                showEditTogether();
                            }
                            if(GuestUtils.isGuest()){
                                GuestUtils.getInstance().addH5Page(1,noteInfo);
                            }
                            if(noteInfo != null && bindIid == 1000 && AppApplication.getCurrentUserRole(noteInfo.getIid()) == null){
                                if(BaseApplication.CROSS_WORLD){
                                    viewAttention.setVisibility(View.VISIBLE);
                                }
                                otherIid = noteInfo.getIid();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 报名
     */
    private void registerJoinMateEvent(){
        // Opens the enrolment screen with mateInfo as JSON and request code 1000. When it returns
        // OK, the page reloads and a dialog offers to chat.
        webView.registerHandler("enroll", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                Intent intent = ActivityJoinActivity.newIntent(OutdoorsDetailActivity.this, MyGsonUtils.toJson(mateInfo));
                intent.putExtra("type", 2);
                startActivityForResult(intent,1000);
            }
        });
    }

    /**
     * Shows the right app-bar icon as an edit button. Its clicks reach onAppBarRightIcon2Click.
     */
    private void showEditTogether() {
        setAppBarRightIconVisible(true);
        setAppBarRightIcon(R.drawable.ic_h5_edit);
    }

    @Override
    public void onAppBarRightIcon2Click() {
        //编辑同行
        if(loadType == 2 && mateInfo != null){
            //组局编辑
            Intent intent = new Intent();
            // Activities open TogetherPublishActivity in edit mode with request code 4360.
            intent.setClass(OutdoorsDetailActivity.this,TogetherPublishActivity.class);
            intent.putExtra("again_edit", true);
            intent.putExtra("obj", MyGsonUtils.toJson(mateInfo));
            startActivityForResult(intent,4360);
        }else if(loadType == 1 && noteInfo != null){
            //游记编辑
            String[] tags = null;
            // Tags are split on commas, so "hike,lake" gives ["hike","lake"]. Empty tags pass
            // null, and the note editor returns under request code 101.
            if (!TextUtils.isEmpty(noteInfo.getTags())) {
                tags = noteInfo.getTags().split(",");
            }
            NoteInfoWriteActivity.startEdit(this, 101, noteInfo.getImage(), tags, noteInfo.getTitle(), noteInfo.getTripDur(), noteInfo.getDesc(), noteInfo.getContent(), noteInfo.getNoteId());
        }
    }

    /**
     * 加入群聊
     */
    public void registerCreateGroupTalk() {

        // Reads the channel id and the sayhi flag from the page and opens the group chat through
        // inGrouoTalk.
        webView.registerHandler("createGroupTalk", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {

                JSONObject json;
                try {
                    json = new JSONObject(data);
                    String channelId = json.optString("cid");
                    int sayhi = json.optInt("sayhi");
                    inGrouoTalk(channelId,sayhi);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 从活动详情点击加入群聊
     * 如果本地有对应的conversation，直接跳转
     * 没有需要从服务端获取所有信息导入到本地（conversation、channel）
     */
    private void inGrouoTalk(final String cid, final int sayhi) throws JSONException {
        // Looks up a local conversation by the current role id and channel id. If none exists, it
        // builds a group conversation (type 2) using mateInfo's poster and title as defaults, so
        // mateInfo must be set on this path. It then asks the server for channel info, and the
        // conversation is saved and the chat opened whatever code comes back.
        final MessageConversation conversation = ConversationHandler.getConversationByChannelId(AppApplication.getCurrentUserRole(bindIid).getId(), cid);
        if (conversation == null) {
            final MessageConversation mc = new MessageConversation();
            mc.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
            mc.setType(2);
            mc.setChannelId(cid);
            mc.setIsNotify(true);
            // Seeds the unread count from messages already stored locally for that channel.
            mc.setUnreadNumber(MessageHandler.getUnReadMessageCount(AppApplication.getCurrentUserRole(bindIid).getId(), cid));
            mc.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
            mc.setLatestMsgTime(System.currentTimeMillis());
            mc.setAvatar(mateInfo.getPoster());
            mc.setName(mateInfo.getTitle());
            JSONObject json = new JSONObject();
            json.put("cid", cid);
            ChatUtils.getChannleInfo(json, new OnDataHandler() {
                @Override
                public void onData(MetallicaMessage.Message msg) {
                    MessageGroupCreateResult result = MyGsonUtils.fromJson(msg.getBodyJson().toString(), MessageGroupCreateResult.class);
                    // Codes 200 and 3007 both let a non-empty server logo and channel name replace
                    // the mateInfo defaults. Both values must be non-empty for either to be used.
                    if (result.code == 200 || result.code == 3007) {
                        if(!TextUtils.isEmpty(result.logo) && !TextUtils.isEmpty(result.channel_name)){
                            mc.setAvatar(result.logo);
                            mc.setName(result.channel_name);
                        }
                        if (result.code == 3007) {
                            //已经在群
                            mc.setExistInChannelStatus(1);
                        }
                    }
                    ConversationHandler.saveConversation(mc);
                    jumpToChat(mc,sayhi);
                }
            });
        } else {
            jumpToChat(conversation,sayhi);
        }
    }

    /**
     * 与创建者发起单聊
     */
    public void registerGetCreatorUserInfo() {
        // Reads the nested user object and refuses to open a chat when its uid is the current
        // user's own uid.
        webView.registerHandler("createP2PTalk", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.e("OutdoorsDetailActivity",data);
                JSONObject json;
                try {
                    json = new JSONObject(data).optJSONObject("user");
                    String nickName = json.optString("nick_name");
                    String imgPath = json.optString("headImg");
                    String label = json.optString("label");
                    long uid = json.optLong("uid");
                    long rid = json.optLong("rid");
                    long iid = json.optLong("iid");
                    String iname = json.optString("iname");
                    if (uid == AppApplication.getUserId_2()) {
                        BaseUtils.showToast(OutdoorsDetailActivity.this, "不能跟自己聊天");
                        return;
                    }
                    toP2PTalk(uid,rid,imgPath,nickName,iid,iname,label);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 发起单聊
     *
     * @param uid
     * @param rid
     * @param imgPath
     * @param nickName
     */
    private void toP2PTalk(final long uid, final long rid, String imgPath, String nickName, long iid, String iname, String label) {
        // The channel id comes from both users' uid and role id. An existing conversation is
        // reused as is. A new one gets type 5 with the interest name when the other user's iid
        // differs from bindIid, or type 1 otherwise, and is saved before the chat opens.
        String channelId = ChatActivity.getChannelId(uid, rid, AppApplication.getUserId_2(), AppApplication.getCurrentUserRole(bindIid).getId());
        MessageConversation conversation = ConversationHandler.getConversationByChannelId
                (AppApplication.getCurrentUserRole(bindIid).getId(), channelId);
        if (conversation == null) {
            conversation = new MessageConversation();
            conversation.setChannelId(channelId);
            conversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
            conversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
            conversation.setAvatar(imgPath);
            conversation.setName(nickName);
            if (iid != bindIid) {
                conversation.setType(5);
                conversation.setFromInterestName(iname);
            } else {
                conversation.setType(1);
            }
            conversation.setLatestMsgTime(System.currentTimeMillis());
            conversation.setLabel(label);
            ConversationHandler.saveConversation(conversation);
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("type", conversation.getType());
        intent.putExtra("obj", MyGsonUtils.toJson(conversation));
        startActivity(intent);
    }

    /**
     * Message 0 shows the emoji panel; onClick posts it 300 ms after hiding the keyboard. Message
     * 1 is the progress tick, which posts itself again every 100 ms.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    faceKeyBoard.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // Starting from 0, the bar stops at 96 after 96 ticks, about 9.6 seconds,
                    // unless real progress takes over first.
                    if (progress.getProgress() <= 95) {
                        progress.setProgress(progress.getProgress() + 1);
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through WebView history, as the app-bar back button does.
        goBack();
    }

    @Override
    public void onAppBarLeftClick() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        // The emotion button toggles between the emoji panel and the system keyboard. Its case and
        // the send case return early, so only llAttention and other ids reach super.onClick.
        switch (v.getId()){
            case R.id.ivEmotion:
                    etComment.requestFocus();
                    if(faceKeyBoard.getVisibility() == View.VISIBLE){
                        ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                        faceKeyBoard.setVisibility(View.GONE);
                        BaseUtils.showKeyBoard(this);
                    }else{
                        BaseUtils.hideKeyBoard(this);
                        // The delay gives the soft keyboard time to close before the emoji panel
                        // is shown in its place.
                        handler.sendEmptyMessageDelayed(0, 300);
                        ivEmotion.setImageResource(R.drawable.ic_keyboard_selector);
                    }
                return;

            case R.id.btnSend:
                String sendStr = etComment.getText().toString();
                // TextUtils.isEmpty checks only the length, so text made only of spaces is still
                // sent.
                if (!TextUtils.isEmpty(sendStr)) {
                    addArticleComment(sendStr);
                }
                return;
            case R.id.llAttention:
                // Joins otherIid. On success it hides the button and plays the parabola animation
                // from the button's window position, which is read before the button is hidden.
                JoinInInterestUtil.JoinInInterestRequest(this, otherIid, new JoinInInterestUtil.JoinInListener() {
                    @Override
                    public void back(int whatType, List<UserRole> data) {
                        if (whatType == 0) {
                            updateAppBarLeftDotView();
                            LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                            int[] value = new int[2];
                            viewAttention.getLocationInWindow(value);
                            viewAttention.setVisibility(View.GONE);
                            if (animationUtils == null){
                                animationUtils = new ParabolaAnimationUtils(OutdoorsDetailActivity.this);
                            }
                            animationUtils.doAnimation(getResources().getDrawable(R.drawable.ic_video_record_time),value,null, DeviceUtils.dip2px(20));
                        }
                    }
                });
        }
        super.onClick(v);
    }

    private void goBack(){
        // Steps back through WebView history while there is history and the first page is not
        // showing. Otherwise it finishes, returning RESULT_OK if an edit happened and clearing the
        // guest page record.
        if(webView != null &&  webView.canGoBack() && !quit){
            webView.goBack();
        }else if(webView != null && webView.canGoBack() && !quit) {
            webView.goBack();
        }else{
            if(isChange){
                setResult(RESULT_OK);
            }
            if(GuestUtils.isGuest()){
                GuestUtils.getInstance().clear();
            }
            finish();
        }
    }

    @Override
    public void finish() {
        // Destroys the WebView 500 ms after finishing. Removing the decor's child views first
        // takes it out of the view tree before destroy is called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup view = (ViewGroup) getWindow().getDecorView();
                if(view!= null){
                    view.removeAllViews();
                }
                if(webView != null){
                    webView.destroy();
                    webView = null;
                }
            }
        },500);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending progress ticks so the handler does not touch the bar after the screen is
        // destroyed.
        if (handler.hasMessages(1))
            handler.removeMessages(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Each case matches a request code started above: 34824 for
        // payment, 4353 for comments, 4360 and 101 for edits, and 1000 for enrolment.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 34824:
                    //支付成功
                    if(webView != null){
                        webView.loadUrl(url);
                    }
                    break;

                case 4353:
                    //刷新列表,h5更新评论数
                    if (!TextUtils.isEmpty(selectImg)){
                        // The new count comes from the num extra and defaults to 0 when it is
                        // absent.
                        updateH5CommentNum(data.getIntExtra("num",0),selectImg);
                    }
                    break;
                case 4360:
                    //h5编辑
                    webView.loadUrl(url);
                    isChange = true;
                    break;
                case 101:
                    //h5编辑
                    webView.loadUrl(url);
                    isChange = true;
                    // A note edit also sets RESULT_OK right away, while the activity edit leaves
                    // that to goBack through isChange.
                    setResult(RESULT_OK);
                    break;
                case 1000:
                    //报名
                    if(webView != null){
                        webView.loadUrl(url);
                    }
                    // After enrolment the page reloads and the dialog's confirm button opens a
                    // chat with the activity's members through toTalk.
                    final TextDialog dialog = new TextDialog().create(this);
                    dialog.setHead("提示");
                    dialog.setTitle("报名成功，和小伙伴聊聊天吧");
                    dialog.addButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            toTalk(mateInfo);
                        }
                    });
                    break;
            }
        }
    }
    private void toTalk(ActivityInfo info) {
        // With mateNum 1 it opens a one-to-one chat with the leader. Otherwise it builds the group
        // channel id; for example, iid 5, leader uid 7, leader rid 9 and id 11 give
        // "CHANNEL_GROUP_5_7_9_MATE-11", opened with sayhi 1 so a greeting is prefilled.
        if (info.getMateNum() == 1) {
            toP2PTalk(info.getLeaderUid(), info.getLeaderRid(), info.getLeaderHead(), info.getLeaderName(), info.getIid(), info.getIname(), info.getLabel());
        } else {
            String cid = "CHANNEL_GROUP_" + info.getIid() + "_" + info.getLeaderUid() + "_" + info.getLeaderRid() + "_MATE-" + info.getId();
            LogUtils.d("OutdoorsDetailActivity", "group cid:"+cid);
            try {
                inGrouoTalk(cid, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
