/*
 * Shows a paged, pull-to-refresh list of outdoor orders for one interest and role, optionally
 * filtered by a status, and lets the user pay for or delete an order. List pages come from the
 * order list endpoint: a refresh replaces the rows and later pages are appended when the last row
 * scrolls into view. Payment first asks the server to create a WeChat or Alipay order, then hands
 * the result to that SDK; a successful payment is reported back through the status-update
 * endpoint. Every status change that the server confirms, or that the detail screen returns, goes
 * through updateStatus, which either edits the row in place or removes it.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.outdoors.bean.OrderItem;
import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.OutdoorListOrderResponse;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.fragment.EnterLoadFragment;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class OutdoorOrdersListFragment extends EnterLoadFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PayCallback, PullToRefreshBase.OnRefreshListener {
    private long roleId;
    private long interestId;
    protected LoadingFooter loadingFooter;
    private int status = 0;
    protected PullToRefreshListView listView;
    private SuperAdapter<OrderItem> adapter;
    private View emptyView;
    private int pageNum = 1;

    /**
     * The argument keys written here, including the "intrest_id" spelling, must match the ones
     * onViewCreated reads, or those values come back as 0.
     */
    public static OutdoorOrdersListFragment newInstance(long intrestId, long roleId, int status) {
        OutdoorOrdersListFragment outdoorOrdersListFragment = new OutdoorOrdersListFragment();
        Bundle args = new Bundle();
        args.putLong("intrest_id", intrestId);
        args.putLong("role_id", roleId);
        args.putInt("status", status);
        outdoorOrdersListFragment.setArguments(args);
        return outdoorOrdersListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.layout_order_list, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        listView.getRefreshableView().setFooterDividersEnabled(false);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        listView.getRefreshableView().setPadding(0,0,0, DeviceUtils.dip2px(8));
        listView.getRefreshableView().setClipToPadding(true);
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Arguments are read here and not in onCreateView, so a fragment built without newInstance
        // fails at the first getArguments() call.
        super.onViewCreated(view, savedInstanceState);
        roleId = getArguments().getLong("role_id");
        interestId = getArguments().getLong("intrest_id");
        status = getArguments().getInt("status");
        loadingFooter = new LoadingFooter(getActivity());
        // The footer is added before setAdapter below, which older ListView versions require for
        // footers to appear.
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Stops a second page request while one is still in flight, and stops requests
                // once the last page has been seen (TheEnd).
                if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                // pageNum is the next page to fetch. It is 2 right after a refresh and is raised
                // only when a page arrives, so a failed load retries the same page.
                loadData(LoadType.LoadMore, roleId, interestId, status, pageNum);
            }
        });
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        emptyView = EmptyListLayoutUtils.getEmptyView(getActivity().getLayoutInflater(), "暂无订单");
        View dialog = layoutInflater.inflate(R.layout.dialog_pay_order, null);
        weixiPayView = dialog.findViewById(R.id.pay_weixin);
        weixiPayView.setOnClickListener(this);
        aliPayView = dialog.findViewById(R.id.pay_ali);
        aliPayView.setOnClickListener(this);
        // The payment dialog and its two buttons are built once and reused. onClick reads the
        // order to pay from the tapped button's tag.
        payDialog = new AlertDialog.Builder(getActivity()).setView(dialog).create();

    }


    private AlertDialog payDialog;
    private View weixiPayView;
    private View aliPayView;
    @Override
    public void onClick(View v) {
        // The dialog is closed before the create-order request starts, so a slow server reply does
        // not leave it open.
        int id = v.getId();
        if (id == R.id.pay_weixin) {
            payDialog.dismiss();
            weixinPayOrderCreate((OrderItem) v.getTag());
        } else if (id == R.id.pay_ali) {
            payDialog.dismiss();
            aliPayOrderCreate((OrderItem) v.getTag());
        }
    }

    private void aliPayOrderCreate(final OrderItem order) {
        AlipayOrderCreateParam param = new AlipayOrderCreateParam();
        // Both gid and session carry the order id, and the channel is derived from the order type.
        // The WeChat request below is built the same way.
        param.setIid(interestId);
        param.setRid(roleId);
        param.setGid(String.valueOf(order.getId()));
        param.setChannel(OutdoorOrder.getPayChannel(order.getOrderType()));
        param.setSession(String.valueOf(order.getId()));
        ApiRequest request = new ApiRequest(param, new MyResponseListener<AlipayOrderCreateResponse>(getActivity(), false) {
            @Override
            public void onResponse(AlipayOrderCreateResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    // The ret string from the server is passed unchanged to the Alipay SDK as the
                    // order info. A response that is not a success shows no payment screen.
                    aliPay(response.getRet(), order);
                }
            }
        }, new MyResponseErrorListener(getActivity()));
        executeRequest(request);
    }

    private void weixinPayOrderCreate(final OrderItem order) {
        WeixinPayOrderCreateParam param = new WeixinPayOrderCreateParam();
        param.setIid(interestId);
        param.setRid(roleId);
        param.setGid(String.valueOf(order.getId()));
        param.setSession(String.valueOf(order.getId()));
        param.setChannel(OutdoorOrder.getPayChannel(order.getOrderType()));
        ApiRequest request = new ApiRequest(param, new MyResponseListener<WeixinPayOrderCreateResponse>(getActivity(), false) {
            @Override
            public void onResponse(WeixinPayOrderCreateResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    // ret1, ret, timestamp and sign from the server are passed straight into the
                    // WeChat pay request. The SDK reports the outcome asynchronously through
                    // call().
                    weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign(), order);
                }
            }
        }, new MyResponseErrorListener(getActivity()));
        executeRequest(request);
    }


    private void aliPay(final String payInfo, final OrderItem order) {
        // The task is kept in a field so onDestroyView can cancel it if the view goes away while
        // payment is still running.
        alipayAsyncTask = new AsyncTask<Object, Object, String>(){
            @Override
            protected String doInBackground(Object... params) {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                String orderInfo = payInfo;
                // PayTask.pay blocks until the user finishes or leaves the Alipay flow, which is
                // why it runs in doInBackground and not on the main thread.
                String result = alipay.pay(orderInfo, true);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                PayResult payResult = new PayResult(s);
                String resultStatus = payResult.getResultStatus();
                dismissProgress();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // A confirmed payment is sent to the server as status 2. The row changes only
                    // after the server accepts that update.
                    updateOrder(order, 2);
                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值视为支付失败
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        BaseUtils.executeAsyncTask(alipayAsyncTask);
    }

    private AsyncTask<Object, Object, String> alipayAsyncTask;

    private void weixinPay(String ret1, String ret, String timestamp, String sign, OrderItem order){
        WeixinPayUtils payUtils = new WeixinPayUtils();
        // This fragment is registered as the payment callback before the request is sent, so the
        // result arrives in call(). onDestroyView removes it again.
        WeixinShareUtils.getInstance().setPayCallBack(this);
        payUtils.payReq(null, null, ret1, ret, timestamp, sign);
    }

    @Override
    public void call(int i) {
        // A result of 0 is treated as success and moves the order to status 2. Any other value
        // only closes the progress indicator.
        dismissProgress();
        if(i == 0){
            // The paid order is read back from the WeChat button's tag, the same tag onClick used
            // to start the payment.
            updateOrder((OrderItem) weixiPayView.getTag(), 2);
        }
    }

    /**
     * Caches the row's child views once per inflated row, so recycled rows do not repeat the
     * findViewById lookups.
     */
    static class Holder {
        private final ImageView ivType;
        private final ImageView ivPoster;
        private final TextView tvTitle;
        private final TextView tvTime;
        private final TextView tvCount;
        private final TextView tvStatus;
        private TextView tvType;
        private TextView tvPrice;
        private TextView tvCancel;
        private ImageView dateIcon;
        private ImageView personIcon;

        Holder(View view) {
            ivType = ((ImageView) view.findViewById(R.id.iv_type));
            ivPoster = ((ImageView) view.findViewById(R.id.iv_poster));
            tvTitle = ((TextView) view.findViewById(R.id.tv_title));
            tvTime = ((TextView) view.findViewById(R.id.tv_time));
            tvCount = ((TextView) view.findViewById(R.id.tv_count));
            tvStatus = ((TextView) view.findViewById(R.id.tv_status));
            tvType = ((TextView) view.findViewById(R.id.tv_type));
            tvPrice = ((TextView) view.findViewById(R.id.tv_price));
            tvCancel = ((TextView) view.findViewById(R.id.tv_order_button1));
            dateIcon = ((ImageView) view.findViewById(R.id.date_icon));
            personIcon = ((ImageView) view.findViewById(R.id.person_icon));
        }
    }

    protected SuperAdapter<OrderItem> createAdapter() {
        // The adapter starts with no items. Rows appear only after the first successful refresh
        // calls setEntities.
        return new OutdoorOrdersListFragment.OrderAdapter(getActivity(), null);
    }

    /**
     * Fetches one page of 20 orders for the given role, interest and current user, filtered by
     * status. loadType decides whether a success replaces or extends the list and which error
     * handler runs.
     */
    public void loadData(final LoadType loadType, long rid, long iid, int status, int pageNumber) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_SERVER_URL + "/v1/order/list");
        param.setResponseClazz(OutdoorListOrderResponse.class);
        param.putParam("iid", iid);
        param.putParam("rid", rid);
        param.putParam("uid", AppApplication.getUserId_2().longValue());
        param.putParam("status", status);
        param.putParam("pageSize", 20);
        param.putParam("pageNumber", pageNumber);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<OutdoorListOrderResponse>(getActivity()){
            @Override
            public void onResponse(OutdoorListOrderResponse response) {
                super.onResponse(response);
                // A reply that arrives but reports failure goes to the same error handlers as a
                // network error, so the refresh spinner or the footer is always reset.
                if(response.isSuccess()){
                    if(loadType == LoadType.Refresh){
                        onRefreshSuccess(response);
                    }else if(loadType == LoadType.LoadMore){
                        onLoadMoreSuccess(response);
                    }
                }else{
                    if(loadType == LoadType.Refresh){
                        onRefreshError();
                    }else if(loadType == LoadType.LoadMore){
                        onLoadMoreError();
                    }
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);

                if(loadType == LoadType.Refresh){
                    onRefreshError();
                }else if(loadType == LoadType.LoadMore){
                    onLoadMoreError();
                }
            }
        });
        executeRequest(request, false);
    }

    private void onLoadMoreError() {
        // Putting the footer back to Idle lets the next time the last row becomes visible retry
        // the same page.
        loadingFooter.setState(LoadingFooter.State.Idle);
    }

    private void onRefreshError() {
        listView.onRefreshComplete();
    }

    protected void onRefreshSuccess(OutdoorListOrderResponse response) {
        // The empty view is attached only here, so the empty-list message cannot show before the
        // first successful response.
        listView.setEmptyView(emptyView);
        listView.onRefreshComplete();
        List<OrderItem> data = response.getT();
        adapter.setEntities(data);
        adapter.notifyDataSetChanged();
        setFooterState(response);
        // Page 1 has just been loaded, so the next load-more asks for page 2, whatever number of
        // pages was loaded before.
        pageNum = 2;
    }

    private void setFooterState(OutdoorListOrderResponse response) {
        // A full page of 20 means more may exist. For example, 20 rows leaves the footer Idle,
        // while 7 rows sets TheEnd and blocks further loads. A last page of exactly 20 costs one
        // extra request that returns fewer rows.
        if(response.getT().size() >= 20){
            loadingFooter.setState(LoadingFooter.State.Idle);
        }else{
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }

    @Override
    public void onUserFirstVisible() {

    }

    public void loadData() {
        // Passes true when the adapter has no rows, which is the case before any data has loaded.
        listView.startLoad(adapter==null||(adapter!=null&&adapter.getCount()==0));
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull-to-refresh always asks for page 1 again.
        loadData(LoadType.Refresh, roleId, interestId, status, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that are not orders, such as the loading footer, give null here and are ignored.
        OrderItem orderItem = (OrderItem) parent.getAdapter().getItem(position);
        if (orderItem == null) return;
        // Request code 102 links this launch to the handling in onActivityResult.
        startActivityForResult(OutdoorOrderDetailActivity.newIntent(getActivity(), roleId, interestId, orderItem.getId()), 102);
    }

    protected void onLoadMoreSuccess(OutdoorListOrderResponse response) {
        List<OrderItem> data = response.getT();
        adapter.addEntities(data);
        adapter.notifyDataSetChanged();
        setFooterState(response);
        // The page number is raised only after a successful append, keeping it in step with the
        // pages actually shown.
        pageNum ++;
    }

    /**
     * Indexed by orderType - 1, so order type 1 uses the first entry. getView uses order_icon_3
     * for any type past the end of the array.
     */
    private int[] typeIcons = {
            R.drawable.order_icon_1,
            R.drawable.order_icon_2,
            R.drawable.order_icon_3,
            R.drawable.order_icon_4,
            R.drawable.order_icon_5,
            R.drawable.order_icon_6,
            R.drawable.order_icon_7,
            R.drawable.order_icon_8,
            R.drawable.order_icon_9,
            R.drawable.order_icon_10,

            R.drawable.order_icon_11,
            R.drawable.order_icon_12,
            R.drawable.order_icon_13,
            R.drawable.order_icon_14,
            R.drawable.order_icon_15,
            R.drawable.order_icon_16,
            R.drawable.order_icon_17,
            R.drawable.order_icon_18,
            R.drawable.order_icon_3,

            R.drawable.order_icon_3,
            R.drawable.order_icon_21,
            R.drawable.order_icon_22,
    };

    public class OrderAdapter extends SuperAdapter<OrderItem> {

        public OrderAdapter(Context context, List<OrderItem> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The views are filled again on every bind because rows are recycled and may still
            // hold another order's text, visibility and listener.
            final OrderItem order = getItem(position);
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_shop_order, null);
                convertView.setTag(new OutdoorOrdersListFragment.Holder(convertView));
            }
            final OutdoorOrdersListFragment.Holder holder = (OutdoorOrdersListFragment.Holder) convertView.getTag();

            holder.tvTitle.setText(order.getTitle());
            if (!TextUtils.isEmpty(order.getDesc1())) {
                // The literal text "null" is removed from desc1, so a value such as "null 10:00"
                // is shown as " 10:00".
                holder.tvTime.setText(order.getDesc1().replaceAll("null", ""));
                holder.dateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tvTime.setText("");
                // INVISIBLE, not GONE, keeps the row layout the same whether or not the icon
                // shows.
                holder.dateIcon.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(order.getDesc2())) {
                holder.tvCount.setText(order.getDesc2());
                holder.personIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tvCount.setText("");
                holder.personIcon.setVisibility(View.INVISIBLE);
            }
            int iconPosition = order.getOrderType() -1;
            if (iconPosition < typeIcons.length) {
                holder.ivType.setImageResource(typeIcons[iconPosition]);
            } else {
                holder.ivType.setImageResource(R.drawable.order_icon_3);
            }
            holder.tvType.setText(order.getOrderTypeName());


            holder.tvStatus.setText(order.getStatusName());

            Glide.with(OutdoorOrdersListFragment.this.getContext()).load(order.getImage())
                    .placeholder(R.drawable.placeholder_rounded_corners_21px)
                    .bitmapTransform(
                            new RoundedCornersTransformation(
                                    Glide.get(OutdoorOrdersListFragment.this.getContext()).getBitmapPool(), DeviceUtils.dip2px(7)))
                    .into(holder.ivPoster);

            holder.tvCancel.setVisibility(View.VISIBLE);
            holder.tvCancel.setText("删除订单");
            // A new listener is set on each bind so the button always deletes the order this row
            // now shows, not the one it showed before recycling.
            holder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteOrder(order);
                }
            });

            // Prices below 0.01 count as free. Otherwise the double is printed as is, for example
            // 12.5 becomes "¥ 12.5".
            if (order.getTotalPrice() < 0.01) {
                holder.tvPrice.setText("免费");
            } else {
                holder.tvPrice.setText("¥ " + String.valueOf(order.getTotalPrice()));
            }

            // Status -1 gets the muted grey colour for both status and price. Every other status
            // uses the accent colours.
            if (order.getStatus() == -1) {
                holder.tvStatus.setTextColor(Color.parseColor("#999999"));
                holder.tvPrice.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.tvStatus.setTextColor(ContextCompat.getColor(OutdoorOrdersListFragment.this.getContext(), R.color.blue));
                holder.tvPrice.setTextColor(Color.parseColor("#e73d3d"));
            }
            return convertView;
        }
    }


    private void dismissProgress() {
        // Works only when the host is an AppBarActivity. Under any other host there is no progress
        // indicator to close.
        if (getActivity() instanceof AppBarActivity) {
            ((AppBarActivity) getActivity()).dismissProgress();
        }
    }

    private void updateStatus(OrderItem outdoorOrder, int status1) {
        // If the order already has the new status, nothing changes and the list is not refreshed.
        if (outdoorOrder.getStatus() == status1) {
            return;
        }
        // In a filtered list (status not 0) a changed order no longer matches the filter and is
        // removed; status 6 (deleted) is removed everywhere. Example: in the unfiltered list a
        // payment to 2 only edits the row, while in a list filtered by status 1 the same payment
        // removes it.
        if (status1 != outdoorOrder.getStatus() && (this.status != 0 || status1 == 6)) {
            adapter.removeEntity(outdoorOrder);
        } else {
            outdoorOrder.setStatus(status1);
        }
        adapter.notifyDataSetChanged();
    }


    private void deleteOrder(OrderItem outdoorOrder) {
        // Deletion is a status update to 6. The row is removed only after the server confirms.
        updateOrder(outdoorOrder, 6);
    }

    /**
     * Sends the new status for one order. When the server confirms, the local row changes through
     * updateStatus; on failure the list is left as it was.
     */
    private void updateOrder(final OrderItem outdoorOrder, final int status) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_SERVER_URL + "/v1/order/update/status");
        param.setResponseClazz(ApiResponse.class);
        param.putParam("iid", interestId);
        param.putParam("rid", roleId);
        param.putParam("orderId", outdoorOrder.getId());
        param.putParam("status", status);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(getActivity()) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (status == 6){
                        BaseUtils.showToast(activity, "已删除");
                    }
                    updateStatus(outdoorOrder, status);
                }
            }
        }, new MyResponseErrorListener(getActivity()));
        executeRequest(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the callback and cancelling the Alipay task keeps a late payment result from
        // reaching this fragment after its views are gone.
        WeixinShareUtils.getInstance().setPayCallBack(null);
        if(alipayAsyncTask != null){
            alipayAsyncTask.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from the detail screen leave the list unchanged.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        if(requestCode == 102){
            if(data!= null && data.getSerializableExtra("obj") != null){
                // The detail screen returns the order under "obj". The row with the same id takes
                // its status, which may remove it under the filter rules in updateStatus.
                OutdoorOrder order = (OutdoorOrder) data.getSerializableExtra("obj");
                for(OrderItem item : adapter.getEntities()){
                    if(item.getId() == order.getId()){
                        updateStatus(item, order.getStatus());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Selects which success and error handlers a list response goes to: Refresh replaces the rows
     * and LoadMore appends them.
     */
    enum LoadType{
        Refresh,
        LoadMore
    }
}
