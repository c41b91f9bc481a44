/*
 * Shows a paged, pull-to-refresh list of shopping orders for one interest and role, optionally
 * filtered to a single status, and lets the user act on each order from its row. Refresh and
 * scroll-to-end both go through loadData, which asks for ten orders after the queryTime cursor.
 * The response replaces or extends the adapter and moves queryTime to the last order's creation
 * time. Row buttons, chosen by status, lead to payment through Alipay or WeChat Pay, deletion,
 * receipt confirmation, commenting or balance payment, and every change the server accepts flows
 * back through updateStatus. payOrder is shared state: showPayDialog sets it, and both the pay
 * buttons and the post-payment status update read it.
 */
package com.zenvolio.app.module.shopping.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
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
import com.zenvolio.app.module.shopping.activity.CreateOrderActivity;
import com.zenvolio.app.module.shopping.activity.OrderCommentActivity;
import com.zenvolio.app.module.shopping.activity.OrderDetailActivity;
import com.zenvolio.app.module.shopping.bean.Order;
import com.zenvolio.app.module.shopping.util.OrderUtils;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.IndentListParam;
import com.zenvolio.app.network.restful.api.request.business.IndentListResponse;
import com.zenvolio.app.network.restful.api.request.business.IndentUpdateParam;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.network.restful.api.request.business.ShopSettleParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateResponse;
import com.zenvolio.app.util.common.MyJsonUtil;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.fragment.EnterLoadFragment;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.TextDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the pay-dialog click, row click, WeChat pay result callback and pull-to-refresh
 * listener itself, so this one instance is registered with each of those sources.
 */
