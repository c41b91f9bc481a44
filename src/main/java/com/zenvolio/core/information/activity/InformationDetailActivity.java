/*
 * Shows one news article in a JavaScript-bridge WebView and adds native commenting, an emoji
 * panel, sharing and favouriting around it. The page sends the article data through the
 * "getH5Info" handler, which fills information. The share button and the collect handlers build
 * their card from that data and do nothing until it arrives. A distribution key is fetched once in
 * onCreate; it goes into every card and, when non-empty, triggers a share count after the share
 * dialog reports success. Comments are posted to the server first and only then pushed into the
 * page, while touches on the input field and on the page close the emoji panel or the keyboard.
 */
package com.zenvolio.core.information.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.information.bean.Information;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ShareDistrKeyResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;

import org.json.JSONObject;

public class InformationDetailActivity extends AppBarActivity implements View.OnTouchListener, BaseShareDialog.WeiXinShareListener,
        EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Base of the article page address. onCreate appends the interest id resource, "/detail/" and
     * the article id.
     */
    public static final String INFORMATION_URL_HEAD = Url.COMMON_HEAD_URL_H5 + "/app/news/";

    private MyBridgeWebView webView;

    private ImageView emotionIv;
    private View emotionFragment;
    private EditText etComment;

    private String informationId;
    private float downY;
    private Information information;
    /**
     * Stays empty until loadDistributionKey succeeds. createCard sends it as it is, and
     * countDistrShare skips its request while it is empty.
     */
    private String distrKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        setAppBarTitle("资讯详情");


        informationId = getIntent().getStringExtra("information_id");
        // Example: with an interest id resource of "12" and article id "345", the page loaded is
        // INFORMATION_URL_HEAD + "12/detail/345".
        String url = INFORMATION_URL_HEAD + BaseApplication.getContext().getString(R.string.company_interest_id) + "/detail/" + informationId;
        setAppBarRightIcon(R.drawable.appbar_icon_share);
        setEmojiFragment(false);
        emotionFragment = findViewById(R.id.emojicons);
        emotionIv = (ImageView) findViewById(R.id.ivEmotion);
        emotionIv.setOnClickListener(this);

        etComment = (EditText) findViewById(R.id.etComment);
        etComment.setOnTouchListener(this);
        findViewById(R.id.btnSend).setOnClickListener(this);

        webView = (MyBridgeWebView) findViewById(R.id.webView);
        webView.loadUrl(url);

        // The key arrives asynchronously, so a card built before the response carries an empty
        // key.
        loadDistributionKey();
        webView.setListener(new MyWebViewClient());
        webView.setOnTouchListener(this);
        registerEvents();

    }

    /**
     * Asks the server for the current role's distribution key, sending that role's interest id and
     * role id. A failed or unsuccessful response leaves distrKey empty.
     */
    private void loadDistributionKey(){
        ApiParam apiParam = new ApiParam(BaseApplication.getAccessToken());
        apiParam.setUrl(Url.SALE_MARK);
        apiParam.setResponseClazz(ShareDistrKeyResponse.class);
        UserRole userRole = BaseApplication.getCurrentUserRole(getBindIid());
        apiParam.putParam("iid",userRole.getInterestId());
        apiParam.putParam("rid",userRole.getId());
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ShareDistrKeyResponse>(this){
            @Override
            public void onResponse(ShareDistrKeyResponse response) {
                super.onResponse(response);
                if(response.isSuccess()) {
                    // A null payload is stored as "", so the later length check never sees null.
                    distrKey = response.getData()==null?"":response.getData();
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
     * The WebView's pause, resume and destroy calls follow the activity's lifecycle, so the page's
     * extra processing stops while the activity is in the background and is released with it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    /**
     * 注册h5 事件
     */
    private void registerEvents() {

        // Registers the handlers the page can call by name: image preview, article info, collect
        // and cancel collect.
        webView.registerPreviewImg(this);

        registerGetH5Info();

        registerH5Collect();
        registerH5CancelCoolect();

    }

    /**
     * Builds the card for sharing or collecting from the last article data the page sent, and
     * returns null until such data exists, in which case callers skip their action. The click JSON
     * holds a fixed aid of 37, the title, the article id wrapped in an object serialised to a
     * string, and distrKey. Example:
     * {"aid":37,"con":"Title","p":"{\"id\":\"345\"}","distrKey":""}. A JSON error is ignored, and
     * the card keeps whatever fields were put before it.
     */
    private CommonCard createCard() {
        CommonCard card = null;
        if (information != null) {
            card = new CommonCard();
            card.setCardType(0);
            card.setCardTitle(information.getTitle());
            card.setCardDescr(information.getDesc());
            card.setCardImage(information.getImage());

            JSONObject card_json = new JSONObject();
            JSONObject p_json = new JSONObject();
            try {
                p_json.put("id", informationId);
                card_json.put("aid", 37);
                card_json.put("con", information.getTitle());
                card_json.put("p", p_json.toString());
                card_json.put("distrKey",distrKey);
            } catch (Exception e) {

            }

            card.setCardClick(card_json.toString());

        }
        return card;

    }

    private void registerH5Collect() {
        webView.registerHandler("h5Collect", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackInterface function) {
                // The page's callback gets an empty string only after the collect listener fires;
                // without article data the page gets no answer at all.
                CommonCard card = createCard();
                if (card != null) {
                    ShareDialogManager.getShareDialog().collect(card, InformationDetailActivity.this, new BaseShareDialog.CollectListener() {
                        @Override
                        public void onListener() {
                            if(function!=null) {
                                function.onCallBack("");
                            }
                        }
                    });
                }
            }
        });
    }

    private void registerH5CancelCoolect() {
        webView.registerHandler("h5CancelCollect", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackInterface function) {
                // Works like h5Collect, but calls cancelCollect and answers the page in the same
                // way.
                CommonCard card = createCard();
                if (card != null) {
                    ShareDialogManager.getShareDialog().cancelCollect(card, InformationDetailActivity.this, new BaseShareDialog.CollectListener() {
                        @Override
                        public void onListener() {
                            if(function!=null) {
                                function.onCallBack("");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens store and activity detail links natively instead of in the WebView; every other link
     * loads normally, and the remaining callbacks do nothing.
     */
    private class MyWebViewClient implements BridgeWebView.WebViewClientListener{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean fromJs) {
            boolean result = false;
            // Example: ".../app/store/7/detail/123?from=x" is cut at "?" and split on "/", giving
            // "123" as the Integer storeId passed to callBackApp with type 1. Activity links use
            // type 3 and a Long id instead. A non-numeric last segment is only printed, and the
            // link is still consumed because result is set to true.
            if (url.contains("/app/store/")) {
                if (url.contains("/detail/")) {
                    String[] strs = url.split("\\?");
                    if (strs.length > 0) {
                        String[] urls = strs[0].split("/");
                        if (urls.length > 0) {
                            String id = urls[urls.length - 1];
                            try {
                                Integer storeId = Integer.valueOf(id);
                                ((BaseApplication) getApplication()).callBackApp(1, InformationDetailActivity.this, storeId);

                            }  catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    result = true;
                }
            } else if (url.contains("/app/act/")) {
                // This branch is reached only when "/app/store/" is absent, so a URL containing
                // both paths is handled as a store link.
                if (url.contains("/detail/")) {
                    String[] strs = url.split("\\?");
                    if (strs.length > 0) {
                        String[] urls = strs[0].split("/");
                        if (urls.length > 0) {
                            String id = urls[urls.length - 1];
                            try {
                                Long actId = Long.valueOf(id);
                                ((BaseApplication) getApplication()).callBackApp(3, InformationDetailActivity.this, actId);

                            }  catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    result = true;
                }
            }

            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

        }
    }





    /**
     * Builds the comment the page shows from the text and the current role's nickname, avatar path
     * and id, stamped with the local time in milliseconds. A failed put is ignored and whatever
     * was set is still sent; no reply from the page is expected.
     */
    private void commentToH5(String comment) {

        JSONObject obj = new JSONObject();
        try {
            UserRole userRole = BaseApplication.getCurrentUserRole(bindIid);
            obj.put("comment", comment);
            obj.put("ctime", System.currentTimeMillis());
            obj.put("nickName", userRole.getNickname());
            obj.put("imgPath", userRole.getImgPath());
            obj.put("roleId", userRole.getId());

        } catch (Exception e) {

        }
        webView.callHandler("h5Comment", obj.toString(), null);
    }

    /**
     * Parses the article JSON from the page into information and shows its title in the app bar.
     * Empty data or a parse failure leaves the previous value in place.
     */
    private void registerGetH5Info() {
        webView.registerHandler("getH5Info", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    information = MyGsonUtils.gson.fromJson(data, Information.class);
                    if (information != null) {
                        setAppBarTitle(information.getTitle());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Places a new emoji fragment in the emojicons container, passing the flag to
     * EmojiconsFragment.newInstance.
     */
    private void setEmojiFragment(boolean singleLine) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(singleLine))
                .commit();
    }

    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Switches between the emoji panel and the soft keyboard. Closing the panel brings back
        // the emoji icon and reopens the keyboard. Opening it sets the keyboard icon and hides the
        // keyboard, then shows the panel 200 ms later, so the keyboard has started closing before
        // the panel appears.
        if (id == R.id.ivEmotion) {
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                BaseUtils.showKeyBoard(this);
            } else {
                emotionIv.setImageResource(R.drawable.ic_keyboard_selector);
            }
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionFragment.setVisibility(View.GONE);
            } else {
                BaseUtils.hideKeyBoard(this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionFragment.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }

        } else if (id == R.id.btnSend) {
            // Only empty input shows the toast; TextUtils.isEmpty checks length alone, so text
            // made only of spaces is still posted.
            if (TextUtils.isEmpty(etComment.getText().toString())) {
                BaseUtils.showToast(this, "评论不能为空");
            } else {
                addComment(etComment.getText().toString());
            }
        }
    }


    /**
     * Posts the comment under the key "news_" plus the article id, for the bound interest and the
     * current role, with the article title as extra data when it is known. Only a successful
     * response clears the input, shows the comment in the page and shows a toast; errors go to the
     * shared error listener alone.
     */
    private void addComment(final String comment) {
        ComponentCommentAddParam param = new ComponentCommentAddParam(BaseApplication.getAccessToken());
        param.setApiKeyPoint("news_" + informationId);
        param.setApiIid(bindIid);
        param.setApiComment(comment);
        param.setApiRoleId(BaseApplication.getCurrentUserRole(bindIid).getId());
        if (information != null && information.getTitle() != null) {
            param.setApiExt(information.getTitle());
        }
        executeRequest(new ApiRequest(param,
                new MyResponseListener<ComponentCommentAddResponse>(this) {
                    @Override
                    public void onResponse(ComponentCommentAddResponse response) {
                        super.onResponse(response);

                        if (response.isSuccess()) {
                            etComment.setText("");
                            commentToH5(comment);
                            BaseUtils.showToast(InformationDetailActivity.this, "评论成功");
                        }

                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }
        }));
    }

    /**
     * The share dialog opens only after the page has sent article data. This activity is passed as
     * the share listener, so its onSuccess can count the share.
     */
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        CommonCard commonCard = createCard();
        if (commonCard != null){
        ShareDialogManager.getShareDialog().show(this, commonCard, this,true,false);}



    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(etComment);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(etComment, emojicon);
    }


    /**
     * On the input field, lifting the finger closes an open emoji panel so the keyboard shows
     * alone. On the page, a vertical drag longer than a tenth of the screen height hides the
     * keyboard and the panel; a 1920 px screen gives a threshold of 192 px. Both branches return
     * false, so the views still handle the touch for typing and scrolling.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.etComment) {
            if (event.getAction() == MotionEvent.ACTION_UP && emotionFragment.getVisibility() == View.VISIBLE) {
                emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                emotionFragment.setVisibility(View.GONE);
            }

        } else if (id == R.id.webView) {
            int screenHeight = DeviceUtils.getScreenHeight();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveY = event.getY();
                    if (Math.abs(downY - moveY) > (screenHeight / 10)) {
                        BaseUtils.hideKeyBoard(this);
                        if (emotionFragment.getVisibility() == View.VISIBLE) {
                            emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                            emotionFragment.setVisibility(View.GONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Cleared after each gesture; the next ACTION_DOWN sets it again.
                    downY = 0;
                    break;

            }
            return false;

        }
        return false;

    }

    /**
     * Called through the share dialog's listener when a share reports success.
     */
    @Override
    public void onSuccess() {
        LogUtils.e(TAG,"onSuccess");
        countDistrShare();
    }

    /**
     * Reports one share of this article to the server as dataType 14, with the article id as
     * dataId and the distribution key; nothing is sent when no key was loaded, and the response is
     * not used.
     */
    private void countDistrShare(){

        if(distrKey.length()<=0){
            return;
        }

        ApiParam apiParam = new ApiParam(BaseApplication.getAccessToken());
        apiParam.setUrl(Url.COUNT_SALE_SHARE);
        apiParam.setResponseClazz(ApiResponse.class);
        UserRole userRole = BaseApplication.getCurrentUserRole(getBindIid());
        apiParam.putParam("iid",userRole.getInterestId());
        apiParam.putParam("rid",userRole.getId());
        apiParam.putParam("dataType", 14);
        apiParam.putParam("dataId", informationId);
        apiParam.putParam("multiDisKey", distrKey);

        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(this,false){
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
            }
        }, new MyResponseErrorListener(this,false){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }),false);
    }
}
