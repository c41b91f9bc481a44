/*
 * Shows a route's detail page in a JS-bridge WebView, loaded with the route id and the bound iid,
 * and answers calls the page makes through named bridge handlers. The page first sends the route
 * JSON through getH5Info, which fills the route field and builds the share card. The map, edit,
 * copy, point-click and chat handlers all read those two fields, so they rely on getH5Info having
 * run first. The app bar's share icon shows that card, and the extra edit icon appears only when
 * isEdit is set. addToRoute merges a copied day or point into a route the page supplies and posts
 * the result to the update endpoint.
 */
package com.zenvolio.app.module.route.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.route.bean.City;
import com.zenvolio.app.module.route.bean.Route;
import com.zenvolio.app.module.route.bean.RouteItem;
import com.zenvolio.app.module.route.bean.RoutePoint;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteDetailActivity extends AppBarActivity {

    private MyBridgeWebView webView;
    /**
     * Stays null until the page calls getH5Info; openRouteMap and editRoute check for null, while
     * the copy and click handlers read it directly inside their try blocks.
     */
    private Route route;
    private boolean isEdit;
    /**
     * Defaults to 0 when the launching intent has no "id" extra, and is then sent as id=0 in the
     * page URL.
     */
    private long id;
    /**
     * Built by createCard after getH5Info runs; until then the share dialog and the chat auto-send
     * receive null.
     */
    private CommonCard commonCard;

    /**
     * Holds the rids whose chat was already opened with the card attached in this activity
     * instance, so each peer gets the card auto-sent only once; it is created on first use and is
     * not saved across recreation.
     */
    private List<Long> chatUserList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_route_detail);
        setAppBarLeftIcon(R.drawable.ic_h5_back);
        setAppBarRightIcon(R.drawable.ic_h5_share_small);

        id = getIntent().getLongExtra("id",0);
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        // The second right icon is added only in edit mode, so onAppBarRightIcon2Click can only
        // fire when isEdit was passed as true.
        if (isEdit){
            setAppBarRightIcon2(R.drawable.ic_h5_edit);
        }

        webView = (MyBridgeWebView) findViewById(R.id.webView);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setListener(new MyWebViewClient());
        webView.setDefaultHandler(new DefaultHandler());
        // The query carries the route id and the inherited bindIid, e.g. id 42 gives "?id=42&iid="
        // followed by bindIid.
        webView.loadUrl(Url.H5_SHARE_ROUTE_DETAIL + "?id=" + id + "&iid=" + bindIid);

        // Registers every bridge handler, the chat one included, in the same onCreate call that
        // starts the page load.
        registerHandler();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Shares whatever commonCard holds at click time, which is null if getH5Info has not
        // arrived yet; the success callback does nothing.
        ShareDialogManager.getShareDialog().show(RouteDetailActivity.this, commonCard,
                new BaseShareDialog.WeiXinShareListener() {
                    @Override
                    public void onSuccess() {
                    }
                },false,true);
    }

    @Override
    public void onAppBarRightIcon2Click() {
        super.onAppBarRightIcon2Click();
        Intent intent = new Intent(this,RouteEditActivity.class);
        // Launch code 3 marks this editor entry as coming from the app bar icon, while the bridge
        // handlers below use 2.
        intent.putExtra("from",3);
        intent.putExtra("route",MyGsonUtils.toJson(route));
        startActivity(intent);
    }

    /**
     * Builds the share card from route: type 0, the title, a description of the day count followed
     * by "天的行程" (3 days gives "3天的行程") and the cover image. The click payload is JSON with aid 75,
     * con set to the title and p set to a nested JSON string, e.g.
     * {"aid":75,"con":"T","p":"{\"id\":5,\"iid\":9}"}. A failing put is swallowed, so the payload
     * keeps whatever keys were added before it. The result is stored in commonCard as well as
     * returned.
     */
    private CommonCard createCard(){
        commonCard = new CommonCard();
        commonCard.setCardType(0);
        commonCard.setCardTitle(route.getTitle());
        commonCard.setCardDescr(route.getDays()+ "天的行程");
        commonCard.setCardImage(route.getCover());
        JSONObject cardClick = new JSONObject();
        JSONObject p = new JSONObject();
        try {
            p.put("id",route.getId());
            p.put("iid",route.getIid());
            cardClick.put("aid", 75);
            cardClick.put("con", route.getTitle());
            cardClick.put("p", p.toString());
        } catch (Exception e) {}
        commonCard.setCardClick(cardClick.toString());
        return commonCard;
    }

    /**
     * Passes both callbacks straight to the superclass, so title and progress changes get no
     * handling of their own.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Returns false for every URL, and leaves the page start, finish, error and history callbacks
     * empty.
     */
    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s, boolean b) {
            return false;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

        }

        @Override
        public void onPageFinished(WebView webView, String s) {

        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {

        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {

        }
    }
    /**
     * Registers createP2PTalk, which opens a one-to-one chat with the user object the page sends.
     * It rejects a missing uid or the current user's own id. It then finds or creates the stored
     * conversation for the channel and starts ChatActivity with launch code 2.
     */
    public void registerGetCreatorUserInfo(){



        //获取当前P2P聊天
        webView.registerHandler("createP2PTalk", new com.zenvolio.core.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                LogUtils.e(TAG, data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject userObject = jsonObject.optJSONObject("user");
                    String name = userObject.optString("nick_name");
                    String headImg = userObject.optString("headImg");
                    String label = userObject.optString("label");
                    long uid  = userObject.optLong("uid");
                    long rid = userObject.optLong("rid");
                    long UserFocusIid = userObject.optLong("iid");
                    String UserFocusIName = userObject.optString("iname");

                    // optLong yields 0 when "uid" is absent, so a missing uid is stopped by the
                    // same check as chatting with oneself.
                    if (uid == 0 || uid == AppApplication.getUserId_2()) {
                        BaseUtils.showToast(RouteDetailActivity.this, "不能跟自己聊天");
                        return;
                    }
                    MessageConversation conversation;
                    // The channel id combines the peer's uid and rid with the current user id and
                    // the id of the role bound to bindIid. Looking it up under that role lets a
                    // repeat chat reuse the stored conversation instead of saving a new one.
                    String channelId = ChatActivity.getChannelId(uid, rid,
                            AppApplication.getUserId_2(), AppApplication
                                    .getCurrentUserRole(bindIid).getId());
                    conversation = ConversationHandler.getConversationByChannelId(AppApplication
                            .getCurrentUserRole(bindIid).getId(), channelId);
                    if (conversation == null) {
                        conversation = new MessageConversation();
                        conversation.setChannelId(channelId);
                        conversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                        conversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                        conversation.setAvatar(headImg);
                        conversation.setName(name);
                        //如果关注的iid不是当前的iid
                        if (UserFocusIid != bindIid) {
                            conversation.setType(5);
                            conversation.setFromInterestName(UserFocusIName);
                        } else {
                            conversation.setType(1);
                        }
                        // A new conversation is stamped with the current time and saved before the
                        // chat screen opens, so ChatActivity receives a conversation that already
                        // exists in storage.
                        conversation.setLatestMsgTime(System.currentTimeMillis());
                        conversation.setLabel(label);
                        ConversationHandler.saveConversation(conversation);
                    }

                    Intent intent = new Intent(RouteDetailActivity.this, ChatActivity.class);
                    intent.putExtra("from", 2);
                    intent.putExtra("type", conversation.getType());
                    if (chatUserList == null) {
                        chatUserList = new ArrayList<>();
                    }
                    // Only the first chat opened with a given rid carries "send_card_auto".
                    // Opening the same peer again in this activity sends no card.
                    if (!chatUserList.contains(rid)) {
                        chatUserList.add(rid);
                        intent.putExtra("send_card_auto", commonCard);
                    }
                    intent.putExtra("obj", MyGsonUtils.toJson(conversation));
                    RouteDetailActivity.this.startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Registers the route handlers in a fixed set: getH5Info, openRouteMap, editRoute, newRoute,
     * addToRoute and clickPoint, then the chat handler.
     */
    public void registerHandler(){
        webView.registerHandler("getH5Info", new com.zenvolio.core.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getJSONObject throws when "data" is missing; the exception is caught below
                    // and route keeps its previous value.
                    JSONObject obj = jsonObject.getJSONObject("data");
                    route = MyGsonUtils.fromJson(obj.toString(),Route.class);
                    LogUtils.e(TAG,route.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block, so the card is rebuilt even when parsing failed,
                // using whatever route held before.
                createCard();
            }
        });

        webView.registerHandler("openRouteMap", new com.zenvolio.core.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                // Guards against a call that arrives before getH5Info has set route.
                if (route!=null){
                    Intent intent = new Intent(RouteDetailActivity.this,RouteMapViewActivity.class);
                    intent.putExtra("route",MyGsonUtils.toJson(route));
                    startActivity(intent);
                }
            }
        });

        webView.registerHandler("editRoute", new com.zenvolio.core.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                if (route!=null){
                    Intent intent = new Intent(RouteDetailActivity.this,RouteEditActivity.class);
                    intent.putExtra("from",2);
                    intent.putExtra("route",MyGsonUtils.toJson(route));
                    startActivity(intent);
                }
            }
        });

        // Starts the editor on a new route holding one item. With addType 1 the item is a copy of
        // the whole day at itemIndex. Otherwise it is a new item wrapping a copy of the single
        // point at itemIndex and pointIndex. optInt returns 0 for missing keys, so omitted indexes
        // select the first day or point.
        webView.registerHandler("newRoute", new com.zenvolio.core.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int addType = jsonObject.optInt("addType");
                    int itemIndex = jsonObject.optInt("itemIndex");
                    int pointIndex = jsonObject.optInt("pointIndex");

                    Route route1 = new Route();
                    route1.setItemList(new ArrayList<RouteItem>());
                    if (addType==1){
                        //天
                        RouteItem routeItem = MyGsonUtils.fromJson(MyGsonUtils.toJson(route.getItemList().get(itemIndex)), RouteItem.class);
                        routeItem.setId(0L);
                        route1.getItemList().add(routeItem);
                    }else {
                        RouteItem routeItem = new RouteItem();
                        List<RoutePoint> pointList = new ArrayList<>();
                        // Example: addType 2, itemIndex 1, pointIndex 0 copies the first point of
                        // the second day.
                        RoutePoint routePoint = MyGsonUtils.fromJson(MyGsonUtils.toJson(route.getItemList().get(itemIndex).getPointList().get(pointIndex)), RoutePoint.class);
                        routePoint.setId(0L);
                        pointList.add(routePoint);
                        routeItem.setPointList(pointList);
                        route1.getItemList().add(routeItem);
                    }
                    Intent intent = new Intent(RouteDetailActivity.this,RouteEditActivity.class);
                    intent.putExtra("from",2);
                    intent.putExtra("route",MyGsonUtils.toJson(route1));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Copies a day or a point from the displayed route into a different route that the page
        // sends under "route", then saves that route through updateRoute.
        webView.registerHandler("addToRoute", new com.zenvolio.core.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                //复制到我的行程
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int addType = jsonObject.optInt("addType");
                    int itemIndex = jsonObject.optInt("itemIndex");
                    int pointIndex = jsonObject.optInt("pointIndex");
                    // getJSONObject throws when "route" is missing; the exception is caught below,
                    // so nothing is copied or sent.
                    Route localRoute = MyGsonUtils.fromJson(jsonObject.getJSONObject("route").toString(), Route.class);
                    if (addType==1){
                        // The Gson round trip detaches the copy and the zeroed id marks it as a
                        // new entry in the target route.
                        RouteItem routeItem = MyGsonUtils.fromJson(MyGsonUtils.toJson(route.getItemList().get(itemIndex)), RouteItem.class);
                        routeItem.setId(0L);
                        updateRoute(localRoute,routeItem,null);
                    }else {
                        RoutePoint routePoint = MyGsonUtils.fromJson(MyGsonUtils.toJson(route.getItemList().get(itemIndex).getPointList().get(pointIndex)), RoutePoint.class);
                        routePoint.setId(0L);
                        updateRoute(localRoute,null,routePoint);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens a screen chosen by the clicked point's type. Type 1 opens the event page with
        // contentId parsed as a long. Type 2 opens the service detail with the point as JSON.
        // Types 3 and 4 open the remark page with the point's text, and any other type does
        // nothing. The broad catch also absorbs index, null-route and number-format failures.
        webView.registerHandler("clickPoint", new com.zenvolio.core.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int itemIndex = jsonObject.optInt("itemIndex");
                    int pointIndex = jsonObject.optInt("pointIndex");
                    RoutePoint routePoint = route.getItemList().get(itemIndex).getPointList().get(pointIndex);

                    switch (routePoint.getType()){
                        case 1:
                            //活动
                            Intent intent1 = new Intent(RouteDetailActivity.this,EventInfoActivity.class);
                            intent1.putExtra("id",Long.parseLong(routePoint.getContentId()));
                            startActivity(intent1);
                            break;
                        case 2:
                            Intent intent2 = new Intent(RouteDetailActivity.this,RouteServiceDetailActivity.class);
                            intent2.putExtra("routePoint",MyGsonUtils.toJson(routePoint));
                            startActivity(intent2);
                            break;
                        case 3:
                            Intent intent3 = new Intent(RouteDetailActivity.this,RouteRemarkDetailActivity.class);
                            intent3.putExtra("text",routePoint.getText());
                            startActivity(intent3);
                            break;
                        case 4:
                            Intent intent4 = new Intent(RouteDetailActivity.this,RouteRemarkDetailActivity.class);
                            intent4.putExtra("text",routePoint.getText());
                            startActivity(intent4);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        registerGetCreatorUserInfo();
    }


    /**
     * Appends a copied point to the last day of r, creating its point list if needed, or appends a
     * copied day as a new item. It then recomputes the totals and sort orders and posts the whole
     * item list to the update endpoint. A point can only be added when r already has at least one
     * item, because it indexes size() - 1.
     */
    private void updateRoute(Route r , RouteItem routeItem, RoutePoint routePoint) {
        if (routePoint!=null){
            List<RoutePoint> pointList = r.getItemList().get(r.getItemList().size() - 1).getPointList();
            if (pointList==null){
                pointList = new ArrayList<>();
                r.getItemList().get(r.getItemList().size() - 1).setPointList(pointList);
            }
            pointList.add(routePoint);
        }

        if (routeItem!=null){
            r.getItemList().add(routeItem);
        }

        // The day total is rebuilt as the sum of item days, e.g. items of 2, 1 and 3 days give 6.
        r.setDays(0);
        for (int i=0;i<r.getItemList().size();i++){
            RouteItem item = r.getItemList().get(i);
            r.setDays(r.getDays() + item.getDays());
        }
        if (r.getItemList() != null){
            for (int i = 0; i < r.getItemList().size(); i++) {
                RouteItem item = r.getItemList().get(i);
                // Sort values are reassigned by position, 0 to n-1 for items and 0 to m-1 for each
                // item's points, so appended entries sort last.
                item.setSort(i);

                // The locations string is parsed as a list of City and written back, which
                // rewrites it in the form City serialises to.
                if (!TextUtils.isEmpty(item.getLocations())){
                    List<City> list = MyGsonUtils.fromJson(item.getLocations()
                            , new TypeToken<List<City>>(){}.getType());
                    item.setLocations(MyGsonUtils.toJson(list));
                }

                if (item.getPointList() != null){
                    for (int j=0;j<item.getPointList().size();j++){
                        item.getPointList().get(j).setSort(j);
                        String l = item.getPointList().get(j).getLocation();
                        if (!TextUtils.isEmpty(l)){
                            // Each point's location string is normalised the same way as single
                            // City JSON.
                            City c1 = MyGsonUtils.fromJson(l,City.class);
                            item.getPointList().get(j).setLocation(MyGsonUtils.toJson(c1));
                        }
                    }
                }
            }
        }
        //服务器请求
        ApiParam param = new ApiParam();
        param.setUrl(Url.ROUTE_UPDATE);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("id",r.getId());
        param.putParam("iid",getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(getBindIid()).getId());
        param.putParam("days",r.getDays());
        // The server receives the full item list as a JSON string, along with the recomputed day
        // total and the current role for the bound iid.
        param.putParam("content", MyGsonUtils.toJson(r.getItemList()));

        executeRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(RouteDetailActivity.this){
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                // Only success gets a toast here; a failed response and a network error are left
                // to the base listener classes.
                if (response.isSuccess()) {
                    com.zenvolio.app.util.common.BaseUtils.showToast(RouteDetailActivity.this,"添加成功");
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));

    }
}
