/*
 * Shows a game detail web page in a bridge WebView and connects it to native screens. onCreate
 * builds the page URL from the game id and "intrest_id" intent extras, plus an optional ridSecret
 * query, then registers bridge handlers before loading it. The page's "getH5Info" call stores the
 * title and poster that the share button needs, and its "createOrder" call opens order
 * confirmation with request code 112, whose OK result reloads the same URL. Page file pickers park
 * their callbacks in fields that onActivityResult answers by request code 1 or 2. Back steps
 * through web history before finishing, and finish tears the WebView down 500 ms later.
 */
package com.zenvolio.app.module.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.share.ShareDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailActivity extends AppBarActivity {
    public static final String GAME_DETAIL_URL_HEAD =
            Url.COMMON_HEAD_URL_H5 + "/app/game/";

    /**
     * Extra keys must match the ones read in onCreate; a missing extra reads back as 0.
     */
    public static void startActivity(Context context,long id, long intrest_id ) {
        Intent intent = new Intent(context,GameDetailActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("intrest_id",intrest_id);
        context.startActivity(intent);
    }
    /**
     * Game id from the "id" extra; 0 or less turns the share button into a no-op.
     */
    private long id;
    /**
     * Value of the "intrest_id" extra, used as the first path segment of the URL and as "iid" in
     * the share payload.
     */
    private long iid;
    private MyBridgeWebView webView;
    /**
     * Both stay null until the page calls getH5Info, so sharing does nothing before that call
     * arrives.
     */
    private String title,poster;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mating_detail);
        setAppBarRightIcon(R.drawable.appbar_icon_share);
        webView = (MyBridgeWebView) findViewById(R.id.webView);
        webView.registerStartMap(this);
        webView.getSettings().setAllowFileAccess(true);
        // JavaScript must be on for the bridge handlers to be reached; disabling caching makes the
        // reload after an order fetch a fresh page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setTitle("提示").setMessage(message)
                        .setPositiveButton("确定", null);
                b.setCancelable(false);
                b.setIcon(R.drawable.ic_launcher);
                b.create().show();
                result.confirm();
                return true;
            }

            // File chooser callbacks used by the different WebView versions
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }

            // acceptType and capture are ignored, so every overload opens the same image picker
            // under request code 1.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }

            // fileChooserParams is ignored; returning true commits to answering filePathCallback,
            // which onActivityResult does for request code 2.
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }
        });

        Intent intent = getIntent();
        id = intent.getLongExtra("id",0);
        iid = intent.getLongExtra("intrest_id",0);
        setAppBarTitle("赛事详情");
        // Example: iid 5 and id 42 give GAME_DETAIL_URL_HEAD + "5/detail/42". The result is kept
        // in the url field for the reload after an order.
        url = GAME_DETAIL_URL_HEAD + iid +
                "/detail/"+id ;
        String ridSecret = ShareDialog.createRidSecret();
        // The query is added only when a secret exists, and it is URL-encoded.
        if (!TextUtils.isEmpty(ridSecret)) {
            url = url + "?ridSecret=" + BaseUtils.urlEncode(ridSecret);
        }
        // Handlers are registered before loadUrl so that calls the page makes while loading find
        // them.
        registerEvents();
        webView.loadUrl(url);
    }


    /**
     * Pending file-chooser callbacks for the two request codes. Each is answered once in
     * onActivityResult and then cleared.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Request code 1 selects the single-Uri branch in onActivityResult.
        startActivityForResult(Intent.createChooser(i, "图片选择"), 1);
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        // Request code 2 selects the Uri-array branch in onActivityResult.
        startActivityForResult(chooserIntent, 2);
    }

    private void registerEvents() {
        webView.registerPreviewImg(this);
        registerGetH5Info();
        registerCreateOrder();
    }

    private void registerGetH5Info() {
        webView.registerHandler("getH5Info", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                try {
                    // Empty data is ignored, and parse errors are printed and swallowed. optString
                    // yields "" for a missing key, which blanks the app bar title and keeps
                    // sharing off.
                    if (TextUtils.isEmpty(data)) return;
                    JSONObject jsonObject = new JSONObject(data);
                    title = jsonObject.optString("title");
                    poster = jsonObject.optString("poster");
                    LogUtils.e("GameDetailActivity",data);
                    setAppBarTitle(title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void registerCreateOrder() {
        webView.registerHandler("createOrder", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                try {
                    if (TextUtils.isEmpty(data)) return;
                    JSONObject jsonObject = new JSONObject(data);
                    String joinId = jsonObject.optString("joinId");
                    if (!TextUtils.isEmpty(joinId)){
                        OutdoorsOrderConfirmActivity.startActivityForResultForActivity(GameDetailActivity.this,
                                10, joinId, "赛事", 112);
                    }
                    LogUtils.e("GameDetailActivity",data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Set once in onCreate and reused for the reload after a successful order.
     */
    private String url;
    @Override
    public void onAppBarLeftClick() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Shared by the app bar back icon and the system back key, so both walk the page history
     * before closing.
     */
    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Release the WebView shortly after the activity has been closed
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ViewGroup vg = (ViewGroup) (GameDetailActivity.this.getWindow()
                        .getDecorView());
                if (vg != null) {
                    vg.removeAllViews();
                }
                if (webView != null) {
                    webView.destroy();
                    webView = null;
                }
            }
        }, 500);
        super.finish();
    }

    @Override
    public void onAppBarRightClick() {
        // Sharing needs a positive id and a title already received from the page.
        super.onAppBarRightClick();
        if (id <= 0) return;
        if (!TextUtils.isEmpty(title)) {
            CommonCard card = new CommonCard();
            card.setCardType(0);
            card.setCardTitle(title);
            card.setCardDescr("");
            card.setCardImage(poster);
            // The click payload nests the params as a string. Example: id 42 and iid 5 give "aid"
            // 62 with "p" holding the JSON text of {"id":42,"iid":5}.
            JSONObject cData = new JSONObject();
            JSONObject param = new JSONObject();
            try {
                param.put("id", id);
                param.put("iid",iid);
                cData.put("aid",62);
                cData.put("p", param.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            card.setCardClick(cData.toString());
            ShareDialogManager.getShareDialog().show(this, card, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A successful order confirmation reloads the detail page; request 112 matches neither
        // chooser branch below.
        if (resultCode == RESULT_OK && requestCode == 112) {
            if (webView != null) webView.loadUrl(url);
        }
        if (requestCode == 1) {
            if (null == mUploadMessage) return;
            // A cancel or missing data still answers the callback with null, so the page is not
            // left waiting on the picker.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == 2) {
            if (null == mUploadMessageForAndroid5) return;
            Uri result = (intent != null && resultCode == RESULT_OK) ? intent.getData() : null;
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                // An empty array rather than null reports a cancelled pick; clearing the field
                // afterward lets the next chooser start fresh.
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }
}
