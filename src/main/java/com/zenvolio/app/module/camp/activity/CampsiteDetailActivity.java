/*
 * Shows a campsite detail page in a JS-bridge WebView and turns the page's bridge calls into
 * native actions. onCreate builds the page URL from the campsite id, type and an optional share
 * secret, registers the bridge handlers, then loads it. A Handler-driven fake progress bar creeps
 * forward until real load progress passes 60 or the page finishes or fails. The page's getH5Info
 * call supplies the bean the share button needs, roomParams and packageParams open order
 * confirmation, and both back actions walk the WebView history first.
 */
package com.zenvolio.app.module.camp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.activity.CampOrderConfirmActivity;
import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.ShareDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CampsiteDetailActivity extends AppBarActivity{

    /**
     * Page prefix; onCreate appends the company interest id and the campsite id.
     */
    public final static String CAMPSITE_DETAIL_URL_HEAD = Url.COMMON_HEAD_URL_H5 + "/app/campsite/";
    private long campsiteId;
    private MyBridgeWebView webView;
    private String url;
    private MainHandler handler;
    private ProgressBar pbWebLoad;
    /**
     * Page data from getH5Info; it stays null until the page sends it, and while null the share
     * button does nothing.
     */
    private CampDetailBean bean;
    /**
     * Passed through to the page URL and to order confirmation; 0 when the launcher omits it.
     */
    private int type;

    public static void startActivity(Context context, long campsiteId,String name){
        Intent intent = new Intent(context,CampsiteDetailActivity.class);
        intent.putExtra("campsiteId", campsiteId);
        intent.putExtra("name",name);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, long campsiteId,String name,int type){
        Intent intent = new Intent(context,CampsiteDetailActivity.class);
        intent.putExtra("campsiteId", campsiteId);
        intent.putExtra("name",name);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mating_detail);
        setAppBarRightIcon(R.drawable.appbar_icon_share);
        webView= (MyBridgeWebView) findViewById(R.id.webView);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setListener(new MyWebViewClient());
        handler = new MainHandler();
        // The first tick is queued 100 ms ahead, so it runs after onCreate returns and pbWebLoad
        // below has been assigned.
        handler.sendEmptyMessageDelayed(1, 100);
        pbWebLoad = (ProgressBar) findViewById(R.id.progress);
        pbWebLoad.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        campsiteId = intent.getLongExtra("campsiteId",0);
        type = intent.getIntExtra("type",0);
        String name = intent.getStringExtra("name");
        // Without a name, the title falls back to a fixed text chosen by type, where 2 selects the
        // rental wording.
        if (TextUtils.isEmpty(name)) {
            if (type == 2) {
                name = "租车详情";
            }else{
                name = "营地详情";
            }
        }
        setAppBarTitle(name);
        // Example: campsite 42 with type 0 gives the prefix + interest id + "/42"; with type 2 it
        // becomes ".../42?type=2".
        url = CAMPSITE_DETAIL_URL_HEAD +
                BaseApplication.getContext().getString(R.string.company_interest_id)
                 +"/"+ campsiteId;
        if (type > 0) {
            url+="?type="+type;
        }
        String ridSecret = ShareDialog.createRidSecret();
        // The secret joins with & when type has already opened the query, otherwise with ?, and is
        // URL-encoded so its characters cannot break the query.
        if (!TextUtils.isEmpty(ridSecret)) {
            url += (type > 0 ? "&":"?") + "ridSecret="+ BaseUtils.urlEncode(ridSecret);
        }
        registerEvents();
        webView.loadUrl(url);
    }

    /**
     * Fake progress: each message adds 1 and requeues itself every 100 ms while progress is at
     * most 95, so it stops at 96, about 9.6 s from zero, unless real progress or hideProgress
     * cancels it.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pbWebLoad.getProgress() <= 95) {
                pbWebLoad.setProgress(pbWebLoad.getProgress() + 1);
                handler.sendEmptyMessageDelayed(1, 100);
            }
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Real progress is applied only once it exceeds 60 and is ahead of the bar, so early
            // small values never pull the bar back; the first such value also ends the fake ticks.
            if (pbWebLoad.getProgress() < newProgress && newProgress > 60) {
                pbWebLoad.setProgress(newProgress);
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
            }
        }
    }

    private void goBack(){
        webView.goBack();
    }

    @Override
    public void onAppBarLeftClick() {
        // Back walks the WebView history before leaving the screen, the same rule as
        // onBackPressed.
        if (webView.canGoBack()){
            goBack();
        }else{
            super.onAppBarLeftClick();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()){
            goBack();
        }else {
            super.onBackPressed();
        }
    }

    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean handleByH5) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A finished page hides the bar; onPageStarted later shows it again at progress 0 with
            // no fake ticks, so only real progress above 60 moves it.
            hideProgress();
            // the query may carry the share secret, so only the part before it is logged
            int queryStart = url == null ? -1 : url.indexOf('?');
            LogUtils.e(TAG, queryStart >= 0 ? url.substring(0, queryStart) : url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pbWebLoad.setVisibility(View.VISIBLE);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
        }

    }

    /**
     * Called before loadUrl in onCreate, so the handlers are registered before the page starts
     * loading.
     */
    private void registerEvents() {
        webView.registerPreviewImg(this);
        registerGetH5Info();
        registerH5CampOrder();
        registerH5CampPackOrder();
        webView.registerStartMap(this);
    }

    private void registerH5CampOrder() {
        webView.registerHandler("roomParams", new BridgeHandler() {
            @Override
            public void handler(final String data, CallBackInterface callBackInterface) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        // When GuestUtils.checkLogin returns true the request is dropped and the
                        // page gets no reply.
                        if (GuestUtils.checkLogin(CampsiteDetailActivity.this)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(data);
                        // optLong and optInt yield 0 for missing keys, so an incomplete payload
                        // still opens confirmation with zero ids or dates; the quantity passed is
                        // fixed at 1.
                        long roomId = jsonObject.optLong("roomId");//房型id
                        long checkIn = jsonObject.optLong("checkIn");//预定日期
                        long checkOut = jsonObject.optLong("checkOut");
                        int availableNumber = jsonObject.optInt("availableNumber");//剩余房间数
                        JSONObject detail = jsonObject.optJSONObject("detail");
                        CampOrderConfirmActivity.startActivityForRoom(CampsiteDetailActivity.this, roomId,
                                checkIn, checkOut, 1, availableNumber,type,detail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void registerH5CampPackOrder() {
        webView.registerHandler("packageParams", new BridgeHandler() {
            @Override
            public void handler(final String data, CallBackInterface callBackInterface) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        // Same login gate and defaults as roomParams, but a package order carries
                        // a single date and no check-out.
                        if (GuestUtils.checkLogin(CampsiteDetailActivity.this)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(data);
                        long packageId = jsonObject.optLong("packageId");//配套id
                        long checkIn = jsonObject.optLong("checkIn");//预定日期
                        int availableNumber = jsonObject.optInt("availableNumber");
                        JSONObject detail = jsonObject.optJSONObject("detail");
                        CampOrderConfirmActivity.startActivityForMating(CampsiteDetailActivity.this, packageId,
                                checkIn, 1, availableNumber,type,detail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void registerGetH5Info() {
        webView.registerHandler("getH5Info", new BridgeHandler() {
            @Override
            public void handler(final String data, CallBackInterface callBackInterface) {
                try {
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    // A parse failure is caught and leaves the previous bean; a null result clears
                    // it and skips the title update.
                    bean = MyGsonUtils.gson.fromJson(data, CampDetailBean.class);
                    if (bean!=null) {
                        setAppBarTitle(bean.getName());
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Sharing needs both a positive id and the page's bean; otherwise the tap only reaches the
        // base class.
        if (campsiteId > 0 && bean!=null) {
            CommonCard shareCard = new CommonCard();
            shareCard.setCardType(0);
            shareCard.setCardTitle(bean.getName());
            shareCard.setCardDescr(bean.getDesc());
            shareCard.setCardImage(bean.getImage());
            JSONObject jsonObject = new JSONObject();//卡片内容
            JSONObject params = new JSONObject();
            try {
                params.put("id", campsiteId);
                params.put("iid", bindIid);
                jsonObject.put("aid", 59);
                // p holds the id and iid as a JSON string nested inside the card JSON, not as an
                // object.
                jsonObject.put("p", params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shareCard.setCardClick(jsonObject.toString());
            ShareDialogManager.getShareDialog().show(this, shareCard, true);
        }
    }

    private void hideProgress() {
        // Resets and hides the bar and cancels pending ticks; used on both page finish and load
        // error.
        pbWebLoad.setProgress(0);
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        pbWebLoad.setVisibility(View.GONE);
    }

}