public class OrdersListFragment extends EnterLoadFragment implements View.OnClickListener ,AdapterView.OnItemClickListener,
        PayCallback,PullToRefreshBase.OnRefreshListener {
    /**
     * Tells the shared response handlers in loadData whether a page should replace the list or be
     * appended to it.
     */
    enum LoadType{
        Refresh,LoadMore
    }
    protected PullToRefreshListView listView;
    private SuperAdapter<Order> adapter;
    private RoundedCornersTransformation transformation;

    /**
     * interestId, roleId and status are filled from the arguments in onViewCreated; status -1
     * means no status filter, both in the request and in updateStatus.
     */
    private long interestId;
    private long roleId;
    private int status = -1;
    private View emptyView;

    /**
     * Paging cursor holding the creation time of the last order received; a refresh sends 0
     * instead, and an empty page leaves the cursor unchanged.
     */
    private long queryTime;

    /**
     * Its Loading and TheEnd states block further load-more requests in onLastItemVisible.
     */
    protected LoadingFooter loadingFooter;

    /**
     * Built once in onViewCreated and reused for every order; the order being paid travels in
     * payOrder, not in the dialog.
     */
    private AlertDialog payDialog;
    /**
     * Read both when a pay method is picked and later when payment success is reported, so it must
     * still hold the paid order when the result arrives.
     */
    private Order payOrder;
    /**
     * Kept so onDestroyView can cancel a payment that is still running in the background.
     */
    private AsyncTask<Object, Object, String> alipayAsyncTask;

    /**
     * The argument keys, including the spelling intrest_id, must match the keys onViewCreated
     * reads back.
     */
    public static OrdersListFragment newInstance(long interestId, long roleId,int status){
        OrdersListFragment fragment=new OrdersListFragment();
        Bundle bundle=new Bundle();
        bundle.putLong("intrest_id",interestId);
        bundle.putLong("role_id",roleId);
        bundle.putInt("status",status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.layout_order_list, null);
        listView= (PullToRefreshListView) root.findViewById(R.id.list_view);
        // Dividers are turned off so none is drawn around the pull-to-refresh header or the
        // loading footer added later.
        listView.getRefreshableView().setFooterDividersEnabled(false);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        roleId=getArguments().getLong("role_id");
        interestId=getArguments().getLong("intrest_id");
        status=getArguments().getInt("status");

        // Older ListView versions accept footers only before setAdapter, which is why the footer
        // is added ahead of the adapter below.
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The guard stops duplicate requests while a page is in flight and stops all
                // requests once the last page has arrived.
                if (loadingFooter.getState() != LoadingFooter.State.Loading && loadingFooter.getState() != LoadingFooter.State.TheEnd) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    // Passes the current cursor so the server returns the page that follows the
                    // last order shown.
                    loadData(LoadType.LoadMore, roleId,interestId,status,queryTime);
                }
            }
        });

        // The adapter starts with no entities, so no row is bound before transformation is created
        // further down.
        adapter=createAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);

        // The empty-list text differs between the unfiltered list and a list filtered to one
        // status.
        String emptyContent;
        emptyContent = status==-1
                ?"\u5c45\u7136\u6ca1\u6709\u8ba2\u5355 (\u02d8\u0329\u0329\u0329\u03b5\u02d8\u0329\u01aa)"
                :"\u4ec0\u4e48\u90fd\u6ca1\u6709\u554a (\u02d8\u0329\u0329\u0329\u03b5\u02d8\u0329\u01aa)";
        // Built now but attached only in onRefreshSuccess, so the placeholder cannot appear before
        // the first page has arrived.
        emptyView = EmptyListLayoutUtils.getEmptyView(getActivity().getLayoutInflater(),  R.drawable.empty_ic_find, emptyContent);

        // One rounded-corner transformation, backed by Glide's bitmap pool, is shared by every row
        // image.
        transformation=new RoundedCornersTransformation(Glide.get(getActivity()).getBitmapPool(),(int)getResources().getDimension(R.dimen.good_ru_16px));

        // The pay-method view is inflated once; both of its buttons route to this fragment's
        // onClick.
        View payView=layoutInflater.inflate(R.layout.dialog_pay_order,null);
        payView.findViewById(R.id.pay_weixin).setOnClickListener(this);
        payView.findViewById(R.id.pay_ali).setOnClickListener(this);
        payDialog=new AlertDialog.Builder(getActivity()).setView(payView).create();
    }

    @Override
    public void onClick(View view) {
        // Both pay buttons close the dialog first and then act on payOrder, which showPayDialog
        // set when the dialog opened.
        switch (view.getId()){
            case R.id.pay_ali:
                payDialog.dismiss();
                createAliPayOrder(payOrder);
                break;

            case R.id.pay_weixin:
                payDialog.dismiss();
                createWeixinPayOrder(payOrder);
                break;
        }
    }

    /**
     * Protected so a subclass can supply its own adapter; the rest of the class relies only on
     * SuperAdapter<Order> methods.
     */
    protected SuperAdapter<Order> createAdapter() {
        return new OrderAdapter(getActivity(),null);
    }

    /**
     * Builds one page request with a fixed size of 10 and queryTime as the cursor, adding a status
     * only when a filter is set. On success the captured loadType routes the page to
     * onRefreshSuccess or onLoadMoreSuccess. A response that is not successful and a network error
     * both reach the matching error handler, so the refresh indicator or the loading footer is
     * released either way.
     */
    public void loadData(final LoadType loadType, long roleId, long intrestId, int status, long queryTime){
        IndentListParam param=new IndentListParam();
        param.setIid(String.valueOf(intrestId));
        param.setRid(String.valueOf(roleId));
        // Must stay equal to the 10 in setFooterState, which treats any shorter page as the end of
        // the list.
        param.setNum(String.valueOf(10));
        param.setQueryTime(String.valueOf(queryTime));
        if(status!=-1)param.setStatus(String.valueOf(status));

        ApiRequest request=new ApiRequest(param,new MyResponseListener<IndentListResponse>(getActivity()){
            @Override
            public void onResponse(IndentListResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    if(loadType== LoadType.Refresh){
                        onRefreshSuccess(response);
                    }else  if(loadType== LoadType.LoadMore){
                        onLoadMoreSuccess(response);
                    }
                }else {
                    if(loadType== LoadType.Refresh){
                        onRefreshError();
                    }else  if(loadType== LoadType.LoadMore){
                        onLoadMoreError();
                    }
                }
            }
        },new MyResponseErrorListener(getActivity()){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if(loadType== LoadType.Refresh){
                    onRefreshError();
                }else  if(loadType== LoadType.LoadMore){
                    onLoadMoreError();
                }
            }
        });
        executeRequest(request, false);
    }

    /**
     * Returns the footer to Idle so that reaching the end again retries the same page, because
     * queryTime was not moved.
     */
    private void onLoadMoreError() {
        loadingFooter.setState(LoadingFooter.State.Idle);
    }

    /**
     * Only stops the pull indicator; the rows already shown stay as they were.
     */
    private void onRefreshError() {
        listView.onRefreshComplete();
    }

    /**
     * Replaces every row with the first page, then sets the footer state and the cursor from that
     * page.
     */
    protected void onRefreshSuccess(IndentListResponse response) {
        listView.setEmptyView(emptyView);
        listView.onRefreshComplete();
        adapter.setEntities(response.getList());
        adapter.notifyDataSetChanged();

        setFooterState(response);
        fillQueryTime(response);
    }

    /**
     * Example: a page of 10 leaves the footer Idle so the next scroll to the end loads more, while
     * a page of 7 sets TheEnd and further load-more requests stop. A full last page costs one
     * extra request, which comes back shorter than 10.
     */
    private void setFooterState(IndentListResponse response) {
        if (response.getList().size() >= 10) {
            loadingFooter.setState(LoadingFooter.State.Idle);
        } else {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }

    /**
     * Passes true when there are no rows yet; the expression reduces to adapter == null ||
     * adapter.getCount() == 0.
     */
    public void loadData(){
        listView.startLoad(adapter == null || adapter!=null&&adapter.getCount()==0);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadData(LoadType.Refresh, roleId,interestId,status,0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The item is taken from the adapter view, so header and footer positions are handled; a
        // header or footer yields null and is ignored.
        Order order= (Order) adapterView.getAdapter().getItem(position);
        if (order == null) return;
        // Request code 102; onActivityResult reads the edited order back from the indent extra.
        startActivityForResult(OrderDetailActivity.newIntent(getActivity(), order.getIid(), order.getRid(), order.getId()),102);
    }

    private void payLastMoney(long orderId){
        // Request code 101; the result carries order_id, and that order is then set to status 10.
        startActivityForResult(CreateOrderActivity.newInstance(getActivity(),orderId),101);
    }

    private void fillQueryTime(IndentListResponse response) {
        // Uses the last order of the page as the cursor. Example: if that order has create_time
        // 1500, the next load-more sends queryTime 1500.
        if(response.getList().size()>0){
            this.queryTime = (response.getList().get(response.getList().size() - 1)).getCreate_time();
        }
    }

    /**
     * Appends without clearing, then advances the footer and the cursor the same way a refresh
     * does.
     */
    protected void onLoadMoreSuccess(IndentListResponse response) {
        adapter.addEntities(response.getList());
        adapter.notifyDataSetChanged();

        setFooterState(response);
        fillQueryTime(response);
    }

    /**
     * Binds one order per row. Rows are recycled, so every status branch below must set the action
     * button's text, colors, visibility and listener, or a recycled row keeps the previous order's
     * button.
     */
    public class OrderAdapter extends SuperAdapter<Order> {
        /**
         * Square size requested from the server-side image resize for each thumbnail.
         */
        private int imageWidth ;

        public OrderAdapter(Context context, List<Order> list) {
            super(context, list);
            imageWidth= (int) OrdersListFragment.this.getResources().getDimension(R.dimen.good_image);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Only the first property entry supplies the image, name and spec text, so each order
            // is expected to carry at least one.
            final Order order= getItem(position);
            if(view==null){
                view=layoutInflater.inflate(R.layout.list_item_order_list,null);
                view.setTag(new Holder(view));
            }
            Holder holder= (Holder) view.getTag();
            Glide.with(context)
                    .load(BaseUtils.transformImageUrl(order.getProperty().get(0).getImage(), imageWidth, imageWidth))
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformation)
                    .into(holder.goodsIv);

            // discount type starting with 4 marks a group-buy order
            boolean isGroupBuy = false;
            List<HashMap<String, Object>> discountDesc = order.getDiscountDesc();
            // Any exception, such as a null list, a missing type or an empty type string, ends the
            // scan and leaves isGroupBuy false. Example: type 41 gives 4 and marks a group buy,
            // while type 25 gives 2 and the scan moves on.
            try {
                for (HashMap<String, Object> map : discountDesc) {
                    int type = Integer.parseInt(map.get("type").toString().substring(0, 1));
                    if (type == 4) {
                        isGroupBuy = true;
                        break;
                    }
                }
            }catch (Exception e){}
            // Group-buy names get a red prefix rendered through Html.fromHtml; all other names are
            // set as plain text.
            if(isGroupBuy)holder.goodsDescTv.setText(Html.fromHtml(parseHtmlString("[团购]")+order.getProperty().get(0).getGoodsName()));
            else holder.goodsDescTv.setText(order.getProperty().get(0).getGoodsName());

            // Shows the per-item price as total price divided by count; for example, a total of 90
            // with a count of 3 shows 30.
            holder.goodsPriceTv.setText(String.valueOf(order.getTotal_price()/order.getTotal_num()));
            holder.goodsCountTv.setText("×"+String.valueOf(order.getTotal_num()));
            // Set for every row before the switch, so a recycled row never keeps the deposit or
            // invalid-order text that cases 1, 6, 11 and 12 write.
            holder.allPriceTv.setText(Html.fromHtml("实付款："+parseHtmlString("¥"+String.valueOf(order.getTotal_price()))));
            holder.goodsTypeTv.setText(MyJsonUtil.getValueString(order.getProperty().get(0).getProperty(), "  "));

            // Each status picks the button's text, style and action; any status without a case
            // hides the button.
            switch (order.getStatus()){
                case 1:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    // In status 1, group-buy orders relabel the total as a deposit and the button
                    // as a deposit payment.
                    if(isGroupBuy){
                        holder.allPriceTv.setText(Html.fromHtml("实付定金："+parseHtmlString("¥"+String.valueOf(order.getTotal_price()))));
                        holder.actionTv.setText("支付定金");
                    }else {
                        holder.actionTv.setText("立即支付");
                    }
                    holder.actionTv.setBackgroundResource(R.drawable.shopping_order_red_selector);
                    holder.actionTv.setTextColor(this.context.getResources().getColor(R.color.shopping_red));
                    holder.actionTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the shared pay dialog for this order by storing it in
                            // payOrder.
                            showPayDialog(order);
                        }
                    });
                    break;

                case 2:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("等待发货");
                    // The listener is cleared because a recycled view may still carry a pay or
                    // delete action from another order.
                    holder.actionTv.setOnClickListener(null);
                    holder.actionTv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    holder.actionTv.setTextColor(context.getResources().getColor(R.color.black));
                    break;

                case 3:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("确认收货");
                    holder.actionTv.setBackgroundResource(R.drawable.shopping_order_red_selector);
                    holder.actionTv.setTextColor(context.getResources().getColor(R.color.shopping_red));
                    holder.actionTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the yes button sends the update, which moves the order to
                            // status 4; the no button just closes the dialog.
                            final TextDialog acceptDialog = new TextDialog().create(getActivity());
                            acceptDialog.setTitle("是否确认收货");
                            acceptDialog.addButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    acceptDialog.dismiss();
                                }
                            });
                            acceptDialog.addButton("是", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmReceived(order);
                                    acceptDialog.dismiss();
                                }
                            });
                        }
                    });
                    break;

                case 4:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("评价晒单");
                    holder.actionTv.setBackgroundResource(R.drawable.shopping_order_red_selector);
                    holder.actionTv.setTextColor(context.getResources().getColor(R.color.shopping_red));
                    holder.actionTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToComment(order);
                        }
                    });
                    break;

                case 6:
                    // Red invalid-order text replaces the paid total that was set before the
                    // switch.
                    holder.allPriceTv.setText(Html.fromHtml(parseHtmlString("订单已经失效","#ff5350")));
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("删除订单");
                    holder.actionTv.setTextColor(context.getResources().getColor(R.color.black));
                    holder.actionTv.setBackgroundResource(R.drawable.shopping_order_gray_selector);
                    holder.actionTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteOrder(order);
                        }
                    });
                    break;

                case 7:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("删除订单");
                    holder.actionTv.setTextColor(context.getResources().getColor(R.color.black));
                    holder.actionTv.setBackgroundResource(R.drawable.shopping_order_gray_selector);
                    holder.actionTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteOrder(order);
                        }
                    });
                    break;

                case 8:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("退款中");
                    holder.actionTv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    holder.actionTv.setTextColor(this.context.getResources().getColor(R.color.new_tag));
                    holder.actionTv.setOnClickListener(null);
                    break;

                case 9:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("删除订单");
                    holder.actionTv.setTextColor(context.getResources().getColor(R.color.black));
                    holder.actionTv.setBackgroundResource(R.drawable.shopping_order_gray_selector);
                    holder.actionTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteOrder(order);
                        }
                    });
                    break;

                case 10:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("等待发货");
                    holder.actionTv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    holder.actionTv.setTextColor(this.context.getResources().getColor(R.color.new_tag));
                    holder.actionTv.setOnClickListener(null);
                    break;

                case 11:
                    holder.allPriceTv.setText(Html.fromHtml(parseHtmlString("订单已经失效","#ff5350")));
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("删除订单");
                    holder.actionTv.setTextColor(context.getResources().getColor(R.color.black));
                    holder.actionTv.setBackgroundResource(R.drawable.shopping_order_gray_selector);
                    holder.actionTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteOrder(order);
                        }
                    });
                    break;
                case 12:
                    holder.allPriceTv.setText(Html.fromHtml("实付定金："+parseHtmlString("¥"+String.valueOf(order.getTotal_price()))));
                    // isEnd chooses the route: true opens the balance-payment screen directly,
                    // while false first asks the server through checkPayEnd. Both branches show
                    // the same button.
                    if(order.isEnd()){
                        holder.actionTv.setVisibility(View.VISIBLE);
                        holder.actionTv.setText("支付尾款");
                        holder.actionTv.setBackgroundResource(R.drawable.shopping_order_red_selector);
                        holder.actionTv.setTextColor(context.getResources().getColor(R.color.shopping_red));
                        holder.actionTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                payLastMoney(order.getId());
                            }
                        });
                    }else {
                        holder.actionTv.setVisibility(View.VISIBLE);
                        holder.actionTv.setText("支付尾款");
                        holder.actionTv.setBackgroundResource(R.drawable.shopping_order_red_selector);
                        holder.actionTv.setTextColor(context.getResources().getColor(R.color.shopping_red));
                        holder.actionTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkPayEnd(order.getId());
                            }
                        });
                    }
                    break;
                default:
                    holder.actionTv.setVisibility(View.GONE);
                    break;
            }
            // Draws the bottom divider only under the last row.
            if(position==getCount()-1)holder.bottomLineView.setVisibility(View.VISIBLE);
            else holder.bottomLineView.setVisibility(View.GONE);
            return view;
        }

        /**
         * Wraps text in a font tag for Html.fromHtml; the one-argument form uses #ff5350.
         */
        private String parseHtmlString(String content,String color){
            return "<font color=\""+color+"\">"+content+"</font>";
        }

        private String parseHtmlString(String content){
            return parseHtmlString(content,"#ff5350");
        }
    }

    /**
     * Caches the row's views in the view tag, so recycled rows skip findViewById.
     */
    static class Holder {
        private final TextView goodsPriceTv;
        private final TextView goodsTypeTv;
        private final TextView goodsDescTv;
        private final ImageView goodsIv;
        private final TextView goodsCountTv;
        private final View bottomLineView;
        private final TextView actionTv;
        private final TextView allPriceTv;

        Holder(View view){
            goodsPriceTv= (TextView) view.findViewById(R.id.tv_good_price);
            goodsTypeTv= (TextView) view.findViewById(R.id.tv_good_type);
            goodsDescTv= (TextView) view.findViewById(R.id.tv_good_desc);
            goodsIv= (ImageView) view.findViewById(R.id.iv_good);
            goodsCountTv= (TextView) view.findViewById(R.id.tv_good_count);
            bottomLineView=view.findViewById(R.id.bottom_line);
            actionTv= (TextView) view.findViewById(R.id.tv_action);
            allPriceTv= (TextView) view.findViewById(R.id.tv_all_price);
            // Hidden with INVISIBLE, so the price block still takes up its layout space.
            view.findViewById(R.id.rl_good_price).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Asks for confirmation, then sends status 5 for the order. Only a successful response shows
     * the toast and removes the row through updateStatus; any other outcome leaves the row in
     * place.
     */
    private void deleteOrder(final Order order){
        final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
        textWithButtonsDialog.setTitle("是否删除订单");
        textWithButtonsDialog.addButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textWithButtonsDialog.dismiss();
            }
        });
        textWithButtonsDialog.addButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textWithButtonsDialog.dismiss();
                IndentUpdateParam param = new IndentUpdateParam();
                param.setId(order.getId());
                param.setIid(order.getIid());
                param.setRid(order.getRid());
                param.setStatus(5);
                ApiRequest request = new ApiRequest<ApiResponse>(param,new MyResponseListener<ApiResponse>(getActivity()){
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if(response.isSuccess()) {
                            BaseUtils.showToast(getActivity(), "删除成功");
                            updateStatus(order, 5);
                        }
                    }
                }, new MyResponseErrorListener(getActivity()));
                executeRequest(request);
            }
        });
    }

    /**
     * Request code 100; onActivityResult reads the commented order back from the indent extra and
     * applies its status.
     */
    private void goToComment(Order order) {
        startActivityForResult(OrderCommentActivity.newIntent(getActivity(), order.getIid(), order.getRid(), order.getId()), 100);
    }

    /**
     * Must run before either pay button is pressed, because onClick reads payOrder rather than
     * taking an argument.
     */
    private void showPayDialog(Order order){
        this.payOrder=order;
        payDialog.show();
    }

    /**
     * Asks the server for a signed Alipay order string for this order, then hands that string to
     * aliPay. The phone is sent only when it is present, and gid and session both carry the order
     * id.
     */
    private void createAliPayOrder(final Order order){
        AlipayOrderCreateParam param = new AlipayOrderCreateParam();
        param.setIid(order.getIid());
        param.setRid(order.getRid());
        param.setGid(String.valueOf(order.getId()));
        if (!TextUtils.isEmpty(order.getPhone())) {
            param.setPhone(order.getPhone());
        }
        param.setSession(String.valueOf(order.getId()));
        // A response that is not successful stops here, and no payment starts.
        executeRequest(new ApiRequest(param, new MyResponseListener<AlipayOrderCreateResponse>(this.getActivity(), false) {
            @Override
            public void onResponse(AlipayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    String ret = response.getRet();
                    aliPay(ret);
                }
            }
        }, new MyResponseErrorListener(OrdersListFragment.this.getActivity())));
    }

    /**
     * Same request shape as the Alipay path except that the phone is always set; the response
     * fields are passed straight to weixinPay.
     */
    private void createWeixinPayOrder(Order order){
        WeixinPayOrderCreateParam param = new WeixinPayOrderCreateParam();
        param.setIid(order.getIid());
        param.setRid(order.getRid());
        param.setGid(String.valueOf(order.getId()));
        param.setPhone(order.getPhone());
        param.setSession(String.valueOf(order.getId()));
        this.executeRequest(new ApiRequest(param, new MyResponseListener<WeixinPayOrderCreateResponse>(this.getActivity()) {
            @Override
            public void onResponse(WeixinPayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
                }
            }
        }, new MyResponseErrorListener(OrdersListFragment.this.getActivity())));
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs in doInBackground; the result
     * string is then parsed on the UI thread in onPostExecute.
     */
    private void aliPay(final String orderInfo){
        BaseUtils.executeAsyncTask(alipayAsyncTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object[] params) {
                final PayTask payTask=new PayTask(OrdersListFragment.this.getActivity());
                String result=payTask.pay(orderInfo,true);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // PayResult splits the raw string returned by PayTask into fields such as
                // resultStatus.
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                dismissProgress();
                if (TextUtils.equals(resultStatus, "9000")) {
                    // The server update uses payOrder, which still points at the order chosen in
                    // the pay dialog.
                    updatePayComOrderStatus();
                    BaseUtils.showToast(OrdersListFragment.this.getActivity(), "支付成功");
                } else {
                    // 8000 only shows a pending-confirmation toast and leaves the order status
                    // unchanged; any other code shows a failure toast.
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(OrdersListFragment.this.getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(OrdersListFragment.this.getActivity(), "支付失败", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }

    /**
     * The fragment registers itself on the shared WeixinShareUtils instance so the result comes
     * back through call; onDestroyView removes that registration.
     */
    private void weixinPay(String ret1, String ret, String timestamp, String sign) {
        WeixinPayUtils weixinPayUtils=new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        weixinPayUtils.payReq(null, null, ret1, ret, timestamp, sign);
    }

    @Override
    public void call(int resltCode) {
        dismissProgress();
        // 0 is the only code treated as success; any other code just closes the progress
        // indicator, with no message.
        if (resltCode == 0) {
            updatePayComOrderStatus();
            BaseUtils.showToast(getActivity(), "支付成功");
        }
    }

    private void dismissProgress(){
        // Progress is dismissed only when the host activity is an AppBarActivity; other hosts are
        // left alone.
        if(getActivity() instanceof AppBarActivity)((AppBarActivity)getActivity()).dismissProgress();
    }

    /**
     * Sends status 10 for payOrder after a payment reports success. On a successful response it
     * calls OrderUtils.orderWaitPayCountDelete and applies status 10 to the list.
     */
    private void updatePayComOrderStatus() {
        IndentUpdateParam param = new IndentUpdateParam();
        param.setId(payOrder.getId());
        param.setIid(payOrder.getIid());
        param.setRid(payOrder.getRid());
        param.setStatus(10);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(getActivity()) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    OrderUtils.orderWaitPayCountDelete();
                    updateStatus(payOrder, 10);
                }
            }
        }, new MyResponseErrorListener(getActivity())));
    }

    /**
     * Sends status 4 for this order. Unlike deleteOrder and the payment update, it takes iid and
     * rid from the fragment's own fields rather than from the order.
     */
    private void confirmReceived(final Order order){
        IndentUpdateParam param = new IndentUpdateParam();
        param.setId(order.getId());
        param.setIid(interestId);
        param.setRid(roleId);
        param.setStatus(4);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this.getActivity()) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(OrdersListFragment.this.getActivity(), "确认成功");
                    updateStatus(order, 4);
                }
            }
        }, new MyResponseErrorListener(getActivity())));
    }

    /**
     * Applies a status the server accepted. Status 5 always removes the row. Any other status
     * updates the order in place when it is unchanged or the list is unfiltered, and removes the
     * order when a filtered list sees it change. Example: in a list filtered to 1, paying an order
     * moves it from 1 to 10, so it is removed; in the unfiltered list it stays and rebinds with
     * the status-10 button.
     */
    private void updateStatus(Order order, int newStatus) {
        if(newStatus==5){
            adapter.removeEntity(order);
        }else {
            if(newStatus==order.getStatus()||status==-1){
                order.setStatus(newStatus);
            }else {
                adapter.removeEntity(order);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUserFirstVisible() {
    }

    /**
     * Clears the pay callback on the shared singleton and cancels the Alipay task, so neither
     * reaches this fragment after its views are gone; with cancel(true), onPostExecute is no
     * longer called.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WeixinShareUtils.getInstance().setPayCallBack(null);
        if(alipayAsyncTask!=null)alipayAsyncTask.cancel(true);
    }

    /**
     * Only RESULT_OK results are applied. Orders are matched by id against the current entities,
     * the loop stops at the first match, and an order that is no longer listed is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // Codes 100 and 102 both return the changed order in the indent extra, and its status
            // is applied to the listed copy.
            if(requestCode == 100 && data != null && data.getSerializableExtra("indent") != null){
                Order order = (Order)data.getSerializableExtra("indent");
                for(Order e : adapter.getEntities()){
                    if(e.getId() == order.getId()){
                        updateStatus(e, order.getStatus());
                        break;
                    }
                }
            }else if(requestCode==102&&data!=null&&data.getSerializableExtra("indent")!=null){
                Order order= (Order) data.getSerializableExtra("indent");
                if(order!=null){
                    for(Order e : adapter.getEntities()){
                        if(e.getId() == order.getId()){
                            updateStatus(e, order.getStatus());
                            break;
                        }
                    }
                }
            }else if(requestCode == 101 && data != null){
                String orderId=data.getStringExtra("order_id");
                if(!TextUtils.isEmpty(orderId)){
                    long id=Long.parseLong(orderId);
                    for (Order e : adapter.getEntities()) {
                        if (e.getId() == id) {
                            updateStatus(e, 10);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the server, with type 4 and the order id as key, about the balance payment for this
     * order. A remaining time of 0 opens the balance-payment screen. Otherwise a dialog shows the
     * formatted remaining time, the number of buyers who have paid and the current price. Both iid
     * and rid come from the current user role for interestId, not from the fragment's roleId.
     */
    private void checkPayEnd(final long orderId){
        ShopSettleParam param=new ShopSettleParam();
        UserRole userRole =AppApplication.getCurrentUserRole(interestId);
        param.setIid(userRole.getInterestId());
        param.setRid(userRole.getId());
        param.setKey(String.valueOf(orderId));
        param.setType(4);

        executeRequest(new ApiRequest(param, new MyResponseListener<OrderSettleResponse>(getActivity()) {
            @Override
            public void onResponse(OrderSettleResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if(response.getRemainTime()==0){
                        payLastMoney(orderId);
                    }else {
                        final TextDialog textDialog =new TextDialog().create(getActivity());
                        textDialog.setTitle("还有"+ CommonDateUtils.formatTime(response.getRemainTime())+"分钟到达支付时间,当前已有"+response.getBuyRoleNum()+"人付款，当前售价为"+response.getTotlePrice()+"元");
                        textDialog.addButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                textDialog.dismiss();
                            }
                        });
                    }
                }
            }
        }, new MyResponseErrorListener(getActivity()){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }
}
