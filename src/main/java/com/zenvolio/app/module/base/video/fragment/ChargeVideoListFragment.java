/*
 * Shows the videos of one album as a paged pull-to-refresh list. It fetches pages of 20 from the
 * video list endpoint and appends only ids not already listed. From the album's cost it shows a
 * bar that is hidden, offers payment, or reads as purchased. Paying creates an order and starts a
 * WeChat payment, and a successful result through call reloads from page 1. The request handlers,
 * the scroll listener and the payment flow share pageNumber, videoList, albumPrice and orderId. A
 * local broadcast only marks the list stale, and onResume then asks it to reload.
 */
package com.zenvolio.app.module.base.video.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.video.activity.ChargeVideoPlayActivity;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.video.ChargeVideoItemResponseV2;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements PayCallback so that the WeChat payment result started in weixinPay arrives back in
 * call(int).
 */
public class ChargeVideoListFragment extends SuperTabListFragment implements PayCallback {
    private View layout;
    private TextView albumDescTv;//专辑描述信息
    private LinearLayout emptyView;
    private String filterFlag;
    private ChargeVideoItemAdapter  videoAdapter;
    /**
     * Used only by updateData to delay the start of a load by 500 ms.
     */
    private Handler normalHandler = new Handler();
    private LocalBroadcastManager localBroadcastManager;
    private RefreshBroadcastReceiver broadcastReceiver;
    /**
     * Set by RefreshBroadcastReceiver and cleared in onResume, so one broadcast causes at most one
     * reload.
     */
    private boolean isShouldUpdate;//是否需要刷新本地界面 这个视频列表界面需要
    private TextView priceTv;
    private TextView albumPriceTv;
    private String searchContent;

