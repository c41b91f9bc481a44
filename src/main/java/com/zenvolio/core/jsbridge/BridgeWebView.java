/*
 * Keeps two maps and a queue that link page calls to Java handlers. callHandler stores a reply
 * callback under a java_cb_ id and queues a JSON message, which waits in startupMessages until the
 * first page finishes and is then passed to _fromNative through loadUrl. Page calls arrive on
 * BridgeInterface and move to the main thread. From there they go to the registered handler or to
 * defaultHandler, along with a function that posts the reply back under the page's callback id.
 * The WebViewClient injects the script whenever a page finishes and forwards page events to an
 * optional listener.
 */
package com.zenvolio.core.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a two-way bridge between Java and the page's JavaScript.
 * The page gets window.WebViewJavascriptBridge with callHandler(name, data, callback) and
 * registerHandler(name, handler); Java registers handlers with registerHandler and calls the page
 * with callHandler. Messages go to Java through a JavascriptInterface and to the page as JSON
 * passed to WebViewJavascriptBridge._fromNative, which is injected when each page finishes.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class BridgeWebView extends WebView {

    // The name is spliced into BRIDGE_JS as well, so the script calls send and respond on the same
    // object name that init registers.
    private static final String INTERFACE_NAME = "AndroidBridge";
    // The script returns early when the bridge already exists, so injecting it again into the same
    // document keeps its callbacks. Page callbacks get ids js_cb_1, js_cb_2 and so on, which are
    // kept apart from the java_cb_ ids. Non-string data is stringified and null becomes an empty
    // string. A Java call to a name with no page handler is answered with an empty string. The
    // ready event lets page code wait for the injection.
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},hs={},id=0;function str(d){return typeof d=='string'?d:JSON.stringify(d);}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(n,d,cb){var c='';if(cb){c='js_cb_'+(++id);cbs[c]=cb;}"
            + INTERFACE_NAME + ".send(n,d==null?'':str(d),c);},"
            + "registerHandler:function(n,h){hs[n]=h;},"
            + "_fromNative:function(m){if(m.responseId){var f=cbs[m.responseId];delete cbs[m.responseId];"
            + "if(f)f(m.responseData);return;}var h=hs[m.handlerName];"
            + "var r=function(d){if(m.callbackId)" + INTERFACE_NAME + ".respond(m.callbackId,d==null?'':str(d));};"
            + "if(h)h(m.data,r);else r('');}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    // The field is static, so one class serves every BridgeWebView. A fresh instance is created by
    // reflection for each URL, which needs an accessible no-argument constructor.
    private static Class<? extends IHandlerUrl> handlerUrlClazz;

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    // Keyed by the java_cb_ id sent with a call; the entry is removed when the page responds with
    // that id.
    private final Map<String, CallBackInterface> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Non-null only until the first page finishes; queueMessage appends here until then and
    // dispatches directly afterwards.
    private List<JSONObject> startupMessages = new ArrayList<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private WebViewClientListener listener;
    // Only ever incremented, so each callback id issued by this view is unique.
    private long uniqueId;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    /**
     * 注册应用处理网页内跳转链接的类
     */
    public static void setHanlderUrlClazz(Class<? extends IHandlerUrl> clazz) {
        handlerUrlClazz = clazz;
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // The interface is registered in the constructor, so the first page loaded already has it
        // when the script is injected.
        addJavascriptInterface(new BridgeInterface(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient());
    }

    public void setListener(WebViewClientListener listener) {
        this.listener = listener;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    // A null handler is ignored; registering the same name again replaces the earlier handler.
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用网页注册的方法，网页的返回经 callBack 送回
     */
    public void callHandler(String handlerName, String data, CallBackInterface callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                // The first call made with a callback uses java_cb_1. A null callBack sends no
                // callbackId, and then the page never replies.
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            // If building the JSON fails, the message is still queued with whatever fields were
            // set.
            e.printStackTrace();
        }
        queueMessage(message);
    }

    /**
     * 取网页中第一张图片的地址，没有时为空串
     */
    public void flushFirstImg(final FirstImgListener listener) {
        evaluateImages("(function(){var i=document.images;return i.length>0?i[0].src:'';})()", listener);
    }

    /**
     * 取网页中所有图片的地址，以逗号分隔
     */
    public void flushH5Imgs(final FirstImgListener listener) {
        evaluateImages("(function(){var a=[],i=document.images;for(var k=0;k<i.length;k++)a.push(i[k].src);"
                + "return a.join(',');})()", listener);
    }

    private void evaluateImages(String script, final FirstImgListener listener) {
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                listener.firstImgBack(unquote(value));
            }
        });
    }

    // evaluateJavascript reports the result as JSON text, so a string arrives quoted, and wrapping
    // it as a one-item array lets JSONArray decode it. For example, the quoted text "a.png"
    // becomes ["a.png"] and yields a.png. null or the text null gives an empty string, and text
    // that will not parse is returned as is.
    private static String unquote(String jsValue) {
        if (jsValue == null || "null".equals(jsValue)) return "";
        try {
            return new JSONArray("[" + jsValue + "]").optString(0, "");
        } catch (JSONException e) {
            return jsValue;
        }
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(final JSONObject message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each % is escaped as %25 because loadUrl percent-decodes javascript: URLs, which
                // would otherwise alter or break data that contains %.
                loadUrl("javascript:WebViewJavascriptBridge._fromNative(" + message.toString().replace("%", "%25") + ");");
            }
        });
    }

    // A missing handler falls back to defaultHandler. If that is null too, the call is dropped and
    // the page callback never fires.
    private void handleMessageFromPage(String handlerName, String data, final String callbackId) {
        CallBackInterface responseFunction = new CallBackInterface() {
            @Override
            public void onCallBack(String responseData) {
                // The script passes an empty callbackId when the page gave no callback, so there
                // is nothing to answer.
                if (callbackId == null || callbackId.isEmpty()) return;
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", responseData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dispatchMessage(response);
            }
        };
        BridgeHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handler(data, responseFunction);
        }
    }

    /** 网页调用的 Java 方法（在 WebView 的后台线程上，转到主线程处理） */
    private class BridgeInterface {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            // JavascriptInterface methods run on a WebView thread rather than the main thread.
            // Posting keeps handler lookup, the maps and the handlers on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(handlerName, data, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // remove makes each reply callback fire at most once; an unknown or repeated
                    // id is ignored.
                    CallBackInterface callBack = responseCallbacks.remove(callbackId);
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        }
    }

    private class BridgeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The registered class gets the first chance, and returning true from it stops the
            // WebView from loading the URL. Reflection failures are only printed, and the URL then
            // falls through to the listener.
            if (handlerUrlClazz != null) {
                try {
                    if (handlerUrlClazz.newInstance().handlerUrl(getContext(), url)) {
                        return true;
                    }
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            if (listener != null) {
                HitTestResult hit = view.getHitTestResult();
                // A missing hit result, or one of UNKNOWN_TYPE, is treated as a redirect rather
                // than a user tap.
                boolean isRedirect = hit == null || hit.getType() == HitTestResult.UNKNOWN_TYPE;
                return listener.shouldOverrideUrlLoading(view, url, isRedirect);
            }
            // Returning false lets the WebView load the URL itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (listener != null) listener.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The script is injected on every finished page because a new document no longer has
            // the earlier bridge object.
            view.loadUrl("javascript:" + BRIDGE_JS);
            if (startupMessages != null) {
                // The list is detached before sending, so queueMessage dispatches directly from
                // now on. dispatchMessage posts to the main looper, so these messages run after
                // the injection call above.
                List<JSONObject> pending = startupMessages;
                startupMessages = null;
                for (JSONObject message : pending) {
                    dispatchMessage(message);
                }
            }
            if (listener != null) listener.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (listener != null) listener.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (listener != null) listener.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /**
     * 页面加载过程的回调
     */
    public interface WebViewClientListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        /**
         * @param isRedirect 不是由用户点击触发（重定向）
         */
        boolean shouldOverrideUrlLoading(WebView view, String url, boolean isRedirect);

        void doUpdateVisitedHistory(WebView view, String url, boolean isReload);
    }

    public interface FirstImgListener {
        void firstImgBack(String imgUrl);
    }
}