    /**
     * Becomes true on the first updateData call that starts a delayed load. After that,
     * updateData(null) only starts a load when the list is empty.
     */
    private boolean isLoad;
    /**
     * Next page to request. It resets to 1 on pull-to-refresh and after a successful payment. The
     * page-1 branch always advances it, and later pages advance it only when they return items.
     */
    private int pageNumber = 1;
    private List<ChargeVideoItemResponseV2.T2Bean> videoList = new ArrayList<>();
    private AsyncTask task;
    /**
     * Drives the bottom bar and item clicks: 0 hides the bar, a positive value shows the pay
     * button and blocks playback, and a negative value shows the purchased state.
     */
    private double albumPrice;//专辑支付价格
    private long videoId;
    /**
     * Filled from the order-creation response; payResultAction does nothing while it is still 0.
     */
    private long orderId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the view is recreated, the already built layout is detached from its old parent and
        // returned as is, so the list, adapter and listeners set up below are kept rather than
        // rebuilt.
        if (layout != null && layout.getParent() != null) {
            ViewGroup parent = (ViewGroup) layout.getParent();
            parent.removeView(layout);
            return layout;
        }
        layout = layoutInflater.inflate(R.layout.fragment_charge_video, null);
        emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);
        listView = (PullToRefreshListView) layout.findViewById(R.id.video_list);
        listView.getRefreshableView().setDivider(null);
        albumDescTv = (TextView) layout.findViewById(R.id.albumDesc_tv);
        priceTv = (TextView) layout.findViewById(R.id.price_tv);
        albumPriceTv = (TextView) layout.findViewById(R.id.albumPrice_tv);
        // The host activity is cast to AppBarActivity here, so hosting this fragment in any other
        // activity type fails at this line.
        videoAdapter = new ChargeVideoItemAdapter((AppBarActivity) activity,this);
        if (commentNotify != null) {
            onAddComment(commentNotify);
        }
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setAdapter(videoAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 makes the response handler clear videoList before merging,
                // so a refresh replaces the list instead of appending to it.
                pageNumber = 1;
                loadNetWorkData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Ignores the scroll while a request is in flight or after the footer has marked
                // the last page.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // Because pages hold 20 items, fewer than 20 rows means the first page was not
                // full; for example, 15 rows means there is nothing more to fetch.
                if (videoList.size() < 20) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                loadNetWorkData();
            }
        });
        Bundle bundle = getArguments();
        // Type 3 is search mode: the query comes from "key", or falls back to the class's simple
        // name. Other types show the local data first instead.
        if (bundle != null && bundle.getInt("type") == 3) {
            if (bundle.containsKey("key")) {
                searchContent = bundle.getString("key");
            } else {
                searchContent = this.getClass().getSimpleName();
            }
        } else {
            loadLocalData();
        }
        return layout;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (notify != null) notify.backParent(this);
        //注册本地广播
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Registers at most once per fragment instance, so a recreated view does not add a second
        // receiver; the receiver is unregistered in onDestroy.
        if (broadcastReceiver == null) {
            broadcastReceiver = new RefreshBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("LocalBroadcastUtils.VIDEO_LOCK_UPDATE");
            localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        }
        // The album's video id comes from the host activity's "id" extra, with -1 when it is
        // absent, and is sent as videoId on every list request.
        videoId = activity.getIntent().getLongExtra("id", -1);
        // A null argument triggers a load only on the first call, or when nothing has been loaded
        // yet.
        updateData(null);
    }

    @Override
    public void onAddComment(ArticleCommentNotify notify) {

    }

    @Override
    public void reloadLocation(double lat, double lon) {

    }

    @Override
    public void filterMixture(String flag) {
        this.filterFlag = flag;
        // Scrolls to the top and passes a non-null Bundle so that updateData always starts a
        // delayed load.
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }


    public void loadLocalData() {
        // Does nothing when module is null, leaving the list untouched.
        if (module == null) return;
        BaseUtils.executeAsyncTask(task = new AsyncTask<Object, Object, List<ChargeVideoItemResponseV2.T2Bean>>() {
            @Override
            protected List<ChargeVideoItemResponseV2.T2Bean> doInBackground(Object... params) {
                // Always yields an empty list, so onPostExecute shows the empty view and marks the
                // footer as the end.
                return new ArrayList<>();
            }

            @Override
            protected void onPostExecute(List<ChargeVideoItemResponseV2.T2Bean> list) {
                videoList.clear();
                if (list != null) {
                    videoList.addAll(list);
                    videoAdapter.setItems(videoList);
                    videoAdapter.notifyDataSetChanged();
                }
                if (videoList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                super.onPostExecute(list);
            }
        });
    }

    @Override
    public void loadNetWorkData() {
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.VIDEO_LIST_GET);
        param.setResponseClazz(ChargeVideoItemResponseV2.class);
        // Every request carries the bound iid, the current role id, videoId and the page; queryKey
        // is added only when a search term is set.
        param.putParam("iid", activity.getBindIid());
        if (!TextUtils.isEmpty(searchContent)) {
            param.putParam("queryKey", searchContent);
        }
        param.putParam("videoId", videoId);//该一期课程的id
        param.putParam("baseRoleId", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("pageNumber", pageNumber);
        // This must match the 20-row check in onLastItemVisible, which decides whether more pages
        // can exist.
        param.putParam("pageSize", 20);
        executeRequest(new ApiRequest<ChargeVideoItemResponseV2>(param,
                new MyResponseListener<ChargeVideoItemResponseV2>(activity) {
                    @Override
                    public void onResponse(final ChargeVideoItemResponseV2 response) {
                        super.onResponse(response);
                        listView.onRefreshComplete();
                        if (response.isSuccess()) {
                            // On the first page, the list is cleared and pageNumber moves to 2
                            // before the merge. The album header, title and price bar are also set
                            // only in this branch.
                            if (pageNumber == 1) {
                                videoList.clear();
                                pageNumber++;
                                if(response.getT2()!=null){
                                    removeExist(response.getT2());
                                }
                                videoAdapter.setItems(videoList);
                                videoAdapter.notifyDataSetChanged();

                                if (videoList.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    setEmptyView("暂时没有视频");
                                } else {
                                    if (emptyView != null) {
                                        listView.getRefreshableView().setEmptyView(null);
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    emptyView.setVisibility(View.GONE);
                                }
                                // The footer stays Idle when the first page has at least 10 items.
                                // For example, with 15 items the footer is Idle, but
                                // onLastItemVisible still requires 20 rows before it fetches.
                                if (response.getT2() != null && response.getT2().size() >= 10) {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                }

                                // The title and price come from T1, the album part of the
                                // response, and T2 holds the video rows.
                                String title = response.getT1().getTitle();//视频专辑的标题
                                if (activity instanceof AppBarActivity) {
                                    ((AppBarActivity) activity).setAppBarTitle(title);
                                }
                                //当专辑收费的时候 显示专辑描述信息等
                                albumPrice = response.getT1().getCost();
                                if(albumPrice==0){
                                    layout.findViewById(R.id.bottom_ly).setVisibility(View.GONE);
                                }else {
                                    // Shows the episode count from getNum, e.g. 12 becomes
                                    // "共12集：".
                                    String albumDesc = String.format("共%d集：", response.getT1().getNum());
                                    albumDescTv.setText(albumDesc);
                                    layout.findViewById(R.id.bottom_ly).setVisibility(View.VISIBLE);
                                    if (albumPrice > 0) {
                                        priceTv.setBackgroundColor(Color.parseColor("#e73d3d"));
                                        priceTv.setText("去支付");
                                        // Formats the price with two decimals, e.g. 9.9 becomes
                                        // "¥9.90".
                                        albumPriceTv.setText(String.format("¥%.2f", albumPrice));
                                        priceTv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //支付逻辑
                                                createOrder(response.getT1().getId());
                                            }
                                        });
                                    } else {
                                        priceTv.setBackgroundColor(activity.getResources().getColor(R.color.blue));
                                        priceTv.setAlpha(0.6f);
                                        priceTv.setText("已购买");
                                    }
                                }
                            } else {
                                // A later page advances pageNumber only when it has items. After
                                // an empty page the footer still returns to Idle, so the next
                                // scroll requests the same page again.
                                if (response.getT2() != null && response.getT2().size() > 0) {
                                    pageNumber++;
                                    removeExist(response.getT2());
                                    videoAdapter.notifyDataSetChanged();

                                }
                                // Idle lets the next scroll to the last item request the following
                                // page.
                                loadingFooter.setState(LoadingFooter.State.Idle);
                                if (videoList.size() == 0) {
                                    setEmptyView("暂时没有视频");
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    if (emptyView != null) {
                                        listView.getRefreshableView().setEmptyView(null);
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                },new MyResponseErrorListener(activity) {
            // On failure, the footer returns to Idle so that scrolling can retry the same page,
            // and the empty view appears only if nothing has been loaded.
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listView.onRefreshComplete();
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                if (videoList.size() == 0) {
                    setEmptyView("暂时没有视频");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }), false);
    }
    /**
     * 创建订单
     *
     */
    private void createOrder(long channelId) {
        // This request's parameters have no access token, unlike loadNetWorkData.
        ApiParam param = new ApiParam();
        param.setUrl(com.zenvolio.app.config.Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", activity.getBindIid());
        // The order type is sent as 18, with payType 2 on the same order.
        param.putParam("orderType", 18);//视频支付订单
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        // Sends the raw UTC offset of the default time zone in milliseconds, without daylight
        // saving; UTC+8 gives 28800000.
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        // The album id returned as T1 by the list request is the only key of the order, sent as a
        // string.
        param.putParam("keys", String.valueOf(channelId));
        param.putParam("remark", "");
        param.putParam("payType", 2);
        param.putParam("name", AppApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
        executeRequest(
                new ApiRequest<PayOrderCreateResponse>(param, new MyResponseListener<PayOrderCreateResponse>(
                        activity) {
                    @Override
                    public void onResponse(final PayOrderCreateResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // The order id is stored before payment starts, because
                            // payResultAction checks it once call reports the result.
                            orderId = response.getOrderId();
                            weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());//执行微信支付
                        }
                    }
                }, new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));
    }


    //微信支付
    private void weixinPay(String ret1, String ret, String timestamp, String sign) {
        WeixinPayUtils weixinPayUtil = new WeixinPayUtils();
        // Registers this fragment on the shared WeixinShareUtils instance before payReq, so that
        // the payment result reaches call.
        WeixinShareUtils.getInstance().setPayCallBack(this);//设置支付回调
        weixinPayUtil.payReq(null, null, ret1, ret, timestamp, sign);
    }

    @Override
    public void call(int state) {
        // The progress indicator is dismissed before the payment state is checked.
        activity.dismissProgress();
        // 0 means paid, 1 means cancelled, and any other value means failed; cancel and failure
        // show the same toast.
        if (state == 0) {//支付成功
            payResultAction(true);
        } else if (state == 1) {//取消支付
            BaseUtils.showToast(activity,"请付费后观看");
        } else {//支付失败
            BaseUtils.showToast(activity,"请付费后观看");
        }
    }

    private void payResultAction(boolean result) {
        // Without an order id from createOrder there is nothing to report, so no toast or reload
        // happens.
        if (orderId != 0) {
            if (result) {
                BaseUtils.showToast(activity,"支付成功");
                // After payment, the list reloads from page 1 so that the price bar and item click
                // rule are recomputed from the new response.
                pageNumber = 1;
                loadNetWorkData();
            } else {
                BaseUtils.showToast(activity,"支付失败");
            }
        }
    }

    @Override
    public void filterSearch(String searchKey) {
        searchContent = searchKey;
        // The search term is stored first and the list scrolled to the top. The non-null Bundle
        // then forces a reload that sends the new term as queryKey.
        videoAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void updateData(Bundle args) {
        // A load is scheduled on the first call once the adapter exists, or on any call with
        // non-null args. Otherwise a load starts immediately, but only when the list is empty.
        if ((!isLoad && videoAdapter != null) || args != null) {
            this.isLoad = true;
            normalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The list is read when the 500 ms delay ends, so its emptiness at that moment
                    // is passed to startLoad.
                    listView.startLoad(videoList == null || videoList.size() == 0);
                }
            }, 500);

        } else {
            if (videoList == null || videoList.size() == 0) {
                listView.startLoad(true);
            }
        }
    }
    /**
     * Appends rows from entity whose ids are not yet in videoList, keeping server order. For
     * example, with ids {1,2} and an incoming page {2,3}, only 3 is added. When videoList is
     * empty, the whole page is added without checking.
     */
    private void removeExist(List<ChargeVideoItemResponseV2.T2Bean> entity ) {
        if (videoList.size() == 0 && entity != null) {
            videoList.addAll(entity);
        } else if (entity != null && entity.size() > 0) {
            List<ChargeVideoItemResponseV2.T2Bean > temp = new ArrayList<>();
            // Compares each incoming row with every existing row, so the cost grows with list size
            // times page size.
            for (ChargeVideoItemResponseV2.T2Bean dynamic : entity) {
                boolean exist = false;
                for (ChargeVideoItemResponseV2.T2Bean dDynamic : videoList) {
                    if (dynamic.getId()==(dDynamic.getId())) {
                        exist = true;
                    }
                }
                if (!exist) {
                    temp.add(dynamic);
                }
            }
            videoList.addAll(temp);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //收费视频课程不能直接进入详情显示

        ChargeVideoItemResponseV2.T2Bean videoItem = (ChargeVideoItemResponseV2.T2Bean)parent.getItemAtPosition(position);
        if(videoItem!=null){
            // Any positive album price blocks every item, whatever the individual video.
            if(albumPrice>0){
                BaseUtils.showToast(getContext(),"请付费后观看");
                return;
            }
            Intent intent = new Intent(activity, ChargeVideoPlayActivity.class);
            // The player gets the clicked video's id under "id".
            intent.putExtra("id",videoItem.getId());
            startActivity(intent);
        }

    }

    @Override
    public void onDestroy() {
        if(task!=null){
            // Cancels a pending local load so that its onPostExecute does not touch the list after
            // destruction.
            task.cancel(true);
        }
        // Undoes the registration made in onViewCreated.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isShouldUpdate) {
            //更新列表
            isShouldUpdate = false;
            listView.getRefreshableView().setSelection(0);
            updateData(new Bundle());
        }
    }

    //本地广播接收
    class RefreshBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only marks the list stale for the "LocalBroadcastUtils.VIDEO_LOCK_UPDATE" action;
            // the actual reload waits until onResume.
            isShouldUpdate = true;
        }
    }
}
